/*
 * App-package ad resource. On top of the shared fields it reads a version, a size and an array of
 * image names from JSON, and exposes the first two images. It supplies no image path lists and no
 * notification view, returning null for both.
 */
package com.baidu;

import java.util.ArrayList;

import org.json.JSONObject;

public class PackageResource extends AdResource {
    protected long size;
    protected String version;
    protected String[] images;

    public PackageResource(AdInfo adInfo, JSONObject json) {
        super(adInfo, json);
    }

    @Override
    protected void readExtras(JSONObject json) {
        JsonHelper helper = JsonHelper.getInstance();
        if (json != null && helper != null) {
            content = helper.getString(json,
                    "rsc_content");
            version = helper.getString(json,
                    "rsc_version");
            size = helper.getLong(json,
                    "rsc_size");
            images = helper.getNestedStringArray(json,
                    "rsc_image");
        }
    }

    @Override
    public ArrayList<String> getImagePaths() {
        return null;
    }

    @Override
    public ArrayList<String> getThumbPaths() {
        return null;
    }

    @Override
    public AdNotification buildView() {
        return null;
    }

    public String getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }

    public String getFirstImage() {
        // Each image accessor returns null when the array is missing or too short. For example, a
        // one-name array gives a first image but a null second.
        return images != null && images.length > 0?
                images[0] : null;
    }

    public String getSecondImage() {
        return images != null && images.length > 1?
                images[1] : null;
    }
}
