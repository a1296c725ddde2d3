/*
 * Holds the approval state of one check: ids for the record, the exam plan, the examinee and the
 * approver, the approval status and result, and the related dates and image path. Every field is
 * read through a getter, and stuName is the only field that can also be replaced.
 */
package com.calverex.pcheck.model.response;

public class CheckStateRes {
    /**
     * creDate and approveDate are kept as Strings, so their format depends on whatever filled
     * them; nothing here parses them.
     */
    private String creDate;
    private String id;
    private String examPlanCode;
    private String examineeId;
    private String stuName;
    private String stuNo;
    private String approveStatus;
    private String approveResult;
    private String approveUserId;
    private String approveDate;
    private String imgPath;

    /**
     * stuName is the only field a caller can overwrite after the object is filled.
     */
    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getCreDate() {
        return creDate;
    }

    public String getId() {
        return id;
    }

    public String getExamPlanCode() {
        return examPlanCode;
    }

    public String getExamineeId() {
        return examineeId;
    }

    public String getStuName() {
        return stuName;
    }

    public String getStuNo() {
        return stuNo;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public String getApproveResult() {
        return approveResult;
    }

    public String getApproveUserId() {
        return approveUserId;
    }

    public String getApproveDate() {
        return approveDate;
    }

    public String getImgPath() {
        return imgPath;
    }
}
