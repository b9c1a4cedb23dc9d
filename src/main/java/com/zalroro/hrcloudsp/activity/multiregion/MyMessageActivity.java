/*
 * Shows the message screen with a four-item bottom menu and asks for confirmation before leaving
 * the app on Back. onCreate loads the layout, hides the back button through the base class, then
 * wires the menu in initBottom. There, the home item chooses between two home screens and closes
 * this one, while the health and mine items open their screens on top of it. Pressing Back opens a
 * dialog whose shared listener either just closes the dialog or wipes cached and saved session
 * data and ends the process.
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

public class MyMessageActivity  extends BaseActivity
{	
	private String turnFrom;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_layout);
		setTitle("我的消息");
		
		iv_backtitle = (Button)findViewById(R.id.iv_backtitle);
		setViewGoneBySynchronization( iv_backtitle);
		initBottom();
	}
	
	/*　加载底部菜单 */
	private void initBottom() 
	{
		LinearLayout smartMedical = (LinearLayout)this.findViewById(R.id.linear0);
		LinearLayout message = (LinearLayout)this.findViewById(R.id.linear1);
		LinearLayout my_health = (LinearLayout)this.findViewById(R.id.linear2);
		LinearLayout mine = (LinearLayout)this.findViewById(R.id.linear3);
		ImageView iv = (ImageView) this.findViewById(R.id.imageView1);
		// Highlights the message tab's icon, since this screen is the message tab.
		iv.setImageResource(R.drawable.message_click);
		smartMedical.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String type = SaveDataGlobal.getString("type", null);
				Intent intent = new Intent();
				// A non-empty turnFrom decides the target by itself, and the saved type is then
				// ignored.
				if(StringUtil.isNotEmpty(turnFrom))
				{
					if("single".equals(turnFrom))
					{
						RCApplication.loadHomePage = true;
						intent.setClass(MyMessageActivity.this, HomepageActivityGrid.class);
					}
					else if("area".equals(turnFrom))
					{
						intent.setClass(MyMessageActivity.this, AreaHomepageActivity.class);
					}
				}
				else
				{
					// With no turnFrom, the saved type decides: any non-empty type other than "3"
					// (for example "1") goes to the grid home page with the home-page reload flag
					// set, while "3" or a missing type goes to the area home page.
					if(StringUtil.isNotEmpty(type)&&(!type.equals("3")))
					{
						RCApplication.loadHomePage = true;
						intent.setClass(MyMessageActivity.this, HomepageActivityGrid.class);
					}
					else
					{
						intent.setClass(MyMessageActivity.this, AreaHomepageActivity.class);
					}
				}
				MyMessageActivity.this.startActivity(intent);
				// Only the home item finishes this screen; the mine and health items push on top,
				// so Back from them returns here.
				MyMessageActivity.this.finish();
			}
		});
		mine.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(MyMessageActivity.this, MyServiceActivity.class);
				MyMessageActivity.this.startActivity(intent);
			}
		});
		my_health.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(MyMessageActivity.this, HealthManagerActivity.class);
				MyMessageActivity.this.startActivity(intent);
			}
		});
	}
	
	private DialogInterface.OnClickListener dialogButtonClickListener = new
			DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which)
			{
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				
				// The three writes come after clearCache, so any clearing it does cannot undo
				// them; exitTime is stored as the current time in milliseconds, as a string.
				RamDataGrobal.clearJsonObj();
				SaveDataGlobal.clearCache();
				SaveDataGlobal.putBoolean("isFirst", false);
				SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));
				SaveDataGlobal.putString("token", null);
				
				// Finishes this screen and every activity tracked by AppManager, then ends the
				// process with System.exit(0).
				MyMessageActivity.this.finish();
				AppManager.getAppManager().finishAllActivity();
				System.exit(0);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Only the first Back event shows the dialog and is consumed; repeats from a held key
			// and all other keys go to the base class.
			if (event.getRepeatCount() == 0)
			{
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.hint);
				builder.setMessage(R.string.close_app_comfirm);
				builder.setPositiveButton(R.string.dialog_ok, dialogButtonClickListener);
				builder.setNegativeButton(R.string.dialog_cancel, dialogButtonClickListener);
				builder.create().show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
