/*
 * Notified when an emoji download ends; DownloadStateHandler passes the outcome here.
 */
package com.baidu.input.layout.store.emoji;

public interface DismissCallback {
    //回调参数表示当前操作是否安装成功
    public void onDismiss(boolean isSuccess);
}
