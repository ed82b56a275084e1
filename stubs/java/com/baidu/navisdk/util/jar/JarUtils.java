/**
 * Stand-in for the navigation SDK's resource loader: not the real SDK.
 * The SDK's resources (com.baidu.navisdk.R) are in stubs/res, packed with the app's, so inflate
 * uses the Activity's inflater, and getResources gives the Resources of the Activity that inflated
 * last.
 */
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {
    private static Resources resources;

    public static View inflate(Activity activity, int layoutId, ViewGroup root) {
        resources = activity.getResources();
        return LayoutInflater.from(activity).inflate(layoutId, root);
    }

    public static Resources getResources() {
        return resources;
    }
}
