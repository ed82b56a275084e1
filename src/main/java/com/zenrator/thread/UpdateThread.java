/*
 * Asks a remote endpoint about app updates on a background thread and passes the reply to a
 * Handler. It reads the installed version name, POSTs it form-encoded with act=checkAPPUpdate, and
 * reads the response body as UTF-8 text line by line. Each non-null line is posted as its own
 * message with what = 101 and the line as obj, so a multi-line reply produces several messages and
 * an empty body produces none. Any package lookup, encoding, protocol or I/O failure is reported
 * as a single message with what = 0 and obj "NET".
 */
package com.zenrator.thread;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UpdateThread extends Thread {
	private Handler handler;
    /**
     * Endpoint that receives the update-check form.
     */
    private String url = "http://www.evcharge.example/dealPhoneMessage";
    private Context mContext;
	public UpdateThread(Handler handler, Context mContext){                   
        this.handler = handler;
        this.mContext = mContext;
       
    }
	@Override
	public void run() {
		try
		{
			  HttpPost httppost = new HttpPost(url);
		      HttpClient httpclient = new DefaultHttpClient();
		      PackageManager pm = mContext.getPackageManager();
		      // Looks up this app's own package with flags 0, which is enough to get versionName.
		      PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
		      Log.e("version",pi.versionName.toString());
		      List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		      nvps.add(new BasicNameValuePair("act", "checkAPPUpdate"));
		      nvps.add(new BasicNameValuePair("version",pi.versionName));
		      // Encodes the pairs as an application/x-www-form-urlencoded body, i.e.
		      // act=checkAPPUpdate&version=<installed version>, using UTF-8.
		      UrlEncodedFormEntity postentity = new UrlEncodedFormEntity(nvps, "UTF-8");
		      httppost.setEntity(postentity);

		      // Blocking network call, which is why this runs on its own thread instead of the UI
		      // thread.
		      HttpResponse httpresponse = httpclient.execute(httppost);
						
			HttpEntity httpentity = httpresponse.getEntity();
			// A response with no entity sends no message, so the handler hears nothing in that
			// case.
			if (httpentity != null)
			{		
				BufferedReader br = new BufferedReader(new InputStreamReader(httpentity.getContent(), "utf-8"));
				if (br != null)
				{
					while (true) 
					{
						String sbuf = br.readLine();						
						if (sbuf == null)
							break;		
						// A fresh Message is created per line, since a Message cannot be sent to a
						// handler twice.
						Message msg = new Message();
						if (sbuf != null)
						{
							Log.e("sbuf",sbuf);
							msg.what = 101;
							msg.obj = sbuf;
							handler.sendMessage(msg);
						}	
					}
				}
			}
		}
		 catch (PackageManager.NameNotFoundException e) {
				Message msg = new Message();
				msg.what = 0;		
				msg.obj = "NET";
				handler.sendMessage(msg);
				e.printStackTrace();
			} 
			catch (UnsupportedEncodingException e) {
				Message msg = new Message();
				msg.what = 0;		
				msg.obj = "NET";
				handler.sendMessage(msg);
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Message msg = new Message();
				msg.what = 0;		
				msg.obj = "NET";
				handler.sendMessage(msg);
				e.printStackTrace();
			}catch (IOException e) {
				Message msg = new Message();
				msg.what = 0;		
				msg.obj = "NET";
				handler.sendMessage(msg);
				e.printStackTrace();
			}
	}
}
