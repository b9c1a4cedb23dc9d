/*
 * Holds one bookable time slot, with every value kept as text in the form it was set.
 */
package com.zalroro.hrcloudsp.data;

/**
 * 一个可预约的就诊时段
 */
public class ClinicPeriod {

    private String numId;//号源ID
    /**
     * Kept as text, so counting with it needs parsing first.
     */
    private String disNo;//剩余号数
    private String startTime;//开始时间
    private String endTime;//结束时间


    public String getNumId() {
        return numId;
    }

    public void setNumId(String numId) {
        this.numId = numId;
    }

    public String getDisNo() {
        return disNo;
    }

    public void setDisNo(String disNo) {
        this.disNo = disNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
