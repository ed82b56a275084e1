// Stand-in for Baidu's search SDK (transit result; the stand-in plans driving routes only): not the real SDK.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
	private TransitRouteResult() {
		super(ERRORNO.RESULT_NOT_FOUND);
	}
}
