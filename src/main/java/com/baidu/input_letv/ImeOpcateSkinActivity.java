/*
 * Shows one skin store category: a title bar headed by the "name" extra above an OnlineThemeView
 * built for the "url" extra. The activity forwards its saved state, resume, pause, destroy and key
 * presses to that view, so the view must exist before any of these lifecycle calls.
 */
package com.baidu.input_letv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.input.layout.widget.ActivityTitle;
import com.baidu.input.theme.OnlineThemeView;

/**
 * 皮肤商店的分类页：按intent中的url分页列出一个分类的皮肤，标题为分类名。
 */
public class ImeOpcateSkinActivity extends ImeAbsActivity {
    private OnlineThemeView themeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ActivityTitle title = (ActivityTitle) LayoutInflater.from(this).inflate(
                R.layout.activity_title, root, false);
        title.setListener(new SkinBackClickListener(this));
        title.setHeading(getIntent().getStringExtra("name"));
        root.addView(title);
        themeView = new OnlineThemeView(this, 2, getIntent().getStringExtra("url"));
        // Gets the same saved state the activity received, which is null on a fresh start.
        themeView.onCreate(savedInstanceState);
        root.addView(themeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        themeView.onResume();
        // Marked resumed only after the view's own onResume has run.
        themeView.markResumed();
    }

    @Override
    protected void onPause() {
        // Marked paused before the activity's pause completes.
        themeView.markPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        themeView.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the theme view consumes stop here; the rest go to the default handling.
        return themeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
