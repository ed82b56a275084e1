/*
 * Lets the user tap the map to choose a point and confirm it as a via point or end point,
 * depending on RGCacheStatus.sPickPointType. The constructor adds pickView and the popup widget's
 * view to the container, and wires the back button to f() and the confirm button to g(). d()
 * registers mapObserver and shows pickView, e() reverses both, and c() removes pickView and
 * unregisters the observer. A tap goes through handleSingleClick, which hands a GeoPoint and a
 * title to popupWidget and sets pickPending. The confirm button runs g(), and so does h() when
 * tiles finish loading while pickPending is set; g() passes the point from popupWidget.a() on by
 * pick type.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.a.a;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 地图选点子界面
 * Sub-view for picking a point on the map during route guidance; map taps go through
 * mapObserver while it is registered.
 */

public class u extends h implements View.OnClickListener{

	private Activity activity;
	private ViewGroup container;
	private View pickView;
	/**
	 * Created in the constructor and never replaced; g() and f() both guard their calls on it with
	 * a null check and on its b() result.
	 */
	private com.baidu.navisdk.ui.routeguide.subview.widget.b popupWidget;
	private RelativeLayout titleLayout;
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton confirmButton;
	/**
	 * Set by handleSingleClick and read only by h(), so a tiles-loaded event before any tap does
	 * nothing.
	 */
	private boolean pickPending = false; // 预选点未确认

	public u(Activity activity, ViewGroup container, b listener) {
		this.activity = activity;
		this.listener = listener;
		this.container = container;
		// Inflated with no parent and then attached to container by hand; c() later takes it out
		// again with removeView.
		this.pickView = JarUtils.inflate(activity, R.layout.nsdk_layout_rg_selectpt_view, null);
		container.addView(pickView);

		popupWidget = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);
		popupWidget.a(false);
		popupWidget.a(BNMapController.getInstance().getMapController());
		container.addView(popupWidget.d());

		// These lookups search container rather than pickView, so the ids only need to exist
		// somewhere under container once pickView has been added.
		titleLayout = (RelativeLayout) container.findViewById(R.id.pickpoint_title_layout);
		titleText = (TextView) container.findViewById(R.id.pickpoint_title_tv);
		backButton = (ImageButton) container.findViewById(R.id.btn_pickpoint_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				f();
			}
		});
		confirmButton = (ImageButton) container.findViewById(R.id.btn_confirm_pickpoint);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g();
			}
		});
	}

	@Override
	protected void d() {
		super.d();
		// Registered on every show; hiding in e() and teardown in c() unregister it.
		BNMapController.getInstance().addObserver(mapObserver);
		if (pickView != null) {
			pickView.setVisibility(View.VISIBLE);
		}

		a.b().b(4);
	}

	@Override
	protected void e() {
		super.e();
		BNMapController.getInstance().deleteObserver(mapObserver);
		if (pickView != null) {
			// INVISIBLE rather than GONE, so pickView keeps its place in the container's layout
			// while hidden.
			pickView.setVisibility(View.INVISIBLE);
		}

		a.b().b(3);
	}

	/**
	 * Nulls pickView after removing it, so later d() and e() calls skip their visibility changes.
	 */
	public void c() {
		if(container != null && this.pickView != null) {
			container.removeView(this.pickView);
			this.pickView = null;
		}
		BNMapController.getInstance().deleteObserver(mapObserver);		
	}

	/**
	 * Empty: both buttons use their own anonymous listeners, so this interface method handles
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 色彩模式切换
	 * @param dayStyle true:日间模式
	 */
	public void a(boolean dayStyle) {
		// 检查View状态
		if (backButton == null || confirmButton == null
				|| titleLayout == null || titleText == null) {
			// If any view is missing, nothing is restyled, rather than restyling only some of the
			// views.
			return;
		}

		titleText.setTextColor(dayStyle?0xff333333:0xffb2bdc1);
		backButton.setBackgroundDrawable(JarUtils.getResources()
		.getDrawable(dayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));
		backButton.setImageDrawable(JarUtils.getResources()
		.getDrawable(dayStyle ? R.drawable.nsdk_drawable_common_ic_map_back : R.drawable.nsdk_drawable_common_ic_map_back_night));
		// The confirm button keeps its image in both modes; only its background changes.
		confirmButton.setBackgroundDrawable(JarUtils.getResources()
		.getDrawable(dayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));
		// Same day/night choice as the buttons, written with the condition negated and the two
		// branches swapped.
		titleLayout.setBackgroundDrawable(JarUtils.getResources()
		.getDrawable(!dayStyle?R.drawable.nsdk_drawable_common_bg_prj_card_night:R.drawable.nsdk_drawable_common_bg_prj_card_selector));
	}
	
	/**
	 * The tap's float coordinates are cut to whole pixels, e.g. (120.7, 300.2) becomes (120, 300),
	 * before the map controller turns them into a GeoPoint.
	 */
	private void handleSingleClick(MotionEvent e) {
		LogUtil.e("RouteGuide", "handleSingleClick START");
		GeoPoint pickPoint = BNMapController.getInstance()
				.getGeoPosByScreenPos((int) e.getX(), (int) e.getY());

		RoutePlanModel rpm = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
				"RoutePlanModel");
		rpm.getPointSelectNode().setFrom(4);
		String titleStr = JarUtils.getResources().getString(
				R.string.nsdk_string_rg_pick_point);
		// The generic pick-point title is the default; type 1 picks the via-point string, type 2
		// the end-point string, and any other value keeps the default.
		if (RGCacheStatus.sPickPointType == 1) {
			titleStr = JarUtils.getResources().getString(
					R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			titleStr = JarUtils.getResources().getString(
					R.string.nsdk_string_rg_pick_end_point);
		}

		if (popupWidget != null) {
			popupWidget.a(pickPoint, titleStr, null, 0, true, null);
		}
		// Set even when popupWidget is null, so a later h() still calls g(), which then returns at
		// its first check.
		pickPending = true;
	}

	private BNMapObserver mapObserver = new BNMapObserver() {
		@Override
		public boolean onLongPress(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onTilesLoadComplete() {
			h();
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			handleSingleClick(e);
			return false;
		}

		@Override
		public boolean onIndoorBuildingEvent(int from, String indoorId, boolean enter) {
		    return false;
        }

		@Override
		public boolean onFloorStatusChanged(int style, String id, String name) {
		    return false;
        }

		@Override
		public boolean handleBuildingUids(int from, ArrayList<String> uids) {
		    return false;
        }
	};

	final void g() {
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		if (popupWidget == null || !popupWidget.b()) {
			return;
		}
		popupWidget.c();
		GeoPoint point = popupWidget.a();
		switch (RGCacheStatus.sPickPointType) {
		case 1: {
			com.baidu.navisdk.ui.routeguide.a.b.a().a(point);
			LogUtil.e("RouteGuide", "PICK_VIA_POINT");
			break;
		}
		case 2: {
			com.baidu.navisdk.ui.routeguide.a.b.a().b(point);
			LogUtil.e("RouteGuide", "PICK_END_POINT ");
		}
		// Reached by fall-through from case 2 as well as for any other type; it only breaks, so
		// nothing more happens.
		default:
			break;
		}
	}

	/**
	 * 确认延迟的选点
	 */
	final void h() {
		// h() has no other condition, so a tiles-loaded event calls g() whenever pickPending is
		// set.
		if (pickPending) {
			g();
		}
	}

	public void f() {
		// 返回引导界面
		RouteGuideFSM.getInstance().run("[返回]按钮点击");
		com.baidu.navisdk.ui.routeguide.a.c.a().l();
		com.baidu.navisdk.ui.routeguide.a.c.a().m();
		// Uses the same null and b() guard as g() before calling c() on the popup.
		if (popupWidget != null && popupWidget.b()) {
			popupWidget.c();
		}
	}
}
