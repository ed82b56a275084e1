// Stand-in for Baidu's location SDK (the device's locator): not the real SDK. The fix is the system
// property location.fix = "lat,lng,city"; while it is unset the client finds nothing and delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			String fix = System.getProperty("location.fix");
			if (fix != null && !fix.trim().isEmpty()) {
				String[] f = fix.split(",", 3);
				BDLocation loc = new BDLocation();
				loc.setLatitude(Double.parseDouble(f[0].trim()));
				loc.setLongitude(Double.parseDouble(f[1].trim()));
				if (option.needAddress && f.length > 2) {
					loc.setCity(f[2].trim());
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						l.onReceiveLocation(loc);
					}
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts locating: the first fix arrives on the main looper, then one every scan span. */
	public void start() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	public boolean isStarted() {
		return started;
	}
}
