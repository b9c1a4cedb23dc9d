/*
 * Fills a list with department search results, one department name per row. Rows come from the
 * text_item layout and are reused when the list recycles them. Every element in data must be a
 * DepartmentInfo.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.data.DepartmentInfo;

/**
 * 科室搜索结果：每行显示一个科室名称
 */
public class SearchDepartAdapter extends RCAdapter {

	public SearchDepartAdapter(Context context) {
		super(context);
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		if (view == null) {
			// Passing the parent with attachToRoot false keeps the row's layout params without
			// adding it to the list.
			view = mInflater.inflate(R.layout.text_item, parentView, false);
		}
		TextView text_name = (TextView) view.findViewById(R.id.text_name);
		// A data element that is not a DepartmentInfo fails here with a ClassCastException.
		DepartmentInfo d = (DepartmentInfo) getItem(pos);
		text_name.setText(d.getDeptName());
		return view;
	}
}
