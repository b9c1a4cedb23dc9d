/*
 * Shows the regional home screen: a banner gallery, a hospital and department picker, three
 * shortcut tiles and a bottom tab bar. onCreate builds the views once through initView. onResume
 * reloads the banner paths from RamDataGrobal and refreshes the hospital, area and department
 * labels from SaveDataGlobal, so choices made on other screens appear on return. Every clickable
 * view uses this activity as its listener, and onClick routes by view ID to a method that starts
 * the next screen, often after checking saved selections or login. Pressing back asks for
 * confirmation, then clears stored session data and ends the process.
 */
package com.zalroro.hrcloudsp.activity.multiregion;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.AreamReportActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.ChooseHospitalActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.IntelligenceTriageActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.MyRegistrationActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SearchHosAndDocActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SelectDepartmentActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.YuyueNoticeActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.MyServiceActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AppManager;
import com.zalroro.hrcloudsp.common.AsyncTaskManager;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.CustomDialog;
import com.zalroro.hrcloudsp.view.GalleryFlow;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class AreaHomepageActivity extends BaseActivity implements View.OnClickListener{
	private String areaName;

	/**
	 * Any pending task here is cancelled when back is pressed, just before the exit dialog opens.
	 */
	protected AsyncTaskManager sockMngObj = new AsyncTaskManager();
	private ImageView area_select_img,more_img,grid_image;
	private TextView  current_area_name;
	/**
	 * Delay in milliseconds that clickMine waits before opening the personal service screen.
	 */
	private static final long DELAY_TIME = 200;
	private final Handler layHandler = new Handler();
	private RelativeLayout choosehos_lay,seach_layout,keshichoose_layout;
	private TextView txt_choose_hos,tv_keshi,tv_titlebar;
	private Button register_but;
	/**
	 * 图片滑到某pos时
	 */
	protected AdapterView.OnItemSelectedListener imgOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
	
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			
			
			// With no dot views, or with dots turned off, there is nothing to highlight.
			if(imageViews == null || !hasDots){
				return;
			}
			// 设置底部dot原点的效果
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
				if ((position % imgData.size()) != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	/**
	 * 点击一条消息记录(图片)
	 */
	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			
			imgData.size();
		}
	};

	/**
	 * Advances the gallery by one item when it receives a message whose what is 0, by feeding the
	 * gallery a right D-pad key press.
	 */
	Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				galleryFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_homepage_grid);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isCanwork = true;
		// The list is rebuilt from scratch on each resume so banners do not pile up. Each entry of
		// the banner JSON's list array adds its attachmentPath.
		imgData.clear();
		JSONObject data = RamDataGrobal.getBanner();
		if(data!=null){
			JSONArray jsonArray  = JsonUtil.convertJsonArry(data, "list");
			if(jsonArray!=null && jsonArray.length()>0){
				for(int i=0; i<jsonArray.length(); i++){
					JSONObject itemJson = JsonUtil.convertJsonObj(jsonArray, i);
					imgData.add(JsonUtil.getStr(itemJson, "attachmentPath"));
				}
			}
		}
		getHeadView(R.drawable.index_default);
		// The static grid image is a fallback, shown only when no banner paths were loaded.
		if(imgData!=null && imgData.size()>0){
			grid_image.setVisibility(View.GONE);
		}else{
			grid_image.setVisibility(View.VISIBLE);
		}
		
		// Each lookup has a prompt text as its default, so a label shows the prompt when nothing
		// is saved. Otherwise it shows the choice last made on the hospital, area or department
		// screen.
		if(StringUtil.isNotEmpty(SaveDataGlobal.getString("hosName", "请选择医院"))){
			txt_choose_hos.setText(SaveDataGlobal.getString("hosName", "请选择医院"));
		}
		if(StringUtil.isNotEmpty(SaveDataGlobal.getString("currentArea", "全国"))){
			current_area_name.setText(SaveDataGlobal.getString("currentArea", "全国"));
		}
		if(StringUtil.isNotEmpty(SaveDataGlobal.getString("departName", "请选择科室"))){
			tv_keshi.setText(SaveDataGlobal.getString("departName", "请选择科室"));
		}
	}
	
	public void initView(){
		// Binds the views once from onCreate; onResume relies on these fields already being set.
		current_area_name = (TextView) this.findViewById(R.id.current_area_name);
		tv_titlebar=(TextView) this.findViewById(R.id.tv_titlebar);
		area_select_img = (ImageView) this.findViewById(R.id.area_select_img);
		more_img = (ImageView) this.findViewById(R.id.more_img);
		grid_image = (ImageView)this.findViewById(R.id.grid_image);
		galleryFlow = (GalleryFlow) findViewById(R.id.galleryFlow);
		choosehos_lay = (RelativeLayout) findViewById(R.id.choosehos_lay);
		seach_layout = (RelativeLayout) findViewById(R.id.seach_layout);
		keshichoose_layout = (RelativeLayout) findViewById(R.id.keshi);
		tv_keshi = (TextView) this.findViewById(R.id.tv_keshi);
		txt_choose_hos = (TextView) this.findViewById(R.id.txt_choose_hos);
		register_but = (Button) this.findViewById(R.id.register_but);
		
		// The three shortcut tiles share one layout, and initMainButton fills each with its own
		// icon and text.
		initMainButton(R.id.lay_wdgh);
		initMainButton(R.id.lay_wdbg);
		initMainButton(R.id.lay_zndz);
	
		initBottom();
		
		// The area selector is shown only when the saved flag equals "0". With any other value, or
		// none, both the area label and its arrow are hidden. When no area name is saved, the
		// whole-country string is shown instead.
		String showAreaFlag =  SaveDataGlobal.getString("showAreaFlag", null);
		if(StringUtil.isNotEmpty(showAreaFlag) && showAreaFlag.equals("0")){
			setViewVisiableBySynchronization(current_area_name);
			setViewVisiableBySynchronization(area_select_img);	
			areaName = SaveDataGlobal.getString("currentArea", null);
			if (StringUtil.isNotEmpty(areaName)) {
				current_area_name.setText(areaName);
			} else {
				current_area_name.setText(R.string.whole_country);
			}
		}else{
			setViewGoneBySynchronization(current_area_name);	
			setViewGoneBySynchronization(area_select_img);
		}
	    tv_titlebar.setText(SaveDataGlobal.getString("sysName", ""));
		
		// All these views share this activity as their listener, and onClick tells them apart by
		// ID.
		current_area_name.setOnClickListener(this);
		area_select_img.setOnClickListener(this);
		more_img.setOnClickListener(this);
		choosehos_lay.setOnClickListener(this);
		seach_layout.setOnClickListener(this);
		keshichoose_layout.setOnClickListener(this);
		register_but.setOnClickListener(this);
	}
	
	
	/**
	 * 底部栏按钮初始化：监听
	 */
	private void initBottom() {
		final LinearLayout layout = (LinearLayout) findViewById(R.id.linear0);
		LinearLayout message = (LinearLayout) findViewById(R.id.linear1);
		LinearLayout my_health = (LinearLayout) findViewById(R.id.linear2);
		LinearLayout loginLl = (LinearLayout) findViewById(R.id.linear3);

		// This screen's own tab (linear0) is marked by swapping its icon for the clicked image,
		// and it gets no listener.
		ImageView smartMedical = (ImageView) findViewById(R.id.imageView0);
		smartMedical.setImageResource(R.drawable.smart_medical_clicked);
		loginLl.setOnClickListener(this);
		message.setOnClickListener(this);
		my_health.setOnClickListener(this);
	}

	/**
	 * 初始化主页按钮：我的挂号、我的报告、智能导引
	 * 
	 * @param iId
	 */
	private void initMainButton(int iId) {
		LinearLayout ll = (LinearLayout) findViewById(iId);
		ImageView iv = (ImageView) ll.findViewById(R.id.homepage_item_img);
		TextView tv = (TextView) ll.findViewById(R.id.homepage_item_text);
		// An unknown ID keeps these defaults. Each of the three IDs passed from initView replaces
		// both the image and the text.
		int iImg = R.drawable.yygh_grid;
		int iText = R.string.wdbg_text;

		if (iId == R.id.lay_wdgh) {
			iImg = R.drawable.wdgh_grid;
			iText = R.string.wdgh_text;
		}  else if (iId == R.id.lay_wdbg) {
			iImg = R.drawable.wdbg_grid;
			iText = R.string.wdbg_text;
		} else if (iId == R.id.lay_zndz) {
			iImg = R.drawable.zndz_grid_img;
			iText = R.string.zndz_text;
		}
		iv.setImageResource(iImg);
		tv.setText(iText);
		// The tile is tagged with its own ID, and its clicks reach onClick, which dispatches on
		// that ID.
		ll.setTag(iId);
		ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's ID. The area label and its arrow both open the area
		// picker. IDs without a case fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.seach_layout:
			chooseSearch();
			break;
		case R.id.choosehos_lay:
			chooseHos();
			break;
		case R.id.keshi:
			ChooseKeshi();
			break;
		case R.id.register_but:
			clickRegister();
			break;
		case R.id.lay_zndz:
			// 点击智能导引
			clickZndz();
			break;
		case R.id.lay_wdgh:
			// 点击我的挂号
			 clickWdgh();
			break;
		case R.id.lay_wdbg:
			// 点击我的报告
			 clickwdbg();
			break;
		case R.id.current_area_name:
			//切换区域
			chooseCity();
			break;
		case R.id.area_select_img:
			//选择切换区域
			chooseCity();
			break;
		case R.id.more_img:
			//加号选择
			chooseMore();
			break;
		case R.id.linear1:
			// 点击消息
			clickSmartMedical();
			break;
		case R.id.linear3:
			// 点击我的
			clickMine();
			break;
		default:
			break;
		}
	}

	//选择科室
	public void ChooseKeshi(){
		Intent intent = new Intent(this,SelectDepartmentActivity.class);
		// Tags the department picker request with fromWhere "1".
		intent.putExtra("fromWhere", "1");
		startActivity(intent);
	}
	
	
	// 点击智能导引
	public void clickZndz() {
		Intent intent = new Intent(this, IntelligenceTriageActivity.class);
		intent.putExtra("index", "0");
		startActivity(intent);
	}

	// 点击我的挂号
	public void clickWdgh() {
		Intent i;
		// A logged-out user gets a prompt dialog and stays on this screen, whereas clickwdbg opens
		// the login screen instead.
		if (isLogin()) {
			i = new Intent(this, MyRegistrationActivity.class);
			startActivity(i);
		} else {
			alertMyDialog("请登录！");
		}
	}
	
	//点击预约挂号按钮
	public void clickRegister(){
			// Both IDs default to empty strings, so a missing selection is caught by the checks
			// below. The hospital is checked first, so when neither is chosen only the hospital
			// prompt appears.
			String hosId = SaveDataGlobal.getString("hosId", "");
			String deptId = SaveDataGlobal.getString("deptid", "");
			
			//判断是否选择过医院或者科室
			if(StringUtil.isEmpty(hosId)){
				alertMyDialog("请选择医院");
			}else if(StringUtil.isEmpty(deptId)){
				alertMyDialog("请选择科室");
			}else{
				// Puts 1 in the application-wide flag before the notice screen opens; chooseHos
				// puts 2 there instead, so the value reflects which of the two entries ran last.
				RCApplication.intentRegFlag = 1;
				Intent i = new Intent(this,YuyueNoticeActivity.class);
				i.putExtra("fromWhere", "area");
				startActivity(i);
			}
	}
	//点击上方切换城市
	public void chooseCity(){
		Intent i = new Intent(this, SelectAreaActivity.class);
		// Passes type 1 to the area picker as an int extra.
		i.putExtra("type", 1);
		startActivity(i);
	}
	//点击顶端圈选择更多
	public void chooseMore(){
		
	}
	//选择医院
	public void chooseHos(){
		RCApplication.intentRegFlag = 2;
		Intent i = new Intent(this,ChooseHospitalActivity.class);
		startActivity(i);
	}
	//选择搜索
	public void chooseSearch(){
		Intent i = new Intent(this,SearchHosAndDocActivity.class);
		// Opens the search screen with an empty query string.
		i.putExtra("str", "");
		startActivity(i);
	}
	
	// 点击智能就医
	
	public void clickSmartMedical() {
	}

	/**
	 * 点击我的
	 */
	public void clickMine() {
		// The launch is posted to the handler and runs DELAY_TIME (200 ms) later rather than at
		// once. It passes turnFrom "area" to the personal service screen.
		layHandler.postDelayed(new Runnable() {
			public void run() {
				Intent i = new Intent(AreaHomepageActivity.this, MyServiceActivity.class);
				i.putExtra("turnFrom", "area");
				AreaHomepageActivity.this.startActivity(i);
			}
		}, DELAY_TIME);
	}

	// 点击我的报告
	public void clickwdbg() {
		Intent intent;
		if (isLogin()) {
			intent = new Intent(this, AreamReportActivity.class);
		}else{
			intent = new Intent(this, LoginActivity.class);
			// Before redirecting to login, a fixed value is stored under a fixed key in saved
			// data.
			SaveDataGlobal.putString("0000", "10005");
		}
		AreaHomepageActivity.this.startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// When the versionFlag string resource is "1", the back key gets default handling and no
		// exit prompt.
		if("1".equals(this.getString(R.string.versionFlag))){
			return super.onKeyDown(keyCode, event);
		}else{
			// Only the first back press counts, not auto-repeats. It cancels pending socket tasks
			// and shows the exit confirmation, and returning true consumes the key so the activity
			// is not closed directly.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				sockMngObj.cancelAsyncTask();
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.hint);
				builder.setMessage(R.string.close_app_comfirm);
				builder.setPositiveButton(R.string.dialog_ok, dialogButtonClickListener);
				builder.setNegativeButton(R.string.dialog_cancel, dialogButtonClickListener);
				builder.create().show();
				flag = true;
			} else{
				flag = super.onKeyDown(keyCode, event);
			}
		}		
		return flag;
	}

	/**
	 * The positive choice first clears in-memory JSON and the saved cache. It then writes isFirst
	 * false, the exit time in epoch milliseconds and a null token; because these writes come after
	 * the clear, they are kept. All activities are finished before System.exit ends the process,
	 * so these writes are the last work done.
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
				AreaHomepageActivity.this.finish();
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
