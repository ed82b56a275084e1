// Stand-in for Baidu's map SDK (initialiser): not the real SDK.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** The stand-in map needs no engine, key or native library: nothing to set up. */
	public static void initialize(Context context) {
	}
}
