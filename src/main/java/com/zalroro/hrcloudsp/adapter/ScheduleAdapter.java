/*
 * Drives a two-group expandable list of doctor schedules, where group 0 and group 1 read their
 * rows from the map entries keyed "1" and "2". Each group header is a clinic label with an
 * underline sized to the label text. Each child row either shows a doctor's name, grade, photo,
 * specialty, day text and a booking-state badge, or is a single placeholder row when the group's
 * list is missing or empty. Tapping the memo area of a bookable row stores the doctor's details in
 * SaveDataGlobal and starts DoctorSchemeAndMemo through the hosting Activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorSchemeAndMemo;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.StringAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.common.WidgetTools;
import com.zalroro.hrcloudsp.data.DoctorInfo;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.data.ScheduleInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScheduleAdapter extends BaseExpandableListAdapter {


	private final Context context;
	/**
	 * Keyed by the group number plus one, as a string, so group 0 reads key "1" and group 1 reads
	 * key "2"; the map passed to the constructor is kept by reference and replaces the empty
	 * HashMap made just before it.
	 */
	private Map<String, ArrayList<ScheduleInfo2>> maps;
	private final String url = "http://pictures.example/doctorpic?docId=%s";


	public ScheduleAdapter(Context context,Map<String, ArrayList<ScheduleInfo2>> maps) {
		this.maps = new HashMap<String, ArrayList<ScheduleInfo2>>();
		this.context=context;
		this.maps = maps;
	}

	
	@Override
	public int getGroupCount() {
		// The group count is the number of map keys, but only positions 0 and 1 get a label in
		// getGroupView.
		return maps.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// For example, key "1" holding three schedules gives group 0 three children, while a
		// missing key "2" gives group 1 one child.
		ArrayList<ScheduleInfo2> arrayList = maps.get((groupPosition+1)+"");
		if(null != arrayList && arrayList.size()>0)
		{
			return arrayList.size();
		}else 
		{
			// A missing or empty list still reports one child, so getChildView can show the "none"
			// placeholder instead of leaving the group blank.
			return 1;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		boolean bCreate = false;
		// bCreate is never set to true, so this check always passes and a fresh header is inflated
		// on every call, ignoring convertView.
		if (!bCreate) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.scheme_group, null);
		}
		TextView clinic_type = (TextView) convertView.findViewById(R.id.clinic_type);
		View line_view = convertView.findViewById(R.id.iv_image_one);
		if(groupPosition==0)
		{
			clinic_type.setText("普通门诊");
		}
		if(groupPosition == 1)
		{
			clinic_type.setText("专家门诊");
		}
		// Sizes the underline view to the measured label width and a 4dp height, so the bar always
		// matches whichever label was set above.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(WidgetTools.getTextWidth(clinic_type),
				WidgetTools.Dp2Px(context, 4));
		line_view.setLayoutParams(lp);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		// The same groupPosition+1 key lookup as getChildrenCount, so the two methods agree on
		// which list backs each group.
		ArrayList<ScheduleInfo2> currentScheduleList = maps.get((groupPosition+1)+"");
		View childView = convertView;
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		// With schedules present, a doctor row is inflated; otherwise the without_schedule layout
		// is inflated, labelled per group, and returned at once.
		if(null != currentScheduleList && currentScheduleList.size()>0)
		{
			childView = inflater.inflate(R.layout.select_doctor_item, parent, false);
			holder.docImg = (ImageView) childView.findViewById(R.id.doctor_img);
			holder.docImg.setImageResource(R.drawable.iv_doctor_img);
			holder.tv_good = (TextView) childView.findViewById(R.id.tv_doctor_special_content);
			holder.doctor_memo = childView.findViewById(R.id.doctor_memo);
			holder.docName = (TextView) childView.findViewById(R.id.doctor_name);
			holder.doctor_grade = (TextView) childView.findViewById(R.id.doctor_grade);
			holder.yuyue_state=(TextView) childView.findViewById(R.id.yuyue_state);
			holder.arrange_info=(TextView) childView.findViewById(R.id.arrange_info);
			holder.days=(TextView) childView.findViewById(R.id.days);
			holder.showDays=(LinearLayout) childView.findViewById(R.id.showdays);
			// The stored "sign" value controls the day strip: "2" hides it, any other non-empty
			// value shows it, and null or empty leaves the layout default.
			String sign = SaveDataGlobal.getString("sign", null);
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
		}else 
		{
			childView = inflater.inflate(R.layout.without_schedule, parent, false);
			TextView clinic_type = (TextView) childView.findViewById(R.id.clinic_type);
			if(groupPosition==0)
			{
				clinic_type.setText("当前无普通门诊");
			}
			if(groupPosition == 1)
			{
				clinic_type.setText("当前无专家门诊");
			}
			return childView;
		}
		// All three checks repeat what the branch above already ensured, so this block runs for
		// every doctor row; childPosition must be below the list size, which getChildrenCount
		// guarantees.
		if(null != currentScheduleList && !currentScheduleList.isEmpty() && currentScheduleList.size()>0)
		{
			String docName = currentScheduleList.get(childPosition).getDocName();
			String docGrade = currentScheduleList.get(childPosition).getTitle();
			String docId = currentScheduleList.get(childPosition).getDocid();
			String docGood= currentScheduleList.get(childPosition).getDocGood();
			String categor = currentScheduleList.get(childPosition).getCategor();
			String schstate = currentScheduleList.get(childPosition).getSchstate();
			// schstate is normalised through StringAction before both the badge choice and the
			// DoctorInfo, so the click listener tests the same value shown on screen.
			schstate=StringAction.getschstate(schstate);
			String days = currentScheduleList.get(childPosition).getDays();
			String schemeId = currentScheduleList.get(childPosition).getSchid();
			String docPhoto = currentScheduleList.get(childPosition).getDocPhoto();
			DoctorInfo doctorInfo = new DoctorInfo();
			doctorInfo.setDocId(docId);
			doctorInfo.setDocName(docName);
			doctorInfo.setCategor(categor);
			doctorInfo.setState(schstate);
			doctorInfo.setSchemeId(schemeId);
			// "0", "1" and "2" each set their own background and two-character label; any other
			// state leaves the badge as the layout defines it.
			if("0".equals(schstate))
			{
				holder.yuyue_state.setBackgroundResource(R.drawable.btn_yuyue);
				SpannableStringBuilder style = new SpannableStringBuilder("挂号");  
				// Span 0 to 2 covers both characters of the two-character label, making the whole
				// label white.
				style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				holder.yuyue_state.setText(style);  
			}
			if("1".equals(schstate))
			{
				holder.yuyue_state.setBackgroundResource(R.drawable.btn_registration_stop);
				SpannableStringBuilder style = new SpannableStringBuilder("停诊");  
				style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				holder.yuyue_state.setText(style);  
			}
			if("2".equals(schstate))
			{
				holder.yuyue_state.setBackgroundResource(R.drawable.btn_registration_full);
				SpannableStringBuilder style = new SpannableStringBuilder("约满");  
				style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				holder.yuyue_state.setText(style);  
			}
			// The raw days string is wrapped in a StringBuilder and formatted by
			// StringAction.resultStr before display.
			holder.days.setText(StringAction.resultStr(new StringBuilder(days)));
			holder.doctor_memo.setTag(doctorInfo);
			holder.docName.setText(docName);
			holder.doctor_grade.setText(docGrade);
			holder.doctor_memo.setOnClickListener(new ClickListener(doctorInfo));
			// Loads the photo from docPhoto, using the download directory, and falls back to the
			// default doctor drawable set when the row was inflated.
			SetImageGrobal.setImage(holder.docImg, docPhoto, RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);
			// TextUtils.isEmpty already covers the empty string, so a null or empty specialty
			// shows the fixed placeholder text.
			if (TextUtils.isEmpty(docGood) ||"".equals(docGood)) {
				holder.tv_good.setText("暂无");
			}else 
			{
				holder.tv_good.setText(docGood);
			}
			
		}
		return childView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Holds the DoctorInfo built for one row, so each row's memo area opens that row's doctor.
	 */
	private class ClickListener implements View.OnClickListener {

		private final DoctorInfo mDoctorInfo;

		public ClickListener(DoctorInfo doctorInfo) {
			mDoctorInfo = doctorInfo;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,
					DoctorSchemeAndMemo.class);
			if (mDoctorInfo != null) {
				// Only state "0" (the bookable badge) reacts; stopped, full or other rows ignore
				// the tap.
				if(mDoctorInfo.getState().equals("0"))
				{
					SaveDataGlobal.putString("docId", mDoctorInfo.getDocId());
					SaveDataGlobal.putString("doctorname", mDoctorInfo.getDocName());
					SaveDataGlobal.putString("categor", mDoctorInfo.getCategor());
					SaveDataGlobal.putString("docFlag", "1");
					// The five values are written to SaveDataGlobal before the launch, and the
					// Activity is started with request code 15; context must be an Activity or the
					// cast fails.
					SaveDataGlobal.putString("schemeId", mDoctorInfo.getSchemeId());
					((Activity) context).startActivityForResult(intent, 15);
				}
			} 
		}
	}

	/**
	 * Filled fresh on every getChildView call and never set as a view tag; tv_good2 and
	 * arrange_info are looked up or declared but never written.
	 */
	private static class ViewHolder {
		private TextView docName,doctor_grade,arrange_info,days,tv_good,tv_good2,yuyue_state;
		private ImageView docImg;
		private View doctor_memo;
		private LinearLayout showDays;
	}

}
