/*
 * Walks the pick-point sub-view u through its life on a Robolectric activity and prints each step.
 * The steps are construction into a FrameLayout, showing with d(), one tap per pick-point type
 * confirmed by a tiles-loaded notification, the back button, day and night styling with a(),
 * hiding with e() and teardown with c(). The test first sets the shared map controller's status,
 * so screen taps turn into known coordinates, and then reads its observer count to see u attach
 * and detach. The steps must run in this order, because each assertion depends on the popup and
 * observer state the previous step left.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.a.a;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the pick-point sub-view u, step by step, printing each step:
 * mvn -q test -Dtest=PickPointExample -Dtest.redirect=false
 */
@RunWith(RobolectricTestRunner.class)
public class PickPointExample {

    @Test
    public void pickPoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BNMapController map = BNMapController.getInstance();
        // A 480x800 map centred on Tian'anmen, 0.0001 degrees a pixel.
        map.getMapController().setMapStatus(new GeoPoint(116.3975, 39.9087), 480, 800, 0.0001);

        u view = new u(activity, container, new b() { });
        // The popup reference is taken right after construction, when it is expected at child
        // index 1. Its first two children are the title and detail texts read below.
        ViewGroup popup = (ViewGroup) container.getChildAt(1);
        System.out.println("made u: container holds " + container.getChildCount() + " views");

        view.d();
        System.out.println("d(): observers " + map.countObservers() + ", map mode " + a.b().getMode());
        assertEquals(1, map.countObservers());

        String[] titles = {"地图选点", "选择途经点", "选择终点"};
        for (int type = 0; type <= 2; type++) {
            // The static type selects the popup title: 0, 1 and 2 pick the matching entry of
            // titles.
            RGCacheStatus.sPickPointType = type;
            int x = 300 + 20 * type, y = 300;
            map.notifySingleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            String title = ((TextView) popup.getChildAt(0)).getText().toString();
            String detail = ((TextView) popup.getChildAt(1)).getText().toString();
            System.out.println("type " + type + ": tap at " + x + "," + y + " -> popup \"" + title + "\" at " + detail);
            assertEquals(titles[type], title);
            // Worked case for type 0: x = 300 is 60 px right of the 480 px centre, giving 116.3975
            // + 60 × 0.0001 = 116.4035. y = 300 is 100 px above the 800 px centre, giving 39.9087
            // + 0.01 = 39.9187.
            assertEquals(String.format(Locale.US, "%.6f, %.6f", 39.9187, 116.3975 + (x - 240) * 0.0001), detail);

            // A tiles-loaded notification confirms the pick, after which the popup is expected
            // hidden. The route's via points and end point are printed to show what each type
            // changed.
            map.notifyTilesLoadComplete();
            com.baidu.navisdk.ui.routeguide.a.b route = com.baidu.navisdk.ui.routeguide.a.b.a();
            System.out.println("  tiles loaded -> confirmed: popup shown " + (popup.getVisibility() == View.VISIBLE)
                    + ", via points " + route.getViaPoints() + ", end point " + route.getEndPoint());
            assertFalse(popup.getVisibility() == View.VISIBLE);
        }

        map.notifySingleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        System.out.println("tap at 100,100 -> popup shown " + (popup.getVisibility() == View.VISIBLE));
        assertTrue(popup.getVisibility() == View.VISIBLE);
        // The back button is expected to close the popup, and the printed FSM event shows what it
        // sent.
        container.findViewById(R.id.btn_pickpoint_back).performClick();
        System.out.println("back (f()): FSM event " + RouteGuideFSM.getInstance().getLastEvent()
                + ", popup shown " + (popup.getVisibility() == View.VISIBLE));
        assertFalse(popup.getVisibility() == View.VISIBLE);

        TextView titleText = (TextView) container.findViewById(R.id.pickpoint_title_tv);
        View titleLayout = container.findViewById(R.id.pickpoint_title_layout);
        for (boolean day : new boolean[]{true, false}) {
            view.a(day);
            // Robolectric's drawable shadow reports the resource the background was created from,
            // so the day and night drawables can be compared by id.
            int bg = shadowOf(titleLayout.getBackground()).getCreatedFromResId();
            System.out.printf("a(%b): title colour %08x, title background %s%n", day, titleText.getCurrentTextColor(),
                    activity.getResources().getResourceEntryName(bg));
            assertEquals(day ? 0xff333333 : 0xffb2bdc1, titleText.getCurrentTextColor());
            assertEquals(day ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
                    : R.drawable.nsdk_drawable_common_bg_prj_card_night, bg);
        }

        view.e();
        System.out.println("e(): title bar visible " + (titleLayout.isShown()) + ", map mode " + a.b().getMode());
        // After e() the map mode is expected to be 3.
        assertEquals(3, a.b().getMode());

        view.c();
        System.out.println("c(): title bar in container " + (container.findViewById(R.id.pickpoint_title_layout) != null)
                + ", observers " + map.countObservers());
        assertNull(container.findViewById(R.id.pickpoint_title_layout));
        // Zero observers after c() means u's map observer is gone, so later taps reach nothing.
        assertEquals(0, map.countObservers());
    }
}
