/*
 * Integer result codes for face operations. SUCCESS is 1 and failures start at 16, so FaceResult's
 * default of -1 matches none of them.
 */
package com.calverex.algorithmbase;

public class ErrorCode {
    public static final int SUCCESS = 1;  //成功
    public static final int INVALID_PARAMS = 16;//无效参数
    public static final int NO_FACE = 17;  //检测不到人脸
    public static final int MULTI_FACE = 18;//检测到多张人脸
    public static final int NOT_SUPPORT = 19;//不支持
    public static final int NO_FACE_FEATURE = 20; //获取特征值失败
}
