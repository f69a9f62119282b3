/*
 * Watches the system clipboard while the floating window is showing. Each new non-blank clip
 * becomes a system-clipboard Record and a notification, and its text and time are saved to
 * preferences. registerClipListener adds a ClipboardListener to the ClipboardManager and registers
 * ClipboardActionReceiver for record broadcasts; unregisterClipListener removes both. All state is
 * static and shared with the receiver, which sets noteInserted, noteCopied and lastNoteText
 * directly. The last clip and paste values are cached in fields and loaded from PrefsManager only
 * when needed, with Long.MIN_VALUE or null meaning not yet loaded.
 */
package com.baidu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.input.ime.editor.popupdelegate.QuickPastePopup;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.editor.popupdelegate.PopupDelegate;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.RecordFactory;
import com.baidu.input.ime.front.clipboard.RecordManager;
import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.front.note.FrontNoteNotifier;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;

public class ClipboardMonitor {

    /**
     * Becomes non-null once registerClipListener passes its showing check, even if adding the
     * listener to the manager then throws.
     */
    private static Object listener;

    /**
     * One-shot switches: checkClipboard applies them to the next clip change and then resets both
     * to true.
     */
    private static boolean pendingNoteSave = true;
    private static boolean monitoring = true;
    /**
     * ClipboardActionReceiver writes these flags. checkClipboard clears noteCopied for each
     * recorded clip, and the receiver sets it when an insert or edit broadcast carries that clip's
     * text.
     */
    static boolean noteInserted = false;
    static boolean noteCopied = false;

    /**
     * lastNoteText is the last text read from the clipboard, even when it is blank or null, and
     * serves as the duplicate check. lastClipText is the last text actually recorded, and stays
     * null until it is recorded or loaded.
     */
    static String lastNoteText = null;
    static String lastClipText = null;
    private static String lastPasteText = null;

    /**
     * Long.MIN_VALUE means the time has not yet been read from preferences; 0 means it was cleared
     * or never saved.
     */
    private static long lastClipTime = Long.MIN_VALUE;
    private static long lastPasteTime = Long.MIN_VALUE;

    private static boolean receiverRegistered = false;
    private static FloatWindowManager floatWindowManager;

    private static BroadcastReceiver receiver = new ClipboardActionReceiver();

    public static void setPendingNoteSave(boolean pendingNoteSave) {
        ClipboardMonitor.pendingNoteSave = pendingNoteSave;
    }

    public static void setMonitoring(boolean monitoring) {
        ClipboardMonitor.monitoring = monitoring;
    }

    public static void setNoteInserted(boolean noteInserted) {
        ClipboardMonitor.noteInserted = noteInserted;
    }

    /**
     * A clip is recorded only when it is non-blank, differs from lastNoteText and monitoring is
     * on. For example, copying "abc" twice records it once, because the second read equals
     * lastNoteText. Whatever the outcome, lastNoteText takes the read text and both one-shot flags
     * return to true, so setMonitoring(false) suppresses exactly one change.
     */
    static void checkClipboard(Context context) {
        if (floatWindowManager == null) {
            floatWindowManager = FloatWindowManager.getInstance(context);
        }

        String text = null;
        CharSequence cs = ClipboardUtils.readClipboardText(context);
        if (cs != null) {
            text = cs.toString();
        }
        if (!isBlank(text) && !TextUtils.equals(lastNoteText, text)) {
            if (monitoring) {
                if (pendingNoteSave) {
                    FrontNoteNotifier.getInstance(context).showCopiedText(text, true);
                } else {
                    FrontNoteNotifier.getInstance(context).showCopiedText(text, false);
                }
                Record record = RecordFactory.createRecord(text);
                record.setSystemClipboard(true);

                // noteCopied is reset before inserting; ClipboardActionReceiver sets it again when
                // an insert or edit broadcast carries this same text.
                noteCopied = false;
                RecordManager.getInstance(context).insert(record);

                final long now = System.currentTimeMillis();
                // The time and text are saved under preference keys 164 and 223, so getClipTime
                // and getLastClipText can recover them once the static fields are back at their
                // initial values.
                PrefsManager.getInstance().putLong(PreferenceKeys.getInstance().getString(164), now).putString2(PreferenceKeys.getInstance().getString(223), text).apply();
                lastClipText = text;
                lastClipTime = now;

            }
        }
        lastNoteText = text;
        pendingNoteSave = true;
        monitoring = true;
    }

    private static boolean isBlank(String value) {
        return (value == null) || TextUtils.isEmpty(value.trim());
    }

    public static boolean hasPendingNote(Context context) {
        // True only while noteCopied is set and the cached or stored clip time is greater than 0.
        return (noteCopied) && (getClipTime(context) > 0);
    }

    public static void clearClipTime(Context context) {
        // Setting 0 rather than Long.MIN_VALUE stops getClipTime from reloading the removed
        // preference.
        lastClipTime = 0;
        PrefsManager.getInstance().remove2(PreferenceKeys.getInstance().getString(164)).apply();
    }

    public static long getClipTime(Context context) {
        if (Long.MIN_VALUE == lastClipTime) {
            lastClipTime = PrefsManager.getInstance().getLong(PreferenceKeys.getInstance().getString(164), 0);
        }
        return lastClipTime;
    }

    public static String getLastClipText(Context context) {
        if (ClipboardMonitor.lastClipText != null) {
            return ClipboardMonitor.lastClipText;
        }
        // With nothing stored, the empty string is cached, so later calls skip the preference
        // read.
        ClipboardMonitor.lastClipText = PrefsManager.getInstance().getString(PreferenceKeys.getInstance().getString(223), "");
        return ClipboardMonitor.lastClipText;
    }

    public static String getLastPasteText(Context context) {
        if (ClipboardMonitor.lastPasteText != null) {
            return ClipboardMonitor.lastPasteText;
        }
        ClipboardMonitor.lastPasteText = PrefsManager.getInstance().getString(PreferenceKeys.getInstance().getString(225), "");
        return ClipboardMonitor.lastPasteText;
    }

    public static long getPasteTime(Context context) {
        if (Long.MIN_VALUE == lastPasteTime) {
            lastPasteTime = PrefsManager.getInstance().getLong(PreferenceKeys.getInstance().getString(224), 0);
        }
        return lastPasteTime;
    }

    public static boolean hasRecentPaste(Context context) {
        return getPasteTime(context) > 0;
    }

    public static void clearPasteTime(Context context) {
        lastPasteTime = 0;
        PrefsManager.getInstance().remove2(PreferenceKeys.getInstance().getString(224)).apply();
    }

    public static void recordPaste(Context context, String text) {
        // Empty or null text is ignored. Otherwise the text and the current time are cached and
        // written under keys 225 and 224 in a single apply.
        if (!TextUtils.isEmpty(text)) {
            ClipboardMonitor.lastPasteText = text;
            ClipboardMonitor.lastPasteTime = System.currentTimeMillis();
            PrefsManager.getInstance().putString2(PreferenceKeys.getInstance().getString(225), ClipboardMonitor.lastPasteText).putLong(PreferenceKeys.getInstance().getString(224), ClipboardMonitor.lastPasteTime).apply();
        }
    }

    public static boolean showEditorPopup(Context context, String text, boolean paste) {
        // Returns false unless the floating window is showing and the IME service, its input view
        // and the editor popup all exist. A hidden popup gets a new QuickPastePopup and is shown.
        // A visible popup is refreshed only if it already hosts a QuickPastePopup; otherwise it is
        // left alone and false is returned. Each show or refresh increments collector counter 172.
        if (!FloatWindowConfig.getInstance(context).isShowing() || GlobalState.imeService == null
                || GlobalState.imeService.inputView == null || GlobalState.editorPopup == null
                ) {
            return false;
        }
        EditorPopupView popup = GlobalState.editorPopup;
        if (!popup.isShowing()) {
            popup.setPopupHandler(new QuickPastePopup(GlobalState.editorPopup, text, paste));
            popup.show(GlobalState.imeService.inputView);
            Statistics.getCollector().increment(172);
            return true;
        } else {
            PopupDelegate delegate = popup.getPopupHandler();
            if (delegate instanceof QuickPastePopup) {
                ((QuickPastePopup) delegate).refresh(text, paste);
                Statistics.getCollector().increment(172);
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static void registerClipListener(Context context) {
        // Registration happens only while the floating window shows and no listener exists, so
        // repeated calls add a single listener. Exceptions from adding it are swallowed, and the
        // receiver is registered either way.
        if (FloatWindowConfig.getInstance(context).isShowing() && listener == null) {
            listener = new ClipboardListener(context);
            if (listener != null && (listener instanceof ClipboardManager.OnPrimaryClipChangedListener)) {
                ClipboardManager cManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cManager != null) {
                    try {
                        cManager.addPrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) listener);
                        FrontNoteNotifier.getInstance(context).register();
                    } catch (Exception e) {
                    }
                }
            }
            registerReceiver(context);
        }
    }

    private static void registerReceiver(Context context) {
        // receiverRegistered prevents registering the same receiver twice with
        // LocalBroadcastHelper.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("INSERT_RECORD");
            filter.addAction("EDIT_RECORD");
            filter.addAction("DELETE_RECORDS");
            filter.addAction("CLEAN_RECORDS");
            LocalBroadcastHelper.getInstance(context).registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    private static void unregisterReceiver(Context context) {
        if (receiverRegistered) {
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    @SuppressLint("NewApi")
    public static void unregisterClipListener(Context context) {
        // The listener, the notifier registration and the receiver are released together, and only
        // when a listener is held; with listener null nothing is undone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && listener != null) {
            ClipboardManager cManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cManager.removePrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) listener);
            listener = null;
            FrontNoteNotifier.getInstance(context).unRegister();
            unregisterReceiver(context);
        }
    }
}
