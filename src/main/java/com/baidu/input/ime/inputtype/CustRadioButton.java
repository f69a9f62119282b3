package com.baidu.input.ime.inputtype;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button of the input type guide. The guide checks one button at a time itself, so a
 * tap on a checked button leaves it checked.
 */
public class CustRadioButton extends RadioButton {
    public CustRadioButton(Context context) {
        super(context);
    }

    public CustRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
