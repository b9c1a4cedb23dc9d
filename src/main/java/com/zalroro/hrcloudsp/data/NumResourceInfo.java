/*
 * Holds one slot-count entry: an id, the number of slots and a time code string. Both numbers are
 * boxed Integers, so they start as null, and unboxing them to int before they are set throws
 * NullPointerException.
 */
package com.zalroro.hrcloudsp.data;

public class NumResourceInfo {
    private Integer numId;//id

    private Integer resNumber;//号源数量

    private String resTime;//号源时间(AM/PM/EM/DAY,SP,其他数字)

    public Integer getNumId() {
        return numId;
    }

    public void setNumId(Integer numId) {
        this.numId = numId;
    }

    public Integer getResNumber() {
        return resNumber;
    }

    public void setResNumber(Integer resNumber) {
        this.resNumber = resNumber;
    }

    public String getResTime() {
        return resTime;
    }

    public void setResTime(String resTime) {
        this.resTime = resTime;
    }
}
