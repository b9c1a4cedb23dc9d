/*
 * Adds a visiting card for the user. On create it requests the card-type list. The parsed types go
 * into the shared static RCApplication.listCardType, which MyDialog shows through MyAdapter.
 * Tapping a row stores the type code in cardtype and shows its meaning. Save checks that both the
 * type and the number are filled, then posts the new card. Both server responses arrive at oLsner
 * and are told apart by the request codes ADD_CARD and CARD_TYPE. A successful add sets
 * RCApplication.loadVisit and closes the screen.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.CardTypeBean;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节点说明： 100103 就诊卡类型 100206 新增就诊卡
 * 
 * 
 */
public class AddAvisitingCardActivity extends BaseActivity {

	private TextView txt_submit, card_type;
	private EditText cardNum;
	/**
	 * Its dismissDialog is called at the end of every response in oLsner.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();

	private PopupWindow popuWindow;
	private MyAdapter myAdapter;
	private View view;

	/**
	 * Runs the server requests; each is tagged with an int code that comes back to oLsner as
	 * iCode.
	 */
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private static final int ADD_CARD = 1;
	private static final int CARD_TYPE = 2;
	/**
	 * Holds the selected type's code, not its display text. It stays null until a row is tapped,
	 * so saving fails validation until then.
	 */
	private String cardtype;

	/**
	 * Referenced by adapter rows and the dialog's cancel icon to close the dialog. It is replaced
	 * on each showDialog call.
	 */
	public MyDialog typeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_visiting_card);
		setTitle("添加医院账号");
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		setViewVisiableBySynchronization(txt_submit);
		txt_submit.setText("保存");
		// The type list is fetched asynchronously, so it may arrive before or after the user opens
		// the dialog.
		addVisitCardType();
		card_type = (TextView) findViewById(R.id.card_type);
		cardNum = (EditText) findViewById(R.id.card_num);
		showInput();// 弹出键盘
		txt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isOk = true;
				String card_num = cardNum.getText().toString();
				// If either the type or the number is empty, the error dialog is shown instead of
				// sending.
				if (!StringUtil.isNotEmpty(cardtype)) {
					isOk = false;
				}
				if (!StringUtil.isNotEmpty(card_num)) {
					isOk = false;
				}
				if (isOk) {
					addVisitCard(cardtype, card_num);
				} else {
					alertMyDialog("就诊卡信息不能为空！");
				}
			}
		});
		card_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();

			}
		});

	}

	private void showDialog() {
		// Each tap builds a new dialog, whose onCreate creates a fresh adapter and stores it in
		// myAdapter.
		typeDialog = new MyDialog(this, R.style.CustomDialog, "请选择就诊卡类型");
		typeDialog.show();

	}

	public void showPopu() {
		view = getLayoutInflater().inflate(R.layout.cardtype_list_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.myList);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();

		Window w = this.getWindow();
		int wHeight = w.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕的高宽的百分比值
		// The popup takes 45% of each screen dimension, truncated by the int cast. For example, a
		// 1080x1920 display gives 486x864.
		int listHeight = (int) (wHeight * 0.45);
		int wWidth = w.getWindowManager().getDefaultDisplay().getWidth();
		int listWidth = (int) (wWidth * 0.45);

		popuWindow = new PopupWindow(view, listWidth, listHeight, true);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popuWindow.dismiss();
			}
		});
		popuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	/**
	 * 弹出键盘
	 */
	private void showInput() {
		cardNum.setFocusable(true);
		cardNum.setFocusableInTouchMode(true);
		cardNum.requestFocus();
		// Restricts the keyboard to digits.
		cardNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		Timer timer = new Timer();
		// Runs on a Timer thread after 100 ms, giving the field time to attach to the window
		// before showSoftInput.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) cardNum
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.showSoftInput(cardNum, 0);
				}
			}
		}, 100);
	}

	/**
	 * 获取就诊卡类型列表CARD_TYPE
	 *
	 */
	public void addVisitCardType() {
		// Without a network it shows a toast and sends nothing, so the card-type list keeps its
		// previous contents.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			// "CARD_TYPE" here is the dictionary code sent to the server, not the int request
			// constant.
			paramJSON.put("code", "CARD_TYPE");
			sockMngObj.startAsyncTask("100103", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner, CARD_TYPE);
		} catch (JSONException e1) {
		}
	}

	/**
	 * 新增就诊卡 100206
	 * 
	 * @param cardtype
	 * @param card_num
	 */
	public void addVisitCard(String cardtype, String card_num) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			// Values missing from SaveDataGlobal are sent as empty strings.
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("cardType", cardtype);
			paramJSON.put("cardNumber", card_num);
			paramJSON.put("defaultFlag", "0");
			// 默认是0
			paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));
			sockMngObj.startAsyncTask("100206", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner, ADD_CARD);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// Both responses use the same envelope: "code" equal to "0" means success, and
			// otherwise "messageOut" is shown to the user.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == ADD_CARD) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// 成功的话
					RCApplication.loadVisit = true;
					toastShort("新增就诊卡成功！");
					finish();
				} else {
					alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
				}
			} else if (iCode == CARD_TYPE) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray array = JsonUtil.convertJsonArry(data, "terms");

						// The shared list is cleared and refilled only when a non-empty array
						// arrives, so repeated loads do not duplicate entries and an empty reply
						// keeps the old ones.
						if (array != null && array.length() > 0) {
							if (RCApplication.listCardType != null
									&& RCApplication.listCardType.size() > 0) {
								RCApplication.listCardType.clear();
							}
							for (int i = 0; i < array.length(); i++) {
								try {
									JSONObject obj = array.getJSONObject(i);
									CardTypeBean card = new CardTypeBean();
									card.setId(JsonUtil.getStr(obj, "id"));
									card.setCode(JsonUtil.getStr(obj, "code"));
									card.setDomainId(JsonUtil.getStr(obj,
											"domainId"));
									card.setInvalidFlag(JsonUtil.getStr(obj,
											"invalidFlag"));
									card.setMeaning(JsonUtil.getStr(obj,
											"meaning"));
									RCApplication.listCardType.add(card);
								} catch (JSONException e) {
									e.printStackTrace();
									// Parsing stops at the first bad element; entries added before
									// it stay in the list.
									break;
								}
							}
						}
						// 适配器在弹出选择框之后才创建
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						}
					}
				} else {
					alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
				}
			}
			// Runs for both request codes, on success and on failure alike.
			processObj.dismissDialog();
		}

	};

	/**
	 * 充当下拉框的适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;

		public MyAdapter(Context mContext) {
			inflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			if (RCApplication.listCardType != null
					&& RCApplication.listCardType.size() > 0) {
				return RCApplication.listCardType.size();
			} else {
				return 0;
			}
		}

		@Override
		public CardTypeBean getItem(int position) {
			if (RCApplication.listCardType != null
					&& RCApplication.listCardType.size() > 0) {
				return RCApplication.listCardType.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row and its holder only when no recycled view is passed in; reused views
			// keep their holder in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.card_item_layout, null);
				ViewHolder holder = new ViewHolder();
				holder.card_name = (TextView) convertView
						.findViewById(R.id.card_name);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			final CardTypeBean card = getItem(position);

			holder.card_name.setText(card.getMeaning());

			// The listener is set again on each bind so it captures the card now at this position,
			// not the one from a recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					card_type.setText(card.getMeaning());
					// The code is what gets sent in the add request; the meaning is only for
					// display.
					cardtype = card.getCode();
					typeDialog.cancel();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView card_name;
		}

	}

	class MyDialog extends Dialog {
		private Context context;
		private String title;
		ListView listview;
		private TextView dialog_title;
		private ImageView img_cancel;

		/**
		 * This constructor leaves title null, so the dialog title shows no text.
		 */
		public MyDialog(Context context) {
			super(context);
			this.context = context;
		}

		public MyDialog(Context context, int theme, String title) {
			super(context, theme);
			this.context = context;
			this.title = title;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.dialog_category_seleted);
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Sizes the dialog to 80% of the screen width and 50% of its height. For example,
			// 1080x1920 gives 864x960.
			params.width = (int) (window.getWindowManager().getDefaultDisplay()
					.getWidth() * 0.8);
			params.height = (int) (window.getWindowManager()
					.getDefaultDisplay().getHeight() * 0.5);

			window.setAttributes(params);

			dialog_title = (TextView) findViewById(R.id.txt_dialog_title);
			listview = (ListView) findViewById(R.id.dialog_cate_list);
			img_cancel = (ImageView) findViewById(R.id.img_dialog_cancel);
			img_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					typeDialog.cancel();
				}
			});
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listview.setItemsCanFocus(false);
			// Assigning the activity's myAdapter lets a card-type response that arrives later
			// refresh this list.
			myAdapter = new MyAdapter(AddAvisitingCardActivity.this);
			listview.setAdapter(myAdapter);
			myAdapter.notifyDataSetChanged();
			dialog_title.setText(title);

		}

	}

}
