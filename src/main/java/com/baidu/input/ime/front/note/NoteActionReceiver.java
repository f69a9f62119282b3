/*
 * Handles clicks from the notification that FrontNoteNotifier builds. onReceive drops any intent
 * whose token differs from the owner's. It then reads the number after the action prefix and runs
 * the matching handler with the content extra. Most handlers clear the clip time, collapse the
 * status bar and call dismissIfCurrent. A suffix that fails to parse leaves the tag at 0 and is
 * ignored, as is any number with no case.
 */
package com.baidu.input.ime.front.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.BaseUtils;
import com.baidu.ClipboardMonitor;
import com.baidu.Statistics;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.ime.front.recognition.SymbolRecognizer;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

/**
 * @ClassName: NoteActionReceiver
 */
class NoteActionReceiver extends BroadcastReceiver {    
    /**
     * Gives access to the owner's context, token, shortcut cache, float window and follow-up
     * methods.
     */
    final FrontNoteNotifier owner;
    
    NoteActionReceiver(FrontNoteNotifier owner) {
        this.owner = owner;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Checked before anything else; a missing extra is null and never equals the owner's
        // token.
        if (!TextUtils.equals(owner.actionToken, intent.getStringExtra("extra_token"))) {
            return;
        }

        if (!TextUtils.isEmpty(action) && action.startsWith(FrontNoteNotifier.ACTION_CLICK_SELF_PREFIX)) {
            int tag = 0;

            try {
                // A suffix of "6" gives tag 6; a suffix of "x" throws, and the tag stays 0.
                tag = Integer.parseInt(action.substring(FrontNoteNotifier.ACTION_CLICK_SELF_PREFIX.length()));
            } catch (Exception e) {
                // ignore
            }

            if (tag > 0) {
                String content = intent.getStringExtra("extra_content");

                switch (tag) {
                // Records two counts, then routes the content through the router before the common
                // follow-ups.
                case 1:
                    if (GlobalState.settings != null) {
                        GlobalState.settings.addCount((short) 500);
                        GlobalState.settings.addCount((short) 528);
                    }

                    ClipboardMonitor.clearClipTime(owner.mContext);
                    IntentRouter.launchByType(owner.mContext, (byte) 53, content);
                    owner.collapseStatusBar();
                    owner.dismissIfCurrent(content);
                    break;
                case 2:
                    if (GlobalState.settings != null) {
                        GlobalState.settings.addCount((short) 502);
                        GlobalState.settings.addCount((short) 528);
                    }

                    ClipboardMonitor.clearClipTime(owner.mContext);
                    IntentRouter.launchByType(owner.mContext, (byte) 57, content);
                    owner.collapseStatusBar();
                    owner.dismissIfCurrent(content);
                    break;
                // Opens the clipboard settings screen in a new task and hides the float window
                // content; no dismissIfCurrent runs here.
                case 3:
                    if (GlobalState.settings != null) {
                        GlobalState.settings.addCount((short) 504);
                    }

                    ClipboardMonitor.clearClipTime(owner.mContext);
                    Intent settingsIntent = new Intent();
                    settingsIntent.setClass(owner.mContext, ImeSubConfigActivity.class);
                    settingsIntent.putExtra("settype", (byte) 17);
                    settingsIntent.putExtra("title", owner.mContext.getString(R.string.clipboard));
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    owner.mContext.startActivity(settingsIntent);
                    owner.floatWindowManager.hideContent();
                    owner.collapseStatusBar();
                    break;
                // Close button: once clipboardEnabled is false, showEmptyNotification and
                // unchanged posts do nothing until a post with change true.
                case 4:
                    if (GlobalState.settings != null) {
                        GlobalState.settings.addCount((short) 498);
                    }

                    FrontNoteNotifier.clipboardEnabled = false;
                    ClipboardMonitor.clearClipTime(owner.mContext);
                    owner.cancelNotification();
                    owner.collapseStatusBar();
                    break;
                // Content click; content is null when it comes from the empty notification.
                case 5:
                    ClipboardMonitor.clearClipTime(owner.mContext);
                    owner.openFrontNote();
                    owner.collapseStatusBar();
                    owner.dismissIfCurrent(content);
                    break;
                case 6:
                    // Filtered as showCopiedText filtered its cache key, and recognized again if
                    // the cache has no entry.
                    content = BaseUtils.filterNewline(content);
                    if (!owner.shortcuts.containsKey(content)) {
                        owner.shortcuts.put(content, SymbolRecognizer.getInstance(owner.mContext).recognize(content));
                    }
                    
                    SymbolData symbol = owner.getShortcutFromMap(content);
                    // With a symbol its own action runs; without one it falls back to the same
                    // router call as case 1.
                    if (symbol != null) {
                        symbol.execute(owner.mContext, symbol);
                        Statistics.getInstance().record(202);
                    } else {
                        // The clip time is cleared here only on the fallback path;
                        // dismissIfCurrent below still clears it when the content matches.
                        ClipboardMonitor.clearClipTime(owner.mContext);
                        IntentRouter.launchByType(owner.mContext, (byte) 53, content);
                    }
                    
                    owner.collapseStatusBar();
                    owner.dismissIfCurrent(content);
                    break;
                }
            }
        }
    }
}
