/*
 * Drives an endlessly scrolling list of hospital information images over the HospitalInfomation
 * items in the inherited data list. getCount reports Integer.MAX_VALUE and getItem wraps each
 * position with a modulo, so the same items repeat without end. Each row inflates list_msg and
 * shows defaultResId first, then loads the bulletin image when one is given.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalroro.hrcloudsp.activity.bean.HospitalInfomation;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

/**
 * 院内信息适配器
 */

public class TopHospitalnfomationAdapter extends RCAdapter {

    /**
     * Image shown before a bulletin image is loaded; it stays 0 until setDefaultResId is called.
     */
    private int defaultResId;

    public int getDefaultResId() {
        return defaultResId;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public TopHospitalnfomationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // The huge count lets the list keep scrolling; real items come from getItem's wrap-around.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Position 7 with 3 items returns item 1. The data list must hold at least one item,
        // because an empty list makes the modulo throw ArithmeticException.
        return data.get(position % data.size());
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        boolean isCreate = true;
        if (view != null) {
            // The tag holds the absolute position, not the wrapped index, so positions 0 and 3 of
            // a 3-item list are built as separate views.
            int createPos = (Integer) view.getTag();
            isCreate = pos != createPos;
        }
        if (isCreate) {
            HospitalInfomation bannerInfo = (HospitalInfomation) getItem(pos);
            if (bannerInfo != null) {

                view = mInflater.inflate(R.layout.list_msg, parentView, false);

                String id = bannerInfo.getBulletinId();
                String type = bannerInfo.getBulletinTitle();
                String bulletinContent = bannerInfo.getBulletinContent();
                String img = bannerInfo.getBulletinImg();
                ImageView health_img = (ImageView) view
                        .findViewById(R.id.grid_image);
                // The default image is set before the load, so a row without an image URL still
                // shows defaultResId.
                health_img.setImageResource(defaultResId);
                if (!TextUtils.isEmpty(img)) {
                    SetImageGrobal.setImage(health_img, img,
                            RamDataGrobal.getDownloadDir(),
                            R.drawable.health_ad_default);
                }
            }
            view.setTag(pos);
        }
        return view;
    }


}
