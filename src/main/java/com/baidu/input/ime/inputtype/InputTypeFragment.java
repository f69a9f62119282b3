package com.baidu.input.ime.inputtype;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.network.INetListener;

import java.util.Timer;

/**
 * The download part of one input type on the input chooser: its button, the progress shown on
 * it, and the answers of the download.
 */
public class InputTypeFragment implements INetListener {
    public final Context mContext;
    public final int inputType;
    public View downloadButton;
    public int progress;
    public Timer progressTimer;
    public final Handler mHandler;

    public InputTypeFragment(Context context, int inputType, View downloadButton) {
        this.mContext = context;
        this.inputType = inputType;
        this.downloadButton = downloadButton;
        // Message 1 reports a failed download: the button goes back to its start state.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    stopProgress();
                    if (InputTypeFragment.this.downloadButton instanceof DownloadButton) {
                        ((DownloadButton) InputTypeFragment.this.downloadButton).setState(0);
                    }
                }
            }
        };
    }

    /** Counts the progress up on the button until the download answers. */
    public void startProgress() {
        stopProgress();
        progress = 0;
        progressTimer = new Timer();
        progressTimer.schedule(new ProgressTimerTask(this), 0, 200);
    }

    public void stopProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /** Reads the states of the input types again. */
    public void refreshItem(int type) {
        InputTypeManager.getInstance().init();
    }

    /** A download answer: without data it failed, with data the progress runs to its end. */
    @Override
    public void toUI(int state, String[] params) {
        if (params == null) {
            mHandler.sendEmptyMessage(1);
        } else {
            startProgress();
        }
    }
}
