/*
 * An action with a title resource; execute reports whether it handled the symbol.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;

public interface ShortcutOption {
    int getTitleRes(Context context);

    boolean execute(Context context, SymbolData data);
}
