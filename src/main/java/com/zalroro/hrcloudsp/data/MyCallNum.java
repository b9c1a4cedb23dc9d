/*
 * Holds one queue entry for my number: hospital, department, doctor, half-day, the number being
 * called and my own number, all as text. Several fields have only setters here.
 */
package com.zalroro.hrcloudsp.data;

/**
 * 我的叫号：一条我的号在排队叫号中的信息
 */
public class MyCallNum {

    private String hosId;//医院ID
    private String hosName;//医院名称
    private String departName;//科室名称
    private String docName;//医生名称
    private String docTime;//后台刷新时间
    private String ampm;//上下午
    /**
     * Kept as text, like myNum, so comparing the two as numbers needs parsing first.
     */
    private String curNum;//当前叫号
    private String myNum;//我的号
    private String timeDesc;//备用


    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocTime(String docTime) {
        this.docTime = docTime;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getCurNum() {
        return curNum;
    }

    public void setCurNum(String curNum) {
        this.curNum = curNum;
    }

    public String getMyNum() {
        return myNum;
    }

    public void setMyNum(String myNum) {
        this.myNum = myNum;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }
}
