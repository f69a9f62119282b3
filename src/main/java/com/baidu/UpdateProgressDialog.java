/*
 * Runs two DictLoadTask steps one after the other behind a single progress dialog, then shows one
 * summary alert. onComplete calls onStatusChanged, which sets state 21 and stores stage and
 * result, before it posts run. run starts step 2 after step 1 and builds the summary after step 2;
 * any other state falls back to the base alerts.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

public class UpdateProgressDialog extends BaseInstallDialog {
    private int stage;
    private int resultCode;
    /**
     * Result of step 1, kept because resultCode is overwritten when step 2 reports.
     */
    private int lastResult = 0;

    public UpdateProgressDialog(Context context_) {
        super(context_);
        title = strings[17];
        buildProgress(title, strings[18] + strings[19]);
        String loc = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[5];
        DictLoadTask task = new DictLoadTask(this, (byte) 1, loc);
        task.start();
    }

    @Override
    public void run() {
        if (!active) {
            return;
        }
        if (state == 21) {
            if (stage == 1) {
                lastResult = resultCode;
                title = strings[17];
                // The progress dialog is still showing, so buildProgress only changes its title
                // and message.
                buildProgress(title, strings[18] + strings[20]);
                String loc = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[6];
                DictLoadTask task = new DictLoadTask(this, (byte) 2, loc);
                task.start();
            } else if (stage == 2) {
                int secondResult = resultCode;
                StringBuffer buffer = new StringBuffer();
                buffer.append(strings[19]);
                // Each line ends with strings[21] for a result of 0 or more and strings[22] for a
                // negative one such as -1.
                if (lastResult >= 0) {
                    buffer.append(strings[21]);
                } else {
                    buffer.append(strings[22]);
                }
                buffer.append('\n');
                buffer.append(strings[20]);
                if (secondResult >= 0) {
                    buffer.append(strings[21]);
                } else {
                    buffer.append(strings[22]);
                }
                // state stays 21, so the neutral confirm click runs onNegativeAction and then
                // finish.
                showAlert(strings[17], buffer.toString(), null, 0, 0, R.string.bt_confirm);
            }
        } else {
            super.run();
        }
    }

    @Override
    protected void onStatusChanged(int step, int result) {
        state = 21;
        stage = step;
        resultCode = result;
    }
}
