/*
 * Lists bookable clinic time slots from the ClinicPeriod list passed in, showing start time,
 * disNo, end time and numId per row. Tapping a row copies the four shown strings into
 * SaveDataGlobal. It then opens ConfirmMyOrderActivity for a result with request code 6, so the
 * context must be an Activity.
 */
package com.zalroro.hrcloudsp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.ConfirmMyOrderActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.data.ClinicPeriod;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.ArrayList;

public class ClinicPeriodAdapter extends RCAdapter{
	/**
	 * Held by reference, not copied; getCount and getView read it on every call.
	 */
	private final ArrayList<ClinicPeriod> list;
	private Context context;
	
	public ClinicPeriodAdapter(Context context,
			ArrayList<ClinicPeriod> list) {
		super(context);
		 this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			convertView = mInflater.inflate(
					R.layout.activity_arrange_by_time_item, parent, false);
			holder.clinicPeriod = (TextView) convertView
					.findViewById(R.id.clinicPeriod);
			holder.disno = (TextView) convertView
					.findViewById(R.id.disno);
			holder.timepoint = (TextView) convertView
					.findViewById(R.id.timepoint);
			holder.numberid = (TextView) convertView
					.findViewById(R.id.numberid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String start = list.get(position).getStartTime();
		String disNo = list.get(position).getDisNo();
		String end = list.get(position).getEndTime();
		String numberid = list.get(position).getNumId();
		holder.clinicPeriod.setText(start);
		holder.disno.setText(disNo);
		holder.timepoint.setText(end);
		holder.numberid.setText(numberid);
		
		// The listener reads the holder from the clicked view's tag, so it saves the text
		// currently displayed in that row, even after the view is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ViewHolder holder = (ViewHolder) v.getTag();
				// The keys map as follows: "period" gets the start time and "timePoint" the end
				// time, while "disnocode" and "numId" get disNo and numId.
				SaveDataGlobal.putString("disnocode", holder.disno.getText().toString());
				SaveDataGlobal.putString("period", holder.clinicPeriod.getText().toString());
				SaveDataGlobal.putString("timePoint", holder.timepoint.getText().toString());
				SaveDataGlobal.putString("numId", holder.numberid.getText().toString());
				Intent intent = new Intent();
				intent.setClass(mContext, ConfirmMyOrderActivity.class);
				((Activity) mContext).startActivityForResult(intent, 6);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the four TextViews of a row so that recycled views skip findViewById.
	 */
	private class ViewHolder {
		private TextView clinicPeriod;
		private TextView disno;
		private TextView timepoint;
		private TextView numberid;
	}
}
