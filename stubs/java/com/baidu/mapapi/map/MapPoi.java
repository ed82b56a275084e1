// Stand-in for Baidu's map SDK (a labelled place on the base map): not the real SDK.
// The stand-in's base map has no labelled places, so none is ever tapped; the type is only named by listeners.
package com.baidu.mapapi.map;

public class MapPoi {
	private MapPoi() {
	}
}
