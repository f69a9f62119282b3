package com.baidu;

import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.baidu.input_letv.ImeService;

/**
 * Turns the keys of a hard keyboard into the key values that the soft keys send: the d-pad goes
 * to the candidates, the shift key steps through its states, and every other key is looked up
 * in the loaded key layout, or else given the value its subclass reads from the key itself.
 */
public abstract class HardKeyHandler {
    /**
     * The key layout of the hard keyboard: one section a key, numbered by its key code, whose
     * entry 17 gives the key's value and entry 18 its value with shift.
     */
    public static final class KeyLayout extends ContextHolder {
        final SparseIntArray values = new SparseIntArray();
        final SparseIntArray shiftValues = new SparseIntArray();
        private int key;

        public void load(byte[] data, boolean releaseData) {
            values.clear();
            shiftValues.clear();
            if (data != null) {
                parse(data, releaseData);
            }
        }

        @Override
        protected void onSectionStart(int sectionNumber) {
            key = sectionIndex;
        }

        @Override
        protected void onEntry(int firstWord, int wordCount, int paramCount) {
            if (wordCount == 17) {
                values.put(key, parseDecimal(paramCount));
            } else if (wordCount == 18) {
                shiftValues.put(key, parseDecimal(paramCount));
            }
        }
    }

    public final KeyLayout layoutLoader = new KeyLayout();
    protected final ImeService service;
    /** 0 off, 1 for the next key, 2 locked. */
    private byte shiftState;
    private int downKey = -1;

    protected HardKeyHandler(ImeService service) {
        this.service = service;
    }

    /** The value of a key the layout does not hold, or 0 to leave the key to the system. */
    protected abstract int defaultValue(int keyCode, KeyEvent event);

    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        downKey = -1;
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            advanceShift();
            downKey = keyCode;
            return true;
        }
        if (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER) {
            if (service.controller != null && service.controller.handleDpad(keyCode)) {
                downKey = keyCode;
                return true;
            }
            return false;
        }
        boolean shifted = shiftState != 0;
        int value = shifted ? layoutLoader.shiftValues.get(keyCode, 0) : 0;
        if (value == 0) {
            value = layoutLoader.values.get(keyCode, 0);
        }
        if (value == 0) {
            value = defaultValue(keyCode, event);
        }
        if (value == 0 || service.controller == null) {
            return false;
        }
        if (shifted && value >= 'a' && value <= 'z') {
            value -= 32;
        }
        // A character is input to the engine; a function key (0xF0000 plus its number) goes the
        // way of a soft key's release: the current key, then update().
        boolean function = (value & 983040) != 0;
        InputSnapshot key = function ? TouchKeyHandler.keyEventState : TouchKeyHandler.keyState;
        key.reset();
        key.mask = value;
        if (function) {
            service.controller.update();
        } else {
            service.controller.inputKey(key);
        }
        if (shiftState == 1) {
            shiftState = 0;
        }
        downKey = keyCode;
        return true;
    }

    /** A key-up is taken when its key-down was. */
    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        boolean taken = keyCode == downKey;
        if (taken) {
            downKey = -1;
        }
        return taken;
    }

    public void applyShift(boolean on) {
        shiftState = on ? (byte) 1 : (byte) 0;
    }

    public byte getShiftState() {
        return shiftState;
    }

    /** Off, then for the next key, then locked, then off again. */
    public void advanceShift() {
        shiftState = (byte) ((shiftState + 1) % 3);
    }
}
