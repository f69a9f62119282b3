/*
 * Models one click behavior of an ad. The constructors read the shared fields from a JSON object
 * and pass the rest to the subclass's parseJson, and toJson writes them back through fillJson.
 * performClick refreshes the network state, then either shows a no-network toast or calls the
 * subclass's onClickAction when there is a target. Subclasses that fetch a file call
 * startDownload. It builds one DownloadController per action and registers this object as its
 * listener. When that task finishes, the installer can open for the file at getFilePath. Download
 * starts and installer launches are recorded through UsageCache.
 */
package com.baidu;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.R;
import com.baidu.util.ToastUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象的点击行为基类，封装广告的点击动作<br/>
 * 接口getAdInfo()可以被子类覆盖，便于获取context
 *
 */
public abstract class AdAction implements TaskStateListener {
    /**
     * Subclass constructors assign their own value after the parent constructor returns, so for
     * those types the parsed click_type is replaced.
     */
    protected int clickType;// 点击类型
    private String clickLink;// 点击连接
    /**
     * Created on the first successful call into startDownloadTask and reused by later clicks;
     * onStateChange cancels it on state 3 but keeps the reference.
     */
    protected DownloadController downloadTask;

    /**
     * Starts at -1, then takes the AdInfo's id in the two-argument constructor, and is overwritten
     * again if the action JSON has ad_id.
     */
    protected int adId;// 用来记录Ad的唯一标示
    protected int zoneId;// 广告Id
    protected boolean autoInstall;// 是否自动执行安装动作
    /**
     * AppDownloadAction sets this from pre_down; when true, its isReady requires the downloaded
     * file to exist.
     */
    protected boolean preDownload;// 是否预下载，也就是说你可以直接调用方法来启动下载

    /**
     * Used without an AdInfo, so getAdInfo stays null and both resolveLocalPath and
     * startDownloadTask return without doing anything.
     */
    protected AdAction(JSONObject json) {
        adId = -1;
        zoneId = -1;
        autoInstall = true;
        preDownload = false;
        if (json != null) {
            parseBasic(json);
        }
    }

    /**
     * Nothing is parsed unless both arguments are non-null; in that case the fields keep their -1
     * and false defaults.
     */
    protected AdAction(AdInfo adInfo, JSONObject actJson) {
        adId = -1;
        zoneId = -1;
        autoInstall = true;
        preDownload = false;
        if (actJson != null && adInfo != null) {
            this.adInfo = adInfo;
            adId = this.adInfo.getAdId();
            zoneId = this.adInfo.getZoneId();
            parseBasic(actJson);
        }
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Assigned only by the two-argument constructor; null otherwise.
     */
    private AdInfo adInfo;

    public int getAdId() {
        return adId;
    }

    public String getClickLink() {
        // Normalizes an empty link to null so callers need only a null check.
        return TextUtils.isEmpty(clickLink) ? null : clickLink;
    }

    public int getClickType() {
        return clickType;
    }

    /**
     * 判断该演示方案是否是依旧有效的，其中getAdInfo()或者adInfo.isValid()必须为true<br/>
     * 子类可以重写该方法
     *
     * @return boolean 有效返回true否则false
     */
    public boolean isReady() {
        // Subclasses override this; AdInfo.isReady ANDs it across the ad's actions when the ad
        // type is 1.
        return true;
    }

    /**
     * 该方法对isReady没有影响，单纯返回是否有下载任务，而不是某个文件是否存在
     *
     * @return 有下载任务则true，否则false
     */
    public boolean isDownloading() {
        // AdInfo.isDownloading ORs this across the ad's actions when the ad type is 1.
        return false;
    }

    public boolean hasClickTarget() {
        // Subclasses widen this, for example to accept a package name when the link is empty.
        return !TextUtils.isEmpty(clickLink);
    }

    final public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    /**
     * 解析JSON串中的基本项目<br/>
     * 1.ad_id;2.ad_zone;3.click_link;4.click_type<br/>
     * 子类应该重写parseJson来处理额外的JSON信息
     *
     * @param json JSON串，AdAction子类也是采用的JSON的单个项目项，而非ccs独有的pb串
     */
    final private void parseBasic(JSONObject json) {
        if (json != null) {// 判断JSON的有效性
            // click_link is read unconditionally, but ad_id and ad_zone are read only when
            // present, so ids taken from the AdInfo survive when the action JSON omits them.
            clickLink = JsonHelper.getInstance().getString(json, "click_link");
            if (json.has("ad_id")) {
                adId = JsonHelper.getInstance().getInt(json, "ad_id");
            }
            if (json.has("ad_zone")) {
                zoneId = JsonHelper.getInstance()
                        .getInt(json, "ad_zone");
            }
            clickType = JsonHelper.getInstance().getInt(json, "click_type");
            // Runs after the base fields are set, so subclass parsing can rely on clickLink, adId
            // and zoneId.
            parseJson(json);// 需要拆解的JSon扔给子类处理
        }
    }

    /**
     * 和parseJson对立方法，子类可以覆盖该方法
     */
    public String toJson() {
        // Returns "{}" when hasClickTarget is false or there is no JsonHelper; a JSONException
        // part-way leaves whatever keys were already put.
        JSONObject jsonObj = new JSONObject();
        if (hasClickTarget() && JsonHelper.getInstance() != null) {
            try {
                if (!TextUtils.isEmpty(clickLink)) {
                    jsonObj.put("click_link", clickLink);
                }
                jsonObj.put("click_link", clickLink);
                jsonObj.put("ad_id", adId);
                jsonObj.put("ad_zone", zoneId);
                jsonObj.put("click_type", clickType);

                fillJson(jsonObj);
            } catch (JSONException e) {
            }
        }
        return jsonObj.toString();
    }

    public boolean performClick() {
        boolean retV = false;
        // Both NetworkUtil calls run before GlobalState.netStat is read, so the check below sees
        // the refreshed state.
        NetworkUtil.isOnline(GlobalState.getApplication());
        NetworkUtil.changeAP(GlobalState.getApplication());
        if (GlobalState.netStat <= 0) {// 捕获无网络的错误
            String error = GlobalState.getApplication().getResources()
                    .getString(R.string.network_nonetwork);
            if (!TextUtils.isEmpty(error)) {
                ToastUtil.show(GlobalState.getApplication(), error, 0);
            }
            // Being offline counts as handled: true is returned and onClickAction is not called.
            // Without a click target, false is returned.
            retV = true;
        } else if (hasClickTarget()) {
            retV = onClickAction();
        }
        return retV;
    }

    /**
     * 把filename转换成本地文件目录下的file
     *
     * @param filename
     * @return
     */
    protected String resolveLocalPath(final String filename) {
        // Gives null for an empty name, a name containing '/', '\\' or NUL, "." or "..", or when
        // there is no AdInfo; otherwise AdCache maps the name into its directory. For example a
        // package name like "com.example.app" passes, while "a/b" and ".." give null.
        return !TextUtils.isEmpty(filename) && isPlainFileName(filename)
                && getAdInfo() != null ? AdCache
                .getInstance().getJarPath(filename) : null;
    }

    private static boolean isPlainFileName(final String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * 执行广告的点击动作
     *
     * @return true不收起键盘
     */
    protected abstract boolean onClickAction();

    /**
     * 用户指定是否下载好的目标文件
     *
     * @return 可以为空
     */
    abstract public String getFilePath();

    abstract public String getPackageName();

    /**
     * False when getFilePath returns null or empty, without touching the file system.
     */
    final protected boolean isFileDownloaded() {
        String path = getFilePath();
        return !TextUtils.isEmpty(path) ? new File(path).exists() : false;
    }

    protected final boolean startDownload(final String path, final String text) {
        // The ad's click link serves as the download URL.
        return startDownloadTask(path, text, getClickLink());
    }

    protected final boolean startDownloadTask(final String path,
                                              final String text, final String downloadUrl) {
        boolean started = false;
        // Needs a name, an AdInfo and a URL. resolveLocalPath can still reject the name, and then
        // nothing is created.
        if (!TextUtils.isEmpty(path) && getAdInfo() != null
                && !TextUtils.isEmpty(downloadUrl)) {
            String localPath = resolveLocalPath(path);
            if (localPath == null) {
                return started;
            }
            // Keeps a single controller per action, so repeated clicks restart the same task
            // instead of creating parallel ones.
            if (downloadTask == null) {// 多次点击不能重复建立
                DownloadConfig downloadInfo = new DownloadConfig(downloadUrl,
                        localPath);
                downloadInfo.title = text;
                downloadInfo.append = true;
                downloadInfo.useTempFile = true;
                downloadTask = new DownloadController(GlobalState.getApplication(),
                        downloadInfo, (byte) 5,
                        this);
                downloadTask.useSystemIcon();
            }
            // 显示通知栏，不显示toast
            if (!TextUtils.isEmpty(text)) {
                downloadTask.setPaused(true);
            } else {
                downloadTask.setPaused(false);
            }
            started = downloadTask.start();
            // Usage event 3 is recorded only when start reports success.
            if (started) {
                UsageCache.getInstance().recordUsage(
                        3,
                        adInfo.getZone(), adInfo.getPosId(),
                        adInfo.getAdId(), null);
            }
        }
        return started;
    }

    @Override
    public void onStateChange(LinkTask task, int state) {
        // State 3 is treated as the end of the task. On success the installer opens only when the
        // file is on disk and autoInstall is set, and on failure status text 4 is shown.
        if (state == 3) {
            if (task.isSuccess()) {// 如果获取成功
                if (isFileDownloaded()) {
                    if (autoInstall) {
                        openInstaller();
                    }
                }
            } else {
                showStatusToast(4);// 下载失败提示
            }
            if (downloadTask != null) {

                // The controller is cancelled in both outcomes but not cleared, so a later
                // startDownloadTask reuses this same instance.
                downloadTask.cancel();

            }
        }
    }

    /**
     * 打开安装程序
     *
     * @return true成功
     */
    protected boolean openInstaller() {
        String path = getFilePath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // 用户行为采集
                UsageCache.getInstance().recordUsage(256,
                        adInfo.getZone(), adInfo.getPosId(), adInfo.getAdId(),
                        getPackageName());
                Intent it = new Intent();
                // NEW_TASK is required because the activity is started from the application
                // context rather than an activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setAction(Intent.ACTION_VIEW);
                // ACTION_VIEW with the APK MIME type hands the file to the system package
                // installer.
                it.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                GlobalState.getApplication().startActivity(it);
                return true;
            }
        }

        return false;
    }

    /**
     * 清除缓存文件
     */
    public abstract void clearCache();

    /**
     * 解析action和clicktype都相同的JSON子项<br/>
     * 通过<code>getAdInfo()</code>获取对应的context
     *
     * @param json
     */
    protected abstract void parseJson(JSONObject json);

    /**
     * 和parseJson对角方法，子类可以覆盖该方法
     *
     * @param jsonObj
     */
    protected abstract void fillJson(JSONObject jsonObj) throws JSONException;

    protected final boolean showStatusToast(final int state) {
        // Always returns true, because showToast does; AppDownloadAction uses that as its click
        // result.
        return showToast(getStatusText(state));
    }

    protected String getStatusText(int state) {
        // The base class has no texts; null makes showToast skip the toast.
        return null;
    }

    private final boolean showToast(final String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.show(GlobalState.getApplication(), text, 0);
        }
        return true;
    }
}
