/*
 * Holds one liveness check's outcome, a face-found flag and a score, set only by the constructor
 * and read through two getters.
 */
package com.calverex.algorithmbase.live;

/**
 * 活体检测结果：是否检测到人脸，以及活体分数（0~1）
 */
public class DetectionResult {

    private boolean hasFace;
    private float result;

    public DetectionResult(boolean hasFace, float result) {
        this.hasFace = hasFace;
        this.result = result;
    }

    public boolean getHasFace() {
        return hasFace;
    }

    public float getResult() {
        return result;
    }
}
