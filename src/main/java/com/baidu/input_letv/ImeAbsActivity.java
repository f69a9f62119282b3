package com.baidu.input_letv;

import android.app.Activity;

/**
 * Base of the store and detail screens: tells the views that it hosts whether it is on screen, so
 * that they show dialogs only on a live window.
 */
public abstract class ImeAbsActivity extends Activity {
    private boolean showing;

    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
    }

    @Override
    protected void onPause() {
        showing = false;
        super.onPause();
    }

    public final boolean isShowing() {
        return showing && !isFinishing();
    }
}
