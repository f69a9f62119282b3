/*
 * Click handler that leaves the floating content panel for the clip list screen: it closes the
 * float input, hides the content panel, then starts ImeCLipListActivity with the entry_from_float
 * extra set to true.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.Intent;
import android.view.View;

import com.baidu.BaseUtils;
import com.baidu.input_letv.ImeCLipListActivity;

class ClipListClickListener implements View.OnClickListener {
    final FloatContentView content;

    ClipListClickListener(FloatContentView caller) {
        content = caller;
    }

    @Override
    public void onClick(View v) {
        BaseUtils.closeFloatInput();
        content.config.hideContent();
        Intent intent = new Intent(
                content.mContext.getApplicationContext(), ImeCLipListActivity.class);
        intent.putExtra("entry_from_float", true);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an activity, and throws otherwise.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        content.mContext.startActivity(intent);
    }
}
