/*
 * Holds one parsed update-check reply. parseUpdateJson fills the fields and returns true only when
 * the JSON field update is "Y". Malformed JSON or any exception returns false, possibly after some
 * fields were set. UpdateDialog2 reads the fields to verify an existing file, request a patch,
 * download, or hand off to another package.
 */
package com.baidu;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;

import org.json.JSONObject;

public class UpdateInfo2 {
    public String versionName=null;
    public String versionCode=null;
    public String summary=null;
    public String signMd5=null;
    public String iconUrl=null;
    public String updateTime=null;
    public String patchUrl=null;
    public int patchSize=0;
    public DownloadConfig downloadTask=null;
    public String appSearchLabel=null;
    public DownloadConfig appSearchTask=null;
    public boolean wduUpdate=false;
    public boolean forceUpdate = false;
    public String htmlUrl=null;

    public boolean parseUpdateJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null && "Y".equals(jsonObject.optString("update"))) {
                this.versionName = jsonObject.optString("version");
                this.versionCode = jsonObject.optString("vercode");
                this.summary = jsonObject.optString("summary");
                this.signMd5 = jsonObject.optString("signmd5");
                this.iconUrl = jsonObject.optString("iconurl");
                // A missing updatetime defaults to the current time in seconds since the epoch.
                this.updateTime = jsonObject.optString("updatetime", String.valueOf(System.currentTimeMillis() / 1000));

                this.downloadTask = new DownloadConfig();
                // The main download always targets UpdateDialog2.updateDirectory.
                // verifyFileChecksum later checks that file against size and the token md5.
                this.downloadTask.path = UpdateDialog2.updateDirectory;
                this.downloadTask.url = jsonObject.optString("dlink");
                this.downloadTask.md5 = jsonObject.optString("token");
                this.downloadTask.size = jsonObject.optInt("size");

                // The null default keeps patchUrl null when absent, whereas the other optString
                // calls give empty strings for missing keys.
                this.patchUrl = jsonObject.optString("patch_downurl", null);
                this.patchSize = jsonObject.optInt("patch_size");

                this.htmlUrl = jsonObject.optString("htmlurl");

                JSONObject appSearch = jsonObject.optJSONObject("appsearch");

                if (appSearch != null) {

                    this.appSearchLabel = appSearch.optString("label");
                    this.appSearchTask = new DownloadConfig();
                    this.appSearchTask.url = appSearch.optString("downurl");

                    // The file name is the md5 of the download URL plus extNames[12], so each URL
                    // gets its own file.
                    this.appSearchTask.path = ResourceStrings.dirNames[8]
                            + new String(NetworkUtil.md5(this.appSearchTask.url)) + ResourceStrings.extNames[12];
                    this.appSearchTask.md5 = appSearch.optString("apkmd5");

                    this.appSearchTask.size = appSearch.optInt("size");
                }

                // wdu_update must be exactly "Y", while force_update counts when it is any number
                // above 0.
                this.wduUpdate =  "Y".equals(jsonObject.optString("wdu_update"));
                this.forceUpdate = jsonObject.optInt("force_update") > 0;
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }
}
