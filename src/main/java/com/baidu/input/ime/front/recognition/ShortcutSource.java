/*
 * A shortcut option that also supplies icon and banner resources plus its own option list.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;

public interface ShortcutSource extends ShortcutOption {

    public int getIconRes(Context context);

    public int getBannerRes(Context context);

    public ShortcutOption[] getShortcutOptions();
}
