/*
 * Fixed shortcut source that supplies only an icon and a title resource. Its execute reports
 * false, its banner resource is 0 and it offers no options (null).
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;

import com.baidu.input_letv.R;

public class MoreShortcut implements ShortcutSource {

    @Override
    public boolean execute(Context context, SymbolData data) {
        return false;
    }

    @Override
    public int getIconRes(Context context) {
        return R.drawable.front_shortcut_more_selector;
    }
    
    @Override
    public int getTitleRes(Context context) {
        return R.string.front_shortcut_more;
    }

    @Override
    public int getBannerRes(Context context) {
        return 0;
    }

    @Override
    public ShortcutOption[] getShortcutOptions() {
        return null;
    }
}
