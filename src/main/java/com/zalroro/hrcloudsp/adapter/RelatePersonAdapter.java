/*
 * Lists the user's related persons with their name, sex, ID number, phone and card details. The
 * constructor reads "relevantPatienList" from the stored "reportListInfo" object once, turning
 * each entry into a RelativePersonBean. Later changes to the stored data are therefore not seen
 * until a new adapter is made. getCount, getItem and getView all work on that private bean list,
 * not on the base class's data list. The row's sex is worked out from the ID number when each row
 * is drawn.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.RelativePersonBean;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.IdentityCard;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatePersonAdapter extends RCAdapter {

	JSONObject jSONObject;
	JSONArray jsonArray; // 患者基本信息中心返回来的关联人数据

	private List<RelativePersonBean> list; // 关联人列表数据
	private Context context;

	public RelatePersonAdapter(Context context) {
		super(context);
		jSONObject = RamDataGrobal.getRelapersonList("reportListInfo");
		jsonArray = JsonUtil.convertJsonArry(jSONObject, "relevantPatienList");
		list = new ArrayList<RelativePersonBean>();
		this.context = context;

		try {
			// A missing or empty object or a missing array leaves the list empty, giving zero
			// rows.
			if ((jSONObject != null) && (jSONObject.length() > 0) && (jsonArray != null)) {

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject RealateObjc = JsonUtil.convertJsonObj(
							jsonArray, i);
					RelativePersonBean rpb = new RelativePersonBean();
					// getString throws JSONException for a missing key, which stops the loop;
					// beans added before it stay in the list.
					rpb.setTruename(RealateObjc.getString("name")); // 关联人姓名
					rpb.setCardNum(RealateObjc.getString("cardNumber"));//卡号
					// A non-numeric patienId throws NumberFormatException, which the JSONException
					// catch does not handle.
					rpb.setId(Integer.parseInt(RealateObjc.getString("patienId")));//patienid 关联人ID
					String cardtype=RealateObjc.getString("cardType");
					String newcardtype = null;
					//					卡类型(2.就诊卡,1.健康卡,3.病历卡)
					if(cardtype.equals("2")){
						newcardtype="就诊卡";
					}else if(cardtype.equals("1")){
						newcardtype="健康卡";
					}else if(cardtype.equals("3")){
						newcardtype="病历卡";
					}
					rpb.setCardType(newcardtype);//卡类型 
					rpb.setPhone(RealateObjc.getString("phone"));//关联人手机号码
					
					rpb.setIdCard(RealateObjc.getString("idCard"));

					list.add(rpb); // 存入list列表中  放入对象
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// No holder is used, so every bind repeats the six findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.relateperson_line, null);
		}
		TextView pername = (TextView) convertView.findViewById(R.id.name);
		TextView sex = (TextView) convertView.findViewById(R.id.sex);
		TextView idCard = (TextView) convertView.findViewById(R.id.idCard);
		TextView phone = (TextView) convertView.findViewById(R.id.phone);
		TextView cardType = (TextView) convertView.findViewById(R.id.cardType);
		TextView cardNumber = (TextView) convertView
				.findViewById(R.id.cardNumber);

		RelativePersonBean rpb = list.get(position);

		pername.setText(rpb.getTruename());
		idCard.setText(rpb.getIdCard());
		phone.setText(rpb.getPhone());
		cardType.setText(rpb.getCardType());
		cardNumber.setText(rpb.getCardNum());
		
		
		String id = rpb.getIdCard();
		String sexs;
		// 设置性别 根据id读取
		if(IdentityCard.getSex(id).equals("2")){
			sexs="女";
		}else{
			sexs="男";
		}
		
		sex.setText(sexs);
		 
		return convertView;
	}

}
