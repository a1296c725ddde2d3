/*
 * Holds camera rotation, frame rotation and clip settings for a front and a back camera as public
 * ints. The constructor is private, so instances come only from the nested Builder, whose setters
 * each write one field and return the builder for chaining. Any field left unset stays 0.
 */
package com.calverex.pcheck.camera;

/**
 * 摄像头类
 */
public class CameraLens {
    /**
     * 前置摄像头：相机旋转、帧旋转、剪切
     */
    public int frontCameraRotation;
    public int frontFrameRotation;
    public int frontClip;

    /**
     * 后置摄像头：相机旋转、帧旋转、剪切
     */
    public int backCameraRotation;
    public int backFrameRotation;
    public int backClip;

    private CameraLens() {}

    /**
     * Works on one instance made in its constructor, so build() returns that same object each
     * time, and a setter called after build() still changes it.
     */
    public static class Builder {
        CameraLens target = null;
        public Builder() {
            target = new CameraLens();
        }

        public Builder frontCameraRotation(int rotation) {
            target.frontCameraRotation = rotation;
            return this;
        }
        public Builder frontFrameRotation(int rotation) {
            target.frontFrameRotation = rotation;
            return this;
        }
        public Builder frontClip(int clip) {
            target.frontClip = clip;
            return this;
        }

        public Builder backCameraRotation(int rotation) {
            target.backCameraRotation = rotation;
            return this;
        }
        public Builder backFrameRotation(int rotation) {
            target.backFrameRotation = rotation;
            return this;
        }
        public Builder backClip(int clip) {
            target.backClip = clip;
            return this;
        }

        public CameraLens build() {
            return target;
        }
    }
}
