/*
 * Provides null-tolerant reads of JSON fields and picks an image folder name from the screen scale
 * once, when the singleton is built. The getters return null, or -1 for numbers, when the object
 * is null or the key is empty. Otherwise the org.json opt methods supply their own defaults for
 * missing keys.
 */
package com.baidu;

import android.text.TextUtils;

import com.baidu.android.appswitchsdk.utils.BdLog;
import com.baidu.input.pub.GlobalState;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {
    private static JsonHelper instance;
    /**
     * Fixed at construction, so a later change to the scale does not update it.
     */
    private String imgDir = computeImgDir();

    public static final JsonHelper getInstance() {
        if (instance == null) {
            synchronized (JsonHelper.class) {
                if (instance == null) {
                    instance = new JsonHelper();
                }
            }
        }
        return instance;
    }

    private JsonHelper() {
    }

    public String getImgDir() {
        return this.imgDir;
    }

    public String getNestedString(JSONObject data, String key) {
        return getString(data.optJSONObject(key), getImgDir());
    }

    public String getString(JSONObject data, String key) {
        // A missing field gives an empty string; null comes only from a null object or an empty
        // key.
        return (data == null || TextUtils.isEmpty(key)) ? null : data.optString(key);
    }

    public int getInt(JSONObject data, String key) {
        // -1 marks a null object or an empty key; a missing or non-numeric field gives 0 instead.
        return (data == null || TextUtils.isEmpty(key)) ? -1 : data.optInt(key);
    }

    public long getLong(JSONObject data, String key) {
        return (data == null || TextUtils.isEmpty(key)) ? -1 : data.optLong(key);
    }

    public String[] getNestedStringArray(JSONObject data, String key) {
        return getStringArray(data.optJSONObject(key), getImgDir());
    }

    /**
     * getJSONArray throws for a missing or non-array field, which is logged and yields null; an
     * empty array also yields null.
     */
    public String[] getStringArray(JSONObject data, String key) {
        if (data != null && !TextUtils.isEmpty(key)) {
            try {
                JSONArray array = data.getJSONArray(key);
                int length = array == null ? 0 : array.length();
                if (length > 0) {
                    String[] result = new String[length];
                    for (int index = 0; index < length; index++) {
                        result[index] = array.getString(index);
                    }
                    return result;
                }
            } catch (Exception e) {
                BdLog.v(getClass().getSimpleName(), e.getMessage());
            }
        }
        return null;
    }

    private final String computeImgDir() {
        // Thresholds are inclusive, e.g. a scale of 1.0 gives img_320 and 1.2 gives img_480.
        return GlobalState.sysScale <= 0.75f ? "img_240" : GlobalState.sysScale <= 1.0f ? "img_320" : GlobalState.sysScale <= 1.5f ? "img_480" : "img_720";
    }
}
