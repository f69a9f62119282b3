/*
 * Holds one parsed update response. parseUpdateJson fills version details, the APK download config
 * saved under UpdateDialogController.filePath, the patch fields and an optional second download
 * config. When a patch exists but the external package is neither installed nor downloaded, it
 * starts that package's download immediately. The resulting flags drive UpdateDialogController's
 * choice between patch and full update.
 */
package com.baidu;

import android.text.TextUtils;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.ime.editor.update.PatchStatus;

import org.json.JSONObject;

public class UpdateInfo {
    public String version = null;
    public String versionCode = null;
    public String summary = null;
    public String iconUrl = null;
    public String updateTime = null;
    public String signMd5 = null;

    public String patchUrl = null;
    public String patchMd5 = null;
    public int patchSize = 0;
    public DownloadConfig apkTask = null;
    public String appSearchLabel = null;
    public DownloadConfig appSearchTask = null;
    public boolean wduUpdate = false;
    public boolean patchAvailable;
    public boolean patchUpdateChecked;
    public boolean forceUpdate = false;
    public String htmlUrl = null;
    public String asDownloadUrl;

    public boolean parseUpdateJson(String content) {
        try {
            JSONObject object = new JSONObject(content);
            // Only "update":"Y" counts as an update; any other value, or unparsable JSON, returns
            // false.
            if (object != null && "Y".equals(object.optString("update"))) {
                version = object.optString("version");
                versionCode = object.optString("vercode");
                summary = object.optString("summary");
                signMd5 = object.optString("signmd5");
                iconUrl = object.optString("iconurl");
                // A missing updatetime defaults to the current time in whole seconds; for example,
                // 5999 ms gives "5".
                updateTime = object.optString("updatetime",
                        String.valueOf(System.currentTimeMillis() / 1000));
                apkTask = new DownloadConfig();
                // Relies on the static filePath set by the UpdateDialogController constructor;
                // before that it is null.
                apkTask.path = UpdateDialogController.filePath;
                apkTask.url = object.optString("dlink");
                apkTask.md5 = object.optString("token");
                apkTask.size = object.optInt("size");
                // The null fallback keeps a missing patch URL null, and patchAvailable is true
                // only for a non-empty URL.
                patchUrl = object.optString("patch_downurl", null);
                patchSize = object.optInt("patch_size");
                patchMd5 = object.optString("patch_md5");
                htmlUrl = object.optString("htmlurl");
                patchAvailable = !TextUtils.isEmpty(patchUrl);
                patchUpdateChecked = object.optInt("patch_update_checked") == 1;
                asDownloadUrl = object.optString("as_download_url");
                // The external package is downloaded right away when a patch is offered and that
                // package is neither installed nor already downloaded.
                if (patchAvailable && !PatchStatus.isAppSearchInstalled()
                        && !PatchStatus.isAppSearchApkDownloaded()) {
                    startPatchDownload();
                }

                JSONObject asObject = object.optJSONObject("appsearch");
                if (asObject != null) {
                    appSearchLabel = asObject.optString("label");
                    appSearchTask = new DownloadConfig();
                    appSearchTask.url = asObject.optString("downurl");
                    // The save path is a directory prefix, plus the MD5 of the URL, plus an
                    // extension, so each URL maps to its own file.
                    appSearchTask.path = ResourceStrings.dirNames[8]
                            + new String(NetworkUtil.md5(appSearchTask.url))
                            + ResourceStrings.extNames[12];
                    appSearchTask.md5 = asObject.optString("apkmd5");
                    appSearchTask.size = asObject.optInt("size");
                }

                wduUpdate = "Y".equals(object.optString("wdu_update"));

                // Any positive force_update, such as 2, counts as forced; 0 or a missing value
                // gives false.
                int force = object.optInt("force_update");
                forceUpdate = (force > 0);
                return true;
            }
        } catch (Exception e) {
        }
        // A parse error ends here with false; fields set before the error keep their values.
        return false;
    }

    /**
     * Downloads from asDownloadUrl into the same file that installApk opens and
     * PackageInstallReceiver deletes. It reports through an info-mode DownloadStateListener, which
     * only records a statistic on success.
     */
    public void startPatchDownload() {
        String path = ResourceStrings.dirNames[130] + ResourceStrings.dirNames[129];
        DownloadConfig task = new DownloadConfig(asDownloadUrl, path);
        task.useTempFile = true;
        DownloadController downloadController = new DownloadController(
                GlobalState.getAppContext(), task, (byte) 0,
                new DownloadStateListener(this));
        downloadController.setProgressRange(4, 4);
        downloadController.start();
    }
}
