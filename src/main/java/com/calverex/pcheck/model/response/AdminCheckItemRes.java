/*
 * A read-only view of one check record with eleven private fields, each returned by a getter.
 * There is no constructor, setter or toString, so nothing in the class itself assigns these
 * values.
 */
package com.calverex.pcheck.model.response;

public class AdminCheckItemRes {
	private String id;
	private String sceneImgPath;
	private String imgPath;
	private String stuName;
	private String stuNo;
	private String courseName;
	private String examSiteName;
	private String creDate;
	/**
	 * verResult is an int, but similarity is a String, so callers must parse similarity before
	 * comparing it numerically.
	 */
	private int verResult;
	private String similarity;
	private String applyReason;

	public String getId() {
		return id;
	}

	public String getSceneImgPath() {
		return sceneImgPath;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getStuName() {
		return stuName;
	}

	public String getStuNo() {
		return stuNo;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getExamSiteName() {
		return examSiteName;
	}

	public String getCreDate() {
		return creDate;
	}

	public int getVerResult() {
		return verResult;
	}

	public String getSimilarity() {
		return similarity;
	}

	public String getApplyReason() {
		return applyReason;
	}
}
