/*
 * Request carrying four identifiers and zt, all set through setters, with no getters.
 */
package com.calverex.pcheck.model.request;

public class ExamDateReq {
    String kdksjhId;
    String jgId;
    String bmId;
    String legacyRoom;
    /**
     * Only zt is private; the other fields are package-private, so classes in this package can
     * read them directly.
     */
    private String zt;

    public void setKdksjhId(String kdksjhId) {
        this.kdksjhId = kdksjhId;
    }

    public void setJgId(String jgId) {
        this.jgId = jgId;
    }

    public void setBmId(String bmId) {
        this.bmId = bmId;
    }

    public void setLegacyRoom(String legacyRoom) {
        this.legacyRoom = legacyRoom;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }
}
