/*
 * Makes a clipboard list view the whole screen and passes it every intent, both at creation and
 * when a new intent reaches the running activity. Both header buttons of the view report to this
 * activity's onClick. Configuration changes and destruction are forwarded to the view so it can
 * adjust itself and release its resources.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.baidu.input.ime.front.ClipExpandableListView;
import com.baidu.input.pub.IntentRouter;

/**
 * 剪贴板记录列表画面。intent中的id是载入后要选中的记录。
 */
public class ImeCLipListActivity extends Activity implements View.OnClickListener {
    private ClipExpandableListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ClipExpandableListView(this);
        listView.setLeftOnClickListener(this);
        listView.setRightOnClickListener(this);
        setContentView(listView);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        listView.handleIntent(intent);
        // With entry_play_animation set, the list slides from one full height below its place up
        // to its place in 200 ms. This runs on every intent that carries the extra, new intents
        // included.
        if (intent.getBooleanExtra("entry_play_animation", false)) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            in.setDuration(200L);
            listView.startAnimation(in);
        }
    }

    /**
     * 左键打开剪贴板设置，右键关闭
     */
    @Override
    public void onClick(View v) {
        // Any id other than btn_left finishes the screen, so this relies on only the two header
        // buttons being wired here.
        if (v.getId() == R.id.btn_left) {
            IntentRouter.launchByType(this, (byte) 64, null);
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view relays the new configuration to its own layout.
        listView.onConfigureChaned(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The view gets its exit call while the activity still exists.
        listView.onExit();
        super.onDestroy();
    }
}
