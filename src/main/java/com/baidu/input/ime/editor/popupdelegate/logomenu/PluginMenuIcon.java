/*
 * Represents a plugin as an entry in the logo menu. It carries the plugin's PluginInfo data plus
 * an icon, scale type and install flag. execute() first checks that the plugin's tag is
 * version-supported. An installed plugin with an entrance is started directly. Otherwise the code
 * checks the network and any pending user-experience consent, then shows a plugin detail popup
 * through openPluginPanel. That popup is built from a fresh PluginInfo copy, and the method works
 * mostly through GlobalState.
 */
package com.baidu.input.ime.editor.popupdelegate.logomenu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.baidu.CandidateBar;
import com.baidu.DeviceInfoCollector;
import com.baidu.HistoryCounter;
import com.baidu.UsageCache;
import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.ime.editor.popupdelegate.PluginPopupHandler;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.plugin.AbsPluginDetail;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.R;

public class PluginMenuIcon extends PluginInfo implements IMenuIcon
{
  private BitmapDrawable icon;
  private IconScaleType scaleType;
  /**
   * When true, the entry counts as not installed. isSelectable returns this, and execute takes the
   * install path.
   */
  private boolean notInstalled;
  private int sortOrder2;

  @Override
  public Object getIconData() {
    return getIconDrawable();
  }

  public void setNotInstalled(boolean notInstalled) {
    this.notInstalled = notInstalled;
  }

  /**
   * This constructor sets the icon and scale type but leaves notInstalled false and size 0.
   */
  public PluginMenuIcon(String packageName, String displayName, BitmapDrawable icon, String storeIconPath, String thumb1Path, String thumb2Path, IconScaleType scaleType, boolean hasEntrance, String description, String versionName, String tag) {
    super(packageName);
    this.displayName = displayName;
    this.icon = icon;
    this.storeIconPath = storeIconPath;
    this.thumb1Path = thumb1Path;
    this.thumb2Path = thumb2Path; this.scaleType = scaleType;
    this.hasEntrance = hasEntrance;
    this.description = description;
    this.versionName = versionName;
    this.tag = tag;
  }

  /**
   * This constructor sets no icon, so getIconBitmap returns null and getScaleType falls back to
   * SCALE_TYPE_RES.
   */
  public PluginMenuIcon(String packageName, String displayName, String menuIconPath, boolean notInstalled, int size, String description, String versionName)
  {
    super(packageName);
    this.displayName = displayName;
    this.menuIconPath = menuIconPath;
    this.notInstalled = notInstalled;
    this.size = size;
    this.description = description;
    this.versionName = versionName;
  }

  public PluginMenuIcon(String packageName) {
    super(packageName);
    this.sortOrder2 = 0;
  }

  public void setSortOrder2(int sortOrder2) {
    this.sortOrder2 = sortOrder2;
  }

  @Override
  public void execute() {
    // An unsupported version stops the click here, after checkPluginVersion has shown its toast or
    // its uninstall guide.
    if (!checkPluginVersion()) {
      return;
    }
    // Usage counters are recorded only for not-installed plugins with a package name. The extra
    // usage record is written only when statType is 1.
    if ((this.notInstalled) && (this.packageName != null)) {
      HistoryCounter.getInstance().increment(50025, this.packageName);
      if (this.statType == 1) {
        UsageCache.getInstance().recordUsage(2, this.statSecond, this.statThird, this.statFirst, this.packageName);
      }
    }
    // The inner repeat of hasEntrance is always true once reached. An installed plugin without an
    // entrance falls to the else branch and gets the detail popup like an uninstalled one.
    if ((!this.notInstalled) && (this.hasEntrance)) {
      if (this.hasEntrance) {
        PluginUtil.StartType startType = PluginUtil.StartType.START_FROM_LOGO;
        // The lifenote plugin starts with START_FROM_DEFAULT instead of START_FROM_LOGO while the
        // float window content is shown.
        if ((this.packageName.equals(PluginManager.lifenotePackageName)) && (FloatWindowManager.getInstance(GlobalState.imeService).isContentShown()))
          startType = PluginUtil.StartType.START_FROM_DEFAULT;
        PluginUtil.getInstance().startPlugin(this.packageName, startType);
        DeviceInfoCollector.addMessRecord(4, this.packageName);
      }
    }
    else {
      // Not installed yet: needs network, and possibly the user experience confirmation first
      NetworkUtil.isOnline(GlobalState.imeService);
      // The branch is chosen from GlobalState.netStat. A value of 0 only shows the network error
      // toast, and no panel opens.
      if (GlobalState.netStat == 0)
        Toast.makeText(GlobalState.imeService, R.string.plugin_net_error, Toast.LENGTH_SHORT).show();
      else if (GlobalState.needsExperienceConsent()) {
        // The consent screen is launched first. The registered PluginInstallCallback then opens
        // the panel once the screen reports a selection, and does nothing on dismissal.
        IntentRouter.launchByType(GlobalState.imeService, (byte)37, "30");
        ImeUserExperienceActivity.updateCallback = new PluginInstallCallback(this);
      } else
        openPluginPanel();
    }
  }

  /**
   * Package-private so that PluginInstallCallback can reach it after consent.
   */
  final void openPluginPanel()
  {
    CandidateBar.resetMoveState();
    // The keyboard input view is disabled and panelMode is set to 1 before the candidate view
    // refreshes. The refresh then reflects the panel state.
    GlobalState.imeService.inputView.setEnabled(false);
    GlobalState.panelMode = 1;
    GlobalState.imeService.candView.update();
    // A showing popup is dismissed before its handler is replaced, so the new handler is never
    // attached to a popup that is already open.
    if (GlobalState.editorPopup.isShowing()) {
      GlobalState.editorPopup.dismiss();
    }
    GlobalState.editorPopup.setPopupHandler(new PluginPopupHandler(GlobalState.editorPopup, buildPluginDetail()));
    GlobalState.editorPopup.show(GlobalState.imeService.inputView);
    DeviceInfoCollector.addMessRecord(5, this.packageName);
  }

  /**
   * Copies this entry's fields into a new PluginInfo, so the popup works on its own detail object
   * and not on the menu entry.
   */
  private PluginInfo buildPluginDetail() {
    PluginInfo detail = new PluginInfo(this.packageName);
    detail.setDisplayName(getDisplayName());
    detail.setStoreIconPath(getStoreIconPath());
    detail.setThumb1Path(getThumb1Path());
    detail.setThumb2Path(getThumb2Path());
    detail.setSize(getSize());
    detail.setDescription(getDescription());
    // isSelectable mirrors notInstalled. A not-installed plugin becomes NO_INSTALL, and every
    // other plugin becomes INSTALLED_NON_UPDATE.
    detail.setInstallStatus(isSelectable() ? AbsPluginDetail.InstallStatus.NO_INSTALL : AbsPluginDetail.InstallStatus.INSTALLED_NON_UPDATE);
    // The detail copy always reports no entrance, whatever this entry's hasEntrance is.
    detail.setHasEntrance(false);
    detail.setExtra(getExtra());
    detail.setStatType(this.statType);
    detail.setStatFirst(this.statFirst);
    detail.setStatThird(this.statThird);
    detail.setStatSecond(this.statSecond);
    return detail;
  }

  public BitmapDrawable getIconDrawable()
  {
    return this.icon;
  }

  @Override
  public String getDisplayName()
  {
    return this.displayName;
  }

  @Override
  public IMenuIcon.MenuFunction getFunction()
  {
    return IMenuIcon.MenuFunction.CLICK_INDEX_OTHER;
  }

  @Override
  public IconScaleType getScaleType()
  {
    // A null scale type falls back to SCALE_TYPE_RES.
    return this.scaleType == null ? IconScaleType.SCALE_TYPE_RES : this.scaleType;
  }

  @Override
  public boolean isSelectable()
  {
    return this.notInstalled;
  }

  @Override
  public Bitmap getIconBitmap()
  {
    return this.icon != null ? this.icon.getBitmap() : null;
  }

  @Override
  public boolean isHighlighted()
  {
    return true;
  }

  /**
   * Returns the support check for tag. A false result also triggers user feedback.
   */
  private boolean checkPluginVersion() {
    boolean supported = PluginUtil.getInstance().isVersionSupported(this.tag);
    if (!supported) {
      // Flag 2495 is set by showUninstallGuide once its dialog is shown. So the guide appears on
      // the first unsupported click, and later clicks only show the min-version toast.
      if (GlobalState.settings.getFlag(2495)) {
        Toast.makeText(GlobalState.imeService, R.string.plugin_minversion_error, Toast.LENGTH_SHORT).show();
      } else {
        GlobalState.editorPopup.dismiss();
        PluginUninstallGuide.showUninstallGuide(GlobalState.imeService.getApplicationContext(), this.packageName);
      }
    }
    return supported;
  }
}
