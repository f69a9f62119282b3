/*
 * Holds a cell push message that reads only two fields of its own, cellId (from "cell_id", -1 when
 * absent) and shortName (from "cell_name"), and writes only those two back. Every other field here
 * stays at its default after fromJson.
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

public final class CellNotification extends NotiMessage
{
    public int cellId;
    public int cellType;
    public boolean enabled;
    public String author;
    public String shortName;
    public String keywords;
    public int ver1;
    public int ver2;
    public int ver3;
    
    @Override
    protected void parseFields(final JSONObject jsonObject) {
        super.parseFields(jsonObject);
        this.cellId = jsonObject.optInt("cell_id", -1);
        this.shortName = jsonObject.optString("cell_name", null);
    }
    
    @Override
    protected JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        json.put("cell_id", this.cellId);
        json.put("cell_name", this.shortName);
        return json;
    }
}
