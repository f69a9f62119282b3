/*
 * Holds the floating window's settings as one process-wide instance. The constructor loads stored
 * preference values, a clip count from the global config, an ignored-package list and device rules
 * from files under the system file path, and then decides whether the window may show. Getters
 * return the cached fields. Each persisted setter compares the new value with the cached one and
 * writes to the preference store only on change, committing with apply. Dragging and locked live
 * only in memory, and resetPreferences removes a set of keys and reloads the fields from their
 * defaults.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.BaseUtils;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.ResourceStrings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FloatWindowConfig {
  /**
   * Package names read by loadIgnoredApps and looked up by isIgnoredApp.
   */
  private HashSet<String> ignoredApps;
  /**
   * One map of parsed key/value pairs per rule line; matchesDeviceRule compares each map's "brand"
   * and "model" entries with the running device.
   */
  private List<Map<String, String>> deviceRules;
  private boolean floatEnabled;
  private boolean clipboardEnabled;
  private boolean keepAlive;
  private boolean bannerEnabled;
  private boolean dockEnabled;
  /**
   * loadPreferences leaves Integer.MIN_VALUE here when no position is stored, a value apart from
   * any ordinary coordinate such as 0.
   */
  private int positionX;
  private int positionY;
  private int displayMode;
  private int hotspotMargin;
  /**
   * Comes from GlobalState's config rather than the preference store; it is 20 when that entry is
   * missing or not a number.
   */
  private int clipCount;
  private boolean autoHide;
  private boolean locked;
  private boolean dragging;
  private boolean showing;
  private final boolean initialized;
  private final PrefsManager prefs;
  /**
   * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
   * object.
   */
  private static volatile FloatWindowConfig instance = null;

  /**
   * Instantiates a new float window configuration.
   * @param context The context
   */
  private FloatWindowConfig(Context context) {
    this.ignoredApps = new HashSet<String>();
    this.deviceRules = new ArrayList<>();
    this.initialized = true;
    // Resources load first because the file loaders below build their paths from
    // ResourceStrings.dirNames.
    ResourceStrings.loadResources(context, false);
    // prefs must be assigned before loadPreferences, which reads every value through it.
    prefs = PrefsManager.getInstance();
    loadPreferences();
    loadClipCount();
    loadIgnoredApps();
    loadDeviceRules();
    // Runs last because matchesDeviceRule needs the list that loadDeviceRules has just filled.
    initShowState();
  }

  /**
   * Inits the show state.
   */
  private void initShowState() {
    // Below Honeycomb the window is always hidden. On Jelly Bean MR2 it is hidden for restricted
    // devices or for a device that matches a rule. Every other version shows it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      setShowing(false);
    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
      if (BaseUtils.isRestrictedDevice() || matchesDeviceRule()) {
        setShowing(false);
      } else {
        setShowing(true);
      }
    } else {
      setShowing(true);
    }
  }

  /**
   * Load preferences.
   */
  public final void loadPreferences() {
    // Stored as a string, not a boolean; only the exact text "true" enables it, so a missing key,
    // "false" or "TRUE" all give false.
    floatEnabled =
        "true".equals(prefs.getString(PreferenceKeys.getInstance().getString(133), "false"));
    clipboardEnabled =
        prefs.getBoolean(PreferenceKeys.getInstance().getString(131), false);
    keepAlive =
        prefs.getBoolean(PreferenceKeys.getInstance().getString(135), false);
    bannerEnabled =
        prefs.getBoolean(PreferenceKeys.getInstance().getString(132), false);
    // The content panel is allowed unless the setting is stored off; nothing in the program
    // stores it, and a reset removes it, so it reads its default.
    dockEnabled =
        prefs.getBoolean(PreferenceKeys.getInstance().getString(173), true);
    positionX =
        prefs.getInt(PreferenceKeys.getInstance().getString(174), Integer.MIN_VALUE);
    positionY =
        prefs.getInt(PreferenceKeys.getInstance().getString(204), Integer.MIN_VALUE);
    displayMode =
        prefs.getInt(PreferenceKeys.getInstance().getString(176), 0);
    hotspotMargin =
        prefs.getInt(PreferenceKeys.getInstance().getString(205), 0);
    autoHide =
        prefs.getBoolean(PreferenceKeys.getInstance().getString(206), false);
  }

  /**
   * Load clip count from global state.
   */
  private void loadClipCount() {
    // Example: "35" gives 35; "abc" makes parseInt throw and falls back to 20; null or "" skip
    // parsing and give 20.
    String count = GlobalState.getConfig("key_clip_count");
    if (!TextUtils.isEmpty(count)) {
      try {
        clipCount = Integer.parseInt(count);
      } catch (Exception e) {
        clipCount = 20; // default count
      }
    } else {
      clipCount = 20;
    }
  }

  /**
   * Load ignored apps from file.
   */
  public final void loadIgnoredApps() {
    final File file = new File(GlobalState.sysFilePath + ResourceStrings.dirNames[102]);
    if(file.exists()) {
      BufferedReader reader = null;
      try {
        // The list is cleared only after the file is found to exist, so calling this again when
        // the file is gone keeps the earlier entries.
        ignoredApps.clear();
        reader = new BufferedReader(new FileReader(file));
        String pkgName = null;
        // Reading stops at end of file or at the first empty line, so lines after a blank line are
        // never read; duplicate names collapse in the set.
        while (!TextUtils.isEmpty((pkgName = reader.readLine()))) {
          ignoredApps.add(pkgName);
        }
      } catch (FileNotFoundException er) {
      } catch (IOException e) {
      } finally {
        try {
          if (reader != null) {
            reader.close();
          }
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * Load rules for compatibility from file.
   */
  private void loadDeviceRules() {
    // The rule file path joins the system file path with two directory-name entries.
    String filePath = GlobalState.sysFilePath + ResourceStrings.dirNames[98] + ResourceStrings.dirNames[134];
    final File file = new File(filePath);
    if(file.exists()) {
      BufferedReader reader = null;
      try {
        // Same rule as the ignored list: an existing file replaces the old rules, and a read error
        // keeps whatever lines were parsed before it.
        deviceRules.clear();
        reader = new BufferedReader(new FileReader(file));
        String rule = null;
        while (!TextUtils.isEmpty((rule = reader.readLine()))) {
          // BaseUtils.parseParams turns the line into a map; reading ends at the first empty line.
          Map<String, String> map = BaseUtils.parseParams(rule);
          deviceRules.add(map);
        }
      } catch (FileNotFoundException er) {
      } catch (IOException e) {
      } finally {
        try {
          if (reader != null) {
            reader.close();
          }
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * Reset preferences.
   */
   public final void resetPreferences() {
     // Six keys are removed in one chained edit and committed with a single apply; keys outside
     // this chain, such as the Y position, display mode, hotspot margin and auto-hide ones, keep
     // their stored values.
     prefs.remove2(PreferenceKeys.getInstance().getString(131))
             .remove2(PreferenceKeys.getInstance().getString(135))
             .remove2(PreferenceKeys.getInstance().getString(132))
             .remove2(PreferenceKeys.getInstance().getString(173))
             .remove2(PreferenceKeys.getInstance().getString(133))
             .remove2(PreferenceKeys.getInstance().getString(174))
             .apply();
     // Reloading makes the cached fields take the defaults of the removed keys, e.g. positionX
     // returns to Integer.MIN_VALUE and floatEnabled to false.
     loadPreferences();
  }

  /**
   * The unsynchronized check skips locking once the instance exists; the second check inside the
   * lock stops two threads that both saw null from each building one. Only the first caller's
   * context is used.
   */
  public static FloatWindowConfig getInstance(Context context) {
    if (instance == null) {
      synchronized (FloatWindowConfig.class) {
        if (instance == null) {
          instance = new FloatWindowConfig(context);
        }
      }
    }
    return instance;
  }

  /**
   * @return the floatEnabled
   */
  public boolean isFloatEnabled() {
    return floatEnabled;
  }

  /**
   * @param enabled the floatEnabled to set
   */
  public synchronized void setFloatEnabled(boolean enabled) {
    // Setters write only when the value changes, so repeated calls with the same value cost no
    // store write; getters read the field without locking.
    if (floatEnabled != enabled) {
      floatEnabled = enabled;
      //前悬浮窗保存的实际值是true or false，结果字符串将返回设定的值
      prefs.putString2(PreferenceKeys.getInstance().getString(133), String.valueOf(enabled)).apply();
    }
  }

  /**
   * @param bool the keepAlive to set
   */
  public synchronized void setKeepAlive(boolean bool) {
    // keepAlive is cached in memory and also persisted under its own key, so a later
    // loadPreferences reads back the same value.
    if (keepAlive != bool) {
      keepAlive = bool;
      prefs.putBoolean(PreferenceKeys.getInstance().getString(135), bool).apply();
    }
  }

  /**
   * @return the keepAlive
   */
  public boolean isKeepAlive() {
    return keepAlive;
  }

  /**
   * @return the positionX
   */
  public int getPositionX() {
    return positionX;
  }

  /**
   * @param x the positionX to set
   */
  public synchronized void setPositionX(int x) {
    // The stored X may equal Integer.MIN_VALUE if passed here, which reads back the same as an
    // unset position.
    if (positionX != x) {
      positionX = x;
      prefs.putInt(PreferenceKeys.getInstance().getString(174), x).apply();
    }
  }

  /**
   * @return the positionY
   */
  public int getPositionY() {
    return positionY;
  }

  /**
   * @param y the positionY to set
   */
  public synchronized void setPositionY(int y) {
    if (positionY != y) {
      positionY = y;
      prefs.putInt(PreferenceKeys.getInstance().getString(204), y).apply();
    }
  }

  /**
   * @return the displayMode
   */
  public int getDisplayMode() {
    return displayMode;
  }

  /**
   * @param mode the displayMode to set
   */
  public synchronized void setDisplayMode(int mode) {
    if (displayMode != mode) {
      displayMode = mode;
      prefs.putInt(PreferenceKeys.getInstance().getString(176), displayMode).apply();
    }
  }

  /**
   * @return the clipboardEnabled
   */
  public boolean isClipboardEnabled() {
    return clipboardEnabled;
  }

  /**
   * @param bool the clipboardEnabled to set
   */
  public synchronized void setClipboardEnabled(boolean bool) {
    if (clipboardEnabled != bool) {
      clipboardEnabled = bool;
      prefs.putBoolean(PreferenceKeys.getInstance().getString(131), bool).apply();
    }
  }

  /**
   * @return the bannerEnabled
   */
  public boolean isBannerEnabled() {
    return bannerEnabled;
  }

  /**
   * @param bool the bannerEnabled to set
   */
  public synchronized void setBannerEnabled(boolean bool) {
    if (bannerEnabled != bool) {
      bannerEnabled = bool;
      prefs.putBoolean(PreferenceKeys.getInstance().getString(132), bool).apply();
    }
  }

  /**
   * @return the dockEnabled
   */
  public boolean isDockEnabled() {
    return dockEnabled;
  }

  /**
   * @return the hotspotMargin
   */
  public int getHotspotMargin() {
    return hotspotMargin;
  }

  /**
   * @param margin the hotspotMargin to set
   */
  public synchronized void setHotspotMargin(int margin) {
    if (hotspotMargin != margin) {
      hotspotMargin = margin;
      prefs.putInt(PreferenceKeys.getInstance().getString(205), hotspotMargin).apply();
    }
  }

  /**
   * @return the autoHide
   */
  public boolean isAutoHide() {
    return autoHide;
  }

  /**
   * @param bool the autoHide to set
   */
  public synchronized void setAutoHide(boolean bool) {
    if (autoHide != bool) {
      autoHide = bool;
      prefs.putBoolean(PreferenceKeys.getInstance().getString(206), bool).apply();
    }
  }

  /**
   * @param app the app to check
   * @return True if the app is in black list
   */
  public boolean isIgnoredApp(String app) {
    // Null or empty names return false before the set is consulted.
    return !TextUtils.isEmpty(app) && ignoredApps.contains(app);
  }

  /**
   * Check rules with brand and model.
   */
  private boolean matchesDeviceRule() {
    if (deviceRules != null) {
      final String brand = Build.BRAND;
      final String model = Build.MODEL;
      for (Map<String, String> rule : deviceRules) {
        String ruleBrand = rule.get("brand");
        String ruleModel = rule.get("model");
        // TextUtils.equals treats two nulls as equal, so a rule lacking "brand" matches only when
        // Build.BRAND is null; brand and model must both match, and the first matching rule ends
        // the search.
        if (TextUtils.equals(brand, ruleBrand) && TextUtils.equals(model, ruleModel)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @return the dragging
   */
  public boolean isDragging() {
    return dragging;
  }

  /**
   * @param bool the dragging to set
   */
  public synchronized void setDragging(boolean bool) {
    // Kept only in memory; it is not written to the preference store and starts false in each new
    // instance.
    this.dragging = bool;
  }

  public boolean isShowing() {
    return showing;
  }

  /**
   * Private because showing is fixed once by initShowState; no public method changes it.
   */
  private synchronized void setShowing(boolean showing) {
    this.showing = showing;
  }

  /**
   * @return the locked
   */
  public boolean isLocked() {
    return locked;
  }

  /**
   * @param bool the locked to set
   */
  public synchronized void setLocked(boolean bool) {
    locked = bool;
  }

  /**
   * @return always true
   */
  public boolean isAvailable() {
    // Returns true whatever the configuration or device state.
    return true;
  }

  public int getClipCount() {
    return clipCount;
  }

  public synchronized void setClipCount(int count) {
    // Unlike the other setters it writes on every call, even when unchanged, storing the number as
    // text that loadClipCount parses back.
    clipCount = count;
    GlobalState.setConfig("key_clip_count", String.valueOf(clipCount));
  }
}
