/*
 * Shows lab result rows from the "list" array of the "checklistnewinfo" report JSON in
 * RamDataGrobal, each with a numbered item name, a value, a reference range, a unit and a high or
 * low marker. Every row is tagged with its position. A supplied view whose tag equals the
 * requested position is returned untouched. Any other request inflates a new check_report_item
 * layout rather than rebinding the old one.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckReportAdapter extends RCAdapter {
	/**
	 * Resolves an Html img source given as a decimal drawable resource id; a non-numeric source
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// 当定义TextView时设置Html.fromHtml(text, imgGetter,
			// null),这个方法就会调用
			int id = Integer.parseInt(source);
			Drawable d = mContext.getResources().getDrawable(id);

			// 这一步必须要做,否则不会显示.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;

		}
	};

	public CheckReportAdapter(Context context) {
		super(context);

	}

	@Override
	public int getCount() {
		final JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getReportInfo("checklistnewinfo"), "list");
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

		if (view != null) {
			// Views handed back must carry the Integer tag set at the end of a bind, because this
			// cast unboxes it.
			int iPos = (Integer) view.getTag();
			if (iPos == pos) {
				bCreate = false;
			}
		}

		if (bCreate) {
			JSONObject jSONObject = RamDataGrobal.getReportInfo("checklistnewinfo");
			final JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "list");
			if (jsonArray != null && jsonArray.length() > 0) {
				final JSONObject reportJsonObj = JsonUtil.convertJsonObj(jsonArray, pos);
				if (reportJsonObj != null) {
					final LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
					view = inflater.inflate(R.layout.check_report_item, parentView, false);

					TextView project = (TextView) view.findViewById(R.id.iv_project);
					TextView result = (TextView) view.findViewById(R.id.iv_result);
					TextView refer = (TextView) view.findViewById(R.id.iv_refer);
					TextView unit = (TextView) view.findViewById(R.id.iv_unit);
					ImageView iv_report_flag = (ImageView) view.findViewById(R.id.iv_report_flag);
					final String itemName = JsonUtil.getStr(reportJsonObj, "itemName");
					String upperLimit = JsonUtil.getStr(reportJsonObj, "normalVal");
					String itemUnits = JsonUtil.getStr(reportJsonObj, "itemUnits");
					final String exceptionFlag = JsonUtil.getStr(reportJsonObj, "flag");

					final String itemResult = JsonUtil.getStr(reportJsonObj, "itemVal");
					// Numbering is one-based: position 0 with itemName "A" shows " 1、A".
					int order = pos + 1;
					project.setText(new StringBuilder(" ").append(order).append("、").append(itemName).toString());
					refer.setText(upperLimit);
					unit.setText(itemUnits);
					// String.valueOf turns a null value into the text "null"; the trailing space
					// pads the value.
					result.setText(new StringBuilder(String.valueOf(itemResult)).append(" ").toString());
					// Flag "1" shows the up icon and "2" the down icon. Any other flag keeps the
					// layout's default image, which holds because the row was just inflated.
					if ("1".equals(exceptionFlag)) {
						iv_report_flag.setImageResource(R.drawable.iv_up_img);

					} else if ("2".equals(exceptionFlag)) {
						iv_report_flag.setImageResource(R.drawable.iv_down_img);

					}

					view.setTag(pos);
				}
			}
		}

		return view;
	}

}
