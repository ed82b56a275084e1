/*
 * Loads a city list, lets the user find a city by scrolling, by letter or by typed name, and opens
 * MapSearch with the chosen name. onCreate starts a GetThread whose messages reach the handler on
 * the main thread. A what-1 message is parsed as JSON and passed to setList, which fills
 * listarray, builds the list adapter and then calls initListen to wire the slide bar, list,
 * autocomplete box and search button. listarray and highAdapter's selectItem are the shared state:
 * every lookup searches listarray by exact text, and the highlighted row is the index last passed
 * to setSelectItem.
 */
package com.zenrator.map;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenrator.R;
import com.zenrator.model.UserApplication;
import com.zenrator.thread.GetThread;
import com.zenrator.ui.ProDialog;
import com.zenrator.ui.SlideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapSelect extends Activity {
    private ListView listmain;
    private Button citysearch;
    private AutoCompleteTextView autocity;
    private TextView float_letter;
    private SlideBar mSlideBar;

    private UserApplication ua;
    private GetThread citythread;
    private highAdapter adaptermain;
    private Context mContext;
    private ProgressDialog m_pDialog;

    /**
     * Row texts shared by the main list adapter, the autocomplete adapter and every position
     * lookup; only setList adds to it.
     */
    private List<String> listarray = new ArrayList<String>();
    private View selectview;
    private Toast toast;

    private String url = "http://www.citylist.example/js/cityAddress.html";
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views. what 0 with obj "NET" reports a network error; what 1 carries the response
     * text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The loading dialog is closed first for every message, whatever its kind.
            if (m_pDialog.isShowing()) {
                m_pDialog.dismiss();
            }
            try {
                switch (msg.what) {
                    case 0:
                        if (msg.obj.equals("NET")) {
                            toast = Toast.makeText(mContext, "网络错误，请检查您的网络设置", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // Waits for the worker thread to end before leaving this branch; case
                            // 1 does the same after the list is built.
                            citythread.join();
                        }
                        break;
                    case 1:
                        // For what 1 the payload is expected to be a String, so the cast fails on
                        // anything else.
                        String sbuf = (String) msg.obj;

                        // A malformed body throws JSONException, which is only printed, so the
                        // list stays as it was.
                        JSONObject jsonobject = new JSONObject(sbuf);
                            setList(jsonobject);

                        citythread.join();
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_citysel);

        mContext = this;
        ua = (UserApplication) this.getApplication();
        initactionbar();
        // Created before the thread starts so that m_pDialog is already set when the first message
        // reaches the handler.
        m_pDialog = new ProDialog(mContext).showdialog();
        autocity = (AutoCompleteTextView) findViewById(R.id.autocity);
        listmain = (ListView) findViewById(R.id.city_list);
        float_letter = (TextView) findViewById(R.id.float_letter);
        citysearch = (Button) findViewById(R.id.city_search);
        mSlideBar = (SlideBar) findViewById(R.id.slideBar);

        // The handler is passed in so the thread can report back to the main thread, and the
        // session id from the application object is passed along with it.
        citythread = new GetThread(handler, url, mContext, 1, ua.getJSESSIONID());
        citythread.start();
        m_pDialog.setMessage("正在加载城市列表。。。");
        m_pDialog.show();

    }

    /**
     * Rows are built as a fixed first row, then each key of "cityinfo" in sorted order followed by
     * its cities; for example {"B":"b1@x|b2@y","A":"a1@z"} yields the first row, A, a1, B, b1, b2.
     */
    private void setList(JSONObject jsonobject) {

        try {
            JSONObject jsonData = jsonobject.getJSONObject("cityinfo");
            Map<String, String> citymap = new HashMap<String, String>();
            List<String> alplist = new ArrayList<String>();
            int j = 0;
            Iterator it = jsonData.keys();
            while (it.hasNext()) {
                String str = it.next().toString();
                alplist.add(str);
                citymap.put(str, jsonData.getString(str));
                j++;
            }
            // String.compareTo order, by UTF-16 code units, so uppercase keys sort before
            // lowercase ones.
            Collections.sort(alplist);
            listarray.add("全国");
            for (j = 0; j < alplist.size(); j++) {
                listarray.add(alplist.get(j));
                // The pipe is escaped because split takes a regex; an empty value still gives one
                // empty entry, which becomes a blank row.
                String[] cityx = citymap.get(alplist.get(j)).split("\\|");
                for (int i = 0; i < cityx.length; i++) {
                    // Keeps the text before the first "@"; an entry with no "@" is kept whole.
                    listarray.add(cityx[i].split("@")[0]);
                }
            }


        } catch (Exception e) {
            // A failure midway keeps the rows already appended, and the adapter below is still
            // built from them.
            e.printStackTrace();
        }
        adaptermain = new highAdapter(mContext, R.layout.map_citysel_item, listarray);
        listmain.setAdapter(adaptermain);
        listmain.setSelected(true);
        // Must follow the adapter creation, since every listener set up there uses adaptermain.
        initListen();
        if (m_pDialog.isShowing()) {
            m_pDialog.dismiss();
        }
    }


    private void initListen() {
        // Suggestions come from the same rows, so group keys and the fixed first row can be
        // suggested too.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listarray);
        autocity.setAdapter(arrayAdapter);
        mSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean isTouched, String s) {
                float_letter.setText(s);
                // The floating letter shows while the bar is touched and hides 100 ms after
                // release.
                if (isTouched) {
                    float_letter.setVisibility(View.VISIBLE);
                } else {
                    float_letter.postDelayed(new Runnable() {
                        public void run() {
                            float_letter.setVisibility(View.GONE);
                        }
                    }, 100);
                }
                // Stays 0 when no row equals the letter, so an unmatched letter jumps to the top.
                int position = 0;
                for (int i = 0; i < listarray.size(); i++) {
                    if (listarray.get(i).equals(s)) {
                        position = i;
                        break;
                    }
                }

                adaptermain.notifyDataSetChanged();
                adaptermain.setSelectItem(position);
                listmain.smoothScrollToPosition(position);
                listmain.setSelection(position);
            }
        });
        listmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose text is a single character are ignored, so a one-character group key
                // does not open the search.
                String cityname = ((TextView) view.findViewById(R.id.list_letter)).getText().toString();
                if (cityname.length() > 1) {
                    StatService.onEvent(mContext, "SelectCity", cityname);
                Intent intent = new Intent();
                    // With CLEAR_TOP, an existing MapSearch in the task is brought forward and the
                    // activities above it are closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(MapSelect.this, MapSearch.class);
                Bundle bundle = new Bundle();
                bundle.putString("cityname", cityname);
                intent.putExtras(bundle);
                startActivity(intent);
                }
            }
        });
        listmain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Paints the row the list reports as selected; getView resets colours whenever
                // rows are redrawn.
                view.setBackgroundColor(getResources().getColor(R.color.color_bg_selected));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        autocity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Needs an exact, case-sensitive match of the whole typed text; -1 means no row
                // matched.
                int position = -1;
                for (int j = 0; j < listarray.size(); j++) {
                    if (listarray.get(j).equals(autocity.getText().toString())) {
                        position = j;
                        break;
                    }
                }
                adaptermain.setNotifyOnChange(true); // 通知已经改变，刷新显示
                adaptermain.notifyDataSetChanged();
                adaptermain.setSelectItem(position);
                listmain.smoothScrollToPosition(position);
                listmain.setSelection(position);
                Log.e("position", String.valueOf(listmain.getSelectedItemPosition()));
                // With -1 no row equals selectItem, so nothing stays highlighted while the toast
                // is shown.
                if (position == -1) {
                    toast = Toast.makeText(mContext, "无此城市", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    adaptermain.setSelectItem(position);
                }


            }

        });
        citysearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lookup as the autocomplete pick, but the typed text need not come from a
                // suggestion.
                int position = -1;
                for (int j = 0; j < listarray.size(); j++) {
                    if (listarray.get(j).equals(autocity.getText().toString())) {
                        position = j;
                        break;
                    }
                }
                adaptermain.setNotifyOnChange(true); // 通知已经改变，刷新显示
                adaptermain.notifyDataSetChanged();
                adaptermain.setSelectItem(position);
                listmain.smoothScrollToPosition(position);
                listmain.setSelection(position);
                Log.e("position", String.valueOf(listmain.getSelectedItemPosition()));
                if (position == -1) {
                    toast = Toast.makeText(mContext, "无此城市", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    adaptermain.setSelectItem(position);
                }

            }

        });
    }

    /**
     * Array adapter that paints the row at selectItem in the selected colour and every other row
     * white.
     */
    public class highAdapter extends ArrayAdapter<String> {

        private int resourceId;
        private Context context;
        private List<String> objects;
        /**
         * -1 means no row is highlighted.
         */
        private int selectItem = -1;

        public highAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
            this.context = context;
            this.objects = objects;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            System.out.println("getView " + position + " " + convertView);
            // A view is inflated only when none is recycled; the text is set in both branches
            // because a reused view still shows the old row.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = (TextView) vi.inflate(resourceId, parent, false);
                view.setText(objects.get(position));
            } else {
                view = (TextView) convertView;
                view.setText(objects.get(position));
            }
            // Both colours are set because recycled views keep the background of the row they
            // showed before.
            if (position == selectItem) {
                view.setBackgroundColor(getResources().getColor(R.color.color_bg_selected));
            } else {
                view.setBackgroundColor(Color.WHITE);
            }
            return view;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    public void initactionbar() {
        ActionBar actionbar = this.getActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("城市选择");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics session calls are paired between onResume and onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
