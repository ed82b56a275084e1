package com.zenrator.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts the form (UTF-8) to url with the session cookie when there is one, then sends message what
 * with the reply body; a failed request or a non-200 reply sends message 0 with "NET".
 */
public class JsonThread extends Thread {
	private Handler handler;
	protected String url;
	private List<NameValuePair> form;
	private int what;
	private String JSESSIONID;

	/**
	 * mContext is not kept. what is the message code sent for a successful reply.
	 */
	public JsonThread(Handler handler, String url, List<NameValuePair> form,
			Context mContext, int what, String JSESSIONID) {
		this.handler = handler;
		this.url = url;
		this.form = form;
		this.what = what;
		this.JSESSIONID = JSESSIONID;
	}

	/**
	 * The session from the reply's Set-Cookie, or the one given when the reply set none.
	 */
	public String getJSESSIONID() {
		return JSESSIONID;
	}

	/**
	 * form must not be null for this POST. GetThread overrides this method for requests without a
	 * form.
	 */
	protected HttpUriRequest request() throws IOException {
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		return httppost;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			HttpUriRequest request = request();
			// A null id means there is no session yet, and the request goes without a Cookie
			// header.
			if (JSESSIONID != null)
				request.addHeader("Cookie", "JSESSIONID=" + JSESSIONID);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpresponse = httpclient.execute(request);
			// Any status other than 200 becomes an IOException, so it ends as message 0 like a
			// network error.
			if (httpresponse.getStatusLine().getStatusCode() != 200)
				throw new IOException(httpresponse.getStatusLine().toString());
			for (Header h : httpresponse.getHeaders("Set-Cookie")) {
				// Only the name=value part before the first ";" counts. "JSESSIONID=AB12; Path=/"
				// yields AB12, and the last matching header wins.
				String c = h.getValue().split(";")[0].trim();
				if (c.startsWith("JSESSIONID="))
					JSESSIONID = c.substring("JSESSIONID=".length());
			}
			msg.what = what;
			msg.obj = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
		} catch (IOException e) {
			msg.what = 0;
			msg.obj = "NET";
			e.printStackTrace();
		}
		// Exactly one message is sent per run, and it is the last step. Callers can therefore join
		// after handling it.
		handler.sendMessage(msg);
	}
}
