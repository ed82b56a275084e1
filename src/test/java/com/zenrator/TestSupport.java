package com.zenrator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.Toast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppServer;

/** Shared by the tests and the start: the server stand-in on port 80, the location setting, waiting for replies. */
public final class TestSupport {
	/** Where the location stand-in puts the user: central Beijing. */
	public static final String BEIJING = "39.9087,116.3975,北京市";

	private TestSupport() {
	}

	/** Starts the server stand-in once per JVM (port 80, as the app's URLs say) and sets the fix. */
	public static void server() {
		// A fix already given as a system property wins; Beijing is only the default.
		if (System.getProperty("location.fix") == null) {
			System.setProperty("location.fix", BEIJING);
		}
		// If something already answers on port 80 within 200 ms, the server is not started a
		// second time in this JVM.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("www.station-service.example", 80), 200);
		} catch (Exception notRunning) {
			try {
				// The bind address is set to what the host name resolves to before the server
				// starts.
				System.setProperty("server.bind", InetAddress.getByName("www.station-service.example").getHostAddress());
			} catch (UnknownHostException e) {
				throw new IllegalStateException(e);
			}
			AppServer.start(80);
		}
	}

	/** The texts of the toasts shown so far, oldest first. */
	public static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// The shadow keeps the toast text in a private field "text", read here by reflection.
			texts.add(String.valueOf((CharSequence) ReflectionHelpers.getField(shadowOf(t), "text")));
		}
		return texts;
	}

	/** Runs the main looper until the condition holds (worker threads post to it), at most 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Each round runs the posts from worker threads, then sleeps 30 ms. An interrupt ends
			// the wait with false.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
