// Stand-in for Baidu's map SDK (map UI settings): not the real SDK.
package com.baidu.mapapi.map;

public class UiSettings {
	UiSettings() {
	}

	/** The stand-in draws no compass. */
	public void setCompassEnabled(boolean enabled) {
	}
}
