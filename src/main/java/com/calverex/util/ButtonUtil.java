package com.calverex.util;

import android.view.View;

/**
 * Filters repeated taps on the same view.
 */
public class ButtonUtil {

    /**
     * Repeats of the same view are filtered only when they come within 500 ms of the previous tap.
     */
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastClickId;

    /**
     * @return true if the same view was tapped less than 500 ms ago
     */
    public static boolean isFastClick(View v) {
        long now = System.currentTimeMillis();
        // A tap counts as fast only on the same id. Any tap on another view resets the pair, so
        // alternating between two views is never filtered.
        boolean fast = v.getId() == lastClickId && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickId = v.getId();
        lastClickTime = now;
        return fast;
    }
}
