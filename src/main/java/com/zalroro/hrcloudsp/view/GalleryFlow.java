/*
 * A Gallery with no added behaviour, usable from XML through the attribute constructor.
 */
package com.zalroro.hrcloudsp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页、院内信息的广告图画廊
 */
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
