/*
 * Shows stored examination reports as an expandable list, with report dates as groups and report
 * names as their children. Nothing is cached: every count, item and view call reads the "pacsList"
 * object from RamDataGrobal again. It takes its "list" array as the groups and each group's
 * "sublist" array as its children. A missing group array gives zero groups, and a missing child
 * array gives zero children.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacsAdapter extends BaseExpandableListAdapter {

	private final Context context;

	public PacsAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取父项数据，由于返回的jsonArray，需要转换
	 * 
	 * @return 父项数组，可能为null
	 */
	private JSONArray getParentArray() {
		JSONObject jsonObject = RamDataGrobal.getReportList("pacsList");
		return JsonUtil.convertJsonArry(jsonObject, "list");
	}

	/**
	 * 获取子项数据
	 * 
	 * @param position 父项位置
	 * @return 子项数组，可能为null
	 */
	private JSONArray getSubArray(int position) {
		// Finds the group object at the given position and returns its "sublist"; null when no
		// group array exists.
		return getParentArray() != null ? JsonUtil.convertJsonArry(
				JsonUtil.convertJsonObj(getParentArray(), position), "sublist")
				: null;
	}

	@Override
	public int getGroupCount() {
		return getParentArray() != null ? getParentArray().length() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getSubArray(groupPosition) != null ? getSubArray(groupPosition)
				.length() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getParentArray() != null ? JsonUtil.convertJsonObj(
				getParentArray(), groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (getParentArray() != null) {
			JSONArray subArray = getSubArray(groupPosition);
			// A missing "sublist" passes a null array on to convertJsonObj.
			return JsonUtil.convertJsonObj(subArray, childPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they stay stable only while the stored report data does not
		// change between calls.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ParentViewHolder holder;
		if (convertView == null) {
			holder = new ParentViewHolder();
			convertView = inflater.inflate(R.layout.group, null);
			holder.tv = (TextView) convertView.findViewById(R.id.repDate);
			convertView.setTag(holder);
		} else {
			holder = (ParentViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = (JSONObject) getGroup(groupPosition);
		if (jsonObject != null) {
			String date = JsonUtil.getStr(jsonObject, "repDate");
			// repDate must be at least eight characters, read as four, two and two digits:
			// "12345678" is shown as "1234-56-78"; a shorter non-empty value makes substring
			// throw.
			if (!TextUtils.isEmpty(date)) {
				holder.tv.setText(new StringBuilder(date.substring(0, 4))
						.append("-").append(date.substring(4, 6)).append("-")
						.append(date.substring(6, 8)).toString());
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		SubViewHolder holder;
		if (convertView == null) {
			holder = new SubViewHolder();
			convertView = inflater.inflate(R.layout.child_inspect, null);
			holder.repTitle = (TextView) convertView
					.findViewById(R.id.tv_check_title);
			convertView.setTag(holder);
		} else {
			holder = (SubViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = (JSONObject) getChild(groupPosition,
				childPosition);
		if (jsonObject != null) {
			// Each child row shows only the report's "repName".
			holder.repTitle.setText(JsonUtil.getStr(jsonObject, "repName"));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ParentViewHolder {
		private TextView tv;
	}

	private class SubViewHolder {
		private TextView repTitle;
	}
}
