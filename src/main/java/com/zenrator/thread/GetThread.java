package com.zenrator.thread;

import android.content.Context;
import android.os.Handler;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * JsonThread with a GET of url instead of a form POST.
 */
public class GetThread extends JsonThread {

	public GetThread(Handler handler, String url, Context mContext, int what,
			String JSESSIONID) {
		// There is no form. request() below replaces the POST, so the null form is never encoded.
		super(handler, url, null, mContext, what, JSESSIONID);
	}

	@Override
	protected HttpUriRequest request() {
		// Any parameters must already be in url, as in "?act=sendSMS&phone=...".
		return new HttpGet(url);
	}
}
