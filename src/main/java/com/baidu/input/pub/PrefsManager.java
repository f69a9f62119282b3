/*
 * Gives the app one shared access point to a private SharedPreferences file named after the
 * package, with "_preferences" appended. getInstance creates the singleton lazily, and the file
 * and its single Editor are opened on first use from GlobalState's context. Reads return the
 * caller's default when no context exists yet. put calls chain on the shared editor, and nothing
 * is saved until apply() runs. The int-keyed overloads turn a resource-style id into a key string
 * through PreferenceKeys, then take the String-keyed path.
 */
package com.baidu.input.pub;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefsManager {

    private volatile static PrefsManager instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsManager(){}

    /**
     * The outer null check skips locking once the instance exists. The check inside the lock keeps
     * two racing threads from each building one.
     */
    public static PrefsManager getInstance(){
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the preferences lazily. If init bailed out for want of a context, prefs stays null, so
     * the next call tries again.
     */
    private SharedPreferences getPreferences() {
        if (prefs == null) {
            synchronized (PrefsManager.class) {
                if (prefs == null) {
                    init();
                }
            }
        }

        return prefs;
    }

    /**
     * Opens the editor the same way. init sets prefs and editor together, so getPreferences and
     * getEditor open the file only once.
     */
    private SharedPreferences.Editor getEditor() {
        if(editor == null) {
            synchronized (PrefsManager.class) {
                if (editor == null) {
                    init();
                }
            }
        }

        return editor;
    }

    /**
     * With no global context yet, this leaves both fields null. Callers then get their defaults,
     * and put calls are silently dropped.
     */
    private void init() {
        if(GlobalState.getContext() == null) {
            return;
        }
        Context ctx = GlobalState.getContext().getApplicationContext();
        // The application context is used so the preferences never hold on to a shorter-lived
        // Activity context.
        prefs = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }


    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences() != null ? getPreferences().getBoolean(key, defValue) : defValue;
    }

    public int getInt(String key, int defValue) {
        return getPreferences() != null ? getPreferences().getInt(key, defValue) : defValue;
    }

    public long getLong(String key, long defValue) {
        return getPreferences() != null ? getPreferences().getLong(key, defValue) : defValue;
    }

    public long getLong(int key, long defValue) {
        return getLong(PreferenceKeys.getInstance().getString(key), defValue);
    }

    public String getString(String key, String defValue) {
        return getPreferences() != null ? getPreferences().getString(key, defValue) : defValue;
    }

    public String getString(int key, String defValue) {
        return getString(PreferenceKeys.getInstance().getString(key), defValue);
    }

    /**
     * Flushes every put staged since the last save, because all of them share one Editor. API 9
     * and later write asynchronously with apply; older releases fall back to a blocking commit.
     */
    @TargetApi(9)
    public void apply() {
        if (getEditor() != null) {
            if (Build.VERSION.SDK_INT >= 9) { 
                getEditor().apply();
            } else {
                getEditor().commit();
            }
        }
    }

    /**
     * Returns this so puts can be chained, for example putInt(a, 1).putBoolean(b, true).apply().
     */
    public PrefsManager putBoolean(String key, boolean value) {
        if (getEditor() != null) {
            getEditor().putBoolean(key, value);
        }
        return this;
    }

    public PrefsManager putInt(String key, int value) {
        if (getEditor() != null) {
            getEditor().putInt(key, value);
        }
        return this;
    }

    public PrefsManager putLong(String key, long value) {
        if (getEditor() != null) {
            getEditor().putLong(key, value);
        }
        return this;
    }

    public PrefsManager putString2(String key, String value) {
        if (getEditor() != null) {
            getEditor().putString(key, value);
        }
        return this;
    }

    public PrefsManager remove2(String key) {
        if (getEditor() != null) {
            getEditor().remove(key);
        }
        return this;
    }
}
