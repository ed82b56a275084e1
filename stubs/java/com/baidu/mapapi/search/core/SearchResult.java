// Stand-in for Baidu's search SDK (result base): not the real SDK.
package com.baidu.mapapi.search.core;

public class SearchResult {
	/**
	 * Only two codes here; the real SDK's ERRORNO has more, such as NETWORK_ERROR.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
