package com.baidu;

import com.baidu.input.pub.GlobalState;

/**
 * The keyboard in its floating window.
 */
public final class FloatKeyboard {
    /** True while the keyboard floats; panels then draw no docked background. */
    public static boolean isShown() {
        return GlobalState.isFloatMode();
    }
}
