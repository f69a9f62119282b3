/*
 * Hosts one of two cell dictionary views, chosen by the byte extra index. A value of 3 shows a
 * CellContainerView opened on the category in a serialized CellStoreData; any other value, 5 by
 * default, shows a CellManagerLayout that is updated at once. The static field current holds the
 * screen that was last created or resumed. The static alertCell, showProgress, dismissProgress and
 * alertError methods build their dialogs on it, so code without an activity reference can show
 * them. On destroy, only the instance still held in current clears it, the progress dialog and
 * launchedFromCiku.
 */
package com.baidu.input_letv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.input.layout.ciku.cell.CellActionHandler;
import com.baidu.input.layout.ciku.cell.CellContainerView;
import com.baidu.input.layout.ciku.cell.CellItem;
import com.baidu.input.layout.ciku.cell.CellManagerLayout;
import com.baidu.input.layout.ciku.cell.CellStoreData;
import com.baidu.input.pub.CellInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

/**
 * 细胞词库画面。index为5时管理本地细胞词库，为3时显示intent中info所指的一个分类页。
 * 词库列表里的对话框和进度框经由静态方法显示在当前这个画面上。
 */
public class ImeCellManActivity extends ImeAbsActivity {
    /** 由词库设置页打开 */
    public static boolean launchedFromCiku;

    /** 全部分类，也是分类页的首页和搜索入口 */
    public static final CellItem searchCategory = CellItem.createCategoryCell(null, null,
            ResourceStrings.uriFormats[53]);
    /**
     * The same base address with cate=hot appended; latestCategory appends cate=last instead.
     */
    public static final CellItem hotCategory = CellItem.createCategoryCell(null, null,
            ResourceStrings.uriFormats[53] + "&cate=hot");
    public static final CellItem latestCategory = CellItem.createCategoryCell(null, null,
            ResourceStrings.uriFormats[53] + "&cate=last");
    /**
     * These are aliases, not copies: homeCell and searchEntryCell are the very object
     * searchCategory, and cikuEntryCell is hotCategory.
     */
    public static final CellItem homeCell = searchCategory;
    public static final CellItem searchEntryCell = searchCategory;
    public static final CellItem cikuEntryCell = hotCategory;

    /**
     * Set in both onCreate and onResume, so when two of these screens exist, the one in front owns
     * the dialogs.
     */
    private static ImeCellManActivity current;
    /**
     * There is at most one progress dialog at a time, because showProgress dismisses the previous
     * one first.
     */
    private static ProgressDialog progressDialog;
    private static String[] messages;

    private CellManagerLayout managerLayout;
    private CellContainerView containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // The cell lists come from the engine, which this screen may open before the keyboard.
        GlobalState.initImeCore(this);
        // Without the extra the default 5 applies, so only an exact 3 opens the container view.
        if (getIntent().getByteExtra("index", (byte) 5) == 3) {
            containerView = new CellContainerView(this);
            containerView.setActivity(this);
            setContentView(containerView);
            CellStoreData info = (CellStoreData) getIntent().getSerializableExtra("info");
            // A missing info leaves the container empty.
            if (info != null) {
                containerView.showCell(new CellItem(info.type, info.id, info.count, info.name,
                        info.des, info.url), false, false);
            }
        } else {
            managerLayout = new CellManagerLayout(this);
            setContentView(managerLayout);
            managerLayout.update();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taking current back here matters when a second instance opened on top has since closed
        // and set current to null.
        current = this;
        if (containerView != null) {
            containerView.onVisible();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves back within the container's own page history; only when goBack returns
        // false does the activity handle Back. The manager layout never intercepts it.
        if (keyCode == KeyEvent.KEYCODE_BACK && containerView != null && containerView.goBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (managerLayout != null) {
            managerLayout.clean();
        }
        if (containerView != null) {
            containerView.clean();
        }
        // An older instance destroyed after a newer one took over must not dismiss the newer one's
        // progress dialog or reset the flag.
        if (current == this) {
            dismissProgress();
            current = null;
            launchedFromCiku = false;
        }
        super.onDestroy();
    }

    /**
     * 细胞词库画面的提示文字表
     */
    public static String[] getAssetMessage() {
        // Read once and kept for the process; if the read gives null, the next call tries again.
        if (messages == null) {
            messages = PubFileUtil.read(GlobalState.getContext(), "cellman");
        }
        return messages;
    }

    /**
     * 未安装的词库只能下载；已安装的可以更新或卸载
     */
    public static void alertCell(CellInfo info, CellActionHandler listener) {
        // No dialog is shown without a live screen or without info.
        if (current == null || current.isFinishing() || info == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(current);
        builder.setTitle(info.name);
        builder.setPositiveButton(R.string.bt_download, listener);
        // A client_guid of -1 gets only the download button, and any other value also gets delete.
        // Both buttons call the same listener, which tells them apart by its button argument.
        if (info.client_guid != -1) {
            builder.setNegativeButton(R.string.bt_delete, listener);
        }
        builder.show();
    }

    /**
     * 进度框的取消按钮交给listener（BUTTON_NEUTRAL），由它取消请求
     */
    public static void showProgress(String title, String message,
            DialogInterface.OnClickListener listener) {
        // Dismissed before the screen check, so the old dialog closes even when no new one can be
        // shown.
        dismissProgress();
        if (current == null || current.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(current);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // Back cannot close it; only the neutral button or dismissProgress ends it.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                current.getString(R.string.bt_cancel), listener);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            // The reference is dropped even when the dialog has already closed by itself.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public static void alertError(String title, String message) {
        if (current == null || current.isFinishing()) {
            return;
        }
        // A null listener means the confirm button only closes the dialog.
        new AlertDialog.Builder(current).setTitle(title).setMessage(message)
                .setNeutralButton(R.string.bt_confirm, null).show();
    }
}
