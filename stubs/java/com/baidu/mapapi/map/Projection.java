// Stand-in for Baidu's map SDK (map <-> view pixels, mercator): not the real SDK.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus status;
	private final int width, height;
	private final double pxPerDegree;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
		// Plain spherical Mercator of raw degrees, not the Baidu Mercator that the real SDK
		// projects in.
		this.pxPerDegree = 256 * Math.pow(2, status.zoom) / 360;
	}

	static double mercY(double lat) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}

	public Point toScreenLocation(LatLng p) {
		double x = width / 2.0 + (p.longitude - status.target.longitude) * pxPerDegree;
		double y = height / 2.0 - (mercY(p.latitude) - mercY(status.target.latitude)) * pxPerDegree;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point p) {
		double lng = status.target.longitude + (p.x - width / 2.0) / pxPerDegree;
		double m = mercY(status.target.latitude) - (p.y - height / 2.0) / pxPerDegree;
		return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(m))) - Math.PI / 2), lng);
	}
}
