/*
 * Holds a message carrying a package name under "pkg_name". It sets no click provider, so
 * getProvider returns null.
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

public final class PackageNotification extends NotiMessage
{
    private String packageName;
    
    public String getPackageName() {
        return this.packageName;
    }
    
    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }
    
    @Override
    protected void parseFields(final JSONObject jsonObject) {
        super.parseFields(jsonObject);
        // optString without a fallback gives "" when the key is absent, and toJson then writes "".
        this.packageName = jsonObject.optString("pkg_name");
    }
    
    @Override
    protected JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        json.put("pkg_name", this.packageName);
        return json;
    }
}
