/*
 * start wraps a download into a notification task bound to taskId and reports onStart. The
 * notification's cancel action sets canceled and reports onCancel, then onDownloadFinished(true).
 * When the task reaches state 3 and was not cancelled, a successful download opens the installer
 * on the saved file, and onDownloadFinished(false) is then reported.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.NotificationTask;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.R;

import java.io.File;

/**
 * Downloads the package that a notice links to, with a progress notification under the notice's
 * id, and opens the installer when it is complete.
 */
public class ApkDownloadHandler implements TaskStateListener {
    private final Context mContext;
    private final String url;
    private final int taskId;
    private DownloadCallback callback;
    private NotificationTask task;
    private boolean canceled;

    public ApkDownloadHandler(Context context, String url, int taskId) {
        this.mContext = context.getApplicationContext();
        this.url = url;
        this.taskId = taskId;
    }

    /**
     * Set this before start, or onStart is not reported.
     */
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // The file name is built from the MD5 of the URL, so the same URL always leads to the same
        // cache file.
        String path = GlobalState.sysCachePath + new String(NetworkUtil.md5(url)) + ".apk";
        task = new NotificationTask(new DownloadTask().setConfig(new DownloadConfig(url, path)));
        task.setStateListener(this);
        task.init(mContext, taskId, null, mContext.getString(R.string.download)
                + mContext.getString(R.string.app_name));
        task.setCallback(new com.baidu.input.network.task.ActionListener() {
            @Override
            public void onCancelRequest(NotificationTask t, ImeUpdateHandler handler) {
                canceled = true;
                t.cancel();
                if (callback != null) {
                    callback.onCancel();
                    callback.onDownloadFinished(true);
                }
            }
        });
        task.bindTask(taskId);
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onStateChange(LinkTask linkTask, int state) {
        // After a cancel, onDownloadFinished(true) has already been reported, so the later state 3
        // is ignored: no installer opens and no second finish is reported.
        if (state != 3 || canceled) {
            return;
        }
        if (linkTask.isSuccess()) {
            // The path is read back from the wrapped task's config, which is the one built in
            // start.
            File file = new File(((DownloadTask) task.getWrappedTask()).getConfig().path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // mContext is the application context, not an activity, so starting an activity from
            // it needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        // This is also reported when the download failed; false only means it was not cancelled.
        if (callback != null) {
            callback.onDownloadFinished(false);
        }
    }
}
