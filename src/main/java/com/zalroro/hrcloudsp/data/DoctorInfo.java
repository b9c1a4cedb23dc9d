/*
 * Mutable data holder for one doctor's registration slot: hospital and department codes, doctor
 * identifiers, the booking template id, the date, a time-of-day sign, the registration state and a
 * few extra values, all kept as Strings. No method checks or converts values; each setter stores
 * what it is given, including null, and each getter returns it unchanged. Nothing ties related
 * fields together, so callers must fill hospitalId and pltHosId, or hisDepartmentId and deptId,
 * consistently themselves.
 */
package com.zalroro.hrcloudsp.data;

public class DoctorInfo {
    private String hospitalId;//医院ID

    private String hisDepartmentId;//科室编码

    private String docName;//医生名称

    private String docId;//标准医生代码

    private String pltDocId;//医生id

    private String schemeId;//预约号源模板ID

    private String resDate;//预约日期

    private String resTimeSign;//预约时间标识（上午标识：AM  下午标识： PM  晚上标识：EM）

    private String state;//挂号状态（可挂号：0  不可挂号：1）

    private String pltHosId;//挂号医院id

    private String ampm;//时间类型 6:00-8:00
    /**
     * categor, deptId, jpin and qpin have no comment or behavior in this class; they are plain
     * pass-through Strings.
     */
    private String categor;
    private String deptId;
    private String jpin;
    private String qpin;
    /**
     * The explicit null is the same value every other field already gets by default.
     */
    private String deptName = null;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getCategor() {
        return categor;
    }

    public void setCategor(String categor) {
        this.categor = categor;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHisDepartmentId() {
        return hisDepartmentId;
    }

    public void setHisDepartmentId(String hisDepartmentId) {
        this.hisDepartmentId = hisDepartmentId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public String getResDate() {
        return resDate;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }

    public String getResTimeSign() {
        return resTimeSign;
    }

    /**
     * The sign is stored as given: lowercase "am", or any value other than AM, PM or EM, is
     * accepted unchanged.
     */
    public void setResTimeSign(String resTimeSign) {
        this.resTimeSign = resTimeSign;
    }

    public String getState() {
        return state;
    }

    /**
     * The value is not limited to the two documented states; a string such as "2" is kept as is.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getPltHosId() {
        return pltHosId;
    }

    public void setPltHosId(String pltHosId) {
        this.pltHosId = pltHosId;
    }

    public String getPltDocId() {
        return pltDocId;
    }

    public void setPltDocId(String pltDocId) {
        this.pltDocId = pltDocId;
    }

    public String getJpin() {
        return jpin;
    }

    public void setJpin(String jpin) {
        this.jpin = jpin;
    }

    public String getQpin() {
        return qpin;
    }

    public void setQpin(String qpin) {
        this.qpin = qpin;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }


    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }
}
