package com.baidu.input.theme;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * This class maintains the share information in the specified platform.
 */
public class PlatformShareInfo implements Cloneable {
    /**
     * The name of the platform.
     */
    public String platformName;

    /**
     * The title to be shared.
     */
    public String title;

    /**
     * The description to be shared.
     */
    public String description;

    /**
     * The url to be shared.
     */
    public String url;

    /**
     * The image url to be shared.
     */
    public String imageUrl;

    /**
     * The url to the thumb nail image which is shared.
     */
    public String thumbUrl;

    @Override
    public Object clone() {
        // Delegates to copy(), so the clone's platformName is "common", not this object's name.
        return copy();
    }

    public PlatformShareInfo() {
        reset();
    }

    public PlatformShareInfo parse(JSONObject object) {
        if (object != null) {
            // Unknown keys are ignored. Empty values never overwrite a field, so parsing on top of
            // earlier values keeps them.
            for (Iterator<String> iter = object.keys(); iter.hasNext();) {
                String name = iter.next();
                if (!TextUtils.isEmpty(name)) {
                    String value = object.optString(name);
                    if (!TextUtils.isEmpty(value)) {
                        if ("title".equals(name)) {
                            title = value;
                        } else if ("description".equals(name)) {
                            description = value;
                        } else if ("url".equals(name)) {
                            url = value;
                        } else if ("image".equals(name)) {
                            imageUrl = value;
                        } else if ("thumb".equals(name)) {
                            thumbUrl = value;
                        }
                    }
                }
            }
        }

        return this;
    }

    /**
     * Reset the share information.
     */
    public void reset() {
        // "common" marks an info that no platform entry has named.
        platformName = "common";
        title = null;
        description = null;
        url = null;
        imageUrl = null;
        thumbUrl = null;
    }

    /**
     * Copy the share information to a new {@link PlatformShareInfo} object.
     *
     * @return the new object copied from this object
     */
    public PlatformShareInfo copy() {
        // platformName is not copied; the new object keeps "common" until the caller renames it.
        PlatformShareInfo info = new PlatformShareInfo();
        info.title = title;
        info.description = description;
        info.url = url;
        info.imageUrl = imageUrl;
        info.thumbUrl = thumbUrl;

        return info;
    }
}
