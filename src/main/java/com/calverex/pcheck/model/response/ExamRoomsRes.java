/*
 * Groups the rooms of one exam place: two separate lists, examRooms and logicExamRooms, plus the
 * place id and name and a now value kept as a String. logicExamRooms has the same element type
 * that SignInfoReq.setLogicExamRooms accepts, so the list can be passed straight into a sign-in
 * query.
 */
package com.calverex.pcheck.model.response;

import java.util.List;

public class ExamRoomsRes {

    private String now;
    private List<ExamRooms> examRooms;
    private List<ExamRooms> logicExamRooms;
    private String examPlaceId;
    private String examPlaceName;

	public String getExamPlaceName() {
		return examPlaceName;
	}

	public String getExamPlaceId() {
		return examPlaceId;
	}

	public List<ExamRooms> getExamRooms() {
		return examRooms;
	}

	public List<ExamRooms> getLogicExamRooms() {
		return logicExamRooms;
	}

	public String getNow() {
		return now;
	}
}
