/*
 * Stands in for com.megvii.facepp.multi.sdk.BodySegmentApi (Megvii Face++ offline SDK, not served anywhere).
 * Only what MegviiFaceEngineHelper calls: initBodySegment succeeds (0) when the loaded model names SEGMENT.
 * The app never segments anything.
 */
package com.megvii.facepp.multi.sdk;

public class BodySegmentApi {

    private static final BodySegmentApi instance = new BodySegmentApi();

    public static BodySegmentApi getInstance() {
        return instance;
    }

    public int initBodySegment(int mode, int threadCount, int level) {
        return FaceppApi.getInstance().hasAbility(FaceppApi.Ability.SEGMENT) ? 0 : 1;
    }
}
