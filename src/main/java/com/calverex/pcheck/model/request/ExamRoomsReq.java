/*
 * Request for exam rooms, keyed by place, plan, time unit, user and legacyRoom strings. Every
 * field has a setter and none has a getter, so unset fields stay null.
 */
package com.calverex.pcheck.model.request;

public class ExamRoomsReq {
    String placeId;
    String kdksjhId;
    String timeUnitId;
    String userId;
    String legacyRoom;

    public void setKdksjhId(String kdksjhId) {
        this.kdksjhId = kdksjhId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setTimeUnitId(String timeUnitId) {
        this.timeUnitId = timeUnitId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLegacyRoom(String legacyRoom) {
        this.legacyRoom = legacyRoom;
    }
}
