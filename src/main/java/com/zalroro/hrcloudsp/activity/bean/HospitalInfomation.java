/*
 * Serializable hospital news or notice item: id, title, HTML body, image address, source and
 * creation time, plus a first flag. The flag defaults to false and becomes true only through
 * setFirst.
 */
package com.zalroro.hrcloudsp.activity.bean;

import java.io.Serializable;

/**
 * 院内信息（新闻、公告）
 */
public class HospitalInfomation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bulletinId;
	private String bulletinTitle;
	private String bulletinContent;// html内容
	private String bulletinImg;// 图片地址
	private String soure;// 来源
	/**
	 * Epoch milliseconds as a string, so it needs Long.parseLong before any date formatting.
	 */
	private String creattime;// 创建时间，毫秒数
	private boolean first;// 启动配置中的第一条，不打开详情

	public String getBulletinId() {
		return bulletinId;
	}

	public void setBulletinId(String bulletinId) {
		this.bulletinId = bulletinId;
	}

	public String getBulletinTitle() {
		return bulletinTitle;
	}

	public void setBulletinTitle(String bulletinTitle) {
		this.bulletinTitle = bulletinTitle;
	}

	public String getBulletinContent() {
		return bulletinContent;
	}

	public void setBulletinContent(String bulletinContent) {
		this.bulletinContent = bulletinContent;
	}

	public String getBulletinImg() {
		return bulletinImg;
	}

	public void setBulletinImg(String bulletinImg) {
		this.bulletinImg = bulletinImg;
	}

	public String getSoure() {
		return soure;
	}

	public void setSoure(String soure) {
		this.soure = soure;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}
}
