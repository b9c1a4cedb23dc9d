/*
 * Package-private pair of an image view and a text view for one row.
 */
package com.zalroro.hrcloudsp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    ImageView imageView;
    TextView textView;

}
