/*
 * Applies one download event to the owner's UI. Action 2 copies the task's progress onto the
 * download button. Action 3 sends message 1 to the owner's handler, but only when the task did not
 * succeed. Any other action does nothing.
 */
package com.baidu.input.ime.inputtype;

import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.network.task.LinkTask;

/**
 * 更新下载进度
 */
class DownloadProgressRunnable implements Runnable {
    final InputTypeFragment owner;
    private LinkTask task;
    private int action;

    DownloadProgressRunnable(InputTypeFragment owner, LinkTask task,
                             int action) {
        this.owner = owner;
        this.task = task;
        this.action = action;
    }

    @Override
    public void run() {
        DownloadButton button = (DownloadButton) owner.downloadButton;
        switch (action) {
            case 2:
                // Only the progress path checks for a missing button.
                if (button != null) {
                    button.setProgress(task.getProgress());
                }
                break;
            case 3:
                if (!task.isSuccess()) {
                    owner.mHandler.sendEmptyMessage(1);
                }
                break;
        }
    }

}
