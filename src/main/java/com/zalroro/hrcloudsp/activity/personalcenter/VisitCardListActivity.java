/*
 * Shows the user's visit cards loaded from a server and lets the user add a card, delete one by
 * long press, make one the default through its checkbox, or, in selection mode, pick one and
 * return. All three requests share the listener oLsner, which chooses its branch from the request
 * code given to startAsyncTask (GET_LIST, DELETE_CARD or UPDATE_CARD). The list is fetched in
 * onResume only while RCApplication.loadVisit is true, and the flag is cleared afterwards. Card
 * details are kept in SaveDataGlobal under cardId, cardName, cardNumber and cardType. The cardId
 * field links a long press, its confirm dialog and the delete response.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.VisitCardBean;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.CustomDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitCardListActivity extends BaseActivity {

	private TextView txt_submit;
	private ListView card_listview;
	private MyVisitCardAdapter adapter;
	/**
	 * Read from the "type" intent extra on each resume and 0 when absent; 1 is selection mode,
	 * where tapping a row stores that card and closes the screen.
	 */
	private int type;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	/**
	 * Request codes passed to startAsyncTask; each comes back to oLsner as iCode so one listener
	 * can route all three responses.
	 */
	private static final int GET_LIST = 1;// 获取就诊卡列表
	private static final int DELETE_CARD = 2;// 删除就诊卡
	private static final int UPDATE_CARD = 3;// 修改就诊卡状态
	/**
	 * Backs the adapter; a GET_LIST response clears and refills it, and a DELETE_CARD response
	 * removes one entry.
	 */
	private List<VisitCardBean> listData = CollectionUtil.newArrayList();
	/**
	 * Set on long press so that both the dialog's confirm button and the later delete response
	 * refer to the same card.
	 */
	private int cardId;
	private int cId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_card_list);
		setTitle("选择医院账号类别");
		card_listview = (ListView) findViewById(R.id.card_listview);
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		setViewVisiableBySynchronization(txt_submit);
		txt_submit.setText("添加");

		adapter = new MyVisitCardAdapter(VisitCardListActivity.this);
		card_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		txt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(VisitCardListActivity.this,
						AddAvisitingCardActivity.class);
				startActivity(i);
			}
		});
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VisitCardListActivity.this.finish();
			}
		});

	}

	class ViewHolder {
		CheckBox default_card;
		TextView card_num;
		TextView card_type;
		LinearLayout layout_item;
	}

	@Override
	protected void onResume() {
		super.onResume();
		type = this.getIntent().getIntExtra("type", 0);
		// The fetch runs only while the flag is set; clearing it means later resumes do not reload
		// unless something sets the flag again.
		if (RCApplication.loadVisit) {// 加载就诊卡
			getVisitCard();
			RCApplication.loadVisit = false;
		}
	}

	/********************** 就诊卡列表Adapter *************************/
	class MyVisitCardAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		private Context mContext;

		public MyVisitCardAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the ListView shows no rows.
			return listData != null && listData.size() > 0 ? listData.size()
					: 0;
		}

		@Override
		public VisitCardBean getItem(int position) {
			return listData != null && listData.size() > 0 ? listData
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view and stores its child views in a
			// ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.visit_card_item,
						null);
				ViewHolder holder = new ViewHolder();
				holder.default_card = (CheckBox) convertView
						.findViewById(R.id.default_card);
				holder.card_num = (TextView) convertView
						.findViewById(R.id.cardNum);
				holder.card_type = (TextView) convertView
						.findViewById(R.id.cardType);
				holder.layout_item = (LinearLayout) convertView
						.findViewById(R.id.layout_item);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			final VisitCardBean card = getItem(position);
			holder.card_num.setText(card.getCardNum() + "");
			holder.card_type.setText(card.getCardName());
			String isDerfault = card.getDefaultFlag();
			// A defaultFlag of "1" marks the default card; drawing that row also writes its number
			// and name to SaveDataGlobal, so rendering the list updates the stored default as a
			// side effect.
			if (StringUtil.isNotEmpty(isDerfault) && isDerfault.equals("1")) {// 默认card
				 SaveDataGlobal.putString("cardNumber", card.getCardNum());
				 SaveDataGlobal.putString("cardName", card.getCardName());
				holder.default_card.setChecked(true);
			} else {
				holder.default_card.setChecked(false);
			}

			// Listeners are attached again on every getView call, so a recycled row acts on the
			// card now shown in it rather than the one it first held.
			holder.layout_item.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Stores the card's id in the activity field because dialogButtonClickListener
					// is shared and has no other way to know which card to delete.
					cardId = card.getId();
					CustomDialog.Builder builder = new CustomDialog.Builder(
							VisitCardListActivity.this);
					builder.setTitle(R.string.hint);
					builder.setMessage("确定要删除该就诊卡吗？");
					builder.setPositiveButton(R.string.dialog_ok,
							dialogButtonClickListener);
					builder.setNegativeButton(R.string.dialog_cancel,
							dialogButtonClickListener);
					builder.create().show();
					return true;
				}
			});
			holder.default_card.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cId = card.getId();
					// The checkbox toggles on screen at once, while the server update runs; on
					// success the response handler stores the card and closes the screen.
					getUpdateVisitCard(card.getId());
				}
			});
			holder.layout_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Outside selection mode a tap does nothing; in it the card's number, name and
					// type are stored, but not cardId.
					if (type == 1) {// 选择界面
						SaveDataGlobal.putString("cardNumber", card.getCardNum());
						SaveDataGlobal.putString("cardName", card.getCardName());
						SaveDataGlobal.putString("cardType", card.getCardType());
						finish();
					} 
				}
			});
			return convertView;
		}
	}

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			// The literal 1 equals GET_LIST; a "code" value of "0" means success in all three
			// branches.
			if (iCode == 1) {// 获取就诊卡列表
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// Clearing before parsing makes a refresh replace the rows instead of
					// appending to them.
					if (listData != null) {
						listData.clear();
						adapter.notifyDataSetChanged();
					}
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray list = JsonUtil.convertJsonArry(data,
								"cardList");
						if (list != null && list.length() > 0) {
							int len = list.length();
							// Each cardList entry becomes a VisitCardBean with its string id
							// parsed to an int; a JSONException stops the loop and keeps the
							// entries already added.
							for (int i = 0; i < len; i++) {
								try {
									JSONObject obj = list.getJSONObject(i);
									VisitCardBean visitcard = new VisitCardBean();
									visitcard.setId(Integer.parseInt(JsonUtil
											.getStr(obj, "id")));
									visitcard.setCardNum(JsonUtil.getStr(obj,
											"cardNumber"));
									visitcard.setCardType(JsonUtil.getStr(obj,
											"cardType"));
									visitcard.setDefaultFlag(JsonUtil.getStr(
											obj, "defaultFlag"));
									visitcard.setCardName(JsonUtil.getStr(obj,
											"cardTypeName"));
									listData.add(visitcard);
								} catch (JSONException e) {
									e.printStackTrace();
									break;
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							// An empty or missing cardList shows this message; the list has
							// already been cleared, so the screen is empty.
							alertMyDialog("你还未添加任何就诊卡");
						}
					}

				} else {
					// On a non-zero code the server's messageOut text is shown.
					alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
				}

			} else if (iCode == DELETE_CARD) {// 删除就诊卡
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

					if (listData != null && listData.size() > 0) {
						for (VisitCardBean cardbean : listData) {
							if (cardbean.getId() == cardId) {
								// Breaking right after remove ends the for-each loop before its
								// iterator moves on, which would otherwise throw
								// ConcurrentModificationException.
								listData.remove(cardbean);
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}

					// cardId is stored as a string, so it is parsed before comparing; if the
					// deleted card was the stored one, all four stored keys are cleared.
					if (StringUtil.isNotEmpty(SaveDataGlobal.getString(
							"cardId", null))) {
						int icard = Integer.parseInt(SaveDataGlobal.getString(
								"cardId", null));
						if (icard == cardId) {
							SaveDataGlobal.putString("cardId", null);
							SaveDataGlobal.putString("cardName", null);
							SaveDataGlobal.putString("cardNumber", null);
							SaveDataGlobal.putString("cardType", null);
						}
					}
					alertMyDialog("删除成功");
				}
			} else if (iCode == UPDATE_CARD) {// 设置默认就诊卡
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// The server's returned card becomes the stored default; then a list reload is
					// requested and the screen closes.
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						SaveDataGlobal.putString("cardId",
								JsonUtil.getStr(data, "id"));
						SaveDataGlobal.putString("cardName",
								JsonUtil.getStr(data, "cardTypeName"));
						SaveDataGlobal.putString("cardNumber",
								JsonUtil.getStr(data, "cardNumber"));
						SaveDataGlobal.putString("cardType",
								JsonUtil.getStr(data, "cardType"));
					}
					getVisitCard();

					VisitCardListActivity.this.finish();
				}
			}
			// Runs after every response, whether it succeeded or failed.
			processObj.dismissDialog();
		}
	};

	public void getVisitCard() {
		// Without a network a toast is shown and no request is sent, so the list stays as it was.
		if (!NetworkUtil.checkNetworkAvailable(VisitCardListActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			// Service "100207" with sysCode and psnId lists the person's cards; the stored token
			// goes with it, and the reply reaches oLsner as GET_LIST.
			sockMngObj.startAsyncTask("100207", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner, GET_LIST);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

	/************************* 删除card *******************************/

	public void deleteCard(int cardId) {
		if (!NetworkUtil.checkNetworkAvailable(VisitCardListActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			// The card id comes from the cardId field captured by the long press.
			paramJSON.put("id", cardId);
			sockMngObj.startAsyncTask("100208",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner, DELETE_CARD);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

	/************************* 修改本地默认card *******************************/

	public void getUpdateVisitCard(int id) {
		if (!NetworkUtil.checkNetworkAvailable(VisitCardListActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			// A defaultFlag of "1" asks the server to make the card with this id the default.
			paramJSON.put("defaultFlag", "1");
			paramJSON.put("id", id);
			sockMngObj.startAsyncTask("10020601",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner, UPDATE_CARD);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel only closes the dialog; confirm closes it and deletes the card whose id the
			// long press stored in cardId.
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE: // 点击了取消按钮
				dialog.dismiss();
				break;

			case DialogInterface.BUTTON_POSITIVE: // 点击了确定按钮
				dialog.dismiss();
				deleteCard(cardId);
				break;
			default:
				break;
			}
		}
	};

}
