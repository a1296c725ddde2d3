/*
 * One lazily created manager loads three prompt sounds from raw resources into a SoundPool and
 * plays them by string key. register must come before playPromptSound, which looks its key up in
 * voiceMap. unregister releases the pool and empties the map, and a later register loads
 * everything again.
 */
package com.calverex.audiotrack;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理声音池.
 */
public class SoundPoolManager {

    private static SoundPoolManager instance;

    public static final String VOICE_SUC = "success";
    public static final String VOICE_ERROR = "error";
    public static final String VOICE_SHUTTER = "shutter";

    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceKey {
    }

    private SoundPoolManager() {
    }

    public static SoundPoolManager getInstance() {
        if (instance == null) {
            instance = new SoundPoolManager();
        }
        return instance;
    }

    private SoundPool m_soundPool = null;
    private Map<String, Integer> voiceMap = new HashMap<>();

    /**
     * While a pool exists, repeated calls load nothing new.
     */
    public void register(Context context) {
        loadPromptSound(context);
    }

    /**
     * The map is cleared only together with the pool, so voiceMap and m_soundPool are empty or
     * filled together.
     */
    public void unregister() {
        if (m_soundPool != null) {
            m_soundPool.release();
            m_soundPool = null;
            voiceMap.clear();
        }
    }

    /**
     * 加载提示音.
     */
    private void loadPromptSound(Context context) {
        if (m_soundPool == null) {
            // Allows up to 10 streams at once on the system stream. SoundPool loads
            // asynchronously, so a play made soon after this may stay silent until loading
            // finishes.
            m_soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            int successSoundId = m_soundPool.load(context.getApplicationContext(), R.raw.success, 1);
            int errorSoundId = m_soundPool.load(context.getApplicationContext(), R.raw.error, 1);
            int shutterSoundId = m_soundPool.load(context.getApplicationContext(), R.raw.shutter, 1);
            // Each key maps to the sound ID that load returned, and playPromptSound passes that ID
            // back to the pool.
            voiceMap.put(VOICE_SUC, successSoundId);
            voiceMap.put(VOICE_ERROR, errorSoundId);
            voiceMap.put(VOICE_SHUTTER, shutterSoundId);
        }
    }

    /**
     * 播放提示音.
     */
    public void playPromptSound(@VoiceKey String key) {
        // unregister clears the keys with the pool, so a play without a registered pool does
        // nothing.
        if (voiceMap.containsKey(key)) {
            Integer soundId = voiceMap.get(key);
            if (soundId != null) {
                //第一个参数是声音的编号，第二个和第三个是左右声道的音量，第四个参数是优先级，0为最低。
                //第五个参数是是否循环播放，0不循环，-1循环，其他值和循环次数有关，比如2代表要循环播放3次；
                //第六个参数是播放速度，1是正常速度，低于1是慢速播放，高于一是快速播放，取值范围0.5~2.0；
                m_soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }
    }
}
