// Stand-in for Baidu's mobile statistics service: not the real service. Nothing is sent; each call
// is kept in EVENTS as "onResume <page>", "onPause <page>" or "onEvent <id> <label>".
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
		EVENTS.add("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		EVENTS.add("onPause " + context.getClass().getName());
	}

	public static void onResume(Fragment fragment) {
		EVENTS.add("onResume " + fragment.getClass().getName());
	}

	public static void onPause(Fragment fragment) {
		EVENTS.add("onPause " + fragment.getClass().getName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		EVENTS.add("onEvent " + eventId + " " + label);
	}
}
