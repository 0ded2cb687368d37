/*
 * Wraps a SharedPreferences with one editor created in the constructor. Getters read stored values
 * with fixed defaults, putters stage changes on that editor, and nothing is stored until flush()
 * commits them. Reads made before flush still return the old values.
 */
package com.talroro.arad;

import android.content.SharedPreferences;

/**
 * Key/value settings. Writes are collected and stored by flush().
 */
public class Preferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public Preferences(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    /** "" when unset. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /** 0 when unset. */
    public int getInteger(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        // false when unset.
        return preferences.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void putInteger(String key, int value) {
        editor.putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void flush() {
        // commit writes synchronously on the calling thread; its success flag is not checked here.
        // The same editor keeps collecting later puts.
        editor.commit();
    }
}
