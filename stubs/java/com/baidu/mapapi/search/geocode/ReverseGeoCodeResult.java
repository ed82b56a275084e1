// Stand-in for Baidu's search SDK (point -> address result): not the real SDK.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		/**
		 * Only three fields; the real class also has street and street number.
		 */
		public String province, city, district;
	}

	private final LatLng location;
	private final String address;
	private final AddressComponent detail;

	ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, AddressComponent detail) {
		super(error);
		this.location = location;
		this.address = address;
		this.detail = detail;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}
}
