/*
 * Base class for preference rows that show progress and alert dialogs driven by network work.
 * Subclasses call buildProgress, setProgress, buildAlert and closeProgress. The first three only
 * record pending state and post this object to the Handler created with the object. run() then
 * applies the pending changes in a fixed order: create or retitle the progress dialog, update its
 * value, then replace it with the alert. Dialogs are shown only while the owning config activity
 * reports itself in the foreground. A tap goes through the user-experience prompt when clickCode
 * is set, and otherwise straight to handleClick.
 */
package com.baidu.input.pref;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeMainConfigActivity;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

public abstract class AbsCustPref extends Preference implements
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener, Runnable {
    /**
     * Set by buildAlert and cleared by the next run(), which either shows alertBuilder or discards
     * it.
     */
    boolean alertPending;
    protected AlertDialog.Builder alertBuilder;
    public ProgressDialog progressDialog;
    /**
     * When true as a new progress dialog is created, that dialog becomes a horizontal bar from 0
     * to 100. The flag then resets, so it must be set again before each such dialog.
     */
    protected boolean needsProgressStyle;
    /**
     * When true, new progress dialogs get a Cancel button whose click reaches
     * onClick(DialogInterface, int).
     */
    protected boolean cancelable = false;
    protected AbsLinkHandler linkHandler;
    /**
     * -1 skips the user-experience prompt. A value of 0 or more is passed to the prompt as text.
     */
    protected byte clickCode = -1;
    protected Context context;

    private boolean progressPending;
    private boolean progressUpdatePending;
    private String pendingTitle;
    private String pendingMessage;
    private int progress;
    /**
     * Bound to the looper of the constructing thread, so every posted run() executes on that
     * thread.
     */
    private Handler handler = new Handler();

    public AbsCustPref(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        alertPending = false;
        progressPending = false;
        progressUpdatePending = false;
        needsProgressStyle = false;
    }

    @Override
    public final void run() {
        if (progressPending) {
            progressPending = false;
            if (isInConfigActivity()) {
                // A dialog that is already showing is reused and only retitled. Otherwise a new
                // one is built. For example, buildProgress called twice in a row leaves one dialog
                // carrying the second call's text.
                boolean creating = progressDialog == null || !progressDialog.isShowing();
                if (creating) {
                    progressDialog = new ProgressDialog(getContext());
                    // The back key cannot dismiss the dialog. It closes through closeProgress, the
                    // alert step below, or the optional Cancel button.
                    progressDialog.setCancelable(false);
                    progressDialog.setOnDismissListener(this);
                    if (cancelable)
                        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                getContext().getString(R.string.bt_cancel), this);
                    if (needsProgressStyle) {
                        needsProgressStyle = false;
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setProgress(0);
                    }
                }
                progressDialog.setTitle(pendingTitle);
                progressDialog.setMessage(pendingMessage);
                pendingTitle = null;
                pendingMessage = null;
                // GlobalState.dialog is pointed only at a newly shown dialog. A reused one is
                // already there.
                if (creating) {
                    GlobalState.dialog = progressDialog;
                    progressDialog.show();
                }
            }
        }

        // Applies only the latest value given to setProgress. Values overwritten before this run
        // are never shown.
        if (progressUpdatePending) {
            progressUpdatePending = false;
            if (progressDialog != null)
                progressDialog.setProgress(progress);
        }

        if (alertPending) {
            alertPending = false;
            // Any progress dialog is closed before the alert appears, so an alert always replaces
            // progress.
            if (progressDialog != null) {
                if (isInConfigActivity())
                    progressDialog.dismiss();
                progressDialog = null;
            }
            if (alertBuilder != null) {
                if (isInConfigActivity()) {
                    GlobalState.dialog = alertBuilder.create();
                    GlobalState.dialog.show();
                } else {
                    // Outside the foreground the built alert is discarded, not kept for later.
                    alertBuilder = null;
                }
            }
        }
    }

    /**
     * Casts the context to PreferenceActivity, so the row must live in one. Returns false for any
     * activity other than the two config screens.
     */
    private boolean isInConfigActivity() {
        PreferenceActivity act = (PreferenceActivity) getContext();
        if (act instanceof ImeSubConfigActivity) {
            return ((ImeSubConfigActivity) act).isForeground;
        }
        if (act instanceof ImeMainConfigActivity) {
            return ((ImeMainConfigActivity) act).isForeground;
        }
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative button cancels the running link task. Overriding subclasses call super
        // to keep this behaviour.
        if (which == DialogInterface.BUTTON_NEGATIVE && linkHandler != null)
            linkHandler.cancelRunnable(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the field however the dialog goes away, so the next buildProgress creates a fresh
        // dialog.
        if (progressDialog != null)
            progressDialog = null;
    }

    protected abstract void handleClick();

    @Override
    public final void onClick() {
        // With clickCode 0 or more and the prompt due, the prompt activity is launched with the
        // code as text (for example, 5 becomes "5"). handleClick is not called here; the row
        // continues through the PrefClickAdapter stored as the static callback.
        if (clickCode > -1) {
            if (GlobalState.shouldAskUserExperience()) {
                IntentRouter.launchByType(context, (byte) 37,
                        clickCode + "");
                ImeUserExperienceActivity.updateCallback = new PrefClickAdapter(this);
                return;
            }
        }

        handleClick();
    }

    protected final void buildAlert(byte mind, String content, int pos, int neg, int neu) {
        buildAlert(ResourceStrings.infoNames[mind], content, pos, neg, neu);
    }

    protected final void buildAlert(String title, String content, int pos, int neg, int neu) {
        alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setTitle(title);
        if (content != null)
            alertBuilder.setMessage(content);
        if (pos != 0)
            alertBuilder.setPositiveButton(pos, this);
        if (neg != 0)
            alertBuilder.setNegativeButton(neg, this);
        if (neu != 0)
            alertBuilder.setNeutralButton(neu, this);
        alertPending = true;
        // The 100 ms delay lets progress work posted earlier run first, so the alert step sees the
        // final progress dialog and closes it.
        handler.postDelayed(this, 100);
    }

    protected final void buildProgress(byte mind, String content) {
        buildProgress(ResourceStrings.infoNames[mind], content);
    }

    protected final void buildProgress(String title, String content) {
        pendingTitle = title;
        // The shared waiting text is appended on its own line below the content.
        pendingMessage = content + "\n" + ResourceStrings.waitingText;
        progressPending = true;
        handler.post(this);
    }

    /**
     * Closes the dialog at once instead of through run(). A pending alert is still shown later by
     * run().
     */
    protected final void closeProgress() {
        if (progressDialog != null) {
            if (isInConfigActivity())
                progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * When several calls come before run(), only the newest value is used.
     */
    protected final void setProgress(int value) {
        progress = value;
        progressUpdatePending = true;
        handler.post(this);
    }
}
