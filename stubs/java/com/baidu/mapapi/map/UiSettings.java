// Stand-in for Baidu's map SDK (map UI settings): not the real SDK.
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean compassEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}
}
