/*
 * Builds a new string in which each character found in HALF is replaced by the character at the
 * same index in FULL; null text returns null.
 */
package com.baidu.input.pub;

/**
 * 中文状态下把半角标点转为全角标点，其余字符原样返回
 */
public final class TextConverter {
    /**
     * Both strings must stay the same length and aligned one to one: '(' sits at index 6 in each,
     * so it becomes '（'.
     */
    private static final String HALF = ",.?!:;()<>[]~\\$^_";
    private static final String FULL = "，。？！：；（）《》【】～、￥…—";

    private TextConverter() {
    }

    public static String convert(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int n = HALF.indexOf(c);
            sb.append(n >= 0 ? FULL.charAt(n) : c);
        }
        return sb.toString();
    }
}
