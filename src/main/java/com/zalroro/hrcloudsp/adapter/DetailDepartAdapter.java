/*
 * Shows a list of departments held in a JSON array, one white text_item row per entry, labelled
 * with the entry's "deptName" field. setJsonArray swaps the data, and getCount follows the array's
 * length, with no array counting as zero rows. A recycled row is kept only when its tag, the
 * array's JSON text plus the position, matches the current one, so rows are rebuilt whenever the
 * data changes.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailDepartAdapter  extends RCAdapter{
	private JSONArray jsonArray;

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public DetailDepartAdapter(Context context) {
		super(context);
		
	}

	@Override
	public int getCount() {
		return jsonArray!=null ? jsonArray.length() : 0;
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
		// A recycled row is kept only if it was built for the same data and position
		if(null != view){
			String tag = (String)view.getTag();
			// Example: array text [{...}] at position 0 gives the tag [{...}]0. A row bound to an
			// older array fails this test even at the same position.
			if((new StringBuilder(String.valueOf(jsonArray.toString()))).append(pos).toString().equals(tag)){
				bCreate = false;
			}
		}
		if(bCreate && jsonArray != null && jsonArray.length() > 0 ){
			JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, pos);
			// If the entry at pos is not a JSON object, no row is built and the incoming view is
			// passed back as is.
			if(departJsonObj != null){
				view = LayoutInflater.from(parentView.getContext())
						.inflate(R.layout.text_item, parentView, false);
				view.setBackgroundResource(R.color.white);
				String deptName = JsonUtil.getStr(departJsonObj, "deptName");
				// With an empty name the text view keeps its layout default.
				if(!TextUtils.isEmpty(deptName)){
					TextView textView = (TextView)(view.findViewById(R.id.text_name));
					textView.setText(deptName);
				}
				view.setTag((new StringBuilder(String.valueOf(jsonArray.toString()))).append(pos).toString());
			}
		}
			
		return view;
	}

}
