/*
 * Handles system download-complete broadcasts. When the finished download's id equals
 * MainActivity.fileid, it shows a dialog with two buttons. "Open now" starts an ACTION_VIEW intent
 * on the downloaded file's URI, typed with MainActivity.downtype, and "later" only dismisses the
 * dialog.
 */
package com.zenrator;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.zenrator.model.UserApplication;

public class CompleteReceiver extends BroadcastReceiver{
	//广播接受者，接收下载状态
	private UserApplication ua;

	@Override
	public void onReceive(Context context, Intent intent) {
		//判断是否下载完成的广播
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			//获取下载的文件id
			if(MainActivity.fileid == intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1))
			{
				final DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("下载完成");
				builder.setMessage("软件下载完成，是否打开？");
				builder.setPositiveButton("现在打开", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//安装软件
						Intent openintent = new Intent();
						// NEW_TASK is required because the context handed to a receiver is not an
						// Activity.
						openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						openintent.setAction(Intent.ACTION_VIEW);
						openintent.setDataAndType(dManager.getUriForDownloadedFile(MainActivity.fileid), MainActivity.downtype);
						context.startActivity(openintent);
					}
					});
				builder.setNegativeButton("稍后打开", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog noticeDialog = builder.create();
				// A receiver has no Activity window to attach to, so the dialog is raised as a
				// system alert window, which needs the system alert window permission.
				noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				noticeDialog.show();
			}
		}
	}
}
