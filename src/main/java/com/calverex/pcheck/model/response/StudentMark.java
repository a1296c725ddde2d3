/*
 * Holds one mark row returned in a list by ApiService.getStuMark, with time unit, room, course,
 * paper code, a content string and three marks. No setters exist. branchMark and headMark are ints
 * that read 0 when unassigned, while siteMark is a String that reads null.
 */
package com.calverex.pcheck.model.response;

public class StudentMark {

    private String timeUnit;
    private String roomCode;
    private String course;
    private String siteMark;
    private int branchMark;
    private int headMark;
    private String paperCode;
    private String content;

    public String getTimeUnit() {
        return timeUnit;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getCourse() {
        return course;
    }

    public String getSiteMark() {
        return siteMark;
    }

    public int getBranchMark() {
        return branchMark;
    }

    public int getHeadMark() {
        return headMark;
    }

    public String getPaperCode() {
        return paperCode;
    }

    public String getContent() {
        return content;
    }
}
