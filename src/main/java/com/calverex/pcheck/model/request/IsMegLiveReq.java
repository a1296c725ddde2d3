/*
 * Request carrying a single kdId, set through its only setter.
 */
package com.calverex.pcheck.model.request;

public class IsMegLiveReq {

    String kdId;

    public void setKdId(String kdId) {
        this.kdId = kdId;
    }
}
