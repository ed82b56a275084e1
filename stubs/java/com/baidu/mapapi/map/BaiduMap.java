// Stand-in for Baidu's map SDK (the map held by a MapView): not the real SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

	final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final UiSettings uiSettings = new UiSettings();
	private OnMarkerClickListener markerClick;
	private OnMapClickListener mapClick;
	private OnMapLongClickListener mapLongClick;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		o.map = this;
		overlays.add(o);
		view.invalidate();
		return o;
	}

	void removeOverlay(Overlay o) {
		overlays.remove(o);
		view.invalidate();
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status, width(), height());
		view.requestLayout();
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(status, width(), height());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void showInfoWindow(InfoWindow window) {
		view.showInfoWindow(window);
	}

	public void hideInfoWindow() {
		view.showInfoWindow(null);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClick = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClick = l;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener l) {
		mapLongClick = l;
	}

	// For tests: what is on the map, and the user's finger.

	/** The overlays on the map, bottom first (a copy). */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** A tap on a marker that is on the map; returns the listener's answer. */
	public boolean performMarkerClick(Marker marker) {
		if (markerClick == null || !overlays.contains(marker)) {
			return false;
		}
		return markerClick.onMarkerClick(marker);
	}

	/** A tap on the map away from markers. */
	public void performMapClick(LatLng point) {
		if (mapClick != null) {
			mapClick.onMapClick(point);
		}
	}

	/** A long press on the map. */
	public void performMapLongClick(LatLng point) {
		if (mapLongClick != null) {
			mapLongClick.onMapLongClick(point);
		}
	}

	int width() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	int height() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}
}
