/*
 * Base for sharing a theme. It holds the context, the theme, an optional listener, a share type
 * set by subclasses, and a disk cache directory named "share_skin". share() sends type 6 to
 * shareBySystem and every other type to shareByPlatform; subclasses supply both, along with
 * cancelShare. prepareCacheDir wipes and recreates the directory and records startTime, which
 * buildCachePath puts into file names, so it must run before paths are built. saveBitmap writes
 * JPEG files. The per-platform helpers either call WXApiHelper or start ACTION_SEND intents aimed
 * at one package. The notify methods report start and outcome to the listener.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.layout.widget.asyncimgload.ImageCacheDirs;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.wxapi.WXApiHelper;
import com.baidu.input_letv.R;
import com.baidu.ShareContent;
import com.baidu.ShareListener;
import com.baidu.util.FileUtil;
import com.baidu.util.Scheme;

import java.io.File;
import java.io.FileOutputStream;

public abstract class ThemeShare {
    protected Context mContext;
    protected ThemeInfo themeInfo;
    protected ShareListener shareListener;
    /**
     * Volatile so a cancel flag set on one thread is seen by another; prepareCacheDir resets it to
     * false for each new share.
     */
    protected volatile boolean isCanceled = false;

    protected byte shareType;
    
    protected File cacheDir;
    /**
     * Stays 0 until prepareCacheDir runs, and then keeps paths from one share distinct from those
     * of the next.
     */
    private long startTime;
    
    public ThemeShare(Context context, ThemeInfo themeInfo) {
        mContext = context;
        this.themeInfo = themeInfo;
        cacheDir = ImageCacheDirs.getDiskCacheDir(
                mContext, "share_skin");
    }

    /**
     * Set the listener for share event.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
    
    /**
     * Set share type.
     */
    public abstract void setShareType(byte type);
    
    /**
     * Start the operation of share.
     */
    protected void share() {
        // 6 is the system share type
        if (shareType == 6) {
            shareBySystem();
        } else {
            shareByPlatform();
        }
    }
    
    /**
     * Share by the application installed in the system.
     */
    protected abstract void shareBySystem();
    
    /**
     * Share by the supported platform.
     */
    protected abstract void shareByPlatform();
    
    /**
     * Cancel the share operation.
     */
    protected abstract void cancelShare();
    
    /**
     * Clear and recreate the cacheDir used for temporary files of sharing image.
     * 
     * @return prepared success or failed
     */
    protected boolean prepareCacheDir() {
        // Returns false when cacheDir is null or the directory could not be recreated.
        boolean ret = false;
        startTime = System.currentTimeMillis();
        isCanceled = false;
        if (cacheDir != null) {
            // Deleting first removes image files left from earlier shares before the directory is
            // made again.
            FileUtil.deleteFile(cacheDir);
            FileUtil.createDir(cacheDir);
            ret = (cacheDir.exists() && cacheDir.isDirectory());
        }
        return ret;
    }

    /**
     * Share the content to WeiXin.
     */    
    protected void shareToWeixin(ShareContent shareContent) {
        if (shareContent == null) {
            return;
        }
        // The webpage form needs a non-empty title, description and URL.
        if (!TextUtils.isEmpty(shareContent.getTitle())
                && !TextUtils.isEmpty(shareContent.getDescription())
                && !TextUtils.isEmpty(shareContent.getUrl())) {
            // Prefers the thumbnail path and falls back to the image path. A failed decode is
            // replaced by the app icon.
            Bitmap thumbBitmap = BitmapFactory.decodeFile(
                    !TextUtils.isEmpty(shareContent.getThumbPath())
                            ? shareContent.getThumbPath()
                            : shareContent.getImagePath());
            WXApiHelper.shareWebpage(
                    (thumbBitmap != null) ? thumbBitmap :
                            BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    R.drawable.icon),
                    shareContent.getTitle(),
                    shareContent.getUrl(),
                    shareContent.getDescription(),
                    true);
        } else if (!TextUtils.isEmpty(shareContent.getThumbPath())) {
            Bitmap thumbBitmap = BitmapFactory.decodeFile(
                    !TextUtils.isEmpty(shareContent.getThumbPath())
                            ? shareContent.getThumbPath()
                            : shareContent.getImagePath());
            if (thumbBitmap == null) {
                thumbBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.icon);
            }
            // Passes true here, where shareToWeixinCircle passes false.
            WXApiHelper.shareImage(thumbBitmap, thumbBitmap, true);
        }
    }
    
    protected void shareToWeixinCircle(ShareContent shareContent) {
        if (shareContent == null || TextUtils.isEmpty(shareContent.getImagePath())) {
            return;
        }
        // Decodes the thumbnail and the full image separately from their paths.
        WXApiHelper.shareImage(BitmapFactory.decodeFile(shareContent.getThumbPath()), // thumb bitmap
                BitmapFactory.decodeFile(shareContent.getImagePath()), false);
    }
    
    /**
     * Share the content to QQ.
     */    
    protected void shareToQq(ShareContent shareContent) {
        // Returns silently when there is no image to attach.
        if (shareContent == null || TextUtils.isEmpty(shareContent.getImagePath())) {
            return;
        }
        Intent request = new Intent();
        request.setAction(Intent.ACTION_SEND);
        request.addCategory(Intent.CATEGORY_DEFAULT);
        // Declares image/jpeg, matching the format saveBitmap writes.
        request.setType("image/jpeg");
        request.putExtra(Intent.EXTRA_STREAM,
                Uri.parse(Scheme.FILE.wrap(shareContent.getImagePath())));
        // Pins the intent to this package, using the activity name that
        // ThemeApplier.findActivityName resolves for the request.
        request.setClassName("com.tencent.mobileqq",
                ThemeApplier.findActivityName(mContext, request, "com.tencent.mobileqq"));
        mContext.startActivity(request);
    }
    
    /**
     * Share the content to Qzone.
     */
    protected void shareToQzone(ShareContent shareContent) {
        if (shareContent == null || TextUtils.isEmpty(shareContent.getImagePath())) {
            return;
        }
        Intent request = new Intent();
        request.setAction(Intent.ACTION_SEND);
        request.addCategory(Intent.CATEGORY_DEFAULT);
        // The title is preferred as the share text, with the description as the fallback; with
        // neither, no text extra is added.
        if (!TextUtils.isEmpty(shareContent.getTitle())) {
            request.putExtra(Intent.EXTRA_TEXT, shareContent.getTitle());
        } else if (!TextUtils.isEmpty(shareContent.getDescription())) {
            request.putExtra(Intent.EXTRA_TEXT, shareContent.getDescription());
        }
        request.setType("image/jpeg");
        request.putExtra(Intent.EXTRA_STREAM,
                Uri.parse(Scheme.FILE.wrap(shareContent.getImagePath())));
        request.setClassName("com.qzone",
                ThemeApplier.findActivityName(mContext, request, "com.qzone"));
        mContext.startActivity(request);
    }
    
    /**
     * Share the content to Weibo.
     */
    protected void shareToWeibo(ShareContent shareContent) {
        if (shareContent == null || TextUtils.isEmpty(shareContent.getImagePath())) {
            return;
        }
        Intent request = new Intent();
        request.setAction(Intent.ACTION_SEND);
        request.addCategory(Intent.CATEGORY_DEFAULT);
        if (!TextUtils.isEmpty(shareContent.getTitle())) {
            request.putExtra(Intent.EXTRA_TEXT, shareContent.getTitle());
        } else if (!TextUtils.isEmpty(shareContent.getDescription())) {
            request.putExtra(Intent.EXTRA_TEXT, shareContent.getDescription());
        }        
        request.setType("image/jpeg");
        request.putExtra(Intent.EXTRA_STREAM,
                Uri.parse(Scheme.FILE.wrap(shareContent.getImagePath())));
        request.setClassName("com.sina.weibo",
                ThemeApplier.findActivityName(mContext, request, "com.sina.weibo"));
        mContext.startActivity(request);
    }
    
    /**
     * Open the common share activity with the given contents.
     */
    protected void openShareActivity(ShareContent[] scList) {
        // Only a null array is rejected; an empty array is still passed to the activity.
        if (scList == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, ImeUserExperienceActivity.class);
        intent.putExtra("key", (byte) 9);
        intent.putExtra("wx_stay_text", false);
        intent.putExtra("action", (byte) 8);
        intent.putExtra("common_share_param", scList);
        mContext.startActivity(intent);
    }

    
    /**
     * Get the platform name according to platform's type.
     * 
     * @return name of the platform
     */
    protected String getPlatformName(byte platform) {
        // Maps types 1 to 6 to platform names; any other value returns null, which makes
        // buildCachePath return an empty string.
        String ret = null;
        switch (platform) {
        case 1 :
            ret = "weixin";
            break;
        case 2 :
            ret = "weixincircle";
            break;
        case 3:
            ret = "qq";
            break;            
        case 4:
            ret = "qzone";
            break;
        case 5:
            ret = "weibo";
            break;
        case 6:
            ret = "system";
            break;
        default :
            break;
        }
        return ret;
    }
    
    /**
     * Build the path of temporary file for save the sharing bitmap.
     * 
     * @return the path of temporary file
     */
    protected String buildCachePath(String platform, String scene) {
        String ret = "";
        if (platform != null && scene != null) {
            // For example, platform "qq", scene "x" and startTime 1000 give cacheDir/qq_x1000
            // followed by the extension string; the parentheses turn the long into text before it
            // is appended.
            ret = cacheDir + File.separator + platform + "_" + scene
                   + (startTime + ResourceStrings.extNames[20]);
        }
        return ret;
    }

    /**
     * Notify the shareListener the shared event is started.
     */
    protected void notifyShareStart() {
        if (shareListener != null) {
            shareListener.onShareStart();
        }
    }
    
    /**
     * Notify the shareListener the shared event is completed.
     * 
     * @param isSuccess success or not
     */
    protected void notifyShareComplete(boolean isSuccess) {
        // Reports the outcome as a one-element array holding "success" or "fail".
        if (shareListener != null) {
            if (isSuccess) {
                shareListener.onShareComplete(new String[]{ "success" });
            } else {
                shareListener.onShareComplete(new String[]{ "fail" });
            }
        }
    }

    /**
     * Save the Bitmap as JPEG image.
     * 
     * @return true for successfully created the JPEG image, else failed.
     */
    protected boolean saveBitmap(Bitmap bitmap, String filePath) {
        // Any exception during the write, including one from a null bitmap, makes this return
        // false instead of throwing.
        boolean ret = true;
        try {
            File imageFile = new File(filePath);
            if (imageFile.exists()) {
                // Removes an earlier file at the same path before a new stream opens on it.
                imageFile.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                // Closes the stream in finally so the file handle is released even when compress
                // or flush throws.
                outputStream.close();
            }
        } catch (Exception ex) {
            ret = false;
        }
        return ret;
    }
}
