/*
 * A read-only result holding two int values, appear and sign, along with a record id and a room
 * id, all returned through getters.
 */
package com.calverex.pcheck.model.response;

public class AnswerSignRes {
	private int appear;
	private int sign;
	private String id;
	private String roomId;

	public int getAppear() {
		return appear;
	}

	public int getSign() {
		return sign;
	}

	public String getId() {
		return id;
	}

	public String getRoomId() {
		return roomId;
	}
}
