// Stand-in for the Baidu location SDK's geofence client: it keeps the fences added to it and
// answers adds and removals with success (0). It watches no position, so no fence ever triggers.
package com.baidu.location;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofenceClient {
    private final Map<String, BDGeofence> fences = new LinkedHashMap<>();

    public GeofenceClient(Context context) {
    }

    public void addBDGeofence(BDGeofence fence, OnAddBDGeofencesResultListener listener) {
        fences.put(fence.getGeofenceId(), fence);
        listener.onAddBDGeofencesResult(0, fence.getGeofenceId());
    }

    public void removeBDGeofences(List<String> ids, OnRemoveBDGeofencesResultListener listener) {
        fences.keySet().removeAll(ids);
        listener.onRemoveBDGeofencesByRequestIdsResult(0, ids.toArray(new String[0]));
    }

    public void registerGeofenceTriggerListener(OnGeofenceTriggerListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }

    public interface OnAddBDGeofencesResultListener {
        void onAddBDGeofencesResult(int statusCode, String geofenceRequestId);
    }

    public interface OnGeofenceTriggerListener {
        void onGeofenceTrigger(String geofenceRequestId);

        void onGeofenceExit(String geofenceRequestId);
    }

    public interface OnRemoveBDGeofencesResultListener {
        void onRemoveBDGeofencesByRequestIdsResult(int errorCode, String[] geofenceRequestIds);
    }
}
