// Stand-in for Baidu's search SDK (route planning): not the real SDK. A driving route is worked out
// from the two points: along the start's parallel to the end's meridian, turn, on to the end.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
	private static final String[] DIRS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) {
		listener = l;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = plan(option);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static DrivingRouteResult plan(DrivingRoutePlanOption option) {
		if (option.from == null || option.to == null || option.from.location == null || option.to.location == null
				|| DistanceUtil.getDistance(option.from.location, option.to.location) < 1) {
			return new DrivingRouteResult(ERRORNO.RESULT_NOT_FOUND, null);
		}
		LatLng a = option.from.location, b = option.to.location;
		List<LatLng> corners = new ArrayList<LatLng>();
		corners.add(a);
		LatLng turn = new LatLng(a.latitude, b.longitude);
		if (DistanceUtil.getDistance(a, turn) >= 1 && DistanceUtil.getDistance(turn, b) >= 1) {
			corners.add(turn);
		}
		corners.add(b);
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		double lastBearing = 0;
		for (int i = 1; i < corners.size(); i++) {
			LatLng p = corners.get(i - 1), q = corners.get(i);
			int metres = (int) Math.round(DistanceUtil.getDistance(p, q));
			double bearing = bearing(p, q);
			String dir = DIRS[(int) Math.round(bearing / 45) % 8];
			// The guidance is built here from bearings and straight-line distances, not the road
			// directions that the real online search returns.
			String text = i == 1 ? "从起点向" + dir + "出发，行驶" + metres + "米"
					: ((bearing - lastBearing + 360) % 360 < 180 ? "右转" : "左转") + "，向" + dir + "行驶" + metres + "米";
			steps.add(new DrivingRouteLine.DrivingStep(text, RouteNode.location(p)));
			lastBearing = bearing;
		}
		steps.add(new DrivingRouteLine.DrivingStep("到达终点", RouteNode.location(b)));
		DrivingRouteLine line = new DrivingRouteLine(RouteNode.location(a), RouteNode.location(b), steps);
		// Always one route, where the real search can return several alternative lines.
		return new DrivingRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(line));
	}

	/** Initial great-circle bearing from p to q, degrees clockwise from north. */
	private static double bearing(LatLng p, LatLng q) {
		double f1 = Math.toRadians(p.latitude), f2 = Math.toRadians(q.latitude);
		double dl = Math.toRadians(q.longitude - p.longitude);
		double y = Math.sin(dl) * Math.cos(f2);
		double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}
}
