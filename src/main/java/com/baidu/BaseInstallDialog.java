/*
 * Base for the installer and update dialogs. Background work reports through onComplete or toUI,
 * which record a state and post this object to the Handler, so run shows the matching alert on
 * that handler's thread. Dialog buttons and dismissals come back to onClick and onDismiss, which
 * mostly end in finish and close the hosting ImeUpdateActivity. Subclasses plug in through the
 * empty hooks and through shouldFinishOnClick and onCancelAction. After clean, active is false and
 * the handler is null, so pending and later callbacks show nothing.
 */
package com.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

import java.net.URLDecoder;

public abstract class BaseInstallDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, INetListener, 
TaskCallback, Runnable {
    /**
     * Builds one lowercase hex digit per array element and compares the result with expected, so
     * each element must be a nibble value; for example {1, 10} gives "1a".
     */
    public static boolean hexEquals(byte[] nibbles, String expected) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < nibbles.length; i++) {
            hex.append(toHexChar(nibbles[i]));
        }
        return hex.toString().equals(expected);
    }
    
    /**
     * Maps 0–9 to '0'–'9' and 10–15 to 'a'–'f'; 12 gives 'a' + 2 = 'c'.
     */
    private static char toHexChar(byte b) {
        return (char) (b < 10 ? '0' + b : 'a' + b - 10);
    }
    
    /**
     * Stops the download task and link handler before closing the dialogs. Both dismiss helpers
     * detach this listener first, so the teardown does not reach onDismiss and finish. Clearing
     * active makes an already-posted run return at once, and nulling the handler stops onComplete,
     * toUI and off-thread showToast from posting.
     */
    public void clean() {
        GlobalState.settings.save(true);
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        if (linkHandler != null) {
            linkHandler.cancelRunnable(true);
            linkHandler = null;
        }
        dismissAlert();
        dismissProgress(false);
        this.active = false;
        this.handler = null;
        this.strings = null;
    }
    
    protected void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.setOnDismissListener(null);
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
    
    protected BaseTask downloadTask;
    protected Context context;
    protected String message;
    protected String title;
    protected ProgressDialog progressDialog;
    protected AlertDialog alertDialog;
    /**
     * Percent already reached before the current step; updateProgress spreads the step's 0–100
     * over the span from here to 100.
     */
    protected int baseProgress;
    protected int progress;
    /**
     * One-shot flag: the next buildProgress switches to a horizontal 0–100 bar and clears it.
     */
    protected boolean needsProgressStyle;           
    protected boolean active;
    protected Handler handler;
    /**
     * Selects the alert that run shows; state 1 also makes any alert button finish in onClick.
     */
    protected byte state;
    protected String[] strings;

    public BaseInstallDialog(Context context_) {
        context = context_;
        strings=PubFileUtil.read(context,"installer");
        // The Handler binds to the constructing thread's Looper, so posted runs and toasts execute
        // on that thread, which must have one.
        handler = new Handler();
        this.active = true;
    }

    /**
     * A non-null view replaces the message, and a button id of 0 leaves that button out. Because
     * the alert ignores back and outside touches, the user closes it only through a button, which
     * reaches onClick and then onDismiss.
     */
    protected final void showAlert(String title,String msg,View v,int pBtn,int nBtn,int nuBtn) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(title);
        if(v==null){
            builder.setMessage(msg);
            builder.setIcon(R.drawable.noti);
        }else{
            builder.setView(v);
            builder.setIcon(R.drawable.noti);
        }
        builder.setCancelable(false);
        if (pBtn != 0){
            builder.setPositiveButton(pBtn,this);
        }
        if (nBtn != 0){
            builder.setNegativeButton(nBtn,this);
        }
        if (nuBtn != 0){
            builder.setNeutralButton(nuBtn,this);
        }
        alertDialog=builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnDismissListener(this);
        alertDialog.show();
    }
    
    protected final void buildAlert(byte resId, String msg, int pBtn, int nBtn, int nuBtn) {
        showAlert(strings[resId], msg, null, pBtn, nBtn, nuBtn);
    }
    
    protected final void buildProgress(byte resId, String msg) {
        buildProgress(strings[resId], msg);
    }
    
    /**
     * A progress dialog that is already showing is reused and only its title and message change;
     * otherwise a new one is created and shown. For example, baseProgress 130 starts the bar at
     * 100.
     */
    protected final void buildProgress(String title, String msg) {
        boolean shouldShowInstantly;
        if (progressDialog != null && progressDialog.isShowing()) {
            shouldShowInstantly = false;
        } else {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            if (showCancelButton) {
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        context.getString(R.string.bt_cancel), this);
            }
            progressDialog.setIcon(R.drawable.noti);
            progressDialog.setOnDismissListener(this);
            shouldShowInstantly = true;
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        if (needsProgressStyle) {
            needsProgressStyle = false;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            progress = baseProgress;
            if (progress > 100) {
                progress = 100;
            }
            progressDialog.setProgress(progress);
        }
        if (shouldShowInstantly) {
            progressDialog.show();
        }
    }
    
    /**
     * With checkIfShowing false the dialog is dismissed even if hidden; with true only a showing
     * one is. The listener is detached first so finish is not triggered.
     */
    protected void dismissProgress(boolean checkIfShowing) {
        if (progressDialog != null && (!checkIfShowing || progressDialog.isShowing())) {
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    /**
     * Read only when buildProgress creates a new dialog, so it must be set before the first
     * progress dialog appears.
     */
    protected boolean showCancelButton = true;

    @Override
    public void run() {
        if (!active) {
            return;
        }
        // Only states 0, 1, 3, 5 and 6 show anything, each with a single neutral confirm button.
        // State 0 shows the message field; the others close the progress dialog first.
        switch (state){
            case 0:{
                buildAlert((byte)51,message,0,0,R.string.bt_confirm);
                break;
            }
            case 1:{
                dismissProgress(true);
                buildAlert((byte)51,strings[57],0,0,R.string.bt_confirm);
                break;
            }
            case 3:{
                dismissProgress(true);
                buildAlert((byte)51,strings[30],0,0,R.string.bt_confirm);
                break;
            }
            case 5:{
                dismissProgress(true);
                // Switching to state 1 makes the confirm click take the finish branch of onClick;
                // in states 0 and 3 that click instead runs onNegativeAction before finish.
                state=1;
                buildAlert((byte)51,strings[16],0,0,R.string.bt_confirm);
                break;
            }
            case 6:{
                dismissProgress(true);
                state=1;
                buildAlert((byte)51,strings[58],0,0,R.string.bt_confirm);
                break;
            }
            default:
                break;
        }
    }

    protected void onCancelAction() {
        finish();
    }

    protected void onStatusChanged(int stage, int resultCode) {
        
    }

    @Override
    public void onComplete(int resultCode, int stage) {
        onStatusChanged(resultCode, stage);
        if (handler != null) {
            handler.post(this);
        }
    }

    protected void handleMessage(int httpStatus, String[] results) {
        
    }

    @Override
    public void toUI(int notification, String[] results) {
        // Null or empty results force state 1 and an alert. Notification 40 carries a percentage
        // in results[0] and only moves the bar, without posting run. Anything else goes to
        // handleMessage and then run.
        if (results==null || results.length==0){
            state=1;
        } else if (notification==40) {
            updateProgress(results[0]);
            return;
        } else {
            handleMessage(notification, results);
        }
        if (handler != null) {
            handler.post(this);
        }
    }

    /**
     * Maps a percentage of the remaining work onto the dialog, starting from baseProgress.
     */
    protected void updateProgress(String percent) {
        // With baseProgress 40 and percent "50": (100 − 40) × 50 / 100 + 40 = 70. Float.parseFloat
        // throws on non-numeric text, and progressDialog must already exist.
        int current=(int)((100-baseProgress)*Float.parseFloat(percent)/100.0F)+baseProgress;
        if (current>100) {
            current=100;
        } else if (current<0) {
            current=0;
        }
        progressDialog.setProgress(current);
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling during progress clears active, so a run already posted does nothing.
        if ((progressDialog != null) && progressDialog.isShowing() && which == DialogInterface.BUTTON_NEGATIVE) {
            this.active = false;
            onCancelAction();
        } else if (state == 1) {
            finish();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            if (shouldFinishOnClick(which)) {
                finish();
            } else {
                // dismissAlert detaches the listener, so the alert closes without finishing the
                // activity.
                dismissAlert();
            }
        } else {
            onNegativeAction();
            finish();
        }
    }

    protected boolean shouldFinishOnClick(int which) {
        return true;
    }

    protected void onNegativeAction() {
        
    }

    protected void finish() {
        // Nothing happens unless the context is an ImeUpdateActivity. The isFinishing check keeps
        // repeated calls, such as onClick followed by onDismiss, from running onFinishHook twice.
        if (context instanceof ImeUpdateActivity) {
            ImeUpdateActivity activit = (ImeUpdateActivity) context;
            if (!activit.isFinishing()) {
                onFinishHook();
                activit.finish();
            }
        }
    }

    protected void onFinishHook() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
    
    protected final String decodeUrl(String url) {
        // Any decoding failure, such as a malformed "%zz" escape, leaves the input unchanged.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
        }
        return url;
    }

    protected AbsLinkHandler linkHandler;
    protected Toast toast;

    protected void showToast(CharSequence msg, int duration) {
        // The previous toast is cancelled first. Off the main thread the toast is posted as a
        // ToastPoster, and it is dropped once clean has nulled the handler.
        if (toast != null) {
            toast.cancel();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast = Toast.makeText(context, msg, duration);
            toast.show();
        } else if (handler != null) {
            handler.post(new ToastPoster(this, msg, duration));
        }
    }

    protected void showToastByResId(int id, int duration) {
        showToast(context.getResources().getString(id), duration);
    }
}
