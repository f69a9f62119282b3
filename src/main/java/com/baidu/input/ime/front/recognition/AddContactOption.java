/*
 * Shortcut option that hands a symbol's text to IntentRouter with launch type 68. TELPHONE lists
 * it third in getShortcutOptions.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.R;

class AddContactOption implements ShortcutOption {

    final SymbolData$SymbolType telephoneType;

    AddContactOption(SymbolData$SymbolType phoneType) {
        this.telephoneType = phoneType;
    }

    @Override
    public int getTitleRes(Context context) {
        return R.string.front_shortcut_mutiple_phone_addcontact;
    }

    /**
     * Returns false without launching when data is null or its content is null or empty; otherwise
     * launches and returns true.
     */
    @Override
    public boolean execute(Context context, SymbolData data) {
        if (data != null) {
            String content = data.getContent();
            if (!TextUtils.isEmpty(content)) {
                IntentRouter.launchByType(context, (byte) 68, content);

                return true;
            }
        }
        return false;
    }
}
