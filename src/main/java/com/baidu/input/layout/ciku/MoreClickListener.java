/*
 * Opens the sub-configuration activity from the settings page's more entry. It passes a fixed
 * settype and the dictionary title, and bumps a usage counter when settings exist.
 */
package com.baidu.input.layout.ciku;

import android.content.Intent;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

class MoreClickListener implements View.OnClickListener {
    // 词库模块之设置界面 - 更多
    final CikuOptmizerView optmizer;

    MoreClickListener(CikuOptmizerView owner) {
        this.optmizer = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(optmizer.getContext(),
                com.baidu.input_letv.ImeSubConfigActivity.class);
        intent.putExtra("settype", (byte) 5);
        // 点击更多
        String title = optmizer.getContext().getString(R.string.ciku_title);
        // The title extra is added only when the lookup returns non-null; the activity starts
        // either way.
        if (title != null) {
            intent.putExtra("title", title);
        }
        if (GlobalState.settings != null) {
            GlobalState.settings.addCount((short) 606);
        }
        optmizer.getContext().startActivity(intent);
    }
}
