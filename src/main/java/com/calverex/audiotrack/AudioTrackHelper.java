/*
 * One lazily created helper owns at most one AudioTrackThread. Start creates the thread only when
 * none exists. Play does nothing before start or after release. Release stops the thread and
 * clears the field, so start can create a new one.
 */
package com.calverex.audiotrack;

import android.content.Context;

public class AudioTrackHelper {

    private AudioTrackThread thread = null;

    public static final String CAMERA = "camera.pcm";

    public @interface PcmFileName {
    }

    private AudioTrackHelper() {
    }

    private static AudioTrackHelper instance;

    public static AudioTrackHelper getInstance() {
        if (instance == null) {
            instance = new AudioTrackHelper();
        }
        return instance;
    }

    public void startAudioTrackThread(Context context) {
        if (thread == null) {
            thread = new AudioTrackThread(context);
            thread.start();
        }
    }

    public void play(String pcmName) {
        if (thread != null) {
            thread.play(pcmName);
        }
    }

    public void release() {
        if (thread != null) {
            thread.release();
            thread = null;
        }
    }
}
