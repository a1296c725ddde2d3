/*
 * Keeps one process-wide map from string key to MutableLiveData, creating each entry on first
 * request, so every caller that asks for the same key shares one LiveData to post to and observe.
 */
package com.calverex.pcheck.util;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Event bus on LiveData: one shared MutableLiveData per key (see LiveDataKey).
 */
public class LiveDataBus {

    private static final LiveDataBus instance = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus get() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        // The lookup-or-create step is synchronized. The type argument only drives the unchecked
        // cast, so a key must always be read with the type it was posted with.
        if (!bus.containsKey(key)) {
            bus.put(key, new MutableLiveData<>());
        }
        return (MutableLiveData<T>) bus.get(key);
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }
}
