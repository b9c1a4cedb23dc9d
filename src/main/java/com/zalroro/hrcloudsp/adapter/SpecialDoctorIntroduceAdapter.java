/*
 * Lists a department's doctors from the "docList" array of the cached doctor-list JSON that
 * RamDataGrobal keeps under a file name built from the saved hosId and deptid. Each row shows
 * photo, name, title and a shortened specialty text. The row's doctor_memo view carries a
 * DoctorBean as its tag, and ClickListener reads it back on a tap to open
 * SpecialDoctorInfoActivity with the doctor's ids. The row itself is tagged with its position,
 * which getView uses to decide reuse.
 */
package com.zalroro.hrcloudsp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.DoctorBean;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SpecialDoctorInfoActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特色专科列表适配器
 *
 */

public class SpecialDoctorIntroduceAdapter extends RCAdapter {
    /**
     * Built once when the adapter is created, so later changes to the saved hosId or deptid do not
     * reach this adapter; with hosId "12" and deptid "5" it reads "introduceh12d5.dat", and a
     * missing value is joined in as the text "null".
     */
    private final String comStr = "introduceh" + SaveDataGlobal.getString("hosId", null) +"d" + SaveDataGlobal.getString("deptid", null) + ".dat";


    public SpecialDoctorIntroduceAdapter(Context context) {
        super(context);
    }


    @Override
    public int getCount() {
        // Reads the cache on every call, so the count follows the stored list; a missing "docList"
        // gives 0 rows.
        JSONArray diagArray = JsonUtil.convertJsonArry(RamDataGrobal.getDoctorListInfo(comStr),
                "docList");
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
        boolean isCreate = true;
        if (view != null) {
            // The row tag holds the position set at the end of getView; a recycled view built for
            // another position is inflated again.
            int createdPos = (Integer) view.getTag();
            isCreate = createdPos != pos;
        }
        if (isCreate) {
            JSONObject jsonObj = RamDataGrobal.getDoctorListInfo(comStr);
            JSONArray deptArray = JsonUtil.convertJsonArry(jsonObj,
                    "docList");
            // An empty list or a missing object at pos leaves the incoming view untouched.
            if (deptArray != null && deptArray.length() > 0) {
                JSONObject deptObj = JsonUtil.convertJsonObj(deptArray, pos);
                if (deptObj != null) {
                    DoctorBean doctorInfo = new DoctorBean();
                    LayoutInflater inflater = LayoutInflater.from(parentView
                            .getContext());
                    view = inflater.inflate(R.layout.special_doctor_item,
                            parentView, false);
                    ImageView doc_img_iv = (ImageView) view.findViewById(R.id.doctor_img);
                    View doctor_memo = view.findViewById(R.id.doctor_memo);
                    TextView tv_doctor_special_content = (TextView) view.findViewById(R.id.tv_doctor_special_content);
                    String docName = JsonUtil.getStr(deptObj, "docName");
                    String docphoto = JsonUtil.getStr(deptObj, "docPhoto");
                    String doctitle = JsonUtil.getStr(deptObj, "docTitle");
                    String pltHosId = JsonUtil.getStr(deptObj, "hosId");

                    String deptId = JsonUtil.getStr(deptObj, "deptId");
                    String goodat = JsonUtil.getStr(deptObj, "goodat");
                    String docId = JsonUtil.getStr(deptObj, "docId");
                    if(!TextUtils.isEmpty(goodat)){
                        // Specialty text of 15 or more characters is cut to its first 15 followed
                        // by "..."; a 20-character text shows 15 characters plus "...", and one of
                        // exactly 15 characters also gets "..." appended.
                        if(goodat.length()>=15){
                            tv_doctor_special_content.setText(goodat.substring(0,15)+"...");
                        }else {
                            tv_doctor_special_content.setText(goodat);
                        }
                    }

                    doctorInfo.setDocname(docName);
                    doctorInfo.setDocPhoto(docphoto);
                    doctorInfo.setHosId(pltHosId);
                    doctorInfo.setDeptId(deptId);
                    doctorInfo.setDocId(docId);
                    // The bean goes on doctor_memo rather than on the row, because the row's tag
                    // is taken by the position; the click handler reads it from there.
                    doctor_memo.setTag(doctorInfo);


                    SetImageGrobal.setImage(doc_img_iv, docphoto,
                            RamDataGrobal.getDownloadDir(),
                            R.drawable.iv_doctor_img);
                    String hospitalId = SaveDataGlobal.getString("hosId", null);
                    if(hospitalId!=null && !"".equals(docphoto)){
                        SetImageGrobal.setImage(doc_img_iv, docphoto,
                                RamDataGrobal.getDownloadDir(),
                                R.drawable.iv_doctor_img);
                    }
                    ((TextView) view.findViewById(R.id.doctor_name))
                            .setText(docName);
                    if (!TextUtils.isEmpty(doctitle)) {
                        ((TextView) view.findViewById(R.id.special_doctor_grade))
                                .setText(doctitle);
                    }
                    // Only the doctor_memo area reacts to taps; each built row gets its own
                    // listener instance.
                    doctor_memo.setOnClickListener(new ClickListener());
                    // The position is boxed to an Integer here, which the reuse check unboxes.
                    view.setTag(pos);
                }
            }
        }
        return view;
    }

    /**
     * Opens the doctor detail screen for the tapped row using the DoctorBean on the clicked view;
     * a view without a bean does nothing.
     */
    private class ClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            DoctorBean doctorInfo = (DoctorBean) v.getTag();
            if (doctorInfo != null) {
                // The adapter's context must be an Activity, because it is cast to Activity to
                // start the screen for a result.
                Intent intent = new Intent(mContext, SpecialDoctorInfoActivity.class);
                // The extra keys mix cases ("docid", "docName", "hosid"), and a reader using other
                // spellings gets no value.
                intent.putExtra("docid",doctorInfo.getDocId());
                intent.putExtra("docphoto",doctorInfo.getDocPhoto());
                intent.putExtra("docName",doctorInfo.getDocname());

                intent.putExtra("hosid",doctorInfo.getHosId());
                intent.putExtra("deptid",doctorInfo.getDeptId());
                // The doctor's name and id are also saved globally before the launch, so code
                // running after the new screen opens can read them from SaveDataGlobal.
                SaveDataGlobal.putString("doctorname",doctorInfo.getDocname());
                SaveDataGlobal.putString("docId",doctorInfo.getDocId());
                ((Activity)mContext).startActivityForResult(intent,25);
            }
        }
    }
}
