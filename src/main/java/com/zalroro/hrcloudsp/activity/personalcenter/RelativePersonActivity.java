/*
 * Sets up the related-patient page: it inflates activity_relative_person, sets the title, finds
 * the list view and creates an empty listData, but attaches no adapter. MyAdapter reports no rows
 * and inflates relative_person_card_item when no recycled view is given, and ViewHolder lists the
 * card fields for name, card type, ID card number, card number, sex and phone.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.CollectionUtil;

import java.util.List;

/**************************************************************
 * <br>类名:RelativePersonActivity.java
 * <br>说明:相关就诊人页面
 **************************************************************/

public class RelativePersonActivity extends BaseActivity {

	private ListView list_relative_person;
	private List<RelativeSizeSpan> listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relative_person);
		setTitle("相关就诊人");
		list_relative_person = (ListView) findViewById(R.id.list_relative_person);
		listData=new CollectionUtil().newArrayList();
	
		
	}
	
	class MyAdapter extends BaseAdapter{
		private LayoutInflater layoutInflater;
		public MyAdapter(Context context){
			// The inflater comes from the context's system service, so the adapter works with any
			// Context passed in.
			layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// Inflates only when the list offers no recycled view to reuse.
				convertView=layoutInflater.inflate(R.layout.relative_person_card_item, null);
			}
			
			
			return null;
		}
		
		
		class ViewHolder{
			TextView truename;//姓名
			TextView cardType;//卡类型
			TextView idCardNum;// 身份证号
			TextView card_num;//卡号
			TextView sex;
			TextView phoneNum;
		}
		
	}
	

}
