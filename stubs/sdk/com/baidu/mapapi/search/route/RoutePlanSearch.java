// Stand-in for the Baidu search SDK's route planner. There is no routing server: a driving route is
// the straight line from start to end, and a walking search answers with an empty result. Answers
// come later on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(
                new DrivingRouteLine(Arrays.asList(option.from.location, option.to.location))));
        main.post(() -> {
            if (listener != null) listener.onGetDrivingRouteResult(result);
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        main.post(() -> {
            if (listener != null) listener.onGetWalkingRouteResult(new WalkingRouteResult());
        });
        return true;
    }
}
