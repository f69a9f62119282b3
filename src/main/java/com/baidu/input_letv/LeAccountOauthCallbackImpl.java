/*
 * Forwards account OAuth results and events to the account activity. A non-null result map is
 * handled by the activity and a null one counts as failure. A back click, or any account change
 * other than the one kept open, finishes the activity.
 */
package com.baidu.input_letv;

import android.widget.Toast;

import com.letv.accountoauth.LeAccountOauthSDK;

import java.util.HashMap;

class LeAccountOauthCallbackImpl implements LeAccountOauthSDK.LeAccountOauthCallback  {

    final ImeLeAccountActivity leAccountActivity;

    LeAccountOauthCallbackImpl(ImeLeAccountActivity activity) {
        leAccountActivity = activity;
    }

    public void onOauthResult(HashMap<String, Object> result) {
        if (result != null) {
            leAccountActivity.handleOauthResult(result);
        } else {
            leAccountActivity.onFailed();
        }
    }

    public void onOauthBackClick() {
        // Shows a fixed short toast and then finishes the activity.
        Toast.makeText(leAccountActivity, "\u7528\u6237\u53d6\u6d88\u767b\u5f55", Toast.LENGTH_SHORT).show();
        leAccountActivity.finish();
    }

    /**
     * Only state == 0 with changed true keeps the activity open; every other change finishes it.
     */
    public void onLeEcoPhoneAccountChanged(int state, boolean changed) {
        if (changed && state == 0) {
            return;
        }
        // The switch has only a default branch, so every state that reaches it finishes the
        // activity.
        switch (state) {
        default:
            leAccountActivity.finish();
            break;
        }
    }
}
