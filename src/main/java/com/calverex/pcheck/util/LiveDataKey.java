/*
 * String keys naming app events: list refresh, tab step changes, recognition start, and exam start
 * or end pushes.
 */
package com.calverex.pcheck.util;

public class LiveDataKey {

    public static final String REFRESH = "refresh";//刷新列表
    public static final String TAB_STEP  = "tabStep";
    public static final String START_RECOGNITION  = "startRecognition";
    public static final String START_EXAM_PUSH = "startExamPush";
    public static final String END_EXAM_PUSH = "endExamPush";
}
