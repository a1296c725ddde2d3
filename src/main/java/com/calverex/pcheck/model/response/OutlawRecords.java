/*
 * A read-only record with nineteen fields: ids linking it to an answer and a proctor, a type code,
 * remarks, an image reference with a count, creator and updater ids and dates, data-scope fields
 * and three reserve Strings. Every field has a getter, and none has a setter.
 */
package com.calverex.pcheck.model.response;

public class OutlawRecords {
	private String id;
	private String answerId;
	/**
	 * breachPrincipleType and dataLevel are int codes; this class does not define what their
	 * values mean.
	 */
	private int breachPrincipleType;
	private String remarks;
	/**
	 * breachPrincipleImg is one String and imgNum is a separate int, so nothing here checks that
	 * the count matches the images the String refers to.
	 */
	private String breachPrincipleImg;
	private int imgNum;
	private String submitTime;
	private String proctorName;
	private String proctorId;
	private String creUserId;
	private String creDate;
	private String updUserId;
	private String updDate;
	private int dataLevel;
	/**
	 * dataSubOrgSign has the same name and type as the field on ExamRooms.
	 */
	private String dataSubOrgSign;
	private String dataSubOrgName;
	private String reserveOne;
	private String reserveTwo;
	private String reserveThr;

	public String getId() {
		return id;
	}

	public String getAnswerId() {
		return answerId;
	}

	public int getBreachPrincipleType() {
		return breachPrincipleType;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getBreachPrincipleImg() {
		return breachPrincipleImg;
	}

	public int getImgNum() {
		return imgNum;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public String getProctorName() {
		return proctorName;
	}

	public String getProctorId() {
		return proctorId;
	}

	public String getCreUserId() {
		return creUserId;
	}

	public String getCreDate() {
		return creDate;
	}

	public String getUpdUserId() {
		return updUserId;
	}

	public String getUpdDate() {
		return updDate;
	}

	public int getDataLevel() {
		return dataLevel;
	}

	public String getDataSubOrgSign() {
		return dataSubOrgSign;
	}

	public String getDataSubOrgName() {
		return dataSubOrgName;
	}

	public String getReserveOne() {
		return reserveOne;
	}

	public String getReserveTwo() {
		return reserveTwo;
	}

	public String getReserveThr() {
		return reserveThr;
	}
}
