/*
 * Holds a message with no fields of its own that uses BrowseNotiClickFactory.
 */
package com.baidu.input.noti;

public final class EmojiRecommendNotification extends NotiMessage
{
    EmojiRecommendNotification() {
        this.provider = BrowseNotiClickFactory.getInstance();
    }
}
