/*
 * Holds an update message with update details parsed from the same JSON by UpdateInfo. The String
 * field version hides the inherited int version, and both are read from "version". toJson writes
 * only version and summary on top of the base fields, so the other fields come back as defaults
 * after a save and reload.
 */
package com.baidu.input.noti;

import com.baidu.UpdateInfo;
import com.baidu.input.pub.GlobalState;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateNotification extends NotiMessage
{
    public long currentTimestamp;
    public UpdateInfo detail;
    public int expirationDays;
    public int silentDownload;
    public int muid;
    public String summary;
    public int seq;
    public int uvid;
    public String version;
    
    @Override
    protected void parseFields(final JSONObject jsonObject) {
        super.parseFields(jsonObject);
        this.version = jsonObject.optString("version", null);
        this.summary = jsonObject.optString("summary", null);
        // muid, uvid and seq come from "force_update", "specified_version" and
        // "less_than_version", each 0 when absent.
        this.muid = jsonObject.optInt("force_update", 0);
        this.uvid = jsonObject.optInt("specified_version", 0);
        this.seq = jsonObject.optInt("less_than_version", 0);
        // When netStat is 3 the "expiration_days_wifi" key is read, otherwise
        // "expiration_days_gprs".
        if (GlobalState.netStat == 3) {
            this.expirationDays = jsonObject.optInt("expiration_days_wifi", 0);
        }
        else {
            this.expirationDays = jsonObject.optInt("expiration_days_gprs", 0);
        }
        this.currentTimestamp = jsonObject.optLong("current_timestamp", 0L);
        this.silentDownload = jsonObject.optInt("silent_down", 0);
        (this.detail = new UpdateInfo()).parseUpdateJson(jsonObject.toString());
    }
    
    @Override
    protected JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        // This later put leaves the string value under "version", replacing the int the base class
        // wrote.
        json.put("version", this.version);
        json.put("summary", this.summary);
        return json;
    }
}
