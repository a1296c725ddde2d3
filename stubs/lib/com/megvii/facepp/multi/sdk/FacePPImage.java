/*
 * Stands in for com.megvii.facepp.multi.sdk.FacePPImage (Megvii Face++ offline SDK, not served anywhere).
 * Only what MegviiFaceEngineHelper calls. Mode 1: data is BGR, 3 bytes a pixel; mode 2: data is an NV21
 * frame. The app always passes rotation 0 (upright), and FaceDetectApi takes every image as upright.
 */
package com.megvii.facepp.multi.sdk;

public class FacePPImage {

    byte[] data;
    int width;
    int height;
    int mode;
    int rotation;

    public static class Builder {
        private byte[] data;
        private int width;
        private int height;
        private int mode;
        private int rotation;

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public FacePPImage build() {
            FacePPImage image = new FacePPImage();
            image.data = data;
            image.width = width;
            image.height = height;
            image.mode = mode;
            image.rotation = rotation;
            return image;
        }
    }
}
