/*
 * Converts a YUV byte buffer into an ARGB_8888 Bitmap with the RenderScript YUV-to-RGB intrinsic.
 * The constructor sets up the RenderScript context, the intrinsic and two reusable type builders.
 * transfer resizes those shared builders for each frame. destroy releases the context and
 * intrinsic, after which transfer cannot be used.
 */
package com.calverex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

public class NV212BitmapTransfer {
    private RenderScript rs = null;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = null;
    private Type.Builder yuvType = null, rgbaType = null;

    public NV212BitmapTransfer(Context context) {
        rs = RenderScript.create(context.getApplicationContext());
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        yuvType = new Type.Builder(rs, Element.U8(rs));
        rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs));
    }

    public Bitmap transfer(byte[] data, int width, int height) {
        // Null or empty data returns null before any allocation is made.
        if (data == null || data.length == 0) {
            return null;
        }

        // Create the buffers for the input and output of the RS
        yuvType.setX(data.length);
        // The input allocation is sized from data.length alone, so width and height must describe
        // the same frame as the buffer.
        Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);
        rgbaType.setX(width).setY(height);
        Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

        // Copy data from data to RS
        in.copyFrom(data);

        // Do the conversion
        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Copy the converted pixels into the bitmap
        out.copyTo(bmpout);
        // Only the per-call allocations are freed here; the context and intrinsic live until
        // destroy.
        in.destroy();
        out.destroy();
        return bmpout;
    }

    public void destroy() {
        if (rs != null) {
            rs.destroy();
            rs = null;
        }
        if (yuvToRgbIntrinsic != null) {
            yuvToRgbIntrinsic.destroy();
            yuvToRgbIntrinsic = null;
        }
    }
}
