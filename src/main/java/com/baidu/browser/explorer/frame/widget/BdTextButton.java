/*
 * Draws a centred text button whose background is a rounded rectangle in one colour, changing to a
 * second colour while pressed. Each setter stores its value and rebuilds the whole background, so
 * the settings can be given in any order. The corner radius defaults to 0, which gives square
 * corners.
 */
package com.baidu.browser.explorer.frame.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text button drawn as a rounded rectangle, darker while pressed.
 */
public class BdTextButton extends TextView {
    private int bgColor = 0xffe0e0e0;
    private int pressBgColor = 0xffc0c0c0;
    private float corner;

    public BdTextButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setClickable(true);
        updateBackground();
    }

    public void setBgColor(int color) {
        bgColor = color;
        updateBackground();
    }

    public void setPressBgColor(int color) {
        pressBgColor = color;
        updateBackground();
    }

    /** Radius in pixels. */
    public void setCorner(float corner) {
        this.corner = corner;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first state that
        // matches, and the empty set matches every state; in the other order the pressed colour
        // would never show.
        states.addState(new int[] { android.R.attr.state_pressed }, shape(pressBgColor));
        states.addState(new int[0], shape(bgColor));
        setBackgroundDrawable(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(corner);
        return d;
    }
}
