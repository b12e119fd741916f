// Stand-in for the Baidu search SDK's walking route result (the code reads nothing from it).
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
