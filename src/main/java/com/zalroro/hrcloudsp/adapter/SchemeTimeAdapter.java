/*
 * Lists bookable time slots read from the "numList" array of the record RamDataGrobal returns for
 * comStr. Each row shows a formatted order number and a slot time with seconds dropped, and
 * carries a SchemeTimeInfo tag with the slot's ids and the optional fee. setComStr should be
 * called before the list is shown, because getCount and getView both look the data up again on
 * each call.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.DateAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SchemeTimeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemeTimeAdapter extends RCAdapter
{
	/**
	 * Key used to look up the slot record in RamDataGrobal.
	 */
	private String comStr = null;
	/**
	 * Copied into each row's SchemeTimeInfo only when it is non-null.
	 */
	private String regFee = null;
	public SchemeTimeAdapter(Context context)
	{
		super(context);
	}

	public void setComStr(String comStr)
	{
		this.comStr = comStr;
	}
	public void setRegFee(String fee)
	{
		this.regFee = fee;
	}
	@Override
	public int getCount()
	{
		// The count is recomputed from the stored data on every call, so changing comStr changes
		// the count without rebuilding the adapter.
		JSONArray dataSet = JsonUtil.convertJsonArry(
				RamDataGrobal.getOrderTimeListInfo(comStr), "numList");
		return dataSet != null ? dataSet.length() : 0;
	}

	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView)
	{
		// A null view or a recycled view with a non-null tag is rebuilt; a recycled view whose tag
		// is null is returned unchanged.
		boolean bCreate = true;
		SchemeTimeInfo schemeTimeInfo = null;
		if (view != null){
			schemeTimeInfo = (SchemeTimeInfo) view.getTag();		
			bCreate = schemeTimeInfo != null;			
		}		

		if (bCreate){
			 JSONArray dataSet = JsonUtil.convertJsonArry(RamDataGrobal.getOrderTimeListInfo(comStr),
					 "numList");
			 // With no data, or no object at pos, the incoming view is returned, which is null
			 // when nothing was recycled.
			 if(dataSet == null || dataSet.length()<=0) return view;	
			 
			 JSONObject doctorJsonObj = JsonUtil.convertJsonObj(dataSet, pos);	
			 if(doctorJsonObj == null) return view;
			 
		        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
				view = inflater.inflate(R.layout.scheme_time_item, parentView, false);
				TextView tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
				TextView tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
				
			    String numId = JsonUtil.getStr(doctorJsonObj, "numId");
				String resNumber = JsonUtil.getStr(doctorJsonObj, "resNumber");
				String resTime = JsonUtil.getStr(doctorJsonObj, "resTime");
				schemeTimeInfo = new SchemeTimeInfo();
				schemeTimeInfo.setNumId(numId);
				schemeTimeInfo.setResNumber(resNumber);
				schemeTimeInfo.setResTime(resTime);
				// The fee is attached to the tag object so whoever reads the row's tag can get it.
				if(regFee != null)
					schemeTimeInfo.setRegFee(regFee);
				// Text is set only when both number and time are present; otherwise the row keeps
				// its layout text but still gets its tag.
				if (!TextUtils.isEmpty(resNumber) && !TextUtils.isEmpty(resTime)) {
					// Times of four or more characters go through DateAction.getTimeNoSecond;
					// shorter ones are shown unchanged.
					if (resTime.length() >= 4) {
						resTime = DateAction.getTimeNoSecond(resTime);
					}					
					tv_order_id.setText(mContext.getResources().getString(R.string.order_number,resNumber));
					tv_order_time.setText(resTime);
				}
				view.setTag(schemeTimeInfo);
		}
		return view;
	}
}
