/*
 * Adds a patch-update check box between the update page and its buttons. getDialog returns null
 * for a null context or an empty url; otherwise it builds the dialog and loads the page. The
 * dialog is always built with editorUpdate false. Loading runs addOptions, so the box exists once
 * getDialog returns. On "update now", the box's state goes to an UpdateDialogController when one
 * asked and the prompt is not from the notice; otherwise the base prompt's handling runs.
 */
package com.baidu.input.ime.editor.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.baidu.UpdateDialogController;

/**
 * The page update prompt with the choice of updating by patch; "update now" passes the choice to
 * the UpdateDialogController that asked for it.
 */
public class PatchUpdateImageUpdateDialog extends ImageUpdateDialog {
    private final boolean patchOptionShown;
    private final boolean patchChecked;
    private CheckBox patchBox;

    public static PatchUpdateImageUpdateDialog getDialog(Context context, String url, boolean fromNoti,
            boolean patchOptionShown, boolean patchChecked) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        PatchUpdateImageUpdateDialog dialog = new PatchUpdateImageUpdateDialog(context, fromNoti,
                patchOptionShown, patchChecked);
        dialog.load(url);
        return dialog;
    }

    private PatchUpdateImageUpdateDialog(Context context, boolean fromNoti, boolean patchOptionShown,
            boolean patchChecked) {
        super(context, fromNoti, false);
        this.patchOptionShown = patchOptionShown;
        this.patchChecked = patchChecked;
    }

    @Override
    protected void addOptions() {
        // addOptions runs from load, after the constructor has set both flags, so the box sees
        // their real values.
        patchBox = new CheckBox(getContext());
        patchBox.setText("Patch update");
        patchBox.setChecked(patchChecked);
        // GONE only hides the box. confirm still reads its checked state, so a hidden box with
        // patchChecked true still passes true.
        patchBox.setVisibility(patchOptionShown ? View.VISIBLE : View.GONE);
        root.addView(patchBox);
    }

    @Override
    protected void confirm(View v) {
        if (!fromNoti && installer instanceof UpdateDialogController) {
            UpdateDialogController controller = (UpdateDialogController) installer;
            // False when no box was built.
            controller.setPatchChecked(patchBox != null && patchBox.isChecked());
            controller.confirmUpdate();
        } else {
            super.confirm(v);
        }
    }
}
