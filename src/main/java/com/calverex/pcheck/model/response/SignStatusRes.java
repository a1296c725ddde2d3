/*
 * Reports the sign-in status of one room: a room code, a session start time kept as a String, and
 * two int values, sign and unsign, read through getters. Neither value is derived from the other
 * here.
 */
package com.calverex.pcheck.model.response;

public class SignStatusRes {
    private String sessionStart;
    private int sign;
    private String roomCode;
    private int unsign;

	public String getSessionStart() {
		return sessionStart;
	}

	public int getSign() {
		return sign;
	}

	public String getRoomCode() {
		return roomCode;
	}

	public int getUnsign() {
		return unsign;
	}
}
