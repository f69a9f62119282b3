/*
 * Click behavior that opens a detail screen for the app named by click_package, as long as the ad
 * carries a PackageResource. The local APK path is derived from the package name through
 * resolveLocalPath, and clearCache deletes that file. The static detailOpened flag is shared by
 * all instances; once a launch sets it, no instance opens the screen again while it stays true.
 */
package com.baidu;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP类型的广告点击行为，支持下载和跳转到应用开放平台的页面<br/>
 * toJson用于发送到外部程序时转换为字符串
 *
 */
public class AppAdAction extends AdAction {
    protected String packageName;
    public static boolean detailOpened = false;

    protected AppAdAction(AdInfo adInfo, JSONObject json) {
        super(adInfo, json);
        // Replaces the click_type parsed by the base constructor.
        clickType = 2;
    }

    protected AppAdAction(JSONObject json) {
        super(json);
        clickType = 2;
    }

    @Override
    public boolean hasClickTarget() {
        // A package name alone is enough for a click target, even without a link.
        return super.hasClickTarget() || !TextUtils.isEmpty(packageName);
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {
        if (!TextUtils.isEmpty(packageName)) {
            json.put("click_package", packageName);
        }
    }

    @Override
    protected void parseJson(JSONObject json) {
        packageName = JsonHelper.getInstance().getString(
                json, "click_package");
    }

    @Override
    public boolean isDownloading() {
        boolean downloading = false;
        if (!TextUtils.isEmpty(packageName)) {
            // With a package name this reports whether that package is installed. An installed app
            // therefore makes AdInfo.isValid false for ads of type 1.
            downloading = GlobalState.getPackageInfo(
                    packageName, 0) != null;
        } else {
            downloading = super.isDownloading();
        }
        return downloading;
    }

    @Override
    protected boolean onClickAction() {
        // Also requires an AdInfo, because the detail data comes from its resource.
        if (!detailOpened && !TextUtils.isEmpty(packageName) && getAdInfo() != null) {
            AdResource rsc = getAdInfo().getRscResource();
            if (rsc != null && rsc instanceof PackageResource) {
                return launchDetailActivity((PackageResource) getAdInfo().getRscResource());
            }
        }
        return false;
    }

    /**
     * 打开详细页面
     */
    private final boolean launchDetailActivity(final PackageResource res) {
        if (res != null) {
            // The extras copy the resource's texts and images, the click link as the download URL,
            // the local APK path and the current downloaded and installed state.
            Intent intent = new Intent();
            intent.setClass(GlobalState.getApplication(),
                    ImeUserExperienceActivity.class);
            intent.putExtra("key", (byte) 18);
            intent.putExtra("id", adId);
            intent.putExtra("zoneId", getAdInfo().getZone());
            intent.putExtra("posId", getAdInfo().getPosId());
            intent.putExtra("package", packageName);
            intent.putExtra("displayname", res.getTitle());
            intent.putExtra("icon", res.getThumb());
            intent.putExtra("thumb1", res.getFirstImage());
            intent.putExtra("thumb2", res.getSecondImage());
            intent.putExtra("description", res.getContent());
            intent.putExtra("version", res.getVersion());
            intent.putExtra("durl", getClickLink());
            intent.putExtra("size", res.getSize());
            intent.putExtra("apkpath", getFilePath());
            intent.putExtra("downloaded", isFileDownloaded());
            intent.putExtra("installed",
                    GlobalState.getPackageInfo(
                            packageName, 0) != null);
            // NEW_TASK is needed to start an activity from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            GlobalState.getApplication().startActivity(intent);
            detailOpened = true;
            return true;
        }
        return false;
    }

    @Override
    public String getFilePath() {
        // Null when the package name is empty or is not a plain file name.
        return resolveLocalPath(packageName);
    }

    @Override
    public void clearCache() {
        String path = getFilePath();
        if (path != null) {
            PubFileUtil.delete(path);
        }
    }

    @Override
    public String getPackageName() {
        return packageName;
    }
}
