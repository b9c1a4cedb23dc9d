/*
 * Lists schedule entries from a flat ArrayList as doctor rows, inflating a new select_doctor_item
 * view for each position. Each row shows name, grade, photo and a specialty cut to 15 characters,
 * plus a booking badge chosen first from the remaining count and then from the schedule state.
 * Tapping a row's memo area passes the doctor's ids, name and category to YuyueNoticeActivity as
 * Intent extras, also writes some of them to SaveDataGlobal, and starts it for a result through
 * the hosting Activity.
 */
package com.zalroro.hrcloudsp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.YuyueNoticeActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.StringAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.DoctorInfo;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.data.ScheduleInfo2;

import java.util.ArrayList;

public class ScheduleAdapterIntelligen extends RCAdapter {

	/**
	 * getItem and getCount index this list directly, so it must be non-null for those calls.
	 */
	private final ArrayList<ScheduleInfo2> currentScheduleList;
	
	private String index = null;

	public ScheduleAdapterIntelligen(Context context,
			ArrayList<ScheduleInfo2> currentScheduleList) {
		super(context);
		this.currentScheduleList = currentScheduleList;
	}

	@Override
	public Object getItem(int position) {
		return currentScheduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return currentScheduleList.size();
	}

	private static class ViewHolder {
		private TextView docName, doctor_grade, arrange_info, days, tv_good,yuyue_state;
		private ImageView docImg;
		private View doctor_memo;
		private LinearLayout showDays;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// A fresh row is inflated for each position, whatever the recycled view passed in.
		ViewHolder holder = new ViewHolder();
		System.out.println(pos);
		View childView = mInflater.inflate(R.layout.select_doctor_item,parentView, false);
		holder.docImg = (ImageView) childView.findViewById(R.id.doctor_img);
		holder.docImg.setImageResource(R.drawable.iv_doctor_img);
		holder.tv_good = (TextView) childView
				.findViewById(R.id.tv_doctor_special_content);
		holder.doctor_memo = childView.findViewById(R.id.doctor_memo);
		holder.docName = (TextView) childView.findViewById(R.id.doctor_name);
		holder.doctor_grade = (TextView) childView
				.findViewById(R.id.doctor_grade);
		holder.yuyue_state = (TextView) childView.findViewById(R.id.yuyue_state);
		holder.arrange_info = (TextView) childView
				.findViewById(R.id.arrange_info);
		holder.days = (TextView) childView.findViewById(R.id.days);
		holder.showDays=(LinearLayout) childView.findViewById(R.id.showdays);
		String sign = SaveDataGlobal.getString("sign", null);
		// The stored "sign" value "2" hides the day strip, any other non-empty value shows it, and
		// null or empty leaves the layout default.
		if(StringUtil.isNotEmpty(sign))
		{
			if("2".equals(sign))
			{
				holder.showDays.setVisibility(View.GONE);
			}else 
			{
				holder.showDays.setVisibility(View.VISIBLE);
			}
		}
		// The holder is stored as the row's tag even though this method never reads it back.
		childView.setTag(holder);
		
		// With no schedules the inflated row is returned unfilled, showing only layout defaults.
		if (currentScheduleList == null || currentScheduleList.isEmpty())
		  	return childView;
		
		  String docName = currentScheduleList.get(pos).getDocName();
		  String docGrade = currentScheduleList.get(pos).getTitle();
		  String docId = currentScheduleList.get(pos).getDocid();
		  String docGood = currentScheduleList.get(pos).getDocGood();
		  String categor = currentScheduleList.get(pos).getCategor();
		  String deptId =  currentScheduleList.get(pos).getDeptid();
		  String deptName =  currentScheduleList.get(pos).getDeptname();
		  String docPhoto = currentScheduleList.get(pos).getDocPhoto();
		  String schId = currentScheduleList.get(pos).getSchid();
		  String numremain = currentScheduleList.get(pos).getNumremain();
		  String schstate = currentScheduleList.get(pos).getSchstate();
		  String days = currentScheduleList.get(pos).getDays();
		  DoctorInfo doctorInfo = new DoctorInfo();
		  doctorInfo.setDocId(docId);
		  doctorInfo.setDeptId(deptId);
		  doctorInfo.setSchemeId(schId);
		  doctorInfo.setDocId(docId);
		  doctorInfo.setDocName(docName);
		  doctorInfo.setCategor(categor);
		  doctorInfo.setDeptName(deptName);
		  // Loads the doctor photo from the download directory, keeping the default drawable as
		  // the fallback.
		  SetImageGrobal.setImage(holder.docImg, docPhoto, RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);
		 
		// A remaining count of "0" sets the full label first; the schstate checks below run
		// afterwards and overwrite it when the state is "0" or "1".
		if ("0".equals(numremain)) {
				holder.yuyue_state.setBackgroundResource(R.drawable.btn_yuyue);
				SpannableStringBuilder style = new SpannableStringBuilder(
						"约满");
				style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.yuyue_state.setText(style);
			
		}
		// State "0" gets the registration label, and the day text is filled only when the stored
		// "sign" is "1"; otherwise the day view keeps its layout text.
		if("0".equals(schstate))
		 {
			holder.yuyue_state.setBackgroundResource(R.drawable.btn_yuyue);
			SpannableStringBuilder style = new SpannableStringBuilder(
					"挂号");
			style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.yuyue_state.setText(style);
			sign=SaveDataGlobal.getString("sign", null);
			if("1".equals(sign))
			{
				holder.days.setText(StringAction.resultStr(new StringBuilder(days)));	
			}
			}
		// State "1" shows the stopped label on the same btn_yuyue background as the bookable
		// state.
		if("1".equals(schstate))
		  {
			holder.yuyue_state.setBackgroundResource(R.drawable.btn_yuyue);
			SpannableStringBuilder style = new SpannableStringBuilder(
					"停诊");
			style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.yuyue_state.setText(style);
		  }
		  // The DoctorInfo is kept both as the memo view's tag and inside the listener, so either
		  // can identify the row's doctor.
		  holder.doctor_memo.setTag(doctorInfo);
		  holder.docName.setText(docName);
		  holder.doctor_grade.setText(docGrade);
		  holder.doctor_memo.setOnClickListener(new ClickListener(doctorInfo));
		  if (!TextUtils.isEmpty(docGood) && !"".equals(docGood)) {
			   // Text of 15 or more characters is cut to its first 15 and given "..."; for
			   // example, a 20-character specialty becomes 18 characters, and an exactly
			   // 15-character one also gains "...".
			   if (docGood.length() >= 15) {
			    holder.tv_good.setText(docGood.substring(0, 15) + "..."); 
			   } else {
			    holder.tv_good.setText(docGood);
			   }
		   } else {
			   // Null or empty specialty text shows the fixed placeholder.
			   holder.tv_good.setText("暂无");
		  }
		 
		return childView;
	}

	private class ClickListener implements View.OnClickListener {

		private final DoctorInfo mDoctorInfo;

		public ClickListener(DoctorInfo doctorInfo) {
			mDoctorInfo = doctorInfo;
		}

		@Override
		public void onClick(View v) {
			// Unlike the other adapter, every tap launches, whatever the row's state.
			Intent intent = new Intent(mContext,
					YuyueNoticeActivity.class);
			if (mDoctorInfo != null) {
				// The department id comes from the stored "deptid" value, not from the
				// DoctorInfo's own deptId.
				intent.putExtra("hisDepartmentId",
						SaveDataGlobal.getString("deptid", null));
				intent.putExtra("docId", mDoctorInfo.getDocId());
				intent.putExtra("docName", mDoctorInfo.getDocName());
				intent.putExtra("schId", mDoctorInfo.getSchemeId());
				intent.putExtra("categor", mDoctorInfo.getCategor());
				// flag "1" and fromWhere "3" are fixed extras sent by every tap from this adapter.
				intent.putExtra("flag", "1");
				intent.putExtra("fromWhere", "3");
				// Name, doctor id and department name are also written to SaveDataGlobal, and the
				// launch uses request code 15 through mContext, which must be an Activity.
				SaveDataGlobal.putString("doctorname",
						mDoctorInfo.getDocName());
				SaveDataGlobal.putString("docId", mDoctorInfo.getDocId());
				SaveDataGlobal.putString("departName",
						mDoctorInfo.getDeptName());
				((Activity) mContext).startActivityForResult(intent, 15);
			}
		}
	}
}
