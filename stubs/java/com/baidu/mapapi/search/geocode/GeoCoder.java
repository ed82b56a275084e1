// Stand-in for Baidu's search SDK (geocoder): not the real SDK. Knows a small table of cities and
// districts: a point is named after the nearest district, a city name gives the city centre.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Locale;

public class GeoCoder {
	// province,city,lat,lng;district,lat,lng;...
	private static final String[] TABLE = {
			"北京市,北京市,39.91,116.40;东城区,39.9285,116.4160;西城区,39.9123,116.3660;朝阳区,39.9215,116.4435;海淀区,39.9590,116.2980",
			"上海市,上海市,31.23,121.47;黄浦区,31.2317,121.4846;徐汇区,31.1885,121.4365;浦东新区,31.2215,121.5446",
			"广东省,深圳市,22.54,114.06;福田区,22.5410,114.0550;罗湖区,22.5484,114.1315;南山区,22.5333,113.9305",
			"浙江省,杭州市,30.27,120.15;上城区,30.2425,120.1694;拱墅区,30.3196,120.1418;西湖区,30.2594,120.1302",
			"河北省,保定市,38.87,115.46;竞秀区,38.8773,115.4589;莲池区,38.8836,115.4970" };
	private static final double MAX_METRES = 150000; // farther from every district: unknown place

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	public boolean geocode(GeoCodeOption option) {
		// Only the city is matched against the fixed table, and the address is echoed back
		// unchecked; the real GeoCoder looks the address up through Baidu's online service.
		String wanted = stripShi(option.city);
		LatLng centre = null;
		for (String row : TABLE) {
			String[] c = row.split(";")[0].split(",");
			if (stripShi(c[1]).equals(wanted)) {
				centre = new LatLng(Double.parseDouble(c[2]), Double.parseDouble(c[3]));
			}
		}
		final GeoCodeResult r = new GeoCodeResult(centre == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR,
				centre, option.address);
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onGetGeoCodeResult(r);
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng p = option.location;
		ReverseGeoCodeResult.AddressComponent best = null;
		double bestMetres = MAX_METRES;
		for (String row : p == null ? new String[0] : TABLE) {
			String[] parts = row.split(";");
			String[] c = parts[0].split(",");
			for (int i = 1; i < parts.length; i++) {
				String[] d = parts[i].split(",");
				double m = DistanceUtil.getDistance(p, new LatLng(Double.parseDouble(d[1]), Double.parseDouble(d[2])));
				if (m < bestMetres) {
					bestMetres = m;
					best = new ReverseGeoCodeResult.AddressComponent();
					best.province = c[0];
					best.city = c[1];
					best.district = d[0];
				}
			}
		}
		final ReverseGeoCodeResult r = best == null
				? new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, p, null, null)
				: new ReverseGeoCodeResult(ERRORNO.NO_ERROR, p, (best.province.equals(best.city) ? "" : best.province)
						+ best.city + best.district + String.format(Locale.US, "(%.5f,%.5f)", p.latitude, p.longitude), best);
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(r);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private void deliver(final Runnable call) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					call.run();
				}
			}
		});
	}

	private static String stripShi(String city) {
		String s = city == null ? "" : city.trim();
		return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}
}
