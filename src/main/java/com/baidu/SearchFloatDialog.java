/*
 * Full-screen overlay, added straight to the window manager, that lets the user turn the automatic
 * search float window off. Each show() resets the switch to on, and tapping the switch flips a
 * local flag and its image. The OK button closes the overlay and, only if the switch ended off,
 * writes the opt-out to the global settings and releases the float manager. Back, home, menu and
 * search key presses close it without saving, and the shown flag keeps show() and hide() from
 * adding or removing the view twice.
 */
package com.baidu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * The dialog to control search float window behaviour
 */
public class SearchFloatDialog extends RelativeLayout implements
        View.OnClickListener {

    /**
     * The LayoutParams for float dialog
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * The windowManager to show and hide float dialog
     */
    private WindowManager windowManager;

    /**
     * The container layout. Apply a translucent cover to the input method
     */
    private FrameLayout dialogLayout;

    /**
     * The button to save auto float window setting
     */
    private TextView okView;

    /**
     * The button to switch float window show/hide
     */
    private ImageView switchView;

    /* On/Off control */
    private boolean switchOn; // true represent 'on', and false represent 'off'

    /**
     * True while this view is attached to the window manager; it guards addView and removeView
     * against repeated calls.
     */
    private boolean shown;

    private Context mContext;

    public SearchFloatDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        // Full-screen translucent overlay. The window takes key focus so that dispatchKeyEvent
        // receives the keys that close it.
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE is a system overlay type, so the view is added without an activity token but
        // needs the overlay window permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags = 0;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        inflate(mContext, R.layout.search_float_dialog, this);
        dialogLayout = (FrameLayout) findViewById(R.id.flyt_float_dialog);
        // Content starts hidden; show() makes it visible only after the view has been added.
        dialogLayout.setVisibility(GONE);

        okView = (TextView) dialogLayout.findViewById(R.id.tv_float_dialog_ok);
        switchView = (ImageView) dialogLayout
                .findViewById(R.id.iv_float_dialog_switch);

        okView.setOnClickListener(this);
        switchView.setOnClickListener(this);
    }

    private void addToWindow() {
        windowManager.addView(this, layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_float_dialog_ok:
            hide();
            // Only an off choice is persisted: it stamps the current time, sets two settings
            // entries and saves at once, then release() unregisters the screen receiver and
            // destroys the float window, which destroys this dialog too.
            if (!switchOn) {
                GlobalState.settings.toBytes(
                        (short) 2584,
                        System.currentTimeMillis());
                GlobalState.settings.setFlag(
                        2581, true);
                GlobalState.settings.setData(2583,
                        0);
                GlobalState.settings.save(true);
                SearchFloatManager.getInstance().release();
            }
            break;
        case R.id.iv_float_dialog_switch:
            if (switchOn) {
                switchView
                        .setImageResource(R.drawable.search_float_dialog_switch_off);
            } else {
                switchView
                        .setImageResource(R.drawable.search_float_dialog_switch_on);
            }
            // The image was chosen from the old state, so it already shows the new state when the
            // flag flips here.
            switchOn = !switchOn;
            break;
        default:
            break;
        }
    }

    public void show() {
        // Every show starts from on, so an earlier off choice that was not confirmed with OK is
        // discarded.
        switchOn = true;
        switchView.setImageResource(R.drawable.search_float_dialog_switch_on);
        if (!shown) {
            addToWindow();
            dialogLayout.setVisibility(VISIBLE);
            shown = true;
        }
    }

    public void hide() {
        if (shown) {
            dialogLayout.setVisibility(GONE);
            windowManager.removeView(this);
            shown = false;
        }
    }

    /**
     * Detaches the view first, because removeView needs windowManager, which is cleared just
     * after.
     */
    public void destroy() {
        hide();
        if (layoutParams != null) {
            layoutParams = null;
        }

        if (dialogLayout != null) {
            dialogLayout = null;
        }

        if (windowManager != null) {
            windowManager = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            // These keys close the overlay without saving the switch state; the event still goes
            // on to the superclass.
            if (keyCode == KeyEvent.KEYCODE_HOME
                    || keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_SEARCH) {
                hide();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
