/*
 * Callback that runs one action on a single data item, given a context.
 */
package com.baidu.input.ime.front.clipboard;

import android.content.Context;

/**
 * 针对一条数据的动作, 如菜单项.
 */
public interface ContextListener<T> {
    void onChanged(Context context, T data);
}
