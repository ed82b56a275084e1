/**
 * Stand-in for the navigation SDK's navigator screen: not the real SDK.
 * init(activity, bundle) returns a View with the guidance computed from the Bundle that
 * OnStartNavigationListener.onJumpToNavigator hands over: start, end, straight-line distance.
 * Bundle keys (longitudes and latitudes are doubles in degrees, names are Strings):
 *   "start_lng", "start_lat", "start_name", "end_lng", "end_lat", "end_name"
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Locale;

public class BNavigator {
    public static final String KEY_START_LNG = "start_lng";
    public static final String KEY_START_LAT = "start_lat";
    public static final String KEY_START_NAME = "start_name";
    public static final String KEY_END_LNG = "end_lng";
    public static final String KEY_END_LAT = "end_lat";
    public static final String KEY_END_NAME = "end_name";

    private static final BNavigator INSTANCE = new BNavigator();

    public static BNavigator getInstance() {
        return INSTANCE;
    }

    public View init(Activity activity, Bundle bundle) {
        double sLng = bundle.getDouble(KEY_START_LNG), sLat = bundle.getDouble(KEY_START_LAT);
        double eLng = bundle.getDouble(KEY_END_LNG), eLat = bundle.getDouble(KEY_END_LAT);
        double metres = DistanceUtil.getDistance(new LatLng(sLat, sLng), new LatLng(eLat, eLng));
        TextView view = new TextView(activity);
        view.setText(String.format(Locale.US, "%s: %.6f, %.6f\n%s: %.6f, %.6f\n直线距离 %.1f 公里",
                bundle.getString(KEY_START_NAME), sLat, sLng,
                bundle.getString(KEY_END_NAME), eLat, eLng, metres / 1000));
        return view;
    }
}
