/*
 * Lets the user search hospitals or doctors. As the user types, a suggestion request (command
 * "300103") fills a quick list. A full search (command "300104") posts the text together with the
 * department filter and the sort attribute chosen in two drop-down popups. The reply's "type"
 * decides whether the rows are built as hospitals (1) or doctors (2), and it refills the filter
 * and sort options. The flags isRequest and isLastRequest gate clickSearchShop, and every path
 * that starts a fresh search clears both first. Picking an area happens in another activity, and
 * onResume reads the result back.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.DoctorBean;
import com.zalroro.hrcloudsp.activity.bean.HosDetailBean;
import com.zalroro.hrcloudsp.activity.bean.HospitalBean;
import com.zalroro.hrcloudsp.activity.bean.SearchDetailBean;
import com.zalroro.hrcloudsp.activity.json.HospitalHelper;
import com.zalroro.hrcloudsp.activity.multiregion.SelectAreaActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.FlowLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHosAndDocActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request tags passed to startAsyncTask and handed back as cmdCode to oLsner, where they
	 * choose between parsing suggestions and parsing search results.
	 */
	private final static int GET_THINK = 1;
	private static int GET_DATA = 2;
	/**
	 * While false, SearchWatcher sends no suggestion request; it is false only during the
	 * programmatic setText in QuickSearchAdapter's row click.
	 */
	private boolean flag = true;
	/**
	 * Rebuilt on every clickSearchShop call from code and orderby, so it never carries entries
	 * from an earlier search.
	 */
	private JSONArray listAtrr = new JSONArray();
	private ListView listView, searchList;
	/**
	 * Set by a chip tap in the filter popup (onc) and sent as an attributeName entry of filterStr;
	 * while empty, no department entry is sent.
	 */
	private String code = "";// 科室编码
	/**
	 * Set by a row tap in the sort popup and sent as a second filterStr entry; OrderAdapter also
	 * compares against it to decide which row shows its check button.
	 */
	private String orderby = "";// 排序
	private ProgressBar progressBar;
	private LinearLayout layout_order, order_lay, layout_search, layout_type;
	// 综合排序
	private TextView txt_choose, comprehensive_sorting;
	/**
	 * Holds whichever popup was opened last, because clickChoose and clickOrder both overwrite it;
	 * the confirm, cancel and order-row listeners dismiss through this field.
	 */
	private PopupWindow popuWindow;
	private View view,view1;
	private ListView listViewBySear, listorder;
	private List<DoctorBean> docItemList;
	private List<HospitalBean> hosItemList;
	private List<SearchDetailBean> searchDetailList, orderList;
	/**
	 * Suggestion strings from the latest "300103" reply; QuickSearchAdapter reads this list
	 * directly.
	 */
	private List<String> resultLike;
	private SearDetailAdapter detailAdapter;
	private OrderAdapter orderAdapter;
	private HosListAdapter hosListAdapter;
	/**
	 * Shared row holder used only by OrderAdapter.getView, which rebinds it on every call.
	 */
	private ViewHolder holder;
	/**
	 * Starts at 0, so HosListAdapter reports no rows until a search reply sets it; the current
	 * value is also sent as "type" with each search.
	 */
	private int type;
	private EditText edit_search;
	private QuickSearchAdapter quickAdapter;
	private String areaCode = "", areaname = "";
	/**
	 * Sent as the page number of every search; nothing in this class changes it from 1.
	 */
	private int page = 1;
	// 是否请求过
	private boolean isRequest = false;
	// 是否请求过最终一页
	private boolean isLastRequest = false;
	// 类型是否变化
	private boolean typeFlag = true;
	private TextView area_choose, search_txt;
	/**
	 * Shows the modal "querying" dialog for full searches; oLsner dismisses it at the end of every
	 * reply.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because the window features are fixed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_shop);
		listView = (ListView) findViewById(R.id.result_list);
		searchList = (ListView) findViewById(R.id.search_list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		order_lay = (LinearLayout) findViewById(R.id.order_lay);
		edit_search = (EditText) findViewById(R.id.edit_search);
		// The watcher is attached before the setText below, so a non-empty "str" extra immediately
		// triggers a suggestion request.
		edit_search.addTextChangedListener(new SearchWatcher());
		layout_search = (LinearLayout) findViewById(R.id.layout_search);
		layout_search.setOnClickListener(this);
		txt_choose = (TextView) findViewById(R.id.txt_choose);
		comprehensive_sorting = (TextView) findViewById(R.id.comprehensive_sorting);
		area_choose = (TextView) findViewById(R.id.area_choose);
		layout_order = (LinearLayout) findViewById(R.id.layout_order);
		layout_order.setOnClickListener(this);
		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		view1 = findViewById(R.id.view1);
		layout_type.setOnClickListener(this);
		search_txt = (TextView) findViewById(R.id.search_txt);
		search_txt.setOnClickListener(this);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		String showAreaFlag = SaveDataGlobal.getString("showAreaFlag", null);
		// The area column and its divider are shown only when the stored flag is exactly "0";
		// null, empty or any other value hides them.
		if (StringUtil.isNotEmpty(showAreaFlag) && showAreaFlag.equals("0")) {
			setViewVisiableBySynchronization(layout_type);
			setViewVisiableBySynchronization(view1);
		} else {
			setViewGoneBySynchronization(layout_type);
			setViewGoneBySynchronization(view1);
		}
		edit_search.setText(getIntent().getStringExtra("str"));
		iv_backtitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs after listView and searchList have been looked up, because it attaches the adapters
		// to them.
		initViewContent();
	}

	// 初始化view
	@SuppressWarnings("deprecation")
	private void initViewContent() {
		
		// The lists are created before any request can fill them; the adapters read these fields
		// directly and keep no copies.
		hosItemList = CollectionUtil.newArrayList();
		docItemList = CollectionUtil.newArrayList();
		resultLike = CollectionUtil.newArrayList();
		searchDetailList = CollectionUtil.newArrayList();
		orderList = CollectionUtil.newArrayList();
		hosListAdapter = new HosListAdapter(getBaseContext());
		listView.setAdapter(hosListAdapter);
		quickAdapter = new QuickSearchAdapter(getBaseContext());
		searchList.setAdapter(quickAdapter);
		// Stays hidden until SearchWatcher starts a suggestion request.
		setViewGoneBySynchronization(progressBar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_txt:
			// Both gates are cleared so an explicit search always passes clickSearchShop's early
			// returns, even after a short final page.
			isRequest = false;
			isLastRequest = false;
			setViewGoneBySynchronization(searchList);
			clickSearchShop();
			break;
		case R.id.layout_type:
			clickArea();
			break;
		case R.id.layout_order:
			clickOrder(v);
			break;
		case R.id.layout_search:
			clickChoose(v);
			break;
		}

	}

	/**
	 * 点击搜索向服务器请求数据
	 */
	public void clickSearchShop() {

		// isRequest blocks a second search while one is outstanding, and oLsner clears it when the
		// reply is handled. isLastRequest is set when the last reply held fewer than 20 rows, so
		// callers that start a new search reset both flags first.
		if (isRequest) {
			return;
		}
		if (isLastRequest) {
			return;
		}
		isRequest = true;
		// Read from the field at call time and sent untrimmed.
		String name = edit_search.getText().toString();
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
			paramJSON.put("searchStr", name);
			paramJSON.put("orderStr", "");
			// Sent as the string "20"; the same 20 is the threshold oLsner uses to mark the last
			// page.
			paramJSON.put("pageSize", "20");
			paramJSON.put("page", page);
			paramJSON.put("type", type);
			// Example: code "A" and orderby "" give filterStr [{"attributeName":"A"}]. Both set
			// give two entries, department first. Both empty send filterStr as an empty string
			// rather than an empty array.
			listAtrr = new JSONArray();
			if (StringUtil.isNotEmpty(code)) {
				JSONObject obj = new JSONObject();
				obj.put("attributeName", code);
				listAtrr.put(obj);
			}
			if (StringUtil.isNotEmpty(orderby)) {
				JSONObject obj = new JSONObject();
				obj.put("attributeName", orderby);
				listAtrr.put(obj);
			}
			if (listAtrr != null && listAtrr.length() > 0) {
				paramJSON.put("filterStr", listAtrr);
			} else {
				paramJSON.put("filterStr", "");
			}
			// Cancelling the dialog calls cLsner, which cancels the pending task.
			processObj.showDialog(this, "正在查询中...", cLsner);
			// The reply arrives in oLsner tagged GET_DATA.
			sockMngObj2.startAsyncTask("300104", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, GET_DATA);
		} catch (Exception e) {

		}
	}

	/**
	 * 快捷搜索
	 */
	public void requestQuickSearch(String condition) {
		// No dialog and no isRequest gate are used here. Every qualifying edit sends a request,
		// and each reply replaces resultLike when it arrives.
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
			paramJSON.put("searchStr", condition);
			// Always page 1, with no type or filters, unlike the full search.
			paramJSON.put("page", 1);
			paramJSON.put("pageSize", "20");
			sockMngObj2.startAsyncTask("300103", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, GET_THINK);
		} catch (Exception e) {

		}

	}

	/**
	 * 筛选点击方法
	 * 
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	public void clickChoose(View v) {

		// Highlights the filter tab and resets the other two tabs to black.
		txt_choose.setTextColor(getResources().getColor(R.color.deep_bule));
		comprehensive_sorting.setTextColor(getResources().getColor(R.color.black));
		area_choose.setTextColor(getResources().getColor(R.color.black));
		// The popup content is inflated fresh on every open. Its adapter reads searchDetailList as
		// filled by the latest search reply, so before any search, or after clickArea, it shows no
		// groups.
		view = (View) getLayoutInflater().inflate(R.layout.list_layout, null);
		listViewBySear = (ListView) view.findViewById(R.id.myList);
		TextView txt_cancle = (TextView) view.findViewById(R.id.txt_cancle);
		TextView txt_sure = (TextView) view.findViewById(R.id.txt_sure);
		detailAdapter = new SearDetailAdapter(getBaseContext());
		listViewBySear.setAdapter(detailAdapter);
		detailAdapter.notifyDataSetChanged();
		txt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popuWindow.dismiss();
			}
		});

		// Confirming searches with the code that chip taps have already stored. Cancelling does
		// not restore code, so a chip tapped before cancel still applies to the next search.
		txt_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isRequest = false;
				isLastRequest = false;
				clickSearchShop();
				popuWindow.dismiss();
			}
		});
		// Created as focusable so touches outside it and the back key close it.
		popuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popuWindow.dismiss();
			}
		});
		// A transparent background is set because a PopupWindow without one may ignore outside
		// touches on older platform versions.
		popuWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popuWindow.showAsDropDown(v);
	}

	/**
	 * 排序点击方法
	 * 
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	public void clickOrder(View v) {

		txt_choose.setTextColor(getResources().getColor(R.color.black));
		comprehensive_sorting.setTextColor(getResources().getColor(R.color.blue));
		area_choose.setTextColor(getResources().getColor(R.color.black));
		// The sort popup has no confirm button; tapping a row searches straight away (see
		// OrderAdapter).
		view = (View) getLayoutInflater().inflate(R.layout.order_list, null);
		listorder = (ListView) view.findViewById(R.id.myOrderList);
		orderAdapter = new OrderAdapter(getBaseContext());
		listorder.setAdapter(orderAdapter);
		orderAdapter.notifyDataSetChanged();
		popuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popuWindow.dismiss();
			}
		});
		popuWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popuWindow.showAsDropDown(v);
	}

	/**
	 * 地区选择
	 */
	public void clickArea() {
		// Clearing the filter groups leaves the filter popup empty until the next search reply
		// refills it.
		searchDetailList.clear();
		txt_choose.setTextColor(getResources().getColor(R.color.black));
		comprehensive_sorting.setTextColor(getResources().getColor(R.color.black));
		area_choose.setTextColor(getResources().getColor(R.color.blue));
		// The chosen area is not returned through this Intent; onResume reads the stored
		// "currentArea" name when this activity comes back.
		Intent i = new Intent(SearchHosAndDocActivity.this, SelectAreaActivity.class);
		i.putExtra("type", 3);
		startActivity(i);
	}

	/**
	 * 异步加载类
	 */
	@SuppressLint("HandlerLeak")
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String result, int cmdCode) {

			// A reply counts as success only when it parses and its "code" is "0"; every other
			// reply takes the error branch below.
			JSONObject jsonObj = JsonUtil.convertJsonObj(result);
			if (jsonObj != null && "0".equals(JsonUtil.getStr(jsonObj, "code"))) {

				if (cmdCode == GET_THINK) {
					// Suggestions replace the previous list rather than being appended.
					resultLike.clear();
					JSONArray data = JsonUtil.convertJsonArry(jsonObj, "data");
					if (data != null) {
						int len = data.length();
						for (int i = 0; i < len; i++) {
							try {
								JSONObject obj = data.getJSONObject(i);
								String str = JsonUtil.getStr(obj, "result");
								resultLike.add(str);
							} catch (JSONException e) {
								e.printStackTrace();
								// The first malformed entry stops the loop, and the entries parsed
								// before it are kept.
								break;
							}
						}
					}
					// The other views are hidden only when there are suggestions. The suggestion
					// list itself is shown, and the progress bar hidden, either way.
					setViewGoneBySynchronization(progressBar);
					if (resultLike != null && resultLike.size() > 0) {
						setViewGoneBySynchronization(listView);
						setViewVisiableBySynchronization(searchList);
						setViewGoneBySynchronization(order_lay);
					}

					searchList.setVisibility(View.VISIBLE);
					quickAdapter.notifyDataSetChanged();

				} else if (cmdCode == GET_DATA) {
					// The sort and filter bar is shown for any successful search reply.
					setViewVisiableBySynchronization(order_lay);
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					// Saves the previous type so typeFlag can tell HosListAdapter whether recycled
					// rows match the new layout. Example: previous 1 (hospital rows) and reply
					// type 2 give typeFlag true, so getView discards convertView and inflates
					// doctor rows.
					agoType = type;
					// If the reply has no "type", the rest of it is ignored and all lists keep
					// their previous content.
					if (StringUtil.isNotEmpty(JsonUtil.getStr(data, "type"))) {
						type = Integer.parseInt(JsonUtil.getStr(data, "type"));
						if (type == agoType) {
							typeFlag = false;
						} else {
							typeFlag = true;
						}
						JSONArray datalist = JsonUtil.convertJsonArry(data, "list");
						JSONArray serList = JsonUtil.convertJsonArry(data, "searchList");
						JSONArray orders = JsonUtil.convertJsonArry(data, "orderList");
						// Both option lists are cleared and refilled from this reply, and both are
						// parsed by the same getSear helper.
						orderList.clear();
						searchDetailList.clear();

						if (serList != null && serList.length() > 0) {
							int len = serList.length();
							for (int i = 0; i < len; i++) {
								JSONObject obj;
								try {
									obj = serList.getJSONObject(i);
									searchDetailList.add(hosHelper.getSear(obj));
								} catch (JSONException e) {
									e.printStackTrace();
									break;
								}

							}
						}
						logError(searchDetailList.size() + "-----------sea");
						if (orders != null && orders.length() > 0) {
							int len = orders.length();
							for (int i = 0; i < len; i++) {
								JSONObject obj;
								try {
									obj = orders.getJSONObject(i);
									orderList.add(hosHelper.getSear(obj));
								} catch (JSONException e) {
									e.printStackTrace();
									break;
								}

							}
						}
						// The row list is cleared before adding, so each reply replaces the rows
						// instead of appending a page.
						if (type == 1) {
							if (hosItemList!=null) {
								hosItemList.clear();
							}
							List<HospitalBean> list = CollectionUtil.newArrayList();
							if (datalist != null && datalist.length() > 0) {
								int leng = datalist.length();
								for (int i = 0; i < leng; i++) {
									try {
										JSONObject hos = datalist.getJSONObject(i);
										list.add(hosHelper.getHos(hos));
									} catch (JSONException e) {
										e.printStackTrace();
										break;
									}
								}
							}
							// Fewer than 20 rows marks the last page. Example: 20 rows leave
							// isLastRequest false, while 7 rows set it, and clickSearchShop then
							// refuses until a caller resets it.
							if (CollectionUtil.isEmpty(list) || list.size() < 20) {
								isLastRequest = true;
							}
							hosItemList.addAll(list);
							// The gate is reopened only after the rows have been parsed and
							// stored.
							isRequest = false;
							if (hosItemList != null && hosItemList.size() > 0) {
								setViewVisiableBySynchronization(listView);
							} else {
								setViewGoneBySynchronization(listView);
							}
							hosListAdapter.notifyDataSetChanged();
						} else if (type == 2) {
							if (docItemList!=null) {
								docItemList.clear();
							}
							List<DoctorBean> list = CollectionUtil.newArrayList();
							if (datalist != null && datalist.length() > 0) {
								int leng = datalist.length();
								for (int i = 0; i < leng; i++) {
									try {
										JSONObject doc = datalist.getJSONObject(i);
										list.add(hosHelper.getDoc(doc));
									} catch (JSONException e) {
										e.printStackTrace();
										break;
									}
								}
							}
							if (CollectionUtil.isEmpty(list) || list.size() < 20) {
								isLastRequest = true;
							}
							docItemList.addAll(list);
							isRequest = false;
							if (docItemList != null && docItemList.size() > 0) {
								setViewVisiableBySynchronization(listView);
							} else {
								setViewGoneBySynchronization(listView);
							}
							hosListAdapter.notifyDataSetChanged();
						}
					}

				}

			} else {
				// On failure, suggestion replies hide the spinner and show a toast. Search replies
				// reopen the gate and show a dialog only when the server sent a non-empty message.
				String message = JsonUtil.getStr(jsonObj, "messageOut");
				if (cmdCode == GET_THINK) {
					setViewGoneBySynchronization(progressBar);
					toastShort(message);
				} else if (cmdCode == GET_DATA) {
					isRequest = false;
					if (!TextUtils.isEmpty(message)) {
						alertMyDialog(message);
					}
				}
				hosListAdapter.notifyDataSetChanged();
				quickAdapter.notifyDataSetChanged();
			}
			// Runs for both tags, although only clickSearchShop shows the dialog.
			processObj.dismissDialog();
		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Both request kinds go through the single sockMngObj2 instance, and this cancels the
			// task on it.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private HospitalHelper hosHelper = new HospitalHelper();
	/**
	 * Counts chip taps in the filter popup. While it is 0, the first chip of every group is drawn
	 * selected.
	 */
	private int count = 0;
	/**
	 * Counts sort choices. While it is 0, the first sort row shows its check button.
	 */
	private int orderDec = 0;
	private int agoType;

	/**
	 * 所有的搜索出来的列表点击
	 */
	class SearDetailAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;

		public SearDetailAdapter(Context mContext) {
			this.inflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// Returns 0 for an empty list and the list size otherwise.
			return searchDetailList != null && searchDetailList.size() > 0 ? searchDetailList.size() : 0;
		}

		@Override
		public SearchDetailBean getItem(int position) {

			return searchDetailList != null && searchDetailList.size() > 0 ? searchDetailList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Each row is one filter group: a name label plus a FlowLayout of chips, one chip
				// per attribute.
				convertView = inflater.inflate(R.layout.screening_layout, null);
				ViewHolder holder = new ViewHolder();
				holder.the_waiting_time = (TextView) convertView.findViewById(R.id.the_waiting_time);
				holder.the_waiting_time_txt = (TextView) convertView.findViewById(R.id.the_waiting_time_txt);
				holder.myflowLayout = (FlowLayout) convertView.findViewById(R.id.myflowLayout);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Chips are rebuilt on every call, so a recycled row must first drop the chips of the
			// group it showed before.
			holder.myflowLayout.removeAllViews();
			SearchDetailBean detail = getItem(position);
			logError(detail.getDisplayName() + "0000000000");
			holder.the_waiting_time_txt.setText(detail.getDisplayName());
			List<HosDetailBean> array = detail.getListAttr();

			if (array != null) {
				int len = array.size();
				for (int i = 0; i < len; i++) {
					final HosDetailBean hos = array.get(i);
					TextView txt = new TextView(mContext);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(25, 25, 0, 10);
					txt.setLayoutParams(layoutParams);
					txt.setPadding(20, 20, 20, 20);
					txt.setText(array.get(i).getName());
					// A chip's id is its index within its own group; onc compares ids to select
					// the tapped chip among its siblings only.
					txt.setId(i);
					txt.setTextColor(getResources().getColor(R.color.black));
					txt.setBackgroundResource(R.drawable.choose_bg);
					txt.setTextSize(13);

					// Example: before any tap (count 0), the first chip of each group is
					// highlighted; after a tap, only chips whose code equals code are highlighted.
					// The default highlight is visual only and leaves code unchanged.
					if (count == 0 && i == 0) {
						holder.the_waiting_time.setText(hos.getName());
						holder.the_waiting_time.setTextColor(getResources().getColor(R.color.blue));
						txt.setSelected(true);
					} else {
						if (hos.getCode().equals(code)) {
							holder.the_waiting_time.setTextColor(getResources().getColor(R.color.blue));
							holder.the_waiting_time.setText(hos.getName());
							txt.setSelected(true);
						}

					}

					txt.setOnClickListener(new onc(holder, hos, txt));

					holder.myflowLayout.addView(txt);
				}
			} else {
				// A group with no attributes keeps its name label and an empty chip area.
				return convertView;
			}

			return convertView;
		}

		class ViewHolder {
			FlowLayout myflowLayout;
			TextView the_waiting_time, the_waiting_time_txt;
		}

		class onc implements OnClickListener {
			private ViewHolder holder;
			private HosDetailBean sear;
			private TextView txt;

			public onc(ViewHolder holder, HosDetailBean sear, TextView txt) {
				this.holder = holder;
				this.sear = sear;
				this.txt = txt;
			}

			@Override
			public void onClick(View v) {

				// After the first tap, later redraws stop defaulting to the first chip and
				// highlight by code instead.
				count++;
				holder.the_waiting_time.setText(sear.getName());
				int c = holder.myflowLayout.getChildCount();
				// Applied at once, not on confirm. code holds a single value, so a tap in one
				// group replaces a choice made in another, although that group's chip stays
				// selected until the list redraws.
				code = sear.getCode();
				for (int i = 0; i < c; i++) {
					// Ids repeat across groups because they are indices, so this loop is limited
					// to the tapped chip's own FlowLayout.
					if (holder.myflowLayout.getChildAt(i).getId() == txt.getId()) {
						holder.myflowLayout.getChildAt(i).setSelected(true);
					} else {
						holder.myflowLayout.getChildAt(i).setSelected(false);
					}
				}

			}
		}

	}

	/**
	 * 下拉选择
	 */
	class OrderAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;

		public OrderAdapter(Context mContext) {
			this.inflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
		}

		@Override
		public int getCount() {

			return orderList != null && orderList.size() > 0 ? orderList.size() : 0;
		}

		@Override
		public SearchDetailBean getItem(int position) {
			return orderList != null && orderList.size() > 0 ? orderList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_choose_layout, null);
				// Fills the activity-level holder field with the outer ViewHolder (order fields),
				// not the holder class nested in SearDetailAdapter.
				holder = new ViewHolder();
				holder.order_name = (TextView) convertView.findViewById(R.id.order_name);
				holder.order_img = (Button) convertView.findViewById(R.id.order_btn);
				holder.order_layout = (RelativeLayout) convertView.findViewById(R.id.order_layout);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			final SearchDetailBean detail = getItem(position);
			holder.order_name.setText(detail.getDisplayName());
			// Example: with no choice yet (orderDec 0), row 0 shows its check. After row 2 is
			// picked, orderby holds its attributeName, and only rows with that name show the
			// check.
			if (orderDec == 0 && position == 0) {
				setViewVisiableBySynchronization(holder.order_img);
			} else {
				if (detail.getAttributeName().equals(orderby)) {
					setViewVisiableBySynchronization(holder.order_img);
				} else {
					setViewGoneBySynchronization(holder.order_img);
				}
			}
			holder.order_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Choosing a sort reopens both gates, searches at once with the new orderby
					// and closes the popup.
					orderDec++;
					orderby = detail.getAttributeName();
					isRequest = false;
					isLastRequest = false;
					clickSearchShop();
					popuWindow.dismiss();
				}
			});

			return convertView;
		}

	}

	/**
	 * Holder for sort rows; the hospital and suggestion adapters each nest their own class with
	 * the same name.
	 */
	class ViewHolder {
		TextView order_name;
		Button order_img;
		RelativeLayout order_layout;
	}

	/**
	 * 医院列表的适配器
	 */
	class HosListAdapter extends BaseAdapter {

		private LayoutInflater inFlater;
		/**
		 * Passed through to SetImageGrobal.setImage for every row image; it stays 0 unless
		 * setDefaultResId is called.
		 */
		private int defaultResId;

		public int getDefaultResId() {
			return defaultResId;
		}

		public void setDefaultResId(int defaultResId) {
			this.defaultResId = defaultResId;
		}

		public HosListAdapter(Context context) {
			inFlater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows the current type; type 0, before any reply, gives no rows.
			if (type == 1) {
				if (hosItemList != null) {
					return hosItemList.size();
				}
			} else if (type == 2) {
				if (docItemList != null) {
					return docItemList.size();
				}
			}

			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (type == 1) {
				if (hosItemList != null) {
					return hosItemList.get(position);
				}
			} else if (type == 2) {
				if (docItemList != null) {
					return docItemList.get(position);
				}
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// While typeFlag is true, every row is inflated fresh, because a recycled view may
			// hold the other layout's holder. typeFlag stays true until a reply arrives whose type
			// matches the previous one.
			if (typeFlag) {
				convertView = null;
			}
			if (convertView == null) {
				if (type == 1) {
					convertView = inFlater.inflate(R.layout.hos_holder, parent, false);
					holder = new ViewHolder();
					holder.hos_img = (ImageView) convertView.findViewById(R.id.hos_img);
					holder.hos_name = (TextView) convertView.findViewById(R.id.hos_name);
					holder.hos_level = (TextView) convertView.findViewById(R.id.hos_level);
					holder.hos_item_lay = (RelativeLayout) convertView.findViewById(R.id.hos_item_lay);
					holder.hos_id = (TextView) convertView.findViewById(R.id.hos_id);

				} else if (type == 2) {
					convertView = inFlater.inflate(R.layout.doctor_holder, parent, false);
					holder = new ViewHolder();
					holder.doc_img = (ImageView) convertView.findViewById(R.id.doc_img);
					holder.doc_name = (TextView) convertView.findViewById(R.id.doc_name);
					holder.hos_name = (TextView) convertView.findViewById(R.id.doc_hos);
					holder.doc_level = (TextView) convertView.findViewById(R.id.doc_level);
					holder.doc_dept = (TextView) convertView.findViewById(R.id.doc_dept);
					holder.doc_goodat = (TextView) convertView.findViewById(R.id.doc_goodat);
					holder.doc_item_lay = (RelativeLayout) convertView.findViewById(R.id.doc_item_lay);
					holder.doc_id = (TextView) convertView.findViewById(R.id.doc_id);
					holder.hos_id = (TextView) convertView.findViewById(R.id.hos_id);
					holder.dept_id = (TextView) convertView.findViewById(R.id.dept_id);

				}
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			if (type == 1) {
				HospitalBean hos = (HospitalBean) getItem(position);
				holder.hos_name.setText(hos.getHosName());
				holder.hos_level.setText(hos.getHosLevelName());
				// The ids are written into the row's own views so the click handler below can read
				// them back from the holder.
				holder.hos_id.setText(hos.getHosId());
				SetImageGrobal.setImage(holder.hos_img, hos.getHosImg(), RamDataGrobal.getDownloadDir(), defaultResId);
				if (position == hosItemList.size() - 1) {

				}
			} else if (type == 2) {
				DoctorBean doc = (DoctorBean) getItem(position);
				holder.hos_name.setText(doc.getHosName());
				holder.doc_level.setText(doc.getHosLevel());
				holder.doc_dept.setText(doc.getDeptName());
				holder.doc_goodat.setText(doc.getGoodAt());
				holder.doc_name.setText(doc.getDocname());
				holder.dept_id.setText(doc.getDeptId());
				holder.doc_id.setText(doc.getDocId());
				holder.hos_id.setText(doc.getHosId());

				SetImageGrobal.setImage(holder.doc_img, doc.getDocPhoto(), RamDataGrobal.getDownloadDir(), defaultResId);
				if (position == docItemList.size() - 1) {

				}
			}

			// The listener reads from the row's tag at click time. A hospital row stores hosId and
			// hosName and opens department selection. A doctor row stores hospital, department and
			// doctor fields, then opens YuyueNoticeActivity with request code 15.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					if (type == 1) {
						SaveDataGlobal.putString("hosId", holder.hos_id.getText().toString());
						SaveDataGlobal.putString("hosName", holder.hos_name.getText().toString());
						Intent i = new Intent(SearchHosAndDocActivity.this, SelectDepartmentActivity.class);
						startActivity(i);
					} else if (type == 2) {
						Intent intent = new Intent(SearchHosAndDocActivity.this, YuyueNoticeActivity.class);
						SaveDataGlobal.putString("hosId", holder.hos_id.getText().toString());
						SaveDataGlobal.putString("hosName", holder.hos_name.getText().toString());
						SaveDataGlobal.putString("departName", holder.doc_dept.getText().toString());
						SaveDataGlobal.putString("deptid", holder.dept_id.getText().toString());
						SaveDataGlobal.putString("doctorname", holder.doc_name.getText().toString());
						SaveDataGlobal.putString("docId", holder.doc_id.getText().toString());
						intent.putExtra("docId", holder.doc_id.getText().toString());
						intent.putExtra("docName", holder.doc_name.getText().toString());
						intent.putExtra("fromWhere", "doctor");
						startActivityForResult(intent, 15);
					}

				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView hos_img, doc_img;
			TextView hos_name, hos_level, doc_name, doc_level, doc_dept, doc_goodat, hos_id, doc_id,
					dept_id;
			RelativeLayout hos_item_lay, doc_item_lay;
		}

	}

	/**
	 * 快捷搜索
	 */
	class QuickSearchAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public QuickSearchAdapter(Context mContext) {
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return resultLike == null ? 0 : resultLike.size();
		}

		@Override
		public String getItem(int position) {
			return resultLike.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.quick_search_layout, null);
				holder = new ViewHolder();
				holder.shop_title = (TextView) convertView.findViewById(R.id.shop_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Read from resultLike at bind time, so the click handler submits exactly the text
			// shown on the row.
			final String str = resultLike.get(position);
			holder.shop_title.setText(str);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// setText runs the watcher synchronously. With flag false, that run sends no
					// new suggestion request and takes the branch that hides the list. flag is
					// then restored for later typing.
					flag = false;
					edit_search.setText(str);
					if (StringUtil.isNotEmpty(str)) {
						// Puts the cursor at the end of the inserted suggestion.
						edit_search.setSelection(str.length());
					}
					flag = true;
					// No gate reset is needed here, because the watcher run triggered by setText
					// has just cleared isRequest and isLastRequest.
					clickSearchShop();
					setViewGoneBySynchronization(searchList);
					setViewVisiableBySynchronization(order_lay);
					setViewVisiableBySynchronization(listView);
				}
			});
			return convertView;
		}

		final class ViewHolder {
			TextView shop_title;
		}
	}

	/**
	 * 当edit_search 有变化时调用此方法，即输入字符后
	 */
	class SearchWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			str = str.trim();
			// Any edit clears both gates, so the next search is not blocked by the previous result
			// count.
			isLastRequest = false;
			isRequest = false;
			// The text is trimmed first. Example: "  " becomes empty and takes the else branch,
			// which hides the suggestions and restores the results. Text containing a newline is
			// never sent as a suggestion query.
			if (flag && StringUtil.isNotEmpty(str) && !str.contains("\n")) {
				setViewVisiableBySynchronization(progressBar);
				requestQuickSearch(str);
			} else {
				setViewGoneBySynchronization(searchList);
				setViewVisiableBySynchronization(listView);
				setViewVisiableBySynchronization(order_lay);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows "全国" when no area is stored. It runs on every return, including from
		// SelectAreaActivity, so a newly picked area name appears here.
		String name = SaveDataGlobal.getString("currentArea", "全国");
		area_choose.setText(name);
	}

}
