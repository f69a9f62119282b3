/*
 * Builds a padded vertical layout in code: an 18 dip title, message, summary, a "do not remind"
 * box, then cancel and confirm side by side. Callers fill the texts through the setters and show
 * or hide the message, box and cancel button. isChecked counts the box only while it is visible.
 * The confirm listener is wrapped so the dialog dismisses before it runs. The cancel listener is
 * set as given, so cancel closes nothing unless that listener does.
 */
package com.baidu.input.ime.editor.update;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input_letv.R;

/**
 * The text update prompt: a title, a message, the update's summary, a "do not remind" box and
 * confirm and cancel buttons. Confirm closes it before telling its listener.
 */
public class UpdateDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView infoView;
    private final CheckBox checkBox;
    private final Button confirmButton;
    private final Button cancelButton;

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        // Android requires window features to be requested before content is added, so this must
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 12 dp converted to pixels and rounded; for example, density 1.5 gives 18 px, and half of
        // it (9 px) separates the text rows.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setPadding(0, pad / 2, 0, 0);
        root.addView(messageView);
        infoView = new TextView(context);
        infoView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(infoView);
        checkBox = new CheckBox(context);
        checkBox.setText(R.string.update_ciku_dialog_checkbox);
        root.addView(checkBox);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.noti_no);
        confirmButton = new Button(context);
        confirmButton.setText(R.string.noti_yes);
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setMessageVisibility(int visibility) {
        messageView.setVisibility(visibility);
    }

    public void setInfoText(String info) {
        infoView.setText(info);
    }

    public void setCheckVisibility(int visibility) {
        checkBox.setVisibility(visibility);
    }

    public void setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public boolean isChecked() {
        // For example, a ticked box later hidden with setCheckVisibility(View.GONE) reports false.
        return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
    }

    public void setConfirmListener(final View.OnClickListener listener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first and does not depend on the listener, so confirm closes
                // the dialog even when the listener is null.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setCancelListener(View.OnClickListener listener) {
        // Not wrapped like confirm, so with no listener set the cancel button does nothing.
        cancelButton.setOnClickListener(listener);
    }
}
