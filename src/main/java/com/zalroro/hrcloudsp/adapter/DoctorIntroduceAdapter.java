/*
 * Shows DoctorBean entries, each in a doctor_detail row with a photo, name, department, hospital
 * level and title. The constructor's list backs getItem and getCount directly, and getItemId
 * returns the position itself. getView keeps the looked-up views in a ViewHodler stored as the
 * row's tag, so recycled rows skip findViewById and only rebind their text and image.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.DoctorBean;
import com.zalroro.hrcloudsp.baoji.R;

import java.util.List;

public class DoctorIntroduceAdapter extends RCAdapter{
	private List<DoctorBean> doc_list;
	private Context context;
	public DoctorIntroduceAdapter(Context context,List<DoctorBean> doc_list){
		super(context);
		this.doc_list = doc_list;
	}
	@Override
	public DoctorBean getItem(int position) {
		return doc_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return doc_list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler ;
		if(convertView==null){
			convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_detail, null);
			ImageView headimg_view = (ImageView) convertView.findViewById(R.id.doctor_img);
			TextView doc_name = (TextView) convertView.findViewById(R.id.doctor_name);
			TextView doc_job = (TextView) convertView.findViewById(R.id.doctor_grade);
			TextView doc_position = (TextView) convertView.findViewById(R.id.doctor_position);
			TextView doc_content = (TextView) convertView.findViewById(R.id.doctor_special_content);
			hodler = new ViewHodler();
			hodler.imageView = headimg_view;
			hodler.doc_name = doc_name;
			hodler.doc_job = doc_job;
			hodler.doc_position = doc_position;
			hodler.doc_content = doc_content;
			// docInfo records the bean the row was first built for and is not updated on reuse;
			// the fields below read from getItem(position) on every bind.
			hodler.docInfo = getItem(position);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		// getDocPhoto must hold a decimal drawable resource id, since Integer.parseInt throws
		// NumberFormatException for any other text.
		hodler.imageView.setImageResource(Integer.parseInt(getItem(position).getDocPhoto()));
		hodler.doc_name.setText(getItem(position).getDocname());
		// The job view shows the department name and the position view shows the hospital level.
		hodler.doc_job.setText(getItem(position).getDeptName());
		hodler.doc_position.setText(getItem(position).getHosLevel());
		hodler.doc_content.setText(getItem(position).getDocTitle());
		return convertView;
		}
}
