/*
 * Hosts one of the download, update, import, export and reset dialogs, picked by the "type" extra;
 * a download notification action is checked first and takes precedence over the type. The common
 * extras "restype", "name", "dlink" and "task_key" are read once and passed to the dialogs that
 * need them. Types that only start background work, such as contact import and login sync, and
 * unknown types return no dialog, so the activity finishes right away. The created dialog is kept
 * so it can be cleaned on destroy.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.baidu.BaseInstallDialog;
import com.baidu.CloudSyncDialog;
import com.baidu.ContactImportTask;
import com.baidu.ContactsSyncManager;
import com.baidu.EmojiInstallDialog;
import com.baidu.ExportDialog;
import com.baidu.FeedbackDialog;
import com.baidu.FileBrowserDialog;
import com.baidu.ImeUpdateHandler;
import com.baidu.LaunchDialog;
import com.baidu.LoginOrUpdateLauncher;
import com.baidu.LoginSyncTask;
import com.baidu.NotiActionDialog;
import com.baidu.PluginInstallDialog;
import com.baidu.ResetConfirmDialog;
import com.baidu.ResetSettingsDialog;
import com.baidu.SilentInstallDialog;
import com.baidu.TaskStartDialog;
import com.baidu.ThemeDownloadDialog;
import com.baidu.BdtThemeDownloadDialog;
import com.baidu.TwoStepProgressDialog;
import com.baidu.UpdateCheckDialog;
import com.baidu.UpdateDialogController;
import com.baidu.UpdateNotifyDialog;
import com.baidu.UpdateProgressDialog;
import com.baidu.UpdateStartDialog;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

/**
 * 下载、更新、导入导出等对话框的宿主画面。intent中的type选对话框，对话框结束时关闭本画面。
 */
public class ImeUpdateActivity extends Activity {
    /**
     * The dialog that drives this screen; its clean method runs on destroy.
     */
    private BaseInstallDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ResourceStrings.loadResources(this, true);
        // Set before the dialog is created, so the link handler has this activity as its context.
        AbsLinkHandler.setContext(this);
        dialog = createDialog(getIntent());
        // No dialog means nothing to show, so the screen closes at once.
        if (dialog == null) {
            finish();
        }
    }

    private BaseInstallDialog createDialog(Intent intent) {
        if ("com.baidu.input.notification.ACTION_DOWNLOADNOTIFICATION".equals(intent.getAction())) {
            return new ImeUpdateHandler(this);
        }
        // Defaults: 0 for restype and task_key, null for name and dlink when the extras are
        // absent.
        byte resType = intent.getByteExtra("restype", (byte) 0);
        CharSequence title = intent.getCharSequenceExtra("name");
        // The name may arrive as any CharSequence; it is flattened to a String, and null stays
        // null.
        String name = title == null ? null : title.toString();
        String dlink = intent.getStringExtra("dlink");
        int taskKey = intent.getIntExtra("task_key", 0);
        switch (intent.getByteExtra("type", (byte) 0)) {
        case 1: // 下载二元词库，from为请求的类型
            return new UpdateCheckDialog(this, intent.getIntExtra("from", 0));
        case 2: // 导入联系人，在后台进行
            Toast.makeText(this, R.string.importing_contacts, Toast.LENGTH_SHORT).show();
            // The contacts go into the engine, which settings opened before the keyboard lack.
            GlobalState.initCore(this);
            new ContactImportTask(ContactsSyncManager.getInstance(), (byte) 1,
                    getApplicationContext(), false).start();
            // The import runs on its own task, so no dialog is returned and the screen closes.
            return null;
        case 3: // 云优化：同步细胞词库
            return new CloudSyncDialog(this);
        case 4:
            return new BdtThemeDownloadDialog(this, dlink, name,
                    intent.getBooleanExtra("exhibit", false), true);
        case 5:
            return new ThemeDownloadDialog(this, dlink, name,
                    intent.getBooleanExtra("exhibit", false), true);
        case 6:
        case 20:
            // Types 6 and 20 share one dialog, which receives the type again to tell them apart.
            return new UpdateStartDialog(this, intent.getByteExtra("type", (byte) 0));
        case 7: // 输入法升级
            return new UpdateDialogController(this, intent.getBooleanExtra("has_noti", false),
                    intent.getBooleanExtra("auto", false),
                    intent.getBooleanExtra("param_app_existing", false),
                    intent.getBooleanExtra("param_planb", false));
        case 8: // 导入
            return new FileBrowserDialog(this, resType, name);
        case 9: // 手机词库
            return new UpdateProgressDialog(this);
        case 10: // 词库备份的恢复
            return new TwoStepProgressDialog(this);
        case 11: // 导出
            return new ExportDialog(this, resType, name);
        case 12: // 重置
            return new ResetConfirmDialog(this, resType, name);
        case 13:
            return new ResetSettingsDialog(this);
        case 15:
            return new FeedbackDialog(this);
        case 17:
            return new NotiActionDialog(this, dlink, taskKey);
        case 18:
            return new ImeUpdateHandler(this);
        case 19:
            return new TaskStartDialog(this, taskKey);
        case 23: // 手写更新
            return new LaunchDialog(this);
        case 24: // 切换引导中的下载
            return new UpdateNotifyDialog(this);
        case 25:
            return new LoginOrUpdateLauncher(this);
        case 26: // 登录后同步自造词，不需要对话框
            new LoginSyncTask(getApplicationContext(), null).start();
            // Like type 2, only starts a task and lets the screen close.
            return null;
        case 27:
            return new EmojiInstallDialog(this, dlink, name, taskKey);
        case 28: {
            // The "name" extra is used here as the PluginInfo identifier, the same constructor
            // argument that takes a package name elsewhere.
            PluginInfo info = new PluginInfo(name);
            // The "bi_ver" extra defaults to 0 when absent.
            info.setVersionCode(intent.getIntExtra("bi_ver", 0));
            return new PluginInstallDialog(this, info);
        }
        case 29:
            // The same controller as type 7, but with all four flags false.
            return new UpdateDialogController(this, false, false, false, false);
        case 30:
            return new SilentInstallDialog(this);
        default:
            // Unknown types give null, so onCreate finishes the activity.
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            // Cleaned and cleared once, so it cannot be cleaned a second time.
            dialog.clean();
            dialog = null;
        }
        super.onDestroy();
    }
}
