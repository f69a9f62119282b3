/*
 * Holds a theme message, made for types 18 and 19, that reads "theme_id" twice, as an int (default
 * -1) and as a string, plus "theme_res".
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThemeNotification extends NotiMessage
{
    public int themeIdInt;
    public String themeId;
    public String res;
    
    @Override
    protected void parseFields(final JSONObject jsonObject) {
        super.parseFields(jsonObject);
        this.themeIdInt = jsonObject.optInt("theme_id", -1);
        this.themeId = jsonObject.optString("theme_id", null);
        this.res = jsonObject.optString("theme_res", null);
    }
    
    @Override
    protected JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        json.put("theme_id", this.themeIdInt);
        // Both puts use "theme_id", so the string form replaces the int. On the next parse, optInt
        // reads back a numeric string as its number.
        json.put("theme_id", this.themeId);
        json.put("theme_res", this.res);
        return json;
    }
}
