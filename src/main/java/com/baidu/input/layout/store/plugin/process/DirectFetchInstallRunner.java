/*
 * Fetches a plugin zip from a resource location opened by FileUtil rather than the network,
 * copying it into the cache file on the runner's own thread, then verifying and installing it.
 * downloadVersion is always 0, and any leftover cache file is deleted before copying, so no copy
 * is ever resumed. cancel only sets a flag that the copy loop checks between reads.
 */
package com.baidu.input.layout.store.plugin.process;

import com.baidu.input.plugin.PluginExtraDetail;
import com.baidu.input.pub.GlobalState;
import com.baidu.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class DirectFetchInstallRunner extends AbsPluginFetchInstallRunner {
    private AtomicBoolean cancelled = new AtomicBoolean();
    private String sourceUrl;
    private int downloadedSize = 0;

    DirectFetchInstallRunner(PluginExtraDetail info, PluginFetchInstallListener listener) {
        super(listener, info.getPackageName(), info.getDisplayName(), info.getMd5(), info.getVersionCode(),
                info.getSize(), 0);
        this.sourceUrl = info.getPath();
    }

    @Override
    public void cancel() {
        cancelled.set(true);
    }

    @Override
    public void run() {
        File cacheFile = new File(cacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        if (listener != null) {
            if (!listener.onDownloadPrepare(packageName, pluginName, versionCode)) {
                // When onDownloadPrepare returns false, the task is dropped with no progress
                // report.
                onFinish();
                return;
            }
        }
        // False only when a cached copy verified and installed, which has already finished the
        // task.
        if (!needsDownload()) {
            return;
        }
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        downloadToFile();
    }

    private int calcPercent(int bytes) {
        // Scales to 99 so that 100 stays reserved for the installed state; for example, 500 of
        // 1000 bytes gives floor(49.5) = 49.
        return (int) Math.floor(bytes * 99L / (float) fileSize);
    }

    private void downloadToFile() {
        byte buffer[] = new byte[4096];
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            InputStream is = FileUtil.openInputStream(GlobalState.getResourceRoot(), sourceUrl);
            input = new BufferedInputStream(is);
            output = new BufferedOutputStream(new FileOutputStream(path));
            while (!cancelled.get()) {
                int c = input.read(buffer);
                if (c == -1) {
                    break;
                }
                output.write(buffer, 0, c);
                downloadedSize += c;
                progress = calcPercent(downloadedSize);
                if (listener != null) {
                    listener.onProcessChanged(ErrorType.NO_ERROR, progress, packageName, downloadVersion, false);
                }
            }
            output.flush();
        } catch (IOException e) {
            // 结果由下方的md5校验判定
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                // 关闭失败不影响后续校验
            } finally {
                // A cancelled copy ends silently; cancelRunner has already removed the entry and
                // cleared the listener before calling cancel.
                if (!cancelled.get()) {
                    if (verifyFileMd5(path, fileSize, fileMd5)) {
                        installFromFile(path);
                    } else {
                        if (listener != null) {
                            listener.onProcessChanged(ErrorType.FETCH_ERROR, progress, packageName, downloadVersion,
                                    false);
                        }
                        onFinish();
                    }
                }
                // The cache file is removed in every case, including after a cancel or a failed
                // check, so a later run always copies afresh.
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }
}
