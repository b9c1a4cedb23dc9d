// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * 标注图层，保存标注项列表
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable mDefaultMarker;
	private MapView mMapView;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(Item item) {
		mItems.add(item);
	}

	public ArrayList<Item> getAllItem() {
		return mItems;
	}

	public Item getItem(int index) {
		return mItems.get(index);
	}

	// 点击第 index 个标注时回调，子类覆盖
	protected boolean onTap(int index) {
		// Nothing in this stub handles touches, so this is never called, unlike in the SDK.
		return false;
	}
}
