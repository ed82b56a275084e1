/*
 * showdialog builds and returns a separate spinner ProgressDialog on the stored context; the
 * returned dialog, not this ProDialog instance, carries the title and settings, and the caller
 * must call show() on it.
 */
package com.zenrator.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class ProDialog extends ProgressDialog{
public ProgressDialog m_pDialog;
public Context mContext;
	public ProDialog(Context context) {
		super(context);
		mContext = context;
	}
   
	public ProgressDialog showdialog(){
		
		// Each call replaces m_pDialog with a new dialog, so only the most recent one stays
		// referenced here.
		m_pDialog = new ProgressDialog(mContext); 
		// 设置进度条风格，风格为圆形，旋转的 
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		// 设置ProgressDialog 标题 
		m_pDialog.setTitle("系统提示"); 
		// 设置ProgressDialog 的进度条是否不明确 
		m_pDialog.setIndeterminate(false); 
		// 设置ProgressDialog 是否可以按退回按键取消 
		m_pDialog.setCancelable(true); 

		return m_pDialog;
			
		
	}
	
}
