/*
 * Identifies one student's sign-in by sign-in id and plan code and carries the administrator's
 * result as an unchecked string.
 */
package com.calverex.pcheck.model.request;

/**
 * 管理员审批确认签到
 */
public class AdminCheckStudentReq {
    //签到ID
    String signInId;
    //考场安排ID
    String planCode;
    //学生考核结果 考试或放弃
    String approveResult;

    public void setSignInId(String signInId) {
        this.signInId = signInId;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public void setApproveResult(String approveResult) {
        this.approveResult = approveResult;
    }
}
