// Stand-in for Baidu's search SDK (walking result; the stand-in plans driving routes only): not the real SDK.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
	private WalkingRouteResult() {
		super(ERRORNO.RESULT_NOT_FOUND);
	}
}
