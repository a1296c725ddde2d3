/*
 * Describes one algorithm ability as an integer code plus Chinese and English display names. The
 * int constants from FACE_DETECT to SCENE are the codes, numbered 1 to 8.
 */
package com.calverex.algorithmbase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AbilityEntity {
    public static final int FACE_DETECT = 1;
    public static final int FACEPLUS_DETECT = 2;
    public static final int FACE_COMPARE = 3;
    public static final int DENSE_LMK = 4;
    public static final int SKELETON_DETECT = 5;
    public static final int SEGMENT = 6;
    public static final int HAND_DETECT = 7;
    public static final int SCENE = 8;

    /**
     * Source retention means the compiler discards this annotation. It has no members and is not
     * applied anywhere in this class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
    }

    //能力编号
    public int code;

    public String zhName; //普通人脸检测
    public String enName; //Face detection

    public AbilityEntity(int code, String zhName, String enName) {
        this.code = code;
        this.zhName = zhName;
        this.enName = enName;
    }

}
