// Stand-in for Baidu's map SDK (the map view): not the real SDK. Draws a plain background, the
// lines and the marker images at their projected points; an InfoWindow's view becomes a child.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private InfoWindow info;
	private boolean zoomControls = true;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * The flag is only stored and no zoom buttons are drawn, unlike the real MapView, which shows
	 * or hides its zoom controls.
	 */
	public void showZoomControls(boolean show) {
		zoomControls = show;
	}

	// The stand-in draws on demand: nothing to pause or resume.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	void showInfoWindow(InfoWindow window) {
		if (info != null) {
			removeView(info.view);
		}
		info = window;
		if (window != null) {
			if (window.view.getParent() instanceof ViewGroup) {
				((ViewGroup) window.view.getParent()).removeView(window.view);
			}
			addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (info != null) {
			View v = info.view;
			Point p = map.getProjection().toScreenLocation(info.position);
			int left = p.x - v.getMeasuredWidth() / 2, bottom = p.y + info.yOffset;
			v.layout(left, bottom - v.getMeasuredHeight(), left + v.getMeasuredWidth(), bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEDEAE2);
		Projection proj = map.getProjection();
		for (Overlay o : map.overlays) {
			if (o instanceof Polyline) {
				Polyline line = (Polyline) o;
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				List<LatLng> pts = line.getPoints();
				for (int i = 1; i < pts.size(); i++) {
					Point a = proj.toScreenLocation(pts.get(i - 1)), b = proj.toScreenLocation(pts.get(i));
					canvas.drawLine(a.x, a.y, b.x, b.y, paint);
				}
			} else if (o instanceof Marker) {
				Marker m = (Marker) o;
				Point p = proj.toScreenLocation(m.getPosition());
				Drawable d = null;
				try {
					d = m.getIcon() == null ? null : getContext().getDrawable(m.getIcon().getResourceId());
				} catch (RuntimeException e) {
					// not a drawable resource: drawn as a dot below
				}
				if (d != null && d.getIntrinsicWidth() > 0) {
					int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
					d.setBounds(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
					d.draw(canvas);
				} else {
					paint.setColor(0xFFD03030);
					canvas.drawCircle(p.x, p.y, 12, paint);
				}
			}
		}
	}
}
