/*
 * Serializable bean holding segmentation settings. The defaults are threadCount 2, segmentMode and
 * demotion 0, and smoothing and blur off. Every getter returns its field as stored, and every
 * setter stores its argument without any range check.
 */
package com.megvii.facepp.multi.sdk.segment;

import java.io.Serializable;

public class SegmentConfig implements Serializable {
    /**
     * 分割算法线程数
     */
    private int threadCount = 2;
    /**
     * 分割精度
     */
    private int segmentMode = 0;
    /**
     * 分辨率
     */
    private int demotion = 0;
    /**
     * 是否平滑
     */
    private boolean isSmooth = false;
    /**
     * 是否虚化
     */
    private boolean isBlur = false;

    public SegmentConfig() {
    }

    /**
     * Sets all five settings in one call with no validation, so a value such as threadCount 0 or a
     * negative mode is kept as given.
     */
    public SegmentConfig(int threadCount, int segmentMode, int demotion, boolean isSmooth, boolean isBlur) {
        this.threadCount = threadCount;
        this.segmentMode = segmentMode;
        this.demotion = demotion;
        this.isSmooth = isSmooth;
        this.isBlur = isBlur;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getSegmentMode() {
        return segmentMode;
    }

    public void setSegmentMode(int segmentMode) {
        this.segmentMode = segmentMode;
    }

    public int getDemotion() {
        return demotion;
    }

    public void setDemotion(int demotion) {
        this.demotion = demotion;
    }

    public boolean isSmooth() {
        return isSmooth;
    }

    /**
     * The setter names drop the "is" prefix of the boolean fields, while the getters keep it.
     */
    public void setSmooth(boolean smooth) {
        isSmooth = smooth;
    }

    public boolean isBlur() {
        return isBlur;
    }

    public void setBlur(boolean blur) {
        isBlur = blur;
    }
}
