package com.baidu.nplatform.comapi.basestruct;

import java.util.Locale;

/**
 * Stand-in for the navigation SDK's map point: not the real SDK.
 * Longitude and latitude in degrees.
 */
public class GeoPoint {
    private final double longitude;
    private final double latitude;

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }
}
