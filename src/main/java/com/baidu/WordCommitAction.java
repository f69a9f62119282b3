/*
 * Commits a word through the IME controller, then either runs the editor action and hides the
 * keyboard, or resets key state and refreshes the candidate UI. Type 9 words get '@' handling
 * against the text before the cursor.
 */
package com.baidu;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputConnection;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

public class WordCommitAction implements StateProvider {
    private String word;
    private int type;
    private boolean directCommit;

    public WordCommitAction(String word, int type, boolean directCommit) {
        this.word = word;
        this.type = type;
        this.directCommit = directCommit;
    }

    @Override
    public boolean isEnabled() {
        // The local copy lets the leading '@' be dropped without changing the field. A null word
        // does nothing and the method still returns true.
        String word = this.word;
        if (word != null) {
            // 视情况对@名字符号特殊处理
            if (type == 9 && GlobalState.imeService != null) {
                InputConnection ic = GlobalState.imeService.getCurrentInputConnection();
                if (ic != null) {
                    // On a match the word is committed without its '@', since one is already in
                    // the editor. Otherwise up to 15 characters before the cursor are deleted.
                    if (handleAtMention(ic, word)) {
                        word = word.substring(1, word.length());
                    } else { // 不对@符号做特殊处理且删除光标前的文本
                        ic.deleteSurroundingText(15, 0);
                    }
                }
            }

            // 输出字符串
            GlobalState.imeService.controller.commitText(word);
            // directCommit schedules the editor action before hiding the keyboard; the other
            // branch clears keys, candidates and popup and starts the runner.
            if (directCommit) {
                // 直接上屏后触发编辑框动作并收起键盘
                scheduleEditorAction();
                GlobalState.imeService.hideSoft(true);
            } else {
                // 重置输入状态并刷新界面
                ImeService.keyStateManager.reset();
                ImeService.keyStateManager.setCandidates(null);
                GlobalState.imeService.controller.dismissCloudPopup();
                GlobalState.imeService.imeState.needsRefresh = true;
                GlobalState.imeService.startRunner(0);
            }
        }
        return true;
    }

    // 视联想词情况处理@句式
    private boolean handleAtMention(InputConnection ic, String word) {
        // Applies only in the "com.baidu.searchbox" package. Example: the text before the cursor
        // is "@ab" and the word is "@abc". The two characters after '@' are deleted, leaving "@",
        // and "abc" is committed, giving "@abc".
        if (GlobalState.currentPackage.equals("com.baidu.searchbox")) {
            CharSequence cs = ic.getTextBeforeCursor(15, 0);
            if (cs != null && cs.length() > 0 && cs.charAt(0) == '@' && word.length() > 1
                    && word.charAt(0) == '@') {
                if (cs.length() > 1) {
                    ic.deleteSurroundingText(cs.length() - 1, 0);
                } else if (cs.length() == 1) {
                    ic.finishComposingText();
                }
                return true;
            }
        }

        return false;
    }

    // 延迟300毫秒执行编辑框动作
    private void scheduleEditorAction() {
        int action = GlobalState.imeService.imeOptions;
        // Values outside 0..255 become 0, which EditorActionHandler turns into an Enter key.
        if (action < 0 || action > 255) {
            action = 0;
        }

        // The handler binds to the calling thread's Looper, and the action runs 300 ms after the
        // commit.
        Handler handler = new EditorActionHandler(this);
        Message msg = Message.obtain();
        msg.arg1 = action;
        handler.sendMessageDelayed(msg, 300);
    }
}
