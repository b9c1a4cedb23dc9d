/*
 * Lists report names, one row per entry of the stored "checklistinfo" JSON, each showing its
 * "repName" in a check_list_item2 row. getView re-reads the JSON on every call and keeps the bound
 * entry as the row's tag.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.CheckInfo;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows come from the "checklistinfo" list in RamDataGrobal. The list passed to setData only backs
 * getItem, so its size can differ from getCount.
 */
public class CheckListInfoAdapter extends RCAdapter {
	private ArrayList<CheckInfo> checkInfoList = new ArrayList<CheckInfo>();

	public void setData(ArrayList<CheckInfo> checkInfoList) {
		this.checkInfoList = checkInfoList;
	}

	public CheckListInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		final JSONArray jsonArray = JsonUtil.convertJsonArry(
				RamDataGrobal.getReportList("checklistinfo"), "list");
		return (jsonArray != null ? jsonArray.length() : 0);
	}

	@Override
	public Object getItem(int position) {
		return checkInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		boolean bCreate = true;

		// A supplied view is bound again only when it carries a non-null tag; one with a null tag
		// is returned unchanged. When no view is supplied, one is inflated and then bound.
		if (view != null) {
			JSONObject CheckInfo = (JSONObject) view.getTag();
			if (CheckInfo == null) {
				bCreate = false;
			}
		} else {
			final LayoutInflater inflater = LayoutInflater.from(parentView
					.getContext());
			view = inflater.inflate(R.layout.check_list_item2, parentView,
					false);
		}
		if (bCreate) {
			final JSONArray jsonArray = JsonUtil.convertJsonArry(
					RamDataGrobal.getReportList("checklistinfo"), "list");

			// When the list is missing or empty, a newly inflated row is returned without text or
			// tag.
			if (jsonArray != null && jsonArray.length() > 0) {
				final JSONObject numberJsonObj = JsonUtil.convertJsonObj(
						jsonArray, pos);

				TextView tv_check_title = (TextView) view
						.findViewById(R.id.tv_check_title);
				String repname = JsonUtil.getStr(numberJsonObj, "repName");
				tv_check_title.setText(repname);
				// The JSON entry stored here is what the next call with this view reads as a
				// non-null tag.
				view.setTag(numberJsonObj);
			}
		}

		return view;
	}

}
