/*
 * Background thread that sleeps for the given number of milliseconds and then posts a message with
 * what = 104 to the handler; the handler's own thread decides what happens next.
 */
package com.zenrator.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class TimeThread extends Thread {
	 private Handler handler;
	 private Context mContext;
	 private int time;
	
	public TimeThread(Handler handler,int time,Context mContext) {
		this.time = time;
		this.handler = handler;
		this.mContext = mContext;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			// If the sleep is interrupted, the catch block logs it and the message is still sent,
			// only sooner.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			Toast.makeText(mContext, "程序异常！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		msg.what = 104;
		handler.sendMessage(msg);
	}

}
