/*
 * Builds the offline voice settings page in code: a hint, the plugin status button wired to a
 * PluginButtonHandler, a button that opens the data version dialog, and a remove button that shows
 * only while the plugin is installed. The chosen version lives in the version field, which is read
 * from VoiceConfig once at creation; VoiceConfig reads and writes settings flag 2481 and the
 * "offline_voice_version" preference directly each time it is called. The version field and the
 * non-private methods selectVersion, applyVersion and confirmDownload are package-visible, so the
 * listener objects built here with this activity can reach them. Each confirmation dialog is
 * stored in the shared GlobalState.dialog, and GlobalState.netStat decides whether a download is
 * retried or needs a mobile-data question first.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.input.ime.voicerecognize.easr.OfflineVoicePluginStatusButton;
import com.baidu.input.layout.store.plugin.PluginButtonHandler;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.ResourceStrings;

/**
 * Offline voice settings: installs the offline recognition plugin through its status button,
 * picks the low (0) or high (1) data version, and removes the plugin. Opened again when a plugin
 * install that waited for Wi-Fi has run, it offers to retry an install that did not finish.
 */
public class ImeOffLineVoiceSettingActivity extends Activity implements View.OnClickListener {
    /**
     * Package name of the plugin, used both to read its install status for the button and to ask
     * PluginManager whether it is installed.
     */
    static final String PLUGIN = "com.baidu.input.plugin.kit.offlinevoicerec";

    Context context;
    String[] messages;
    PluginManager pluginManager;
    /**
     * Holds no state of its own, so every call reads the current settings and preferences.
     */
    final VoiceConfig voiceConfig = new VoiceConfig();
    OfflineVoicePluginStatusButton switchButton;
    /**
     * Two entries, where the array index equals the version number: index 0 is version 0 (low),
     * index 1 is version 1 (high).
     */
    RadioButton[] versionButtons;
    AlertDialog versionDialog;
    /** The data version in use: 0 low, 1 high. */
    int version;
    private Button versionButton;
    private Button removeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ResourceStrings.loadResources(this, true);
        messages = ResourceStrings.infoNames;
        pluginManager = PluginManager.getInstance();
        // Read only once here; afterwards the field follows the dialog, and only applyVersion's
        // else branch writes it back through VoiceConfig.
        version = voiceConfig.getVersion();

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; for example a density of 2.0 gives 32 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(this);
        hint.setText(R.string.plugin_offlinevoice_hint);
        page.addView(hint);
        switchButton = new OfflineVoicePluginStatusButton(this, null);
        PluginInfo info = new PluginInfo(PLUGIN);
        // The button starts from the install status PluginUtil reports right now, not from a
        // default.
        info.setInstallStatus(PluginUtil.getInstance().getInstallStatus(PLUGIN));
        switchButton.setOnClickListener(new PluginButtonHandler(this, PluginUtil.StartType.START_FROM_DEFAULT));
        switchButton.setPluginDownload(info);
        switchButton.recoveryState();
        // A 64 dp square, for example 128 by 128 px at a density of 2.0.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        page.addView(switchButton, new LinearLayout.LayoutParams(size, size));
        versionButton = new Button(this);
        versionButton.setOnClickListener(this);
        page.addView(versionButton);
        removeButton = new Button(this);
        removeButton.setText(R.string.delete);
        removeButton.setOnClickListener(this);
        page.addView(removeButton);
        setContentView(page);
        // Built once and reused by showVersionDialog, which assumes it is not null.
        buildVersionDialog();

        // The return value is ignored; the condition below reads GlobalState.netStat instead.
        NetworkUtil.isOnline(this);
        // An install that was asked for and has not arrived is offered again.
        if (!isInstalled() && voiceConfig.isEnabled() && GlobalState.netStat > 0) {
            showDialog(getString(R.string.download_offline_voice), R.string.bt_retry,
                    new OfflineVoiceRetryListener(this), new OfflineVoiceDialogDismissListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkUtil.isOnline(this);
        // Recomputed on every resume, so an install or removal that happened while the page was
        // hidden shows up in the remove button and the touch listener.
        refreshViews();
    }

    private void refreshViews() {
        boolean installed = isInstalled();
        // Once installed the status button has nothing more to do, so it takes no touches.
        switchButton.setOnTouchListener(installed ? new OfflineVoiceTouchListener(this) : null);
        removeButton.setVisibility(installed ? View.VISIBLE : View.GONE);
        // Version 0 gets the suffix " (1)" and any other value gets " (2)", so version 1 reads "
        // (2)".
        versionButton.setText(getString(R.string.download_offline_voice)
                + (version == 0 ? " (1)" : " (2)"));
    }

    private boolean isInstalled() {
        // A missing PluginManager counts as not installed, which also makes the onCreate retry
        // check possible.
        return pluginManager != null && pluginManager.isPluginInstalled(PLUGIN);
    }

    @Override
    public void onClick(View v) {
        if (v == versionButton) {
            showVersionDialog();
        } else if (v == removeButton) {
            showDialog(getString(R.string.delete), R.string.bt_confirm,
                    new OfflineVoiceInstallListener(this), new OfflineVoiceDialogCancelListener(this));
        }
    }

    private void showVersionDialog() {
        // Shown first because AlertDialog.getButton returns null until the dialog has been shown;
        // the button text below would fail otherwise.
        versionDialog.show();
        // Re-checks the radio button that matches the current version field each time the dialog
        // opens.
        selectVersion(version, false);
        versionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.bt_confirm);
    }

    private void buildVersionDialog() {
        LinearLayout group = new LinearLayout(this);
        group.setOrientation(LinearLayout.VERTICAL);
        versionButtons = new RadioButton[2];
        OfflineVoiceChoiceClickListener choice = new OfflineVoiceChoiceClickListener(this);
        // Labels run from (1) to (2), matching refreshViews: button i stands for version i.
        for (int i = 0; i < 2; i++) {
            versionButtons[i] = new RadioButton(this);
            versionButtons[i].setText(getString(R.string.download_offline_voice) + " (" + (i + 1) + ")");
            versionButtons[i].setOnClickListener(choice);
            group.addView(versionButtons[i]);
        }
        versionDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setView(group)
                .setPositiveButton(R.string.bt_confirm, new OfflineVoiceVersionConfirmListener(this))
                .setNegativeButton(R.string.bt_cancel, new OfflineVoiceDismissListener(this))
                .create();
    }

    /**
     * Checks the radio button of the given version; the other one is cleared.
     */
    final void selectVersion(int index, boolean fromUser) {
        // Guards against a call before buildVersionDialog has filled the array.
        if (versionButtons == null) return;
        for (int i = 0; i < versionButtons.length; i++) {
            versionButtons[i].setChecked(i == index);
        }
    }

    /**
     * Stores the version that the dialog confirmed. A version whose data is not yet there is
     * downloaded, after a confirmation when that would use mobile data.
     */
    final void applyVersion() {
        // Downloads when the version differs from the stored one or the plugin is missing; for
        // example stored 0 and chosen 1 takes this branch, while stored 1 and chosen 1 with the
        // plugin installed only sets the flag.
        if (version != voiceConfig.getVersion() || !isInstalled()) {
            if (GlobalState.netStat == 1) {
                confirmDownload(version);
            } else {
                // With netStat other than 1, the confirm listener is run directly with the version
                // dialog as if its positive button had been pressed, so no question is asked.
                new OfflineVoiceConfirmListener(this, version).onClick(versionDialog, AlertDialog.BUTTON_POSITIVE);
            }
        } else {
            voiceConfig.setOfflineVoice(true, version);
        }
        // Updates the version label and remove button whichever branch ran.
        refreshViews();
    }

    /**
     * Asks before a download of the given version uses mobile data.
     */
    final void confirmDownload(int index) {
        showDialog(getString(R.string.flow_message), R.string.bt_confirm_and_download,
                new OfflineVoiceConfirmListener(this, index), new OfflineVoiceDialogHideListener(this));
    }

    private void showDialog(String message, int positive, DialogInterface.OnClickListener yes,
            DialogInterface.OnClickListener no) {
        // Replaces whatever GlobalState.dialog held before, so only the newest dialog is reachable
        // from there.
        GlobalState.dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(positive, yes)
                .setNegativeButton(R.string.bt_cancel, no)
                .create();
        GlobalState.dialog.show();
    }

    /**
     * Whether offline recognition is preferred on mobile data (flag 2481, which the voice input
     * reads) and which data version it uses.
     */
    static final class VoiceConfig {
        final void setOfflineVoice(boolean enabled, int version) {
            if (GlobalState.settings != null) {
                // The flag is written only when settings exist, but the version preference below
                // is written either way.
                GlobalState.settings.setFlag(2481, enabled);
            }
            PrefsManager prefs = PrefsManager.getInstance();
            if (prefs != null) {
                prefs.putInt("offline_voice_version", version).apply();
            }
        }

        final boolean isEnabled() {
            // Reads false when no settings object has been loaded.
            return GlobalState.settings != null && GlobalState.settings.getFlag(2481);
        }

        final int getVersion() {
            PrefsManager prefs = PrefsManager.getInstance();
            // A missing PrefsManager or missing key both give version 0.
            return prefs != null ? prefs.getInt("offline_voice_version", 0) : 0;
        }
    }
}
