// Stand-in for Baidu's map SDK (a marker): not the real SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** Draws this marker above the other overlays. */
	public void setToTop() {
		if (map != null && map.overlays.remove(this)) {
			map.overlays.add(this);
			map.view.invalidate();
		}
	}
}
