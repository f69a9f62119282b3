/*
 * Asks for confirmation, then restores the engine settings and a long list of preferences to fixed
 * values and reports success in a toast. The constructor shows the prompt with confirm and cancel,
 * and shouldFinishOnClick runs resetDefaults only for the positive button. resetDefaults works on
 * Global.settings first, then writes each preference through one PrefsManager editor, resets the
 * floating window configuration part way through, logs out a signed-in account, and ends with a
 * single apply followed by global reload flags.
 */
package com.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.Global;
import com.baidu.input.pub.LeAuthManager;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input_letv.R;

public final class ResetSettingsDialog extends BaseInstallDialog
{
  public ResetSettingsDialog(Context context)
  {
    super(context);
    showAlert(ResourceStrings.infoNames[42], ResourceStrings.infoNames[86], null, R.string.bt_confirm, 0, R.string.bt_cancel);
  }

  private final void resetDefaults()
  {
    PrefsManager editor = PrefsManager.getInstance();
    if (editor != null)
    {
      // Settings are reset, adjusted and saved before any preference below is written, and only
      // when a PrefsManager instance exists; with none, nothing is reset and no toast is shown.
      Global.settings.reset();
      Global.settings.setFlag(32, false);
      Global.settings.setFlag(1937, false);
      Global.settings.setFlag(1839, true);
      Global.settings.save(true);
      // settingsState is set to 2 only after the save call has run.
      Global.settingsState = 2;

      // Each key is looked up by index in PreferenceKeys and written on the same editor; the
      // writes are followed by one apply() near the end.
      editor.putBoolean(PreferenceKeys.getInstance().getKey(17), false);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(31), true);

      editor.putBoolean(PreferenceKeys.getInstance().getKey(32), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(34), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(33), true);
      // String-typed values go through putString2; String.valueOf(1) here stores "1", the same
      // form as the literals below.
      editor.putString2(PreferenceKeys.getInstance().getKey(36), String.valueOf(1));
      editor.putString2(PreferenceKeys.getInstance().getKey(190), "2");
      editor.putString2(PreferenceKeys.getInstance().getKey(13), "1");
      editor.putBoolean(PreferenceKeys.getInstance().getKey(14), false);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(15), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(11), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(12), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(30), false);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(35), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(50), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(51), false);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(52), false);
      editor.putString2(PreferenceKeys.getInstance().getKey(53), "0");

      editor.putString2(PreferenceKeys.getInstance().getKey(37), "1");
      editor.putString2(PreferenceKeys.getInstance().getKey(228), "1");
      editor.putBoolean(PreferenceKeys.getInstance().getKey(55), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(16), false);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(57), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(210), false);
      editor.putInt(PreferenceKeys.getInstance().getKey(211), 255);
      editor.putString2(PreferenceKeys.getInstance().getKey(58), "1");
      editor.putBoolean(PreferenceKeys.getInstance().getKey(60), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(61), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(62), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(63), true);
      // A missing SkinResources.resources counts as disabled, so key 157 gets 1; an enabled skin
      // gives 3.
      boolean skinEnabled = SkinResources.resources != null ? SkinResources.resources.enabled : false;
      editor.putInt(PreferenceKeys.getInstance().getKey(157), skinEnabled ? 3 : 1);
      editor.putInt(PreferenceKeys.getInstance().getKey(65), 0);
      editor.putInt(PreferenceKeys.getInstance().getKey(66), 0);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(67), false);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(68), false);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(69), true);

      editor.putBoolean(PreferenceKeys.getInstance().getKey(70), true);

      editor.putInt(PreferenceKeys.getInstance().getKey(40), 2);
      editor.putString2(PreferenceKeys.getInstance().getKey(41), "0");
      editor.putInt(PreferenceKeys.getInstance().getKey(42), 3);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(45), false);

      editor.putBoolean(PreferenceKeys.getInstance().getKey(43), true);

      editor.putBoolean(PreferenceKeys.getInstance().getKey(44), false);

      editor.putInt(PreferenceKeys.getInstance().getKey(160), 2);

      editor.putBoolean(PreferenceKeys.getInstance().getKey(48), false);

      // 8191 is 0x1FFF, the low thirteen bits all set.
      editor.putInt(PreferenceKeys.getInstance().getKey(159), 8191);
      editor.putString2(PreferenceKeys.getInstance().getKey(49), "2");
      editor.putString2(PreferenceKeys.getInstance().getKey(39), "0");
      editor.putString2(PreferenceKeys.getInstance().getKey(38), "1");
      editor.putBoolean(PreferenceKeys.getInstance().getKey(78), false);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(111), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(117), true);
      editor.putString2(PreferenceKeys.getInstance().getKey(90), String.valueOf(0));
      editor.putBoolean(PreferenceKeys.getInstance().getKey(118), true);
      // The floating window configuration is reset and the windows refreshed between the writes,
      // before the remaining writes and the apply() at the end.
      FloatWindowConfig config = FloatWindowConfig.getInstance(context);
      config.resetPreferences();

      FloatWindowManager manager = FloatWindowManager.getInstance(context);
      manager.refreshAll();

      editor.putBoolean(PreferenceKeys.getInstance().getKey(202), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(212), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(125), true);
      editor.putString2(PreferenceKeys.getInstance().getKey(129), "3");
      editor.putBoolean(PreferenceKeys.getInstance().getKey(93), false);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(191), false);
      editor.putString2(PreferenceKeys.getInstance().getKey(139), "0");
      editor.putInt(PreferenceKeys.getInstance().getKey(101), 0);

      editor.putInt(PreferenceKeys.getInstance().getKey(162), 0);

      editor.putInt(PreferenceKeys.getInstance().getKey(161), -1);

      editor.putBoolean(PreferenceKeys.getInstance().getKey(71), true);
      editor.putInt(PreferenceKeys.getInstance().getKey(73), 2);
      // The default label comes from the string resource, so it follows the resources of the
      // current context.
      editor.putString2(PreferenceKeys.getInstance().getKey(72), context.getString(R.string.label_def));
      editor.putBoolean(PreferenceKeys.getInstance().getKey(74), false);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(147), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(54), true);
      // Logout runs only for a signed-in account; otherwise this step does nothing.
      if (LeAuthManager.getInstance().isLogin()) {
        LeAuthManager.getInstance().logout();
      }

      editor.putBoolean(PreferenceKeys.getInstance().getKey(170), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(171), true);
      editor.putBoolean(PreferenceKeys.getInstance().getKey(172), true);

      editor.putBoolean(PreferenceKeys.getInstance().getKey(219), true);

      // The reload flags are raised and the toast shown only after apply() has run.
      editor.apply();
      Global.settingsChanged = true;
      Global.needReload = true;
      Toast.makeText(this.context, R.string.reset_default_setting_successed,
              Toast.LENGTH_LONG).show();

    }
  }

  @Override
  protected boolean shouldFinishOnClick(int which)
  {
    // Only the confirm button resets; every button closes the dialog.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      resetDefaults();
    }
    return true;
  }
}
