// Stand-in for Baidu's location SDK (fix listener): not the real SDK.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
