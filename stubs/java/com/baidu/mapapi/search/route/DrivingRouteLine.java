// Stand-in for Baidu's search SDK (a driving route): not the real SDK.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
	DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps) {
		super(starting, terminal, steps);
	}

	public static class DrivingStep extends RouteStep {
		private final String instructions;
		private final RouteNode entrance, exit;

		DrivingStep(String instructions, RouteNode entrance, RouteNode exit, int distance, int duration) {
			super(distance, duration);
			this.instructions = instructions;
			this.entrance = entrance;
			this.exit = exit;
		}

		public String getInstructions() {
			return instructions;
		}

		public RouteNode getEntrance() {
			return entrance;
		}

		public RouteNode getExit() {
			return exit;
		}
	}
}
