/*
 * One exam room entry, with an id, a name, a code and dataSubOrgSign, read through getters. It
 * defines no toString, so lists of rooms print in the default Object form.
 */
package com.calverex.pcheck.model.response;

public class ExamRooms {

	private String id;
    private String examRoomName;
    private String dataSubOrgSign;
    private String examRoomCode;

	public String getId() {
		return id;
	}

	public String getExamRoomName() {
		return examRoomName;
	}

	public String getDataSubOrgSign() {
		return dataSubOrgSign;
	}

	public String getExamRoomCode() {
		return examRoomCode;
	}
}
