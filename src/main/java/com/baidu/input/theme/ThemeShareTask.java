/*
 * Shares an online skin in stages. setShareType announces the start and requests the skin's detail
 * JSON, whose answer arrives in toUI under request code 93. An empty answer hands the work to
 * CustomSkinShareTask; otherwise the "data" object becomes a ShareData passed to applyShareData.
 * applyShareData queues downloads of the images the chosen platform needs. The
 * ShareDownloadListener instances in downloadTasks call runOrSchedule once every download has
 * succeeded. run() then invokes share(), whose platform and system overrides compose the
 * downloaded files into the "share_image" cache file and build ShareContent items. shareData and
 * shareType must be set before any of those overrides or findPlatform run.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ShareContent;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.util.Scheme;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task to share the skin.
 */
public class ThemeShareTask extends ThemeShare implements
        INetListener, Runnable {
    /**
     * Cache file keys, each combined with a platform name by buildCachePath: 0 is the final image,
     * 1 the thumbnail, 2 the picture, 3 the background, and 4 the qrcode. Key 0 also receives a
     * downloaded image, which composing may overwrite.
     */
    private static final String[] SHARE_IMAGE_KEYS = new String[] {
        "share_image",
        "share_thumb",
        "share_pic",
        "share_pic_bg",
        "share_qrcode"
    };

    /**
     * Filled by addDownloadTask during applyShareData. It is package-visible because each
     * ShareDownloadListener scans it after every finished download to see whether all are done and
     * whether any failed.
     */
    List<ShareDownloadListener> downloadTasks =
            new ArrayList<ShareDownloadListener>();

    /**
     * At most three downloads run at once. startDownloads shuts this executor down once every
     * download is queued, as cancelShare does, and later submissions are rejected.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Set in applyShareData and read by findPlatform and both share overrides.
     */
    private ShareData shareData;

    public ThemeShareTask(Context context, ThemeInfo info) {
        super(context, info);
    }

    @Override
    public void setShareType(byte type) {
        // The start is announced first. With a null token no request is sent, and this method
        // reports no completion.
        notifyShareStart();

        shareType = type;
        if (themeInfo.token != null) {
            // The URL is the format string, then "s" for sourceType 4 or "t" otherwise, then the
            // token and "/detail". Example: sourceType 4 and token "abc" append "sabc/detail".
            StringBuilder buffer = new StringBuilder(
                    ResourceStrings.uriFormats[37]);
            if (themeInfo != null) {
                buffer.append(themeInfo.sourceType == 4 ? "s" : "t")
                    .append(themeInfo.token).append("/detail");
            }

            TextResponseHandler textresponsehandler =
                new TextResponseHandler(this, (byte)93, buffer.toString());
            textresponsehandler.connect();
        }
    }

    @Override
    public void toUI(int requestCode, String[] strings) {
        if (93 == requestCode) {
            // A null or empty answer delegates to a local share. autoDispatch is off because the
            // start was already announced, and the same listener receives that task's completion.
            if (strings == null || strings.length == 0) {
                CustomSkinShareTask task = new CustomSkinShareTask(mContext, themeInfo);
                task.setAutoDispatch(false);
                if (shareListener != null) {
                    task.setShareListener(shareListener);
                }
                task.setShareType(shareType);

                return;
            }

            ShareData info = new ShareData();

            try {
                // parse's return value is ignored. A missing "data" object leaves info in its
                // reset state (shareType 0, no platforms), and that state is still applied.
                JSONObject object = new JSONObject(strings[0]);
                info.parse(object.optJSONObject("data"));
                applyShareData(info, shareType);
            } catch (JSONException e) {
                notifyShareComplete(false);
            }
        }
    }

    /**
     * Apply the given share data to the specified platform.
     *
     * @param data  the share data
     * @param platform  the specified platform
     */
    public void applyShareData(ShareData data, byte platform) {
        try {
            if (prepareCacheDir()) {
                shareData = data;

                if (data != null) {
                    // Codes 1 to 5 are single platforms and 6 is the system chooser. Any other
                    // code queues no download.
                    switch (platform) {
                    case 1:
                        shareToWeixin();
                        break;
                    case 2:
                        shareToWeixinCircle();
                        break;
                    case 3:
                        shareToQq();
                        break;
                    case 4:
                        shareToQzone();
                        break;
                    case 5:
                        shareToWeibo();
                        break;
                    case 6:
                        shareToSystem();
                        break;
                    default:
                        break;
                    }
                }

                // With nothing to download, sharing starts at once. Otherwise the last listener to
                // finish calls runOrSchedule or reports failure.
                if (downloadTasks.isEmpty()) {
                    runOrSchedule();
                } else {
                    startDownloads();
                }
            } else {
                notifyShareComplete(false);
            }
        } catch (Exception e) {
            notifyShareComplete(false);
        }
    }

    final void runOrSchedule() {
        // Calls made on the main thread move to a new thread. From any other thread, such as a
        // download callback, run() executes inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread thread = new Thread(this);
            thread.start();
        } else {
            run();
        }
    }

    @Override
    public void run() {
        // Success is reported after share() returns, whether or not the share was canceled on the
        // way.
        share();

        notifyShareComplete(true);
    }

    @Override
    protected void shareByPlatform() {
        ShareContent item = new ShareContent();

        // findPlatform never returns null here, because a missing entry becomes a copy of the
        // default info.
        PlatformShareInfo info = findPlatform(shareType);
        item.setPlatform(info.platformName);
        // Qzone gets the description and URL joined with no separator. Example: "Nice skin " and
        // "u" give the title "Nice skin u".
        if (shareType == 4) {
            item.setTitle(info.description + info.url);
        } else {
            item.setTitle(info.title);
        }
        item.setDescription(info.description);
        item.setUrl(info.url);
        // Weixin uses the downloaded image and thumbnail as they are. Other platforms compose a
        // new image, which overwrites their "share_image" file.
        if (!info.platformName.equals("weixin")) {
            // 1: picture framed on the background, 2: picture with the qrcode
            switch (shareData.shareType) {
            case 1:
                composeSharedImageWithBg(info);
                break;
            case 2:
                composeSharedImage(info);
                break;
            default:
                break;
            }
        }

        item.setImagePath(buildCachePath(SHARE_IMAGE_KEYS[0],
                info.platformName));
        if (info.platformName.equals("weixin")) {
            item.setThumbPath(buildCachePath(SHARE_IMAGE_KEYS[1],
                    info.platformName));
        }

        // Checked after composing, so a cancel during composition still prevents the share.
        if (!isCanceled) {
            switch (shareType) {
            case 1:
                shareToWeixin(item);
                break;
            case 2:
                shareToWeixinCircle(item);
                break;
            case 3:
                shareToQq(item);
                break;
            case 4:
                shareToQzone(item);
                break;
            case 5:
                shareToWeibo(item);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void shareBySystem() {
        // Trace when no "system" entry exists: shareType is 6, the fallback switch hits default,
        // and the copy keeps "common". That is the same name shareToSystem used for its download
        // paths.
        PlatformShareInfo sysInfo = findPlatform((byte) 6);
        // 1: picture framed on the background, 2: picture with the qrcode
        switch (shareData.shareType) {
        case 1:
            composeSharedImageWithBg(sysInfo);
            break;
        case 2:
            composeSharedImage(sysInfo);
            break;
        default:
            break;
        }

        // Holds one slot per skin-defined platform plus "more" and "sms" at the end. Example: 3
        // platforms give length 5, with "more" at 3 and "sms" at 4.
        ShareContent[] sharedItems =
                new ShareContent[shareData.platforms.size() + 2];
        for (int i = 0; i < shareData.platforms.size(); i++) {
            PlatformShareInfo info = shareData.platforms.get(i);
            ShareContent item = new ShareContent();
            item.setPlatform(info.platformName);
            // Every item points at the system image files, not at files named after its own
            // platform.
            item.setImagePath(buildCachePath(SHARE_IMAGE_KEYS[0],
                    sysInfo.platformName));
            item.setThumbPath(buildCachePath(SHARE_IMAGE_KEYS[1],
                    sysInfo.platformName));

            // Qzone gets a joined description only when both parts exist; its URL is set on its
            // own.
            if ("qzone".equals(info.platformName)) {
                if (!TextUtils.isEmpty(info.description)
                        && !TextUtils.isEmpty(info.url)) {
                    item.setDescription(info.description + info.url);
                }
                if (!TextUtils.isEmpty(info.url)) {
                    item.setUrl(info.url);
                }
            } else if ("weixin".equals(info.platformName)) {
                // Weixin receives all three texts or none.
                if (!TextUtils.isEmpty(info.title)
                        && !TextUtils.isEmpty(info.description)
                        && !TextUtils.isEmpty(info.url)) {

                    item.setTitle(info.title);
                    item.setDescription(info.description);
                    item.setUrl(info.url);
                }
            } else if (!"qq".equals(info.platformName)) {
                if (!TextUtils.isEmpty(info.title)) {
                    item.setDescription(info.title);
                } else if (!TextUtils.isEmpty(info.description)) {
                    item.setDescription(info.description);
                }
                if (!TextUtils.isEmpty(info.url)) {
                    item.setUrl(info.url);
                }
            }

            sharedItems[i] = item;
        }

        ShareContent more = createMoreOrSmsItem("more");
        sharedItems[shareData.platforms.size()] = more;
        ShareContent sms = createMoreOrSmsItem("sms");
        sharedItems[shareData.platforms.size() + 1] = sms;

        if (!isCanceled) {
            openShareActivity(sharedItems);
        }
    }

    /**
     * Create the share information for "more" and "sms" platforms.
     *
     * @param platform  the platform name
     *
     * @return the share information
     */
    private ShareContent createMoreOrSmsItem(String platform) {
        ShareContent item = new ShareContent();
        if (platform != null) {
            item.setPlatform(platform);
        }

        PlatformShareInfo info = findPlatform((byte) 6);
        item.setImagePath(buildCachePath(SHARE_IMAGE_KEYS[0],
                info.platformName));
        item.setThumbPath(buildCachePath(SHARE_IMAGE_KEYS[1],
                info.platformName));
        // The text is "title: url", else "description: url". Without a URL no description is set.
        if (!TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.url)) {
            item.setDescription(info.title + ": " + info.url);
        } else if (!TextUtils.isEmpty(info.description)
                && !TextUtils.isEmpty(info.url)) {
            item.setDescription(info.description + ": " + info.url);
        }

        return item;
    }

    /**
     * Compose the shared image from the picture and the qrcode.
     *
     * @param info  the platform share information
     *
     * @return the shared image path
     */
    private String composeSharedImage(PlatformShareInfo info) {
        // Scales the picture to a poster with the qrcode at the lower left and saves it as the
        // final image. Returns the path, or null if anything throws.
        String path = null;
        try {
            Bitmap picBitmap = BitmapFactory
                .decodeFile(buildCachePath(SHARE_IMAGE_KEYS[2],
                        info.platformName));
            Bitmap qrcodeBitmap = BitmapFactory.
                decodeFile(buildCachePath(SHARE_IMAGE_KEYS[4],
                        info.platformName));
            Bitmap shareBitmap = ShareImageComposer
                    .composeQrPoster(picBitmap, qrcodeBitmap);

            path = buildCachePath(SHARE_IMAGE_KEYS[0],
                    info.platformName);
            saveBitmap(shareBitmap, path);
        } catch (Exception e) {
            path = null;
        }

        return path;
    }

    /**
     * Compose the shared image on the background.
     *
     * @param info  the platform share information
     *
     * @return the shared image path
     */
    private String composeSharedImageWithBg(PlatformShareInfo info) {
        // The picture is read from the same "share_image" file the result is written to, so the
        // downloaded image is replaced by the framed composite.
        String path = null;

        String bgPath = buildCachePath(SHARE_IMAGE_KEYS[3],
                info.platformName);
        String pictPath = buildCachePath(SHARE_IMAGE_KEYS[0],
                info.platformName);
        try {
            Bitmap bgBitmap = BitmapFactory.decodeFile(bgPath);
            Bitmap pictBitmap = BitmapFactory.decodeFile(pictPath);
            Bitmap qrcodeBitmap = BitmapFactory.
                decodeFile(buildCachePath(SHARE_IMAGE_KEYS[4],
                        info.platformName));
            Bitmap shareBitmap = ShareImageComposer
                .composeCustomSkin(bgBitmap, pictBitmap, qrcodeBitmap);

            path = buildCachePath(SHARE_IMAGE_KEYS[0],
                    info.platformName);
            saveBitmap(shareBitmap, path);
        } catch (Exception e) {
            path = null;
        }

        return path;
    }

    /**
     * Start to download the share images.
     */
    private void startDownloads() {
        // Each request carries code 92, which ShareDownloadListener checks. A request rejected
        // after shutdown is skipped.
        for (ShareDownloadListener task : downloadTasks) {
            try {
                DownloadResReq req =
                    new DownloadResReq(task, (byte)92, task.getUrl(),
                            task.getFileName(), false, true);
                executor.execute(req);
            } catch (RejectedExecutionException e) {
            }
        }
        // Queued downloads still run; the pool threads end once they finish.
        executor.shutdown();
    }

    /**
     * Add one download task to download file from the given url, and write the
     * downloaded result to the specified file.
     *
     * @param url       the url to download
     * @param fileName  the file to write the downloaded data
     */
    private void addDownloadTask(String url, String fileName) {
        // Only http and https URLs are queued. Any other URL is dropped, and the share proceeds
        // without that file.
        if (!TextUtils.isEmpty(url)
                && (Scheme.HTTP == Scheme.fromUrl(url)
                        || Scheme.HTTPS == Scheme.fromUrl(url))) {
            ShareDownloadListener task =
                new ShareDownloadListener(this, url, fileName);
            downloadTasks.add(task);
        }
    }

    @Override
    protected void cancelShare() {
        // The flag is checked by the listeners and the share overrides. Shutdown refuses new
        // submissions, but queued downloads still run.
        isCanceled = true;

        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Queues both files only when the image and thumbnail URLs are both present. No picture or
     * qrcode is fetched, since the Weixin path never composes.
     */
    private void shareToWeixin()
    {
        PlatformShareInfo info = findPlatform((byte) 1);
        if (info != null
                && !TextUtils.isEmpty(info.imageUrl)
                && !TextUtils.isEmpty(info.thumbUrl)) {
            addDownloadTask(info.imageUrl,
                    buildCachePath(SHARE_IMAGE_KEYS[0],
                            info.platformName));
            addDownloadTask(info.thumbUrl,
                    buildCachePath(SHARE_IMAGE_KEYS[1],
                            info.platformName));
        }
    }

    private void shareToWeixinCircle() {
        shareToPlatform((byte) 2);
    }

    private void shareToQq() {
        shareToPlatform((byte) 3);
    }

    private void shareToQzone() {
        shareToPlatform((byte) 4);
    }

    private void shareToWeibo() {
        shareToPlatform((byte) 5);
    }

    /**
     * Fetches the picture when shareType is 2 and a picture URL exists, else the background. Then
     * it fetches the qrcode, image and thumbnail, each only if its URL is set.
     */
    private void shareToSystem() {
        PlatformShareInfo info = findPlatform((byte) 6);
        if (!TextUtils.isEmpty(shareData.sharePicUrl)
                && shareData.shareType == 2) {
            addDownloadTask(shareData.sharePicUrl,
                    buildCachePath(SHARE_IMAGE_KEYS[2],
                            info.platformName));
        } else if (!TextUtils.isEmpty(shareData.shareBgPicUrl)) {
            addDownloadTask(shareData.shareBgPicUrl,
                    buildCachePath(SHARE_IMAGE_KEYS[3],
                            info.platformName));
        }

        if (!TextUtils.isEmpty(shareData.shareQrcodeUrl)) {
            addDownloadTask(shareData.shareQrcodeUrl,
                    buildCachePath(SHARE_IMAGE_KEYS[4],
                            info.platformName));
        }

        if (!TextUtils.isEmpty(info.imageUrl)) {
            addDownloadTask(info.imageUrl,
                    buildCachePath(SHARE_IMAGE_KEYS[0],
                            info.platformName));
        }

        if (!TextUtils.isEmpty(info.thumbUrl)) {
            addDownloadTask(info.thumbUrl,
                    buildCachePath(SHARE_IMAGE_KEYS[1],
                            info.platformName));
        }
    }

    /**
     * Share the content to the given platform.
     *
     * @param platform  the share platform
     */
    private void shareToPlatform(byte platform) {
        // Same choice of picture or background as the system case, plus the qrcode and image, but
        // no thumbnail.
        PlatformShareInfo info = findPlatform(platform);
        if (info != null) {
            if (!TextUtils.isEmpty(shareData.sharePicUrl)
                    && shareData.shareType == 2) {
                addDownloadTask(shareData.sharePicUrl,
                        buildCachePath(SHARE_IMAGE_KEYS[2],
                                info.platformName));
            } else if (!TextUtils.isEmpty(shareData.shareBgPicUrl)) {
                addDownloadTask(shareData.shareBgPicUrl,
                        buildCachePath(SHARE_IMAGE_KEYS[3],
                                info.platformName));
            }

            if (!TextUtils.isEmpty(shareData.shareQrcodeUrl)) {
                addDownloadTask(shareData.shareQrcodeUrl,
                        buildCachePath(SHARE_IMAGE_KEYS[4],
                                info.platformName));
            }

            if (!TextUtils.isEmpty(info.imageUrl)) {
                addDownloadTask(info.imageUrl,
                        buildCachePath(SHARE_IMAGE_KEYS[0],
                                info.platformName));
            }
        }
    }

    /**
     * Find the specified platform in the share data.
     *
     * @param platform  the platform type
     *
     * @return the platform share information
     */
    private PlatformShareInfo findPlatform(byte platform) {
        PlatformShareInfo info = null;
        String platformName = null;
        // Maps the type code to a name. Codes outside 1 to 6 leave the name null, which matches no
        // entry and so takes the fallback.
        switch (platform) {
        case 1:
            platformName = "weixin";
            break;
        case 2:
            platformName = "weixincircle";
            break;
        case 3:
            platformName = "qq";
            break;
        case 4:
            platformName = "qzone";
            break;
        case 5:
            platformName = "weibo";
            break;
        case 6:
            platformName = "system";
            break;
        default:
            break;
        }

        info = shareData.findPlatform(platformName);
        if (info == null) {
            // Fall back to a copy of the default share information.
            info = shareData.defaultPlatform.copy();
            // The fallback name comes from shareType, not from the argument. A copy starts as
            // "common" because copy() does not carry platformName, and it stays "common" when
            // shareType is not 1 to 5.
            switch (shareType) {
            case 1:
                info.platformName = "weixin";
                break;
            case 2:
                info.platformName = "weixincircle";
                break;
            case 3:
                info.platformName = "qq";
                break;
            case 4:
                info.platformName = "qzone";
                break;
            case 5:
                info.platformName = "weibo";
                break;
            default:
                break;
            }
        }

        return info;
    }
}
