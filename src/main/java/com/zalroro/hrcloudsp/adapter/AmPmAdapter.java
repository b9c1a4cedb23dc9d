/*
 * Renders a three-row weekly schedule grid: position 0 is a header of day labels, position 1 the
 * morning row and position 2 the afternoon row. Each row is a map from keys like "1_3"
 * (row_column) to SchemeInfo entries for eight day columns. Morning and afternoon cells get a
 * status label and color from getImgSign and, where a SchemeInfo exists, an OneItemClick listener.
 * A tap copies the slot's fields into SaveDataGlobal and, for bookable slots, opens either the
 * login screen or one of two booking screens, chosen by the hospital's timeSharingType. The
 * Context given to the constructor must be an Activity, since taps cast it to start screens.
 */
package com.zalroro.hrcloudsp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroro.hrcloudsp.activity.medicalwisdom.ChooseClinicPeriodActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.ConfirmMyOrderActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.DaysAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.data.SchemeInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Rows come from the inherited data list. Each entry must be a HashMap<String, Object> keyed by
 * "row_column" strings, since getView casts it unchecked and builds the keys from its own
 * position.
 */
public class AmPmAdapter extends RCAdapter {

    private ViewPager vp_viewpager = null;
    private ArrayList<SchemeInfo> schemeList;


    /**
     * Shared by showToast and cancelToast so that one Toast instance is reused rather than a new
     * one queued for each message.
     */
    protected Toast mToast;

    /**
     * Passed to LoginActivity as the fromWhere extra when a bookable slot is tapped without a
     * saved token or psnId.
     */
    private String fromWhere;

    public AmPmAdapter(Context context, String fromWhere) {
        super(context);
        this.fromWhere = fromWhere;
    }

    @Override
    public int getCount() {
        // A null data list gives zero rows. getView fills only positions 0 to 2, and any further
        // row is inflated with no text set.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parentView) {
        // The unchecked cast assumes every data entry is a HashMap<String, Object>; any other type
        // throws ClassCastException here.
        final HashMap<String, Object> item_map = (HashMap<String, Object>) getItem(pos);
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        // A new row is inflated on every call and the recycled view is ignored, so texts, colors
        // and click listeners never carry over from another position.
        view = inflater.inflate(R.layout.ampmadapter_item, parentView, false);

        TextView tv_column1 = (TextView) view.findViewById(R.id.resource_item_content1);
        TextView tv_column2 = (TextView) view.findViewById(R.id.resource_item_content2);
        TextView tv_column3 = (TextView) view.findViewById(R.id.resource_item_content3);
        TextView tv_column4 = (TextView) view.findViewById(R.id.resource_item_content4);
        TextView tv_column5 = (TextView) view.findViewById(R.id.resource_item_content5);
        TextView tv_column6 = (TextView) view.findViewById(R.id.resource_item_content6);
        TextView tv_column7 = (TextView) view.findViewById(R.id.resource_item_content7);
        TextView tv_column8 = (TextView) view.findViewById(R.id.resource_item_content8);
        TextView tv_column9 = (TextView) view.findViewById(R.id.resource_item_content9);
        // Stays empty unless the header row finds a usable date, which is why each later header
        // column also checks strs.size() > 0.
        ArrayList<String> strs = new ArrayList<String>();
        // Header row: the date of the SchemeInfo at key "0_1" is passed to
        // DaysAction.getSomeDaysOnly(temp, 7). The entries of the returned list label columns 2 to
        // 9 in order, with column n taking entry n - 2.
        if (pos == 0) {
            Object obj2 = item_map.get(pos + "_" + 1);
            if (obj2 != null && obj2 instanceof SchemeInfo) {
                final String temp = ((SchemeInfo) obj2).getResDate();
                // A date shorter than eight characters is skipped, leaving strs empty and every
                // header label unset.
                if (!TextUtils.isEmpty(temp) && temp.length() >= 8) {
                    strs = DaysAction.getSomeDaysOnly(temp, 7);
                }
                if (strs.size() > 0) {
                    String t = strs.get(0);
                    if (!TextUtils.isEmpty(t)) {
                        // Every occurrence of the label's first two characters is replaced with 今天
                        // (today); for a label "ab01" this gives "今天01". The label needs at least
                        // two characters for substring to succeed.
                        tv_column2.setText(t.replace(t.substring(0, 2), "今天"));
                    }
                }
            }
            Object obj3 = item_map.get(pos + "_" + 2);
            // Columns 3 to 9 are labeled only when their own key holds a SchemeInfo and strs is
            // non-empty. A column with no slot keeps whatever text the layout gives it.
            if (obj3 != null && obj3 instanceof SchemeInfo && strs.size() > 0) {
                String t = strs.get(1);
                if (!TextUtils.isEmpty(t)) {
                    tv_column3.setText(t);
                }
            }
            Object obj4 = item_map.get(pos + "_" + 3);
            if (obj4 != null && obj4 instanceof SchemeInfo && strs.size() > 0) {
                String t = strs.get(2);
                if (!TextUtils.isEmpty(t)) {
                    tv_column4.setText(t);
                }
            }
            Object obj5 = item_map.get(pos + "_" + 4);
            if (obj5 != null && obj5 instanceof SchemeInfo && strs.size() > 0) {
                String t = strs.get(3);
                if (!TextUtils.isEmpty(t)) {
                    tv_column5.setText(t);
                }
            }
            Object obj6 = item_map.get(pos + "_" + 5);
            if (obj6 != null && obj6 instanceof SchemeInfo && strs.size() > 0) {
                String t = strs.get(4);
                if (!TextUtils.isEmpty(t)) {
                    tv_column6.setText(t);
                }
            }
            Object obj7 = item_map.get(pos + "_" + 6);
            if (obj7 != null && obj7 instanceof SchemeInfo && strs.size() > 0) {
                String t = strs.get(5);
                if (!TextUtils.isEmpty(t)) {
                    tv_column7.setText(t);
                }
            }
            Object obj8 = item_map.get(pos + "_" + 7);
            if (obj8 != null && obj8 instanceof SchemeInfo && strs.size() > 0) {
                String t = strs.get(6);
                if (!TextUtils.isEmpty(t)) {
                    tv_column8.setText(t);
                }
            }
            Object obj9 = item_map.get(pos + "_" + 8);
            if (obj9 != null && obj9 instanceof SchemeInfo && strs.size() > 0) {
                String t = strs.get(7);
                if (!TextUtils.isEmpty(t)) {
                    tv_column9.setText(t);
                }
            }


        } else if (1 == pos) {

            // Morning row: column 1 shows 上午 (morning). Each column whose key, from "1_1" to
            // "1_8", holds a SchemeInfo gets its status styling and a click handler bound to that
            // same key.
            tv_column1.setText("上午");
            Object obj2 = item_map.get(pos + "_" + 1);
            if (obj2 != null && obj2 instanceof SchemeInfo) {
                getImgSign(tv_column2, ((SchemeInfo) obj2).getImg());
                // The listener keeps the key and the row map rather than the SchemeInfo itself,
                // and looks the slot up again when tapped.
                tv_column2.setOnClickListener(new OneItemClick(pos + "_" + 1, item_map));
            }
            Object obj3 = item_map.get(pos + "_" + 2);
            if (obj3 != null && obj3 instanceof SchemeInfo) {
                getImgSign(tv_column3, ((SchemeInfo) obj3).getImg());
                tv_column3.setOnClickListener(new OneItemClick(pos + "_" + 2, item_map));
            }
            Object obj4 = item_map.get(pos + "_" + 3);
            if (obj4 != null && obj4 instanceof SchemeInfo) {
                getImgSign(tv_column4, ((SchemeInfo) obj4).getImg());
                tv_column4.setOnClickListener(new OneItemClick(pos + "_" + 3, item_map));
            }
            Object obj5 = item_map.get(pos + "_" + 4);
            if (obj5 != null && obj5 instanceof SchemeInfo) {
                getImgSign(tv_column5, ((SchemeInfo) obj5).getImg());
                tv_column5.setOnClickListener(new OneItemClick(pos + "_" + 4, item_map));
            }
            Object obj6 = item_map.get(pos + "_" + 5);
            if (obj6 != null && obj6 instanceof SchemeInfo) {
                getImgSign(tv_column6, ((SchemeInfo) obj6).getImg());
                tv_column6.setOnClickListener(new OneItemClick(pos + "_" + 5, item_map));
            }
            Object obj7 = item_map.get(pos + "_" + 6);
            if (obj7 != null && obj7 instanceof SchemeInfo) {
                getImgSign(tv_column7, ((SchemeInfo) obj7).getImg());
                tv_column7.setOnClickListener(new OneItemClick(pos + "_" + 6, item_map));
            }
            Object obj8 = item_map.get(pos + "_" + 7);
            if (obj8 != null && obj8 instanceof SchemeInfo) {
                getImgSign(tv_column8, ((SchemeInfo) obj8).getImg());
                tv_column8.setOnClickListener(new OneItemClick(pos + "_" + 7, item_map));
            }
            Object obj9 = item_map.get(pos + "_" + 8);
            if (obj9 != null && obj9 instanceof SchemeInfo) {
                getImgSign(tv_column9, ((SchemeInfo) obj9).getImg());
                tv_column9.setOnClickListener(new OneItemClick(pos + "_" + 8, item_map));
            }

        } else if (2 == pos) {

            // Afternoon row: the same per-column handling as the morning row, with 下午 (afternoon)
            // in column 1 and keys "2_1" to "2_8".
            tv_column1.setText("下午");
            Object obj2 = item_map.get(pos + "_" + 1);
            if (obj2 != null && obj2 instanceof SchemeInfo) {
                getImgSign(tv_column2, ((SchemeInfo) obj2).getImg());
                tv_column2.setOnClickListener(new OneItemClick(pos + "_" + 1, item_map));
            }
            Object obj3 = item_map.get(pos + "_" + 2);
            if (obj3 != null && obj3 instanceof SchemeInfo) {
                getImgSign(tv_column3, ((SchemeInfo) obj3).getImg());
                tv_column3.setOnClickListener(new OneItemClick(pos + "_" + 2, item_map));
            }
            Object obj4 = item_map.get(pos + "_" + 3);
            if (obj4 != null && obj4 instanceof SchemeInfo) {
                getImgSign(tv_column4, ((SchemeInfo) obj4).getImg());
                tv_column4.setOnClickListener(new OneItemClick(pos + "_" + 3, item_map));
            }
            Object obj5 = item_map.get(pos + "_" + 4);
            if (obj5 != null && obj5 instanceof SchemeInfo) {
                getImgSign(tv_column5, ((SchemeInfo) obj5).getImg());
                tv_column5.setOnClickListener(new OneItemClick(pos + "_" + 4, item_map));
            }
            Object obj6 = item_map.get(pos + "_" + 5);
            if (obj6 != null && obj6 instanceof SchemeInfo) {
                getImgSign(tv_column6, ((SchemeInfo) obj6).getImg());
                tv_column6.setOnClickListener(new OneItemClick(pos + "_" + 5, item_map));
            }
            Object obj7 = item_map.get(pos + "_" + 6);
            if (obj7 != null && obj7 instanceof SchemeInfo) {
                getImgSign(tv_column7, ((SchemeInfo) obj7).getImg());
                tv_column7.setOnClickListener(new OneItemClick(pos + "_" + 6, item_map));
            }
            Object obj8 = item_map.get(pos + "_" + 7);
            if (obj8 != null && obj8 instanceof SchemeInfo) {
                getImgSign(tv_column8, ((SchemeInfo) obj8).getImg());
                tv_column8.setOnClickListener(new OneItemClick(pos + "_" + 7, item_map));
            }
            Object obj9 = item_map.get(pos + "_" + 8);
            if (obj9 != null && obj9 instanceof SchemeInfo) {
                getImgSign(tv_column9, ((SchemeInfo) obj9).getImg());
                tv_column9.setOnClickListener(new OneItemClick(pos + "_" + 8, item_map));
            }

        }
        return view;
    }

    /**
     * Handles a tap on one morning or afternoon cell, identified by its "row_column" key in the
     * row map captured when the row was built.
     */
    private class OneItemClick implements View.OnClickListener {
        private final String pos;
        private final HashMap<String, Object> map;

        public OneItemClick(String pos, HashMap<String, Object> map) {
            this.pos = pos;
            this.map = map;
        }

        @Override
        public void onClick(View view) {
            Object obj = map.get(pos);
            if (obj != null && obj instanceof SchemeInfo) {
                SchemeInfo s = (SchemeInfo) obj;
                // These six fields are written to SaveDataGlobal for every tapped cell, before the
                // status check, so tapping even a full or stopped slot overwrites the previously
                // saved selection.
                SaveDataGlobal.putString("regFee", s.getRegFee());
                SaveDataGlobal.putString("resDate", s.getResDate());
                SaveDataGlobal.putString("resTimeSign", s.getResTimeSign());
                SaveDataGlobal.putString("schemeId", s.getSchemeId());
                SaveDataGlobal.putString("fee", s.getFee());
                SaveDataGlobal.putString("categor", s.getCategor());

                // Only status "0" (shown as 挂号) leads to another screen. A tap on any other status
                // ends after the fields above are saved.
                if ("0".equals(s.getImg())) {

                    // An empty token or psnId sends the user to LoginActivity and finishes the
                    // current Activity, so the schedule screen is removed from the back stack.
                    if (TextUtils.isEmpty(SaveDataGlobal.getString("token", null)) || StringUtil.isEmpty(SaveDataGlobal.getString("psnId", null))) {
                        SaveDataGlobal.putString("0000", "00011");
                        Intent i = new Intent(mContext, LoginActivity.class);
                        i.putExtra("fromWhere", fromWhere);
                        ((Activity) mContext).startActivity(i);
                        ((Activity) mContext).finish();
                    } else {

                        // The hospital record is looked up by the saved hosId. If that record is
                        // missing, or its timeSharingType is empty, the tap starts no screen.
                        JSONObject hosData = RamDataGrobal.getHospitalInfo(SaveDataGlobal.getString("hosId", null));
                        if (hosData != null) {

                            String timeSharingType = JsonUtil.getStr(hosData, "timeSharingType");

                            if (StringUtil.isNotEmpty(timeSharingType)) {
                                // timeSharingType "1" opens ConfirmMyOrderActivity directly, and
                                // any other non-empty value opens ChooseClinicPeriodActivity. Both
                                // use request code 6, so the calling Activity's onActivityResult
                                // gets either result under that code.
                                if (timeSharingType.equals("1")) {
                                    LogUtil.e("不支持的排班信息");
                                    Intent intent = new Intent(mContext, ConfirmMyOrderActivity.class);
                                    ((Activity) mContext).startActivityForResult(intent, 6);
                                } else {
                                    Intent intent = new Intent(mContext, ChooseClinicPeriodActivity.class);
                                    ((Activity) mContext).startActivityForResult(intent, 6);
                                }
                            }
                        }

                    }
                }

            }

        }
    }

    /**
     * Maps a slot status code to a label and background, always with white text: "0" 挂号
     * (register), "1" 停诊 (clinic stopped), "2" 已满 (full), "3" 预约 (appointment).
     */
    public void getImgSign(TextView tv, String imgSign) {
        tv.setTextColor(mContext.getResources().getColor(R.color.white));
        if ("0".equals(imgSign)) {
            tv.setText("挂号");
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.is_regist));
        } else if ("2".equals(imgSign)) {
            tv.setText("已满");
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.is_full));
        } else if ("1".equals(imgSign)) {
            tv.setText("停诊");
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.is_stop));
        } else if ("3".equals(imgSign)) {
            tv.setText("预约");
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.list_text_small_color));
        } else {
            // Any other code, including null, clears the label and makes the background
            // transparent, so an unknown status shows as an empty cell.
            tv.setText("");
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    public void setSchemeList(ArrayList<SchemeInfo> schemeList) {
        this.schemeList = schemeList;
    }

    public void setVp_viewpager(ViewPager vp_viewpager) {
        this.vp_viewpager = vp_viewpager;
    }


    /**
     * Reusing the single Toast replaces the text of one already showing instead of stacking
     * messages. The first call creates it from mContext.
     */
    protected void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }


    /**
     * Does nothing when showToast has never been called.
     */
    protected void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

}
