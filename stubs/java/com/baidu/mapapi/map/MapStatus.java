// Stand-in for Baidu's map SDK (map status): not the real SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom));
	}

	@Override
	public String toString() {
		return "target lat: " + target.latitude + ", target lng: " + target.longitude + ", zoom: " + zoom;
	}
}
