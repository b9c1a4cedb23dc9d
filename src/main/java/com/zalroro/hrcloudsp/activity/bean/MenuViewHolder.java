/*
 * Bundles a Muneitem with its ImageView and TextView as public fields that callers assign
 * directly.
 */
package com.zalroro.hrcloudsp.activity.bean;

import android.widget.ImageView;
import android.widget.TextView;

public class MenuViewHolder {
	public Muneitem muneitem;
	public ImageView iv;
	public TextView tv;
}
