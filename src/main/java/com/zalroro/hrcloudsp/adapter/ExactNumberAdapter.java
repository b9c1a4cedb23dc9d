/*
 * Lists the bookable number slots of a clinic session, one ClinicPeriod per row, showing its
 * trimmed start time, its getDisNo value and its number id. Rows reuse a ViewHolder kept as the
 * view tag. Tapping a row stores the shown values and the slot's end time in SaveDataGlobal under
 * fixed keys. It then opens ConfirmMyOrderActivity with request code 6.
 */
package com.zalroro.hrcloudsp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.ConfirmMyOrderActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.ClinicPeriod;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.ArrayList;

public class ExactNumberAdapter extends RCAdapter {
    private Context context;
    /**
     * The caller's list itself; getCount and the click handler both read it at call time.
     */
    private final ArrayList<ClinicPeriod> list ;

	public ExactNumberAdapter(Context context,
			ArrayList<ClinicPeriod> list ) {
		super(context);
		this.list= list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.choose_exactnumber_layout,
					parent, false);
			holder.periodLay = (RelativeLayout) convertView
					.findViewById(R.id.periodLay);
			holder.clinic_period = (TextView) convertView
					.findViewById(R.id.clinic_period);
			holder.num_remain = (TextView) convertView
					.findViewById(R.id.num_remain);
			holder.number_id = (TextView)convertView
					.findViewById(R.id.number_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String clinicPeriod = list.get(position).getStartTime();
		if(StringUtil.isNotEmpty(clinicPeriod)){
			// Keeps characters from index 2 to the end, so "xy1030" becomes "1030". A non-empty
			// start time shorter than two characters makes substring throw
			// StringIndexOutOfBoundsException.
			clinicPeriod = clinicPeriod.substring(2, clinicPeriod.length());
		}
		String numRemain = list.get(position).getDisNo();
		String numberid = list.get(position).getNumId();
		holder.clinic_period.setText(clinicPeriod);
		holder.num_remain.setText(numRemain);
		holder.number_id.setText(numberid);
		// A fresh listener is attached on every bind so its captured position matches the slot the
		// row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Values are read back from the row's own text views, so what is saved is exactly
				// what was shown, trimmed start time included. The end time, which the row does not
				// show, comes from the slot itself.
				ViewHolder holder= (ViewHolder)v.getTag();
				SaveDataGlobal.putString("disnocode", holder.num_remain.getText().toString());
				SaveDataGlobal.putString("period", holder.clinic_period.getText().toString());
				SaveDataGlobal.putString("timePoint", list.get(position).getEndTime());
				SaveDataGlobal.putString("numId", holder.number_id.getText().toString());
				Intent intent = new Intent();
				// The cast needs the adapter to be built with an Activity context. Request code 6
				// is the value that Activity receives back in onActivityResult.
				intent.setClass(mContext, ConfirmMyOrderActivity.class);
				((Activity) mContext).startActivityForResult(intent, 6);
				
			}
		});
		return convertView;
	}

	/**
	 * Stored as each row's tag; the click handler casts the tag back to this type to read the
	 * displayed values.
	 */
	class ViewHolder {
		RelativeLayout periodLay;
		TextView clinic_period;
		TextView num_remain;
		TextView number_id;
	}

}
