package com.baidu.navisdk.comapi.mapcontrol;

import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Stand-in for the navigation SDK's map observer: not the real SDK.
 * BNMapController hands map events to its observers; returning true consumes the event.
 */
public interface BNMapObserver {
    boolean onLongPress(MotionEvent e);

    boolean onTilesLoadComplete();

    boolean onSingleTapConfirmed(MotionEvent e);

    boolean onIndoorBuildingEvent(int from, String indoorId, boolean enter);

    boolean onFloorStatusChanged(int style, String id, String name);

    boolean handleBuildingUids(int from, ArrayList<String> uids);
}
