/**
 * Stand-in for the navigation SDK's point popup: not the real SDK.
 * A title and a detail line (the point's coordinates unless given), placed at the point's
 * screen position on the map controller's map.
 */
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

public class b {
    private final LinearLayout view;
    private final TextView titleView;
    private final TextView detailView;
    private MapController mapController;
    private GeoPoint point;

    public b(Activity activity) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xffffffff);
        titleView = new TextView(activity);
        detailView = new TextView(activity);
        titleView.setTextColor(0xff333333);
        detailView.setTextColor(0xff666666);
        view.addView(titleView);
        view.addView(detailView);
    }

    /** Shows (true) or hides (false) the popup. */
    public void a(boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void a(MapController mapController) {
        this.mapController = mapController;
    }

    public View d() {
        return view;
    }

    /**
     * Puts the popup on point: title, detail (null: the point's coordinates), icon left of the
     * title (0: none), shown or not, and a click listener (may be null).
     */
    public void a(GeoPoint point, String title, String detail, int iconId, boolean show,
                  View.OnClickListener listener) {
        this.point = point;
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        detailView.setText(detail != null ? detail : point.toString());
        view.setOnClickListener(listener);
        if (mapController != null) {
            Point p = mapController.getScreenPosByGeoPos(point);
            view.setX(p.x);
            view.setY(p.y);
        }
        a(show);
    }

    /** Whether the popup is shown. */
    public boolean b() {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Hides the popup; its point stays. */
    public void c() {
        a(false);
    }

    public GeoPoint a() {
        return point;
    }
}
