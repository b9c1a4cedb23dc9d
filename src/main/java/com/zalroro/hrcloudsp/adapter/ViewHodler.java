/*
 * Package-private holder that pairs a doctor row's image view and four text views with the
 * DoctorBean they display, all through plain getters and setters with no logic of their own.
 */
package com.zalroro.hrcloudsp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.DoctorBean;

class ViewHodler {
    ImageView imageView;
    TextView doc_name;
    TextView doc_job;
    TextView doc_position;
    TextView doc_content;
    /**
     * The doctor data behind the row, kept next to its views so one object gives both the views
     * and the data they show.
     */
    DoctorBean docInfo;
    public ImageView getImageView() {
        return imageView;
    }
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
    public TextView getDoc_name() {
        return doc_name;
    }
    public void setDoc_name(TextView doc_name) {
        this.doc_name = doc_name;
    }
    public TextView getDoc_job() {
        return doc_job;
    }
    public void setDoc_job(TextView doc_job) {
        this.doc_job = doc_job;
    }
    public TextView getDoc_position() {
        return doc_position;
    }
    public void setDoc_position(TextView doc_position) {
        this.doc_position = doc_position;
    }
    public TextView getDoc_content() {
        return doc_content;
    }
    public void setDoc_content(TextView doc_content) {
        this.doc_content = doc_content;
    }
    public DoctorBean getDocInfo() {
        return docInfo;
    }
    public void setDocInfo(DoctorBean docInfo) {
        this.docInfo = docInfo;
    }
}
