/*
 * Carries the parameters of a time-unit query; it is write-only, with one setter per field and no
 * getters or toString.
 */
package com.calverex.pcheck.model.request;

public class TimeUnitReq {
	String kdksjhId;
	String jgId;
	String bmId;
	String date;
	String legacyRoom;
	/**
	 * Unlike the other fields, zt is private, so code elsewhere in the package can reach it only
	 * through setZt.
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

	public void setDate(String date) {
		this.date = date;
	}

	public void setLegacyRoom(String legacyRoom) {
		this.legacyRoom = legacyRoom;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}
}
