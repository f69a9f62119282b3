/*
 * Holds a push message carrying one emoji id, stored under "emoji_id". Its constructor gives it
 * SimpleNotiClickFactory as its click provider.
 */
package com.baidu.input.noti;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmojiNotification extends NotiMessage
{
    private int emojiId;
    
    EmojiNotification() {
        this.provider = SimpleNotiClickFactory.getInstance();
    }
    
    public int getEmojiId() {
        return this.emojiId;
    }
    
    public void setEmojiId(final int emojiId) {
        this.emojiId = emojiId;
    }
    
    @Override
    protected void parseFields(final JSONObject jsonObject) {
        super.parseFields(jsonObject);
        // An absent "emoji_id" gives 0, and toJson then writes 0 back.
        this.emojiId = jsonObject.optInt("emoji_id");
    }
    
    @Override
    protected JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        json.put("emoji_id", this.emojiId);
        return json;
    }
}
