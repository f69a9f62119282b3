/*
 * Builds and runs the input method's settings pages inside a PreferenceActivity. The constructor
 * records a page type and at once inflates that page's XML, then enables, disables or removes
 * entries according to device state, GlobalState flags, network checks and the float window
 * configuration. Clicks arrive through handlePreferenceClick. It turns a preference key into its
 * index in the PreferenceKeys table with findKeyIndex, then opens a sub page, starts another
 * activity, shows a dialog or only sets a flag. Value changes for the keys registered on the
 * update and float pages reach onPreferenceChange, which writes them to PrefsManager, auto update
 * or FloatWindowConfig. The activity also serves as the Context, and several paths cast it to
 * ImeSubConfigActivity or ImeMainConfigActivity, so the host's class must fit the page.
 */
package com.baidu.input.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.baidu.BaseUtils;
import com.baidu.KeyboardSettings;
import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.ime.editor.GearAdjustmentView;
import com.baidu.input.ime.editor.popupdelegate.logomenu.IMenuIcon;
import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.front.floatwindow.FloatWindowService;
import com.baidu.input.ime.front.note.FrontNoteNotifier;
import com.baidu.input.noti.UpdateNotiHelper;
import com.baidu.input.pub.LeAuthManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeAppMainActivity;
import com.baidu.input_letv.ImeFloatModeActivity;
import com.baidu.input_letv.ImeInputChooserActivity;
import com.baidu.input_letv.ImeMainConfigActivity;
import com.baidu.input_letv.ImeMyPhraseActivity;
import com.baidu.input_letv.ImeSpEditActivity;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

import java.io.File;

public final class PrefPageController implements Preference.OnPreferenceChangeListener{
  /**
   * Host whose preference screen is filled and cleared here; it is finished when the page type is
   * unknown.
   */
  private PreferenceActivity activity;
  /**
   * Selects which XML and tweaks initPreferences applies; 0 is the root page, and
   * handlePreferenceClick treats every other value as a child page.
   */
  private byte pageType;
  /**
   * Same object as activity, kept as a Context for resources, dialogs and starting activities; the
   * casts made on it depend on the host's real class.
   */
  private Context mContext;

  /**
   * Returns the index of key in the PreferenceKeys table, or -1 when key is null, empty or absent.
   * Index 193 is tested first, by substring rather than equality, so any key containing that entry
   * maps to 193 and handlePreferenceClick later reads a suffix from it. Every other key needs an
   * exact match; the length is compared first as a cheap filter, and null table entries are
   * skipped.
   */
  public static int findKeyIndex(final String key){
    if (key == null || key.equals("")) {
      return -1;
    }

    int keyIndex = 193;
    String skey = PreferenceKeys.getInstance().getString(keyIndex);
    final int keyLen = PreferenceKeys.getInstance().length();
    if(key.contains(skey)) {
      keyIndex = 193;
    } else {
      int len = key.length();
      for (keyIndex = 0; keyIndex < keyLen; keyIndex++) {
        skey = PreferenceKeys.getInstance().getString(keyIndex);
        if (skey != null && len == skey.length()) {
          if (skey.equals(key)) {
            break;
          }
        }
      }

      // The loop reaches keyLen only when no entry matched and it never broke out, so that value
      // means not found.
      if (keyIndex == keyLen) {
        keyIndex = -1;
      }
    }
    return keyIndex;
  }

  /**
   * Constructing the controller already fills the screen, so the activity must be ready to take
   * preferences when this runs.
   */
  public PrefPageController(PreferenceActivity activity, byte type) {
    this.activity = activity;
    this.pageType = type;
    this.mContext = activity;
    initPreferences();
  }

  /**
   * Each call starts from an empty screen, so update can run it again without duplicating entries.
   * MARKS supplies the seek bar end labels, taken in pairs (0/1, 2/3, 4/5, 8/9).
   */
  private final void initPreferences(){
    final String[] markArray = mContext.getResources().getStringArray(R.array.MARKS);
    clearPreferenceScreen();
    switch (pageType) {
      case 0: {
        addPreferencesFromResource(R.xml.pref_root);
        // Configuration.keyboard gives the hardware keyboard type. With no keys, the entry at key
        // index 3 is dropped; handlePreferenceClick maps that index to page 3, the pref_hard
        // layout.
        int orientation = mContext.getResources().getConfiguration().keyboard;
        if (orientation == Configuration.KEYBOARD_NOKEYS) {
          removePreference(PreferenceKeys.getInstance().getString(3));
        }
      }
      break;

      case 18: {
        addPreferencesFromResource(R.xml.pref_login);
        ((AccountPref) findPreference(PreferenceKeys.getInstance().getString(227))).updatePreferenceAccount();
        LeAuthManager infoMgr = LeAuthManager.getInstance();

        if (infoMgr.isLogin()) {
          ListPreference lp = (ListPreference) findPreference(PreferenceKeys.getInstance().getString(228));
          lp.setValue("2");
          lp.setSummary(lp.getEntry());
        }
      }
      break;

      case 1:{
        addPreferencesFromResource(R.xml.pref_general);
        // Without NEON support, the entries at keys 38 and 39 stay visible but disabled.
        if (!NetworkUtil.isNeonSupported()) {
          findPreference(PreferenceKeys.getInstance().getString(38)).setEnabled(false);
          findPreference(PreferenceKeys.getInstance().getString(39)).setEnabled(false);
        }

        // The slide category is removed outright when unsupported. Otherwise its seek bars get
        // their parameters below; 40 and 42 are not null-checked, so the XML must contain them in
        // this branch.
        boolean support = GlobalState.isSlideSupported();
        final String PREF_SLIDE = PreferenceKeys.getInstance().getString(194);
        if (!support) {
          removePreference(PREF_SLIDE);
        }

        if (support) {
          PreferenceCategory category = (PreferenceCategory)findPreference(PREF_SLIDE);
          // Only one of keys 43 and 44 stays: 43 on Wi-Fi, 44 otherwise, as ConfigFlags reads them.
          if (NetworkUtil.isWifiConnected()) {
            if (null != category) {
              category.removePreference(findPreference(PreferenceKeys.getInstance().getString(44)));
            }
          }else{
            if (null != category) {
              category.removePreference(findPreference(PreferenceKeys.getInstance().getString(43)));
            }
          }
          final SeekBarPref sens2 = (SeekBarPref) findPreference(PreferenceKeys.getInstance().getString(40));
          // setParam takes three numbers and setLabel the two end labels drawn from MARKS.
          sens2.setParam(1, 1, 4);
          sens2.setLabel(markArray[4], markArray[5]);

          final SeekBarPref sens = (SeekBarPref) findPreference(PreferenceKeys.getInstance().getString(42));
          sens.setParam(2, 1, 5);
          sens.setLabel(markArray[2], markArray[3]);
        }
      }
      break;

      case 2:{
        addPreferencesFromResource(R.xml.pref_virtual);
        final SeekBarPref prekey = (SeekBarPref) findPreference(PreferenceKeys.getInstance().getString(195));
        if (prekey != null) {
          prekey.setParam(0, 1, 5);
          prekey.setLabel(markArray[0], markArray[1]);
        }

        // Key 64 opens the candidate font size dialog (case 64 of handlePreferenceClick). It is
        // enabled only when setting 28 is nonzero, the board height is positive and a board view
        // exists.
        if (GlobalState.settings.getShort(28) == 0 || GlobalState.boardH <= 0 || GlobalState.boardView == null) {
          findPreference(PreferenceKeys.getInstance().getString(64)).setEnabled(false);
        } else {
          findPreference(PreferenceKeys.getInstance().getString(64)).setEnabled(true);
        }
        // Key 56 is always taken off the virtual keyboard page.
        removePreference(PreferenceKeys.getInstance().getString(56));
      }
      break;

      case 3: {
        addPreferencesFromResource(R.xml.pref_hard);
        final SeekBarPref preAcKey = (SeekBarPref) findPreference(PreferenceKeys.getInstance().getString(73));
        // The seek bar is configured only if the hardware page's XML contains it.
        if (preAcKey != null) {
          preAcKey.setParam(20, 2, 4);
          preAcKey.setLabel(markArray[8], markArray[9]);
        }
      }
      break;

      case 6: {
        addPreferencesFromResource(R.xml.pref_update);

        // The update page registers this controller for keys 118, 117 and 90. onPreferenceChange
        // turns their changes into the Wi-Fi confirmation and the auto update switch; a missing
        // entry is simply not registered.
        Preference recover = activity.findPreference(PreferenceKeys.getInstance().getString(118));
        if (null != recover) {
          recover.setOnPreferenceChangeListener(this);
        }

        Preference recover_separate = activity.findPreference(PreferenceKeys.getInstance().getString(117));
        Preference suggest_separate = activity.findPreference(PreferenceKeys.getInstance().getString(90));

        if (null != recover_separate) {
          recover_separate.setOnPreferenceChangeListener(this);
        }

        if (null != suggest_separate) {
          suggest_separate.setOnPreferenceChangeListener(this);
        }
      }
      break;

      case 7: {
        addPreferencesFromResource(R.xml.pref_advance);

        // These nine entries, 98 to 106, are all disabled when there is no SD card.
        final String[] multiPref = new String[] {
          PreferenceKeys.getInstance().getString(98),
          PreferenceKeys.getInstance().getString(99),
          PreferenceKeys.getInstance().getString(100),
          PreferenceKeys.getInstance().getString(101),
          PreferenceKeys.getInstance().getString(102),
          PreferenceKeys.getInstance().getString(103),
          PreferenceKeys.getInstance().getString(104),
          PreferenceKeys.getInstance().getString(105),
          PreferenceKeys.getInstance().getString(106)
        };

        if (!GlobalState.hasSDcard) {
          final int len = multiPref.length;
          for (int i = 0; i < len; i++) {
            final Preference mPref = findPreference(multiPref[i]);
            if (mPref != null) {
              mPref.setEnabled(false);
            }
          }
        }

        // Entry 101 is also disabled when bit 0x10 of setting 168 is clear, even with a card
        // present.
        if ((GlobalState.settings.getShort(168) & 0x10) == 0) {
          findPreference(PreferenceKeys.getInstance().getString(101)).setEnabled(false);
        }

        final FloatWindowConfig mConfig = FloatWindowConfig.getInstance(mContext);
        // When the float window is not showing, key 92's summary is replaced by the quick access
        // text; otherwise the XML summary stays.
        if (!mConfig.isShowing()) {
          findPreference(PreferenceKeys.getInstance().getString(92))
          .setSummary(R.string.front_quick_access);
        }
      }
      break;

      case 12: {
        addPreferencesFromResource(R.xml.pref_local_ciku);

        // The three local word library entries need external storage, so they are disabled without
        // it.
        if (!GlobalState.hasSDcard) {
          findPreference(PreferenceKeys.getInstance().getString(136)).setEnabled(false);
          findPreference(PreferenceKeys.getInstance().getString(137)).setEnabled(false);
          findPreference(PreferenceKeys.getInstance().getString(138)).setEnabled(false);
        }
      }
      break;

      case 16: {
        addPreferencesFromResource(R.xml.pref_cloud);
        // Backup and restore read the phrase groups from the engine, which settings opened
        // before the keyboard lack.
        GlobalState.initCore(mContext);
      }
      break;

      case 17: {
        addPreferencesFromResource(R.xml.pref_notification);
      }
      break;

      case 5: {
        addPreferencesFromResource(R.xml.pref_ciku);
        // Same SD card rule for entries 88 and 75 on the word library page.
        if (!GlobalState.hasSDcard) {
          findPreference(PreferenceKeys.getInstance().getString(88)).setEnabled(false);
          findPreference(PreferenceKeys.getInstance().getString(75)).setEnabled(false);
        }
      }
      break;

      case 11: {
        addPreferencesFromResource(R.xml.pref_phrase);
        if (!GlobalState.hasSDcard) {
          String[] phrases = new String[]{
            PreferenceKeys.getInstance().getString(127)
          };

          // The loop covers a one-entry array and null-checks it, unlike the direct findPreference
          // calls on other pages.
          for (int i = 0; i < phrases.length; i++) {
            final Preference pref = findPreference(phrases[i]);
            if (pref != null) {
              pref.setEnabled(false);
            }
          }
        }
      }
      break;

      case 9: {
        addPreferencesFromResource(R.xml.pref_help);
      }
      break;

      case 15: {
        addPreferencesFromResource(R.xml.pref_float);
        // The ticks reach the float window's settings through onPreferenceChange.
        for (int index : new int[] {131, 132, 135}) {
          findPreference(PreferenceKeys.getInstance().getString(index)).setOnPreferenceChangeListener(this);
        }
      }
      break;

      default: {
        // An unknown page type closes the host rather than leaving it with an empty screen.
        if(activity != null) activity.finish();
      }
      break;
    }
  }

  /**
   * Rebuilds the current page from scratch; it does nothing when activity is null.
   */
  public void update() {
    if(activity != null){
      initPreferences();
    }
  }

  public void onDestroy() {
  }

  /**
   * Handles a click in three stages: findKeyIndex turns the key into a table index, the switch
   * picks an action, and the tail starts any intent the switch left. settype starts at 2; a
   * settype of 0 or more together with an intent means open ImeSubConfigActivity at that page
   * type. -1 means the intent is already complete or the action ran inline. pos, when above -1, is
   * a guide step shown before the intent on sub pages.
   */
  public void handlePreferenceClick(final PreferenceScreen root, final Preference screenPreference) {
    int settype = 2;
    int resType = 0;
    Intent intent = null;
    final String key = screenPreference.getKey();

    if (key != null) {
      int pos = -1;
      final int keyIndex = findKeyIndex(key);

      // One intent is made up front; each case fills it, replaces it, or leaves intent null so
      // nothing is started.
      Intent newIntent = new Intent();
      switch (keyIndex) {
        // Cases 0 to 8 only choose the sub page type. For example, index 4 opens page 5
        // (pref_ciku), and index 2 keeps the default 2 (pref_virtual).
        case 0:
          settype = 18;
          intent = newIntent;
          break;
        case 1:
          settype = 1;
          intent = newIntent;
          break;
        case 2:
          intent = newIntent;
          break;
        case 3:
          settype = 3;
          intent = newIntent;
          break;
        case 4:
          settype = 5;
          intent = newIntent;
          break;
        case 5:
          settype = 7;
          intent = newIntent;
          break;
        case 6:
          settype = 16;
          intent = newIntent;
          break;
        case 7:
          settype = 6;
          intent = newIntent;
          break;
        case 8:
          settype = 9;
          intent = newIntent;
          break;
        case 9:
        case 10: {
          CharSequence title = screenPreference.getTitle();
          // Both chooser entries share ImeInputChooserActivity; isLand is true only for index 10.
          newIntent.setClass(mContext, ImeInputChooserActivity.class);
          newIntent.putExtra("title", title);
          newIntent.putExtra("isLand", keyIndex == 10);
          settype = -1;
          intent = newIntent;
        }
        break;
        case 47:
          // Shows the hand chooser directly, so no intent is left for the tail.
          KeyhandChooser.show(mContext, null);
          settype = -1;
          break;
        case 64:
          // Cases 64, 65 and 66 build the same dialog around a GearAdjustmentView, differing only
          // in menu function and title; the view also acts as the confirm button's listener. The
          // dialog is kept in GlobalState.dialog.
          GearAdjustmentView view = new GearAdjustmentView(mContext);
          view.setMenuFunction(IMenuIcon.MenuFunction.CLICK_INDEX_FONTSIZE);
          AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
          builder.setView(view);
          builder.setTitle(R.string.candsize);
          builder.setPositiveButton(R.string.bt_confirm, view);
          GlobalState.dialog = builder.create();
          GlobalState.dialog.show();
          settype = -1;
          break;
        case 65:
          GearAdjustmentView vibrateView = new GearAdjustmentView(mContext);
          vibrateView.setMenuFunction(IMenuIcon.MenuFunction.CLICK_INDEX_VIBRATE);
          AlertDialog.Builder vibrateBuilder = new AlertDialog.Builder(mContext);
          vibrateBuilder.setView(vibrateView);
          vibrateBuilder.setTitle(R.string.vibrate);
          vibrateBuilder.setPositiveButton(R.string.bt_confirm, vibrateView);
          GlobalState.dialog = vibrateBuilder.create();
          GlobalState.dialog.show();
          settype = -1;
          break;
        case 66:
          GearAdjustmentView soundView = new GearAdjustmentView(mContext);
          soundView.setMenuFunction(IMenuIcon.MenuFunction.CLICK_INDEX_SOUND);
          AlertDialog.Builder soundBuilder = new AlertDialog.Builder(mContext);
          soundBuilder.setView(soundView);
          soundBuilder.setTitle(R.string.keywav);
          soundBuilder.setPositiveButton(R.string.bt_confirm, soundView);
          GlobalState.dialog = soundBuilder.create();
          GlobalState.dialog.show();
          settype = -1;
          break;
        case 71:
          // Sets bit 0 of the global info flags; nothing is launched.
          GlobalState.infoFlags |= 1;
          settype = -1;
          break;
        case 75:
        case 126: {
          newIntent.putExtra("key", 48424);
          // For 126, the prepared intent opens ImeMyPhraseActivity. For 75, IntentRouter's update
          // intent replaces it, and pos 14 requests a guide step first unless the guide has
          // already been shown.
          if (keyIndex == 126) {
            newIntent.setClass(mContext, ImeMyPhraseActivity.class);
            settype = -1;
            intent = newIntent;
            break;
          }
          if (keyIndex == 75) {
            pos = !GlobalState.guideShown ? 14 : -1;
            intent = IntentRouter.createUpdateIntent(mContext, 1, -1, false);
            settype = -1;
            break;
          }
          settype = -1;
          intent = newIntent;
        }
        break;
        case 77:
          // Flags the host, then IntentRouter opens type 15; markConfigChanged needs an
          // ImeSubConfigActivity host.
          markConfigChanged();
          IntentRouter.launchByType(mContext, (byte) 15, null);
          settype = -1;
          break;
        case 87:
          newIntent.putExtra("type", (byte)14);
          newIntent.setClass(mContext, ImeUpdateActivity.class);
          settype = -1;
          intent = newIntent;
          break;
        case 88:
          settype = 12;
          intent = newIntent;
          break;
        case 89:
          pos = 8;
          newIntent.putExtra("type", (byte)3);
          newIntent.setClass(mContext, ImeUpdateActivity.class);
          settype = -1;
          intent = newIntent;
          break;
        case 91:
        case 100:
        case 105:
        case 108:
          // key 105 keeps the initial value 2
          if (keyIndex == 100) {
            settype = 1;
          } else if (keyIndex != 105) {
            if (keyIndex == 108) {
              settype = 3;
            } else {
              settype = 0;
            }
          }
          newIntent.setClass(mContext, ImeUpdateActivity.class);
          newIntent.putExtra("type", (byte)12);
          newIntent.putExtra("name", screenPreference.getTitle());
          // restype is settype plus one: 91 gives 1, 100 gives 2, 105 gives 3 and 108 gives 4, all
          // sent with update type 12.
          newIntent.putExtra("restype", (byte)(settype + 1));
          settype = -1;
          intent = newIntent;
          break;
        case 92:
          settype = 15;
          intent = newIntent;
          break;
        case 93:
          GlobalState.cloudChanged = true;
          settype = -1;
          break;
        case 96:
          newIntent.setClass(mContext, ImeSpEditActivity.class);
          newIntent.putExtra("key", (byte)2);
          markConfigChanged();
          settype = -1;
          intent = newIntent;
          break;
        case 97:
          // Editing needs the system file sysFiles[3]. When it is missing, an info dialog is shown
          // and newIntent is set to null, so the tail starts nothing.
          if (!new File(GlobalState.sysFilePath + ResourceStrings.sysFiles[3]).exists()) {
            AlertDialog.Builder missingBuilder = new AlertDialog.Builder(mContext);
            missingBuilder.setTitle(GlobalState.appTitle);
            missingBuilder.setMessage(ResourceStrings.infoNames[5]);
            missingBuilder.setNeutralButton(R.string.bt_confirm, null);
            GlobalState.dialog = missingBuilder.create();
            GlobalState.dialog.show();
            newIntent = null;
          } else {
            newIntent.setClass(mContext, ImeSpEditActivity.class);
            newIntent.putExtra("key", (byte)6);
          }
          settype = -1;
          intent = newIntent;
          break;
        case 98:
        case 103:
        case 106:
        case 127:
          // key 106 keeps the initial value 2
          if (keyIndex == 103) {
            settype = 1;
          } else if (keyIndex != 106) {
            if (keyIndex == 127) {
              settype = 3;
            } else {
              settype = 0;
            }
          }
          newIntent.setClass(mContext, ImeUpdateActivity.class);
          newIntent.putExtra("type", (byte)11);
          newIntent.putExtra("name", screenPreference.getTitle());
          // Here restype is settype plus two: 98 gives 2, 103 gives 3, 106 gives 4 and 127 gives
          // 5, sent with update type 11.
          newIntent.putExtra("restype", (byte)(settype + 2));
          settype = -1;
          intent = newIntent;
          break;
        case 99:
        case 104:
        case 107:
        case 128:
        case 137:
          // resType starts at 0, so after the increment 99 maps to 2, 104 to 3, 107 to 4 and 128
          // to 5. Index 137 matches no branch and maps to 1. All are sent with update type 8.
          if (keyIndex == 99) {
            resType = 1;
          } else if (keyIndex == 104) {
            resType = 2;
          } else if (keyIndex == 107) {
            resType = 3;
          } else if (keyIndex == 128) {
            resType = 4;
          }
          newIntent.setClass(mContext, ImeUpdateActivity.class);
          newIntent.putExtra("type", (byte)8);
          newIntent.putExtra("name", screenPreference.getTitle());
          resType++;
          newIntent.putExtra("restype", (byte)resType);
          settype = -1;
          intent = newIntent;
          break;
        case 102:
          settype = 11;
          intent = newIntent;
          break;
        case 109:
          newIntent.putExtra("type", (byte)13);
          newIntent.setClass(mContext, ImeUpdateActivity.class);
          settype = -1;
          intent = newIntent;
          break;
        case 116:
          pos = 6;
          newIntent.putExtra("type", (byte)7);
          newIntent.setClass(mContext, ImeUpdateActivity.class);
          settype = -1;
          intent = newIntent;
          break;
        case 119:
          pos = 14;
          newIntent.setClass(mContext, ImeUpdateActivity.class);
          newIntent.putExtra("type", (byte)15);
          settype = -1;
          intent = newIntent;
          break;
        case 120:
          pos = 15;
          // Builds a plain text share of infoNames[18] wrapped in a system chooser; on sub pages
          // guide step 15 comes first.
          newIntent.setAction(Intent.ACTION_SEND);
          newIntent.setType("text/plain");
          newIntent.putExtra(Intent.EXTRA_TEXT, ResourceStrings.infoNames[18]);
          newIntent = Intent.createChooser(newIntent, mContext.getString(R.string.tofriend));
          settype = -1;
          intent = newIntent;
          break;
        case 121:
        case 199:
          // 121 and 199 only flag the host; nothing is launched.
          markConfigChanged();
          settype = -1;
          break;
        case 122:
          newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
          newIntent.setClass(mContext, ImeUserExperienceActivity.class);
          newIntent.putExtra("key", (byte)1);
          settype = -1;
          intent = newIntent;
          break;
        case 123:
          newIntent.setClass(mContext, ImeUserExperienceActivity.class);
          newIntent.putExtra("key", (byte)10);
          settype = -1;
          intent = newIntent;
          break;
        case 124:
          newIntent.setClass(mContext, ImeUserExperienceActivity.class);
          newIntent.putExtra("key", (byte)2);
          settype = -1;
          intent = newIntent;
          break;
        case 136:
          newIntent.putExtra("type", (byte)9);
          newIntent.setClass(mContext, ImeUpdateActivity.class);
          settype = -1;
          intent = newIntent;
          break;
        case 138:
          newIntent.putExtra("type", (byte)10);
          newIntent.setClass(mContext, ImeUpdateActivity.class);
          settype = -1;
          intent = newIntent;
          break;
        case 191:
          CheckBoxPreference cPref = (CheckBoxPreference) screenPreference;

          final AlertDialog.Builder recAdaptBuilder = new AlertDialog.Builder(mContext);
          recAdaptBuilder.setTitle(GlobalState.appTitle);
          // Whatever state the box shows is reversed at once, and a dialog asks to confirm. The
          // yes listener matching that direction receives the box; No only closes the dialog.
          if (cPref.isChecked()) {
            cPref.setChecked(false);
            recAdaptBuilder.setMessage(R.string.rec_adapt_info);
            recAdaptBuilder.setPositiveButton(R.string.bt_yes, new CheckBoxEnableListener(this, cPref));
          } else {
            cPref.setChecked(true);
            recAdaptBuilder.setMessage(R.string.rec_adapt_clear_info);
            recAdaptBuilder.setPositiveButton(R.string.bt_yes, new CheckBoxDisableListener(this, cPref));
          }
          recAdaptBuilder.setNegativeButton(R.string.bt_no, null);
          GlobalState.dialog = recAdaptBuilder.create();
          GlobalState.dialog.show();
          settype = -1;
          break;
        case 193:
          markConfigChanged();
          // Index 193 was matched by substring, so the style passed on is whatever follows the
          // key's first 12 characters. A key shorter than 12 characters makes substring throw
          // StringIndexOutOfBoundsException.
          String sty = key.substring(12);
          IntentRouter.launchByType(mContext, (byte)5, sty);
          settype = -1;
          break;
        case 196:
          IntentRouter.launchByType(mContext, (byte)56, null);
          settype = -1;
          break;
        case 197:
          ((ImeMainConfigActivity) activity).childLaunched = true;
          settype = -1;
          break;
        case 198:
          // 198 and 200 open the same app main screen at index 2; only 198 also flags a sub config
          // host.
          newIntent.setClass(mContext, ImeAppMainActivity.class);
          newIntent.putExtra("index", 2);
          newIntent.putExtra("launcher", false);
          markConfigChanged();
          settype = -1;
          intent = newIntent;
          break;
        case 200:
          newIntent.setClass(mContext, ImeAppMainActivity.class);
          newIntent.putExtra("index", 2);
          newIntent.putExtra("launcher", false);
          settype = -1;
          intent = newIntent;
          break;
        case 201:
          newIntent.setClass(mContext, ImeUserExperienceActivity.class);
          newIntent.putExtra("key", (byte)11);
          settype = -1;
          intent = newIntent;
          break;
        case 207:
          BaseUtils.launch(mContext, null, false, false);
          settype = -1;
          break;
        case 209:
          newIntent.setClass(mContext, ImeFloatModeActivity.class);
          settype = -1;
          intent = newIntent;
          break;
        // Unknown indices, including -1 for unmatched keys, start nothing, but the key 76 check
        // and prefClicked below still run.
        default:
          settype = -1;
          break;
      }

      if (intent != null) {
        // A settype still at 0 or more marks a sub page. The class is overwritten with
        // ImeSubConfigActivity, and the title is added when present.
        if (settype >= 0) {
          intent.setClass(mContext, ImeSubConfigActivity.class);
          intent.putExtra("settype", (byte)settype);
          String title = (String) screenPreference.getTitle();
          if (title != null) {
            intent.putExtra("title", title);
          }
        }
        // On a sub page with a guide step and the guide enabled, the guide opens first and
        // PrefIntentListener keeps the intent through ImeUserExperienceActivity.updateCallback.
        // Returning skips the key 76 check and prefClicked. Otherwise startWithMenuLogo starts the
        // intent and sets prefClicked itself.
        if (mContext instanceof ImeSubConfigActivity) {
          if (pos > -1 && GlobalState.isGuideEnabled()) {
            IntentRouter.launchByType(mContext, (byte)37, "" + pos);
            ImeUserExperienceActivity.updateCallback = new PrefIntentListener(this, intent);
            return;
          }
          startWithMenuLogo(intent);
          return;
        }
        // A main config host is flagged as having a child launched before the start.
        if (mContext instanceof ImeMainConfigActivity) {
          ImeMainConfigActivity acti = (ImeMainConfigActivity) mContext;
          acti.childLaunched = true;
        }
        mContext.startActivity(intent);
      }
    }

    // On a non-root page whose root screen has key 76, any click also flags the host, whether or
    // not an intent was started.
    if (pageType != 0) {
      final String pageKey = root.getKey();
      if ((pageKey != null) && pageKey.equals(PreferenceKeys.getInstance().getString(76))) {
        markConfigChanged();
      }
    }

    // Reached on every path except the two early returns above.
    GlobalState.prefClicked = true;
  }

  /**
   * Needs an ImeSubConfigActivity host. Forwards its menuLogo to the new activity, marks the child
   * launch and records the click.
   */
  protected final void startWithMenuLogo(final Intent intent) {
    intent.putExtra("menulogo", ((ImeSubConfigActivity)mContext).menuLogo);
    ((ImeSubConfigActivity)mContext).childLaunched = true;
    mContext.startActivity(intent);
    GlobalState.prefClicked = true;
  }

  /**
   * Only sets childLaunched on the host; the cast throws ClassCastException unless the host is an
   * ImeSubConfigActivity.
   */
  private final void markConfigChanged() {
    final ImeSubConfigActivity acti = (ImeSubConfigActivity) mContext;
    acti.childLaunched = true;
  }

  private final void addPreferencesFromResource(final int resId) {
    if(activity != null){
      activity.addPreferencesFromResource(resId);
    }
  }

  /**
   * Unlike the other helpers, this does not check activity for null, and it returns null when the
   * key is absent.
   */
  private final Preference findPreference(final String key) {
    return activity.findPreference(key);
  }

  private final void removePreference(final String key){
    // Removes only direct children of the top-level screen; page 1 removes entries inside a
    // category through the category instead.
    if(activity != null && activity.getPreferenceScreen() != null){
      activity.getPreferenceScreen().removePreference(activity.findPreference(key));
    }
  }

  private final void clearPreferenceScreen(){
    if(activity != null && activity.getPreferenceScreen() != null){
      activity.getPreferenceScreen().removeAll();
    }
  }

  @Override
  public boolean onPreferenceChange(Preference pref, Object value) {
    String key = pref.getKey();

    PrefsManager pm = PrefsManager.getInstance();
    String wifiQuit = PreferenceKeys.getInstance().getString(118);
    // Turning key 118 off asks first in a non-cancelable dialog: confirm goes to PrefSaveListener
    // with false and PrefsManager, cancel goes to CheckBoxConfirmListener with the preference.
    // Turning it on sets KeyboardSettings.slideEnabled and saves at once with apply.
    if (wifiQuit.equals(key)) {
      boolean mIsChecked = ((Boolean)value).booleanValue();
      if(!mIsChecked) {
        String ask = activity.getString(R.string.noti_wifi_down_quit);
        PrefSaveListener saveListener = new PrefSaveListener(this, mIsChecked, pm);
        CheckBoxConfirmListener confirmListener = new CheckBoxConfirmListener(this, pref);
        UpdateNotiHelper.showDialog(mContext, R.drawable.noti, "", ask,
            R.string.bt_confirm, saveListener, R.string.bt_cancel, confirmListener).setCancelable(false);
      } else {
        KeyboardSettings.slideEnabled = mIsChecked;
        pm.putBoolean(PreferenceKeys.getInstance().getString(118), mIsChecked).apply();
      }
    } else if (PreferenceKeys.getInstance().getString(117).equals(key) || PreferenceKeys.getInstance().getString(90).equals(key)) {
      boolean autoChecked;
      boolean isWifiUp;

      if (PreferenceKeys.getInstance().getString(117).equals(key)) {
        autoChecked = ((Boolean) value).booleanValue();
        isWifiUp = !pm.getString(PreferenceKeys.getInstance().getString(90), String.valueOf(0)).equals(String
            .valueOf(-1));
      } else {
        autoChecked = pm.getBoolean(PreferenceKeys.getInstance().getString(117), true);
        isWifiUp = !value.equals(String.valueOf(-1));
      }

      // Only agreement changes anything: both off disables, both on enables, and mixed states
      // leave auto update as it was. Example: unticking 117 while 90 holds "-1" calls
      // setAutoUpdate(activity, false, false).
      if (!autoChecked && !isWifiUp) {
        GlobalState.setAutoUpdate(activity, false, false);
      } else if (autoChecked && isWifiUp) {
        GlobalState.setAutoUpdate(activity, true, false);
      }
    } else if (PreferenceKeys.getInstance().getString(131).equals(key)) {
      // Each float tick is written straight to FloatWindowConfig.
      FloatWindowConfig.getInstance(mContext).setClipboardEnabled(((Boolean) value).booleanValue());
    } else if (PreferenceKeys.getInstance().getString(132).equals(key)) {
      FloatWindowConfig.getInstance(mContext).setBannerEnabled(((Boolean) value).booleanValue());
    } else if (PreferenceKeys.getInstance().getString(135).equals(key)) {
      FloatWindowConfig.getInstance(mContext).setKeepAlive(((Boolean) value).booleanValue());
    }
    // On the float page (only 131, 132 and 135 listen there) a tick takes effect as on the quick
    // settings screen (QuickSettingLayout.onCheckedChanged).
    if (pageType == 15) {
      // Reads the settings after the write above. The note notification is cancelled without keep
      // alive, the service is stopped when all three options are off, and the windows are
      // refreshed every time.
      FloatWindowConfig settings = FloatWindowConfig.getInstance(mContext);
      if (!settings.isKeepAlive()) {
        FrontNoteNotifier.getInstance(mContext).cancelNotification();
      }
      if (!settings.isClipboardEnabled() && !settings.isBannerEnabled() && !settings.isKeepAlive()) {
        mContext.stopService(new Intent(mContext.getApplicationContext(), FloatWindowService.class));
      }
      FloatWindowManager.getInstance(mContext).refreshAll();
    }
    return true;
  }
}
