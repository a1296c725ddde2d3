/*
 * Request body carrying a sign-in id and a plan code, filled only through setters, with no
 * getters.
 */
package com.calverex.pcheck.model.request;

public class AdminCheckItemReq {
    //签到ID
    String signInId;
    //考场安排ID
    String planCode;


    public void setSignInId(String signInId) {
        this.signInId = signInId;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }
}
