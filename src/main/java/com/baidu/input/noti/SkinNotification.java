/*
 * Holds a message carrying a skin id and skin type under "skin_id" and "skin_type". Its
 * constructor uses HybridNotiClickFactory as the click provider.
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinNotification extends NotiMessage
{
    private int skinId;
    private int skinType;
    
    SkinNotification() {
        this.provider = HybridNotiClickFactory.getInstance();
    }
    
    public int getSkinId() {
        return this.skinId;
    }
    
    void setSkinId(final int skinId) {
        this.skinId = skinId;
    }
    
    public int getSkinType() {
        return this.skinType;
    }
    
    void setSkinType(final int skinType) {
        this.skinType = skinType;
    }
    
    @Override
    protected void parseFields(final JSONObject jsonObject) {
        super.parseFields(jsonObject);
        // The parsed type is stored raw. normalizeSkinType is not applied here.
        this.skinType = jsonObject.optInt("skin_type");
        this.skinId = jsonObject.optInt("skin_id");
    }
    
    @Override
    protected JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        json.put("skin_type", this.skinType);
        json.put("skin_id", this.skinId);
        return json;
    }
    
    /**
     * Keeps 2 and 3 as they are and turns every other value into 1. For example, 0 and 5 both give
     * 1.
     */
    public static int normalizeSkinType(final int rawType) {
        int normalized = 0;
        switch (rawType) {
            case 2:
            case 3: {
                normalized = rawType;
                break;
            }
            default: {
                normalized = 1;
                break;
            }
        }
        return normalized;
    }
}
