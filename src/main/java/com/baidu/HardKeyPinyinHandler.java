package com.baidu;

import android.view.KeyEvent;

import com.baidu.input_letv.ImeService;

/**
 * A full hard keyboard: letters spell pinyin, and the other printing keys type their character.
 */
public final class HardKeyPinyinHandler extends HardKeyHandler {
    public HardKeyPinyinHandler(ImeService service) {
        super(service);
    }

    @Override
    protected int defaultValue(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            return 'a' + keyCode - KeyEvent.KEYCODE_A;
        }
        int c = event == null ? 0 : event.getUnicodeChar(0);
        return c > ' ' && c < 0x7F ? c : 0;
    }
}
