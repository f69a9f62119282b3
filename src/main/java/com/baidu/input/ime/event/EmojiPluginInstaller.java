/*
 * Fetches an emoji template archive and then launches the emoji plugin with it, finishing the
 * hosting Activity. The constructor starts the work at once. download() opens the plugin directly
 * when the template folder already exists; otherwise it starts a DownloadResReq and shows a
 * loading dialog. The network layer reports back through toUI, which unpacks the archive into the
 * template folder and posts a result code to PluginInstallHandler. That handler then calls
 * openPlugin or showErrorDialog, and both dialogs are kept in the shared GlobalState.dialog field
 * so it can dismiss them.
 */
package com.baidu.input.ime.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ZipLoader;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.File;
import java.io.IOException;

/** emoji插件安装过程Handler */
public class EmojiPluginInstaller implements Cancellable, INetListener {
    /**
     * Must be an Activity, because download() and openPlugin() cast it and call finish().
     */
    Context context;
    private String templateId;
    private String url;
    private String smsContent;
    /**
     * Stays null unless download() reaches the type-80 branch; it then holds the running request.
     */
    private DownloadResReq downloadReq = null;
    /**
     * Receives this installer and the plugin package name when the emoji plugin is not installed.
     */
    private PluginNotFoundListener pluginListener;

    
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it is bound
     * to the Looper of the thread that constructs the installer; results from toUI reach
     * openPlugin and showErrorDialog through it.
     */
    final Handler handler = new PluginInstallHandler(this);

    /**
     * 初始化并下载表情模板
     */
    public EmojiPluginInstaller(Context context, String templateId, String url,
            String smsContent, PluginNotFoundListener pluginListener) {
        this.context = context;
        this.templateId = templateId;
        this.url = url;
        this.smsContent = smsContent;
        this.pluginListener = pluginListener;
        // The archive is saved as templateId plus .bdf in the same base directory as the unpacked
        // template folders; type 80 is the only type download() creates a request for.
        download(ResourceStrings.dirNames[8] + ResourceStrings.dirNames[72] + templateId + ".bdf",
                (byte) 80);
    }

    /**
     * When the plugin is present, passes the template URL, id, SMS text and a fixed source tag as
     * extras, starts it through PluginManager and finishes the Activity. When PluginManager is
     * null or the plugin is absent, it hands off to pluginListener instead, so that listener must
     * be non-null.
     */
    public void openPlugin() {
        PluginManager pm = PluginManager.getInstance();
        boolean installed = pm != null && pm.isPluginInstalled("com.baidu.input.plugin.kit.emojidiy");
        if (installed) {
            Intent intent = new Intent();
            intent.putExtra("template_url", url);
            intent.putExtra("template_id", templateId);
            intent.putExtra("sms_content", smsContent);
            intent.putExtra("from_type", "from_webview");
            intent.setClassName("com.baidu.input.plugin.kit.emojidiy",
                    "");
            pm.startPlugin(intent);
            Activity act = ((Activity) context);
            act.finish();
        } else {
            pluginListener.onPluginNotFind(this, "com.baidu.input.plugin.kit.emojidiy");
        }
    }

    /**
     * Stored in GlobalState.dialog so that PluginInstallHandler can dismiss it when the result
     * arrives.
     */
    private void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.plugin_store_loading);
        GlobalState.dialog = builder.create();
        GlobalState.dialog.show();
    }
    
    /**
     * The dialog is not cancelable, so only the confirm button closes it, and dismissal is routed
     * to FinishOnDismissListener; it is package-private so that PluginInstallHandler can call it.
     */
    final void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.plugin_download_error);
        builder.setPositiveButton(R.string.bt_confirm, new DismissClickListener(this));
        GlobalState.dialog = builder.create();
        GlobalState.dialog.setCancelable(false);
        GlobalState.dialog.setOnDismissListener(new FinishOnDismissListener(this));
        GlobalState.dialog.show();
    }
    
    /**
     * 从服务器下载
     * 
     * @param saveStr
     * @param type
     */
    private void download(String saveStr, byte type) {
        // Nothing can be saved without external storage, so the Activity is closed at once.
        if (!GlobalState.hasSDcard) {
            Toast.makeText(context, R.string.sdcard_removed, Toast.LENGTH_LONG).show();
            ((Activity) context).finish();
            return;
        }
        File file = new File(ResourceStrings.dirNames[8] + ResourceStrings.dirNames[72]);
        if (!file.exists()) {
            file.mkdirs();
        }
        File folder = new File(ResourceStrings.dirNames[8] + ResourceStrings.dirNames[72]
                + templateId);
        // templateId comes from the caller, so it is checked before use. For example, a templateId
        // of ../x makes the canonical folder path leave the base directory, and the install is
        // refused with the error dialog.
        if (!isInTemplateDir(folder.getPath()) || !isInTemplateDir(saveStr)) {
            showErrorDialog();
            return;
        }
        // An existing folder is taken as an already unpacked template, so no download happens.
        if (folder.exists()) {
            openPlugin();
        } else {
            if (!GlobalState.hasSDcard) {
                Toast.makeText(context, R.string.sdcard_removed, Toast.LENGTH_SHORT).show();
                return;
            }
            // The return value is ignored; the check below reads GlobalState.netStat, where 0 or
            // less means no connection.
            NetworkUtil.isOnline(context);
            if (GlobalState.netStat <= 0)// 网络没连接
            {
                Toast.makeText(context, R.string.network_err, Toast.LENGTH_SHORT).show();
                return;
            }
            AbsLinkHandler.setContext(context);
            // 分类型下载安装
            switch (type) {
                case 80: {
                    downloadReq = new DownloadResReq(this, (byte) 80, url,
                            saveStr, false, true);
                    break;
                }
            }
            // Only a type-80 call creates a request.
            if (downloadReq != null) {
                downloadReq.connect();
            }
            showLoadingDialog();
        }
    }
    
    /**
     * Canonical paths resolve .. segments and symbolic links before the prefix test. The trailing
     * separator rejects the base directory itself and its siblings: with base /a/t, the path /a/tx
     * fails because it does not start with /a/t/. Any IOException counts as outside.
     */
    private static boolean isInTemplateDir(String path) {
        try {
            String base = new File(ResourceStrings.dirNames[8] + ResourceStrings.dirNames[72])
                    .getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void cancel() {
    }
    
    /**
     * Expected to be called with operate 80 and params {"true", savedPath} on success. A
     * successful unzip posts result_code 0 and then deletes the archive. Every other branch posts
     * 1, and a failed unzip also removes the partly filled folder, so the next attempt downloads
     * again instead of opening it.
     */
    @Override
    public void toUI(int operate, String[] params) {
        switch (operate) {
            case 80: // 插件下载完成
                String dstStr;
                Message msg;
                Bundle bundle;
                if (params != null && params.length == 2 && params[0].equals("true")) {
                    String srcStr = params[1];
                    File file = new File(srcStr);
                    dstStr = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[72]
                            + templateId;
                    // The destination is checked again here because it is built from templateId.
                    if (file.exists() && isInTemplateDir(dstStr)) {
                        if (ZipLoader.unzipPackage(srcStr, dstStr)) { // 解压成功
                            msg = new Message();
                            bundle = new Bundle();
                            bundle.putInt("result_code", 0);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            PubFileUtil.delete(srcStr);
                        } else { // 解压失败 删除解压目录
                            msg = new Message();
                            bundle = new Bundle();
                            bundle.putInt("result_code", 1);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            PubFileUtil.deleteDir(dstStr);
                        }
                    } else { // 下载的文件不存在
                        msg = new Message();
                        bundle = new Bundle();
                        bundle.putInt("result_code", 1);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } else { // 下载失败
                    msg = new Message();
                    bundle = new Bundle();
                    bundle.putInt("result_code", 1);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                break;
        }
    }
}
