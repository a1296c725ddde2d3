package com.calverex.algorithmbase;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Contract for face engines. activeFaceEngine must succeed before the other calls can work, and
 * AlgorithmUtils treats -1 from its caller as no engine present.
 */
public interface IHelper {
    //激活。才能使用
    int activeFaceEngine();

    //设置阈值
    void changeFaceConfidenceFilter(float num);


    //注册引擎
    void register(Context context);

    //注销引擎
    void unregister();

    //释放引擎资源
    void releaseFaceEngine();

    /**
     * 提取指定图片人脸特征值
     *
     * @param bitmap     位图
     * @param qualityCfg 条件检查参数
     * @param isFilter   是否过滤不符合检测条件的人脸
     * @return FaceResult
     */
    FaceResult faceFeature(Bitmap bitmap, FaceParameterConfig qualityCfg, boolean isFilter);

    /**
     * 提取指定图片人脸特征值
     *
     * @param nv21       摄像头采集的数据
     * @param width      图片宽度
     * @param height     图片高度
     * @param qualityCfg 条件检查参数
     * @param isFilter   是否过滤不符合检测条件的人脸
     * @return FaceResult
     */
    FaceResult faceFeature(byte[] nv21, int width, int height, FaceParameterConfig qualityCfg, boolean isFilter);


    /**
     * 比较人脸特征值
     *
     * @param faceFeatureA
     * @param faceFeatureB
     * @return 评分
     */
    double compareFaceFeature(byte[] faceFeatureA, byte[] faceFeatureB);

    double compareFaceFeature(Bitmap bitmapA, Bitmap bitmapB);

    double compareFaceFeature(String base64A, String base64B);

}
