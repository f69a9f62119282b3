package com.baidu;

import android.view.View;

/**
 * A list or grid whose public setEmptyView is routed through its owner; setEmptyViewInternal
 * reaches the view's own empty-view handling.
 */
public interface EmptyViewSetter {
    void setEmptyViewInternal(View emptyView);
}
