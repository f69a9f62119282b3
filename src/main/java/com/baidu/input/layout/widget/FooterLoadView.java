package com.baidu.input.layout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.input_letv.R;

/**
 * The footer of a list or grid that loads its next page at the bottom. Status 0: nothing more to
 * load, the footer is empty; 1: more to come; 2: loading; 3: the load failed, and a tap on the
 * footer asks the listener to load again.
 */
public class FooterLoadView extends LinearLayout implements View.OnClickListener {
    private final GalleryListener listener;
    private final ProgressBar progress;
    private final TextView text;
    private int status = -1;

    public FooterLoadView(Context context, GalleryListener listener) {
        super(context);
        this.listener = listener;
        setGravity(Gravity.CENTER);
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        text = new TextView(context);
        text.setPadding(height / 4, 0, 0, 0);
        addView(text);
        setOnClickListener(this);
        setStatus(1);
    }

    public void setStatus(int status) {
        this.status = status;
        progress.setVisibility(status == 1 || status == 2 ? View.VISIBLE : View.GONE);
        text.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        if (status == 3) {
            text.setText(R.string.guide_net_error);
        } else {
            text.setText(R.string.loading);
        }
        setClickable(status == 3);
    }

    @Override
    public void onClick(View v) {
        if (status == 3 && listener != null) {
            listener.onOpen();
        }
    }
}
