/*
 * Shows the logged-in user's profile, the first stored visit card and an avatar, all read from
 * SaveDataGlobal. When no cardId is stored, initView requests the profile as transaction "100203",
 * and the reply in oLsner stores it and redraws through initdata. Tapping the avatar offers camera
 * or gallery, and both go through the system crop activity. The cropped bitmap is saved to a file,
 * shown, and uploaded base64-encoded as "100205". Both requests share one progress dialog and one
 * task manager, which cLsner and the back key cancel.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.IdentityCard;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息管理
 */
public class UserInfoActivity extends BaseActivity {

	private TextView username, idCardNum, sex, birthday, phone, tv_accoutn_type,
			tv_accoutn_num;
	private ImageView patient_img;
	private RelativeLayout choose_visitcard;
	/**
	 * Set only when the camera is launched, so gallery picks keep the previous value, or 0 if the
	 * camera was never used. It names the capture file, the cropped file and the uploaded
	 * fileName.
	 */
	private long time; // 当前系统时间
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	/**
	 * UPLOADIMG and INFO tag network replies for oLsner, while the PHOTO* codes tag activity
	 * results, so UPLOADIMG and PHOTOHRAPH can both be 1 without clashing.
	 */
	private static final int UPLOADIMG = 1;
	private static final int INFO = 2;
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public Dialog dialog;
	private TextView txt_submit;
	/**
	 * Starts at 1 and becomes 2 once onResume finds a stored picture; the profile reply draws the
	 * avatar only while it is still 1.
	 */
	private int showFlag=1;
	
	/**
	 * Path of the cropped JPEG; it stays "" until a crop is written successfully.
	 */
	String img_path="";

	@Override
	public void setTitle(String title) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		tv_titlebar.setText(title);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_layout);
		setTitle("个人信息");
		initView();

	}

	/* 就诊卡信息 */
	@Override
	protected void onResume() {
		// Runs after onCreate and again on return from the card list or the edit screen, so the
		// card fields and avatar reflect whatever those screens stored.
		super.onResume();
		tv_accoutn_type.setText(SaveDataGlobal.getString("cardName", ""));
		tv_accoutn_num.setText(SaveDataGlobal.getString("cardNumber", ""));
		String picture = SaveDataGlobal.getString("picture","");
		if(StringUtil.isNotEmpty(picture)){
			showFlag=2;
			SetImageGrobal.setImage(patient_img, picture,
						RamDataGrobal.getDownloadDir(), 0);
		}
	}

	private void initView() {
		username = (TextView) findViewById(R.id.username);
		idCardNum = (TextView) findViewById(R.id.idCardNum);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (TextView) findViewById(R.id.birthday);
		phone = (TextView) findViewById(R.id.phone);
		tv_accoutn_type = (TextView) findViewById(R.id.tv_accoutn_type);
		tv_accoutn_num = (TextView) findViewById(R.id.tv_accoutn_num);
		patient_img = (ImageView) findViewById(R.id.patient_img);
		choose_visitcard = (RelativeLayout) findViewById(R.id.choose_visitcard);
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		txt_submit.setText("编辑");
		setViewVisiableBySynchronization(txt_submit);
		
		// The profile reply stores cardId from the first card, so after one successful fetch with
		// cards, later visits draw from storage without a request.
		String cardId = SaveDataGlobal.getString("cardId", "");
		if (StringUtil.isEmpty(cardId)) {
			
			findUserInfo();
		} else {
			initdata();
		}
		
		choose_visitcard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(UserInfoActivity.this,VisitCardListActivity.class);
				RCApplication.loadVisit=true;
				startActivity(i);
			}
		});
		
		

		// 用户头像
		patient_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		
		txt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UserInfoActivity.this,PersonalInformationMaintenanceActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initdata() {

		username.setText(SaveDataGlobal.getString("name", ""));
		String idcard = SaveDataGlobal.getString("idcard","");
		// Shows 8 leading characters, six asterisks, then everything from index 14; an
		// 18-character ID keeps its first 8 and last 4 digits. IDs of 17 or fewer characters leave
		// the field untouched.
		if (StringUtil.isNotEmpty(idcard) && idcard.length() > 17) {
			StringBuilder sb = new StringBuilder();
			sb.append(idcard.substring(0, 8));
			sb.append("******");
			sb.append(idcard.substring(14, idcard.length()));
			idCardNum.setText(sb);
		}

		// Sex and birth date are derived from the full stored ID, not the masked text.
		String sexs = null;
		if (IdentityCard.getSex(idcard).equals("2")) {
			sexs = "女";
		} else {
			sexs = "男";
		}
		sex.setText(sexs);

		String bir = IdentityCard.getBirthDate(idcard);
		birthday.setText(bir);

		String number = SaveDataGlobal.getString("phoneNumber", "");
		if (StringUtil.isNotEmpty(number)) {
			// Eleven digits such as 13812345678 show as 138*****5678, that is the first 3, five
			// asterisks, then from index 7. Any other non-empty length is shown unmasked.
			if (number.length() == 11) {
				StringBuilder sb = new StringBuilder();
				sb.append(number.substring(0, 3));
				sb.append("*****");
				sb.append(number.substring(7, number.length()));
				phone.setText(sb);
			} else {
				phone.setText(number);
			}
		}
	}

	/**
	 * 查询用户详情
	 */
	private void findUserInfo() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			JSONObject paramJSON = new JSONObject();
			try {
				// With a null default, a missing sysCode is simply left out of the request,
				// because org.json's put with a null value removes the key.
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
				paramJSON.put("sysCode",
						SaveDataGlobal.getString("sysCode", null));
				processObj.showDialog(this, "查询中...", cLsner);
				sockMngObj.startAsyncTask("100203", paramJSON.toString(),
						SaveDataGlobal.getString("token", ""), oLsner, INFO);
			} catch (final JSONException e) {
				LogUtil.v("修改失败" + e.getMessage());
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		// The photo chooser is closed on any result, including a cancelled one.
		if (dialog != null) {
			dialog.cancel();
		}
		// Cancelled results skip all handling and the super call.
		if (resultCode != RESULT_CANCELED) {
			// 使用照相机拍照获取图片
			if (requestCode == PHOTOHRAPH) {
				// The camera returns no data to use, so the photo is read back from the file named
				// by time when the camera was launched, then cropped.
				File picture = new File(Environment.getExternalStorageDirectory()
						+ "/" + time + "_temp.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (data != null) {
				/**
				 * 从相册选取图片后裁剪
				 */
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				}
				/**
				 * 裁剪缩放
				 */
				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap photo = extras.getParcelable("data");
						try {
							// A full-quality copy is written as <time>_small.jpg for display. If
							// writing fails, a toast is shown and img_path keeps its earlier
							// value.
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(new File(
											Environment.getExternalStorageDirectory()
													+ "/" + time + "_small.jpg")));
							photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();
							img_path = new File(
									Environment.getExternalStorageDirectory() + "/"
											+ time + "_small.jpg").getPath();

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"照片裁剪保存失败"+e.getMessage(), Toast.LENGTH_SHORT).show();
						}

						// 显示裁剪后的头像
						rcApplication.display(patient_img, img_path);

						byte[] encode = null;
						try {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							// The upload copy uses JPEG quality 10, which is far smaller than the
							// quality-100 file on disk, and is then base64-encoded.
							photo.compress(Bitmap.CompressFormat.JPEG, 10, out);
							out.flush();
							out.close();
							byte[] buffer = out.toByteArray();
							encode = Base64.encodeBase64(buffer);
						} catch (IOException e) {
							e.printStackTrace();
						}

						uploadUserFace(new String(encode));
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void uploadUserFace(String encode) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));

		} else {
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("sysCode",
						SaveDataGlobal.getString("sysCode", ""));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
				// The fileName uses time with the "_temp.jpg" suffix, the same name the camera
				// capture was given.
				paramJSON.put("fileName", new StringBuilder(String.valueOf(time))
						.append("_temp.jpg").toString());
				paramJSON.put("img", encode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The progress dialog stays up until oLsner receives a reply or the user cancels it
			// through cLsner.
			processObj.showDialog(this, "图像上传中...", cLsner);
			sockMngObj.startAsyncTask("100205", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner, UPLOADIMG);
		}
	}

	@Override
	protected void onDestroy() {
		processObj.dismissDialog();
		super.onDestroy();
	}

	/**
	 * 裁剪照片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square 300×300 crop with the bitmap returned in the result; the result comes
		// back under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 4);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_takephoto = (Button) view.findViewById(R.id.btn_takephoto);
		Button btn_picture = (Button) view.findViewById(R.id.btn_picture);
		btn_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开文件系统，设置数据和类型，获取本地图像
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);

			}
		});
		btn_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 获取系统时间，转换类型为long类型
				Intent intentCinmea = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				time = System.currentTimeMillis();
				// 对照片随机名称设计，为系统当前时间
				// 指定照片保存路径（SD卡），以当前时间作为照片名称temp.jpg防止头像冲突
				intentCinmea
						.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory() + "/",
										new StringBuilder(String.valueOf(time))
												.append("_temp.jpg")
												.toString())));

				// 启动打开系统照相机Activity，在进行传递拍摄之后获取保存图片的路径
				startActivityForResult(intentCinmea, PHOTOHRAPH);

			}
		});
		// The bottom sheet is a full-width dialog with y set to the screen height, which places it
		// at the bottom edge. It is kept in the field so onActivityResult can close it.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 用于网络应答的监听器
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			// On an upload reply with code "0" and data present, imgUrl is stored as "picture" so
			// that onResume shows it; any other code shows messageOut in an alert.
			if (iCode == UPLOADIMG) {
				if (jsonObj != null) {
					final String code = JsonUtil.getStr(jsonObj, "code");
					if ("0".equals(code)) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							toastShort("头像上传成功");
							final String imgUrl = JsonUtil.getStr(data, "imgUrl");
							SaveDataGlobal.putString("picture", imgUrl);
						}
					} else {
						final String message = JsonUtil.getStr(jsonObj, "messageOut");
						alertMyDialog(message);
						
					}
				}
			} else if (iCode == INFO) {

				// On a profile reply with code "0", the fields are stored first and then initdata
				// reads them back to redraw the screen.
				final String code = JsonUtil.getStr(jsonObj, "code");
				if ("0".equals(code)) {

					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");

					if (data != null) {

						final String picture = JsonUtil.getStr(data, "picture");
						final String truename = JsonUtil.getStr(data, "name");
						final String card = JsonUtil.getStr(data, "idCard");
						final String mobile = JsonUtil.getStr(data, "mobile");
						final String userAuthFlag=JsonUtil.getStr(data, "userAuthFlag");
						
						SaveDataGlobal.putString("idcard", card);
						SaveDataGlobal.putString("phoneNumber", mobile);
						SaveDataGlobal.putString("name", truename);
						SaveDataGlobal.putString("picture", picture);
						SaveDataGlobal.putString("userAuthFlag",userAuthFlag);
						if(StringUtil.isNotEmpty(picture)){
							SaveDataGlobal.putString("picture",picture);
						}
						if(showFlag==1){
							SetImageGrobal.setImage(patient_img, picture,RamDataGrobal.getDownloadDir(), 0);
						}

						initdata();

						// Only the first card in cardList is stored; any other cards are ignored.
						JSONArray cardArray = JsonUtil.convertJsonArry(data, "cardList");

						if (cardArray != null && cardArray.length() > 0) {
							int len = cardArray.length();
							/** 只取第一张卡 */
							if (len > 0) {
								try {
									JSONObject obj = cardArray.getJSONObject(0);

									SaveDataGlobal.putString("cardId",JsonUtil.getStr(obj, "id"));
									SaveDataGlobal.putString("cardName", JsonUtil.getStr(obj,"cardTypeName"));
									SaveDataGlobal.putString("cardNumber",JsonUtil.getStr(obj, "cardNumber"));
									SaveDataGlobal.putString("cardType",JsonUtil.getStr(obj, "cardType"));

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					}

				}
			}
			// The progress dialog is dismissed for every reply, whether it succeeded or failed.
			processObj.dismissDialog();
		}
	};

	/**
	 * 用于进度条显示的取消监听器
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the progress dialog also cancels the running request, so its reply is not
			// handled.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	
	/**
	 * 处理Key事件
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The first back-key press cancels any request in progress and closes the screen,
		// returning false. All other keys go to the default handling.
		boolean isFinished = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			sockMngObj.cancelAsyncTask();
			finish();
		} else {
			isFinished = super.onKeyDown(keyCode, event);
		}
		return isFinished;
	}

}
