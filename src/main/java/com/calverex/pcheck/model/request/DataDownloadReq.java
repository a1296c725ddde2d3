/*
 * Request carrying five string identifiers and a list of logical exam rooms, each set through its
 * own setter.
 */
package com.calverex.pcheck.model.request;

import com.calverex.pcheck.model.response.ExamRooms;

import java.util.List;

public class DataDownloadReq {
    String kdksjhId;
    String jgId;
    String bmId;
    String roomId;
    String timeUnitId;
    List<ExamRooms> logicExamRooms;

    public void setKdksjhId(String kdksjhId) {
        this.kdksjhId = kdksjhId;
    }

    public void setJgId(String jgId) {
        this.jgId = jgId;
    }

    public void setBmId(String bmId) {
        this.bmId = bmId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTimeUnitId(String timeUnitId) {
        this.timeUnitId = timeUnitId;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * this request; null is stored as null.
     */
    public void setLogicExamRooms(List<ExamRooms> logicExamRooms) {
        this.logicExamRooms = logicExamRooms;
    }
}
