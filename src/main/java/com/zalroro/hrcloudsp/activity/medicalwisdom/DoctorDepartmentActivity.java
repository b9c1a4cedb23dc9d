/*
 * Menu screen for the department doctors section: it sets the title and handles taps on the back
 * button and on two rows through one onClick. Back returns to HomepageActivityGrid with
 * RCApplication.loadHomePage set, then closes this screen. The introduction row opens
 * DoctorIntroduceActivity. The scheduling row only shows a "not yet available" dialog.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;

public class DoctorDepartmentActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout l1;
    private Button btnback;
    private TextView headtittle;
    private RelativeLayout r1, r2;  //相对布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_department);
        initView();
    }

    /**
     * The back button and title are looked up inside the head_title frame, not in the whole
     * layout.
     */
    private void initView() {
        l1 = (FrameLayout) findViewById(R.id.head_title);
        btnback = (Button) l1.findViewById(R.id.iv_backtitle);
        headtittle = (TextView) l1.findViewById(R.id.tv_titlebar);
        r1 = (RelativeLayout) findViewById(R.id.doctorintroduce);
        r2 = (RelativeLayout) findViewById(R.id.doctorScheduling);

        headtittle.setText("科室医生");

        //监听该按钮并实现其动作
        btnback.setOnClickListener(this);
        r1.setOnClickListener(this);
        r2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_backtitle) {

            startActivity(new Intent(DoctorDepartmentActivity.this, HomepageActivityGrid.class));
            RCApplication.loadHomePage = true;

            this.finish();


        } else if (v.getId() == R.id.doctorintroduce) {

            startActivity(new Intent(DoctorDepartmentActivity.this, DoctorIntroduceActivity.class));

        } else if (v.getId() == R.id.doctorScheduling) {
            // Scheduling does not navigate anywhere; tapping it only shows the message.
            alertMyDialog("暂未开通");

        }

    }
}
