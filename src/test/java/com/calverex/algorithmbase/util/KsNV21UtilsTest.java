/*
 * Unit tests for the 90-degree turns and crops that KsNV21Utils applies to NV21 frames. Each test
 * builds a synthetic frame in which every byte shows where it came from, so each output byte can
 * be traced back to its source position.
 */
package com.calverex.algorithmbase.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calverex.algorithmbase.thread.NV21Frame;

import org.junit.Test;

/** The frame turns and crops the face check makes before detection. */
public class KsNV21UtilsTest {

    /** A w x h NV21 frame whose luma bytes count up from 0 and whose VU bytes count up from 100. */
    private static byte[] frame(int w, int h) {
        // NV21 is a full luma plane followed by VU pairs at half resolution in each direction, so
        // it takes w*h*3/2 bytes. A 4x2 frame has 8 luma bytes and 4 chroma bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) nv21[i] = (byte) i;
        for (int i = w * h; i < nv21.length; i++) nv21[i] = (byte) (100 + i - w * h);
        return nv21;
    }

    @Test
    public void rotatesClockwiseKeepingChromaPairs() {
        // luma 4x2:  0 1 2 3 / 4 5 6 7 ; VU pairs (100,101) (102,103)
        NV21Frame out = new NV21Frame();
        KsNV21Utils.rotateYUV420(frame(4, 2), 4, 2, 90, out);
        assertEquals(2, out.width);
        assertEquals(4, out.height);
        // Turning clockwise, output row r reads input column r from bottom to top, so the first
        // row is 4, 0. The two VU pairs swap neither their order nor their bytes.
        assertArrayEquals(new byte[]{4, 0, 5, 1, 6, 2, 7, 3, 100, 101, 102, 103}, out.nv21);

        NV21Frame back = new NV21Frame();
        KsNV21Utils.rotateYUV420(frame(4, 2), 4, 2, -90, back);
        NV21Frame turned = new NV21Frame();
        KsNV21Utils.rotateYUV420(back.nv21, back.width, back.height, 90, turned);
        // A -90 turn followed by a +90 turn must give back the exact input.
        assertArrayEquals(frame(4, 2), turned.nv21);
    }

    @Test
    public void clipsInsideTheFrameAndRefusesOutside() {
        NV21Frame out = new NV21Frame();
        KsNV21Utils.clipNV21(frame(8, 8), 8, 8, 4, 4, 4, 4, out);
        assertEquals(4, out.width);
        assertEquals(4, out.height);
        // The crop at (4,4) starts at luma index 4*8+4 = 36 and ends at 7*8+7 = 63. Its first VU
        // byte lies in chroma row 4/2 = 2, column 4.
        assertEquals(36, out.nv21[0]);
        assertEquals(63, out.nv21[15]);
        assertEquals((byte) (100 + 2 * 8 + 4), out.nv21[16]);

        KsNV21Utils.clipNV21(frame(8, 8), 8, 8, 6, 0, 4, 4, out);
        // The previous crop filled out, so this null shows that a refused crop clears the old
        // data.
        assertNull(out.nv21);
    }
}
