// Stand-in for Baidu's map SDK (a marker image): not the real SDK.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The drawable resource this image comes from. */
	public int getResourceId() {
		return resourceId;
	}
}
