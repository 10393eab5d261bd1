package com.caldevan.upvpn.utils;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Chronometer;

/**
 * Starts a chronometer and keeps its base in preferences under a key; resumeState sets the saved
 * base again and keeps it ticking.
 */
public class ChronometerStore {

    private Chronometer mChronometer;
    private String mKey;
    private SharedPreferences mPreferences;

    public ChronometerStore getInstance(Chronometer chronometer, String key, SharedPreferences preferences) {
        mChronometer = chronometer;
        mKey = key;
        mPreferences = preferences;
        return this;
    }

    public void startChronometer() {
        long base = SystemClock.elapsedRealtime();
        mPreferences.edit().putLong(mKey, base).apply();
        mChronometer.setBase(base);
        mChronometer.start();
    }

    public void resumeState() {
        mChronometer.setBase(mPreferences.getLong(mKey, SystemClock.elapsedRealtime()));
        mChronometer.start();
    }
}
