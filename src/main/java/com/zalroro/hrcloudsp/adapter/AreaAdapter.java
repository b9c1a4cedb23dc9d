/*
 * Lists the division names from the "list" array of the department info that RamDataGrobal holds
 * for getCusDir(), one row per array entry, and highlights the row whose index equals currentPos.
 * getCount and getView both re-read that array on every call, so the rows follow whatever the
 * store holds at that moment. setCurrentPos changes only the highlight, which appears when rows
 * are next drawn.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaAdapter extends RCAdapter {

    /**
     * When null, no selection styling is applied at all, and rows keep the selector background set
     * when they were inflated.
     */
    private Integer currentPos;

    public void setCurrentPos(Integer currentPos) {
        this.currentPos = currentPos;
    }

    public AreaAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getDepartListInfo(getCusDir()), "list");
        return jsonArray != null ? jsonArray.length() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Rows are not backed by item objects; getView reads the JSON array directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        // A recycled view is kept only when its Integer tag equals this position. The cast assumes
        // every view passed back was tagged by this method.
        boolean bCreate = true;
        if (view != null) {
            int iPos = (Integer) view.getTag();
            if (iPos == pos)
                bCreate = false;
        }
        if (bCreate) {
            LayoutInflater inflater = null;
            JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getDepartListInfo(getCusDir()), "list");
            if (jsonArray != null) {
                LogUtil.e(jsonArray.toString());
            }
            // When the array is empty or the entry at pos is missing, no row is inflated, and the
            // incoming view, possibly null or built for another position, is returned as it is.
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, pos);
                if (departJsonObj != null) {
                    inflater = LayoutInflater.from(parentView.getContext());
                    view = inflater.inflate(R.layout.area_text_item, parentView, false);

                    RelativeLayout rl_list_bg = (RelativeLayout) view.findViewById(R.id.rl_list_bg);

                    rl_list_bg.setBackgroundResource(R.drawable.area_listview_selector);
                    String deptName = JsonUtil.getStr(departJsonObj, "divisionName");
                    if (!TextUtils.isEmpty(deptName)) {
                        TextView txtView = (TextView) view.findViewById(R.id.text_name);
                        txtView.setText(deptName);
                    }
                    view.setTag(Integer.valueOf(pos));
                }
            }
        }

        if (view != null) {

            RelativeLayout rl_list_bg = (RelativeLayout) view.findViewById(R.id.rl_list_bg);
            ImageView img_selected = (ImageView) view.findViewById(R.id.img_selected);
            TextView txt_name = (TextView) view.findViewById(R.id.text_name);

            // Runs for reused and new views alike, so a change of currentPos restyles a kept row
            // without reinflating it. For example, with currentPos 2, row 2 gets white text, the
            // select background and a visible img_selected, and every other row gets gray text and
            // a hidden image.
            if (currentPos != null) {
                if (currentPos == pos) {
                    rl_list_bg.setBackgroundResource(R.drawable.area_listview_select_false);
                    txt_name.setTextColor(Color.WHITE);
                    img_selected.setVisibility(View.VISIBLE);
                } else {
                    txt_name.setTextColor(Color.GRAY);
                    rl_list_bg.setBackgroundResource(R.drawable.area_listview_selector);
                    img_selected.setVisibility(View.GONE);
                }
            }

        }
        return view;
    }
}
