/*
 * Cleans and length-checks user text with simple rules, returning null for input that is rejected
 * or empty.
 */
package com.baidu.input.pub;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则过滤文字
 * @ClassName: TextFilter
 */
public class TextFilter {

    /**
     * 过滤掉除英文、数字、中文、ASCII可见字符及标点以外的文字
     */
    public static String filterPrintable(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        String reg = "^[A-Za-z\\d\\u4E00-\\u9FA5\\p{P}\\d\\u0021-\\u007e\\p{P}" + '‘' + '’' + '“' + '”' + "]+$";

        Pattern compile = Pattern.compile(reg);

        StringBuilder inputSb = new StringBuilder(input);
        String child;
        // Each character is tested alone against the pattern. A character is kept only if it is a
        // Latin letter, a digit, printable ASCII from '!' to '~', a CJK ideograph, Unicode
        // punctuation, or a curly quote, so spaces are removed. The loop walks backward so that
        // deleting at i never shifts the positions still to be checked.
        for (int i = input.length() - 1; i >= 0; --i){
            child = String.valueOf(input.charAt(i));
            if (!Pattern.matches(reg, child)) {
                /**
                 * 删除指定范围中的字符，这里为指定位置处的字符
                 */
                inputSb.deleteCharAt(i);
            }
        }
        return inputSb.toString();
    }

    /**
     * 检查输入文本长度
     */
    public static String checkLength(String input, int length) {
        if (TextUtils.isEmpty(input) || length < 0) {
            return null;
        }
        if (length != 0 && input.length() >= length) {
            return null;
        }
        return input;
    }
}
