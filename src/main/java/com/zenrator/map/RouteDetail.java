/*
 * Lists the step-by-step instructions of a route whose RouteBean arrives in the intent under
 * "routeinfo". Only route flags 1 and 2 fill the list, and both fill it the same way; any other
 * flag leaves the list empty. The up arrow closes the screen.
 */
package com.zenrator.map;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.zenrator.R;
import com.zenrator.model.RouteBean;

import java.util.ArrayList;

public class RouteDetail extends Activity {

    private ActionBar actionbar;

  private RouteBean rb;

    private ArrayList<String> route;

    private ArrayAdapter<String> adapter;

    private ListView list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised with the application context before the layout is set.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.map_route_detail);
        actionbar = this.getActionBar();
        initactionbar();
        getRouteInfo();

    }

    private void getRouteInfo() {
        Intent  intent=getIntent();
        // Fails if the intent has no extras or "routeinfo" is not a RouteBean.
        rb = (RouteBean) intent.getExtras().getSerializable("routeinfo");
    list=(ListView) findViewById(R.id.route_detail_list);
      if ( rb.getrouteflag() ==1){
        route=rb.getroute();

          adapter=new ArrayAdapter<String>(RouteDetail.this,android.R.layout.simple_list_item_1,route);
          list.setAdapter(adapter);
      }
      if ( rb.getrouteflag() ==2){
          route=rb.getroute();

          adapter=new ArrayAdapter<String>(RouteDetail.this,android.R.layout.simple_list_item_1,route);
          list.setAdapter(adapter);
      }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    public void initactionbar() {
     // Hides the app icon but shows the up arrow, which onOptionsItemSelected handles by
     // finishing.
     actionbar.setDisplayShowHomeEnabled(false);
     actionbar.setDisplayHomeAsUpEnabled(true);
     actionbar.setTitle("返回");
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
