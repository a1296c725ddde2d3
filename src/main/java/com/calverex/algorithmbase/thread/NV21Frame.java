/*
 * Holds one camera frame's NV21 bytes and size, together with the capture facing, rotation and
 * clip settings that dealOriginalFrameIfN applies before extraction.
 */
package com.calverex.algorithmbase.thread;

import android.graphics.Rect;

public class NV21Frame {



    /*  --------------------------------------------------------------------- */
    /*                              摄像头数据相关                            */
    /*  --------------------------------------------------------------------- */
    /**
     * 相机类型
     */
    public int facing;
    /**
     * 相机帧旋转角度
     */
    public int frameRotation;


    /*  --------------------------------------------------------------------- */
    /*                              裁切图片相关                               */
    /*  --------------------------------------------------------------------- */
    /**
     * 裁切标记
     */
    public int clip;
    /**
     * 裁切数据
     */
    public Rect clipRect;

    public byte[] nv21;
    public int width;
    public int height;

    /**
     * Leaves facing at 0, so dealOriginalFrameIfN rotates and clips a frame built this way.
     */
    public NV21Frame() {}

    /**
     * Sets facing to -1, which makes dealOriginalFrameIfN leave the buffer untouched.
     */
    public NV21Frame(byte[] nv21, int width, int height) {
        this(-1,0,0, null, nv21, width, height);
    }

    public NV21Frame(int facing, int frameRotation, int clip, Rect clipRect, byte[] nv21, int width, int height) {
        this.facing = facing;
        this.frameRotation = frameRotation;
        this.clip = clip;
        this.clipRect = clipRect;
        this.nv21 = nv21;
        this.width = width;
        this.height = height;
    }
}
