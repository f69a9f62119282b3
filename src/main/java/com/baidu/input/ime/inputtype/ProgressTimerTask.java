/*
 * Simulates download progress on each timer tick. Each tick adds a random 0 to 9 to the owner's
 * progress, caps it at 100 and shows it on the download button. The tick after progress reaches
 * 100 cancels the owner's timer, resets progress to 0 and asks the activity for refresh 1.
 */
package com.baidu.input.ime.inputtype;

import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input_letv.ImeInputChooserActivity;

import java.util.TimerTask;

/**
 * 进度条定时器
 */
class ProgressTimerTask extends TimerTask {
    final InputTypeFragment owner;

    ProgressTimerTask(InputTypeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.progress >= 100) {
            if (owner.progressTimer != null) {
                owner.progressTimer.cancel();
                owner.progressTimer = null;
            }
            owner.progress = 0;
            ((ImeInputChooserActivity) owner.mContext).refreshView(1);
        } else {
            owner.progress += (int) (Math.random() * 10);
            owner.progress = Math.min(owner.progress, 100);
            ((DownloadButton) owner.downloadButton).setProgress(owner.progress);
        }
    }

}
