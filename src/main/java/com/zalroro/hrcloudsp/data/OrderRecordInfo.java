/*
 * Mutable data holder for one appointment order. It carries hospital, department and doctor
 * identifiers on both the local and the platform side, along with the booking result, fees, dates,
 * status flags and codes. Every field is a String read and written through plain accessors with no
 * validation, conversion or derived values. A new object therefore has every field null until the
 * caller fills it, and nothing links each local id to its platform counterpart.
 */
package com.zalroro.hrcloudsp.data;

public class OrderRecordInfo {
    /**
     * orderId, orderNumber and appointmentNumber are three independent fields; nothing here
     * derives one from another or keeps them in step.
     */
    private String orderId;// 预约唯一标识

    private String hospId;// 医院id

    private String hospName;// 医院名称

    private String depId;// 科室id

    private String depName;// 科室名称

    /**
     * The accessors use this exact spelling, getDoName and setDoName, so name-based mapping must
     * use the key doName.
     */
    private String doName;// 医生姓名

    private String docId;// 医生id

    /**
     * Fees such as regFee, registRealFee and totalFee stay as text and are never parsed here. Any
     * sum or comparison must convert them first: as strings, "12.5" and "12.50" are unequal.
     */
    private String regFee;// 当前计价

    private String pltHosId;// 平台医院id

    private String pltDocId;// 平台医生id

    private String registResult;// 预约结果

    private String registResultNumber;// 预约就诊号

    private String registRealFee;// 预约实际计价

    /**
     * Dates and times such as orderDate, judgeDate and orderGenerateTime are unparsed Strings with
     * no enforced format. Comparing them as text gives date order only when every value uses the
     * same fixed-width pattern.
     */
    private String orderDate;// 就诊日期

    private String orderTimeSign;// 就诊时段

    /**
     * orderState, qhzt and ratFlag are free-form Strings; the class defines no allowed values for
     * them and no transitions between them.
     */
    private String orderState;// 订单状态

    private String qhzt;// 取号状态

    private String ratFlag;// 评价标志

    private String judgeDate;// 评论过期时间

    /**
     * The code is stored and returned as plain text, like every other field, with no checks
     * applied.
     */
    private String takeCode;// 验证码

    private String orderNumber;//订单编号

    private String appointmentNumber;//预约号

    private String registerType;//预约路径

    private String patId;//患者编码

    private String totalFee;//总计费用

    private String orderGenerateTime;//创建时间

    private String pltDeptId;//预约科室

    /**
     * Accessors for the last five fields come first; the order of members here does not affect
     * behavior.
     */
    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderGenerateTime() {
        return orderGenerateTime;
    }

    public void setOrderGenerateTime(String orderGenerateTime) {
        this.orderGenerateTime = orderGenerateTime;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getPatId() {
        return patId;
    }

    public void setPatId(String patId) {
        this.patId = patId;
    }

    public String getPltDeptId() {
        return pltDeptId;
    }

    public void setPltDeptId(String pltDeptId) {
        this.pltDeptId = pltDeptId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getDoName() {
        return doName;
    }

    public void setDoName(String doName) {
        this.doName = doName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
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

    public String getRegistResult() {
        return registResult;
    }

    public void setRegistResult(String registResult) {
        this.registResult = registResult;
    }

    public String getRegistResultNumber() {
        return registResultNumber;
    }

    public void setRegistResultNumber(String registResultNumber) {
        this.registResultNumber = registResultNumber;
    }

    public String getRegistRealFee() {
        return registRealFee;
    }

    public void setRegistRealFee(String registRealFee) {
        this.registRealFee = registRealFee;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderTimeSign() {
        return orderTimeSign;
    }

    public void setOrderTimeSign(String orderTimeSign) {
        this.orderTimeSign = orderTimeSign;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getQhzt() {
        return qhzt;
    }

    public void setQhzt(String qhzt) {
        this.qhzt = qhzt;
    }

    public String getRatFlag() {
        return ratFlag;
    }

    public void setRatFlag(String ratFlag) {
        this.ratFlag = ratFlag;
    }

    public String getJudgeDate() {
        return judgeDate;
    }

    public void setJudgeDate(String judgeDate) {
        this.judgeDate = judgeDate;
    }

    public String getTakeCode() {
        return takeCode;
    }

    public void setTakeCode(String takeCode) {
        this.takeCode = takeCode;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getAppointmentNumber() {
        return appointmentNumber;
    }

    public void setAppointmentNumber(String appointmentNumber) {
        this.appointmentNumber = appointmentNumber;
    }
}
