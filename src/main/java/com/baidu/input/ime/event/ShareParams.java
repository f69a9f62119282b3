/*
 * Holds the text and media fields of a share request, either for one platform or for the common
 * defaults. parseContent copies recognised keys from JSON, reset restores the empty common state,
 * and copy and clone duplicate the content fields.
 */
package com.baidu.input.ime.event;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class ShareParams implements Cloneable {
    public String description;
    public String gifUrl;
    public String image;
    public String platform;
    public String thumb;
    public String title;
    public String url;

    @Override
    public Object clone() {
        return copy();
    }

    public ShareParams() {
        reset();
    }

    /**
     * Overwrites a field only when the key matches exactly, with "gifurl" all lower case, and the
     * value is non-empty, so repeated calls layer new values over old ones; unknown keys and a
     * null json are ignored.
     */
    public ShareParams parseContent(JSONObject json) {
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    String value = json.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        if ("title".equals(key)) {
                            this.title = value;
                        } else if ("description".equals(key)) {
                            this.description = value;
                        } else if ("url".equals(key)) {
                            this.url = value;
                        } else if ("image".equals(key)) {
                            this.image = value;
                        } else if ("thumb".equals(key)) {
                            this.thumb = value;
                        } else if ("gifurl".equals(key)) {
                            this.gifUrl = value;
                        }
                    }
                }
            }
        }
        return this;
    }

    public void reset() {
        // "common" is the file suffix ShareController uses for shared media.
        this.platform = "common";
        this.title = null;
        this.description = null;
        this.url = null;
        this.image = null;
        this.thumb = null;
        this.gifUrl = null;
    }

    /**
     * Copies the six content fields; platform is not copied and stays "common" from the
     * constructor.
     */
    public ShareParams copy() {
        ShareParams p = new ShareParams();
        p.title = this.title;
        p.description = this.description;
        p.url = this.url;
        p.image = this.image;
        p.thumb = this.thumb;
        p.gifUrl = this.gifUrl;
        return p;
    }
}
