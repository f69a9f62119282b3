/*
 * Holds a notification's theme number and optional click handler, and converts them to and from
 * JSON. loadFromJson takes the theme and passes the "click" object to the message's own factory,
 * which picks the handler by action name.
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiThemeConfig {
    private int theme;
    private AbsNotiClick click = null;

    public final int getTheme() {
        return theme;
    }

    public final AbsNotiClick getClick() {
        return click;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject content = new JSONObject();
        content.put("theme", theme);
        if (click != null) {
            content.put("click", click.toJson());
        }
        return content;
    }

    public void loadFromJson(JSONObject obj, NotiMessage info) {
        // With a null obj or info nothing changes. A missing theme reads as 0, and an earlier
        // click is kept when there is no factory or no click object.
        if (obj != null && info != null) {
            theme = obj.optInt("theme");
            
            NotiClickFactory gallery = info.getProvider();
            JSONObject objClick = obj.optJSONObject("click");
            if (gallery != null && objClick != null) {
                    click = gallery.createClickByName(objClick, info);
            }
        }
    }
}
