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

	/**
	 * Only text and entrance; the real step also has distance and exit.
	 */
	public static class DrivingStep extends RouteStep {
		private final String instructions;
		private final RouteNode entrance;

		DrivingStep(String instructions, RouteNode entrance) {
			this.instructions = instructions;
			this.entrance = entrance;
		}

		public String getInstructions() {
			return instructions;
		}

		public RouteNode getEntrance() {
			return entrance;
		}
	}
}
