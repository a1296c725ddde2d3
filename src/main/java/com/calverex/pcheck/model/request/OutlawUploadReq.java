/*
 * Reports one rule violation for a candidate, with its type, remarks, screenshot address and time,
 * all set as strings through setters.
 */
package com.calverex.pcheck.model.request;

public class OutlawUploadReq {
    //	考生ID
    String answerId;
    //	违纪类型
    String breachPrincipleType;
    //	备注
    String remarks;
    //	违纪截屏地址
    String breachPrincipleImg;
    //	截屏时间
    String submitTime;

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setBreachPrincipleType(String breachPrincipleType) {
        this.breachPrincipleType = breachPrincipleType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setBreachPrincipleImg(String breachPrincipleImg) {
        this.breachPrincipleImg = breachPrincipleImg;
    }

    /**
     * submitTime is free text; no date format is enforced here.
     */
    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }
}
