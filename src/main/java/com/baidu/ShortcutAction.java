/*
 * Click behavior that launches the target app when it is installed. Otherwise it downloads an icon
 * and, when that task reaches state 3, adds a home-screen shortcut. The shortcut's intent carries
 * this action serialized by toJson, so fillJson writes back the package, icon and title that
 * parseJson reads. Every click on an app that is not installed also returns the result of the
 * inherited openOrDownload.
 */
package com.baidu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input_letv.ImeApplication;
import com.baidu.input_letv.R;
import com.baidu.input.pub.GlobalState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在桌面添加一个点击即开web的快捷方式<br/>
 * 快捷方式的图标需先下载
 *
 */
public class ShortcutAction extends WebsiteClick implements TaskStateListener {
    protected String packageName;
    protected String iconUrl;
    protected String title;

    protected ShortcutAction(AdInfo adInfo, JSONObject json) {
        super(adInfo, json);
        // Replaces both the parsed click_type and whatever WebsiteClick set.
        clickType = 4;
    }

    protected ShortcutAction(JSONObject json) {
        super(json);
        clickType = 4;
    }

    @Override
    protected void parseJson(JSONObject json) {
        super.parseJson(json);
        JsonHelper helper = JsonHelper.getInstance();
        if (helper != null) {
            packageName = helper.getString(json, "click_package");
            // The icon URL is read as a nested string, and fillJson writes it back inside an
            // object keyed by helper.getImgDir().
            iconUrl = helper.getNestedString(json, "click_icon_image");
            title = helper.getString(json, "click_title");
        }
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {
        super.fillJson(json);
        JsonHelper helper = JsonHelper.getInstance();
        if (helper != null) {
            if (!TextUtils.isEmpty(packageName)) {
                json.put("click_package", packageName);
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                JSONObject iconJson = new JSONObject();
                iconJson.put(helper.getImgDir(), iconUrl);
                json.put("click_icon_image", iconJson);
            }

            if (!TextUtils.isEmpty(title)) {
                json.put("click_title", title);
            }
        }
    }

    @Override
    public boolean hasClickTarget() {
        // An icon URL is mandatory; beyond that, either the inherited target or a package name is
        // enough.
        return !TextUtils.isEmpty(iconUrl)
                && (super.hasClickTarget() || !TextUtils.isEmpty(packageName));
    }

    @Override
    protected boolean onClickAction() {
        boolean retV;
        if (!TextUtils.isEmpty(packageName) && GlobalState.getPackageInfo(
                packageName, 0) != null) {// 已安装则直接启动
            retV = AdCache.launchApp(packageName);
        } else {
            // The icon is downloaded only when it is not cached and there is an AdInfo. The
            // shortcut is created later in onStateChange, so a click with the icon already cached
            // creates none.
            if (!isIconCached()) {
                if (getAdInfo() != null) {
                    downloadIcon();
                }
            }
            retV = openOrDownload();
        }
        return retV;
    }

    /**
     * 下载图片
     */
    private final void downloadIcon() {
        if (!TextUtils.isEmpty(iconUrl)) {
            String savePath = getIconPath();
            DownloadConfig downloadInfo = new DownloadConfig(
                    iconUrl, savePath);
            downloadInfo.useTempFile = true;
            // This controller is local and not kept; its completion reaches onStateChange through
            // this listener.
            DownloadController downloadTask = new DownloadController(
                    GlobalState.getApplication(), downloadInfo,
                    (byte) 5, this);
            downloadTask.setPaused(false);
            downloadTask.setProgressRange(
                    -1,
                    -1);
            downloadTask.start();
        }
    }

    /**
     * 创建快速方式
     *
     * @return 创建成功为true
     */
    private final boolean createShortcut() {
        try {
            Bitmap iconBitmap = loadIconBitmap();
            // A decoded bitmap and a title are both required; otherwise false is returned without
            // recording usage.
            if (iconBitmap != null && !TextUtils.isEmpty(title)) {
                AdInfo adInfo = getAdInfo();
                if (adInfo != null) {
                    UsageCache.getInstance().recordUsage(
                            7, adInfo.getZone(),
                            adInfo.getPosId(), adInfo.getAdId(), null);
                }
                Intent addShortcutInTent = new Intent(
                        "com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式名称
                addShortcutInTent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                // "duplicate" set to false asks the launcher not to add a second identical
                // shortcut.
                addShortcutInTent.putExtra("duplicate", false);
                addShortcutInTent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                        iconBitmap);
                addShortcutInTent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                        buildShortcutIntent());
                GlobalState.getApplication().sendBroadcast(addShortcutInTent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private final Intent buildShortcutIntent() {
        // 点击打开输入法内页
        ImeApplication application = GlobalState.getApplication();
        Intent intent = new Intent();
        intent.setClass(application, ImeUserExperienceActivity.class);
        intent.putExtra("key", (byte) 17);
        // The whole action is embedded as JSON, so the activity can rebuild it when the shortcut
        // is tapped.
        intent.putExtra("click", toJson());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    private final boolean isIconCached() {
        String path = getIconPath();
        return path != null ? new File(path).exists() : false;
    }

    private final String getIconPath() {
        // Null without an icon URL; otherwise the path comes from AdCache, keyed by adId and
        // "click_icon_image".
        return !TextUtils.isEmpty(iconUrl) ? AdCache.getInstance()
                .buildImagePath(adId, "click_icon_image", iconUrl) : null;
    }

    private final Bitmap loadIconBitmap()
            throws FileNotFoundException {
        String path = getIconPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A missing file throws FileNotFoundException, which createShortcut's catch turns into
        // false.
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                // Closed in finally so the stream is released even if decoding throws.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStateChange(LinkTask task, int state) {
        // State 3 triggers the shortcut attempt, and the confirmation toast shows only when the
        // broadcast was sent.
        if (state == 3) {
            if (createShortcut()) {
                showStatusToast(2);
            }
        }
    }

    @Override
    protected String getStatusText(final int state) {
        if (state == 2) {
            // The title is formatted into the shortcut-created string resource.
            return GlobalState.getApplication().getString(R.string.ad_create_shortcut,
                    title);
        }
        // Other states fall back to the parent's texts.
        return super.getStatusText(state);
    }
}
