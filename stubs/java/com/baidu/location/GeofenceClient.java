// Stand-in for Baidu's location SDK (geofence client; the app only declares fields of this type): not the real SDK.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
