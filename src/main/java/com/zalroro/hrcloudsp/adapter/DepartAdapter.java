/*
 * Lists department names from the "dataList" array of RamDataGrobal.getDepartListInfo(getCusDir())
 * and marks the row at currentPos as selected. Rows are tagged with their position. A supplied
 * view with the same position is kept, and any other request inflates a fresh text_item layout.
 * Selection styling runs after that on every call, so changing currentPos restyles even rows that
 * were not rebuilt.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartAdapter extends RCAdapter {
	/**
	 * Null means no selection: getView then leaves the background set during binding and the check
	 * image as the layout has it.
	 */
	private Integer currentPos;

	/**
	 * Takes effect on the next getView call for each row.
	 */
	public void setCurrentPos(Integer currentPos) {
		this.currentPos = currentPos;
	}

	public DepartAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		final JSONArray jsonArray = JsonUtil.convertJsonArry(
				RamDataGrobal.getDepartListInfo(getCusDir()), "dataList");
		return (jsonArray != null ? jsonArray.length() : 0);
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
	public View getView(int pos, View view, ViewGroup parentView) {
		boolean bCreate = true;

		// tag 中保存的位置与当前位置相同时复用，否则重新创建
		if (view != null) {
			// The cast unboxes the Integer tag written at the end of a bind, so a supplied view
			// must carry one.
			int iPos = (Integer) view.getTag();
			if (iPos == pos) {
				bCreate = false;
			}
		}

		if (bCreate) {
			final JSONArray jsonArray = JsonUtil.convertJsonArry(
					RamDataGrobal.getDepartListInfo(getCusDir()), "dataList");
			if (jsonArray != null && jsonArray.length() > 0) {
				final JSONObject departJsonObj = JsonUtil.convertJsonObj(
						jsonArray, pos);
				if (departJsonObj != null) {
					final LayoutInflater inflater = LayoutInflater
							.from(parentView.getContext());
					view = inflater.inflate(R.layout.text_item, parentView,
							false);

					RelativeLayout rl_list_bg = (RelativeLayout) view
							.findViewById(R.id.rl_list_bg);
					rl_list_bg
							.setBackgroundResource(R.drawable.listview_selector2);

					String deptName = JsonUtil.getStr(departJsonObj, "deptName");
					if (!TextUtils.isEmpty(deptName)) {
						TextView text_name = (TextView) view
								.findViewById(R.id.text_name);
						text_name.setText(deptName);
					}
					view.setTag(pos);
				}
			}
		}

		RelativeLayout rl_list_bg = (RelativeLayout) view
				.findViewById(R.id.rl_list_bg);
		ImageView img_selected = (ImageView) view
				.findViewById(R.id.img_selected);

		if (currentPos != null) {
			// Comparing an Integer with an int unboxes currentPos, so values are compared, not
			// references. The selected row gets listview_selector_false and a visible check image.
			if (currentPos == pos) {
				rl_list_bg
						.setBackgroundResource(R.drawable.listview_selector_false);
				img_selected.setVisibility(View.VISIBLE);
			} else {
				rl_list_bg
						.setBackgroundResource(R.drawable.listview_selector2);
				img_selected.setVisibility(View.GONE);
			}
		}

		return view;
	}

}
