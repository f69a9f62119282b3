/*
 * Opens a result's URL in the browser chosen by CloudDataManager.urlOpenType, or commits the word
 * when there is no URL. A positive id is counted in HistoryCounter first. The built-in web view is
 * used for type 2 and whenever the chosen browser package is not found.
 */
package com.baidu;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.manage.CloudAssociateMatcher;
import com.baidu.input.ime.cloudinput.manage.CloudDataManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

// 处理URL打开动作
public class UrlOpenAction implements StateProvider {
    private String word;
    private String url;
    private int id;
    private int type;
    private boolean isInAssociate;
    
    public UrlOpenAction(CloudOutputService service) {
        this.word = service.word;
        this.url = service.contentUrl;
        this.id = service.id;
        this.type = service.type;
        this.isInAssociate = service.isInAssociate;
    }

    @Override
    public boolean isEnabled() {
        // 关闭候选卡片
        GlobalState.imeService.controller.dismissCloudPopup();

        if (url == null) {
            // 没有URL，上屏
            new WordCommitAction(word, type, false).isEnabled();
        } else {
            if (id > 0) {
                String value = String.valueOf(id);
                if (isInAssociate) {
                    // 来自联想时附加联想词
                    value += "|" + CloudAssociateMatcher.matchedWord;
                }
                HistoryCounter.getInstance().increment(50052, value);
            }

            // 根据设置选择打开链接的浏览器
            String browser = null;
            // Type 2 opens the built-in view and returns at once. Types 3, 4, 0 and 1 pick a
            // browser package, and any other value leaves browser null.
            switch (CloudDataManager.urlOpenType) {
            case 2:// 内置浏览器
                GlobalState.imeService.hideSoft(true);
                IntentRouter.openWebBrowse(GlobalState.getContext(), url, GlobalState.appTitle,
                        4, 0);
                return true;
                
            case 3:
                browser = "com.baidu.searchbox";
                break;
                
            case 4:
                browser = "com.baidu.browser.apps";
                break;
                
            case 0:// 系统浏览器
            case 1:
                browser = "com.android.browser";
                break;

            default:
                break;
            }
            try {
                // When findPackage returns null for the chosen package, the built-in view opens
                // instead.
                if (GlobalState.findPackage(browser, 0) == null) {
                    // 未安装指定的浏览器时使用内置浏览器
                    GlobalState.imeService.hideSoft(true);
                    IntentRouter.openWebBrowse(GlobalState.getContext(), url, GlobalState.appTitle,
                            4, 0);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (!TextUtils.isEmpty(browser)) {
                        intent.setPackage(browser);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));

                    // Any exception while opening is swallowed, and the method still returns true.
                    IntentRouter.startIntent(GlobalState.imeService, intent,
                            (byte) 30);
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
}
