/*
 * Downloads a plugin over the network, either straight from a known URL or after asking an
 * AdRequest for the plugin's download details, which toUI handles as what code 91. The same toUI
 * callback receives progress and completion from DownloadResReq, so control moves between run,
 * toUI and startDownload. A finished file goes through the base MD5 check and install. A bad or
 * failed download starts another attempt until six have been made, then ends with FETCH_ERROR.
 * setSegmentParams must be called before run for the segmented request form to be used.
 */
package com.baidu.input.layout.store.plugin.process;

import com.baidu.AdRequest;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.util.PluginUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetFetchInstallRunner extends AbsPluginFetchInstallRunner implements INetListener {
    protected boolean useDirectUrl;
    protected String downloadUrl;
    protected DownloadResReq downloadReq;
    /**
     * Counts download attempts across retries; startDownload gives up once it exceeds 5.
     */
    private byte retryCount;
    private int segmentIndex;
    private int segmentCount;
    private int segmentSize;
    /**
     * 1 selects the segmented AdRequest in run; any other value, including the default 0, selects
     * the plain one.
     */
    private int mode;
    /**
     * Passed to PluginInfo.updateSortOrder when reply info is parsed.
     */
    private boolean silent = false;

    NetFetchInstallRunner(PluginInfo info, PluginFetchInstallListener listener) {
        super(listener, info.getPackageName(), info.getDisplayName(), info.getMd5(), info.getVersionCode(),
                info.getSize(), info.getSortOrder());

        this.downloadUrl = info.getDownloadUrl();
        // Decides whether run may skip the AdRequest and use downloadUrl directly.
        this.useDirectUrl = info.isEnabled();
        this.silent = info.isHasSortOrder();
    }

    public void setSegmentParams(int sIndex, int sCount, int millis, int mode) {
        this.segmentIndex = sIndex;
        this.segmentCount = sCount;
        this.segmentSize = millis;
        this.mode = mode;
    }

    @Override
    public void cancel() {
        if (downloadReq != null) {
            downloadReq.cancelRunnable(true);
        }
    }

    @Override
    public void run() {
        File cacheFile = new File(cacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        // The direct path needs a URL, a non-zero size and an MD5, since the finished file is
        // checked against both; otherwise the details are requested first.
        if (useDirectUrl && downloadUrl != null && fileSize != 0 && fileMd5 != null) {
            if (listener != null) {
                if (!listener.onDownloadPrepare(packageName, pluginName, versionCode)) {
                    onFinish();
                    return;
                }
            }
            if (!needsDownload()) {
                return;
            }
            startDownload();
        } else {
            if (mode == 1) {
                AdRequest request = new AdRequest(this, packageName, segmentIndex, segmentCount, segmentSize);
                request.connect();
            } else {
                AdRequest request = new AdRequest(this, packageName);
                request.connect();
            }
        }
    }

    private void startDownload() {
        // The limit is checked before incrementing, so calls made with counts 0 to 5 start
        // attempts and the seventh call reports FETCH_ERROR.
        if (retryCount > 5) {// 最多尝试6次
            if (listener != null && packageName != null) {
                listener.onProcessChanged(ErrorType.FETCH_ERROR, progress, packageName, downloadVersion, false);
            }
            onFinish();
            return;
        }
        retryCount++;
        downloadReq = new DownloadResReq(this, (byte) 0, downloadUrl, path, false, false);
        downloadReq.showDeterminate(true); // 显示进度
        // run is called directly, not handed to an executor; this runner is the request's
        // INetListener, so its results come back through toUI.
        downloadReq.run();
    }

    @Override
    public void toUI(int what, final String[] content) {
        ErrorType error = ErrorType.FETCH_ERROR;
        // In case 91, co true means the task ends with error and onFinish; in the other cases it
        // means another download attempt.
        boolean co = true;
        switch (what) {
            case 91:// 获取到插件下载信息
                if (content != null && content.length > 1) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(content[1]);
                        // Parsing succeeded, but each later check that fails sets co back to true.
                        co = false;
                    } catch (JSONException e) {
                        json = null;
                    }
                    JSONObject downinfo = null;
                    if (json != null) {
                        downinfo = json.optJSONObject("downinfo");
                    }
                    if (downinfo != null) {
                        String pkgName = downinfo.optString("id");
                        String pDisplayName = downinfo.optString("name");
                        boolean visible = true;
                        // Only a reply whose id matches this package is accepted; any other reply
                        // ends the task with FETCH_ERROR.
                        if (pkgName.equals(packageName)) {
                            JSONArray subClass = downinfo.optJSONArray("subclasses");
                            if (subClass != null) {
                                PluginInfo pi = new PluginInfo(packageName);
                                pi.updateSortOrder(silent, downloadVersion);
                                pi.setDisplayName(pDisplayName);
                                pluginName = pDisplayName;
                                try {
                                    PluginUtil.getInstance().parseSubclasses(subClass, pi);
                                    // The parsed subclass info replaces size, URL, MD5, version
                                    // code and downloadVersion, so the later checks use the
                                    // reply's values.
                                    fileSize = pi.getSize();
                                    useDirectUrl = true;
                                    downloadUrl = pi.getDownloadUrl();
                                    fileMd5 = pi.getMd5();
                                    downloadVersion = pi.getSortOrder();
                                    visible = pi.isVisible();
                                    versionCode = pi.getVersionCode();
                                } catch (Exception ex) {
                                    // Clearing these makes the check below fail, which ends the
                                    // task with FETCH_ERROR.
                                    fileSize = 0;
                                    fileMd5 = null;
                                    downloadUrl = null;
                                }
                            }
                            if (listener != null) {
                                if (!listener.onDownloadPrepare(packageName, pluginName, versionCode)) {
                                    onFinish();
                                    // A refused prepare breaks out before the final report, so the
                                    // listener hears nothing more.
                                    break;
                                }
                            }
                            if (fileSize != 0 && fileMd5 != null && downloadUrl != null && visible) {
                                // The path is rebuilt because downloadVersion may have changed,
                                // and the cache file name contains it.
                                path = buildFilePath();
                                // Both branches clear co: either a download starts, or the cached
                                // file has already been installed.
                                if (needsDownload()) { // 如果需要重新下载
                                    startDownload();
                                    co = false;
                                } else {
                                    co = false;
                                }
                            } else {
                                co = true;
                                if (!visible) {
                                    error = ErrorType.NOT_SUPPORT_ERROR;
                                }
                            }
                        } else {
                            co = true;
                        }

                    } else {
                        co = true;
                    }
                } else {
                    co = true;
                }
                if (listener != null && packageName != null) {
                    // Success reports NO_ERROR with the current progress; failure reports
                    // FETCH_ERROR, or NOT_SUPPORT_ERROR for a hidden plugin.
                    listener.onProcessChanged(co ? error : ErrorType.NO_ERROR, progress, packageName, downloadVersion,
                            false);
                }
                if (co) {
                    onFinish();
                }
                break;
            default:
                // Two entries mean a finished download: the first is "true" on success and the
                // second is the file path.
                if (content != null && content.length > 1) {// 下载结束
                    if (content[0].equals("true")) {
                        String filePath = content[1];
                        // md5校验
                        if (verifyFileMd5(filePath, fileSize, fileMd5)) {
                            installFromFile(filePath);
                            // Breaks out so that neither a retry nor a progress report follows the
                            // install, which has already reported its own result.
                            break;
                        } else {
                            // md5校验失败
                            File f = new File(filePath);
                            if (f.exists()) {
                                f.delete();
                            }
                            co = true;
                        }
                    } else {
                        co = true; // 下载失败，重新下载
                    }
                } else if (content != null && content.length > 0) {// 正在下载
                    co = false;
                    try {
                        int percent = Integer.parseInt(content[0]); // 计算进度
                        progress = adjustProgress(percent);
                    } catch (Exception e) {
                        // 忽略无效的进度值
                    }
                }
                if (co) {
                    startDownload();
                } else if (listener != null && packageName != null) { // 重试之前不调用进度
                    listener.onProcessChanged(ErrorType.NO_ERROR, progress, packageName, downloadVersion, false); // 通知安装进度
                }
                break;
        }
    }

    /**
     * When resuming, rescales a percentage of the remaining bytes into a share of the whole file,
     * then caps it at 99. Example: fileSize 1000, resumeOffset 400 and req 50 give 400 + 300 = 700
     * bytes, that is 70; req 100 gives 100, returned as 99.
     */
    private int adjustProgress(int req) {
        if (resumeOffset != 0) {
            if (resumeOffset < fileSize) {
                float blockSize = (float) (fileSize - resumeOffset);
                float start = blockSize * ((float) req / 100.0f);
                if (start + (float) resumeOffset <= fileSize) {
                    req = (int) (((float) resumeOffset + start) / (float) fileSize * 100.0f);
                }
            }
        }
        if (req == 100) {// 100表示安装完成，下载阶段最多99
            return req - 1;
        }
        return req;
    }
}
