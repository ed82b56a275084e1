package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * Stand-in for the navigation SDK's route-guide state machine: not the real SDK.
 * run(event) takes an event; the stand-in keeps the last one.
 */
public class RouteGuideFSM {
    private static final RouteGuideFSM INSTANCE = new RouteGuideFSM();

    private String lastEvent;

    public static RouteGuideFSM getInstance() {
        return INSTANCE;
    }

    public void run(String event) {
        lastEvent = event;
        LogUtil.e("RouteGuideFSM", "event " + event);
    }

    public String getLastEvent() {
        return lastEvent;
    }
}
