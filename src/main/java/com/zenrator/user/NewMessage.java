/*
 * Shows the user's new messages, using the same request, parse and display steps as the history
 * list but with the checkMsg action. getMessage starts a JsonThread that reports to the handler.
 * setmessagelist fills MsgList from the JSON array and shows it in reverse order. Each time a
 * row's body is expanded, a second JsonThread, dmthread, sends deleteMsg for that row's message
 * id. Its reply arrives as what 2 and is only waited on, so the list is not reloaded. Both threads
 * share the one handler and the url read in onCreateView.
 */
package com.zenrator.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenrator.R;
import com.zenrator.model.MessageBean;
import com.zenrator.model.UserApplication;
import com.zenrator.thread.JsonThread;
import com.zenrator.ui.ProDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/*
 * 这个页面和历史消息为兄弟，两者有很出代码都可以重复使用的
 * 
 * 最新消息Fragment
 */
public class NewMessage extends Fragment {
	protected Activity ac;
	private Context mContext;
	private UserApplication ua;
	private ProgressDialog m_pDialog;
	private ListView list;
	private List<MessageBean> MsgList = new ArrayList<MessageBean>();
	private MessageBean msgbean;
	private String url;
	private JsonThread msgthread; // 获取消息列表的线程
	private JsonThread dmthread; // 删除某一条消息的线程

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.user_msg_new, container,
				false);
		list = (ListView) rootView.findViewById(R.id.umnew_listview);
		// The dialog is built before getMessage shows it and before the handler can dismiss it.
		m_pDialog = new ProDialog(mContext).showdialog();
		url = ua.getphoneurl();
		getMessage();
		return rootView;
	}

	/*
	 * 获取并且显示消息列表的handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (m_pDialog.isShowing())
					m_pDialog.dismiss();
				// what 0 is a failed request, 1 the list reply in msg.obj, and 2 the reply to a
				// delete. The dialog is dismissed first in every case, though a delete never shows
				// it.
				switch (msg.what) {
				case 0:
					Toast toast = Toast.makeText(mContext, "您的网络有问题，请检查网络设置",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					msgthread.join();
					break;
				case 1:
					String sbuf = (String) msg.obj;
					setmessagelist(sbuf);
					msgthread.join();
					break;
				case 2:
					// Only waits for the delete thread; the reply content is not read.
					dmthread.join(); // 等待删除线程结束
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/*
	 * 将获取到的新的消息列表显示到界面上
	 */
	private void setmessagelist(String sbuf) {
		try {
			JSONArray MsgArray = new JSONArray(sbuf);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			// An empty array leaves MsgList and the shown rows unchanged.
			if (MsgArray.length() != 0) {
				MsgList.clear();
				for (int i = 0; i < MsgArray.length(); i++) {
					msgbean = new MessageBean(MsgArray.getJSONObject(i)
							.getString("msgid"), MsgArray.getJSONObject(i)
							.getString("msgType"), MsgArray.getJSONObject(i)
							.getString("msgValue"), MsgArray.getJSONObject(i)
							.getString("msgCreatTime"));
					MsgList.add(msgbean);
				}
				// Builds rows from the end of MsgList, so a reply [A, B, C] is shown as C, B, A.
				for (int i = MsgList.size(); i > 0; i--) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("ids", MsgList.get(i - 1).getmsgid());
					listItem.put("dates", MsgList.get(i - 1).getmsgCreatTime());
					if (MsgList.get(i - 1).getmsgType().equals("createOrd")) {
						listItem.put("types", "这是一条充电预约消息");
					} else if (MsgList.get(i - 1).getmsgType()
							.equals("creatcor")) {
						listItem.put("types", "这是一条充点站纠错消息");
					} else if (MsgList.get(i - 1).getmsgType()
							.equals("creatsha")) {
						listItem.put("types", "这是一条分享充电站消息");
					} else if (MsgList.get(i - 1).getmsgType()
							.equals("creatcom")) {
						listItem.put("types", "这是一条评价充点站消息");
					} else {
						listItem.put("types", "这是一条系统消息");
					}
					Log.e("msg", MsgList.get(i - 1).getmsgType());
					listItem.put("values", MsgList.get(i - 1).getmsgValue());
					listItems.add(listItem);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(mContext,
						listItems, R.layout.user_message_item, new String[] {
								"dates", "types", "values" }, new int[] {
								R.id.msg_date, R.id.msg_title, R.id.msg_value });
				list.setAdapter(simpleAdapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Every expand sends a delete request for that message, including
						// re-expanding a row that was collapsed; collapsing sends nothing.
						if (view.findViewById(R.id.msg_value).getVisibility() == View.GONE) {
							view.findViewById(R.id.msg_value).setVisibility(
									View.VISIBLE);
							List<NameValuePair> dm = new ArrayList<NameValuePair>();
							dm.add(new BasicNameValuePair("act", "deleteMsg"));
							// 列表是倒序显示的
							dm.add(new BasicNameValuePair("msgid",
									MsgList.get(MsgList.size() - 1 - position).getmsgid()));
							dm.add(new BasicNameValuePair("username", ua
									.getUserBean().getusername()));
							// dmthread is replaced on each expand, so the handler's what 2 branch
							// joins the most recently started delete thread.
							dmthread = new JsonThread(handler, url, dm,
									mContext, 2, ua.getJSESSIONID());
							dmthread.start();
						} else {
							view.findViewById(R.id.msg_value).setVisibility(
									View.GONE);
						}
					}
				});
				list.setSelection(0); // 列表滚动到顶部
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取新消息列表的方法
	 */
	public void getMessage() {
		List<NameValuePair> mscenter = new ArrayList<NameValuePair>();
		// checkMsg asks for new messages, where the history list asks for checkOldMsg; the user
		// name comes from the UserBean set at login.
		mscenter.add(new BasicNameValuePair("act", "checkMsg"));
		mscenter.add(new BasicNameValuePair("username", ua.getUserBean()
				.getusername()));
		msgthread = new JsonThread(handler, url, mscenter, mContext, 1,
				ua.getJSESSIONID());
		msgthread.start();
		// The text is set before show so the dialog opens with it.
		m_pDialog.setMessage("正在努力找信息");
		m_pDialog.show();
	}

	/*
	 * 百度统计声明周期
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this); // 百度统计
	}

	/*
	 * 百度统计声明周期
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度统计
	}

	/*
	 * 获取Activity 方法
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.ac = activity;
		// onAttach runs before onCreateView, so mContext and ua are set by the time getMessage
		// uses them.
		mContext = getActivity();
		ua = (UserApplication) activity.getApplication();
	}
}
