// Stand-in for the Baidu search SDK's route line base type.
package com.baidu.mapapi.search.core;

public class RouteLine {
}
