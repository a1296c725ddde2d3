/*
 * Host piece for Robolectric: stands in for the work of RenderScript's ScriptIntrinsicYuvToRGB, which
 * Robolectric lacks (its ShadowRenderScript only creates the objects, so NV212BitmapTransfer gave blank
 * bitmaps). forEach turns the input allocation's NV21 bytes into the output allocation's RGBA bytes with the
 * intrinsic's conversion, BT.601 video range:
 *   R = (298 (Y-16) + 409 (V-128) + 128) >> 8, G = (298 (Y-16) - 100 (U-128) - 208 (V-128) + 128) >> 8,
 *   B = (298 (Y-16) + 516 (U-128) + 128) >> 8, each clamped to 0..255; the output's X and Y are width and height.
 * Works with ShadowAllocation (copyFrom/copyTo). Both are registered in src/test/resources/robolectric.properties.
 */
package com.calverex.host;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicYuvToRGB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicYuvToRGB.class)
public class ShadowScriptIntrinsicYuvToRGB {

    private Allocation input;

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        byte[] nv21 = ((ShadowAllocation) Shadow.extract(input)).data;
        int w = aout.getType().getX();
        int h = aout.getType().getY();
        byte[] rgba = new byte[w * h * 4];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int vu = w * h + (y / 2) * w + (x & ~1);
                int yy = (nv21[y * w + x] & 0xff) - 16;
                int v = (nv21[vu] & 0xff) - 128;
                int u = (nv21[vu + 1] & 0xff) - 128;
                int i = (y * w + x) * 4;
                rgba[i] = clamp((298 * yy + 409 * v + 128) >> 8);
                rgba[i + 1] = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
                rgba[i + 2] = clamp((298 * yy + 516 * u + 128) >> 8);
                rgba[i + 3] = (byte) 0xff;
            }
        }
        ((ShadowAllocation) Shadow.extract(aout)).data = rgba;
    }

    private static byte clamp(int c) {
        return (byte) (c < 0 ? 0 : Math.min(c, 255));
    }
}
