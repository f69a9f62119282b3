package com.baidu.input.layout.widget;

import android.content.Context;

/**
 * A looping auto-scroll pager: the stores' banner under the name that AutoScrollAdapter,
 * AutoScrollDataObserver and AutoScrollPageListener give it.
 */
public class AutoScrollBanner extends Banner {

    public AutoScrollBanner(Context context) {
        super(context);
    }
}
