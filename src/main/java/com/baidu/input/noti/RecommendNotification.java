/*
 * Holds a type-10 message whose enabled flag starts false and is not serialised.
 */
package com.baidu.input.noti;

public final class RecommendNotification extends NotiMessage
{
    public boolean enabled;
    
    public RecommendNotification() {
        this.enabled = false;
    }
}
