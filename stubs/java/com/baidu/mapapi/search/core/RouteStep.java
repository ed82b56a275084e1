// Stand-in for Baidu's search SDK (one step of a route): not the real SDK.
package com.baidu.mapapi.search.core;

public class RouteStep {
}
