/*
 * Downloads one DownloadConfig to a file and checks the file against the expected size and MD5.
 * start() validates the config and picks the output path. It finishes at once if a complete,
 * verified file already exists; otherwise it issues a DownloadResReq. The request reports back
 * through toUI: request type 40 carries progress and type 73 carries the saved file. In append
 * mode, a file that is still short triggers another request, up to five requests per start(). The
 * outcome reaches the base class through onTaskFinished.
 */
package com.baidu.input.network.task;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class DownloadTask extends LinkTask implements INetListener {

    private DownloadConfig config;
    /**
     * Where the request writes: a temporary path under the shared download directory when
     * useTempFile is set, and config.path otherwise.
     */
    private String targetPath;
    /**
     * Counts the requests made since start(); startRequest gives up after five.
     */
    private int retryCount;
    /**
     * The percentage already covered when the current request began; progress reports from the
     * request are scaled into the remaining part.
     */
    private int progress;
    private DownloadResReq request;

    public DownloadTask setConfig(DownloadConfig config) {
        this.config = config;
        if (this.config != null) {
            // valid requires both url and path; isReady and start() refuse a config without it.
            this.config.valid = config != null && config.url != null && config.path != null;
            // append is forced on when both a size and an MD5 are given, so an existing file can
            // be checked; a caller's own true is never turned off.
            if (!this.config.append) {
                this.config.append = config.size > 0 && config.md5 != null;
            }
        }
        return this;
    }

    public DownloadConfig getConfig() {
        return config;
    }

    @Override
    public boolean isReady() {
        return config != null && config.valid;
    }

    @Override
    protected void start() {
        if (config == null || !config.valid) {
            onTaskFinished(false);
        } else {
            if (config.useTempFile) {
                // The temporary name is built from the shared directory prefix and this task's
                // tag.
                targetPath = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[85] + getTag();
            } else {
                targetPath = config.path;
            }
            File file = new File(targetPath);
            File base = file.getParentFile();
            // Missing parent directories are created before the request writes.
            if (base != null && !base.exists()) {
                base.mkdirs();
            }
            // With append and a size set: a file of exactly that size with a matching MD5 finishes
            // at once as a success, without any request. A file of at least that size that fails
            // the check is deleted, and a shorter file is kept.
            if (config.append && config.size > 0) {
                if (file.length() == config.size && verifyFile(file, config.md5)) {
                    onTaskFinished(true);
                    return;
                } else if (file.length() >= config.size) {
                    file.delete();
                }
            }
            // retryCount is reset on every start(), so each start gets up to five requests.
            retryCount = 0;
            startRequest();
            onTaskStarted();
            // Progress is reported from the value startRequest just computed, e.g. 30 when 300 of
            // 1000 bytes are on disk.
            setProgress(progress);
        }
    }

    @Override
    public void toUI(int reqType, String[] params) {
        // A callback with no params counts as a failure for any request type.
        if (params == null || params.length == 0) {
            onTaskFinished(false);
        } else {
            switch (reqType) {
                case 40:
                    // In append mode, a "-1" value discards the partial file and requests again,
                    // so progress restarts from 0.
                    if (config.append && "-1".equals(params[0])) {
                        File file = new File(targetPath);
                        file.delete();
                        startRequest();
                    } else {
                        // params[0] is this request's percentage, mapped onto what remains: with
                        // progress 40 and 50.0 reported, the task shows 40 + 60 × 50 / 100 = 70.
                        float percent = Float.parseFloat(params[0]);
                        setProgress(progress + (int) ((100 - progress) * percent / 100));
                    }
                    break;
                case 73:
                    // params[1] is the path the request saved to; when useTempFile is set, the
                    // file is moved to config.path before it is checked.
                    File saved = new File(params[1]);
                    File target = saved;
                    if (config.useTempFile) {
                        target = new File(config.path);
                        // getParentFile is assumed non-null here, so config.path must include a
                        // directory.
                        if (!target.getParentFile().exists()) {
                            target.getParentFile().mkdirs();
                        }
                        if (saved.exists()) {
                            // If the copy fails too, the task finishes as failed.
                            if (!saved.renameTo(target)) {
                                // rename failed, fall back to copying
                                try {
                                    FileUtil.copyFile(saved, target);
                                    saved.delete();
                                } catch (IOException e) {
                                    onTaskFinished(false);
                                    return;
                                }
                            }
                        }
                    }
                    // A file that is still shorter than the expected size starts another request,
                    // which counts toward the five-request limit.
                    if (config.append && target.length() < config.size) {
                        startRequest();
                    } else {
                        // Success requires a size match unless size is 0, plus a matching MD5 when
                        // one is given; e.g. size 1000 with 1000 bytes on disk and no MD5
                        // succeeds.
                        boolean success = (config.size == 0 || target.length() == config.size)
                            && verifyFile(target, config.md5);
                        onTaskFinished(success);
                    }
                    break;
            }
        }
    }

    private void startRequest() {
        // Five requests have already been made, so the task finishes as a failure.
        if (retryCount >= 5) {
            onTaskFinished(false);
        } else {
            if (config.append && config.size > 0) {
                File file = new File(targetPath);
                long cur = file.length();
                // Starting progress is the share already written, e.g. 300 of 1000 bytes gives 30;
                // without append it starts at 0. Multiplying as long keeps cur × 100 from
                // overflowing for large files.
                progress = (int) (cur * 100L / config.size);
            } else {
                progress = 0;
            }
            retryCount++;
            request = new DownloadResReq(this
                , (byte) 73
                , config.url, targetPath, false, !config.append && config.allowResume);
            request.showDeterminate(true);
            request.connect();
        }
    }

    @Override
    protected AbsLinkHandler getLinkHandler() {
        return request;
    }

    @Override
    protected void stop() {
        // Cancels the current request, if one has been made.
        if (request != null) {
            request.cancelRunnable(true);
        }
    }

    public static boolean verifyFile(File file, String md5) {
        // A null file fails. A null MD5 passes without reading the file. Otherwise, the file's MD5
        // in hex is compared with md5, ignoring case.
        return file == null ? false
            : md5 == null ? true
            : md5.equalsIgnoreCase(NetworkUtil.toHexString(NetworkUtil.md5(file)));
    }
}
