/*
 * Shows a patient's details, passed in as Intent extras, as read-only text under a title bar whose
 * back and save buttons both close the screen. onCreate loads the layout, binds the title bar,
 * then fills the fields; sex is not passed in but worked out from the ID number.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.IdentityCard;

public class UpdateRelaPersonActivity extends BaseActivity {
	private TextView cardNumber,cardtype;
	private TextView name, idcard, phone, sex;
	private Button btn_save;
	/**
	 * Overrides the base title setup with this screen's own bar: a "保存" button next to the back
	 * button, and both buttons simply call finish.
	 */
	@Override
	public void setTitle(String title) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setText("保存");
		setViewGoneBySynchronization(btn_more);
		tv_titlebar.setText(title);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setTitle and initView, since both look up their views with
		// findViewById and would get null otherwise.
		setContentView(R.layout.update_rela_person);
		setTitle("就诊人信息");
		initView();
	}

	private void initView() {
		// Each extra is shown exactly as received, with no masking or checks; the card number
		// arrives under the key "usercardnum".
		String username=getIntent().getStringExtra("username");
		String useridcard=getIntent().getStringExtra("useridcard");
		String userphone=getIntent().getStringExtra("userphone");
		String usercardtype=getIntent().getStringExtra("usercardtype");
		String usercardnumber=getIntent().getStringExtra("usercardnum");
		name = (TextView)findViewById(R.id.username);
		idcard=(TextView) findViewById(R.id.tv_idcard);
		phone=(TextView)findViewById(R.id.tv_phonenumber);
		cardtype=(TextView)findViewById(R.id.cardstype);
		cardNumber = (TextView)findViewById(R.id.cardnumber);
		sex = (TextView)findViewById(R.id.sex);
		name.setText(username);
		idcard.setText(useridcard);
		phone.setText(userphone);
		cardtype.setText(usercardtype);
		cardNumber.setText(usercardnumber);
		
		String sexs = null;
		// Only a getSex result of "2" shows 女; any other value shows 男.
		if(IdentityCard.getSex(useridcard).equals("2")){
			sexs ="女";
		}else {
			sexs="男";
		}
		sex.setText(sexs);
		
	}

}
