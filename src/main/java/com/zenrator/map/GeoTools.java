/*
 * Wraps one asynchronous geocoding search and turns its result into a Handler message. The caller
 * builds the object either with a point or with a city and address, then calls getAddress or
 * getLocation to match. Each call creates a fresh GeoCoder with this object as its listener. The
 * matching result callback builds the message, and send posts it to the handler and then destroys
 * that GeoCoder.
 */
package com.zenrator.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Geocoding through the map SDK: getAddress sends message 103 with a Map of province, city,
 * district and address for the point; getLocation sends 102 with the LatLng of the city and
 * address; a failed search sends 0 with "NET".
 */
public class GeoTools implements OnGetGeoCoderResultListener {
	private Handler handler;
	private LatLng latlng;
	private String city;
	private String address;
	private GeoCoder mSearch;

	/**
	 * Sets only latlng, which is the input getAddress uses.
	 */
	public GeoTools(Handler handler, double lat, double lng, Context mContext) {
		this.handler = handler;
		this.latlng = new LatLng(lat, lng);
	}

	/**
	 * Sets only city and address, which are the inputs getLocation uses.
	 */
	public GeoTools(Handler handler, String city, String address, Context mContext) {
		this.handler = handler;
		this.city = city;
		this.address = address;
	}

	public void getAddress() {
		search().reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
	}

	public void getLocation() {
		search().geocode(new GeoCodeOption().city(city).address(address));
	}

	/**
	 * Every search gets a new GeoCoder, kept in mSearch so that send can destroy it after the
	 * reply arrives.
	 */
	private GeoCoder search() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		return mSearch;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		Message msg = new Message();
		// A null result or any error code becomes message 0 with "NET", the same code and text
		// JsonThread sends when a request fails.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			msg.what = 0;
			msg.obj = "NET";
		} else {
			msg.what = 102;
			msg.obj = result.getLocation();
		}
		send(msg);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Message msg = new Message();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			msg.what = 0;
			msg.obj = "NET";
		} else {
			Map<String, String> addressdetail = new HashMap<String, String>();
			addressdetail.put("province", result.getAddressDetail().province);
			addressdetail.put("city", result.getAddressDetail().city);
			addressdetail.put("district", result.getAddressDetail().district);
			addressdetail.put("address", result.getAddress());
			msg.what = 103;
			msg.obj = addressdetail;
		}
		send(msg);
	}

	/**
	 * The message is posted first and the coder destroyed after it; mSearch is whichever coder the
	 * most recent search call created.
	 */
	private void send(Message msg) {
		handler.sendMessage(msg);
		mSearch.destroy();
	}
}
