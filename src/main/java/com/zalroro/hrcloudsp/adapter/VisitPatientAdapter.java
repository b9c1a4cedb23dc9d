/*
 * Lists visit cards from the "data" array of the visit card list that RamDataGrobal holds for the
 * directory from getCusDir(). getCount and getView read that list again on every call. Each row
 * shows the patient's name, card number, masked ID number, masked phone number and relation. Each
 * row is tagged with the directory followed by the item's JSON text, so getView can tell when a
 * recycled view must be built again.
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
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitPatientAdapter extends RCAdapter {


    public VisitPatientAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Counts the "data" array of the visit card list in the directory from getCusDir(); a
        // missing array gives 0 rows.
        JSONArray diagArray = JsonUtil.convertJsonArry(RamDataGrobal
                .getVisitCardList(getCusDir()), "data");
        return diagArray != null ? diagArray.length() : 0;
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
        // Read afresh on every call so that rows and count come from the same current list.
        JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getVisitCardList(getCusDir()), "data");
        boolean isCreate = true;
        if (view != null) {
            String tag = (String) view.getTag();
            // The tag joins the directory from getCusDir() and the row's item, so rows built for
            // another directory or item (after a delete a position holds the next) are built again.
            isCreate = !(getCusDir() + JsonUtil.convertJsonObj(jsonArray, pos)).equals(tag);
        }
        // With no list or no object at pos, the incoming view is returned unchanged.
        if (isCreate) {
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject hospitalObj = JsonUtil.convertJsonObj(jsonArray, pos);
                if (hospitalObj != null) {
                    LayoutInflater inflater = LayoutInflater.from(parentView
                            .getContext());
                    view = inflater.inflate(R.layout.visit_patient_item,
                            parentView, false);
                    String patientName = JsonUtil.getStr(hospitalObj, "patientName");
                    String patientCard = JsonUtil.getStr(hospitalObj, "patientCard");
                    String patientPhone = JsonUtil.getStr(hospitalObj, "patientPhone");
                    String patientJzkh = JsonUtil.getStr(hospitalObj, "patientJzkh");
                    String relation = JsonUtil.getStr(hospitalObj, "relation");

                    if (!TextUtils.isEmpty(patientJzkh)) {
                        ((TextView) view.findViewById(R.id.visit_patient_jzkh))
                                .setText("就诊卡号：" + patientJzkh);
                    }
                    // Only values longer than 17 characters are masked and shown: the first 6 are
                    // kept, 8 asterisks replace indices 6 to 13, and the rest is kept, so
                    // "110101199001011234" becomes "110101********1234" at the same length;
                    // shorter values leave the field unset.
                    if (!TextUtils.isEmpty(patientCard) && patientCard.length() > 17) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(patientCard.substring(0, 6));
                        stringBuilder.append("********");
                        stringBuilder.append(patientCard.substring(14, patientCard.length()));
                        if (!TextUtils.isEmpty(patientCard)) {
                            ((TextView) view.findViewById(R.id.visit_patient_card))
                                    .setText("身份证号：" + stringBuilder);
                        }
                    }
                    // Numbers of 11 or more characters keep their first 3 and everything from
                    // index 7, with 4 asterisks between, so "13812345678" becomes "138****5678";
                    // shorter numbers leave the field unset.
                    if (!TextUtils.isEmpty(patientPhone) && patientPhone.length() > 10) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(patientPhone.substring(0, 3));
                        stringBuilder.append("****");
                        stringBuilder.append(patientPhone.substring(7, patientPhone.length()));
                        if (!TextUtils.isEmpty(patientPhone)) {
                            ((TextView) view.findViewById(R.id.visit_patient_phone))
                                    .setText("手机号码：" + stringBuilder);
                        }
                    }
                    if (!TextUtils.isEmpty(patientName)) {
                        ((TextView) view.findViewById(R.id.visit_patient_name))
                                .setText(patientName);
                    }
                    // This check tests patientName rather than relation, so whenever a name is
                    // present the label is written, followed by relation even when relation is
                    // empty.
                    if (!TextUtils.isEmpty(patientName)) {
                        ((TextView) view.findViewById(R.id.visit_patient_relation))
                                .setText("与患者关系：" + relation);
                    }
                    // The tag must be built exactly as in the reuse check above, directory text
                    // followed by the item's JSON text, or no recycled view would ever match.
                    view.setTag(getCusDir() + hospitalObj);
                }

            }
        }
        return view;
    }

}
