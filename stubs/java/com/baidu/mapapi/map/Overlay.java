// Stand-in for Baidu's map SDK (something drawn on the map): not the real SDK.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	BaiduMap map;
	private Bundle extraInfo;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}

	/** Nothing here hides an overlay: each one on the map shows. */
	public boolean isVisible() {
		return true;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
