/*
 * Fills a list with doctor rows taken from the "list" array of the search result JSON that
 * RamDataGrobal.getSearchSpecialDoc() returns. getCount and getView both read that shared object
 * again on every call, so the rows follow whatever search result is stored there when the list is
 * refreshed. Each row is inflated from special_doctor_item, shows photo, name, title and
 * specialty, and keeps a DoctorBean with the doctor's ids as its tag.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.DoctorBean;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特色专科医生搜索适配器
 */
public class SearchSpecialDoctorAdapter extends RCAdapter {

    public SearchSpecialDoctorAdapter(Context context) {
        super(context);
    }



    @Override
    public int getCount() {
        // A result without a "list" array counts as zero rows, so getView is not called for it.
        JSONArray diagArray = JsonUtil.convertJsonArry(RamDataGrobal
                .getSearchSpecialDoc(), "list");
        return diagArray != null ? diagArray.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; callers that need a doctor read the DoctorBean from the
        // row's tag instead.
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
            // A recycled view is rebuilt only when its tag holds a DoctorBean; a view whose tag is
            // null skips the build and is returned as it came in.
            DoctorBean doctorInfo = (DoctorBean) view.getTag();
            isCreate = doctorInfo != null;
        }
        if (isCreate) {
            JSONObject jsonObj = RamDataGrobal.getSearchSpecialDoc();
            JSONArray doctorArray = JsonUtil
                    .convertJsonArry(jsonObj, "list");
            // When the array is empty or has no object at pos, nothing is inflated and the
            // incoming view is returned unchanged.
            if (doctorArray != null && doctorArray.length() > 0) {
                JSONObject doctorObj = JsonUtil.convertJsonObj(doctorArray,
                        pos);
                if (doctorObj != null) {
                    DoctorBean doctorInfo = new DoctorBean();
                    LayoutInflater inflater = LayoutInflater.from(parentView
                            .getContext());
                    view = inflater.inflate(R.layout.special_doctor_item,
                            parentView, false);
                    ImageView doc_img_iv = (ImageView) view
                            .findViewById(R.id.doctor_img);

                    String docName = JsonUtil.getStr(doctorObj, "docName");
                    String docPhoto = JsonUtil.getStr(doctorObj, "docPhoto");
                    // The JSON keys "hosId", "docId" and "goodat" are stored in the bean under the
                    // setter names below, so renaming a key here changes what later readers of the
                    // tag get.
                    String pltHosId = JsonUtil.getStr(doctorObj, "hosId");
                    String pltDocId = JsonUtil.getStr(doctorObj, "docId");
                    String goodAt = JsonUtil.getStr(doctorObj, "goodat");
                    String deptName = JsonUtil.getStr(doctorObj, "deptName");
                    String docTitleName = JsonUtil.getStr(doctorObj, "docTitleName");
                    doctorInfo.setHosId(pltHosId);
                    doctorInfo.setDocId(pltDocId);
                    doctorInfo.setGoodAt(goodAt);
                    doctorInfo.setDocname(docName);
                    doctorInfo.setDocPhoto(docPhoto);
                    doctorInfo.setDeptName(deptName);

                    // The photo is loaded with the download directory and iv_doctor_img as extra
                    // arguments.
                    SetImageGrobal.setImage(doc_img_iv, docPhoto,
                            RamDataGrobal.getDownloadDir(),
                            R.drawable.iv_doctor_img);
                    ((TextView) view.findViewById(R.id.doctor_name))
                            .setText(docName);
                    // Empty title or specialty leaves the text the layout already holds;
                    // docTitleName is shown but not stored in the bean.
                    if (!TextUtils.isEmpty(docTitleName)) {
                        ((TextView) view.findViewById(R.id.special_doctor_grade))
                                .setText(docTitleName);
                    }
                    if (!TextUtils.isEmpty(goodAt)) {
                        ((TextView) view.findViewById(R.id.tv_doctor_special_content))
                                .setText(goodAt);
                    }

                    // The tag is set last, so a row is tagged only after all of its fields have
                    // been written.
                    view.setTag(doctorInfo);
                }
            }
        }
        return view;
    }

}
