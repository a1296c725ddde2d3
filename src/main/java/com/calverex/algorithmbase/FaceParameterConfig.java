/*
 * Holds the quality limits a detected face is checked against. These are boolean feature flags,
 * pixel ranges for the squared face box width, box offsets and hair or eyebrow margins, plus
 * pitch, roll and yaw bounds. toConfig returns an instance with a fixed set of values. The field
 * initializers already match most of them, but blurness and the six angle bounds are set only in
 * toConfig and stay 0 on a plain new instance.
 */
package com.calverex.algorithmbase;

public class FaceParameterConfig {
    public boolean bang = false;
    public boolean eye = true;
    public boolean glass = true;
    public boolean mouth = true;
    public boolean mask = false;
    public float blurness;

    public int faceHorizontalOffset = 40; //人脸框水平位置偏移 像素值
    public int faceVerticalOffset = 80; //人脸框垂直位置偏移 像素值
    public int minFaceWidth = 180; //人脸框(转换成正方形之后)最小宽度 像素值
    public int maxFaceWidth = 270; //人脸框(转换成正方形之后)最大宽度 像素值
    public double minPitch;
    public double maxPitch;
    public double minRoll;
    public double maxRoll;
    public double minYaw;
    public double maxYaw;
    public int minHairTopMargin = 50; //头发顶部与人脸框上下边沿要保持的距离范围 像素值
    public int maxHairTopMargin = 110; //头发顶部与人脸框上下边沿要保持的距离范围 像素值

    public int minEyebrowTopMargin = 190; //眉毛与人脸框上下边沿要保持的距离范围 像素值
    public int maxEyebrowTopMargin = 260; //眉毛与人脸框上下边沿要保持的距离范围 像素值

    public static FaceParameterConfig toConfig() {
        FaceParameterConfig config = new FaceParameterConfig();
        config.bang = false;
        config.eye = true;
        config.mask = false;
        config.glass = true;
        config.mouth = true;
        config.blurness = 0.1f;
        config.minHairTopMargin = 50;
        config.maxHairTopMargin = 110;
        config.minEyebrowTopMargin = 190;
        config.maxEyebrowTopMargin = 260;
        config.minFaceWidth = 180;
        config.maxFaceWidth = 270;
        //faceHorizontalOffset为人脸框水平偏移值
        config.faceHorizontalOffset = 40; //人脸框水平位置偏移 像素值
        //faceVerticalOffset为人脸框垂直偏移值
        config.faceVerticalOffset = 80; //人脸框垂直位置偏移 像素值

        // The float literals are widened to double, so -0.1f is stored as about -0.10000000149
        // rather than exactly -0.1.
        config.minPitch = -0.1f;
        config.maxPitch = 0.1f;
        config.minRoll = -0.05f;
        config.maxRoll = 0.05f;
        config.minYaw = -0.05f;
        config.maxYaw = 0.05f;

        return config;
    }

    /**
     * 角度转换
     *
     * @param angle
     * @return
     */
    public static double toRadian(int angle) {
        // Converts degrees to radians, for example 90 * π / 180 ≈ 1.5708. The int parameter means
        // fractional degrees cannot be passed.
        return angle * Math.PI / 180;
    }
}
