/*
 * Holds one visit in the check-in list; every value is text, copied as set.
 */
package com.zalroro.hrcloudsp.data;

/**
 * 门诊报到列表中的一条就诊记录
 */
public class ClinicReport {

    private String id;//就诊ID
    private String deptName;//科室名称
    private String docName;//医生名称
    /**
     * A text flag, so the unreported state is tested by comparing with "0".
     */
    private String isReport;//0未报到，其他已报到
    /**
     * Kept as text and shown without parsing.
     */
    private String peopleNum;//排队人数


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getIsReport() {
        return isReport;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }
}
