/*
 * Shows the user's older messages as a list. onAttach stores the host activity and the
 * UserApplication. onCreateView then reads the server address from it and calls getMessage, which
 * starts a JsonThread with the checkOldMsg action and this fragment's handler. The handler closes
 * the progress dialog and either shows a network-error toast (what 0) or passes the reply text to
 * setmessagelist (what 1). That method parses the JSON array into MsgList and binds it in reverse
 * order to the ListView, whose rows show or hide their message body on tap.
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
 * 历史消息，显示多个消息历史消息
 */
public class HistoryMessage extends Fragment { // 历史记录
	protected Activity ac;
	private Context mContext;
	private UserApplication ua;
	private ProgressDialog m_pDialog;
	private ListView list; // 展示消息的列表
	/**
	 * Holds the messages of the latest reply; the displayed list is built from this in reverse
	 * order.
	 */
	private List<MessageBean> MsgList = new ArrayList<MessageBean>();
	private MessageBean msgbean; // 消息Bean对象
	private String url; // 服务器地址
	private JsonThread msgthread; // 接受服务器json数据的线程

	// 界面出现就执行
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container, because the fragment
		// machinery adds the returned view itself.
		View rootView = inflater.inflate(R.layout.user_msg_his, container,
				false);
		list = (ListView) rootView.findViewById(R.id.umhis_listview);

		// The dialog must exist before getMessage shows it and before the handler dismisses it, so
		// it is built first; url must also be set before getMessage hands it to the thread.
		m_pDialog = new ProDialog(mContext).showdialog();
		url = ua.getphoneurl();
		getMessage();
		return rootView;
	}

	// 获取消息中心数列表的处理器
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (m_pDialog.isShowing())
					m_pDialog.dismiss();
				// what 0 is treated as a failed request and what 1 as a reply whose text is in
				// msg.obj; any other code only closes the dialog.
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
					setmessagelist(sbuf); // 将返回结果写到MsgList集合里面去，并且将列表显示出来
					msgthread.join();
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	// 设置消息中心列表的内容
	private void setmessagelist(String sbuf) {
		try {
			// The reply must be a JSON array of objects, each with msgid, msgType, msgValue and
			// msgCreatTime. Malformed text or a missing key throws JSONException, which is only
			// printed, and the displayed list stays as it was.
			JSONArray MsgArray = new JSONArray(sbuf);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			// An empty array skips everything, so MsgList and the shown rows keep their previous
			// contents.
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
				// Walks MsgList from its end, so rows are in reverse reply order. A reply [A, B,
				// C] gives rows C, B, A, and row p shows MsgList entry size - 1 - p.
				for (int i = MsgList.size(); i > 0; i--) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("ids", MsgList.get(i - 1).getmsgid());
					listItem.put("dates", MsgList.get(i - 1).getmsgCreatTime());
					// Each known msgType gets its own caption; any other value, including a
					// differently cased one, gets the system-message caption.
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
				// A tap flips msg_value between GONE and VISIBLE; the state is held only on the
				// row view, not in the data.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (view.findViewById(R.id.msg_value).getVisibility() == View.GONE) {
							view.findViewById(R.id.msg_value).setVisibility(
									View.VISIBLE);
						} else {
							view.findViewById(R.id.msg_value).setVisibility(
									View.GONE);
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取历史消息的方法
	public void getMessage() {
		// The request carries the checkOldMsg action and the logged-in user's name; ua must
		// already have been set by onAttach.
		List<NameValuePair> mscenter = new ArrayList<NameValuePair>();
		mscenter.add(new BasicNameValuePair("act", "checkOldMsg"));
		mscenter.add(new BasicNameValuePair("username", ua.getUserBean()
				.getusername()));
		// The handler receives the thread's result. The session id from UserApplication is passed
		// along with the request.
		msgthread = new JsonThread(handler, url, mscenter, mContext, 1,
				ua.getJSESSIONID());
		msgthread.start();
		m_pDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this); // 百度统计
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度统计
	}

	// 获取Activity 方法
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, which is why mContext and ua are ready when the view
		// is built.
		this.ac = activity;
		mContext = getActivity();
		ua = (UserApplication) activity.getApplication();
	}

}
