/*
 * Writes and reads plain clipboard text through the legacy text ClipboardManager below API 11 and
 * the ClipData-based manager from API 11 on. Any exception is swallowed.
 */
package com.baidu;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

public class ClipboardUtils {
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void copyToClipboard(Context context, String text) {
        // Empty or null text is ignored, so clearing the clipboard takes non-empty text such as
        // the single space ClipboardActionReceiver writes.
        if(TextUtils.isEmpty(text))
            return;

        try {
            Object cm = context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (Build.VERSION.SDK_INT < 11) {
                ((ClipboardManager) cm).setText(text);
            } else {
                ClipData clip = ClipData.newPlainText("text_label", text);
                ((android.content.ClipboardManager) cm).setPrimaryClip(clip);
            }
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static CharSequence readClipboardText(Context context) {
        try {
            Object cm = context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (Build.VERSION.SDK_INT < 11) {
                return ((ClipboardManager) cm).getText();
            } else {
                ClipData data = ((android.content.ClipboardManager) cm).getPrimaryClip();
                // Only the first item's text is returned. An absent or empty clip, or any
                // exception, yields null.
                if (data != null && data.getItemCount() > 0) {
                    return data.getItemAt(0).getText();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
