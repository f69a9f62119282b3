/*
 * Represents one logo-menu entry and runs its action. execute() switches on the MenuFunction given
 * at construction. Depending on the case, it bumps usage counters in GlobalState.settings, records
 * statistics events and closes GlobalState.editorPopup. It then launches an activity through
 * IntentRouter, opens a dialog, flips a setting or sends a key code to ims.controller. Some cases
 * stop early with a toast and leave the popup open. The getters report the constructor's values,
 * with the icon always treated as a bundled resource and the entry never selectable or
 * highlighted.
 */
package com.baidu.input.ime.editor.popupdelegate.logomenu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.baidu.CandidateBar;
import com.baidu.FloatModeView;
import com.baidu.KeyboardSettings;
import com.baidu.Statistics;
import com.baidu.input.pref.HwRecModeDialog;
import com.baidu.input.pref.KeyhandChooser;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;

/**
 * LogoMenu icon item
 */
public class MenuIconItem implements IMenuIcon {

    /**
     * Set only by the constructor; nothing in this class changes them afterwards.
     */
    private MenuFunction function;
    private Bitmap iconBitmap;
    private String name;

    /**
     * Returns the same bitmap as getIconBitmap.
     */
    @Override
    public Object getIconData() {
        return getIcon();
    }
    public MenuIconItem(MenuFunction function, String name, Bitmap bmp) {
        this.function = function;
        this.name = name;
        this.iconBitmap = bmp;
    }

    @Override
    public void execute() {
        // Only CLICK_INDEX_TOOL uses msg: 0 means no problem, otherwise it holds the string
        // resource to show in a toast.
        int msg = 0;
        ImeService ims = GlobalState.imeService;
        switch (function) {
            // hasSDcard is read right after NetworkUtil.checkSdcard. Without a card a toast
            // appears and break skips the dismiss, so the menu stays open.
            case CLICK_INDEX_THEME:
                NetworkUtil.checkSdcard(ims);
                if (!GlobalState.hasSDcard) {
                    Toast.makeText(ims, ims.getResources().getString(
                            R.string.sdcard_removed), Toast.LENGTH_SHORT).show();
                    break;
                }
                GlobalState.settings.addCount((short) 4);
                Statistics.getCollector().record(56);
                if (GlobalState.settings != null) {
                    GlobalState.settings.setFlag(1736, true);
                }
                IntentRouter.launchByType(ims, (byte) 9, "0");
                CandidateBar.resetMoveState();
                GlobalState.editorPopup.dismiss();
                break;

            case CLICK_INDEX_IM:
                GlobalState.settings.addCount((short) 8);
                IntentRouter.launchByType(ims, (byte) 34, null);
                // stateRecorder can be null, so the event is recorded only when it exists.
                if (ims.controller.stateRecorder != null) {
                    ims.controller.stateRecorder.record((byte) 2, -1, 1);
                }
                CandidateBar.resetMoveState();
                GlobalState.editorPopup.dismiss();
                break;

            case CLICK_INDEX_CK:
                GlobalState.settings.addCount((short) 6);
                Statistics.getCollector().record(110);
                CandidateBar.resetMoveState();
                GlobalState.editorPopup.dismiss();
                IntentRouter.launchByType(ims, (byte) 1, null);
                break;

            // Night and day entries share one path: the skin is reloaded and the settings saved
            // before the popup closes.
            case CLICK_INDEX_NIGHTMODE:
            case CLICK_INDEX_DAYMODE:
                GlobalState.settings.addCount((short) 30);
                Statistics.getCollector().record(114);
                CandidateBar.resetMoveState();
                ims.reloadSkin(true);
                GlobalState.settings.save(true);
                GlobalState.editorPopup.dismiss();
                // In that editor, the private command "1" or "0" is sent to the current
                // InputConnection, following KeyboardSettings.supportsFlag32.
                if (ims.isMmEdit()) {
                    String flag32 = KeyboardSettings.supportsFlag32 ? String.valueOf(1) : String
                            .valueOf(0);
                    InputConnection con = ims.getCurrentInputConnection();
                    con.performPrivateCommand(flag32, null);
                }
                break;
            // Picks one of three routes. In portrait with flag 70 on and keyboard type neither 36
            // nor 37, it sets flag 2515 and reopens the popup with handler 16, the handler
            // MenuIconClickTask also shows. Otherwise, with reservedEnabled, the float-mode
            // settings menu opens. Failing both, it counts, records event 112 and reopens the
            // popup with handler 12; in landscape with reservedEnabled false, this last route
            // runs.
            case CLICK_INDEX_ADJUSTHEIGHT:
                if (GlobalState.isPortrait && GlobalState.settings.getFlag(70)
                        && GlobalState.imeService.imeConfig.type != 37
                        && GlobalState.imeService.imeConfig.type != 36) {
                    if (GlobalState.editorPopup != null) {
                        GlobalState.editorPopup.dismiss();
                        GlobalState.settings.setFlag(2515, true);
                        GlobalState.editorPopup
                                .setPopupHandler((byte) 16);
                        GlobalState.editorPopup
                                .show(GlobalState.imeService.inputView);
                    }
                    break;
                }
                if(KeyboardSettings.reservedEnabled) {
                    GlobalState.editorPopup.dismiss();
                    FloatModeView.getInstance(ims).showSettingsMenu(true);
                    break;
                }
                GlobalState.settings.addCount((short) 10);
                Statistics.getCollector().record(112);
                GlobalState.editorPopup.dismiss();
                GlobalState.editorPopup
                        .setPopupHandler((byte) 12);
                GlobalState.editorPopup.show(ims.inputView);
                break;

            case CLICK_INDEX_SETTING:
                GlobalState.settings.addCount((short) 2);
                Statistics.getCollector().record(54);
                IntentRouter.launchByType(ims, (byte) 2, null);
                CandidateBar.resetMoveState();
                GlobalState.editorPopup.dismiss();
                break;

            case CLICK_INDEX_SINGLE:
            case CLICK_INDEX_DOUBLE:
                // Only portrait does anything; in landscape the case falls straight to break.
                // Keyboard types 36 and 37 get a toast and stop here.
                if (GlobalState.isPortrait) { //竖屏打开单端/双端模式
                    if (GlobalState.imeService.imeConfig.type == 37
                    || GlobalState.imeService.imeConfig.type == 36) {
                        Toast.makeText(ims, R.string.single_mode_not_support_in_handwrite,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // In pad mode, key code 109 is dispatched before the toggle.
                    if (GlobalState.isPadMode()) {
                        ims.controller.dispatchKeyCode(109);
                    }
                    // Toggles flag 70: turning it off counts 34, while turning it on counts 36 and
                    // records event 118. Key code 124 follows in either case.
                    if (GlobalState.settings.getFlag(70)) {
                        GlobalState.settings.setFlag(70, false);
                        GlobalState.settings.addCount((short) 34);
                    } else {
                        GlobalState.settings.setFlag(70, true);
                        GlobalState.settings.addCount((short) 36);
                        Statistics.getCollector().record(118);
                    }
                    ims.controller.dispatchKeyCode(124);
                    GlobalState.editorPopup.dismiss();
                    // After turning flag 70 on while flag 2507 is still false, MenuIconClickTask
                    // is posted 200 ms later on a Handler bound to the current thread's Looper.
                    // The task sets 2507, so a later on-toggle posts nothing.
                    if (GlobalState.settings.getFlag(70)
                            && !GlobalState.settings.getFlag(2507)) {
                        new Handler().postDelayed(new MenuIconClickTask(this),
                                200L);
                    }
                }
                break;

            case CLICK_INDEX_TRADITIONAL:
            case CLICK_INDEX_SIMPLIFIED:
                GlobalState.settings.addCount((short) 38);
                Statistics.getCollector().record(120);
                // Both entries flip the same boolean, so which one was tapped does not decide the
                // new value. The result is stored under preference key pk.getString(30) before
                // resetSysState runs.
                KeyboardSettings.autoReturnEnabled = !KeyboardSettings.autoReturnEnabled;
                PrefsManager pm = PrefsManager.getInstance();
                PreferenceKeys pk = PreferenceKeys.getInstance();
                pm.putBoolean(pk.getString(30),
                        KeyboardSettings.autoReturnEnabled).apply();
                ims.resetSysState();
                GlobalState.editorPopup.dismiss();//换简繁体改变成功后自动关闭菜单
                break;

            case CLICK_INDEX_SOUND:
            case CLICK_INDEX_FONTSIZE:
                // SOUND and FONTSIZE differ only in counter and event ids (40/122 versus 44/126);
                // the function itself is passed on to showSettingDialog.
                if (function == MenuFunction.CLICK_INDEX_SOUND) {
                    GlobalState.settings.addCount((short) 40);
                    Statistics.getCollector().record(122);
                } else {
                    GlobalState.settings.addCount((short) 44);
                    Statistics.getCollector().record(126);
                }
                GlobalState.editorPopup.dismiss();
                ims.controller.showSettingDialog(function);
                break;

            case CLICK_INDEX_VIBRATE:
                // Same pattern as SOUND, with counter 42 and event 124.
                GlobalState.settings.addCount((short) 42);
                Statistics.getCollector().record(124);
                GlobalState.editorPopup.dismiss();
                ims.controller.showSettingDialog(function);
                break;

            case CLICK_INDEX_KEYWRITE:
            case CLICK_INDEX_NO_KEYWRITE:
                // Both keywrite entries open the same KeyhandChooser over the input view, using
                // the application context.
                GlobalState.editorPopup.dismiss();
                KeyhandChooser
                        .show(ims.getApplicationContext(), ims.inputView);
                break;


            case CLICK_INDEX_TOOL:
                // With an SD card msg stays 0. Without one it becomes R.string.mm_nosd, the toast
                // shows, and break leaves the popup open.
                NetworkUtil.checkSdcard(ims);
                if (!GlobalState.hasSDcard) {
                    msg = R.string.mm_nosd;
                }

                if (msg > 0) {
                    Toast.makeText(ims, msg, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Here the popup closes before the launch, and counter 370 and flag 1713 are set
                // afterwards.
                CandidateBar.resetMoveState();
                GlobalState.editorPopup.dismiss();
                IntentRouter.launchByType(ims, (byte) 47, null);
                if (GlobalState.settings != null) {
                    GlobalState.settings.addCount((short) 370);
                }
                Statistics.getCollector().record(128);
                if (GlobalState.settings != null) {
                    GlobalState.settings.setFlag(1713, true);
                }
                break;

            case CLICK_INDEX_HANDWRITE_MODE:
                GlobalState.editorPopup.dismiss();
                HwRecModeDialog.showRecModeDialog(ims.getApplicationContext());
                break;
            case CLICK_INDEX_FEEDBACK:
                // Feedback launches directly, without dismissing the popup or touching any
                // counter.
                IntentRouter.launchByType(ims, (byte) 58, null);
                break;
            case CLICK_INDEX_PADMODE:
            case CLICK_INDEX_NON_PADMOD:
                // setTabletMode, updateVariant and the toast all get true exactly when
                // CLICK_INDEX_NON_PADMOD was chosen. Afterwards isPadMode() chooses between
                // command 109 and reloadSkin(false).
                GlobalState.imeService.startupTask.getLayoutInfo().
                        setTabletMode(function == MenuFunction.CLICK_INDEX_NON_PADMOD);
                CandidateBar.resetMoveState();
                GlobalState.imeService.imeConfig.updateVariant(function == MenuFunction.CLICK_INDEX_NON_PADMOD);
                Toast.makeText(ims, function == MenuFunction.CLICK_INDEX_NON_PADMOD ?
                        R.string.open_pad_skin :
                        R.string.close_pad_skin,
                        Toast.LENGTH_SHORT).show();
                if (GlobalState.isPadMode()) {
                    GlobalState.imeService.controller.dispatchKeyCode(109);
                } else {
                    ims.reloadSkin(false);
                }
                GlobalState.editorPopup.dismiss();
                break;
            case CLICK_INDEX_NOT_FLOAT_MODE:
            case CLICK_INDEX_FLOAT_MODE:
                // Counters depend on orientation and function: portrait float gives 538 with event
                // 58, portrait non-float 540 with event 60, and landscape 554 or 556 with no
                // event. Nothing is counted when settings is null.
                if (GlobalState.settings != null) {
                    if (GlobalState.isPortrait) {
                        if (function == MenuFunction.CLICK_INDEX_FLOAT_MODE) {
                            GlobalState.settings.addCount((short) 538);
                            Statistics.getCollector().record(58);
                        } else {
                            GlobalState.settings.addCount((short) 540);
                            Statistics.getCollector().record(60);
                        }
                    } else {
                        if (function == MenuFunction.CLICK_INDEX_FLOAT_MODE) {
                            GlobalState.settings.addCount((short) 554);
                        } else {
                            GlobalState.settings.addCount((short) 556);
                        }
                    }
                }
                GlobalState.editorPopup.dismiss();
                // Both float entries send key code 109 and then fall through into default, which
                // only breaks.
                ims.controller.dispatchKeyCode(109);
            // Values without a case, such as CLICK_INDEX_OTHER, CLICK_INDEX_WBPY or
            // CLICK_INDEX_TAB_CONFIGURATION, do nothing.
            default:
                break;
        }
    }

    public Bitmap getIcon() {
        return iconBitmap;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public MenuFunction getFunction() {
        return function;
    }

    /**
     * Always the resource type, whatever bitmap the constructor received.
     */
    @Override
    public IconScaleType getScaleType() {
        return IconScaleType.SCALE_TYPE_RES;
    }

    /**
     * Entries of this class are never selectable or highlighted.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public Bitmap getIconBitmap() {
        return getIcon();
    }

    @Override
    public boolean isHighlighted() {
        return false;
    }
}
