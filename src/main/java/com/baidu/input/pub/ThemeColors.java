package com.baidu.input.pub;

/**
 * The panel colours under the name the input views import; see com.baidu.ThemeColors.
 */
public final class ThemeColors extends com.baidu.ThemeColors {
}
