package com.baidu.nplatform.comapi.map;

import android.graphics.Point;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the navigation SDK's map controller (a renderer): not the real SDK.
 * A flat map: the screen centre shows the centre point and each pixel is a fixed number of
 * degrees, north up.
 */
public class MapController {
    private GeoPoint centre = new GeoPoint(0, 0);
    private int width;
    private int height;
    private double degreesPerPixel = 0.00001;

    public void setMapStatus(GeoPoint centre, int width, int height, double degreesPerPixel) {
        this.centre = centre;
        this.width = width;
        this.height = height;
        this.degreesPerPixel = degreesPerPixel;
    }

    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        return new GeoPoint(centre.getLongitude() + (x - width / 2.0) * degreesPerPixel,
                centre.getLatitude() - (y - height / 2.0) * degreesPerPixel);
    }

    public Point getScreenPosByGeoPos(GeoPoint p) {
        return new Point((int) Math.round(width / 2.0 + (p.getLongitude() - centre.getLongitude()) / degreesPerPixel),
                (int) Math.round(height / 2.0 - (p.getLatitude() - centre.getLatitude()) / degreesPerPixel));
    }
}
