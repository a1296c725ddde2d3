/*
 * Computes one centred rectangle from a single ratio in two coordinate spaces: view pixels, used
 * to draw the dim border, and rotated frame pixels, for callers that crop frames. Ratio and colour
 * are set through chained setters before the fragment calls setFrameSize.
 */
package com.calverex.c1;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 预览遮罩：四周为遮罩色，中间留出透明区域。透明区域居中，宽高各占预览的transparentRatio；
 * 预览画面铺满视图，所以同一比例换算到（旋转后的）帧上，就是帧中对应的裁剪区域。
 */
public class Camera1MaskBuilder {

    private float transparentRatio = 0.8f;
    private int color = 0x99000000;
    /**
     * Updated in place by setFrameSize, so a caller holding this Rect sees later values.
     */
    private final Rect rectInFrame = new Rect();
    private final Paint paint = new Paint();

    public Camera1MaskBuilder transparentRatio(float ratio) {
        this.transparentRatio = ratio;
        return this;
    }

    public Camera1MaskBuilder color(int color) {
        this.color = color;
        return this;
    }

    /**
     * 透明区域在帧中的位置（帧已按frameRotation旋转后的坐标）
     */
    public Rect getTransparentRectInFrame() {
        return rectInFrame;
    }

    void setFrameSize(int width, int height) {
        transparentRect(width, height, rectInFrame);
    }

    void draw(Canvas canvas, int width, int height) {
        Rect hole = new Rect();
        transparentRect(width, height, hole);
        paint.setColor(color);
        // Four strips, full-width top and bottom, then left and right between hole.top and
        // hole.bottom, so no area is painted twice.
        canvas.drawRect(0, 0, width, hole.top, paint);
        canvas.drawRect(0, hole.bottom, width, height, paint);
        canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
        canvas.drawRect(hole.right, hole.top, width, hole.bottom, paint);
    }

    private void transparentRect(int width, int height, Rect out) {
        // Each side's margin is half the excluded share, e.g. width 720 at ratio 0.8 gives left 72
        // and right 648.
        int left = Math.round(width * (1 - transparentRatio) / 2);
        int top = Math.round(height * (1 - transparentRatio) / 2);
        out.set(left, top, width - left, height - top);
    }
}
