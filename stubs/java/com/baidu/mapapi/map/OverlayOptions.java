// Stand-in for Baidu's map SDK (description of an overlay to add): not the real SDK.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
