/*
 * Shows the dictionary settings view under the ciku_manage title and calls its update on every
 * resume, including the first one right after onCreate.
 */
package com.baidu.input_letv;

import android.os.Bundle;

import com.baidu.input.layout.ciku.CikuOptmizerView;

/**
 * 词库管理画面：显示词库设置页，每次回到前台时刷新。
 */
public class ImeCikuManActivity extends ImeAbsActivity {
    private CikuOptmizerView optimizerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ciku_manage);
        optimizerView = new CikuOptmizerView(this, null);
        setContentView(optimizerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        optimizerView.update();
    }
}
