package com.baidu.navisdk;

/**
 * Stand-in for the navigation SDK's route point: not the real SDK.
 * Longitude first, then latitude, a name and the coordinate type the caller says the numbers are in.
 * The one type the app uses, BD09LL, is degrees, and the stand-in takes the numbers as they are.
 */
public class BNaviPoint {
    public enum CoordinateType { BD09LL }

    private final double longitude;
    private final double latitude;
    private final String name;

    public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }
}
