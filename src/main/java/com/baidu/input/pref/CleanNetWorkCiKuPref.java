/*
 * Preference row that clears the user's cloud word store on the server. A tap while logged out
 * starts login for a result. While logged in, a tap or a call to excute() shows a confirmation
 * alert. Confirming shows a cancelable progress dialog and starts a WordSyncHandler request with
 * operation 21 that uses the cache file. toUI then either deletes that file or reads its header
 * and shows a success or failure alert. Any other button cancels the request.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.baidu.input.network.INetListener;
import com.baidu.input.network.WordSyncHandler;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

/**
 * 网络云输入清空的偏好条目。
 * <p class="note">
 * 内置AbsLinkHandler等网络模块，此处与网络模块交互强度较大
 * </p>
 */
public final class CleanNetWorkCiKuPref extends AbsCustPref implements
        INetListener {
    
    /**
     * The cache file under the system cache path. It is passed to the request and later read or
     * deleted in applyCleanResult.
     */
    private String cachePath;

    /**
     * 构造方法为清理的功能设置参数：取消按钮需要显示；记录点击标识，并将UID缓存文件的地址计算好。
     */
    public CleanNetWorkCiKuPref(Context context, AttributeSet attr) {
        super(context, attr);
        clickCode = 11;
        // Gives the progress dialog a Cancel button, whose click reaches onClick below and cancels
        // the request.
        cancelable = true;
        cachePath = GlobalState.sysCachePath + ResourceStrings.dirNames[47];
    }

    /**
     * 偏好条目响应方法：未登录时先跳转登录，已登录时弹出确认清空的对话框。
     * <p class="note">
     * 偏好条目生命周期的一部分之一
     * </p>
     */
    @Override
    protected final void handleClick() {
        if (!AccountManager.getInstance().isLogin()) {
            startLoginForClean();
        } else {
        	buildAlert((byte) 20, ResourceStrings.infoNames[14],
        			R.string.bt_confirm, R.string.bt_cancel, 0);
        }
    }

    /**
     * 取消正在进行的网络请求。
     * <p class="note">
     * 内置AbsLinkHandler，此方法是其使用方法的一部分
     * </p>
     */
    private void cancelNetTask() {
        if (linkHandler != null) {
            // Clearing the field makes a repeated call do nothing.
            linkHandler.cancelRunnable(true);
            linkHandler = null;
        }
    }

    /**
     * 登陆的执行方法，当没有登陆时启动其它Activity，进行登陆。
     * <p class="note">
     * 页面跳转和结果回复
     * </p>
     */
    private void startLoginForClean() {
        ((ImeSubConfigActivity) context).loginPending = true;
        // Request code 10 is what the activity receives together with the login result.
        AccountManager.getInstance().startAccountLoginForResult(
                (ImeSubConfigActivity) context, 10, null);
    }
    
    /**
     * @see com.baidu.input.network.INetListener
     */
    @Override
    public final void toUI(int oper, String[] content) {
        // A null or empty reply is treated as a network failure whatever oper is, and shows a
        // one-button error alert.
        if (content == null || content.length == 0) {
            buildAlert((byte) 20, context.getString(R.string.network_err), 0, 0, R.string.bt_confirm);
        } else {
            switch (oper) {
            case 21:
                String inferResult = content[0];
                // content[0] is the status text. "true" reads the cache file and shows a result
                // alert. Any other text only deletes the file and shows no alert.
                if (inferResult.equals("true")) {
                    applyCleanResult(false);
                } else {
                    applyCleanResult(true);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 处理清空请求的结果：参数为true时删除缓存文件，否则读取缓存文件头并提示清空结果。
     * @param doCancel
     *            是否只删除缓存文件
     */
    private void applyCleanResult(boolean doCancel) {
        if (doCancel) {
            PubFileUtil.delete(cachePath);
        } else {
            byte[] data = PubFileUtil.open(cachePath, true);
            // parseHeader fills a 12-slot array. Only slot 4 decides the outcome: 1 resets the
            // stored uid to 0 and shows infoNames[74], and any other value shows infoNames[75].
            // Either alert also closes the progress dialog through the base-class run().
            int[] modeInfo = new int[12];
            WordSyncHandler.parseHeader(data, modeInfo);
            if (1 == modeInfo[4]) {
                UidValueStore.save(0L);
                buildAlert((byte) 16, ResourceStrings.infoNames[74],
                		0, 0, R.string.bt_confirm);
            } else {
            	buildAlert((byte) 16, ResourceStrings.infoNames[75],
                		0, 0, R.string.bt_confirm);
            }
        }
    }

    /**
     * 确认后发起清空云词库的网络请求，其它按钮则取消请求。
     * <p class="note">
     * 存在网络请求
     * </p>
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Lets the base class cancel linkHandler first when the negative button was pressed.
        super.onClick(dialog, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Progress is requested before the request starts. Any earlier request is cancelled,
            // so only one handler is held at a time.
            buildProgress((byte) 16, ResourceStrings.infoNames[76]);
            cancelNetTask();
            String bdussEncry = AccountManager.getInstance().getEncrptBduss();
            linkHandler = new WordSyncHandler(this, bdussEncry,
                    (byte) 21,
                    cachePath);
            linkHandler.connect();
        } else {
        	// This branch is also reached from the Confirm button of the result alerts, which is a
        	// neutral button. Cancelling then just drops the stored handler.
        	cancelNetTask();
        }
    }

    /**
     * 已登录时重新弹出确认清空的对话框。
     */
    public final void excute() {
        // Does nothing while logged out.
        if (AccountManager.getInstance().isLogin()) {
            buildAlert((byte) 20, ResourceStrings.infoNames[14],
                    R.string.bt_confirm, R.string.bt_cancel, 0);
        }
    }
}
