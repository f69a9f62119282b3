/*
 * Commits or shares a cloud input result. A result with a content URL goes to UrlOpenAction, and
 * the cached file is then ignored. Otherwise an existing cached file is handled by its extension
 * and by the category of the app in front. That app's category decides whether the file is shared
 * as an image or emoji, or whether the word or the cache path is committed as text.
 */
package com.baidu;

import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.wxapi.WXApiHelper;

import java.io.File;

// 云输入结果上屏，涉及url打开和图片分享
public class CloudOutputHandler implements StateProvider {
    private CloudOutputService mCloudOS;

    public CloudOutputHandler(CloudOutputService service) {
        this.mCloudOS = service;
    }
    
    @Override
    public boolean isEnabled() {
        // The URL branch wins even when a cached file also exists.
        if (mCloudOS.contentUrl != null) {
            new UrlOpenAction(mCloudOS).isEnabled();
            
        } else if (mCloudOS.cachePath != null && new File(mCloudOS.cachePath).exists()) {
            // 本地缓存文件，gif为2，其它为1
            int fileType = -1;
            // Any other extension counts as type 1; for example "a.png" gives 1 and "a.gif" gives
            // 2.
            if (mCloudOS.cachePath.endsWith(".gif")) {
                fileType = 2;
            } else {
                fileType = 1;
            }
            
            // 获取当前应用的类别
            int appType = -1;
            // When no category table is loaded, appType stays -1 and the default branch commits
            // the word.
            if (GlobalState.appCategories != null) {
                appType = GlobalState.appCategories.getCategory(GlobalState.currentPackage);
            }
            
            switch(appType) {
            case 2:
            case 32:
            case 93:
            case 94:
                // The break sits inside the if, so when QQShareHelper reports no support, control
                // falls to committing the word instead.
                if (QQShareHelper.isQQVersionSupported()) {
                    QQShareHelper.shareImageToQQ(mCloudOS.cachePath);
                    break;
                }
                new WordCommitAction(mCloudOS.word, mCloudOS.type, false).isEnabled();
                break;
            case 5:
                switch(fileType) {
                case 1:
                    // For category 5, a non-gif file commits the cache path string itself as text;
                    // a gif is shared together with a fixed thumbnail path.
                    new WordCommitAction(mCloudOS.cachePath, mCloudOS.type, false).isEnabled();
                    break;
                case 2:
                    String picLoc = StoragePaths.getInstance().getImePath("/.emoji/100008.png");
                    WXApiHelper.shareEmoji(mCloudOS.cachePath, picLoc);
                }
                break;
            default:
                new WordCommitAction(mCloudOS.word, mCloudOS.type, false).isEnabled();
                break;
            }
        }

        // Returns true on every path, including when there is no URL and no existing cached file.
        return true;
    }

}
