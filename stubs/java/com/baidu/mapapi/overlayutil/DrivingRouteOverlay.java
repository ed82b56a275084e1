// Stand-in for the map SDK's overlayutil helper (draws a driving route: start, end, one marker per
// step, the line through them): not the real SDK.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	// framework images, so the three kinds of point look different: green start, red end, yellow steps
	static final int START_ICON = android.R.drawable.presence_online;
	static final int END_ICON = android.R.drawable.presence_busy;
	static final int STEP_ICON = android.R.drawable.presence_away;

	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		List<LatLng> path = new ArrayList<LatLng>();
		for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
			LatLng at = step.getEntrance().getLocation();
			path.add(at);
			options.add(new MarkerOptions().position(at).icon(BitmapDescriptorFactory.fromResource(STEP_ICON)));
		}
		path.add(mRouteLine.getTerminal().getLocation());
		options.add(0, new PolylineOptions().points(path).color(0xAA3366CC).width(10));
		options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
				.icon(BitmapDescriptorFactory.fromResource(START_ICON)));
		options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
				.icon(BitmapDescriptorFactory.fromResource(END_ICON)));
		return options;
	}

	/** A tap on one of the route's markers: not handled here. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
