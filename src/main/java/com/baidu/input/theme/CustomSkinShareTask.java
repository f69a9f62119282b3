/*
 * Shares a custom skin from local data by building one picture and pointing every share item at
 * it. setShareType optionally signals the start and prepares the cache directory. loadShareImage
 * then picks a source bitmap. If the theme's local file exists and its sourceType is not 1, that
 * file is decoded. Otherwise, if the theme matches the current skin, a MiniMapCapturer capture is
 * started and its result arrives later in onComplete. Either bitmap is framed on a bundled
 * background and saved to shareImagePath. Success is then reported and, unless canceled, share()
 * runs.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.MiniMapCapturer;
import com.baidu.ShareContent;
import com.baidu.TaskCallback;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.R;

import java.io.File;

/**
 * The task to share the custom skin in the local.
 */
public class CustomSkinShareTask extends ThemeShare implements TaskCallback {
    /**
     * Built in loadShareImage from "share_local" and the platform name. Every item created later
     * uses it as both image and thumbnail, so it must be set before any item is built.
     */
    private String shareImagePath;
    /**
     * When false, setShareType skips notifyShareStart. ThemeShareTask sets this when it delegates
     * here, because it has already announced the start.
     */
    private boolean autoDispatch = true;

    public CustomSkinShareTask(Context context, ThemeInfo info) {
        super(context, info);
    }

    public void setAutoDispatch(boolean bAuto) {
        autoDispatch = bAuto;
    }

    @Override
    public void setShareType(byte type) {
        if (autoDispatch) {
            notifyShareStart();
        }

        // If the cache directory cannot be prepared, shareType stays unchanged and failure is
        // reported without loading any image.
        if (prepareCacheDir()) {
            shareType = type;
            loadShareImage();
        } else {
            notifyShareComplete(false);
        }
    }

    @Override
    public void onComplete(int event, int what) {
        // Only event 102 is handled. Any other event leaves the task without a completion report.
        if (event == 102) {
            // The capture result is read from the capturer's cache, not passed in. A null bitmap
            // means nothing was captured, so the share fails.
            Bitmap bitmap = MiniMapCapturer.getCachedBitmap();
            if (bitmap != null) {
                saveShareImage(bitmap);
                // Success is reported before sharing starts, and share() is skipped once
                // cancelShare has set the flag.
                notifyShareComplete(true);
                if (!isCanceled) {
                    share();
                }
            } else {
                notifyShareComplete(false);
            }
        }
    }

    /**
     * Load the share image.
     */
    private void loadShareImage() {
        try {
            // The path depends on shareType, so sharing the same skin to types 1 and 5 writes two
            // separate files.
            shareImagePath = buildCachePath("share_local",
                    getPlatformName(shareType));

            boolean useExist = false;
            if (themeInfo != null) {
                // A theme with sourceType 1 never uses its stored file. It can only be captured,
                // and only when it is the current skin; otherwise control reaches the failure
                // report below.
                if (themeInfo.localPath != null
                        && new File(themeInfo.localPath).exists()
                        && themeInfo.sourceType != 1) {
                    useExist = true;
                } else if (isSameAsCurrent(themeInfo)) {
                    // Returns without reporting: completion comes asynchronously through
                    // onComplete.
                    MiniMapCapturer.startCapture(this);
                    return;
                }
            }

            if (useExist) {
                // decodeFile yields null for an unreadable file, which falls through to the
                // failure report.
                Bitmap bitmap = BitmapFactory.decodeFile(themeInfo.localPath);
                if (bitmap != null) {
                    saveShareImage(bitmap);
                    notifyShareComplete(true);
                    if (!isCanceled) {
                        share();
                    }
                    return;
                }
            }

            notifyShareComplete(false);
        } catch (Exception e) {
            notifyShareComplete(false);
        }
    }

    /**
     * For sourceType 1 or 2 the theme's localPath is compared, otherwise its path. A null info,
     * path or skin name yields false. Example: sourceType 2, localPath "/a/b", current skin "/a/b"
     * gives true.
     */
    public boolean isSameAsCurrent(ThemeInfo info) {
        String skin = currentSkinName();
        String path = null;
        boolean result = true;
        if (info != null) {
            if (info.sourceType == 2 || info.sourceType == 1) {
                path = info.localPath;
            } else {
                path = info.path;
            }
        }

        if (path == null || skin == null || !path.equals(skin)) {
            result = false;
        }

        return result;
    }

    /**
     * Picks the custom skin name over the default one when the custom timestamp is not older.
     * Example: with both timestamps unset (0), a stored custom name wins; with no custom name the
     * default, or label_def, is returned.
     */
    public String currentSkinName() {
        PrefsManager prefs = PrefsManager.getInstance();
        String skin = prefs.getString(PreferenceKeys.getInstance().getString(143),
                mContext.getString(R.string.label_def));

        String customSkin = prefs.getString(PreferenceKeys.getInstance()
                .getString(150), null);

        boolean isCustomSkin = false;
        long defTime = prefs.getLong(PreferenceKeys.getInstance().getString(144), 0);
        long customTime = prefs.getLong(PreferenceKeys.getInstance().getString(151), 0);
        if (defTime <= customTime) {
            isCustomSkin = true;
        }

        if (isCustomSkin && customSkin != null) {
            skin = customSkin;
        }

        return skin;
    }

    /**
     * A null picture saves nothing, leaving whatever file already sits at shareImagePath.
     */
    protected void saveShareImage(Bitmap picBitmap) {
        if (picBitmap != null) {
            Bitmap bgBitmap = BitmapFactory.decodeResource(mContext
                    .getResources(), R.drawable.share_custom_skin_bg);
            Bitmap shareBitmap = ShareImageComposer
                    .composeCustomSkin(bgBitmap, picBitmap, null);
            saveBitmap(shareBitmap, shareImagePath);
        }
    }

    @Override
    protected void shareByPlatform() {
        // Types outside 1 to 5 build an item but share nothing.
        ShareContent item = createItemFor(shareType);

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

    @Override
    protected void shareBySystem() {
        openShareActivity(buildPlatformItems());
    }

    @Override
    protected void cancelShare() {
        // Only sets the flag. A running capture or decode still finishes and reports, but share()
        // is then skipped.
        isCanceled = true;
    }

    /**
     * Build the share items for the available platforms.
     *
     * @return the share items
     */
    private ShareContent[] buildPlatformItems() {
        // Slot 0 is "more", slots 1 to 5 match the platform type codes, and slot 6 is "sms".
        ShareContent[] shareItems = new ShareContent[7];
        for (byte i = 1; i <= 5; i++) {
            shareItems[i] = createItemFor(i);
        }

        shareItems[0] = createPlatformItem("more");
        shareItems[6] = createPlatformItem("sms");

        return shareItems;
    }

    /**
     * Create the share item for the system platform.
     *
     * @param platform  the system platform
     *
     * @return the share item
     */
    private ShareContent createPlatformItem(String platform) {
        ShareContent item = new ShareContent();
        if (platform != null) {
            item.setPlatform(platform);
        }

        // System items use the description followed by the system URL as both title and
        // description.
        String subject = mContext.getString(R.string.share_description)
                + mContext.getString(R.string.system_url);
        item.setTitle(subject);
        item.setDescription(subject);
        item.setImagePath(shareImagePath);
        item.setThumbPath(shareImagePath);

        return item;
    }

    /**
     * Create item for the given share type.
     *
     * @param type The share type.
     *
     * @return the share item
     */
    private ShareContent createItemFor(byte type) {
        ShareContent item = new ShareContent();
        item.setPlatform(getPlatformName(type));

        String subject;
        // Only Qzone (4) and Weibo (5) get text. Other types share the image with an empty title
        // and description.
        switch (type) {
        case 4:
            subject = mContext.getString(R.string.share_description)
                + mContext.getString(R.string.qzone_url);
            break;
        case 5:
            subject = mContext.getString(R.string.share_description)
                + mContext.getString(R.string.weibo_url);
            break;
        default:
            subject = "";
            break;
        }
        item.setTitle(subject);
        item.setDescription(subject);
        item.setThumbPath(shareImagePath);
        item.setImagePath(shareImagePath);

        return item;
    }
}
