/*
 * Shows one doctor's details from a DoctorBean passed in. onCreate takes the bean out of the
 * intent before initView fills the photo, name, grade and introduction views from it. The back
 * button opens DoctorIntroduceActivity and finishes this screen.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.DoctorBean;
import com.zalroro.hrcloudsp.baoji.R;

public class DoctorIntroInfoActivity extends Activity {
    private FrameLayout l1;
    private Button btnback;
    private TextView headtittle;
    private TextView docname, docjob, doccontent;
    private ImageView docimg;
    private DoctorBean docInfo;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_intro_info);

        // Needs a "bundle" extra holding a serialized DoctorBean under "docinfo"; without the
        // bundle, getBundleExtra returns null and this line throws.
        docInfo = (DoctorBean) this.getIntent().getBundleExtra("bundle").getSerializable("docinfo");

        initView();
    }

    private void initView() {
        l1 = (FrameLayout) findViewById(R.id.main_top_lay);
        btnback = (Button) l1.findViewById(R.id.iv_backtitle);
        headtittle = (TextView) l1.findViewById(R.id.tv_titlebar);
        headtittle.setText("医生信息");

        docimg = (ImageView) findViewById(R.id.doctor_img);
        docname = (TextView) findViewById(R.id.doctor_name);
        docjob = (TextView) findViewById(R.id.doctor_grade);
        doccontent = (TextView) findViewById(R.id.tv_docintro);

        // docPhoto must hold a drawable resource id as decimal text; non-numeric text makes
        // Integer.parseInt throw.
        docimg.setImageResource(Integer.parseInt(docInfo.getDocPhoto()));
        docname.setText(docInfo.getDocname().toString());
        // hosLevel fills the grade line and docTitle fills the introduction text.
        docjob.setText(docInfo.getHosLevel());
        doccontent.setText(docInfo.getDocTitle());


        //监听该按钮并实现其动作
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(DoctorIntroInfoActivity.this, DoctorIntroduceActivity.class));
                DoctorIntroInfoActivity.this.finish();
            }
        });
    }
}
