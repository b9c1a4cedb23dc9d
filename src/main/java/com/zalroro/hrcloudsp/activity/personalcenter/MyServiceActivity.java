/*
 * Shows the personal-center screen with the user's name and avatar, sends taps on its rows to
 * other screens, and runs a bottom tab bar. On every resume while logged in, getUserInfo posts a
 * user-info request with a progress dialog. The oLsner listener parses the reply, stores the
 * profile and the first card through SaveDataGlobal, and refreshes the header. It also sets
 * turnFlag, which findUserInfo reads to choose the profile screen. Cancelling the dialog cancels
 * the request, and the back key asks whether to exit the whole app.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HomepageActivityGrid;
import com.zalroro.hrcloudsp.activity.multiregion.AreaHomepageActivity;
import com.zalroro.hrcloudsp.activity.multiregion.HealthManagerActivity;
import com.zalroro.hrcloudsp.activity.multiregion.MyMessageActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AppManager;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.IdentityCard;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我
public class MyServiceActivity extends BaseActivity implements View.OnClickListener {

	private TextView patient_name;
	private ImageView patient_img;
	private RelativeLayout img_mycollection, img_more,
			account_settings,related_person;
	private RelativeLayout img_go_userinfo, img_medicalinfomation;


	// 用户登录之后查询用户信息
	private static final int USER_INFO = 1;
	/**
	 * Set in onResume from the launching intent: "single" or "area" picks the home screen the
	 * first tab opens, and when it is empty the stored "type" decides instead.
	 */
	private String turnFrom;//首页跳转过来
	/**
	 * Shared by getUserInfo, which shows it, and by both listeners, which dismiss it.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	/**
	 * Becomes true only when a successful reply leaves a non-empty stored idcard. Until the first
	 * reply arrives it is false, so findUserInfo opens the maintenance screen.
	 */
	private boolean turnFlag=false;

	// 接收消息进行相应的处理
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(final String jsonStr, final int iCode) {
			final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == USER_INFO && jsonObj != null) {
				
				// A "code" of "0" means success. Any other code shows "messageOut", and only when
				// it is non-empty.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data=JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						String truename=JsonUtil.getStr(data, "name");
						String card=JsonUtil.getStr(data, "idCard");
						JsonUtil.getStr(data, "mobile");
						String picture=JsonUtil.getStr(data, "picture");
						String userAuthFlag=JsonUtil.getStr(data, "userAuthFlag");
						IdentityCard.getBirthDate(card);
						IdentityCard.getSex(card);
						SaveDataGlobal.putString("idcard", card);
						SaveDataGlobal.putString("name", truename);
						SaveDataGlobal.putString("picture", picture);
						SaveDataGlobal.putString("userAuthFlag", userAuthFlag);
						// Only the first cardList entry is stored. An absent or empty list leaves
						// whatever card values were stored before.
						JSONArray cardArray= JsonUtil.convertJsonArry(data, "cardList");
						if(cardArray!=null&&cardArray.length()>0){
							int len = cardArray.length();
							if (len > 0) {
								try {
									JSONObject obj = cardArray.getJSONObject(0);
									SaveDataGlobal.putString("cardId", JsonUtil.getStr(obj, "id"));
									SaveDataGlobal.putString("cardName", JsonUtil.getStr(obj, "cardTypeName"));
									SaveDataGlobal.putString("cardNumber", JsonUtil.getStr(obj, "cardNumber"));
									SaveDataGlobal.putString("cardType", JsonUtil.getStr(obj, "cardType"));
									 
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						// isSureInfo records whether this reply carried an id number; for example,
						// idCard "" stores false.
						if(StringUtil.isNotEmpty(card)){//非首次登录
                           SaveDataGlobal.putBoolean("isSureInfo", true);
						}else {
							SaveDataGlobal.putBoolean("isSureInfo", false);
						}
						// Reads back the idcard stored just above, so the header follows this
						// reply: with an id it shows the name and picture, and without one it
						// shows a prompt to complete the profile and the placeholder image.
						if (StringUtil.isNotEmpty(SaveDataGlobal.getString("idcard",""))) {
							String username=SaveDataGlobal.getString("name","");
							turnFlag=true;
							patient_name.setText(username);
							SetImageGrobal.setImage(patient_img,SaveDataGlobal.getString("picture", ""), RamDataGrobal.getDownloadDir(), R.drawable.placeholderimag);
						}else {
							turnFlag=false;
							patient_name.setText("你好！请先完善你的个人信息");
							SetImageGrobal.setImage(patient_img, "",RamDataGrobal.getDownloadDir(), R.drawable.placeholderimag);
						}
					}
				}  else {
					final String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (!TextUtils.isEmpty(message)) {
						alertMyDialog(message);
					}
				}
			}
			// Runs for every reply, including failure codes and other request codes, so the dialog
			// never stays open after a response.
			processObj.dismissDialog();
		}
	};

	// 取消回调函数
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the progress dialog also cancels the pending request, not just the
			// dialog.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_service);
		// Views are bound here before onResume, which writes to patient_name and patient_img.
		initView();
		initBottom();
		setTitle("我");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getIntent returns the intent that started the activity unless setIntent replaces it, so
		// this value is the same on every resume.
		turnFrom=getIntent().getStringExtra("turnFrom");
		// The request is repeated on every resume, so returning from the profile screens refreshes
		// the header.
		if (isLogin()) {
			getUserInfo();
		} else {
			patient_name.setText("您还未登录");
			SetImageGrobal.setImage(patient_img,"", RamDataGrobal.getDownloadDir(), R.drawable.placeholderimag);
		}
	}

	private void initView() {
		patient_img = (ImageView) findViewById(R.id.patient_img);
		patient_name = (TextView) findViewById(R.id.patient_name);
		img_go_userinfo = (RelativeLayout) findViewById(R.id.img_go_userinfo);
		img_medicalinfomation = (RelativeLayout) findViewById(R.id.img_medicalinfomation);
		img_mycollection = (RelativeLayout) findViewById(R.id.img_mycollection);
		img_more = (RelativeLayout) findViewById(R.id.img_more);
		account_settings = (RelativeLayout) findViewById(R.id.account_settings);
		related_person = (RelativeLayout) findViewById(R.id.related_person);
		
		iv_backtitle=(Button)findViewById(R.id.iv_backtitle);
		setViewGoneBySynchronization(iv_backtitle);

		img_go_userinfo.setOnClickListener(this);
		img_medicalinfomation.setOnClickListener(this);
		img_mycollection.setOnClickListener(this);
		img_more.setOnClickListener(this);
		patient_name.setOnClickListener(this);
		account_settings.setOnClickListener(this);
		related_person.setOnClickListener(this);
	}
	
	@Override
	public void setTitle(String title){
		tv_titlebar=(TextView)findViewById(R.id.tv_titlebar);
		iv_backtitle=(Button)findViewById(R.id.iv_backtitle);
		tv_titlebar.setText(title);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initBottom(){
		LinearLayout smartMedical=(LinearLayout)findViewById(R.id.linear0);
		LinearLayout message=(LinearLayout)findViewById(R.id.linear1);
		LinearLayout my_health=(LinearLayout)findViewById(R.id.linear2);
		LinearLayout layout=(LinearLayout)findViewById(R.id.linear3);
		ImageView img=(ImageView)findViewById(R.id.imageView3);
		img.setImageResource(R.drawable.person_center_clicked);
		smartMedical.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Examples: turnFrom "area" opens the area home; an empty turnFrom with type "1"
				// opens the grid home and sets loadHomePage; type "3" or no type opens the area
				// home.
				String type=SaveDataGlobal.getString("type", null);
				Intent intent=new Intent();
				if(StringUtil.isNotEmpty(turnFrom)){
					if("single".equals(turnFrom)){
						RCApplication.loadHomePage=true;
						intent.setClass(MyServiceActivity.this, HomepageActivityGrid.class);
					}else if("area".equals(turnFrom)){
						intent.setClass(MyServiceActivity.this, AreaHomepageActivity.class);
					}
				}else {
					if(StringUtil.isNotEmpty(type)&&!(type.equals("3"))){
						RCApplication.loadHomePage=true;
                        intent.setClass(MyServiceActivity.this, HomepageActivityGrid.class);
					}else {
						intent.setClass(MyServiceActivity.this, AreaHomepageActivity.class);
					}
				}
				startActivity(intent);
				// This screen is finished after the home tab opens it, while the health and
				// message tabs below open on top of it.
				finish();
			}
		});
		
		my_health.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MyServiceActivity.this, HealthManagerActivity.class);
				startActivity(intent);
			}
		});
		
		message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MyServiceActivity.this, MyMessageActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_go_userinfo:
			findUserInfo();
			break;
		case R.id.patient_name:
			findLogin();
			break;
		case R.id.img_medicalinfomation:
			findMedicalinfomation();
			break;
		case R.id.img_mycollection:
			findMycollection();
			break;
		case R.id.related_person:
			relatedPerson();
			break;
		case R.id.account_settings:
			findSettingAccount();
			break;
		case R.id.img_more:
			finMore();
			break;
		}

	}
	/**
	 * Opens the related-person list only when logged in; otherwise dialogLogin shows the
	 * not-logged-in prompt.
	 */
	public void relatedPerson() {
		if(isLogin()){
			Intent intent = new Intent(this, RelatedPersonActivity.class);
			startActivity(intent);
		}else {
			dialogLogin("您还未登录");
		}
	}
		/**
		 * Without a network connection only a toast is shown and no request is sent.
		 */
		public void getUserInfo() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));

		} else {

			final JSONObject paramJSON = new JSONObject();
			try {
				// The body carries sysCode and psnId from stored data, and the stored token goes
				// with the request. The reply reaches oLsner tagged USER_INFO.
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));

				processObj.showDialog(this, "信息查询...", cLsner);
				sockMngObj.startAsyncTask("100203", paramJSON.toString(),
						SaveDataGlobal.getString("token", ""), oLsner, USER_INFO);
			} catch (final JSONException ex) {
				alertMyDialog("信息查询失败");
			}
		}
	}

	/**
	 * When logged in, turnFlag picks UserInfoActivity for users with an id card and
	 * PersonalInformationMaintenanceActivity for the rest. When logged out, it goes to login.
	 */
	public void findUserInfo() {
		Intent i=new Intent();
		if(isLogin()){
			//个人资料界面的展示要根据是否是实名认证 如果有idcard则是实名了
			if(turnFlag){
				i.setClass(MyServiceActivity.this, UserInfoActivity.class);
			}else {
				i.setClass(MyServiceActivity.this, PersonalInformationMaintenanceActivity.class);
			}
		}else {
			i.setClass(MyServiceActivity.this, LoginActivity.class);
		}
		startActivity(i);
	}

	public void findMedicalinfomation() {
		// Shows a fixed no-data notice and opens nothing.
		alertMyDialog("暂无数据...");
	}

	public void findMycollection() {
		if (isLogin()) {
			Intent intent = new Intent(this, MyCollectActivity.class);
			startActivity(intent);
		} else {
			dialogLogin("您还未登录");
		}
	}


	public void finMore() {
		// Opens the More screen whether or not the user is logged in.
		Intent intent = new Intent(this, MoreInfoActivity.class);
		startActivity(intent);
	}

	public void findLogin() {
		// Only acts when logged out; tapping the name while logged in does nothing.
		if (!isLogin()) {
			SaveDataGlobal.putString("0000", "0001");
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * Like relatedPerson, a logged-out tap shows the login prompt instead of opening the screen.
	 */
	public void findSettingAccount() {
		if(isLogin()){
			startActivity(new Intent(this, AccountSettingsActivity.class));
		}else {
			dialogLogin("您还未登录");
		}
	}
	
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                // Confirming clears the in-memory JSON and the stored cache, then writes
                // "isFirst", the exit time and a null token. It finishes this and every tracked
                // activity, then ends the process.
                case DialogInterface.BUTTON_POSITIVE: // "确认"按钮退出程序
                    dialog.dismiss();
             
                    RamDataGrobal.clearJsonObj();
                    SaveDataGlobal.clearCache();
                    // These writes come after clearCache, so they are made once the cache has been
                    // cleared.
                    SaveDataGlobal.putBoolean("isFirst", false);
                    SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));
                    SaveDataGlobal.putString("token", null);
                    MyServiceActivity.this.finish();
                    AppManager.getAppManager().finishAllActivity();
                    System.exit(0);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }

        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 opens the dialog once, on the first press, not again for each repeat
        // while the key is held. Any pending request is cancelled before the dialog appears.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            sockMngObj.cancelAsyncTask();
            CustomDialog.Builder builder = new CustomDialog.Builder(this);

            builder.setTitle(R.string.hint);
            builder.setMessage(R.string.close_app_comfirm);
            builder.setPositiveButton(R.string.dialog_ok,
                                      dialogButtonClickListener);
            builder.setNegativeButton(R.string.dialog_cancel,
                                      dialogButtonClickListener);
            builder.create().show();

            // Returning true consumes the key, so the activity stays open until the user answers
            // the dialog.
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

}
