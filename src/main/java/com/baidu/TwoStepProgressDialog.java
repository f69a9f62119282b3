/*
 * Runs two FileImportTask imports one after the other behind a single progress dialog, then shows
 * a summary alert. The constructor starts step 1. Each onStatusChanged records the step and its
 * result and sets state 20. On the next run, step 1 starts step 2, and step 2 builds the summary.
 * Every other state goes to the base run.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

public class TwoStepProgressDialog extends BaseInstallDialog {
    private int step;
    private int stepResult;
    private int savedResult;

    public TwoStepProgressDialog(Context context) {
        super(context);
        this.savedResult = 0;
        title = strings[23];
        // strings[24] plus strings[19] labels step 1, and the summary's first line also uses
        // strings[19].
        buildProgress(title, strings[24] + strings[19]);
        FileImportTask fileImportTask = new FileImportTask(this, (byte) 1,
                ResourceStrings.dirNames[8] + ResourceStrings.dirNames[5], false);
        fileImportTask.start();
    }

    @Override
    public final void run() {
        if (!this.active) {
            return;
        }
        if (this.state == 20) {
            if (this.step == 1) {
                // Step 1's result must be saved before step 2 starts, because step 2's
                // onStatusChanged overwrites stepResult.
                this.savedResult = this.stepResult;
                title = strings[23];
                buildProgress(title, strings[24] + strings[20]);
                FileImportTask fileImportTask = new FileImportTask(this, (byte) 2,
                        ResourceStrings.dirNames[8] + ResourceStrings.dirNames[6], false);
                fileImportTask.start();
                return;
            } else if (this.step == 2) {
                int secondResult = this.stepResult;
                StringBuffer buffer = new StringBuffer();
                buffer.append(strings[19]);
                // A result of zero or more counts as success (strings[25]) and a negative one as
                // failure (strings[26]). For example, results 3 and -1 give a success line for
                // step 1 and a failure line for step 2.
                if (this.savedResult >= 0) {
                    buffer.append(strings[25]);
                } else {
                    buffer.append(strings[26]);
                }
                buffer.append('\n');
                buffer.append(strings[20]);
                if (secondResult >= 0) {
                    buffer.append(strings[25]);
                } else {
                    buffer.append(strings[26]);
                }
                showAlert(strings[23], buffer.toString(), null, 0, 0, R.string.bt_confirm);
                dismissProgress(false);
                return;
            } else {
                // Any other step value leaves state at 20 and does nothing.
                return;
            }
        }
        super.run();
    }

    @Override
    protected void onStatusChanged(int step, int stepResult) {
        this.state = 20;
        this.step = step;
        this.stepResult = stepResult;
    }
}
