package com.baidu;

import android.view.KeyEvent;

import com.baidu.input_letv.ImeService;

/**
 * A phone keypad: the digit, star and pound keys type their character; the stroke engine reads
 * the digits 1 to 5 as the five strokes.
 */
public final class HardKeyStrokeHandler extends HardKeyHandler {
    public HardKeyStrokeHandler(ImeService service) {
        super(service);
    }

    @Override
    protected int defaultValue(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return '0' + keyCode - KeyEvent.KEYCODE_0;
        }
        if (keyCode == KeyEvent.KEYCODE_STAR) {
            return '*';
        }
        if (keyCode == KeyEvent.KEYCODE_POUND) {
            return '#';
        }
        return 0;
    }
}
