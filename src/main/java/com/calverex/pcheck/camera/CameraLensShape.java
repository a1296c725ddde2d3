/*
 * Holds lens shape names as string constants; the Shape annotation has source retention, so it is
 * dropped from compiled classes.
 */
package com.calverex.pcheck.camera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CameraLensShape {
    /** 圆 */
    public static final String CIRCLE = "circle";
    /** 矩形 */
    public static final String RECTANGLE = "rectangle";
    /** 方形 */
    public static final String SQUARE = "square";
    /** 人脸 */
    public static final String HUMAN_FACE = "humanFace";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Shape {}
}
