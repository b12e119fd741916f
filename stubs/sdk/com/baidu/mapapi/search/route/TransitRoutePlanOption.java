// Stand-in for the Baidu search SDK's transit route request; the stand-in search plans no transit
// route, so the request keeps nothing.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    public TransitRoutePlanOption city(String city) {
        return this;
    }

    public TransitRoutePlanOption from(PlanNode from) {
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        return this;
    }
}
