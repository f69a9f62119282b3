/*
 * Every call works through the owning PluginInterfaceService. Reports go to DeviceInfoCollector as
 * records of kind 7 or 4, flags go to the private "plugin_flags" preferences, and the info JSON is
 * built from the service's getters.
 */
package com.baidu.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.DeviceInfoCollector;
import com.baidu.input.pub.GlobalState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the host offers its plugins over IPluginInterfaceService: the app's and the user's
 * information as JSON, flags kept per key, events kept for the next statistics packet, and the
 * start of a plugin.
 */
class PluginInterfaceImpl extends PluginInterfaceServiceStub {
    /**
     * Record kinds passed to DeviceInfoCollector.addMessRecord: 7 for plugin events and 4 for
     * plugin starts.
     */
    private static final int RECORD_PLUGIN_EVENT = 7;
    private static final int RECORD_PLUGIN_START = 4;

    private final PluginInterfaceService service;

    PluginInterfaceImpl(PluginInterfaceService service) {
        this.service = service;
    }

    @Override
    public void reportEvent(String category, String action, String label, int count, String extra, byte flag) {
        // Fields are joined in a fixed order with "|", and a null field is written as "null":
        // ("a", "b", null, 2, "x", 1) gives "a|b|null|2|x|1".
        DeviceInfoCollector.addMessRecord(RECORD_PLUGIN_EVENT,
                category + "|" + action + "|" + label + "|" + count + "|" + extra + "|" + flag);
    }

    @Override
    public void setFlag(String key, byte value) {
        // The byte is widened to an int for storage; apply writes to disk in the background.
        flags().edit().putInt(key, value).apply();
    }

    private SharedPreferences flags() {
        return service.getSharedPreferences("plugin_flags", Context.MODE_PRIVATE);
    }

    @Override
    public String getAppInfo() {
        JSONObject json = new JSONObject();
        try {
            // A null from any getter leaves its key out of the JSON, since JSONObject.put drops
            // null values.
            json.put("cuid", service.getEncryptedCuid());
            json.put("tag", service.getTag());
            json.put("input_mode", service.getInputMode());
            json.put("version", GlobalState.verName);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    @Override
    public String getUserInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("bduss", service.getBduss());
            json.put("uid", service.getUid());
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    @Override
    public void notifyStart(String path) {
        DeviceInfoCollector.addMessRecord(RECORD_PLUGIN_START, path);
    }

    @Override
    public void release() {
        // Stops the hosting service itself, not just this binder.
        service.stopSelf();
    }
}
