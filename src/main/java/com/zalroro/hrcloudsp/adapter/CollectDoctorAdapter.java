/*
 * Lists saved doctors from the CollectDocInfo list passed in. Each row shows name, title, a photo
 * loaded by SetImageGrobal with a default drawable, a shortened specialty text and a white 挂号
 * label on a btn_yuyue background. getView inflates a new collect_doctor_item layout whenever it
 * binds, then tags the row with its CollectDocInfo. A supplied view is returned unchanged only
 * when its tag is null.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.CollectDocInfo;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import java.util.ArrayList;

public class CollectDoctorAdapter extends RCAdapter {
	private final ArrayList<CollectDocInfo> collectDocInfoList;
	private final String url="http://photos.example/doctorpic?docId=%s";
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	public CollectDoctorAdapter(Context context,
			ArrayList<CollectDocInfo> collectDocInfoList) {
		super(context);
		this.collectDocInfoList = collectDocInfoList;
	}

	@Override
	public int getCount() {
		return collectDocInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return collectDocInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int pos, View view, final ViewGroup parentView) {
		boolean bCreate = true;

		if (view != null) {
			CollectDocInfo docInfo = (CollectDocInfo) view.getTag();
			if (docInfo == null) {
				bCreate = false;
			}
		}
		if (bCreate) {
			if (collectDocInfoList != null && !collectDocInfoList.isEmpty()) {
				final LayoutInflater inflater = LayoutInflater.from(parentView
						.getContext());
				view = inflater.inflate(R.layout.collect_doctor_item,
						parentView, false);
				TextView doctor_name = (TextView) view
						.findViewById(R.id.doctor_name);
				TextView doctor_grade = (TextView) view
						.findViewById(R.id.doctor_grade);
				ImageView doctor_img = (ImageView) view
						.findViewById(R.id.doctor_img);
				TextView tv_doctor_special_content = (TextView) view
						.findViewById(R.id.tv_doctor_special_content);

				TextView guahao = (TextView) view
						.findViewById(R.id.yuyue_state);

				String docId = collectDocInfoList.get(pos).getDocId();
				String docName = collectDocInfoList.get(pos).getDocName();
				String docTitle = collectDocInfoList.get(pos).getDocTitle();
				String docGood = collectDocInfoList.get(pos).getDocGood();
				String docphoto = collectDocInfoList.get(pos).getDocphoto();
				// The photo is requested from docphoto with RamDataGrobal's download directory,
				// and iv_doctor_img is the drawable passed as default.
				SetImageGrobal.setImage(doctor_img, docphoto, RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);

				// 获取SpannableString 对象
				SpannableStringBuilder style = new SpannableStringBuilder("挂号");
				// 设置字体前景色
				style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				guahao.setText(style);
				guahao.setBackgroundResource(R.drawable.btn_yuyue);

				doctor_name.setText(docName);
				doctor_grade.setText(docTitle);
				if(!TextUtils.isEmpty(docGood)){
					// Specialties of 15 or more characters keep their first 15 and gain "...". A
					// 20-character text shows 15 characters plus the ellipsis, and one of exactly
					// 15 shows 18 characters. Shorter text is shown whole, and empty text leaves
					// the field as inflated.
					if(docGood.length()>=15){
						tv_doctor_special_content.setText(new StringBuilder(docGood.substring(0, 15)).append("...").toString());
					}else{
						tv_doctor_special_content.setText(docGood);
					}
				}
			}
			// The tag makes the next call with this view take the rebuild path.
			view.setTag(collectDocInfoList.get(pos));
		}

		return view;
	}
}
