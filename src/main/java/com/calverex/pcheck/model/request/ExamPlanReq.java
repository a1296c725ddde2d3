/*
 * Request identifying exam plans by kdId and jgId, each set through its setter.
 */
package com.calverex.pcheck.model.request;

public class ExamPlanReq {
    String kdId;
    String jgId;

    public void setKdId(String kdId) {
        this.kdId = kdId;
    }

    public void setJgId(String jgId) {
        this.jgId = jgId;
    }
}
