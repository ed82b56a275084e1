package com.zenrator;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (start.sh runs it, with the server stand-in already up as its own process): launches
 * the app from its launcher activity in Robolectric, as a user's tap on the icon would, prints what
 * the screen shows and saves it as target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MapView map = main.findViewById(R.id.bmapView);
		// Waits for more than one overlay so the stations are on the map before anything is
		// printed; the marker count below would otherwise read a map still loading.
		TestSupport.waitFor(() -> map.getMap().getOverlays().size() > 1);
		long settle = System.currentTimeMillis() + 2000; // the update check answers too
		TestSupport.waitFor(() -> System.currentTimeMillis() > settle);
		System.out.println("title: " + main.getTitle());
		ListView drawer = main.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			System.out.println("drawer item: " + drawer.getAdapter().getItem(i));
		}
		for (String t : TestSupport.toasts()) {
			System.out.println("toast: " + t);
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only alert-style dialogs have android.R.id.message; any other dialog has none and is
			// printed through its toString.
			TextView message = d.findViewById(android.R.id.message);
			System.out.println("dialog: " + (message == null ? d : message.getText()));
		}
		long markers = map.getMap().getOverlays().stream().filter(o -> o instanceof Marker).count();
		System.out.println("markers on the map: " + markers + " (the stations and the car)");
		View root = main.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this needs the decor view to have been
		// laid out by setup().
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory; FileOutputStream throws if target/ does
		// not exist there.
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: target/screen.png");
	}
}
