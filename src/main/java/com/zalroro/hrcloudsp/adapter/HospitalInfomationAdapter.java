/*
 * Displays hospital bulletins from the inherited data list, one hospital_item row per
 * HospitalInfomation entry, showing its title, its HTML-formatted content and an image. Each bind
 * first sets the image to defaultResId. Then, when the bulletin has an image URL, it passes the
 * URL, RamDataGrobal's download directory and R.drawable.health_default to
 * SetImageGrobal.setImage. Rows are reused without a holder, so views are looked up on every bind.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.HospitalInfomation;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

public class HospitalInfomationAdapter extends RCAdapter{
    private String typeId;
    /**
     * Should be set before rows are bound; it stays as the image for bulletins with an empty image
     * URL.
     */
    private int defaultResId; 

	public int getDefaultResId() {
		return defaultResId;
	}

	public void setDefaultResId(int defaultResId) {
		this.defaultResId = defaultResId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public HospitalInfomationAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return data != null?data.size():0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		boolean bCreate = true;
		// Any recycled row is reused as is, because the fields below are rebound whenever the
		// entry is not null.
		if(null != view) {
			bCreate = false;
		}
		if(bCreate) {
			view =  mInflater.inflate(R.layout.hospital_item, parentView, false);
		}
		HospitalInfomation healthInfo = (HospitalInfomation) data.get(pos);
		if(null != healthInfo) {
			String bulletinTitle = healthInfo.getBulletinTitle();
			String bulletinContent = healthInfo.getBulletinContent();
			String bulletinImg = healthInfo.getBulletinImg();
			((TextView) view.findViewById(R.id.health_name)).setText(bulletinTitle);
			((TextView) view.findViewById(R.id.health_detail)).setText(Html.fromHtml(bulletinContent));
			((ImageView) view.findViewById(R.id.health_img)).setImageResource(defaultResId);
			if(!TextUtils.isEmpty(bulletinImg)){
				SetImageGrobal.setImage((ImageView) view.findViewById(R.id.health_img), bulletinImg, RamDataGrobal.getDownloadDir(), R.drawable.health_default);
			}
			 
		}

		return view;
	}

}
