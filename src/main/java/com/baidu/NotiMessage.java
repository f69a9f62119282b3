/*
 * Timestamped value holding a notification id; NotiActionDialog stores one in ResponseCache per
 * package.
 */
package com.baidu;

/**
 * 消息类，记录消息ID
 */
public final class NotiMessage extends TimestampHolder {
    private int messageId;  //消息ID

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId_) {
        messageId = messageId_;
    }
}
