/*
 * Plain holder for one queue-call display entry: a refresh time, a doctor or department name, the
 * number now being called, a department name and a spare text field. All are Strings that start as
 * null and are stored and returned unchanged by their accessors.
 */
package com.zalroro.hrcloudsp.data;

public class AllCallNum {

    private String docTime;//后台刷新时间
    private String docName;//医生/科室名称
    private String curNum;//当前叫号
    private String departName;//科室名称

    private String timeDesc;//备用


    public String getDocTime() {
        return docTime;
    }

    public void setDocTime(String docTime) {
        this.docTime = docTime;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getCurNum() {
        return curNum;
    }

    public void setCurNum(String curNum) {
        this.curNum = curNum;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }
}
