/*
 * Paged query request for sign-in records, holding plan and time unit identifiers, a page number
 * and size, and an approval filter.
 */
package com.calverex.pcheck.model.request;

public class AdminCheckReq {
    // 考点ID+ksjhbh（考试计划编码）
    String kdksjhId;
    //考试计划编码
    String ksjhbh;
     //时间单元ID
    String timeUnitId;
    //报名ID
    String bmId;
     //页号
    int current;
     //每页显示笔数
    int size;
    //是否通过：1、是
    int approveStatus;

    public void setKdksjhId(String kdksjhId) {
        this.kdksjhId = kdksjhId;
    }

    public void setKsjhbh(String ksjhbh) {
        this.ksjhbh = ksjhbh;
    }

    public void setTimeUnitId(String timeUnitId) {
        this.timeUnitId = timeUnitId;
    }

    public void setBmId(String bmId) {
        this.bmId = bmId;
    }

    /**
     * The int fields default to 0 when their setters are never called, so an unset page, size or
     * approval status goes out as 0.
     */
    public void setCurrent(int current) {
        this.current = current;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }
}
