/*
 * A read-only exam plan entry with five String fields returned through getters.
 */
package com.calverex.pcheck.model.response;

public class ExamPlanRes {

	private String ksjhbh;
	private String ksjhmc;
	/**
	 * kdksjhId has the same name as the field set on SignInfoReq and TimeUnitReq, so a plan's
	 * value can be passed into those requests.
	 */
	private String kdksjhId;
	private String fbksjhId;
	private String zbksjhId;

	public String getKsjhmc() {
		return ksjhmc;
	}

	public String getKsjhbh() {
		return ksjhbh;
	}

	public String getKdksjhId() {
		return kdksjhId;
	}

	public String getFbksjhId() {
		return fbksjhId;
	}

	public String getZbksjhId() {
		return zbksjhId;
	}
}
