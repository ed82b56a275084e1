/**
 * Stand-in for the navigation SDK's entry point (a device): not the real SDK.
 * initEngine starts the engine (it needs a storage directory) and runs the LBS key check;
 * launchNavigator jumps to the navigator only when both passed. The key check stand-in always
 * refuses, so here launchNavigator only logs the refusal.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baidu.lbsapi.auth.LBSAuthManager;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;

import java.io.File;

public class BaiduNaviManager {
    private static final String TAG = "BaiduNaviManager";
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public interface OnStartNavigationListener {
        /** Gets the route as a Bundle; its keys are in BNavigator. */
        void onJumpToNavigator(Bundle bundle);

        /** Offline data to download first: the stand-in needs none, so it never calls this. */
        void onJumpToDownloader();
    }

    private boolean engineReady = false;
    private boolean keyPassed = false;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Activity activity, String sdcardRoot,
                           BNaviEngineManager.NaviEngineInitListener initListener,
                           LBSAuthManagerListener authListener) {
        initListener.engineInitStart();
        engineReady = sdcardRoot != null && new File(sdcardRoot).isDirectory();
        if (engineReady) {
            initListener.engineInitSuccess();
        } else {
            initListener.engineInitFail();
        }
        keyPassed = LBSAuthManager.authenticate(activity, authListener) == 0;
    }

    /**
     * Plans no road route: the Bundle holds the two points; routeMode and the two options are
     * not used by the stand-in.
     */
    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int routeMode,
                                boolean realGuide, int option, OnStartNavigationListener listener) {
        if (!keyPassed || !engineReady) {
            Log.e(TAG, "navigator not started: " + (keyPassed ? "engine not ready" : "key refused"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putDouble(BNavigator.KEY_START_LNG, start.getLongitude());
        bundle.putDouble(BNavigator.KEY_START_LAT, start.getLatitude());
        bundle.putString(BNavigator.KEY_START_NAME, start.getName());
        bundle.putDouble(BNavigator.KEY_END_LNG, end.getLongitude());
        bundle.putDouble(BNavigator.KEY_END_LAT, end.getLatitude());
        bundle.putString(BNavigator.KEY_END_NAME, end.getName());
        listener.onJumpToNavigator(bundle);
    }
}
