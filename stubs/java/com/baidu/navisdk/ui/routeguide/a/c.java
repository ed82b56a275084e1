package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * Stand-in for the navigation SDK's route-guide screen controller: not the real SDK.
 * l() and m() redraw the guidance screen when a sub-view goes back to it; the stand-in has no
 * guidance screen, so they only log.
 */
public class c {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public void l() {
        LogUtil.e("RouteGuide", "guidance controls restored");
    }

    public void m() {
        LogUtil.e("RouteGuide", "guidance panel shown");
    }
}
