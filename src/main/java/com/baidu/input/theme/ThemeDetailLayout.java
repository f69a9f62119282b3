/*
 * Base layout for theme and skin detail pages that fetches a theme's detail JSON, shows it in a
 * popup, downloads the theme file, loads it and runs an install task. Network, install and share
 * callbacks may arrive off the UI thread, so they post coded messages to ThemeMessageHandler,
 * which calls back into onDownloadResult, handleInstallResult, showDetail or dismissProgress.
 * pendingTheme allows one download at a time and installTheme one install at a time. The static
 * busy flag, shared by every instance, blocks new popups while an install runs. Subclasses supply
 * init, onInstallFailed and shouldRefreshOnInstall.
 */
package com.baidu.input.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.AdCache;
import com.baidu.AdInfo;
import com.baidu.HistoryCounter;
import com.baidu.JsonHelper;
import com.baidu.KeyboardSettings;
import com.baidu.ShareListener;
import com.baidu.Statistics;
import com.baidu.UsageCache;
import com.baidu.TaskCallback;
import com.baidu.ThemeCacheManager;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeAbsActivity;
import com.baidu.input_letv.ImeSkinTryActivity;
import com.baidu.input_letv.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThemeDetailLayout extends RelativeLayout implements
    DialogInterface.OnDismissListener, INetListener, EmojiController, ShareListener,
    TaskCallback {
  public Context mContext;
  public int detailMode;

  /**
   * Created with the constructing thread's looper, so posted steps run on the thread that built
   * this view.
   */
  public Handler handler = new ThemeMessageHandler(this);
  public String contentUrl;

  public SkinDetailPopupView detailPopup;

  protected ThemeManager themeManager;
  protected boolean attached;

  /**
   * Used by requestApply and cancelled when the share progress dialog is dismissed or in clean.
   */
  private ThemeApplier skinInstaller;

  /**
   * Theme whose file is being downloaded; while it is non-null, requestDownload refuses another
   * download and only closes the popup.
   */
  private ThemeInfo pendingTheme = null;

  public com.baidu.input.layout.widget.LoadingAdView netErrorView;

  /**
   * Running download; cancel stops it, and it is cleared when the download result or a dropped
   * request arrives.
   */
  private AbsLinkHandler downloadRequest = null;
  private com.baidu.ThemeApplier installTask = null;
  /**
   * Theme being installed; while it is non-null, requestInstall ignores further calls. It is
   * cleared in handleInstallResult or when no SD card is found.
   */
  private ThemeInfo installTheme = null;

  /**
   * Static, so shared across instances: set by startInstall, cleared by onComplete or clean, and
   * checked by canShowPopup.
   */
  public static boolean busy = false;

  public String labelOne;

  public String labelTwo;

  private ProgressDialog progressDialog;

  private boolean resumed = false;
  /**
   * Set when a download result arrives through toUI; only clean resets it.
   */
  public boolean downloadDone = false;

  protected abstract void init();
  public abstract void onInstallFailed();
  protected abstract boolean shouldRefreshOnInstall();

  public void setContentUrl(String contentUrl) {
    this.contentUrl = contentUrl;
  }

  public com.baidu.input.layout.widget.LoadingAdView getNetErrorView() {
    return netErrorView;
  }

  protected void applyTheme(ThemeInfo theme) {
    if (theme != null) {
      boolean isSkinChange = false;
      // Status 4 marks an update of an already installed theme
      boolean isUpdate = theme.status == 4;
      if (theme.token != null) {
        String curTheme = ThemeCacheManager.getCurrentThemeName();
        // True when the theme being applied is the one currently in use.
        isSkinChange = (theme.token.equals(curTheme));
      }
      // A file check of 0 drops the theme from the manager and closes the popup with a failure
      // toast.
      if (ThemeInfo.checkFile(theme.path) == 0) {
        themeManager.removeTheme(theme, true);
        dismissDetail();
        Toast.makeText(getContext(), ResourceStrings.infoNames[40],
            Toast.LENGTH_SHORT).show();
      } else {
        theme.load(theme.path, true);
        // After loading, only status 3 or 4 is accepted; any other status gets the same removal
        // and toast as a bad file.
        if (theme.status != 3 && theme.status != 4) {
          themeManager.removeTheme(theme, true);
          dismissDetail();
          Toast.makeText(getContext(), ResourceStrings.infoNames[40],
              Toast.LENGTH_SHORT).show();
        } else {
          if (isUpdate) {
            Toast.makeText(mContext, R.string.skin_update_finish,
                Toast.LENGTH_SHORT).show();
            if (isSkinChange) {
              // An updated theme that is in use is installed again right away.
              requestInstall(theme);
              dismissDetail();
            }
            // The update is marked finished as status 3, on this object and on the manager's entry
            // found by token plus extension: extNames[1] for type 4, extNames[11] otherwise.
            theme.status = 3;
            ThemeInfo oldTheme = themeManager
                .getThemeByName(theme.token
                    + (theme.type == 4 ? ResourceStrings.extNames[1]
                        : ResourceStrings.extNames[11]));
            if (oldTheme != null) {
              oldTheme.status = 3;
            }
            if (detailPopup != null && detailPopup.isShowing()) {
              detailPopup.updateFinishText();
            }
            if (shouldRefreshOnInstall()) {
              // If the theme was already queued above, requestInstall ignores this second call
              // because installTheme is still set.
              requestInstall(theme);
              dismissDetail();
            }
          } else {
            themeManager.addTheme(theme);
            requestInstall(theme);
            // Notifications are loaded before matching ones for this token are cancelled: ids 18
            // and 52 for type 4, 19 and 52 for type 2.
            com.baidu.input.noti.NotificationCache.getInstance().ensureLoaded();
            if (theme.type == 4) {
              com.baidu.input.noti.NotificationCache.getInstance().cancelMatching(18, 0,
                  theme.token);
              com.baidu.input.noti.NotificationCache.getInstance().cancelMatching(52, 0,
                  theme.token);
            } else if (theme.type == 2) {
              com.baidu.input.noti.NotificationCache.getInstance().cancelMatching(19, 0,
                  theme.token);
              com.baidu.input.noti.NotificationCache.getInstance().cancelMatching(52, 0,
                  theme.token);
            }
            dismissDetail();
          }
        }
      }
    } else {
      dismissDetail();
    }
  }

  public void onCreate(Bundle savedInstanceState) {
    // Reissues the detail request that was open when state was saved; a missing token falls back
    // to the id inside requestDetail.
    if (savedInstanceState != null) {
      int skinType = savedInstanceState.getInt("skin_type");
      int skinId = savedInstanceState.getInt("skin_id");
      String skinToken = savedInstanceState.getString("skin_token");
      requestDetail(skinType, skinId, skinToken);
    }
  }

  public void onResume() {
    resumed = true;
    if (detailPopup != null) {
      if (detailPopup.isShowing()) {
        detailPopup.reset();
      }
    }
  }

  /**
   * Stops any running download and forgets pendingTheme; isActivityReady then reports false until
   * a resume.
   */
  public void markPaused() {
    resumed = false;
    cancel(false);
  }

  public void markResumed() {
    resumed = true;
  }

  protected void onInstalled(ThemeInfo theme) {
    // Default reaction to a successful install; the try activity opens only if isActivityReady
    // allows it.
    dismissProgress();
    openTryActivity();
  }

  public void release() {
    dismissProgress();
  }

  public boolean showDetail(ThemeInfo info) {
    // Returns false when canShowPopup refuses or info is null; each shown token adds to history
    // counter 50012.
    boolean ret = true;
    if (canShowPopup() && info != null) {
      detailPopup = new SkinDetailPopupView(mContext);
      detailPopup.show(info, this, new ThemePopupWindow(this, detailPopup),
          detailMode);
      if (info != null && info.token != null) {
        HistoryCounter.getInstance().increment(50012, info.token);
      }
    } else {
      ret = false;
    }
    return ret;
  }

  public boolean dismissDetail() {
    // Returns true only when a showing popup was actually dismissed; onKeyDown relies on this to
    // decide whether Back is consumed. The reference is cleared in both cases.
    boolean ret = true;
    if (detailPopup != null && detailPopup.isShowing()) {
      detailPopup.dismiss();
      detailPopup = null;
    } else {
      detailPopup = null;
      ret = false;
    }
    return ret;
  }

  public ThemeDetailLayout(Context parentContext, int mode) {
    this(parentContext, mode, null);
  }

  public ThemeDetailLayout(Context parentContext, int mode, String detailUrl) {
    super(parentContext);
    mContext = parentContext;
    detailMode = mode;
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity) mContext).getWindowManager().getDefaultDisplay()
        .getMetrics(metrics);
    contentUrl = detailUrl;
    skinInstaller = new ThemeApplier();
    themeManager = ThemeManager.getInstance();
    // Runs from this constructor, so the subclass's own field initializers and constructor body
    // have not run yet.
    init();
  }

  public void ensureNetErrorView() {
    // Created once, centered and added as a child; later calls reuse it.
    if (netErrorView == null) {
      netErrorView = new com.baidu.input.layout.widget.LoadingAdView(mContext, (byte) 0);
      RelativeLayout.LayoutParams tmp = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      tmp.addRule(RelativeLayout.CENTER_IN_PARENT);
      netErrorView.setLayoutParams(tmp);
      this.addView(netErrorView, tmp);
    }
  }

  public int getThumbSize() {
    // Picks the thumbnail size used in the image keys of parseTheme: a sysScale of 2 or more gives
    // 300, 1 or less gives 100, and anything between gives 150, so keys read "imgt_150" and
    // "imgshd_150".
    return (GlobalState.sysScale >= 2) ? 300
        : (GlobalState.sysScale <= 1) ? 100 : 150;
  }

  private void openTryActivity() {
    if (isActivityReady(mContext)) {
      Intent intent = new Intent();
      intent.setClass(mContext, ImeSkinTryActivity.class);
      mContext.startActivity(intent);
    }
  }

  protected final boolean isActivityReady(Context context) {
    // Requires a resumed layout and a showing ImeAbsActivity context; a null context also fails
    // the instanceof test.
    boolean flag = resumed && context != null
        && context instanceof ImeAbsActivity;
    flag = flag && ((ImeAbsActivity) context).isShowing();
    return flag;
  }

  /** Lays the page out again after its columns or cell sizes changed. */
  protected void applyLayout() {
    requestLayout();
    invalidate();
  }

  protected int getColumnNum() {
    // Two columns in portrait, three in landscape.
    return 2 + (GlobalState.isPortrait ? 0 : 1);
  }

  protected boolean canShowPopup() {
    // Refused while an install is busy, while a popup is showing, or while the try activity
    // exists; otherwise only an attached view may show a popup.
    if (busy || (detailPopup != null && detailPopup.isShowing())
        || ImeSkinTryActivity.getInstance() != null) {
      return false;
    }
    return attached;
  }

  // OnDismissListener of progressDialog
  @Override
  public void onDismiss(DialogInterface d) {
    // Registered as a dismiss listener only by onShareStart in this class; dismissing that dialog
    // cancels any apply in progress.
    if (skinInstaller != null) {
      skinInstaller.cancelApply();
    }
  }

  @Override
  public void toUI(int code, String[] info) {
    if (93 == code) {
      if (info != null && info.length != 0) {
        parseThemeJson(info[0]);
      }
    } else {
      if (info != null) {
        if (code == 40 && info.length == 1) {
          handler.obtainMessage(4, Integer.valueOf(info[0]).intValue(), 0)
              .sendToTarget();
        } else if (code == 10 && info.length == 2) {
          downloadRequest = null;
          downloadDone = true;
          handler.obtainMessage(1, 0, 0, info).sendToTarget();
        }
      } else { // Request dropped, tell user to try later
        handler.obtainMessage(5).sendToTarget();
        pendingTheme = null;
        downloadRequest = null;
      }
    }
  }

  @Override
  public void onComplete(int express, int result) {
    // Only express 101 carries an install result; it is forwarded as message 2 with the result in
    // arg1 and the task's own result in arg2. busy is cleared for every completion.
    if (express == 101) {
      if (installTask != null) {
        handler.obtainMessage(2, result, installTask.getResult()).sendToTarget();
      }
      installTask = null;
    }
    busy = false;
  }

  private void requestDetail(int skinType, int resId, String skinToken) {
    // Builds uriFormats[37] + "t" for type 1 or "s" otherwise, then the token and "/detail". For
    // type 1, an empty token and id 25 this gives prefix + "t25/detail". The reply returns through
    // toUI with code 93.
    if (TextUtils.isEmpty(skinToken)) {
      skinToken = String.valueOf(resId);
    }
    StringBuilder builder = new StringBuilder(ResourceStrings.uriFormats[37]);
    switch (skinType) {
    case 1:
      builder.append("t");
      break;

    default:
      builder.append("s");
      break;
    }
    builder.append(skinToken);
    builder.append("/detail");
    new TextResponseHandler(this, (byte) 93, builder.toString())
        .connect();
  }

  @Override
  public void requestDownload(ThemeInfo theme) {
    if (pendingTheme == null && theme != null) {
      pendingTheme = theme;
      startDownload();
    } else {
      dismissDetail();
    }
  }

  @Override
  public void cancel(boolean value) {
    if (downloadRequest != null) {
      downloadRequest.cancelRunnable(true);
    }
    downloadRequest = null;
    pendingTheme = null;
  }

  // Start install next
  @Override
  public final void requestInstall(ThemeInfo theme) {
    // Only one install runs at a time; a call made while installTheme is set is dropped rather
    // than queued.
    if (installTheme == null && theme != null) {
      installTheme = theme;
      startInstall();
    }
  }

  @Override
  public void requestApply(ThemeInfo theme, byte type) {
    skinInstaller.applyTheme(mContext, this, theme, type);
  }

  private void startDownload() {
    // checkSdcard and isOnline refresh GlobalState.hasSDcard and GlobalState.netStat, which are
    // tested right after each call. Each failure clears pendingTheme so a later request is
    // accepted.
    NetworkUtil.checkSdcard(getContext());

    if (!GlobalState.hasSDcard) {
      Toast.makeText(getContext(), R.string.sdcard_removed, Toast.LENGTH_SHORT)
          .show();
      dismissDetail();
      pendingTheme = null;
      return;
    }

    NetworkUtil.isOnline(getContext());
    if (GlobalState.netStat <= 0) {
      Toast.makeText(getContext(), ResourceStrings.infoNames[40],
          Toast.LENGTH_SHORT).show();
      dismissDetail();
      pendingTheme = null;
      return;
    }

    // Downloads pendingTheme.url to pendingTheme.path with determinate progress; progress and the
    // result come back through toUI codes 40 and 10.
    downloadRequest = new DownloadResReq(this, (byte) 10,
        pendingTheme.url, pendingTheme.path, false, true);
    downloadRequest.showDeterminate(true);
    downloadRequest.connect();
  }

  private final void startInstall() {
    NetworkUtil.checkSdcard(getContext());
    if (!GlobalState.hasSDcard) {
      Toast.makeText(getContext(), R.string.sdcard_removed, Toast.LENGTH_SHORT)
          .show();
      installTheme = null;
      return;
    }
    if (GlobalState.settings != null && installTheme != null) {
      // Types 3 and 4 count under 394 and statistic 136; every other type counts under 392 and
      // statistic 138.
      if (installTheme.type != 3 && installTheme.type != 4) {
        GlobalState.settings.addCount((short) 392);
        Statistics.getInstance().record(138);
      } else {
        GlobalState.settings.addCount((short) 394);
        Statistics.getInstance().record(136);
      }
    }
    if (!((Activity) mContext).isFinishing()) {
      showProgress((byte) 49, false, null);
    }
    // busy stays true until onComplete or clean resets it, which keeps canShowPopup refusing in
    // the meantime.
    installTask = new com.baidu.ThemeApplier(this, installTheme,
        getContext());
    installTask.start();
    busy = true;
  }

  public final void showProgress(final byte message, boolean cancelable,
      DialogInterface.OnDismissListener listener) {
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        return;
      }
      if (mContext == null || !(mContext instanceof ImeAbsActivity)) {
        return;
      }
      ImeAbsActivity activity = (ImeAbsActivity) mContext;
      if (activity == null || !activity.isShowing()) {
        progressDialog = null;
        return;
      }
      Window win = activity.getWindow();
      if (win == null || !win.isActive()) {
        progressDialog = null;
        return;
      }

      progressDialog = new ProgressDialog(this.mContext);
      progressDialog.setTitle(ResourceStrings.infoNames[42]);
      progressDialog.setMessage(ResourceStrings.getInfoText(message));
      progressDialog.setCancelable(cancelable);
      progressDialog.setOnDismissListener(listener);
      progressDialog.show();
    } catch (Exception ignored) {
    }
  }

  public void dismissProgress() {
    try {
      // The field is cleared only when a showing dialog was dismissed.
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    } catch (Exception ignored) {
    }
  }

  final void onDownloadResult(String[] info) {
    // Only a first entry of "true" counts as success. pendingTheme is cleared afterwards in every
    // case, after applyTheme has used it.
    if (info != null && info.length != 0 && info[0].equals("true")) {
      if (pendingTheme != null) {
        applyTheme(pendingTheme);
      }
    } else {
      Toast.makeText(getContext(), ResourceStrings.infoNames[40],
          Toast.LENGTH_SHORT).show();
    }
    pendingTheme = null;
  }

  void handleInstallResult(Message msg) {
    // arg1 is the completion result from onComplete and arg2 the install task's own result.
    if (installTheme != null) {
      if (installTheme.type == 4
          || installTheme.type == 3) {
        PrefsManager sp = PrefsManager.getInstance();
        // Types 3 and 4 reload both labels from preferences, falling back to the default label
        // text.
        labelOne = sp.getString(
            PreferenceKeys.getInstance().getString(143),
            getContext().getString(R.string.label_def));
        labelTwo = sp.getString(
            PreferenceKeys.getInstance().getString(145),
            getContext().getString(R.string.label_def));
        if (msg.arg1 == 1) {
          GlobalState.settings.setData(26, 1);
          GlobalState.settings.setData(27,
              com.baidu.input.ime.editor.GearAdjustmentView.defaultFontLevel);
        }
        KeyboardSettings.load(getContext());
        if (KeyboardSettings.skinTokenEnabled) {
          // Stores the file contents, the current time and the board height joined by "|"; with no
          // file the text starts with "|".
          StringBuilder appToken = new StringBuilder();
          byte[] info = PubFileUtil.open(
              GlobalState.sysFilePath + "skin.token",
              false);
          if (info != null) {
            appToken.append(new String(info));
          } else {
            appToken.append("");
          }
          appToken.append("|").append(System.currentTimeMillis());
          appToken.append("|").append(GlobalState.boardH);
          GlobalState.storeStringData((byte) 24, (byte) 16, appToken.toString());
        }
      }
      // A result of 0 is a failure for every type except 1: the theme is removed, the subclass is
      // told and the popup closes.
      if (msg.arg1 == 0 && installTheme.type != 1) {
        dismissProgress();
        Toast.makeText(mContext, mContext.getString(R.string.skin_install_failed), Toast.LENGTH_SHORT).show();
        themeManager.removeTheme(installTheme, true);
        onInstallFailed();
        dismissDetail();
        installTheme = null;
        return;
      }
      // Item type 1 entries carry ad fields, so their use is recorded.
      if (installTheme.itemType == 1) {
        UsageCache.getInstance().recordUsage(
            5,
            installTheme.adZone, installTheme.adPos,
            installTheme.adId, installTheme.token);
      }
      onInstalled(installTheme);
    }
    installTheme = null;
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Back is consumed only when it closed a showing popup; other keys, or Back with no popup, go
    // to the superclass.
    if (keyCode != KeyEvent.KEYCODE_BACK || !dismissDetail()) {
      return super.onKeyDown(keyCode, event);
    }
    return true;
  }

  protected void clean() {
    // Resets every piece of per-page state. Clearing the static busy flag also affects every other
    // instance. skinInstaller stays null afterwards, so requestApply must not follow clean.
    cancel(false);
    if (skinInstaller != null) {
      skinInstaller.cancelApply();
      skinInstaller = null;
    }
    dismissProgress();
    pendingTheme = null;
    downloadRequest = null;
    detailPopup = null;
    installTask = null;
    installTheme = null;
    labelOne = null;
    labelTwo = null;
    busy = false;
    downloadDone = false;
    contentUrl = null;
    netErrorView = null;
  }

  @Override
  public void onShareStart() {
    if (!((Activity) mContext).isFinishing()) {
      // A cancelable progress dialog with this layout as listener, so backing out of it reaches
      // onDismiss.
      showProgress((byte) 72, true, this);
    }
  }

  @Override
  public void onShareComplete(String[] info) {
    // Posted as message 3; the handler closes the progress dialog and reports the share result.
    handler.obtainMessage(3, 0, 0, info).sendToTarget();
  }

  private boolean parseThemeJson(String info) {
    // Posts message 6 with the parsed theme, or with null when "data" is absent or parseTheme
    // rejects it; the handler ignores null. Malformed JSON posts nothing and returns false.
    boolean ret = true;
    String domain;
    String shortPath;
    try {
      JSONObject obj = new JSONObject(info);
      domain = obj.optString("domain");
      shortPath = obj.optString("imgpre");
      obj = obj.optJSONObject("data");
      ThemeInfo theme = (obj == null) ? null : parseTheme(obj, domain, shortPath, 0);
      handler.obtainMessage(6, theme).sendToTarget();
    } catch (JSONException e) {
      ret = false;
    }
    return ret;
  }

  private ThemeInfo parseTheme(JSONObject themeJson, String domain,
      String shortPath, int itemType) {
    String themeDir = ResourceStrings.dirNames[8]
        + ResourceStrings.dirNames[25];
    String skinDir = ResourceStrings.dirNames[8]
        + ResourceStrings.dirNames[31];
    String skinExt = ResourceStrings.extNames[11];
    String themeExt = ResourceStrings.extNames[1];
    // An "is_skin" value of 0, or no such key, builds a type 2 item in the skin directory with the
    // skin extension; any other value builds a type 4 item in the theme directory.
    boolean isSkin = (themeJson.optInt("is_skin") == 0);
    String token = themeJson.optString("token");
    ThemeInfo theme;
    if (isSkin) {
      theme = new ThemeInfo((byte) 2);
      theme.path = skinDir + token + skinExt;
    } else {
      theme = new ThemeInfo((byte) 4);
      theme.path = themeDir + token + themeExt;
    }
    // Rejects a token whose resolved path leaves the target directory, such as one containing
    // "../".
    if (!isInsideDir(isSkin ? skinDir : themeDir, theme.path)) {
      return null;
    }

    // Local version, flags and status are read from the file at the computed path.
    theme.localVersion = ThemeInfo.readLocalVersion(theme.path);
    theme.localFlags = ThemeInfo.readLocalFlags(theme.path);
    theme.status = ThemeInfo.readStatus(theme.path);
    theme.itemType = itemType;
    theme.token = token;
    JsonHelper.getInstance();

    if (itemType == 1) {
      theme.adId = themeJson.optInt("ad_id");
      theme.adZone = themeJson.optInt("ad_zone");
      theme.adPos = themeJson.optInt("ad_pos");
    }
    theme.name = themeJson.optString("name");
    theme.author = themeJson.optString("author");
    theme.downloadCount = Integer.valueOf(themeJson.optString("down"));
    theme.des = themeJson.optString("desc");
    String sizeInfo = themeJson.optString("size");
    // Strips everything from the last 'K' onward and scales by 1000, so "123.4K" becomes 123.4 and
    // a size of 123400.
    int kIndex = sizeInfo.lastIndexOf('K');
    sizeInfo = sizeInfo.substring(0, kIndex);
    float fSize = Float.parseFloat(sizeInfo);
    theme.size = (int) (fSize * 1000);
    theme.url = themeJson.optString("url");
    theme.thumbUrl = domain + shortPath
        + themeJson.optString("imgt_" + getThumbSize());

    // Comma-separated names each get the same prefix, so "a.jpg,b.jpg" gives two URLs; an empty
    // value still yields one URL made of the prefix alone.
    String[] shdList = themeJson.optString("imgshd_" + getThumbSize()).split(",");
    theme.previewUrls = new ArrayList<String>();
    theme.versionCode = themeJson.optString("version_code");
    for (String shd : shdList) {
      theme.previewUrls.add(domain + shortPath + shd);
    }

    return theme;
  }

  private static boolean isInsideDir(String dir, String path) {
    try {
      String base = new File(dir).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      // Appending a separator keeps "/x/skin" from matching a path under "/x/skins". Any
      // IOException counts as outside.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  protected final ArrayList<ThemeInfo> parseThemeList(JSONArray themes,
      String domain, String shortPath, int adPosOffset) {
    ArrayList<ThemeInfo> list = null;
    int count = (themes == null) ? 0 : themes.length();
    if (count > 0) {
      int max = Math.min(12, count);
      int nature = 0;
      list = new ArrayList<ThemeInfo>(max);
      for (int i = 0; i < max; i++) {
        list.add(null);
      }

      for (int i = 0; i < count && nature < max;) {
        // Skips slots already taken by ads, so normal items flow around them.
        for (; nature < max && list.get(nature) != null; ++nature) {
        }
        // Stops reading once every slot is filled, even if items remain.
        if (nature >= max) {
          break;
        }
        JSONObject itemJson = themes.optJSONObject(i);
        if (itemJson != null) {
          int code = AdCache.getInstance().getItemTypeCode(itemJson);
          if (code == 2) {
            ThemeInfo theme = new ThemeInfo((byte) 2);
            theme.itemType = code;
            AdInfo adInfo = AdCache.getInstance()
                .createItem(itemJson);
            theme.adInfo = adInfo;
            if (adInfo != null) {
              theme.adId = theme.adInfo.getAdId();
              theme.adPos = theme.adInfo.getPosId();
              theme.adZone = theme.adInfo.getZone();
              int offset = adInfo.getPosId() - adPosOffset;
              // Ads whose slot falls outside 0 to max-1, or is already filled, are dropped.
              if (offset >= 0 && offset < max && list.get(offset) == null) {
                list.set(offset, theme);
              }
            }
          } else {
            // A null from parseTheme still uses up this slot, which the final pass removes.
            list.set(
                nature,
                parseTheme(itemJson, domain, shortPath, code));
            nature++;
          }
        }
        i++;
      }

      for (Iterator<ThemeInfo> iter = list.iterator(); iter.hasNext();) {
        if (iter.next() == null) {
          iter.remove();
        }
      }
      // A null return means no usable item rather than an empty list.
      list = list.size() > 0 ? list : null;
    }
    return list;
  }

  protected final int countNormal(ArrayList<ThemeInfo> list) {
    // Counts entries that are not ads; a null list gives 0.
    int count = 0;
    if (list != null) {
      for (ThemeInfo theme : list) {
        if (theme.itemType != 2) {
          ++count;
        }
      }
    }
    return count;
  }

  public boolean isAdReady() {
    // True only while the error view exists, is visible, is in state 0 and has not failed loading.
    return netErrorView != null
        && netErrorView.getState() == 0
        && netErrorView.getVisibility() == View.VISIBLE
        && !netErrorView.isLoadingFailed();
  }

  public AdInfo getLoadingAdInfo() {
    return isAdReady() ? netErrorView.getAdInfo() : null;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // canShowPopup refuses popups while this is false.
    attached = true;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
  }
}
