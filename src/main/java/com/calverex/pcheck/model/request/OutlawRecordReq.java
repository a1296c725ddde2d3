/*
 * Request body holding one answerId, written only through its setter.
 */
package com.calverex.pcheck.model.request;

/**
 * 获取违纪记录入参
 */
public class OutlawRecordReq {
    //考生ID
    String answerId;

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}
