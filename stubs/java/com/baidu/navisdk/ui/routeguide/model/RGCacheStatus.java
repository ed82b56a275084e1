package com.baidu.navisdk.ui.routeguide.model;

/**
 * Stand-in for the navigation SDK's route-guide status: not the real SDK.
 * sPickPointType: what a map pick is for (1 via point, 2 end point, other values a plain pick).
 */
public class RGCacheStatus {
    public static int sPickPointType = 0;
}
