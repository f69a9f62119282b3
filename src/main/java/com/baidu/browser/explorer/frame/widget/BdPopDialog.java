/*
 * Builds a small white dialog in code as one vertical column: a picture, a title, a message and a
 * row of two equal buttons. The picture, title and message start hidden and appear only once their
 * setter is called, so unset parts take no space. The cancel button sits on the left, and the red
 * ok button on the right with a gap. The dialog adds no click listeners itself; callers fetch the
 * buttons to set labels and actions.
 */
package com.baidu.browser.explorer.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small dialog of the browser frame: an optional picture, a title, a message and two buttons
 * whose labels and actions the caller sets.
 */
public class BdPopDialog extends Dialog {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView messageView;
    private final BdTextButton okButton;
    private final BdTextButton cancelButton;

    public BdPopDialog(Context context) {
        super(context);
        // Android requires this before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Base spacing of 12dp in pixels: 24 at density 2; the message uses half of it above and
        // all of it below.
        int pad = Math.round(12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.setPadding(pad, pad, pad, pad);

        imageView = new ImageView(context);
        // Stays hidden unless setImageResource gets a non-zero id.
        imageView.setVisibility(View.GONE);
        root.addView(imageView);

        titleView = new TextView(context);
        titleView.setTextColor(0xff222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(0xff595f6e);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setPadding(0, pad / 2, 0, pad);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new BdTextButton(context);
        cancelButton.setTextColor(0xff222222);
        okButton = new BdTextButton(context);
        okButton.setTextColor(0xffffffff);
        okButton.setBgColor(0xffdb3429);
        okButton.setPressBgColor(0xffb62a21);
        int height = Math.round(40 * density);
        // Weight 1 on both gives equal halves; fresh parameters are made for the ok button so its
        // left margin does not apply to cancel.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height, 1);
        buttons.addView(cancelButton, lp);
        lp = new LinearLayout.LayoutParams(0, height, 1);
        lp.leftMargin = pad;
        buttons.addView(okButton, lp);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setImageResource(int resId) {
        // An id of 0 leaves the picture hidden and unchanged.
        if (resId != 0) {
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No listener is set here, so the caller must attach one and also dismiss the dialog if that
     * is wanted.
     */
    public BdTextButton getOkButton() {
        return okButton;
    }

    public BdTextButton getCancelButton() {
        return cancelButton;
    }
}
