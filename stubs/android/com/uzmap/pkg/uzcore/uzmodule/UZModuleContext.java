/*
 * Stand-in for the APICloud engine's UZModuleContext: the arguments of one call from the page
 * (a JSONObject) and its callback. success(ret, delete) delivers a copy of ret to the callback,
 * kept in getResults(); once delete is true the callback is gone and later results are dropped.
 * Paths: makeRealPath takes plain file paths and file:// URLs.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {

    private final JSONObject mArgs;
    private final List<JSONObject> mResults = new ArrayList<JSONObject>();
    private boolean mDeleted;

    public UZModuleContext(JSONObject args) {
        mArgs = args != null ? args : new JSONObject();
    }

    public String optString(String name) {
        return mArgs.optString(name);
    }

    public String optString(String name, String fallback) {
        return mArgs.optString(name, fallback);
    }

    public boolean optBoolean(String name) {
        return mArgs.optBoolean(name);
    }

    public JSONObject optJSONObject(String name) {
        return mArgs.optJSONObject(name);
    }

    public Object optObject(String name) {
        return mArgs.opt(name);
    }

    public String makeRealPath(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    public synchronized void success(JSONObject ret, boolean delete) {
        if (mDeleted) {
            return;
        }
        try {
            // 模块会复用同一个对象，这里保存当时的副本
            mResults.add(new JSONObject(ret.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDeleted = delete;
    }

    public synchronized List<JSONObject> getResults() {
        return new ArrayList<JSONObject>(mResults);
    }
}
