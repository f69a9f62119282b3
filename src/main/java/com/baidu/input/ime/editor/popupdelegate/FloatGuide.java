package com.baidu.input.ime.editor.popupdelegate;

/**
 * Set when the float keyboard is turned on for the first time, so its guide is owed.
 */
public final class FloatGuide {
    public static boolean showGuide = false;

    private FloatGuide() {
    }
}
