package com.baidu.input_letv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.input.ime.front.ClipSettingView;
import com.baidu.input.ime.front.FrontDataSource;
import com.baidu.input.ime.front.QuickSettingLayout;

/**
 * Hosts a settings panel of the front (float window) features: "extra_type" 1 the quick settings,
 * 2 the clipboard settings. The panel reads the intent and is told when the screen closes.
 */
public class ImeFrontSettingActivity extends Activity {
    private FrontDataSource panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view;
        if (getIntent().getIntExtra("extra_type", 1) == 2) {
            ClipSettingView clip = new ClipSettingView(this);
            panel = clip;
            view = clip;
        } else {
            QuickSettingLayout quick = new QuickSettingLayout(this);
            panel = quick;
            view = quick;
        }
        setContentView(view);
        panel.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        panel.handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        panel.onExit();
        super.onDestroy();
    }
}
