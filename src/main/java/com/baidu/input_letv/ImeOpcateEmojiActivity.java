/*
 * Shows one emoji store category: a title bar whose heading comes from the "name" extra, and an
 * EmojiStoreView of the given "type" that loads the "url" extra and fills the rest of the screen.
 * When the name is empty the heading is left to the page listener, which gets the activity and can
 * reach the package-visible titleView. Activity resume, stop, destroy and key presses are passed
 * to the store view.
 */
package com.baidu.input_letv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input.layout.store.emoji.EmojiStoreView;
import com.baidu.input.layout.widget.ActivityTitle;

/**
 * 表情商店的分类页：按intent中的url列出一个分类的表情包，标题为分类名，未给出时取载入结果中的标题。
 */
public class ImeOpcateEmojiActivity extends ImeAbsActivity {
    TextView titleView;
    /** 0为表情，1为颜文字/图标 */
    int type;
    private EmojiStoreView storeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means 0.
        type = getIntent().getIntExtra("type", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ActivityTitle title = (ActivityTitle) LayoutInflater.from(this).inflate(
                R.layout.activity_title, root, false);
        title.setListener(new EmojiBackClickListener(this));
        titleView = (TextView) title.findViewById(R.id.banner_heading);
        String name = getIntent().getStringExtra("name");
        // A null or empty name leaves the heading unset here.
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }
        root.addView(title);
        storeView = new EmojiStoreView(this, type);
        storeView.setPageListener(new EmojiTitleCallback(this));
        storeView.loadWithUrl(getIntent().getStringExtra("url"));
        // Zero height with weight 1 lets the store take all the height left under the title.
        root.addView(storeView.getRootLayout(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        storeView.resume();
    }

    @Override
    protected void onStop() {
        storeView.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Released here, after stop has already been sent to the view in onStop.
        storeView.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The store view sees each key first; only keys it does not consume reach the default
        // handling, such as back closing the activity.
        return storeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
