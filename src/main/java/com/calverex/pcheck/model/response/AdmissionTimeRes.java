/*
 * Exposes the two ends of the check-in window as ints, through getters only; each stays 0 if never
 * assigned.
 */
package com.calverex.pcheck.model.response;

public class AdmissionTimeRes {

	/**
	 *
	 * 考生报到开始时间
	 */
	private int admissionStartTime;
	/**
	 *
	 * 考生报到截止时间
	 */
	private int admissionDeadlineTime;

	public int getAdmissionDeadlineTime() {
		return admissionDeadlineTime;
	}

	public int getAdmissionStartTime() {
		return admissionStartTime;
	}
}
