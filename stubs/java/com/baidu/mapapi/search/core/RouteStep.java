// Stand-in for Baidu's search SDK (one step of a route): not the real SDK.
package com.baidu.mapapi.search.core;

public class RouteStep {
	private final int distance, duration;

	protected RouteStep(int distance, int duration) {
		this.distance = distance;
		this.duration = duration;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}
}
