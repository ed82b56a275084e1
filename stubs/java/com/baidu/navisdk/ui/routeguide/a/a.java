package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * Stand-in for the navigation SDK's route-guide map mode holder: not the real SDK.
 * b(int) sets the mode (the pick-point sub-view sets 4 when shown and 3 when hidden).
 */
public class a {
    private static final a INSTANCE = new a();

    private int mode;

    public static a b() {
        return INSTANCE;
    }

    public void b(int mode) {
        this.mode = mode;
        LogUtil.e("RouteGuide", "map mode " + mode);
    }

    public int getMode() {
        return mode;
    }
}
