/*
 * Lists saved hospitals from the ReAndNumHospitalInfo list passed in, reusing the
 * select_hospital_item layout with its detail button hidden. Each row shows name, level, address,
 * a rating line and an image whose address is built from the hospital id. A view is inflated only
 * when none is supplied. A supplied view with a non-null tag is rebound in place, and one with a
 * null tag is returned as is.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.ReAndNumHospitalInfo;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import java.util.ArrayList;

public class CollectHospitalAdapter extends RCAdapter {
	private ArrayList<ReAndNumHospitalInfo> hospitalInfoList;
	/**
	 * Format pattern whose single %s receives hosId in getView.
	 */
	private String hos_img_url = "http://images.example/static/hospic/%s.jpg";

	public CollectHospitalAdapter(Context context,
			ArrayList<ReAndNumHospitalInfo> hospitalInfoList) {
		super(context);
		this.hospitalInfoList = hospitalInfoList;
	}

	@Override
	public int getCount() {
		return hospitalInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return hospitalInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, final ViewGroup parentView) {
		boolean bCreate = true;

		if (view != null) {
			ReAndNumHospitalInfo hospitalInfo = (ReAndNumHospitalInfo) view
					.getTag();
			if (hospitalInfo == null) {
				bCreate = false;
			}
		} else {
			final LayoutInflater inflater = LayoutInflater.from(parentView
					.getContext());
			view = inflater.inflate(R.layout.select_hospital_item, parentView,
					false);
		}
		if (bCreate) {
			if (hospitalInfoList != null && !hospitalInfoList.isEmpty()) {
				TextView hospital_name = (TextView) view
						.findViewById(R.id.hospital_name);
				TextView hospital_level = (TextView) view
						.findViewById(R.id.hospital_level);
				TextView hospital_address = (TextView) view
						.findViewById(R.id.hospital_address);
				TextView hospital_comment = (TextView) view
						.findViewById(R.id.hospital_comment);

				LinearLayout detail_btn = (LinearLayout) view
						.findViewById(R.id.detail_btn);
				// Hidden on every bind, so a recycled row never shows the detail button.
				detail_btn.setVisibility(View.GONE);

				String hosID = hospitalInfoList.get(pos).getHosId();
				String hosName = hospitalInfoList.get(pos).getHosName();
				String hosLevel = hospitalInfoList.get(pos).getHosLevel();
				String hosAdd = hospitalInfoList.get(pos).getHosAdd();
				String hosRate = hospitalInfoList.get(pos).getHosRate();

				hospital_name.setText(hosName);
				hospital_level.setText(hosLevel);
				hospital_address.setText(hosAdd);
				// A rating is shown in orange only when it is non-empty and not "0". For "4.5" the
				// line reads 评价： followed by two non-breaking spaces and 4.5 in #E67814, while an
				// empty rating or "0" shows 评价：暂无.
				if (!TextUtils.isEmpty(hosRate) && !"0".equals(hosRate)) {

					hospital_comment.setText(Html
							.fromHtml("评价：&nbsp;&nbsp;<font color='#E67814'>"
									+ hosRate + "</font>"));
				} else {
					hospital_comment.setText("评价：暂无");
				}

				final ImageView hos_img = (ImageView) view
						.findViewById(R.id.hos_img);
				SetImageGrobal.setImage(hos_img,
						String.format(hos_img_url, hosID),
						RamDataGrobal.getDownloadDir(),
						R.drawable.hospital_default);

				// Tagging with the info object gives recycled views the non-null tag that triggers
				// rebinding.
				view.setTag(hospitalInfoList.get(pos));
			}
		}
		return view;
	}
}
