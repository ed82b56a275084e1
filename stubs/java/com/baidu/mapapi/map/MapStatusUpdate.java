// Stand-in for Baidu's map SDK (a change of map status): not the real SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	MapStatus apply(MapStatus old, int width, int height) {
		if (bounds != null) {
			// the largest zoom at which the box fills at most 80% of the view
			double dx = bounds.northeast.longitude - bounds.southwest.longitude;
			double dy = Projection.mercY(bounds.northeast.latitude) - Projection.mercY(bounds.southwest.latitude);
			double zx = dx > 0 ? log2(0.8 * width * 360 / (256 * dx)) : BaiduMap.MAX_ZOOM;
			double zy = dy > 0 ? log2(0.8 * height * 360 / (256 * dy)) : BaiduMap.MAX_ZOOM;
			return new MapStatus(bounds.getCenter(), (float) Math.min(zx, zy));
		}
		return new MapStatus(target != null ? target : old.target, Float.isNaN(zoom) ? old.zoom : zoom);
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}
}
