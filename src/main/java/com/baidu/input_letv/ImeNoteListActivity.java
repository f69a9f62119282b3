/*
 * Hosts a note list panel and applies the launch extras both at creation and on each new intent.
 * The extras say whether the screen came from the floating window, whether to slide the panel in,
 * and whether to tell the floating window through a local broadcast that the screen has loaded.
 * Closing goes through finishEdit, which reopens the floating window's content only when the
 * caller asks for it and the screen came from there.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.baidu.LocalBroadcastHelper;
import com.baidu.input.ime.front.NoteExpandableListView;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;

/**
 * 笔记列表画面。从悬浮窗打开时，载入后通知悬浮窗收起内容面板；关闭时可回到悬浮窗的输入面板。
 */
public class ImeNoteListActivity extends Activity {
    NoteExpandableListView editPanel;
    /**
     * Rewritten by every intent, so it reflects the latest launch, not the first.
     */
    private boolean fromFloat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        editPanel = new NoteExpandableListView(this);
        // 左键回到悬浮窗的输入面板，右键直接关闭
        editPanel.setLeftOnClickListener(new NoteListDismissRefreshClickListener(this));
        editPanel.setRightOnClickListener(new NoteListDismissClickListener(this));
        setContentView(editPanel);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent consistent with the extras just applied.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        fromFloat = intent.getBooleanExtra("entry_from_float", false);
        editPanel.handleIntent(intent);
        if (intent.getBooleanExtra("entry_play_animation", false)) {
            // Posted to the panel's queue, so it runs after the current call returns rather than
            // inside onCreate.
            editPanel.post(new NoteListAnimationRunnable(this));
        }
        if (intent.getBooleanExtra("entry_send_broadcast", false)) {
            LocalBroadcastHelper.getInstance(this).sendBroadcast(
                    new Intent("com.baidu.input.ime.front.floatwindow.action_activity_loaded"));
        }
    }

    /**
     * 列表从底部滑入
     */
    final void playAnimation() {
        // The panel starts one full height of itself below its place and moves up over 200 ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        in.setDuration(200L);
        editPanel.startAnimation(in);
    }

    /**
     * 结束编辑并关闭画面；showFloat为true且从悬浮窗打开时，重新显示悬浮窗的内容面板
     */
    final void finishEdit(boolean showFloat) {
        finish();
        // finish only marks the screen to close, so the floating window is still reopened after
        // it.
        if (showFloat && fromFloat) {
            FloatWindowManager.getInstance(this).showContent(true, true, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through a dismiss listener with the panel as the view, rather than the
        // default finish.
        new NoteListDismissClickListenerAlt(this).onClick(editPanel);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        editPanel.onConfigureChaned(newConfig);
    }

    @Override
    protected void onDestroy() {
        editPanel.onExit();
        super.onDestroy();
    }
}
