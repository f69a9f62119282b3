/*
 * Builds the resource for an ad by numeric type: 1 makes a package resource, 2 a notification
 * resource, and any other type, a null ad or null JSON yields null.
 */
package com.baidu;

import org.json.JSONObject;

public class ResourceFactory {

    public static final AdResource create(AdInfo adInfo, int type,
            JSONObject json) {
        AdResource resource = null;
        if (json != null && adInfo != null) {
            switch (type) {
                case 1:
                    resource = new PackageResource(adInfo, json);
                    break;
                case 2:
                    resource = new NotificationResource(adInfo, json);
                    break;
            }
        }
        return resource;
    }
}
