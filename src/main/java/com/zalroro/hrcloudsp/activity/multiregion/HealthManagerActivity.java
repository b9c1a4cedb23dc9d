/*
 * Shows the "my health" screen with the bottom tab bar and no back button in the title. Its own
 * tab is highlighted, and the messages and personal service tabs open their screens on top. The
 * home tab chooses between the single and the area home screen, then finishes this screen. Back
 * asks for confirmation and, on confirm, clears saved session data and ends the process, as
 * AreaHomepageActivity does.
 */
package com.zalroro.hrcloudsp.activity.multiregion;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HomepageActivityGrid;
import com.zalroro.hrcloudsp.activity.personalcenter.MyServiceActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AppManager;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.CustomDialog;

public class HealthManagerActivity extends BaseActivity{

	/**
	 * Home screen choice for the home tab, either "single" or "area"; when it is empty, the saved
	 * type decides instead.
	 */
	private String turnFrom;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_layout);
		 setTitle("我的健康");
		 // The title-bar back button is hidden on this screen.
		 iv_backtitle = (Button) this.findViewById(R.id.iv_backtitle);
		 setViewGoneBySynchronization(iv_backtitle);
		 initBottom();
	}
	
	private void initBottom(){
		LinearLayout smartMedical = (LinearLayout) findViewById(R.id.linear0);
		LinearLayout message = (LinearLayout) findViewById(R.id.linear1);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear2);
		LinearLayout loginLl = (LinearLayout) findViewById(R.id.linear3);

		// linear2 is this screen's own tab: its icon is switched to the clicked image and it gets
		// no listener.
		ImageView My_healthImg = (ImageView) findViewById(R.id.imageView2);
		My_healthImg.setImageResource(R.drawable.my_health_clicked2);
		
		smartMedical.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The choice is made in this order. turnFrom "single" goes to the grid home and
				// "area" to the area home. With no turnFrom, a saved type other than "3" goes to
				// the grid home, while "3" or no type goes to the area home. Both grid routes set
				// loadHomePage first.
				String type =  SaveDataGlobal.getString("type", null);
				Intent intent = new Intent();
				if(StringUtil.isNotEmpty(turnFrom)){
					if("single".equals(turnFrom)){
						RCApplication.loadHomePage=true;
						intent.setClass(HealthManagerActivity.this, HomepageActivityGrid.class);
					}else if("area".equals(turnFrom)){
						intent.setClass(HealthManagerActivity.this, AreaHomepageActivity.class);
					}
				}else if(StringUtil.isNotEmpty(type) && !type.equals("3")){
					RCApplication.loadHomePage=true;
					intent.setClass(HealthManagerActivity.this, HomepageActivityGrid.class);
				}else{
					intent.setClass(HealthManagerActivity.this, AreaHomepageActivity.class);
				}
				startActivity(intent);	
				// Finishing right after the start takes this screen off the back stack, so back
				// from the home screen does not return here.
				HealthManagerActivity.this.finish();
			}
		});
		loginLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The personal service and message tabs open on top without finishing this screen.
				intent.setClass(HealthManagerActivity.this, MyServiceActivity.class);
				startActivity(intent);
			}
		});
		message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HealthManagerActivity.this, MyMessageActivity.class);
				startActivity(intent);
			}
		});
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Works as in AreaHomepageActivity but without the version check: the first back press
		// shows the exit dialog and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.hint);
			builder.setMessage(R.string.close_app_comfirm);
			builder.setPositiveButton(R.string.dialog_ok, dialogButtonClickListener);
			builder.setNegativeButton(R.string.dialog_cancel, dialogButtonClickListener);
			builder.create().show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Same shutdown as the area home screen: clear memory and cache, write isFirst, the exit time
	 * and a null token, finish all activities, then exit the process.
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				RamDataGrobal.clearJsonObj();
				SaveDataGlobal.clearCache();
				SaveDataGlobal.putBoolean("isFirst", false);
				SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));	
				SaveDataGlobal.putString("token", null);
				HealthManagerActivity.this.finish();
				AppManager.getAppManager().finishAllActivity();
				System.exit(0);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};
	
}
