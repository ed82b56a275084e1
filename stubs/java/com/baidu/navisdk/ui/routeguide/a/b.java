/**
 * Stand-in for the navigation SDK's route-guide route points: not the real SDK.
 * a(point) adds a via point, b(point) sets the end point.
 */
package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class b {
    private static final b INSTANCE = new b();

    private final List<GeoPoint> viaPoints = new ArrayList<GeoPoint>();
    private GeoPoint endPoint;

    public static b a() {
        return INSTANCE;
    }

    public void a(GeoPoint via) {
        viaPoints.add(via);
    }

    public void b(GeoPoint end) {
        endPoint = end;
    }

    public List<GeoPoint> getViaPoints() {
        return viaPoints;
    }

    public GeoPoint getEndPoint() {
        return endPoint;
    }
}
