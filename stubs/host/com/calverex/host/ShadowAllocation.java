/*
 * Host piece for Robolectric: the data of RenderScript Allocations, which Robolectric does not keep.
 * copyFrom(byte[]) keeps a copy of the bytes; copyTo(Bitmap) writes the allocation's RGBA bytes (as
 * ShadowScriptIntrinsicYuvToRGB.forEach leaves them) into the bitmap's pixels. Registered in
 * src/test/resources/robolectric.properties.
 */
package com.calverex.host;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Allocation.class)
public class ShadowAllocation {

    byte[] data;

    @Implementation
    protected void copyFrom(byte[] d) {
        data = d.clone();
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        // Unlike Android, bitmap size isn't checked; a larger one overruns data.
        int w = b.getWidth();
        int h = b.getHeight();
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = (data[i * 4 + 3] & 0xff) << 24 | (data[i * 4] & 0xff) << 16
                    | (data[i * 4 + 1] & 0xff) << 8 | (data[i * 4 + 2] & 0xff);
        }
        b.setPixels(argb, 0, w, 0, 0, w, h);
    }
}
