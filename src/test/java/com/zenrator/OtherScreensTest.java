/*
 * Opens screens directly by intent and checks each one's own behaviour. The order form's three
 * fields each start a picker for a result and show what it returns; the filter screen's summary
 * follows its radio buttons; two screens show only a single placeholder message; and closing the
 * code screen finishes it. TimeThread is checked by giving it a Handler on the main looper and
 * collecting the message codes it posts.
 */
package com.zenrator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenrator.station.StationOrder;
import com.zenrator.thread.TimeThread;
import com.zenrator.ui.CodeShow;
import com.zenrator.ui.DatePick;
import com.zenrator.ui.FilterStation;
import com.zenrator.ui.SortStation;
import com.zenrator.ui.TimePick;
import com.zenrator.user.UserComments;
import com.zenrator.user.UserFavorites;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The screens nothing in the app opens, started by intent, and TimeThread. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	/** Taps the field, works the picker the tap opens, hands its result back; the field's text. */
	private static String pick(StationOrder order, int field, Class<? extends Activity> cls, Consumer<Activity> set, int ok) {
		order.findViewById(field).performClick();
		// Taking the request removes it from the queue, so each tap yields exactly one picker.
		ShadowActivity.IntentForResult asked = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(cls, asked.intent).setup().get();
		set.accept(picker);
		// The confirm button must finish the picker with a result, which is checked next.
		picker.findViewById(ok).performClick();
		assertTrue(picker.isFinishing());
		// The original request intent is handed back so Robolectric matches it to its request code
		// and calls the order screen's result handler.
		shadowOf(order).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return ((TextView) order.findViewById(field)).getText().toString();
	}

	@Test
	public void orderForm() {
		StationOrder order = Robolectric.buildActivity(StationOrder.class).setup().get();
		// DatePicker months count from zero, so month 2 shows as 3 in the field's text.
		assertEquals("2026年3月5日", pick(order, R.id.order_arrivedate, DatePick.class,
				p -> ((DatePicker) p.findViewById(R.id.myDatePicker)).updateDate(2026, 2, 5), R.id.mybutton));
		assertEquals("9时30分", pick(order, R.id.order_arrivetime, TimePick.class, p -> time(p, 9, 30), R.id.time_button));
		// Minutes are not zero-padded: 5 shows as 5, not 05.
		assertEquals("18时5分", pick(order, R.id.order_leavetime, TimePick.class, p -> time(p, 18, 5), R.id.time_button));
	}

	private static void time(Activity p, int hour, int minute) {
		TimePicker t = p.findViewById(R.id.myTimePicker);
		t.setCurrentHour(hour);
		t.setCurrentMinute(minute);
	}

	@Test
	public void otherScreens() {
		FilterStation filter = Robolectric.buildActivity(FilterStation.class).setup().get();
		TextView show = filter.findViewById(R.id.show_check);
		assertEquals("国家电网\t10公里内\t免费", show.getText().toString());
		((RadioButton) filter.findViewById(R.id.filt_operator3)).setChecked(true);
		((RadioButton) filter.findViewById(R.id.filt_range4)).setChecked(true);
		((RadioButton) filter.findViewById(R.id.filt_fee2)).setChecked(true);
		assertEquals("富电\t40公里内\t0-5元/时", show.getText().toString());

		assertEquals("排序", Robolectric.buildActivity(SortStation.class).setup().get().getTitle());
		CodeShow code = Robolectric.buildActivity(CodeShow.class).setup().get();
		code.findViewById(R.id.close_code).performClick();
		assertTrue(code.isFinishing());
		for (Class<? extends Activity> c : List.of(UserFavorites.class, UserComments.class)) {
			ViewGroup content = Robolectric.buildActivity(c).setup().get().findViewById(android.R.id.content);
			assertEquals("功能正在开发中，敬请期待", ((TextView) content.getChildAt(0)).getText().toString());
		}

		List<Integer> got = new ArrayList<Integer>();
		new TimeThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		}, 300, RuntimeEnvironment.getApplication()).start();
		// Nothing is delivered during start(); messages only arrive through the main looper.
		assertTrue(got.isEmpty());
		// Passes once a message with what 104 reaches the handler.
		assertTrue(TestSupport.waitFor(() -> got.contains(104)));
	}
}
