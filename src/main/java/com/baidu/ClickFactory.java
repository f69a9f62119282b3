/*
 * Builds click actions for an ad in two ways. createFromAd picks the JSON object for the body or
 * one of two buttons, reads its click_type name, maps it to a numeric code and builds the matching
 * action from a nested object. fromIntent rebuilds an action from JSON carried in an Intent's
 * click extra, where click_type is already numeric. Codes 1 to 4 select the download, details,
 * website and shortcut actions; any other code yields null.
 */
package com.baidu;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickFactory {

    public static final AdAction createFromAd(
            AdInfo adInfo, int clickId, JSONObject json) {
        AdAction click = null;
        String clickName = null;
        JsonHelper helper = JsonHelper.getInstance();
        if (json != null && adInfo != null && helper != null) {
            // Click ids 0, 1 and 2 name the ad body and the two buttons. Any other id, or a
            // missing input, leaves clickName null, so null is returned.
            switch (clickId) {
                case 0:
                clickName = "click_ad";
                break;
                case 1:
                clickName = "click_btn_1";
                break;
                case 2:
                clickName = "click_btn_2";
                break;
            }
        }
        if (clickName != null) {
            JSONObject actionJson = json.optJSONObject(clickName);
            if (actionJson != null) {
                // The type string is also the key of the nested object that holds that action's
                // settings. For example, click_type "website" reads the "website" object and
                // builds code 3.
                String type = actionJson.
                    optString("click_type");
                if (actionJson != null && type != null) {
                    JSONObject clickJson = actionJson.optJSONObject(type);
                    click = createByType(adInfo,
                            clickTypeCode(type),
                            clickJson
                    );
                }
            }
        }
        return click;
    }

    private static final AdAction createByType(
            AdInfo adInfo, int type, JSONObject clickJson) {
        AdAction click = null;
        // A missing settings object or an unknown code, such as 0 from an unrecognized type name,
        // produces no action.
        if (clickJson != null && adInfo != null) {
            switch(type) {
            case 1:
                click = new AppDownloadAction(adInfo, clickJson);
                break;
            case 2:
                click = new AppAdAction(adInfo, clickJson);
                break;
            case 3:
                click = new WebsiteClick(adInfo, clickJson);
                break;
            case 4:
                click = new ShortcutAction(adInfo, clickJson);
                break;
            }
        }
        return click;
    }

    public final static AdAction fromIntent(Intent intent) {
        AdAction click = null;
        String clickJson = null;
        if (intent != null) {
            clickJson = intent.getStringExtra("click");
        }
        JSONObject json = null;
        // Malformed JSON is only logged, which leaves json null and the result null.
        if (!TextUtils.isEmpty(clickJson)) {
            try {
                json = new JSONObject(clickJson);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        if (json != null && json.has("click_type")) {
            switch(JsonHelper.getInstance().
                    getInt(json, "click_type")) {
                case 1:
                    click = new AppDownloadAction(json);
                    break;
                case 2:
                    click = new AppAdAction(json);
                    break;
                case 3:
                    click = new WebsiteClick(json);
                    break;
                case 4:
                    click = new ShortcutAction(json);
                    break;
            }
        }
        return click;
    }

    private final static int clickTypeCode(
            String source) {
        // Null or unknown names keep code 0, which createByType turns into no action.
        int code = 0;
        JsonHelper helper = JsonHelper.getInstance();
        if (source != null && helper != null) {
            if (source.equals("download")) {
                code = 1;
            } else if (source.equals("details")) {
                code = 2;
            } else if (source.equals("website")) {
                code = 3;
            } else if (source.equals("shortcut")) {
                code = 4;
            }
        }
        return code;
    }
}
