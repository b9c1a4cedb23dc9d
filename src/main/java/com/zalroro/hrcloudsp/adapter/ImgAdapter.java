/*
 * Banner adapter over a list of image addresses that appears endless: getCount reports
 * Integer.MAX_VALUE and getItem wraps each position by the list size. getView reuses or inflates
 * an item view and hands the address, the download directory and the placeholder to
 * SetImageGrobal.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import java.util.List;

/**
 * 首页广告图适配器：数据为图片地址，循环显示
 */
public class ImgAdapter extends RCAdapter {

	/**
	 * Image shown before the remote image is loaded.
	 */
	private final int defaultResId;

	public ImgAdapter(Context context, List<String> imgData, int defaultResId) {
		super(context);
		// Stored by reference, so later changes to the caller's list show after
		// notifyDataSetChanged.
		this.data = imgData;
		this.defaultResId = defaultResId;
	}

	@Override
	public int getCount() {
		// 很大的数量让图片可以一直循环滑动，getItem按数据长度取余
		if (data.size() == 0) {
			// An empty list must report 0, since getItem would otherwise divide by zero in the
			// modulo.
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 addresses, position 7 maps to index 7 % 3 = 1.
		return data.get(position % data.size());
	}

	@Override
	public long getItemId(int position) {
		// The raw position, so wrapped copies of the same image still get distinct ids.
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		if (view == null) {
			view = mInflater.inflate(R.layout.list_msg, parentView, false);
		}
		ImageView grid_image = (ImageView) view.findViewById(R.id.grid_image);
		SetImageGrobal.setImage(grid_image, (String) getItem(pos),
				RamDataGrobal.getDownloadDir(), defaultResId);
		return view;
	}
}
