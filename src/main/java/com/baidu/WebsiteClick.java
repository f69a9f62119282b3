/*
 * Website click action. It reads a target client package, a title and an optional app download
 * from JSON, and writes them back for serialization. On click it records usage, then opens the
 * link inside this app, in the named installed app, or through the default opener. download
 * fetches the named package silently or visibly, and onResult reacts to a returned payload by
 * launching, installing or downloading that package.
 */
package com.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteClick extends AdAction {
    /**
     * Set only when openOrDownload opens the link inside this app, so that page can fetch the
     * action through getInstance; clearInstance resets it.
     */
    private static WebsiteClick currentInstance;
    private String client;
    protected String title;
    private String downloadPackage;
    private String downloadLink;

    protected WebsiteClick(AdInfo info, JSONObject json) {
        super(info, json);
        // Both constructors fix clickType to 3, the website code that ClickFactory and
        // NotificationResource use.
        clickType = 3;
    }

    protected WebsiteClick(JSONObject json) {
        super(json);
        clickType = 3;
    }

    public static WebsiteClick getInstance() {
        return currentInstance;
    }

    public final static void clearInstance() {
        currentInstance = null;
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {
        // The four keys mirror those that parseJson reads.
        json.put("click_client", client);
        json.put("click_title", title);
        json.put("click_web_download_package", downloadPackage);
        json.put("click_web_download_link", downloadLink);
    }

    @Override
    protected void parseJson(JSONObject json) {
        client = JsonHelper.getInstance().getString(json,
                "click_client");
        title = JsonHelper.getInstance().getString(json,
                "click_title");
        downloadPackage = JsonHelper.getInstance().
                getString(json, "click_web_download_package");
        downloadLink = JsonHelper.getInstance().
                getString(json, "click_web_download_link");
        // Only the value 1 turns pre-download on; any other value leaves it off.
        preDownload = JsonHelper.getInstance().
                getInt(json, "pre_down") == 1;
    }

    @Override
    protected boolean onClickAction() {
        AdInfo adInfo = getAdInfo();
        if (adInfo != null) {
            // Usage code 10 is logged before the link opens, whatever the open result.
            UsageCache.getInstance().
                recordUsage(10,
                        adInfo.getZoneId(),
                        adInfo.getPosId(),
                        adInfo.getAdId(),
                        null
                );
        }
        return openOrDownload();
    }

    protected boolean openOrDownload() {
        boolean opened;
        // A silent pre-download attempt always runs first, whichever way the link is then opened.
        download(false);
        // A client that is a prefix of this app's package name counts as this app. For example,
        // client "com.example" matches package "com.example.input".
        if (!TextUtils.isEmpty(client) &&
                GlobalState.getAppContext().
                        getPackageName().startsWith(client)) {
            // The link targets this app itself: open it in the page chosen by the zone
            currentInstance = this;
            int type;
            switch(zoneId) {
                case 18:
                    type = 6;
                    break;
                case 20:
                    type = 5;
                    break;
                default:
                    type = 4;
                    break;
            }
            opened = AdCache.
                openAdUrl(getClickLink(), (byte) type);
        } else if (!TextUtils.isEmpty(client) && GlobalState.
                getPackageInfo(client, 0) != null) {
            // An installed client app opens the link itself.
            opened = AdCache.openUrlInPackage(getClickLink(), client);
        } else {
            // With no client, or a client that is not installed, the link goes to the default
            // opener.
            opened = AdCache.openUrl(getClickLink());
        }
        return opened;
    }

    public final void download(boolean open) {
        // Does nothing unless both the package and the link are set.
        if (!TextUtils.isEmpty(downloadPackage) &&
                !TextUtils.isEmpty(downloadLink)) {
            boolean started = false;
            // A visible download shows a starting toast with the title and installs automatically
            // when it finishes.
            if (open) {
                showStatusToast(1);
                setAutoInstall(true);
                started = startDownloadTask(downloadPackage,
                        title, downloadLink);
            } else {
                // Silent pre-download only on network type 4, and only if not downloaded yet
                NetworkUtil.changeAP(GlobalState.getAppContext());
                if (GlobalState.xG == 4) {
                    String path = resolveLocalPath(downloadPackage);
                    if (path != null) {
                        File jar = new File(path);
                        // An existing local package file means the pre-download already happened,
                        // so no task is started and no usage is recorded.
                        if (jar.exists()) {
                            return;
                        }
                    }
                    setAutoInstall(false);
                    started = startDownloadTask(downloadPackage,
                            null, downloadLink);
                }
            }
            // Usage code 8 is logged only when a task actually started.
            if (started) {
                AdInfo info = getAdInfo();
                if (info != null) {
                    UsageCache.getInstance().
                        recordUsage(8,
                                info.getZone(),
                                info.getPosId(),
                                info.getAdId(),
                                null
                        );
                }
            }
        }
    }

    @Override
    public void clearCache() {
        String path = getFilePath();
        if (path != null) {
            PubFileUtil.delete(path);
        }
    }

    @Override
    public String getFilePath() {
        // Without a package name there is no local file, so clearCache deletes nothing.
        return TextUtils.isEmpty(downloadPackage) ?
                null : AdCache.getInstance().getJarPath(downloadPackage);
    }

    /**
     * Acts only when the payload's package and link both equal this action's own. It then launches
     * the app if installed, opens the installer if the file exists, or else starts a visible
     * download. Unparseable payloads are ignored.
     */
    public void onResult(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            if (json != null) {
                String pkg = JsonHelper.getInstance().getString(json,
                        "click_web_download_package");
                String link = JsonHelper.getInstance().getString(json,
                        "click_web_download_link");
                if (downloadPackage.equals(pkg) &&
                        downloadLink.equals(link)) {
                    String jarPath = getFilePath();
                    if (jarPath != null) {
                        if (GlobalState.getPackageInfo(downloadPackage, 0)
                                != null) {
                            AdCache.launchApp(downloadPackage);
                        } else if (new File(jarPath).exists()) {
                            openInstaller();
                        } else {
                            download(true);
                        }
                    }
                }
            }
        } catch (org.json.JSONException e) {
        }
    }

    @Override
    public String getPackageName() {
        return downloadPackage;
    }

    @Override
    public boolean isDownloading() {
        // With both download fields set, the result is whether the package is already installed;
        // otherwise the base class decides.
        return !TextUtils.isEmpty(downloadPackage) &&
                !TextUtils.isEmpty(downloadLink)?
                GlobalState.getPackageInfo(downloadPackage, 0) != null :
                super.isDownloading();
    }

    @Override
    public boolean isReady() {
        // Pre-download actions are ready only once their file is downloaded.
        return preDownload? isFileDownloaded() : super.isReady();
    }

    @Override
    protected String getStatusText(int status) {
        String text;
        // Only status 1 has text: the localized start-downloading string followed by the title.
        // Every other status returns null.
        switch (status) {
        case 1:
            Context context = GlobalState.getAppContext();
            StringBuilder strbuf = new StringBuilder(
                    context.getResources().
                    getString(R.string.start_downloading_text));
            strbuf.append(title);
            text = strbuf.toString();
            break;
        default:
            text = null;
        }
        return text;
    }
}
