/*
 * Gets a theme file and applies it, driven by a small state machine that run dispatches on. A
 * non-http uri is imported directly (state 40). An http uri downloads into the theme directory,
 * first asking whether to download again if the file already exists (state 39). The download's
 * result message moves to 40 (import) or 3 (failed). The import step excute copies and names the
 * file, then either asks for confirmation (37) or applies at once through ThemeApplier.
 * onStatusChanged then sets 38, so the next run shows the outcome.
 */
package com.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.input.network.DownloadResReq;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.theme.ThemeInfo;
import com.baidu.input_letv.ImeAppMainActivity;
import com.baidu.input_letv.R;

import java.io.File;
import java.net.URI;

public class ThemeDownloadDialog extends BaseInstallDialog {
    private String uri;
    private boolean launchAfterApply;
    private boolean confirmBeforeApply;
    private String name;
    private String path;
    private ThemeApplier themeTask;
    private int resultState;

    public ThemeDownloadDialog(Context context, String uri, String name, boolean launchAfterApply, boolean confirmBeforeApply) {
        super(context);
        this.uri = uri;
        this.name = name;
        this.launchAfterApply = launchAfterApply;
        this.confirmBeforeApply = confirmBeforeApply;
        // Called before the hasSDcard test below.
        NetworkUtil.checkSdcard(context);
        if (GlobalState.hasSDcard) {
            String scheme = null;
            try {
                // URI.create throws on malformed input. The catch leaves scheme null, and a null
                // scheme takes the local-file branch.
                scheme = URI.create(uri).getScheme();
            } catch (Exception e) {
            }
            // Anything but the exact scheme "http", including https, is treated as a local file.
            // The path is the decoded text from the first '/' onward; a bare path such as
            // /sdcard/a keeps its whole text, and a uri with no '/' makes substring throw.
            if (scheme == null || !scheme.equals("http")) {
                this.path = decodeUrl(uri.substring(uri.indexOf('/')));
                // State 40 plus posting this instance makes run call excute on the handler thread.
                this.state = 40;
                this.handler.post(this);
                return;
            }
            // Builds the path from the same directory and extNames[1] that excute uses for its
            // destination, so excute finds the downloaded file already in place and skips the
            // copy.
            this.path = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[25] + name + ResourceStrings.extNames[1];
            if (new File(this.path).exists()) {
                // State 39 marks the download-again question. A positive click in
                // shouldFinishOnClick then calls startDownload.
                this.state = 39;
                buildAlert((byte) 40, context.getString(R.string.noti_already_downloaded), R.string.bt_download, R.string.bt_cancel, 0);
                return;
            }
            startDownload();
            return;
        }
        // Without an SD card nothing is fetched or applied, and the dialog finishes at once.
        Toast.makeText(context, R.string.sdcard_removed, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void startDownload() {
        this.needsProgressStyle = true;
        buildProgress((byte) 51, ResourceStrings.getInfoText((byte) 21));
        // Request type 10 is the type that handleMessage checks to learn the download outcome.
        this.linkHandler = new DownloadResReq(this, (byte) 10, this.uri, this.path, false, true);
        this.linkHandler.showDeterminate(true);
        this.linkHandler.connect();
    }

    private void applyTheme() {
        // Hides the soft keyboard before applying, but only when the input service exists.
        if (GlobalState.imeService != null) {
            GlobalState.imeService.hideSoft(true);
        }
        buildProgress((byte) 51, ResourceStrings.getInfoText((byte) 21));
        ThemeInfo themeInfo = new ThemeInfo((byte) 4);
        themeInfo.path = this.path;
        // themeTask must be set before state 38 is handled, because showApplyResult reads its
        // result through getResult.
        this.themeTask = new ThemeApplier(this, themeInfo, this.context);
        this.themeTask.start();
    }

    private void showApplyResult() {
        // resultState 1 means success. Any other value builds a failure alert whose text is chosen
        // from getResult in a fixed order: bit 16, then exactly 8, then bit 128, then a default.
        // For example, result 24 (16+8) has bit 16 set, so strings[46] wins over the value-8 text.
        if (this.resultState != 1) {
            int result = this.themeTask.getResult();
            StringBuilder sb = new StringBuilder();
            sb.append(this.name);
            if ((result & 16) != 0) {
                sb.append(strings[46]);
            } else if (result == 8) {
                sb.append(ResourceStrings.infoNames[50]);
            } else if ((result & 128) != 0) {
                sb.append(ResourceStrings.infoNames[94]);
            } else {
                sb.append(strings[47]);
            }
            buildAlert((byte) 40, sb.toString(), 0, 0, R.string.bt_confirm);
            return;
        }
        Toast.makeText(this.context, this.context.getString(R.string.skin_applied, new Object[]{this.name}), Toast.LENGTH_SHORT).show();
        // Only after a success, and only when launchAfterApply is set, does it open
        // ImeAppMainActivity with the extras launcher=false and key 48424.
        if (this.launchAfterApply) {
            Intent intent = new Intent(this.context, ImeAppMainActivity.class);
            intent.putExtra("launcher", false);
            intent.putExtra("key", 48424);
            this.context.startActivity(intent);
        }
        // On success the dialog finishes whether or not the activity was launched. The failure
        // branch instead leaves the alert for the user to close.
        finish();
    }

    @Override
    public final void run() {
        // Returns without doing anything while active is false, so posted runs that arrive after
        // the dialog ended have no effect.
        if (!this.active) {
            return;
        }
        // States 37, 38 and 40 are handled here; every other state goes to the base run.
        if (this.state == 37) {
            applyTheme();
        } else if (this.state == 38) {
            showApplyResult();
        } else if (this.state == 40) {
            excute();
        } else {
            super.run();
        }
    }

    private void excute() {
        // Chooses a name in this order: the title read from the file, else the file name without
        // its last extension. For example, /x/Blue.bds with no title gives Blue.
        String name = this.path.substring(this.path.lastIndexOf('/') + 1);
        String themeName = ThemeInfo.readTitle(this.path, null);
        if (themeName != null) {
            name = themeName;
        } else if (name.lastIndexOf('.') >= 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        String base = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[25];
        String destTheme = base + name + ResourceStrings.extNames[1];
        String dstPath = base + name + ResourceStrings.extNames[6];
        // extractName writes to dstPath. A non-null return replaces this.name; otherwise a name
        // given to the constructor is kept, and the derived name is used only when this.name is
        // null.
        String sn = ThemeInfo.extractName(this.path, dstPath);
        if (sn != null) {
            this.name = sn;
        } else if (this.name == null) {
            this.name = name;
        }
        // Copies the file into the theme directory unless the path is already there. The second
        // argument to open tells whether the source lies under that directory. After the copy,
        // path points at the copy.
        if (!destTheme.equals(this.path)) {
            PubFileUtil.save(destTheme, PubFileUtil.open(this.path, this.path.startsWith(base)));
            this.path = destTheme;
        }
        dismissProgress(true);
        // With confirmBeforeApply, state 37 is set so that a positive click in shouldFinishOnClick
        // calls applyTheme. Otherwise applying starts at once.
        if (this.confirmBeforeApply) {
            this.message = this.strings[4] + '\n' + this.strings[49];
            this.state = 37;
            buildAlert((byte) 51, this.message, R.string.bt_apply, R.string.bt_cancel, 0);
        } else {
            applyTheme();
        }
        // Loads the notification cache before cancelling the type 18 and type 52 entries that
        // match the theme title. themeName is null when the file has no title.
        NotificationCache.getInstance().ensureLoaded();
        NotificationCache.getInstance().cancelMatching(18, 0, themeName);
        NotificationCache.getInstance().cancelMatching(52, 0, themeName);
    }

    @Override
    protected void handleMessage(int type, String[] message) {
        if (type == 10) {
            // The first element carries the download outcome as text. "false" moves to state 3;
            // anything else moves to 40, so the next run imports the file through excute.
            if (message[0].equals("false")) {
                this.state = 3;
            } else {
                this.state = 40;
            }
        }
    }

    @Override
    protected void onStatusChanged(int state, int resultState) {
        // Stores the apply outcome; state 38 routes the next run to showApplyResult.
        this.resultState = resultState;
        this.state = 38;
    }

    @Override
    protected void onCancelAction() {
        // Deletes whatever file the current path names at the time of cancelling, then lets the
        // base class run its cancel handling.
        File file = new File(this.path);
        if (file.exists()) {
            file.delete();
        }
        super.onCancelAction();
    }

    @Override
    protected boolean shouldFinishOnClick(int which) {
        // Every button but the positive one finishes the dialog.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return true;
        }
        // On the positive button, state 39 starts the download and state 37 starts applying; both
        // return false so the dialog stays open. In any other state the dialog finishes.
        if (this.state == 39) {
            startDownload();
            return false;
        } else if (this.state != 37) {
            return true;
        } else {
            applyTheme();
            return false;
        }
    }
}
