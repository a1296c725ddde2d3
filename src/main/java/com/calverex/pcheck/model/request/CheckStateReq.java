/*
 * Request asking for a candidate's check state, built from four string identifiers set one by one;
 * any left unset stay null.
 */
package com.calverex.pcheck.model.request;

public class CheckStateReq {
   //考点ID+考试计划编码+时间单元
    String kdksjhId;
    //考生答题编码
    String kaocId;
    //时间单元ID
    String sjdyId;
    //考试计划编码
    String ksjhbh;

    public void setKdksjhId(String kdksjhId) {
        this.kdksjhId = kdksjhId;
    }

    public void setKaocId(String kaocId) {
        this.kaocId = kaocId;
    }

    public void setSjdyId(String sjdyId) {
        this.sjdyId = sjdyId;
    }

    public void setKsjhbh(String ksjhbh) {
        this.ksjhbh = ksjhbh;
    }
}
