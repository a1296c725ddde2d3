/*
 * Stands in for com.megvii.facepp.multi.sdk.FaceppApi (Megvii Face++ offline SDK, not served anywhere).
 * Only what MegviiFaceEngineHelper calls. The "model" is the app's asset megviifacepp_model, a small
 * placeholder for this stand-in: a java.util.Properties text with the line format=facepp-standin-1 and
 * abilities=<Ability names, comma separated>. initHandle fails (non-zero) on a missing or malformed model;
 * there is no licence step and no key.
 */
package com.megvii.facepp.multi.sdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

public class FaceppApi {

    public enum Ability {
        FACE_DETECT, FACE_DETECT_ATTRIBUTE, FACE_COMPARE, DENSE_LMK, SKELETON, SEGMENT, HAND, SCENE
    }

    private static final int OK = 0;
    private static final int NO_MODEL = 1;
    private static final int BAD_MODEL = 2;

    private static final FaceppApi instance = new FaceppApi();

    /** the abilities of the loaded model, null until initHandle succeeds */
    private Ability[] handle;
    private int logLevel;

    public static FaceppApi getInstance() {
        return instance;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int initHandle(byte[] model) {
        if (model == null || model.length == 0) {
            return NO_MODEL;
        }
        Ability[] abilities = getAbilityList(model);
        if (abilities.length == 0) {
            return BAD_MODEL;
        }
        handle = abilities;
        return OK;
    }

    /**
     * The abilities the model names; empty for a missing or malformed model.
     */
    public Ability[] getAbilityList(byte[] model) {
        if (model == null) {
            return new Ability[0];
        }
        Properties p = new Properties();
        try {
            p.load(new ByteArrayInputStream(model));
        } catch (IOException | IllegalArgumentException e) {
            return new Ability[0];
        }
        String names = p.getProperty("abilities");
        if (!"facepp-standin-1".equals(p.getProperty("format")) || names == null || names.trim().isEmpty()) {
            return new Ability[0];
        }
        String[] parts = names.split(",");
        Ability[] abilities = new Ability[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                abilities[i] = Ability.valueOf(parts[i].trim());
            }
        } catch (IllegalArgumentException e) {
            return new Ability[0];
        }
        return abilities;
    }

    boolean hasAbility(Ability ability) {
        if (handle != null) {
            for (Ability a : handle) {
                if (a == ability) {
                    return true;
                }
            }
        }
        return false;
    }
}
