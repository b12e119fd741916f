// Stand-in for the Baidu search SDK's walking route request; the stand-in search plans no walking
// route, so the request keeps nothing.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
    public WalkingRoutePlanOption from(PlanNode from) {
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        return this;
    }
}
