/*
 * Hosts one-off screens for the keyboard. onCreate reads the byte key once and sets a view, and
 * the package-visible handleIntent and showIntentPopup then branch on that key to build a page, a
 * dialog or a popup. Dialogs are kept in the shared GlobalState.dialog; dialogShown marks a screen
 * that exists only for its dialog, and onWindowFocusChanged finishes it once that dialog is gone.
 * confirm stores confirmTarget before showing its dialog, and onConfirmed acts on that target.
 * onDestroy dismisses the dialog, popup and front view that belong to this screen.
 */
package com.baidu.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.AdAction;
import com.baidu.CikuInformDialog;
import com.baidu.ClickFactory;
import com.baidu.ShareDialogView;
import com.baidu.input.ime.event.EmojiPluginInstaller;
import com.baidu.input.ime.event.PluginNotFoundListener;
import com.baidu.input.ime.front.FrontContentView;
import com.baidu.input.layout.store.plugin.PluginDetailView;
import com.baidu.input.network.DeviceInfoUploadHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pref.KeyhandChooser;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A see-through host for what the keyboard and the settings open outside a settings page. The
 * byte extra "key" picks it: 1, 10 and 2 the user experience plan, service agreement and about
 * tabs; 3 the keyboard hand chooser; 9 the share list; 11 the upload of device info; 13 the wait
 * for the plugin service; 15 the notes and clipboard content; 16 making an emoji with a plugin; 17
 * a saved ad click; 18 the detail of an advertised app. A "remote" address in the data is handled
 * by SchemeRouter. A screen that is only a dialog closes with its dialog.
 */
public class ImeUserExperienceActivity extends Activity implements PluginNotFoundListener, INetListener {
    /** The callback that the next user-experience or traffic dialog answers. */
    public static StateCallback updateCallback;
    public static CikuInformDialog cikuInformDialog;

    /**
     * The plugin detail popup from onPluginNotFind; onDestroy dismisses it if it is still showing.
     */
    PopupWindow detailPopup;
    /**
     * Set next to the popup in onPluginNotFind; the popup itself is given a DismissForwardListener
     * built on this screen.
     */
    PopupWindow.OnDismissListener dismissListener;
    /**
     * The three tab buttons, where the index is the tab number; selectTab disables the selected
     * one.
     */
    View[] tabViews;
    /**
     * When true, onUserLeaveHint keeps the screen; onResume clears it each time the screen comes
     * back.
     */
    boolean linkClicked;
    /** What the confirmation dialog that is showing confirms: 1 joining the plan, 11 the upload. */
    byte confirmTarget;

    /**
     * Read only in onCreate, so a later intent from onNewIntent still follows the first key; 0
     * when the extra is absent.
     */
    private byte key;
    /**
     * True when the screen is only a host for a dialog, so losing that dialog must close the
     * screen.
     */
    private boolean dialogShown;
    /**
     * The view whose window the popups are shown on.
     */
    private View anchor;
    private TextView tabContent;
    private Button joinButton;
    /**
     * Only set for key 15; onDestroy calls its onExit.
     */
    private FrontContentView frontView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getByteExtra("key", (byte) 0);
        switch (key) {
            case 16:
            case 18:
                // The popup needs the window token of a view that is attached.
                anchor = new IntentAnchorView(this, this);
                setContentView(anchor);
                break;
            default:
                // Every key except 16 and 18 gets this view.
                setContentView(new AttachIntentView(this, this));
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent; key is not read again here.
        setIntent(intent);
    }

    /**
     * Shows what the intent asks for, once this screen's window exists.
     */
    final void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        // A URI that the router handles ends here; if handleUri returns false, the key decides as
        // usual.
        if (uri != null && new SchemeRouter(this, this).handleUri(uri)) {
            return;
        }
        switch (key) {
            case 1:
                // Tab indexes: 0 is the plan, 1 the agreement, 2 the about page, so key 1 maps to
                // 0, 10 to 1 and 2 to 2.
                showTabs(0);
                break;
            case 10:
                showTabs(1);
                break;
            case 2:
                showTabs(2);
                break;
            case 3:
                KeyhandChooser.show(this, null);
                // Marked so that onWindowFocusChanged finishes the screen once focus returns and
                // GlobalState.dialog is null or hidden.
                dialogShown = true;
                break;
            case 9:
                setContentView(new ShareDialogView(this, intent));
                break;
            case 11:
                // Stores target 11, so a confirmed answer reaches onConfirmed(11), which starts
                // the device info upload.
                confirm((byte) 11, getString(R.string.app_name), "\u4e0a\u4f20\u8bbe\u5907\u4fe1\u606f\u4ee5\u5e2e\u52a9\u6539\u8fdb\u8f93\u5165\u6cd5\uff1f");
                break;
            case 13: {
                ProgressDialog wait = new ProgressDialog(this);
                wait.setMessage(getString(R.string.plugin_store_loading));
                // Kept in GlobalState.dialog, the field that onWindowFocusChanged checks and
                // onDestroy dismisses.
                GlobalState.dialog = wait;
                wait.show();
                dialogShown = true;
                break;
            }
            case 15:
                frontView = new FrontContentView(this);
                setContentView(frontView);
                // The front view gets the intent only after it is the content view.
                frontView.handleIntent(intent);
                break;
            case 17: {
                // With no saved click the screen still closes; this key never shows any UI.
                AdAction click = ClickFactory.fromIntent(intent);
                if (click != null) {
                    click.performClick();
                }
                finish();
                break;
            }
            default:
                finish();
                break;
        }
    }

    /**
     * Shows the popup that the intent asks for next to the anchor view.
     */
    final void showIntentPopup(Intent intent, View anchorView) {
        // Replaces the anchor from onCreate with the view given here, which onPluginNotFind later
        // shows the popup on.
        anchor = anchorView;
        if (key == 18) {
            showAppDetail(intent);
            return;
        }
        try {
            // A missing message makes the constructor throw, and malformed JSON throws
            // JSONException; both close the screen.
            JSONObject json = new JSONObject(intent.getStringExtra("message"));
            // optString gives an empty string for an absent field. This screen is passed as the
            // listener, so onPluginNotFind can come back here.
            new EmojiPluginInstaller(this, json.optString("template_id"), json.optString("template_url"),
                    json.optString("sms_content"), this);
        } catch (JSONException e) {
            finish();
        } catch (NullPointerException e) {
            finish();
        }
    }

    /**
     * The plugin that makes the emoji is missing: its store detail opens to install it.
     */
    @Override
    public void onPluginNotFind(EmojiPluginInstaller installer, String name) {
        PluginDetailView view = (PluginDetailView) LayoutInflater.from(this).inflate(R.layout.plugin_detail, null);
        // The popup covers the screen size that GlobalState records.
        detailPopup = new PopupWindow(view, GlobalState.screenW, GlobalState.screenH);
        dismissListener = new DetailDismissListener(this);
        detailPopup.setOnDismissListener(new DismissForwardListener(this));
        PluginInfo info = new PluginInfo(name);
        // The detail view starts from the plugin's current install status.
        info.setInstallStatus(PluginUtil.getInstance().getInstallStatus(name));
        view.init(detailPopup, info, false, PluginUtil.StartType.START_FROM_DEFAULT);
        detailPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * The advertised app: opened when installed, else its downloaded package is installed, else
     * its download address is opened.
     */
    private void showAppDetail(final Intent intent) {
        StringBuilder text = new StringBuilder();
        // Without a description the dialog shows an empty message.
        if (intent.getStringExtra("description") != null) {
            text.append(intent.getStringExtra("description"));
        }
        final boolean installed = intent.getBooleanExtra("installed", false);
        final boolean downloaded = intent.getBooleanExtra("downloaded", false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(intent.getStringExtra("displayname"));
        builder.setMessage(text);
        // Installed apps get the confirm label and others the download label; either way openApp
        // decides what opens.
        builder.setPositiveButton(installed ? R.string.bt_confirm : R.string.bt_download,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openApp(intent, installed, downloaded);
                    }
                });
        builder.setNegativeButton(R.string.bt_cancel, null);
        GlobalState.dialog = builder.create();
        GlobalState.dialog.show();
        // The screen exists only for this dialog, so it closes when the dialog does.
        dialogShown = true;
    }

    /**
     * Order of choice: launch if installed, else install the downloaded package if its path is
     * known, else open the download address. For example, installed false, downloaded true, no
     * apkpath and a durl set opens the durl. If no intent results, for instance when
     * getLaunchIntentForPackage returns null, nothing happens.
     */
    private void openApp(Intent intent, boolean installed, boolean downloaded) {
        Intent open = null;
        String path = intent.getStringExtra("apkpath");
        String url = intent.getStringExtra("durl");
        if (installed) {
            open = getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("package"));
        } else if (downloaded && path != null) {
            open = new Intent(Intent.ACTION_VIEW);
            open.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        } else if (url != null) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (open != null) {
            // Needed because the app may be started outside this screen's task.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Failures such as no activity to handle the intent are swallowed.
                startActivity(open);
            } catch (RuntimeException e) {
            }
        }
    }

    private void showTabs(int tab) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        LinearLayout tabs = new LinearLayout(this);
        String[] titles = { "\u7528\u6237\u4f53\u9a8c\u8ba1\u5212", "\u670d\u52a1\u534f\u8bae", "\u5173\u4e8e" };
        tabViews = new View[titles.length];
        TabClickListener listener = new TabClickListener(this);
        for (int i = 0; i < titles.length; i++) {
            Button button = new Button(this);
            button.setText(titles[i]);
            button.setOnClickListener(listener);
            tabViews[i] = button;
            // Width 0 with weight 1 gives the three buttons equal widths.
            tabs.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        page.addView(tabs);
        tabContent = new TextView(this);
        tabContent.setTextColor(Color.BLACK);
        // 16 dp in pixels; at density 2.0 this is 32.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tabContent.setPadding(pad, pad, pad, pad);
        // Without this movement method, the LinkSpan in the text would not react to taps.
        tabContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Height 0 with weight 1 lets the text take all the height the tabs and the join button
        // leave.
        page.addView(tabContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        joinButton = new Button(this);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm((byte) 1, "\u7528\u6237\u4f53\u9a8c\u8ba1\u5212",
                        "\u52a0\u5165\u7528\u6237\u4f53\u9a8c\u8ba1\u5212\uff1f");
            }
        });
        page.addView(joinButton);
        setContentView(page);
        // Must come after tabViews and joinButton exist, because selectTab uses both.
        selectTab(tab, false);
    }

    /**
     * Shows one tab: the plan with its join button, the agreement, or the version.
     */
    final void selectTab(int tab, boolean fromUser) {
        for (int i = 0; i < tabViews.length; i++) {
            // The shown tab is disabled and the other two stay clickable.
            tabViews[i].setEnabled(i != tab);
        }
        joinButton.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        switch (tab) {
            case 0: {
                String agreement = "\u670d\u52a1\u534f\u8bae";
                SpannableString text = new SpannableString(
                        "\u52a0\u5165\u7528\u6237\u4f53\u9a8c\u8ba1\u5212\u540e\uff0c\u8f93\u5165\u6cd5\u4f1a\u6536\u96c6\u533f\u540d\u7684\u4f7f\u7528\u4fe1\u606f\u7528\u4e8e\u6539\u8fdb\u4ea7\u54c1\u3002\u8be6\u89c1" + agreement);
                // The link covers only the trailing agreement name; with its 4 characters the span
                // runs from length-4 to length.
                text.setSpan(new LinkSpan(this, this), text.length() - agreement.length(), text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tabContent.setText(text);
                // The plan counts as joined when GlobalState no longer asks about it; the button
                // is then disabled.
                boolean joined = !GlobalState.shouldAskUserExperience();
                joinButton.setEnabled(!joined);
                joinButton.setText(joined ? "\u5df2\u52a0\u5165" : "\u52a0\u5165");
                break;
            }
            case 1: {
                SpannableString text = new SpannableString("\u670d\u52a1\u534f\u8bae");
                text.setSpan(new LinkSpan(this, this), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tabContent.setText(text);
                break;
            }
            default:
                // The about tab shows the app name and the version, or only the name when verName
                // is null.
                tabContent.setText(getString(R.string.app_name) + " "
                        + (GlobalState.verName != null ? GlobalState.verName : ""));
                break;
        }
    }

    private void confirm(byte target, String title, String message) {
        // Set before the dialog shows, so the positive button always acts on the current target.
        confirmTarget = target;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.bt_confirm, new ConfirmClickListener(this));
        builder.setNegativeButton(R.string.bt_cancel, null);
        GlobalState.dialog = builder.create();
        GlobalState.dialog.show();
        // The upload question is the whole screen; the plan question sits on the tabs.
        dialogShown = target == 11;
    }

    /**
     * Target 1 stores the preference at key 122 (nothing is stored if PrefsManager has no
     * instance), then redraws tab 0 so the button is read again from GlobalState. Target 11 starts
     * the upload, with this screen as its listener. Any other target does nothing.
     */
    final void onConfirmed(byte target) {
        if (target == 1) {
            PrefsManager prefs = PrefsManager.getInstance();
            if (prefs != null) {
                prefs.putBoolean(PreferenceKeys.getInstance().getKey(122), true).apply();
            }
            selectTab(0, false);
        } else if (target == 11) {
            new DeviceInfoUploadHandler(getApplicationContext(), this).connect();
        }
    }

    /** The upload's answer needs nothing more. */
    @Override
    public void toUI(int netCode, String[] data) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A screen that is only a dialog closes once the dialog is gone.
        if (hasFocus && dialogShown && (GlobalState.dialog == null || !GlobalState.dialog.isShowing())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return, so a link tap only spares the leave that follows it.
        linkClicked = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving for the agreement page keeps this screen to come back to.
        if (!linkClicked) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialogs shown here are built on this screen, which is the base of their context.
        if (GlobalState.dialog != null && GlobalState.dialog.getContext() instanceof ContextWrapper
                && ((ContextWrapper) GlobalState.dialog.getContext()).getBaseContext() == this) {
            GlobalState.dialog.dismiss();
            // Cleared so that later checks do not find a dismissed dialog.
            GlobalState.dialog = null;
        }
        if (detailPopup != null && detailPopup.isShowing()) {
            // The listener is removed first, so this dismissal is not forwarded during teardown.
            detailPopup.setOnDismissListener(null);
            detailPopup.dismiss();
        }
        if (frontView != null) {
            // Lets the front view finish its own work before the screen goes.
            frontView.onExit();
        }
        super.onDestroy();
    }
}
