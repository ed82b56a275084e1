/**
 * Stand-in for the navigation SDK's map control (a renderer): not the real SDK.
 * Keeps the map observers (each once) and hands them the map's events: the map, or a host
 * standing in for it, calls notifySingleTap / notifyTilesLoadComplete; an observer that returns
 * true consumes the event and later observers don't get it.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import android.view.MotionEvent;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

import java.util.ArrayList;
import java.util.List;

public class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();

    private final MapController mapController = new MapController();
    private final List<BNMapObserver> observers = new ArrayList<BNMapObserver>();

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public MapController getMapController() {
        return mapController;
    }

    public GeoPoint getGeoPosByScreenPos(int x, int y) {
        return mapController.getGeoPosByScreenPos(x, y);
    }

    public void addObserver(BNMapObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(BNMapObserver observer) {
        observers.remove(observer);
    }

    public int countObservers() {
        return observers.size();
    }

    public void notifySingleTap(MotionEvent e) {
        for (BNMapObserver o : new ArrayList<BNMapObserver>(observers)) {
            if (o.onSingleTapConfirmed(e)) {
                return;
            }
        }
    }

    public void notifyTilesLoadComplete() {
        for (BNMapObserver o : new ArrayList<BNMapObserver>(observers)) {
            if (o.onTilesLoadComplete()) {
                return;
            }
        }
    }
}
