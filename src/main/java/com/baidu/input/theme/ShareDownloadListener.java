package com.baidu.input.theme;

import com.baidu.input.network.INetListener;

/**
 * The downloading task to download one file from the given url.
 */
class ShareDownloadListener implements INetListener {
    /**
     * Flag to indicate it not started to download.
     */
    private static final byte DOWN_NONE = 0;

    /**
     * Flag to indicate it successed to download.
     */
    private static final byte DOWN_SUCCESSED = 1;

    /**
     * Flag to indicate it failed to download.
     */
    private static final byte DOWN_FAILED = 2;

    /**
     * Flag to indicate it cancels to download.
     */
    private static final byte DOWN_CANCEL = 3;

    /**
     * The owner's isCanceled and downloadTasks are read from this callback.
     */
    final ThemeShareTask owner;

    /**
     * To indicate the current downloading state.
     */
    private volatile byte state = DOWN_NONE;

    /**
     * The url to download.
     */
    private String url;

    /**
     * The file to write the downloaded data.
     */
    private String fileName;

    public ShareDownloadListener(ThemeShareTask task, String sUrl,
            String sFileName) {
        owner = task;
        state = DOWN_NONE;
        url = sUrl;
        fileName = sFileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void toUI(int requestCode, String[] strings) {
        if (92 == requestCode) {
            // After a cancel, this task marks itself cancelled and reports nothing.
            if (owner.isCanceled) {
                state = DOWN_CANCEL;
                return;
            }

            // Success needs strings[0] to be "true" and strings[1] to equal this task's file name.
            if (strings == null || strings.length <= 1
                    || !strings[0].equals("true")
                    || !fileName.equals(strings[1])) {
                state = DOWN_FAILED;
            } else {
                state = DOWN_SUCCESSED;
            }

            // Every callback rescans all tasks, and the method returns while any task is still
            // unstarted. Once none is, the calling callback shares only if no task failed;
            // cancelled tasks do not count as failures.
            boolean allSucceed = true;
            for (ShareDownloadListener task : owner.downloadTasks) {
                if (task.state == DOWN_NONE) {
                    return;
                } else if (task.state == DOWN_FAILED) {
                    allSucceed = false;
                }
            }

            if (allSucceed) {
                owner.runOrSchedule();
            } else {
                owner.notifyShareComplete(false);
            }
        }
    }
}
