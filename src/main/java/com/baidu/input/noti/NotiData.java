/*
 * Holds notification fields copied one by one from a NotiDataBuilder, all final. The click action
 * is stored but has no getter here.
 */
package com.baidu.input.noti;

public class NotiData {
    private final AbsNotiClick clickAction;
    private final int category;
    private final int key;
    private final String title;
    private final boolean cancelable;

    NotiData(NotiDataBuilder builder) {
        cancelable = builder.cancelable;
        category = builder.category;
        key = builder.key;
        title = builder.title;
        clickAction = builder.clickAction;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public int getCategory() {
        return category;
    }

    public final int getKey() {
        return key;
    }

    public final String getTitle() {
        return title;
    }
}
