// Stand-in for the Baidu map SDK's offline-map manager. With no map server it keeps a small city
// catalogue and, for the whole process as the SDK keeps them on disk, the download states in memory;
// a started download gains 10% a second on the main looper until it is paused, removed or finished,
// each step reported to the listener of the latest init.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;
    public static final int TYPE_VER_UPDATE = 4;

    private final ArrayList<MKOLSearchRecord> cities = new ArrayList<>(Arrays.asList(
            new MKOLSearchRecord(131, "北京市", 2, 65_430_000, null),
            new MKOLSearchRecord(289, "上海市", 2, 48_120_000, null),
            new MKOLSearchRecord(6, "广东省", 1, 0, new ArrayList<>(Arrays.asList(
                    new MKOLSearchRecord(257, "广州市", 2, 52_870_000, null),
                    new MKOLSearchRecord(340, "深圳市", 2, 39_560_000, null))))));
    private static final Map<Integer, MKOLUpdateElement> updates = new LinkedHashMap<>();
    private static final Map<Integer, Runnable> steps = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private static MKOfflineMapListener listener;
    private MKOfflineMapListener own;

    public boolean init(MKOfflineMapListener listener) {
        own = MKOfflineMap.listener = listener;
        return true;
    }

    public void destroy() {
        if (listener == own) listener = null;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<>(cities);
    }

    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<>();
        for (MKOLSearchRecord r : all()) if (r.cityName.contains(name)) found.add(r);
        return found.isEmpty() || name.isEmpty() ? null : found;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>(updates.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return updates.get(cityID);
    }

    public boolean start(final int cityID) {
        MKOLUpdateElement e = updates.get(cityID);
        if (e == null) {
            for (MKOLSearchRecord r : all()) if (r.cityID == cityID) e = new MKOLUpdateElement(r);
            if (e == null) return false;
            updates.put(cityID, e);
        }
        if (e.status == MKOLUpdateElement.FINISHED) return false;
        if (e.status == 1) return true;
        e.status = 1;
        final MKOLUpdateElement started = e;
        Runnable step = new Runnable() {
            @Override
            public void run() {
                // Progress is only counted, with no map data fetched as the SDK does. The steps
                // check matters when a pause and a new start fall within one second: the new start
                // posts a fresh step, so the old one, still queued and seeing status 1 again, must
                // stop here.
                if (started.status != 1 || steps.get(cityID) != this) return;
                started.ratio = Math.min(100, started.ratio + 10);
                if (started.ratio == 100) started.status = MKOLUpdateElement.FINISHED;
                else main.postDelayed(this, 1000);
                if (listener != null) listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
            }
        };
        steps.put(cityID, step);
        main.postDelayed(step, 1000);
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement e = updates.get(cityID);
        if (e == null || e.status != 1) return false;
        e.status = 3;
        return true;
    }

    public boolean remove(int cityID) {
        steps.remove(cityID);
        return updates.remove(cityID) != null;
    }

    private ArrayList<MKOLSearchRecord> all() {
        ArrayList<MKOLSearchRecord> all = new ArrayList<>();
        for (MKOLSearchRecord r : cities) {
            all.add(r);
            if (r.childCities != null) all.addAll(r.childCities);
        }
        return all;
    }
}
