// Stand-in for the map SDK's overlayutil helper (a group of overlays put on a map together): not the real SDK.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected BaiduMap mBaiduMap;
	protected final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		removeFromMap();
		for (OverlayOptions o : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(o));
		}
	}

	public final void removeFromMap() {
		for (Overlay o : mOverlayList) {
			o.remove();
		}
		mOverlayList.clear();
	}

	/** Moves and zooms the map so that all of this group's overlays are in view. */
	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		int n = 0;
		for (Overlay o : mOverlayList) {
			List<LatLng> pts = new ArrayList<LatLng>();
			if (o instanceof Marker) {
				pts.add(((Marker) o).getPosition());
			} else if (o instanceof Polyline) {
				pts.addAll(((Polyline) o).getPoints());
			}
			for (LatLng p : pts) {
				b.include(p);
				n++;
			}
		}
		if (n > 0) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
		}
	}
}
