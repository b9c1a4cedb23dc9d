/*
 * Holds one doctor's schedule entry in a department's schedule list: doctor, department, schedule
 * id, remaining numbers, state and weekday. Every value is text, stored and returned as set, with
 * no parsing or checks.
 */
package com.zalroro.hrcloudsp.data;

/**
 * 科室排班列表中的一条医生排班
 */
public class ScheduleInfo2 {

    private String docid;//医生ID
    private String docName;//医生姓名
    private String title;//医生职称
    private String docGood;//擅长
    private String docPhoto;//医生照片
    /**
     * A text code; any value other than the two listed is stored as well.
     */
    private String categor;//1普通 2专家
    private String deptid;//科室ID
    private String deptname;//科室名称
    /**
     * The schedule id identifies this entry, while docid and deptid identify the doctor and the
     * department.
     */
    private String schid;//排班ID
    private String numremain;//剩余号数
    private String schstate;//排班状态
    /**
     * Counting starts at "0", so "1" means the day after Monday.
     */
    private String days;//排班星期，0为周一


    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDocGood() {
        return docGood;
    }

    public void setDocGood(String docGood) {
        this.docGood = docGood;
    }

    public String getDocPhoto() {
        return docPhoto;
    }

    public void setDocPhoto(String docPhoto) {
        this.docPhoto = docPhoto;
    }

    public String getCategor() {
        return categor;
    }

    public void setCategor(String categor) {
        this.categor = categor;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getSchid() {
        return schid;
    }

    public void setSchid(String schid) {
        this.schid = schid;
    }

    public String getNumremain() {
        return numremain;
    }

    public void setNumremain(String numremain) {
        this.numremain = numremain;
    }

    public String getSchstate() {
        return schstate;
    }

    public void setSchstate(String schstate) {
        this.schstate = schstate;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
