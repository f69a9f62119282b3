/*
 * Handles clicks on the local dictionary entry of the settings list. It flags the cell-manager
 * activity as launched from here, starts that activity with fixed key and index extras, and bumps
 * a usage counter.
 */
package com.baidu.input.layout.ciku;

import android.content.Intent;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeCellManActivity;

class CellManClickListener implements View.OnClickListener {
    // 词库模块之设置界面 - 本地词库入口
    final CikuOptmizerView optmizer;

    CellManClickListener(CikuOptmizerView owner) {
        this.optmizer = owner;
    }

    @Override
    public void onClick(View v) {
        ImeCellManActivity.launchedFromCiku = true;
        Intent intent = new Intent();
        intent.setClass(optmizer.getContext(),
                com.baidu.input_letv.ImeCellManActivity.class);
        intent.putExtra("key", 48424);
        intent.putExtra("index", (byte) 5);

        // The counter is skipped when settings are not initialized, but the activity still starts.
        if (GlobalState.settings != null) {
            GlobalState.settings.addCount((short) 608);
        }
        optmizer.getContext().startActivity(intent);
    }
}
