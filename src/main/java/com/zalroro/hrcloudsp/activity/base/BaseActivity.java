/*
 * Base activity that the app's pages extend. onCreate caches the inflater and the application
 * object; the remaining methods wire the shared title bar, show alert, login and profile dialogs
 * and toasts, and map one schedule JSON item to a ScheduleInfo2. The home banner runs from
 * getHeadView, which binds imgData to galleryFlow and draws one dot per image, to a background
 * thread that every perWaitTime posts to autoGalleryHandler while isCanwork is true and no finger
 * is down. The loop only runs while isCanwork is true, so it must be true before getHeadView is
 * called, and onPause clears it, which ends the thread.
 */
package com.zalroro.hrcloudsp.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.PersonalInformationMaintenanceActivity;
import com.zalroro.hrcloudsp.adapter.ImgAdapter;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.data.ScheduleInfo2;
import com.zalroro.hrcloudsp.view.CustomDialog;
import com.zalroro.hrcloudsp.view.GalleryFlow;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 所有页面的基类：标题栏、提示框、Toast、登录状态、首页广告图
 */
public class BaseActivity extends Activity {

	protected TextView tv_titlebar;
	protected Button iv_backtitle;
	protected Button btn_more;
	protected LayoutInflater mInflater;
	protected RCApplication rcApplication;
	/**
	 * One Toast reused by showToast, so rapid messages replace each other's text instead of
	 * queueing one after another.
	 */
	protected Toast mToast;
	// 首页广告图
	protected ArrayList<String> imgData = new ArrayList<String>();
	protected GalleryFlow galleryFlow;
	protected ImageView[] imageViews;
	/**
	 * When false, no dots are built, imageViews stays null and the selection listener skips
	 * highlighting.
	 */
	protected boolean hasDots = true;
	/**
	 * Loop condition of the banner thread; it is checked both before and after each sleep.
	 */
	protected boolean isCanwork = false;
	/**
	 * True while a finger is down or moving on the gallery; the auto-advance is skipped during
	 * that time.
	 */
	private boolean isTouch = false;
	/**
	 * Set while a banner thread is alive, so calling getHeadView again does not start a second
	 * thread.
	 */
	private boolean isRolling = false;
	/**
	 * Delay in milliseconds between automatic banner steps.
	 */
	private final int perWaitTime = 15000;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread, where galleryFlow may be touched; each message sends it a right-key press to step
	 * the banner.
	 */
	private final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message message) {
			if (galleryFlow != null) {
				galleryFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses use mInflater and rcApplication, so they must call super.onCreate before
		// anything that needs them.
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		rcApplication = (RCApplication) getApplication();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the banner thread, though only after its current sleep ends, up to perWaitTime
		// later.
		isCanwork = false;
	}

	/**
	 * Looks the views up in the current layout, so call it after setContentView; a missing title
	 * or back view is skipped, and the back button simply finishes this page.
	 */
	public void setTitle(String title) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		if (tv_titlebar != null) {
			tv_titlebar.setText(title);
		}
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		if (iv_backtitle != null) {
			iv_backtitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Logged in means a non-empty psnId is stored in SaveDataGlobal.
	 */
	public boolean isLogin() {
		return StringUtil.isNotEmpty(SaveDataGlobal.getString("psnId", null));
	}

	public void alertMyDialog(String message) {
		// Showing a dialog on a finishing activity can fail with a window token error, so the
		// message is dropped instead.
		if (isFinishing()) {
			return;
		}
		// Inside a parent activity the dialog is attached to the parent's window.
		new AlertDialog.Builder(getParent() != null ? getParent() : this)
				.setTitle(R.string.hint).setMessage(message)
				.setPositiveButton(R.string.dialog_ok, null).show();
	}

	/**
	 * Opens LoginActivity without finishing this page, so returning from login lands back here.
	 */
	public void dialogLogin(String message) {
		new com.zalroro.hrcloudsp.view.AlertDialog(this).builder()
				.setMsg(message).setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(BaseActivity.this, LoginActivity.class));
					}
				}).show();
	}

	public void InfomationDialog(String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("请先完善个人信息！");
		builder.setMessage(message);
		// One listener serves both buttons and tells them apart by which; both dismiss the dialog,
		// only the positive one opens the profile page with fromWhere "order" and finishes this
		// page.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Intent intent = new Intent(BaseActivity.this,
							PersonalInformationMaintenanceActivity.class);
					intent.putExtra("fromWhere", "order");
					startActivity(intent);
					finish();
				}
			}
		};
		builder.setPositiveButton("立即填写", listener);
		builder.setNegativeButton("以后再说", listener);
		builder.create().show();
	}

	protected void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	protected void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	public void toastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * String.valueOf turns a null message into "null", so LogUtil always receives a non-null
	 * string.
	 */
	public void logError(String msg) {
		LogUtil.e(String.valueOf(msg));
	}

	/**
	 * Can be called from any thread because the change is posted with runOnUiThread; a null view
	 * is ignored.
	 */
	public void setViewGoneBySynchronization(final View v) {
		if (v != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					v.setVisibility(View.GONE);
				}
			});
		}
	}

	public void setViewVisiableBySynchronization(final View v) {
		if (v != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					v.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 首页广告图：imgData 中的图片地址放入 galleryFlow，并生成圆点、自动翻页
	 */
	protected void getHeadView(int defaultResId) {
		// Call after setContentView and after filling imgData; with no galleryFlow in the layout
		// or an empty list nothing is built and no thread starts.
		galleryFlow = (GalleryFlow) findViewById(R.id.galleryFlow);
		if (galleryFlow == null || imgData.isEmpty()) {
			return;
		}
		final int size = imgData.size();
		final ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		if (hasDots && group != null) {
			// Old dots are removed first so repeat calls do not stack them; dot 0 starts focused
			// to match the first image.
			group.removeAllViews();
			imageViews = new ImageView[size];
			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(this);
				// Layout params are in pixels, so each dot is 12 by 12 px regardless of screen
				// density.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(12, 12));
				imageView.setPadding(5, 0, 5, 0);
				imageView.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused
						: R.drawable.page_indicator);
				imageViews[i] = imageView;
				group.addView(imageView);
			}
		}
		// 广告图经图片线程下载后显示在本页
		AsyncThreadGetImage.set(this);
		ImgAdapter adapter = new ImgAdapter(this, imgData, defaultResId);
		galleryFlow.setAdapter(adapter);
		// Starting far from 0 leaves room to scroll left on the near-endless adapter; with 3
		// images it selects 300, and 300 % 3 is 0, so the first image shows.
		galleryFlow.setSelection(size * 100);
		galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Skips highlighting when no dots were built or the dot array belongs to a
				// different image count.
				if (imageViews == null || imageViews.length != size) {
					return;
				}
				for (int i = 0; i < size; i++) {
					// Positions wrap by size; with 3 images, position 301 focuses dot 1.
					imageViews[i].setBackgroundResource(i == position % size ? R.drawable.page_indicator_focused
							: R.drawable.page_indicator);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		galleryFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// UP or CANCEL clears isTouch; returning false leaves the touch to the gallery.
				isTouch = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
				return false;
			}
		});
		if (!isRolling) {
			isRolling = true;
			new Thread() {
				@Override
				public void run() {
					while (isCanwork) {
						try {
							Thread.sleep(perWaitTime);
							// isCanwork is checked again because onPause may have run during the
							// sleep; a touched banner waits for the next round.
							if (isCanwork && !isTouch) {
								autoGalleryHandler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
						}
					}
					// Cleared when the loop ends so a later getHeadView can start a fresh thread.
					isRolling = false;
				}
			}.start();
		}
	}

	/**
	 * 科室排班列表中的一条医生排班；days 为排班日期的星期（0 为周一）
	 */
	protected ScheduleInfo2 getScheduleInfo(JSONObject obj) {
		// Copies the doctor and schedule fields from one item and derives days from schDate.
		ScheduleInfo2 info = new ScheduleInfo2();
		info.setDocName(JsonUtil.getStr(obj, "docName"));
		info.setTitle(JsonUtil.getStr(obj, "docTitle"));
		info.setDocid(JsonUtil.getStr(obj, "docId"));
		info.setDocGood(JsonUtil.getStr(obj, "docGood"));
		info.setCategor(JsonUtil.getStr(obj, "categor"));
		info.setDeptid(JsonUtil.getStr(obj, "deptId"));
		info.setDeptname(JsonUtil.getStr(obj, "deptName"));
		info.setDocPhoto(JsonUtil.getStr(obj, "docPhoto"));
		info.setSchid(JsonUtil.getStr(obj, "schId"));
		info.setNumremain(JsonUtil.getStr(obj, "numRemain"));
		info.setSchstate(JsonUtil.getStr(obj, "schState"));
		String days = "";
		// A missing or non-yyyyMMdd schDate throws during parsing, and days stays an empty string.
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyyMMdd").parse(JsonUtil.getStr(obj, "schDate")));
			// DAY_OF_WEEK is 1 for Sunday to 7 for Saturday; Monday gives (2 + 5) % 7 = 0 and
			// Sunday gives (1 + 5) % 7 = 6.
			days = String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		} catch (Exception e) {
		}
		info.setDays(days);
		return info;
	}
}
