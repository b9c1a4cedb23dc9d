/*
 * Feeds an expandable list with one group per report date and one child per specimen, both read
 * from the "list" array of the "reportList" JSON in RamDataGrobal. Nothing is cached: every count,
 * getGroup and getChild call parses the stored JSON again, so changes to that data show up the
 * next time the list redraws. Each group object's "sublist" array supplies its children. Group and
 * child views follow the view-holder pattern, with the holder kept in the view tag.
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

public class CheckAdapter extends BaseExpandableListAdapter {
	private final Context context;

	public CheckAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the "list" array from the stored report JSON; the group count, the group objects and
	 * every sublist derive from it.
	 */
	private JSONArray getParentArray() {
		JSONArray dateList = JsonUtil.convertJsonArry(
				RamDataGrobal.getReportList("reportList"), "list");
		return dateList;
	}

	/**
	 * Looks up the group object at groupPosition and returns its "sublist" array, or null when
	 * there is no parent array.
	 */
	private JSONArray getSubArray(int groupPosition) {
		return getParentArray() != null ? JsonUtil.convertJsonArry(
				JsonUtil.convertJsonObj(getParentArray(), groupPosition),
				"sublist") : null;
	}

	@Override
	public int getGroupCount() {
		return (getParentArray() != null ? getParentArray().length() : 0);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return (getSubArray(groupPosition) != null ? getSubArray(groupPosition)
				.length() : 0);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (getParentArray() != null ? JsonUtil.convertJsonObj(
				getParentArray(), groupPosition) : null);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		JSONObject object = null;
		if (getParentArray() != null) {
			final JSONArray subArray = getSubArray(groupPosition);
			object = JsonUtil.convertJsonObj(subArray, childPosition);
		}
		return object;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so a child id only identifies the child within its own group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	private class ParentViewHolder {
		private TextView tv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ParentViewHolder holder;
		if (convertView == null) {
			holder = new ParentViewHolder();
			convertView = inflater.inflate(R.layout.group, parent, false);
			holder.tv = (TextView) convertView.findViewById(R.id.repDate);
			convertView.setTag(holder);
		} else {
			holder = (ParentViewHolder) convertView.getTag();
		}
		// 设置报告日期（yyyyMMdd 转为 yyyy-MM-dd）
		final JSONObject jsonObject = (JSONObject) getGroup(groupPosition);
		if (jsonObject != null) {
			final String repDate = JsonUtil.getStr(jsonObject, "repDate");
			if (!TextUtils.isEmpty(repDate)) {
				// Needs a repDate of at least eight characters, since substring(6, 8) would
				// otherwise throw; characters 0-3, 4-5 and 6-7 are joined with hyphens, so
				// "abcdefgh" becomes "abcd-ef-gh".
				holder.tv.setText(new StringBuilder(repDate.substring(0, 4))
						.append("-").append(repDate.substring(4, 6))
						.append("-").append(repDate.substring(6, 8)).toString());
			}
		}
		return convertView;
	}

	private class SubViewHolder {
		private TextView repTitle;

	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		SubViewHolder holder;
		if (convertView == null) {
			holder = new SubViewHolder();
			convertView = inflater.inflate(R.layout.child_check, parent, false);
			holder.repTitle = (TextView) convertView
					.findViewById(R.id.tv_check_title);
			convertView.setTag(holder);
		} else {
			holder = (SubViewHolder) convertView.getTag();
		}
		// 设置子数据
		final JSONObject jsonObject = (JSONObject) getChild(groupPosition,
				childPosition);
		if (jsonObject != null) {
			// Each child row shows only the "specimen" field of its sublist entry.
			holder.repTitle.setText(JsonUtil.getStr(jsonObject, "specimen"));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
