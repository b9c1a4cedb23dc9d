/*
 * Shows department rows, each with a name and a floor, from a JSONArray handed in through
 * setJsonArray. getCount is 0 until an array is set. getView tags each row with the array's JSON
 * text followed by its position, so a recycled view is kept only when it was built for the same
 * array content and the same position.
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

public class SepcialDetailDepartAdapter extends RCAdapter {

    /**
     * Source of all rows; it stays null until setJsonArray is called, and getCount then reports 0.
     */
    private JSONArray jsonArray;

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public SepcialDetailDepartAdapter(Context context) {
        super(context);
    }



    @Override
    public int getCount() {
        return jsonArray != null ? jsonArray.length() : 0;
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
        boolean isCreate = true;
        if (view != null) {
            String tag = (String) view.getTag();
            // Example: for pos 2 the expected tag is the array's text followed by "2"; a view
            // built for another position, or for an array whose content has changed, fails the
            // compare and is inflated again.
            isCreate = !(jsonArray.toString() + pos).equals(tag);
        }
        if (isCreate) {
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject obj = JsonUtil.convertJsonObj(jsonArray, pos);
                if (obj != null) {
                    LayoutInflater inflater = LayoutInflater.from(parentView
                            .getContext());
                    view = inflater.inflate(R.layout.special_doctor_dep_item,
                            parentView, false);
                    // The background is set on every new row, so each row gets the
                    // settings_mid_sel2 drawable regardless of the layout's default.
                    view.setBackgroundResource(R.drawable.settings_mid_sel2);
                    String deptname = JsonUtil.getStr(obj, "deptName");
                    String address = JsonUtil.getStr(obj,
                            "floor");

                    if (!TextUtils.isEmpty(deptname)) {
                        ((TextView) view.findViewById(R.id.text_name))
                                .setText(deptname);
                    }
                    // An empty floor hides the address line; since every build inflates a fresh
                    // view, a row that had an address never leaves it GONE for another row.
                    if (!TextUtils.isEmpty(address)) {
                        ((TextView) view.findViewById(R.id.text_address))
                                .setText(address);
                    } else {
                        ((TextView) view.findViewById(R.id.text_address))
                                .setVisibility(View.GONE);
                    }
                    // The tag string has to be built exactly as in the compare above, or reuse
                    // will never match.
                    view.setTag(jsonArray.toString() + pos);
                }
            }
        }
        return view;
    }

}
