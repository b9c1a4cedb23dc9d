/*
 * Favourite doctor record holding the doctor's id, name, title, photo and speciality plus the
 * hospital and department, with collectId naming the favourite entry itself. Plain getters and
 * setters with no checks; every field starts null.
 */
package com.zalroro.hrcloudsp.activity.bean;

/**
 * 收藏的医生
 */
public class CollectDocInfo {
	private String collectId;// 收藏ID，取消收藏时使用
	/**
	 * Identifies the doctor, separate from collectId, which identifies the favourite entry.
	 */
	private String docId;
	private String docName;
	private String docTitle;
	private String docphoto;
	private String docGood;
	/**
	 * Hospital and department ids and names are independent strings; nothing here keeps a name
	 * matched to its id.
	 */
	private String hosId;
	private String hosName;
	private String depName;
	private String depId;

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public String getDocphoto() {
		return docphoto;
	}

	public void setDocphoto(String docphoto) {
		this.docphoto = docphoto;
	}

	public String getDocGood() {
		return docGood;
	}

	public void setDocGood(String docGood) {
		this.docGood = docGood;
	}

	public String getHosId() {
		return hosId;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getDepId() {
		return depId;
	}

	public void setDepId(String depId) {
		this.depId = depId;
	}
}
