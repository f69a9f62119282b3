package com.baidu.input.theme;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class maintains the skin share information for one skin.
 */
public class ShareData {
    /**
     * The type to share: 1 frames the picture on the background, 2 uses the
     * share picture with the qrcode.
     */
    public int shareType;

    /**
     * The picture url to be shared.
     */
    public String sharePicUrl;

    /**
     * The background url of the share picture.
     */
    public String shareBgPicUrl;

    /**
     * The qrcode url to be embedded in the share picture.
     */
    public String shareQrcodeUrl;

    /**
     * The default platform information.
     */
    public PlatformShareInfo defaultPlatform;

    /**
     * The platform information defined by the skin itself.
     */
    public List<PlatformShareInfo> platforms;

    public ShareData() {
        defaultPlatform = new PlatformShareInfo();
        platforms = new ArrayList<PlatformShareInfo>();
        reset();
    }

    public ShareData parse(JSONObject data) {
        if (data != null) {
            // share_type should be numeric. A missing or non-numeric value gives the default 0.
            shareType = data.optInt("share_type", 0);
            sharePicUrl = data.optString("share_pic");
            shareBgPicUrl = data.optString("share_bg_pic");
            shareQrcodeUrl = data.optString("share_qrcode");

            JSONObject shareObj = data.optJSONObject("share");
            // The "share" object's own fields form the default. Its "platform" array adds
            // per-platform entries.
            if (shareObj != null) {
                defaultPlatform.parse(shareObj);
            }

            JSONArray array = shareObj != null ? shareObj.optJSONArray("platform") : null;
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        String name = obj.optString("name");
                        // Entries without a name are skipped. An entry without "content" keeps
                        // only its name, with all texts null.
                        if (!TextUtils.isEmpty(name)) {
                            PlatformShareInfo info = new PlatformShareInfo();
                            info.platformName = name;
                            JSONObject contentObj = obj.optJSONObject("content");
                            if (contentObj != null) {
                                info.parse(contentObj);
                            }

                            // Entries are appended, so a repeated name never replaces an earlier
                            // one; findPlatform returns the first. reset() clears the entries'
                            // fields and empties the list.
                            platforms.add(info);
                        }
                    }
                }
            }
        } else {
            return null;
        }

        return this;
    }

    /**
     * Reset the share information.
     */
    public void reset() {
        shareType = 0;
        sharePicUrl = null;
        shareBgPicUrl = null;
        shareQrcodeUrl = null;
        defaultPlatform.reset();
        for (PlatformShareInfo info : platforms) {
            info.reset();
        }
        platforms.clear();
    }

    /**
     * Find the specified platform information.
     *
     * @param platformName  the platform name
     *
     * @return the available platform information
     */
    public PlatformShareInfo findPlatform(String platformName) {
        // Exact, case-sensitive match on the first entry. A null name matches nothing.
        if (platforms != null) {
            for (PlatformShareInfo info : platforms) {
                if (info.platformName.equals(platformName)){
                    return info;
                }
            }
        }

        return null;
    }
}
