/*
 * Base class for an ad's parsed resource. The constructor keeps the ad, reads the shared title,
 * content and thumbnail name from JSON, and then hands the same JSON to the subclass through
 * readExtras. Subclasses supply the image path lists and the notification view.
 */
package com.baidu;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class AdResource {
    protected AdInfo adInfo;
    protected String thumb;
    protected String title;
    protected String content;

    public AdResource(AdInfo adInfo,
            JSONObject json) {
        // With a null ad or null JSON nothing is parsed, so every field, subclass fields included,
        // keeps its default.
        if (adInfo != null && json != null) {
            this.adInfo = adInfo;
            // parse runs inside the superclass constructor, so a subclass field initializer would
            // overwrite what readExtras sets.
            parse(json);
        }
    }

    public abstract ArrayList<String> getImagePaths();

    public abstract ArrayList<String> getThumbPaths();

    public final String getThumbPath() {
        // Returns null for an empty thumb name; otherwise the cache builds the local path from the
        // ad id, the rsc_thumb key and the name.
        return TextUtils.isEmpty(thumb)? null :
            AdCache.getInstance().buildImagePath(adInfo.getAdId(),
                    "rsc_thumb", thumb);
    }

    public final String getThumb() {
        return thumb;
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    private final void parse(JSONObject json) {
        if (json != null) {
            JsonHelper helper = JsonHelper.getInstance();
            if (helper != null) {
                title = helper.getString(json,
                        "rsc_title");
                content = helper.getString(json,
                        "rsc_content");
                thumb = helper.getNestedString(json,
                        "rsc_thumb");
                readExtras(json);
            }
        }
    }

    protected abstract void readExtras(JSONObject json);

    public abstract AdNotification buildView();
}
