/*
 * Collects a patient's name, ID number, phone, card type and card number, checks them, and posts
 * them to the server. The card type is picked from a list dialog whose rows come from a request
 * sent on every onResume. Both requests share the listener oLsner2, which tells the replies apart
 * by the integer tag (ADD_CARDPESON or CARD_TYPE) passed to startAsyncTask. The card-type reply
 * refills the static RCApplication.listCardType, which MyAdapter reads directly. The sex label is
 * filled in from the ID number once it reaches 18 characters.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.CardTypeBean;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.IdentityCard;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRelationPersonActivity extends BaseActivity implements OnClickListener {

	private EditText name, idcard, phone, cardNumber;
	private TextView sex, cardtype;
	private Button btn_save;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private static final int ADD_CARDPESON = 1;
	private static final int CARD_TYPE = 2;
	/**
	 * Holds the code of the chosen card type and is set only by a row click in MyAdapter; the save
	 * handler checks it before submitting.
	 */
	private String card_type;
	/**
	 * Created only in MyDialog.onCreate, so it stays null until the type dialog is first shown;
	 * the reply listener checks for null before refreshing.
	 */
	private MyAdapter myAdapter;
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
			// The tag given to startAsyncTask comes back as iCode and selects which reply is being
			// handled.
			if (iCode == ADD_CARDPESON) {
				JSONObject JsonObjstr = JsonUtil.getJsonObj(jsonObj, "data");
				// For the add request, a non-empty "data" object is all that counts as success;
				// the "code" field is not read in this branch.
				if (JsonObjstr != null && JsonObjstr.length() > 0) {
					if (JsonObjstr != null) {
						alertMyDialog("添加成功");
						AddRelationPersonActivity.this.finish();
					}
				}
			} else if (iCode == CARD_TYPE) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray array = JsonUtil.convertJsonArry(data, "terms");
						if (array != null && array.length() > 0) {
							// The list is emptied before appending because onResume repeats the
							// request, and appending to the old entries would duplicate every
							// type.
							if (RCApplication.listCardType != null && RCApplication.listCardType.size() > 0) {
								RCApplication.listCardType.clear();
							}
							int len = array.length();
							for (int i = 0; i < len; i++) {
								try {
									JSONObject obj = array.getJSONObject(i);
									CardTypeBean card = new CardTypeBean();
									card.setId(JsonUtil.getStr(obj, "id"));
									card.setCode(JsonUtil.getStr(obj, "code"));
									card.setDomainId(JsonUtil.getStr(obj, "domainId"));
									card.setInvalidFlag(JsonUtil.getStr(obj, "invalidFlag"));
									card.setMeaning(JsonUtil.getStr(obj, "meaning"));
									RCApplication.listCardType.add(card);
								} catch (JSONException e) {
									e.printStackTrace();
									// A bad element stops the loop and keeps the entries parsed so
									// far.
									break;
								}
							}
						}
						// 适配器在选择对话框打开后才创建
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			// Runs for both tags and on every outcome, including the card-type request, which
			// shows no progress dialog of its own.
			processObj.dismissDialog();
		}
	};

	@Override
	public void setTitle(String title) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		btn_more = (Button) findViewById(R.id.btn_more);
		// The title bar's right-hand button serves as the save button for this form.
		btn_more.setText("保存");
		tv_titlebar.setText(title);

		iv_backtitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddRelationPersonActivity.this.finish();
			}
		});
		btn_more.setVisibility(View.VISIBLE);
		btn_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = name.getText().toString();
				String useridcard = idcard.getText().toString();
				String userphone = phone.getText().toString();
				String usercardtype = card_type;
				String usercardNumber = cardNumber.getText().toString();
				// Only the first problem is reported: the empty checks run in form order before
				// the length checks. For example, a 17-character ID with an empty phone reports
				// the empty phone.
				if (!StringUtil.isNotEmpty(username)) {
					alertMyDialog("就诊人姓名不能为空");
				} else if (!StringUtil.isNotEmpty(useridcard)) {
					alertMyDialog("身份证不能为空");
				} else if (!StringUtil.isNotEmpty(userphone)) {
					alertMyDialog("电话号码不能为空");
				} else if (!StringUtil.isNotEmpty(usercardtype)) {
					alertMyDialog("请选择一种就诊卡类型");
				} else if (!StringUtil.isNotEmpty(usercardNumber)) {
					alertMyDialog("请输入就诊卡卡号");
				} else if (useridcard.length() != 18) {
					alertMyDialog("身份证号输入有误");
				} else if (userphone.length() != 11) {
					alertMyDialog("电话号码输入有误");
				} else {
					AddRelaPerson(username, useridcard, userphone, usercardtype, usercardNumber);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_relation_person);
		setTitle("添加就诊人");
		name = (EditText) findViewById(R.id.username);
		idcard = (EditText) findViewById(R.id.tv_idcard);
		sex = (TextView) findViewById(R.id.sex);
		phone = (EditText) findViewById(R.id.tv_phonenumber);
		cardtype = (TextView) findViewById(R.id.cardstype);
		cardtype.setOnClickListener(this);
		cardNumber = (EditText) findViewById(R.id.cardnumber);
		idcard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Acts only at exactly 18 characters; a shorter or longer ID leaves the last sex
				// label in place.
				if (idcard.length() == 18) {
					if (idcard.length() == 18) {
						String sexs;
						// A result of "2" from IdentityCard.getSex gives one label, and every
						// other result gives the other.
						if (IdentityCard.getSex(idcard.getText().toString()).equals("2")) {
							sexs = "女";

						} else {
							sexs = "男";
						}
						sex.setText(sexs);
					}
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sending the request on each resume refreshes the shared card-type list whenever the
		// screen comes back into view.
		addVisitCardType();
	}

	private void AddRelaPerson(String username, String useridcard, String userphone,
			String usercardtype, String usercardNumber) {
		JSONObject paramJSON = new JSONObject();
		try {
			// psnId and token are read from SaveDataGlobal, with an empty string when they are
			// unset.
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("name", username);
			paramJSON.put("idCard", useridcard);
			paramJSON.put("mobile", userphone);
			paramJSON.put("cardType", usercardtype);
			paramJSON.put("cardNumber", usercardNumber);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// The progress dialog is shown before the task starts, so cLsner can cancel the task from
		// the dialog.
		processObj.showDialog(AddRelationPersonActivity.this, "数据添加中...", cLsner);
		sockMngObj2.startAsyncTask("100217", paramJSON.toString(),
				SaveDataGlobal.getString("token", ""), oLsner2, ADD_CARDPESON);

	}

	/**
	 * Cancelling the progress dialog stops the running task and closes the dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardstype:
			addCardtype();
			break;

		default:
			break;
		}
	}

	private void addCardtype() {
		showDialog();
	}

	/**
	 * Each tap on the type field replaces this with a new MyDialog; adapter rows and the cancel
	 * icon close whichever dialog is current.
	 */
	public MyDialog typeDialog;

	private void showDialog() {
		typeDialog = new MyDialog(this, R.style.CustomDialog, "请选择就诊卡类型");
		typeDialog.show();
	}

	// 就诊卡类型数据
	public void addVisitCardType() {
		// With no network only a toast appears, and the list keeps whatever the last reply loaded.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("code", "CARD_TYPE");
				sockMngObj2.startAsyncTask("100103", paramJSON.toString(),
						SaveDataGlobal.getString("token", ""), oLsner2, CARD_TYPE);
			} catch (JSONException e) {
				LogUtil.v("获取数据失败" + e.getMessage());
			}
		}
	}

	/**
	 * Reads RCApplication.listCardType directly instead of keeping its own copy, so
	 * notifyDataSetChanged shows the latest reply.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;

		public MyAdapter(Context mContext) {
			this.inflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// Returns 0 when the shared list is null or empty.
			return RCApplication.listCardType != null && RCApplication.listCardType.size() > 0
					? RCApplication.listCardType.size() : 0;
		}

		@Override
		public CardTypeBean getItem(int position) {
			return RCApplication.listCardType != null && RCApplication.listCardType.size() > 0
					? RCApplication.listCardType.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A view is inflated only when no recycled view is given; the ViewHolder caches
				// its TextView in the tag.
				convertView = inflater.inflate(R.layout.card_item_layout, null);
				holder = new ViewHolder();
				holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			final CardTypeBean card = getItem(position);
			holder.card_name.setText(card.getMeaning());
			// The click listener is set again on every bind, so a recycled row captures the card
			// at its current position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cardtype.setText(card.getMeaning());
					card_type = card.getCode();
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

		public MyDialog(Context context) {
			super(context);
			this.context = context;
		}

		public MyDialog(Context context, int theme, String title) {
			super(context, theme);
			this.context = context;
			this.title = title;
		}

		ListView listview;
		private ImageView img_cancel;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.dialog_category_seleted);

			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// 对话框宽度占屏幕宽度的0.8
			params.width = (int) ((window.getWindowManager().getDefaultDisplay().getWidth()) * 0.8);
			// 对话框高度占屏幕高度的0.5
			params.height = (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.5);
			// The size is computed from the default display, for example a 1080×1920 screen gives
			// 864×960.
			window.setAttributes(params);

			TextView dialog_title = (TextView) findViewById(R.id.txt_dialog_title);
			listview = (ListView) findViewById(R.id.dialog_cate_list);
			img_cancel = (ImageView) findViewById(R.id.img_dialog_cancel);
			img_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					typeDialog.cancel();
				}
			});
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listview.setItemsCanFocus(false);

			// A new adapter is made for each dialog, and assigning it to the field lets later
			// card-type replies refresh the list that is showing.
			myAdapter = new MyAdapter(AddRelationPersonActivity.this);
			listview.setAdapter(myAdapter);
			myAdapter.notifyDataSetChanged();

			dialog_title.setText(title);

		}
	}

}
