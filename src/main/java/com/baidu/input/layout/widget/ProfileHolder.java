package com.baidu.input.layout.widget;

import android.view.View;

/**
 * The click listener of an error hint's button: the view leaves its failed state, then the
 * caller's listener runs.
 */
class ProfileHolder implements View.OnClickListener {
    final ErrorHintView hintView;
    final View.OnClickListener listener;

    ProfileHolder(ErrorHintView view, View.OnClickListener l) {
        hintView = view;
        listener = l;
    }

    @Override
    public void onClick(View v) {
        hintView.loadingFailed = false;
        listener.onClick(v);
    }
}
