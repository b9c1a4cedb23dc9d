/*
 * Lists MyCallNum entries, one my_call_number_item row each, showing the current number, the
 * department, the hospital, the user's number and the getAmpm value. The list given to the
 * constructor replaces the empty default list. getCount treats a null list as zero rows. Rows
 * follow the holder pattern: a static ViewHolder is built once per inflated row, stored as its tag
 * and rebound with the entry at each position.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.data.MyCallNum;

import java.util.ArrayList;
import java.util.List;

public class MyCallAdapter extends RCAdapter {
	/**
	 * The empty initial list is always replaced by the constructor argument, which may be null;
	 * getCount then reports 0, so no row is requested.
	 */
	private List<MyCallNum> myList = new ArrayList<MyCallNum>();
	public MyCallAdapter(Context context, ArrayList<MyCallNum> myList) {
		super(context);
		this.myList = myList;
	}

	@Override
	public int getCount() {
		return myList != null ? myList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_call_number_item,
					parent, false);
			holder.curNum = (TextView) convertView.findViewById(R.id.curnum);
			holder.departName = (TextView) convertView
					.findViewById(R.id.departName);
			holder.myNum = (TextView) convertView.findViewById(R.id.mynum);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.hosName = (TextView) convertView.findViewById(R.id.hosName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.curNum.setText(myList.get(position).getCurNum());
		holder.departName.setText(myList.get(position).getDepartName());
		holder.hosName.setText(myList.get(position).getHosName());
		holder.myNum.setText(myList.get(position).getMyNum());
		holder.time.setText(myList.get(position).getAmpm());
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter; each field is looked up once, when the
	 * row is inflated.
	 */
	private static class ViewHolder {
		private TextView departName;
		private TextView curNum;
		private TextView hosName;
		private TextView time;
		private TextView myNum;
	}
}
