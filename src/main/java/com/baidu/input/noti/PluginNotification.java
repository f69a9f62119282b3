/*
 * Holds a message carrying a plugin id and version under "plugin_id" and "plugin_version". Its
 * constructor uses DetailNotiClickFactory as the click provider. The setters are package-private,
 * so outside the package these values come only from JSON.
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginNotification extends NotiMessage
{
    private String pluginId;
    private int pluginVersion;
    
    PluginNotification() {
        this.provider = DetailNotiClickFactory.getInstance();
    }
    
    public String getPluginId() {
        return this.pluginId;
    }
    
    void setPluginId(final String pluginId) {
        this.pluginId = pluginId;
    }
    
    public int getPluginVersion() {
        return this.pluginVersion;
    }
    
    void setPluginVersion(final int pluginVersion) {
        this.pluginVersion = pluginVersion;
    }
    
    @Override
    protected void parseFields(final JSONObject jsonObject) {
        super.parseFields(jsonObject);
        // An absent "plugin_id" gives "" and an absent "plugin_version" gives 0.
        this.pluginId = jsonObject.optString("plugin_id");
        this.pluginVersion = jsonObject.optInt("plugin_version");
    }
    
    @Override
    protected JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        json.put("plugin_id", this.pluginId);
        json.put("plugin_version", this.pluginVersion);
        return json;
    }
}
