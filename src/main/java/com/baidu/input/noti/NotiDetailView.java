/*
 * Shows one notification in full: title, start date, a WebView for its page, and a confirm button
 * whose label, icon and action depend on the notification type. setInfo binds a NotiMessage and
 * starts the page load. NotiDetailWebClient and NotiDetailChromeClient call back into the
 * package-private loading flag, progress methods and noNetView as pages start, progress, finish or
 * fail. Pressing confirm runs handleNotiAction, which gets an Intent from one of the build
 * methods, each gated on checkNetwork and often checkSdcard, and starts it. The host calls pause,
 * resume, stop and destroy; both stop and destroy mark the message read.
 */
package com.baidu.input.noti;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.HistoryCounter;
import com.baidu.input.layout.widget.BaseWebView;
import com.baidu.input.network.LogUploadHandler;
import com.baidu.input.pub.CellInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeAppMainActivity;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class NotiDetailView extends FrameLayout implements View.OnClickListener {
    /**
     * Set by setInfo and read by the web client, the delete listener and the click handlers; the
     * refresh branch of onClick dereferences it without a null check.
     */
    NotiMessage notiInfo;
    BaseWebView webView;
    /**
     * True between onPageStarted and onPageFinished; stop reads it to decide whether a load must
     * be cancelled.
     */
    boolean loading = false;
    private DateFormat dateFormat;
    private TextView mTitle;
    private TextView dateView;
    private ProgressBar progressBar;
    /**
     * Package-private so NotiDetailWebClient can show it in place of the WebView when a load
     * fails.
     */
    TextView noNetView;
    private TextView deleteButton;
    private TextView refreshButton;
    private TextView confirmButton;
    private WebChromeClient chromeClient;
    private WebViewClient webClient;
    /**
     * Holds the most recently shown dialog, either the delete confirmation or a checkConditions
     * warning, so that stop and destroy can dismiss it.
     */
    private AlertDialog alertDialog;
    @SuppressLint({"NewApi"})
    public NotiDetailView(Context context) {
        super(context);
        // The pattern comes from ResourceStrings and is used by setInfo to format
        // notiInfo.startTime.
        this.dateFormat = new SimpleDateFormat(ResourceStrings.pathNames[13]);
        this.chromeClient = new NotiDetailChromeClient(this);
        this.webClient = new NotiDetailWebClient(this);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached as this frame's only child at the end of the
        // constructor.
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.noti_detail, (ViewGroup)null);
        this.mTitle = (TextView)layout.findViewById(R.id.noti_detail_title);
        this.dateView = (TextView)layout.findViewById(R.id.noti_detail_date);
        this.webView = (BaseWebView)layout.findViewById(R.id.noti_detail);
        this.noNetView = (TextView)layout.findViewById(R.id.noti_detail_nonet);
        this.progressBar = (ProgressBar)layout.findViewById(R.id.progress_bar);
        this.deleteButton = (TextView)layout.findViewById(R.id.noti_detail_delete);
        this.refreshButton = (TextView)layout.findViewById(R.id.noti_detail_refresh);
        this.confirmButton = (TextView)layout.findViewById(R.id.noti_detail_confirm);
        this.webView.setBackgroundColor(-1315859);
        this.deleteButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        WebSettings settings = this.webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK, so a cached copy is used before the network.
        settings.setCacheMode(1);
        settings.setUseWideViewPort(true);
        if(Build.VERSION.SDK_INT >= 11) {
            // Drop the bridge object that older WebViews expose to page scripts
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        this.addView(layout);
    }

    /**
     * A null message is stored but leaves every widget as it was.
     */
    public void setInfo(NotiMessage notiInfo) {
        boolean enable = true;
        int drawRes = 0;
        this.notiInfo = notiInfo;
        String btName = null;
        if(this.notiInfo != null) {
            // Counts a view of this notification, keyed by its id.
            HistoryCounter.getInstance().incrementById(50030, this.notiInfo.notiId);
            this.mTitle.setText(this.notiInfo.title);
            String date = this.dateFormat.format(new Date(this.notiInfo.startTime));
            this.dateView.setText(date);
            // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
            this.webView.setScrollBarStyle(0);
            this.webView.setWebViewClient(this.webClient);
            this.webView.setWebChromeClient(this.chromeClient);
            this.webView.setVisibility(View.VISIBLE);
            this.noNetView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(this.notiInfo.url)) {
                this.refreshButton.setVisibility(View.VISIBLE);
                String url = this.notiInfo.url;
                File f = new File(this.notiInfo.url);
                if(f.exists()) {
                    url = "file://" + this.notiInfo.url;
                }

                this.webView.loadUrl(url);
            } else {
                this.refreshButton.setVisibility(View.INVISIBLE);
                // false clears only the in-memory cache, not the files on disk.
                this.webView.clearCache(false);
                this.webView.loadUrl("about:blank");
            }

            // Picks the label and icon per type. enable becomes false for types whose action needs
            // resSource when it is empty. Types not listed leave btName null and drawRes 0.
            switch(this.notiInfo.type) {
                case 9:
                    btName = ResourceStrings.pathNames[4];
                    enable = !TextUtils.isEmpty(this.notiInfo.resSource);
                    drawRes = R.drawable.noti_optimise;
                    break;
                case 11:
                    btName = ResourceStrings.pathNames[5];
                    drawRes = R.drawable.noti_optimise;
                    break;
                case 12:
                    btName = ResourceStrings.pathNames[6];
                    drawRes = R.drawable.noti_optimise;
                    break;
                case 16:
                    // With a downloaded patch the button offers install; otherwise it takes the
                    // same label and icon as type 11.
                    if(UpdateNotiHelper.hasPatchFile()) {
                        btName = ResourceStrings.pathNames[3];
                        drawRes = R.drawable.noti_install;
                    } else {
                        btName = ResourceStrings.pathNames[5];
                        drawRes = R.drawable.noti_optimise;
                    }
                    break;
                case 17:
                case 18:
                case 19:
                case 48:
                case 51:
                case 52:
                    enable = !TextUtils.isEmpty(this.notiInfo.resSource);
                    btName = ResourceStrings.pathNames[11];
                    drawRes = R.drawable.noti_download;
                    break;
                case 32:
                case 33:
                case 49:
                    enable = !TextUtils.isEmpty(this.notiInfo.resSource);
                    btName = ResourceStrings.pathNames[2];
                    drawRes = R.drawable.noti_check;
                    break;
                case 50:
                    drawRes = R.drawable.noti_download;
                    btName = ResourceStrings.pathNames[11];
                    break;
            }

            this.confirmButton.setText(btName);
            this.confirmButton.setOnClickListener(this);
            this.confirmButton.setEnabled(enable);
            Resources res = this.getContext().getResources();
            Drawable drawable = res.getDrawable(drawRes);
            // An alpha of 51 out of 255 is 20% opacity, dimming the icon to match the grey text of
            // a disabled button.
            if(!enable) {
                drawable.setAlpha(51);
                this.confirmButton.setTextColor(-4144960);
            } else {
                drawable.setAlpha(255);
                this.confirmButton.setTextColor(-12369085);
            }

            this.confirmButton.setCompoundDrawablesWithIntrinsicBounds(drawable, (Drawable)null, (Drawable)null, (Drawable)null);
            // Showing a type 48 message also opens a LogUploadHandler connection carrying the
            // message version.
            if(this.notiInfo.type == 48) {
                LogUploadHandler lp = new LogUploadHandler((byte)4, String.valueOf(((NotiMessage)this.notiInfo).version));
                lp.connect();
            }
        }

    }

    /**
     * Both pause and resume forward to BaseWebView's own hooks and do nothing once destroy has
     * nulled webView.
     */
    public void pause() {
        if(this.webView != null) {
            this.webView.doPause();
        }

    }

    public void resume() {
        if(this.webView != null) {
            this.webView.doResume();
        }

    }

    /**
     * Leaves the view reusable: it cancels a running load, clears the cache and loads about:blank
     * so the old page does not linger, then marks the message read.
     */
    public void stop() {
        if(this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }

        if(this.webView != null) {
            if(this.loading) {
                this.webView.stopLoading();
            }

            this.webView.clearCache(false);
            this.webView.loadUrl("about:blank");
        }

        if(this.notiInfo != null) {
            this.notiInfo.markRead();
        }

    }

    /**
     * After this, webView is null, so pause, resume and stop skip it; showing a notification again
     * needs a new instance.
     */
    public void destroy() {
        if(this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }

        // The layout is detached before doDestory runs on the WebView.
        this.removeAllViews();
        if(this.webView != null) {
            this.webView.doDestory();
            this.webView = null;
        }

        if(this.notiInfo != null) {
            this.notiInfo.markRead();
        }

    }

    public NotiMessage getInfo() {
        return this.notiInfo;
    }

    @Override
    public void onClick(View v) {
        String dir;
        switch(v.getId()) {
            case R.id.noti_detail_refresh:
                if(this.checkNetwork()) {
                    this.noNetView.setVisibility(View.GONE);
                    this.webView.setVisibility(View.VISIBLE);
                    dir = this.notiInfo.url;
                    File e = new File(this.notiInfo.url);
                    if(e.exists()) {
                        dir = "file://" + this.notiInfo.url;
                    }

                    this.webView.loadUrl(dir);
                }
                break;
            // The positive button goes to NotiDeleteClickListener, which removes the cached entry
            // and returns to the list; cancel only closes the dialog.
            case R.id.noti_detail_delete:
                Context context = this.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.app_name);
                builder.setMessage(ResourceStrings.pathNames[9]);
                builder.setNegativeButton(R.string.bt_cancel, (DialogInterface.OnClickListener)null);
                builder.setPositiveButton(R.string.bt_confirm, new NotiDeleteClickListener(this));
                this.alertDialog = builder.create();
                this.alertDialog.show();
                break;
            case R.id.noti_detail_confirm:
                this.handleNotiAction(this.notiInfo);
                break;
        }

    }

    /**
     * Resets to 0 only when the bar becomes visible, so a second onPageStarted while it is showing
     * keeps the current progress.
     */
    final void showProgress() {
        if(this.progressBar != null && this.progressBar.getVisibility() != View.VISIBLE) {
            this.progressBar.setProgress(0);
            this.progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Progress that arrives while the bar is hidden, before onPageStarted or after finish or
     * error, is dropped.
     */
    final void setProgress(int progress) {
        if(this.progressBar != null && this.progressBar.getVisibility() == View.VISIBLE) {
            this.progressBar.setProgress(progress);
        }

    }

    final void dismissProgress() {
        if(this.progressBar != null && this.progressBar.getVisibility() == View.VISIBLE) {
            this.progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Records a confirm click, then picks an Intent builder by type. A builder returns null when a
     * check fails, and a null intent starts nothing. Types 32, 33 and 49 open the link directly
     * instead. Type 16 with a patch file launches on its own inside buildAutoUpdateIntent.
     */
    private void handleNotiAction(NotiMessage noti) {
        if(noti != null) {
            Intent intent = null;
            HistoryCounter.getInstance().incrementById(50029, noti.notiId);
            switch(noti.type) {
                case 9:
                case 17:
                    // Types 9 and 17 must first pass checkConditions, which may show a warning
                    // dialog and block the download.
                    if(this.checkConditions(noti)) {
                        intent = this.buildDlinkIntent(noti.resSource);
                    }
                    break;
                case 11:
                    // Type 11 passes the message version to createUpdateIntent as the update type.
                    intent = this.buildIntentByType(noti.version);
                    break;
                case 12:
                    intent = this.buildUpdateIntent();
                    break;
                case 16:
                    intent = this.buildAutoUpdateIntent();
                    break;
                case 18:
                case 19:
                    intent = this.buildDownloadIntent(noti.resSource, noti.token, noti.type);
                    break;
                case 32:
                case 33:
                case 49:
                    this.openLink(noti.resSource);
                    break;
                case 48:
                    intent = this.buildWebIntent(noti.resSource, noti.key);
                    break;
                case 50:
                    // Types 50, 51 and 52 must arrive as PluginNotification, EmojiNotification and
                    // SkinNotification respectively; any other class throws ClassCastException on
                    // these casts.
                    intent = this.buildBiIntent(((PluginNotification)noti).getPluginId(), ((PluginNotification)noti).getPluginVersion());
                    break;
                case 51:
                    intent = this.buildTaskIntent(noti.resSource, ((EmojiNotification)noti).getEmojiId());
                    break;
                case 52:
                    int type = ((SkinNotification)noti).getSkinType();
                    // Skin type 1 maps to 19 and anything else to 18; buildDownloadIntent then
                    // puts type byte 5 for 19 and 4 for 18.
                    type = type == 1?19:18;
                    intent = this.buildDownloadIntent(noti.resSource, noti.token, type);
                    break;
            }

            if(intent != null) {
                // Every intent started from here carries this fixed "key" extra.
                int notiCenterKey = 48424;
                intent.putExtra("key", notiCenterKey);
                Context context = this.getContext();
                context.startActivity(intent);
            }
        }

    }

    /**
     * Returns true to proceed, or false after showing a non-cancelable warning. Type 9 strips
     * every "w" from name and parses the rest, so "w1024" gives 1024; a positive id that is not in
     * the cell list from getInnerVer is refused. Type 17 is refused when its CellNotification
     * cellId is already in that list. A null message gives false, and any other type gives true.
     */
    private boolean checkConditions(NotiMessage noti) {
        boolean result = false;
        if(noti != null) {
            AlertDialog.Builder builder;
            Context context;
            switch(noti.type) {
                case 9:
                    int error = -1;

                    try {
                        // An unparsable name falls back to -1, which skips the lookup and lets the
                        // download proceed.
                        error = Integer.valueOf(noti.name.replace("w", ""));
                    } catch (NumberFormatException nfe) {
                        error = -1;
                    }

                    if(error > 0 && getInnerVer(error) < 0) {
                        context = this.getContext();
                        builder = new AlertDialog.Builder(context);
                        builder.setTitle(ResourceStrings.pathNames[14]);
                        builder.setMessage(ResourceStrings.pathNames[16]);
                        builder.setNeutralButton(R.string.bt_confirm, (DialogInterface.OnClickListener)null);
                        builder.setCancelable(false);
                        this.alertDialog = builder.create();
                        this.alertDialog.show();
                        return result;
                    }
                    break;
                case 17:
                    if(noti instanceof CellNotification && getInnerVer(((CellNotification)noti).cellId) >= 0) {
                        context = this.getContext();
                        builder = new AlertDialog.Builder(context);
                        builder.setTitle(ResourceStrings.pathNames[14]);
                        builder.setMessage(ResourceStrings.pathNames[15]);
                        builder.setNeutralButton(R.string.bt_confirm, (DialogInterface.OnClickListener)null);
                        builder.setCancelable(false);
                        this.alertDialog = builder.create();
                        this.alertDialog.show();
                        return result;
                    }
            }

            result = true;
        }

        return result;
    }

    /**
     * Sizes an array from PlCellCount and has PlCellGetinfo fill it while holding the inputCore
     * lock. It then scans the count that call returns for a matching server_guid and returns that
     * entry's inner_ver, or -1 when none matches.
     */
    private static int getInnerVer(int cellId) {
        int verType = -1;
        int count = GlobalState.inputCore.PlCellCount();
        CellInfo[] cellInfo = new CellInfo[count];

        for(int i = 0; i < count; ++i) {
            cellInfo[i] = new CellInfo();
        }

        synchronized(GlobalState.inputCore) {
            count = GlobalState.inputCore.PlCellGetinfo(cellInfo);
        }

        for(int index = 0; index < count; ++index) {
            if(cellInfo[index].server_guid == cellId) {
                verType = cellInfo[index].inner_ver;
                break;
            }
        }

        return verType;
    }

    private Intent buildUpdateIntent() {
        Intent intent = null;
        if(this.checkNetwork()) {
            intent = new Intent(this.getContext(), ImeUpdateActivity.class);
            intent.putExtra("type", (byte)3);
        }

        return intent;
    }

    /**
     * Needs both network and storage. An empty url opens ImeAppMainActivity with launcher set to
     * false instead of a download. Otherwise ImeUpdateActivity gets type 4 for notiType 18 and 5
     * for any other value, with emojiId as the name extra, url as dlink, and exhibit set.
     */
    final Intent buildDownloadIntent(String url, String emojiId, int notiType) {
        Intent intent = null;
        if(this.checkNetwork() && this.checkSdcard()) {
            Context context = null;
            intent = new Intent();
            if(TextUtils.isEmpty(url)) {
                context = this.getContext();
                intent = new Intent(context, ImeAppMainActivity.class);
                intent.putExtra("launcher", false);
            } else {
                context = this.getContext();
                intent.setClass(context, ImeUpdateActivity.class);
                if(notiType == 18) {
                    intent.putExtra("type", (byte)4);
                } else {
                    intent.putExtra("type", (byte)5);
                }

                intent.putExtra("name", emojiId);
                intent.putExtra("dlink", url);
                intent.putExtra("exhibit", true);
            }
        }

        return intent;
    }

    /**
     * Sends type 27 with the task key twice: as the int task_key extra and as the string name
     * extra, so key 7 gives name "7".
     */
    private Intent buildTaskIntent(String url, int taskKey) {
        Intent intent = null;
        if(this.checkNetwork() && this.checkSdcard()) {
            intent = new Intent();
            Context context = this.getContext();
            intent.setClass(context, ImeUpdateActivity.class);
            intent.putExtra("type", (byte)27);
            intent.putExtra("name", String.valueOf(taskKey));
            intent.putExtra("dlink", url);
            intent.putExtra("task_key", taskKey);
        }

        return intent;
    }

    /**
     * The first argument, which handleNotiAction fills with the plugin id, goes into the name
     * extra alongside bi_ver.
     */
    private Intent buildBiIntent(String url, int biVer) {
        Intent intent = null;
        if(this.checkNetwork() && this.checkSdcard()) {
            intent = new Intent();
            Context context = this.getContext();
            intent.setClass(context, ImeUpdateActivity.class);
            intent.putExtra("type", (byte)28);
            intent.putExtra("name", url);
            intent.putExtra("bi_ver", biVer);
        }

        return intent;
    }

    /**
     * With a patch file present, the patch path under sysFilePath goes straight to IntentRouter
     * and null is returned, so callers start nothing more. Without one, ImeUpdateActivity gets
     * type 7 with auto set.
     */
    final Intent buildAutoUpdateIntent() {
        Intent intent = null;
        if(this.checkNetwork()) {
            if(UpdateNotiHelper.hasPatchFile()) {
                String e = GlobalState.sysFilePath + ResourceStrings.dirNames[13];
                Context context = this.getContext();
                IntentRouter.launchByType(context, (byte)8, e);
            } else if(this.checkNetwork()) {
                intent = new Intent();
                Context context = this.getContext();
                intent.putExtra("type", (byte)7);
                intent.putExtra("auto", true);
                intent.setClass(context, ImeUpdateActivity.class);
            }
        }

        return intent;
    }

    final Intent buildDlinkIntent(String url) {
        Intent intent = null;
        if(this.checkNetwork() && this.checkSdcard() && !TextUtils.isEmpty(url)) {
            intent = new Intent();
            intent.putExtra("type", (byte)6);
            intent.putExtra("dlink", url);
            Context context = this.getContext();
            intent.setClass(context, ImeUpdateActivity.class);
        }

        return intent;
    }

    /**
     * Tries IntentRouter.launchByType with type 30 first; if that returns false, the url opens in
     * IntentRouter's web browser titled with the app title.
     */
    private void openLink(String url) {
        if(!TextUtils.isEmpty(url)) {
            Context context = this.getContext();
            if(!IntentRouter.launchByType(context, (byte)30, url)) {
                IntentRouter.openWebBrowse(context, url, GlobalState.appTitle, 4, 0);
            }
        }

    }

    /**
     * NotiDetailWebClient also uses this for link taps on type 48 pages; it returns null when
     * offline or when the url is empty.
     */
    final Intent buildWebIntent(String url, int key) {
        return this.checkNetwork() && !TextUtils.isEmpty(url)?IntentRouter.createDownloadIntent(this.getContext(), url, key):null;
    }

    private Intent buildIntentByType(int updateType) {
        return !this.checkNetwork()?null:IntentRouter.createUpdateIntent(this.getContext(), 3, updateType, false);
    }

    /**
     * The result is read from GlobalState.netStat after the NetworkUtil.isOnline call; a value of
     * zero or below shows a toast and returns false, so callers need not tell the user themselves.
     */
    private final boolean checkNetwork() {
        boolean valid = true;
        Context context = this.getContext();
        NetworkUtil.isOnline(context);
        if(GlobalState.netStat <= 0) {
            Toast.makeText(this.getContext(), R.string.str_network_unavailable, Toast.LENGTH_SHORT).show();
            valid = false;
        }

        return valid;
    }

    /**
     * Same pattern as checkNetwork, reading GlobalState.hasSDcard after the
     * NetworkUtil.checkSdcard call.
     */
    private final boolean checkSdcard() {
        boolean valid = true;
        Context context = this.getContext();
        NetworkUtil.checkSdcard(context);
        if(!GlobalState.hasSDcard) {
            Toast.makeText(this.getContext(), R.string.sdcard_removed, Toast.LENGTH_SHORT).show();
            valid = false;
        }

        return valid;
    }
}
