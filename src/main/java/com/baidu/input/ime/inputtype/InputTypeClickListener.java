/*
 * Confirms turning off the input type held by the fragment. It clears that type's bit in settings
 * short 168, does extra handwriting cleanup for type 2, then refreshes the fragment item and the
 * chooser activity. Nothing at all happens while GlobalState.settings is null.
 */
package com.baidu.input.ime.inputtype;

import android.content.DialogInterface;

import com.baidu.KeyboardSettings;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeInputChooserActivity;

import java.io.File;

/**
 * 确定按钮点击监听器
 */
class InputTypeClickListener implements DialogInterface.OnClickListener {
    final InputTypeFragment inputTypeFragment;

    InputTypeClickListener(InputTypeFragment inputTypeFragment) {
        this.inputTypeFragment = inputTypeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (GlobalState.settings != null) {
            // Each case clears one bit and keeps the others. With mask 0x1C, type 3 stores 0x0C
            // and type 4 stores 0x14; any other type leaves the mask as it is.
            int mask = GlobalState.settings.getShort(168);
            switch (inputTypeFragment.inputType) {
                // Type 2 also sets hardkeyState and its preference to 2, raises flag 1937,
                // refreshes handwriting in the input core and deletes one system file.
                case 2:
                    KeyboardSettings.hardkeyState = 2;
                    PrefsManager.getInstance().putInt(PreferenceKeys.getInstance().getString(160),
                            2).apply();
                    GlobalState.settings.setFlag(1937, true);
                    GlobalState.settings.setShort(168, mask & ~4);
                    GlobalState.inputCore.PlHandWritingRefresh(null);
                    new File(GlobalState.sysFilePath + ResourceStrings.iptFiles[24])
                            .delete();
                    break;
                case 3:
                    GlobalState.settings.setShort(168, mask & ~0x10);
                    break;
                case 4:
                    GlobalState.settings.setShort(168, mask & ~8);
                    break;
                default:
            }
            // For inputType 3 the value passed below is 3 << 16 = 0x30000, ORed with 3, which
            // gives 0x30003.
            inputTypeFragment.refreshItem(inputTypeFragment.inputType);// 刷新输入法状态
            // 高 16 位为输入方式，低位为刷新标志
            ((ImeInputChooserActivity) inputTypeFragment.mContext).refreshView(3
                    | (inputTypeFragment.inputType << 16 & ~0xffff));
        }
    }
}
