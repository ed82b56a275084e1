/*
 * Checks what the pick-point sub-view u does with a confirmed tap for each value of
 * RGCacheStatus.sPickPointType. It also checks that e() stops taps from reaching u and that c()
 * removes its view and map observer. Each test starts from a fresh activity, with the shared map
 * controller centred on 121.47, 31.23 and u already shown through d(). tearDown calls c() so the
 * singleton's observer list is emptied before the next test.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** g()'s type branches and c()'s teardown of the pick-point sub-view u. */
@RunWith(RobolectricTestRunner.class)
public class PickPointTest {
    /**
     * Both are process-wide singletons, so state left by one test carries into the next. That is
     * why the tests compare against counts read at their own start rather than fixed values.
     */
    private final BNMapController map = BNMapController.getInstance();
    private final com.baidu.navisdk.ui.routeguide.a.b route = com.baidu.navisdk.ui.routeguide.a.b.a();
    private FrameLayout container;
    private u view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        map.getMapController().setMapStatus(new GeoPoint(121.47, 31.23), 480, 800, 0.0001);
        view = new u(activity, container, new b() { });
        view.d();
    }

    @After
    public void tearDown() {
        view.c();
    }

    /** Taps at (340, 500) with the given type, confirms with g(), returns the popup's view. */
    private View tapAndConfirm(int type) {
        RGCacheStatus.sPickPointType = type;
        map.notifySingleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 340, 500, 0));
        view.g();
        return container.getChildAt(1);
    }

    private void assertTapPoint(GeoPoint p) {
        // Worked case: x = 340 is 100 px right of the 480 px centre, giving 121.47 + 100 × 0.0001
        // = 121.48. y = 500 is 100 px below the 800 px centre, giving 31.23 − 0.01 = 31.22.
        assertEquals(121.48, p.getLongitude(), 1e-9);
        assertEquals(31.22, p.getLatitude(), 1e-9);
    }

    @Test
    public void typeZeroOnlyClosesThePopup() {
        int vias = route.getViaPoints().size();
        GeoPoint end = route.getEndPoint();
        assertEquals(View.GONE, tapAndConfirm(0).getVisibility());
        assertEquals(vias, route.getViaPoints().size());
        // assertSame rather than assertEquals: the end point must be the very same object as
        // before the tap.
        assertSame(end, route.getEndPoint());
    }

    @Test
    public void typeOneAddsAViaPoint() {
        int vias = route.getViaPoints().size();
        assertEquals(View.GONE, tapAndConfirm(1).getVisibility());
        List<GeoPoint> via = route.getViaPoints();
        assertEquals(vias + 1, via.size());
        assertTapPoint(via.get(vias));
    }

    @Test
    public void typeTwoSetsTheEndPoint() {
        route.b(null);
        int vias = route.getViaPoints().size();
        assertEquals(View.GONE, tapAndConfirm(2).getVisibility());
        assertTapPoint(route.getEndPoint());
        assertEquals(vias, route.getViaPoints().size());
    }

    @Test
    public void hiddenPickerIgnoresTaps() {
        // With u hidden, the test expects no map observer, so the tap below cannot open the popup.
        // d() then brings the observer back.
        view.e();
        assertEquals(0, map.countObservers());
        map.notifySingleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 340, 500, 0));
        assertEquals(View.GONE, container.getChildAt(1).getVisibility());
        view.d();
        assertEquals(1, map.countObservers());
    }

    @Test
    public void teardownRemovesTheViewAndTheObserver() {
        assertEquals(1, map.countObservers());
        view.c();
        assertNull(container.findViewById(R.id.pickpoint_title_layout));
        assertEquals(0, map.countObservers());
        // A tap after teardown reaches no observer: the popup stays closed.
        map.notifySingleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
    }
}
