/*
 * Holds the parameters of a sign-in information query and prints them as text. Callers fill it
 * only through setters, because the class has no constructor or getters and its fields are
 * package-private.
 */
package com.calverex.pcheck.model.request;

import com.calverex.pcheck.model.response.ExamRooms;

import java.util.List;

public class SignInfoReq {
	String kdksjhId;
	String jgId;
	String roomId;
	/**
	 * Only the reference is stored, so later changes to the caller's list also show up in this
	 * request and in its toString output.
	 */
	List<ExamRooms> logicExamRooms;
	String timeUnitId;
	String bmId;
	/**
	 * Both paging fields are primitive ints, so if setCurrent or setSize is never called the value
	 * stays 0 rather than null.
	 */
	int current;
	int size;
	String signStatus;
	String stuNo;

	public void setKdksjhId(String kdksjhId) {
		this.kdksjhId = kdksjhId;
	}

	public void setJgId(String jgId) {
		this.jgId = jgId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setLogicExamRooms(List<ExamRooms> logicExamRooms) {
		this.logicExamRooms = logicExamRooms;
	}

	public void setTimeUnitId(String timeUnitId) {
		this.timeUnitId = timeUnitId;
	}

	public void setBmId(String bmId) {
		this.bmId = bmId;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}

	public void setStuNo(String stuNo) {
		this.stuNo = stuNo;
	}

	@Override
	public String toString() {
		// Prints every field; a null String prints as 'null' in quotes. ExamRooms defines no
		// toString, so each room in the list prints in the default Object form of class name and
		// hash.
		return "SignInfoReq{" +
				"kdksjhId='" + kdksjhId + '\'' +
				", jgId='" + jgId + '\'' +
				", roomId='" + roomId + '\'' +
				", logicExamRooms=" + logicExamRooms +
				", timeUnitId='" + timeUnitId + '\'' +
				", bmId='" + bmId + '\'' +
				", current=" + current +
				", size=" + size +
				", signStatus='" + signStatus + '\'' +
				", stuNo='" + stuNo + '\'' +
				'}';
	}

}
