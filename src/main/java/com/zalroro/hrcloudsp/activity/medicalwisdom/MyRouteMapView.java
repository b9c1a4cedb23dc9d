/*
 * Map view that hides the shared route popup on every touch, then lets MapView handle the event as
 * usual. pop is static, so all instances share it and it stays set until reassigned.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 医院指南的地图控件（布局里的 bmapView），触摸地图时收起路线节点泡泡
 */
public class MyRouteMapView extends MapView {
	// 由 HospitalGuideActivity.createPaopao() 设置
	public static PopupOverlay pop = null;

	public MyRouteMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No popup may exist yet, so the null check keeps early touches from failing.
		if (pop != null) {
			pop.hidePop();
		}
		return super.onTouchEvent(event);
	}
}
