/*
 * Carries the outcome of one feature extraction: an error code and messages, an eligibility
 * verdict with its message, the feature bytes and the face rectangle.
 */
package com.calverex.algorithmbase;

import android.graphics.Rect;

public class FaceResult {
    //错误码
    public int errorCode;
    //错误信息
    public String errorMsg;
    //自定义消息
    public String message;
    //是否符合检测标准
    public boolean eligible;
    //符合检测标准消息
    public String eligibleMsg;
    //人脸特征值
    public byte[] feature;
    public Rect faceRect;

    public FaceResult() {
        // -1 matches no ErrorCode constant, so a result that was never filled in cannot be
        // mistaken for SUCCESS.
        errorCode = -1;
        feature = null;
        faceRect = null;
    }

    public boolean haveFaceFeature() {
        // An empty array counts the same as null.
        return feature != null && feature.length > 0;
    }
}
