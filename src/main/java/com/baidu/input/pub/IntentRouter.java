/*
 * Turns a byte action code and an optional string parameter into an Android Intent and starts it,
 * alongside helpers that open or build specific screens. launchByType is the hub: for most codes
 * it hides the soft keyboard, then a switch fills one Intent per code and sets startDirectly and
 * dialogType. It adds task flags, then either starts the Intent through startIntent or, for codes
 * 48, 49, 53 and 70 while GlobalState.isFeatureEnabled() holds, first shows the inform dialog by
 * calling itself with code 37 and parks the Intent in ImeUserExperienceActivity.updateCallback.
 * startIntent is the shared exit: it starts the activity, hides the floating window content and
 * the search float, and turns any exception into false.
 */
package com.baidu.input.pub;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.CikuInformDialog;
import com.baidu.InputHandler;
import com.baidu.LocalBroadcastHelper;
import com.baidu.SearchBarMode;
import com.baidu.SearchFloatManager;
import com.baidu.SmsIntentHelper;
import com.baidu.Statistics;
import com.baidu.SystemSettingIntents;
import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.front.note.FrontNoteNotifier;
import com.baidu.input.ime.toucheffect.SoundPoolFeedback;
import com.baidu.input.search.SearchHelper;
import com.baidu.input.search.SearchLauncher;
import com.baidu.input_letv.ImeAppMainActivity;
import com.baidu.input_letv.ImeCLipListActivity;
import com.baidu.input_letv.ImeCikuManActivity;
import com.baidu.input_letv.ImeFloatModeActivity;
import com.baidu.input_letv.ImeFrontSettingActivity;
import com.baidu.input_letv.ImeInputChooserActivity;
import com.baidu.input_letv.ImeLayoutActivity;
import com.baidu.input_letv.ImeMainConfigActivity;
import com.baidu.input_letv.ImeNotiCenterActivity;
import com.baidu.input_letv.ImeOffLineVoiceSettingActivity;
import com.baidu.input_letv.ImeSearchActivity;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.ImeSymCollectionActivity;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.ImeWebBrowseActivity;
import com.baidu.input_letv.R;
import com.baidu.util.ArrayUtil;

import java.io.File;

public final class IntentRouter {

    /**
     * Returns true for code 4, for code 37 and on the dialog path whatever happens later;
     * otherwise it is false when no Intent was built or startIntent failed. Codes 48, 49, 53 and
     * 70 read GlobalState.imeService without a null check, so it must be set. Codes 5, 7 and 30
     * dereference param, so it must not be null. Code 5 also needs a decimal int, or parseInt
     * throws out of this method.
     */
    public static final boolean launchByType(final Context context,
                                             final byte type, String param) {
        boolean flag = true;
        // Cleared on every call, before any code is examined, so codes 4 and 37 switch the default
        // sound off too.
        SoundPoolFeedback.defaultSoundAllowed = false;
        // The early hideSoft is skipped for codes 48, 37 and 53; every other code hides the
        // keyboard first when context is the ImeService. startIntent applies its own, shorter
        // exemption list later.
        boolean selfStart = type == 48
                || type == 37
                || type == 53;
        if (context instanceof ImeService && !selfStart) {
            ((ImeService) context).hideSoft(true);
        }
        // Code 4 builds no Intent: it sends a down/up search key event through the service, does
        // nothing when context is not an ImeService, and returns true either way.
        if (type == 4) {
            if (context instanceof ImeService) {
                ((ImeService) context)
                        .sendDownUpKeyEvents(KeyEvent.KEYCODE_SEARCH);
            }
        } else {
            // 大于-1时需先弹出对话框再启动
            int dialogType = -1;
            // Most codes fill this Intent. Several replace it (search builders, package-bound
            // intents, the mail chooser, the SMS helper), and code 61 may set it to null, which
            // makes the method return false.
            Intent intent = new Intent();
            // Every case, default included, assigns this before its break, which Java's
            // definite-assignment rule needs for the read after the switch. When true, the Intent
            // goes straight to startIntent and the dialog check is skipped.
            boolean startDirectly;
            switch (type) {
                case 1:
                    intent.setClass(context, ImeAppMainActivity.class);
                    intent.putExtra("index", 2);
                    intent.putExtra("launcher", false);
                    startDirectly = false;
                    break;
                case 2:
                    intent.setClass(context, ImeMainConfigActivity.class);
                    intent.putExtra("checkimestate", false);
                    startDirectly = false;
                    break;
                case 3: // 发短信
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("sms_body", param);
                    startDirectly = true;
                    break;
                case 5:
                    intent.setClass(context, ImeCikuManActivity.class);
                    // param must parse as an int here; unlike codes 42, 59, 76, 77 and 69, no
                    // exception is caught.
                    intent.putExtra("key", Integer.parseInt(param));
                    startDirectly = false;
                    break;
                case 6: // 进入系统输入法设置
                    intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    startDirectly = true;
                    break;
                case 7:
                case 30: {
                    // Code 7 opens param as a web page and code 30 as a plain VIEW of its URI. The
                    // in-app search page is tried first: it needs search available, a portrait
                    // screen, and a param that is neither a file: URI nor a link containing the
                    // checked host. That path also counts setting 656 and records event 36.
                    boolean isFile = "file".equals(Uri.parse(param).getScheme());
                    boolean isZhida = param.contains("zhida.baidu.com");
                    if (SearchHelper.isSearchAvailable(context, true)
                            && GlobalState.isPortrait && !isFile && !isZhida) {
                        if (null != GlobalState.settings)
                            GlobalState.settings.addCount((short) 656);
                        Statistics.getCollector().recordEvent(36);
                        intent = SearchHelper.buildSearchIntent(
                            intent, param, true
                        );
                        // Only code 30 skips the dialog check here; code 7 leaves startDirectly
                        // false, but dialogType is still -1, so it reaches startIntent through the
                        // final else all the same.
                        startDirectly = (30 == type);
                        break;
                    }
                    // Second choice: the first browser package, if installed at versionCode 19 or
                    // higher, gets an explicit package-bound VIEW of param as text/html. A missing
                    // package, a lower version or any exception from the lookup falls through with
                    // intent null.
                    try {
                        PackageInfo pi = GlobalState.getPackageInfo(
                            "com.baidu.browser.apps", 0
                        );
                        if (null != pi && pi.versionCode >= 19) {
                            intent = new Intent();
                            intent.setPackage("com.baidu.browser.apps");
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(
                                Uri.parse(param), "text/html"
                            );
                            // This branch leaves startDirectly false even for code 30, which
                            // changes nothing because dialogType is -1.
                            startDirectly = false;
                            break;
                        }
                        intent = null;
                    } catch (Exception e) {
                        intent = null;
                    }
                    // Third choice: the second package, bound by package name when its versionCode
                    // is at least 26915240. Below that, when absent, or on an exception, intent
                    // stays null and a plain unbound VIEW Intent is made below, so the system
                    // picks the handler.
                    try {
                        PackageInfo pi = GlobalState.getPackageInfo(
                            "bdmobile.android.app", 0
                        );
                        if (null != pi && pi.versionCode >= 26915240) {
                            intent = new Intent();
                            intent.setPackage("bdmobile.android.app");
                        } else {
                            intent = null;
                        }
                    } catch (Exception e) {
                        intent = null;
                    }
                    if (null == intent) {
                        intent = new Intent();
                    }
                    intent.setAction(Intent.ACTION_VIEW);
                    // Code 30 sets only the data URI and leaves the MIME type to be resolved from
                    // it; code 7 forces text/html on the same URI.
                    if (30 == type) {
                        intent.setData(Uri.parse(param));
                    } else {
                        intent.setDataAndType(
                            Uri.parse(param), "text/html"
                        );
                    }
                    startDirectly = (30 == type);
                    break;
                }
                case 8: // 安装apk
                    // Code 8 treats param as a file path to an APK and hands it to the package
                    // installer. installApk below builds the same VIEW Intent but starts it from
                    // the application context, with extra task flags and no exception handling.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(param)),
                            "application/vnd.android.package-archive");
                    startDirectly = true;
                    break;
                case 9:
                    intent.setClass(context, ImeAppMainActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("launcher", false);
                    startDirectly = false;
                    break;
                case 11:
                    intent.setClass(context, ImeSubConfigActivity.class);
                    intent.putExtra("settype", (byte) 2);
                    startDirectly = false;
                    break;
                case 12:
                    intent.setClass(context, ImeUpdateActivity.class);
                    intent.putExtra("type", (byte) 3);
                    intent.putExtra("key", 48424);
                    startDirectly = false;
                    break;
                case 13:
                    intent.setClass(context, ImeSubConfigActivity.class);
                    intent.putExtra("settype", (byte) 11);
                    intent.putExtra("menulogo", true);
                    startDirectly = false;
                    break;
                case 14:
                    intent.setClass(context, ImeAppMainActivity.class);
                    intent.putExtra("index", 2);
                    intent.putExtra("launcher", false);
                    startDirectly = false;
                    break;
                case 15:
                    intent.setClass(context, ImeUpdateActivity.class);
                    intent.putExtra("type", (byte) 2);
                    intent.putExtra("key", 48424);
                    startDirectly = false;
                    break;
                case 27: // 进入网络设置
                    // SDK 14 and above opens the Wi-Fi settings screen; older versions open the
                    // wireless settings screen.
                    if (GlobalState.sdkVersion >= 14) {
                        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                    } else {
                        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                    }
                    startDirectly = true;
                    break;
                case 29:
                    intent.setClass(context, ImeAppMainActivity.class);
                    intent.putExtra("index", 2);
                    intent.putExtra("launcher", false);
                    startDirectly = false;
                    break;
                case 31:
                    intent.setClass(context, ImeSubConfigActivity.class);
                    intent.putExtra("settype", (byte) 16);
                    // The title extra is added only for a non-null param. Codes 31 and 32 differ
                    // only in settype, 16 versus 12.
                    if (null != param) {
                        intent.putExtra("title", param);
                    }
                    startDirectly = false;
                    break;
                case 32:
                    intent.setClass(context, ImeSubConfigActivity.class);
                    intent.putExtra("settype", (byte) 12);
                    if (null != param) {
                        intent.putExtra("title", param);
                    }
                    startDirectly = false;
                    break;
                case 33: {
                    intent.setClass(context, ImeNotiCenterActivity.class);
                    intent.putExtra("key", 48424);
                    // notiKey stays -1 when there is no notification center manager. Only a
                    // non-negative pending key is passed on, the same rule openNotiCenter applies
                    // to its id.
                    int notiKey = -1;
                    if (null != GlobalState.notiCenterManager) {
                        notiKey = GlobalState.notiCenterManager.getPendingNotiKey();
                    }
                    if (notiKey >= 0) {
                        intent.putExtra("notiKey", notiKey);
                    }
                    startDirectly = false;
                    break;
                }
                case 34: // 进入横竖屏输入方式选择
                    intent.setClass(context, ImeInputChooserActivity.class);
                    // The chooser's title and the isLand extra follow GlobalState.isPortrait at
                    // the moment of the call; landscape gives the landinputtype string and isLand
                    // true.
                    if (GlobalState.isPortrait) {
                        intent.putExtra("title",
                                context.getString(R.string.portinputtype));
                        intent.putExtra("isLand", false);
                    } else {
                        intent.putExtra("title",
                                context.getString(R.string.landinputtype));
                        intent.putExtra("isLand", true);
                    }
                    startDirectly = false;
                    break;
                case 35:
                    intent.setClass(context, ImeUserExperienceActivity.class);
                    intent.putExtra("key", (byte) 3);
                    intent.putExtra("khtype", (byte) 1);
                    startDirectly = false;
                    break;
                case 36:
                    intent.setClass(context, ImeUserExperienceActivity.class);
                    intent.putExtra("key", (byte) 4);
                    startDirectly = false;
                    break;
                case 37:
                    // The dialog object is made lazily and reused across calls, then shown with
                    // param. When reached from the dialog path below, param is the dialog type as
                    // text, "31". The method returns true at once, with no Intent built.
                    if (null == ImeUserExperienceActivity.cikuInformDialog) {
                        ImeUserExperienceActivity.cikuInformDialog = new CikuInformDialog();
                    }
                    ImeUserExperienceActivity.cikuInformDialog.show(context,
                            param);
                    return true;
                case 41:
                    intent.setClass(context, ImeUserExperienceActivity.class);
                    intent.putExtra("key", (byte) 3);
                    intent.putExtra("khtype", (byte) 0);
                    startDirectly = false;
                    break;
                case 42:
                case 59:
                case 76:
                case 77: {
                    intent.setClass(context, ImeAppMainActivity.class);
                    intent.putExtra("key", 48424);
                    intent.putExtra("index", 1);
                    intent.putExtra("launcher", false);
                    // A param that does not parse as an int leaves targetId at -1, which is still
                    // passed as details for codes 59 and 77. Example: code 77 with "12" gives
                    // details 12 and focus 1, while code 42 with "12" gives no details and focus
                    // 0.
                    int targetId = -1;
                    try {
                        targetId = Integer.parseInt(param);
                    } catch (Exception e) {
                    }
                    if (59 == type || 77 == type) {
                        intent.putExtra("details", targetId);
                    }
                    if (76 != type && 77 != type) {
                        intent.putExtra("focus", 0);
                    } else {
                        intent.putExtra("focus", 1);
                    }
                    startDirectly = false;
                    break;
                }
                case 43:
                    intent.setClass(context, ImeLayoutActivity.class);
                    intent.putExtra("key", 48424);
                    intent.putExtra("type", 2);
                    intent.putExtra("orientation", 1);
                    startDirectly = false;
                    break;
                case 44:
                    intent.setClass(context, ImeLayoutActivity.class);
                    intent.putExtra("key", 48424);
                    intent.putExtra("type", 3);
                    intent.putExtra("orientation", 1);
                    intent.putExtra("storage", true);
                    startDirectly = false;
                    break;
                case 46:
                    intent.setClass(context, ImeUserExperienceActivity.class);
                    intent.putExtra("key", (byte) 12);
                    startDirectly = false;
                    break;
                case 47:
                    intent.setClass(context, ImeAppMainActivity.class);
                    intent.putExtra("index", 3);
                    intent.putExtra("launcher", false);
                    startDirectly = false;
                    break;
                case 48:
                    // GlobalState.imeService and its insertTextHandler are read without null
                    // checks, so both must be set for codes 48, 49, 53 and 70.
                    GlobalState.imeService.insertTextHandler.setAnchor(
                            GlobalState.imeService.fieldId);
                    if (SearchHelper.isSearchAvailable(context, true)
                            && GlobalState.isPortrait) {
                        // A fresh search (search enabled and no selection search pending) records
                        // event 32 and builds the search Intent with false. Otherwise the pending
                        // selectionSearched flag is reset to false and the Intent is built with
                        // true.
                        if (!SearchHelper.isSearchDisabled(context)
                                && !InputHandler.selectionSearched) {
                            Statistics.getCollector().recordEvent(32);
                            intent = SearchHelper.buildSearchIntent(
                                intent, param, false
                            );
                        } else {
                            InputHandler.selectionSearched = false;
                            intent = SearchHelper.buildSearchIntent(
                                intent, param, true
                            );
                        }
                        fillSearchExtras(intent);
                        dialogType = 31;
                        startDirectly = false;
                        break;
                    }
                    // Fallback when the in-app search cannot be used: ImeSearchActivity with
                    // search type 1. An empty param is replaced by the floating window's input
                    // text when that window shows content.
                    intent.setClass(context, ImeSearchActivity.class);
                    if (TextUtils.isEmpty(param)
                            && FloatWindowManager.getInstance(context).isContentShown()) {
                        param = FloatWindowManager
                                .getInstance(context).getInputContent();
                    }
                    intent.putExtra("ime_search_keyword", param);
                    intent.putExtra("uc_browser", SearchBarMode.isEnabled());
                    intent.putExtra("ime_search_type", 1);
                    // no_search is true only for a non-empty keyword with search enabled and no
                    // selection search pending; that case also counts setting 658 and records
                    // event 32. The else branch resets selectionSearched, so a pending selection
                    // search affects one launch only.
                    if (!TextUtils.isEmpty(param)
                            && !SearchHelper.isSearchDisabled(context)
                            && !InputHandler.selectionSearched) {
                        if (null != GlobalState.settings)
                            GlobalState.settings.addCount((short) 658);
                        Statistics.getCollector().recordEvent(32);
                        intent.putExtra("no_search", true);
                    } else {
                        intent.putExtra("no_search", false);
                        InputHandler.selectionSearched = false;
                    }
                    fillSearchExtras(intent);
                    // dialogType 31 sends this Intent through the inform dialog below when the
                    // feature is enabled; otherwise it starts at once.
                    dialogType = 31;
                    startDirectly = false;
                    break;
                case 49:
                    GlobalState.imeService.insertTextHandler.setAnchor(
                            GlobalState.imeService.fieldId);
                    intent.setClass(context, ImeSearchActivity.class);
                    intent.putExtra("ime_search_keyword", param);
                    // Unlike code 48, uc_browser is set to true unconditionally, and there is no
                    // in-app search attempt or orientation check.
                    intent.putExtra("uc_browser", true);
                    intent.putExtra("ime_search_type", 2);
                    fillSearchExtras(intent);
                    dialogType = 31;
                    startDirectly = false;
                    break;
                case 50: // 离线语音识别
                    intent.setClass(context, ImeOffLineVoiceSettingActivity.class);
                    startDirectly = false;
                    break;
                case 51:
                    intent.setClass(context, ImeUserExperienceActivity.class);
                    intent.putExtra("key", (byte) 13);
                    startDirectly = false;
                    break;
                case 53:
                    GlobalState.imeService.insertTextHandler.setAnchor(
                            GlobalState.imeService.fieldId);
                    // Same choice as code 48 but without event counting or the selection flag:
                    // in-app search with true when available in portrait, else ImeSearchActivity
                    // with search type 3.
                    if (SearchHelper.isSearchAvailable(context, true)
                            && GlobalState.isPortrait) {
                        intent = SearchHelper.buildSearchIntent(
                                intent, param, true);
                    } else {
                        intent.setClass(context, ImeSearchActivity.class);
                        intent.putExtra("ime_search_keyword", param);
                        intent.putExtra("ime_search_type", 3);
                    }
                    fillSearchExtras(intent);
                    dialogType = 31;
                    startDirectly = false;
                    break;
                case 55: // 进入通知中心设置
                    // Only a param of exactly "1" adds key_from_noti; any other value, null
                    // included, leaves the extra out.
                    if ("1".equals(param)) {
                        intent.putExtra("key_from_noti", true);
                    }
                    intent.setClass(context, ImeFrontSettingActivity.class);
                    intent.putExtra("extra_type", 1);
                    startDirectly = false;
                    break;
                case 56:
                    intent.setClass(context, ImeLayoutActivity.class);
                    intent.putExtra("key", 48424);
                    intent.putExtra("type", 4);
                    intent.putExtra("orientation", 1);
                    intent.putExtra("storage", true);
                    startDirectly = false;
                    break;
                case 57:
                    // The send action and text extras are carried along, but setClass makes the
                    // Intent explicit. It therefore opens ImeUserExperienceActivity with key 9 and
                    // action 7 rather than offering share targets.
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra("sms_body", param);
                    intent.putExtra(Intent.EXTRA_TEXT, param);
                    intent.setClass(context, ImeUserExperienceActivity.class);
                    intent.putExtra("key", (byte) 9);
                    intent.putExtra("action", (byte) 7);
                    startDirectly = false;
                    break;
                case 58:
                    intent.setClass(context, ImeUpdateActivity.class);
                    intent.putExtra("type", (byte) 15);
                    startDirectly = false;
                    break;
                case 61:
                    // Starts from null, so an unsupported device, or one supporting neither
                    // setting screen, yields no Intent and the method returns false. The primary
                    // screen is preferred over the secondary, and suppressNextNotify runs only
                    // when one of them was built.
                    intent = null;
                    if (SystemSettingIntents.isSupported()) {
                        if (SystemSettingIntents.supportsPrimarySetting(context)) {
                            intent = SystemSettingIntents.createPrimarySettingIntent(
                                    context, context.getPackageName());
                        } else if (SystemSettingIntents.supportsSecondarySetting(context)) {
                            intent = SystemSettingIntents.createSecondarySettingIntent(
                                    context, context.getPackageName());
                        }
                        if (null != intent) {
                            FrontNoteNotifier.suppressNextNotify();
                        }
                    }
                    startDirectly = false;
                    break;
                case 62:
                    intent.setClass(context, ImeAppMainActivity.class);
                    intent.putExtra("launcher", false);
                    startDirectly = false;
                    break;
                case 63:
                    intent.setClass(context, ImeFloatModeActivity.class);
                    startDirectly = false;
                    break;
                case 64: // 进入card设置页
                    intent.setClass(context, ImeFrontSettingActivity.class);
                    intent.putExtra("extra_type", 2);
                    startDirectly = false;
                    break;
                case 65: { // 发送mail
                    // The mail Intent carries param as its only recipient and is wrapped in a
                    // chooser titled with the share string. The chooser, not the mail Intent, gets
                    // the task flags and is started.
                    Intent mailIntent = new Intent(Intent.ACTION_SEND);
                    mailIntent.setData(Uri.parse("mailto:"));
                    mailIntent.setType("message/rfc822");
                    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{param});
                    intent = Intent
                            .createChooser(mailIntent, context
                                    .getString(R.string.bt_share));
                    startDirectly = false;
                    break;
                }
                case 66: // 打电话
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + param));
                    startDirectly = false;
                    break;
                case 67: // 发短信
                    // Built by the SMS helper with an empty first argument and param as the
                    // second; if the helper returns null, the method returns false.
                    intent = SmsIntentHelper.createSmsIntent(context, "", param);
                    startDirectly = false;
                    break;
                case 68: // 添加联系人
                    intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
                    // Opens the contacts insert-or-edit screen with param prefilled as the phone
                    // number.
                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE,
                            param);
                    startDirectly = false;
                    break;
                case 69: // 剪贴板列表
                    intent.setClass(context, ImeCLipListActivity.class);
                    intent.putExtra("entry_play_animation", true);
                    // The clip id is optional: an empty or non-numeric param simply opens the list
                    // without one. Event 176 is recorded even if the start later fails.
                    if (!TextUtils.isEmpty(param)) {
                        try {
                            intent.putExtra("id", Long.parseLong(param));
                        } catch (NumberFormatException e) {
                        }
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    Statistics.getCollector().recordEvent(176);
                    startDirectly = false;
                    break;
                case 70:
                    GlobalState.imeService.insertTextHandler.setAnchor(
                            GlobalState.imeService.fieldId);
                    if (SearchHelper.isSearchAvailable(context, true)
                            && GlobalState.isPortrait) {
                        intent = SearchHelper.buildSearchIntent(
                                intent, param, true);
                    } else {
                        intent.setClass(context, ImeSearchActivity.class);
                        // For this code param is a URL. When the in-app search is not used, it is
                        // shown full screen with search type 4.
                        intent.putExtra("ime_search_url", param);
                        intent.putExtra("ime_search_full_screen", true);
                        intent.putExtra("ime_search_type", 4);
                    }
                    fillSearchExtras(intent);
                    dialogType = 31;
                    startDirectly = false;
                    break;
                case 72:
                    intent.setClass(context, ImeLayoutActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("orientation", 1);
                    intent.putExtra("key", 48424);
                    startDirectly = false;
                    break;
                case 73:
                    intent.setClass(context, ImeLayoutActivity.class);
                    intent.putExtra("type", 6);
                    intent.putExtra("orientation", 1);
                    intent.putExtra("key", 48424);
                    startDirectly = false;
                    break;
                case 74:
                    intent.setClass(context, ImeLayoutActivity.class);
                    intent.putExtra("key", 48424);
                    intent.putExtra("type", 7);
                    intent.putExtra("orientation", 1);
                    intent.putExtra("storage", true);
                    if (null != param) {
                        intent.putExtra("tips", param);
                    }
                    // SINGLE_TOP reuses an ImeLayoutActivity already at the top of the task
                    // instead of stacking another instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startDirectly = false;
                    break;
                case 75:
                    intent.setClass(context, ImeSymCollectionActivity.class);
                    if (null != param) {
                        intent.putExtra("key", param);
                    }
                    startDirectly = false;
                    break;
                // An unknown code keeps the bare Intent, which is not null, so it still goes to
                // startIntent, whose result becomes the return value.
                default:
                    startDirectly = false;
                    break;
            }
            // A null Intent, from code 61 or from a helper that returned null, gives false without
            // starting anything.
            if (null == intent) {
                flag = false;
            } else {
                // The context may be the input method service, as the ImeService checks show, and
                // starting an activity from a non-Activity context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ArrayUtil.hasHoneycomb()) {
                    applyTaskFlags(type, intent);
                }
                // startDirectly takes precedence over dialogType. Among the remaining Intents,
                // only those with a dialogType above -1 may wait for the dialog.
                if (startDirectly) {
                    flag = startIntent(context, intent, type);
                } else if (-1 < dialogType) {
                    // When the feature is enabled, the dialog is shown first by a recursive call
                    // with code 37 and param "31", and the Intent is stored in a SharedCallback
                    // instead of being started. flag stays true because the recursive result is
                    // ignored.
                    if (GlobalState.isFeatureEnabled()) {
                        launchByType(context, (byte) 37, "" + dialogType);
                        ImeUserExperienceActivity.updateCallback
                            = new SharedCallback(context, intent, type);
                    } else {
                        flag = startIntent(context, intent, type);
                    }
                } else {
                    flag = startIntent(context, intent, type);
                }
            }
        }
        return flag;
    }

    /**
     * Copies the pending launcher's source and input type into the intent, then clears the
     * launcher so a later launch cannot pick up stale values. It does nothing if intent or the
     * current launcher is null. The reads must come before setSource(null).
     */
    private static void fillSearchExtras(Intent intent) {
        if (null == intent || null == SearchLauncher.getSource()) return;

        intent.putExtra(
            "ime_subdivision_source",
            SearchLauncher.getSource().getSubdivision().toString()
        );
        intent.putExtra(
            "ime_input_type",
            SearchLauncher.getSource().getInputType().toString()
        );
        SearchLauncher.setSource(null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static final void applyTaskFlags(byte type, Intent intent) {
        if (null == intent) return;

        // Each listed code opens ImeAppMainActivity, and CLEAR_TASK clears any existing task of
        // that activity before it starts. CLEAR_TASK only takes effect together with NEW_TASK,
        // which launchByType has already added. Code 62 also opens ImeAppMainActivity but is not
        // listed, so it keeps any existing task.
        switch (type) {
            case 1:
            case 9:
            case 14:
            case 29:
            case 42:
            case 47:
            case 59:
            case 76:
            case 77:
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by launchByType and the open helpers. Its keyboard exemptions are 37 and 48 only,
     * unlike launchByType's 48, 37 and 53, so an Intent from code 53 hides the keyboard here.
     */
    public static boolean startIntent(Context context, Intent intent,
                                      byte type) {
        if (context instanceof ImeService
            && type != 37
            && type != 48) {
            ((ImeService) context).hideSoft(true);
        }
        boolean flag = false;
        // The floating window content and the search float are cleared only after startActivity
        // returns normally. Any exception, such as ActivityNotFoundException when nothing handles
        // the Intent, skips them and gives false.
        try {
            context.startActivity(intent);
            FloatWindowManager.getInstance(GlobalState.getContext()).hideContent();
            SearchFloatManager.getInstance().dismissWindow(true);
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 打开App主界面
     *
     * @param context
     * @param tab     tab标签
     * @param select  选择tab的第几项
     * @param data    tab下的数据
     * @return 是否打开成功
     */
    @SuppressLint("InlinedApi")
    public static boolean openMainActivity(final Context context,
                                           final int tab, final int select, final Bundle data) {
        // A null context returns false before any Intent is built.
        if (null == context) return false;

        Intent intent = new Intent(context, ImeAppMainActivity.class);
        intent.putExtra("index", tab);
        intent.putExtra("focus", select);
        if (null != data) {
            intent.putExtra("data", data);
        }
        intent.putExtra("launcher", false);
        // setFlags replaces any earlier flags with NEW_TASK alone; on API 11 and above, CLEAR_TASK
        // is added so the main screen opens in a cleared task. Code 62 is not exempt in
        // startIntent, so the keyboard is hidden.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 11) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return startIntent(context, intent, (byte) 62);
    }

    /**
     * 打开详情
     *
     * @param context
     * @param id      详情的id
     */
    @SuppressLint("InlinedApi")
    public static boolean openItemDetail(Context context,
                                         final int id) {
        if (null == context) return false;

        // Code 59 opens ImeAppMainActivity at index 1 with details set to id and focus 0, adding
        // CLEAR_TASK on Honeycomb and above. For example, id 7 becomes param "7", which
        // launchByType parses back to 7.
        return launchByType(
            context, (byte) 59, "" + id
        );
    }

    /**
     * 打开通知中心
     *
     * @param context
     * @param id      通知key
     */
    @SuppressLint({"InlinedApi"})
    public static boolean openNotiCenter(Context context, final int id) {
        if (null == context) return false;

        // Builds the same screen as code 33 of launchByType, but the key comes from the id
        // argument instead of the notification center manager's pending key; a negative id leaves
        // notiKey out.
        Intent intent = new Intent(context, ImeNotiCenterActivity.class);
        intent.putExtra("key", 48424);
        if (0 <= id) {
            intent.putExtra("notiKey", id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 11) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return startIntent(context, intent, (byte) 33);
    }

    /**
     * 打开网页浏览
     * @param context
     * @param url 浏览url
     * @param title 窗口标题
     * @param type 窗口类型
     * @param id 页面id
     * @return 是否打开成功
     */
    public static boolean openWebBrowse(
        final Context context,
        final String url,
        final String title,
        final int type,
        int id
    ) {
        if (null == context) return false;

        // GlobalState.settings is used here without a null check, so it must be loaded; save(true)
        // runs before the browser screen opens.
        GlobalState.settings.save(true);
        Intent intent = new Intent();
        intent.setClass(context, ImeWebBrowseActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("name", title);
        // NEW_TASK replaces earlier flags. On API 11 and above, CLEAR_TOP closes any activities
        // above an ImeWebBrowseActivity already in the task. Code 71 is not exempt in startIntent,
        // so the keyboard is hidden.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 11) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return startIntent(context, intent, (byte) 71);
    }

    /**
     * 创建一个更新的消息
     *
     * @param context
     * @param from       从哪里来
     * @param biVer      统计需要
     * @param background 是否后台运行
     * @return
     */
    public static final Intent createUpdateIntent(Context context, int from,
                                                  int biVer, boolean background) {
        Intent intent = new Intent(context, ImeUpdateActivity.class);
        intent.putExtra("key", 48424);
        intent.putExtra("type", (byte) 1);
        intent.putExtra("from", from);
        intent.putExtra("bi_ver", biVer);
        intent.putExtra("background", background);
        // Starting from a non-Activity context needs NEW_TASK, so flags are set only then. With an
        // Activity context the Intent stays flagless and opens in the caller's task.
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 创建一个检查更新的消息
     *
     * @param context
     */
    public static final Intent createUpdateCheckIntent(Context context) {
        Intent intent = new Intent(context, ImeUpdateActivity.class);
        intent.putExtra("key", 48424);
        // Unlike createUpdateIntent, this and the two builders below set CLEAR_TOP and NEW_TASK
        // whatever the context. The type byte alone selects the screen: 23 here, 17 for a download
        // and 19 for a task.
        intent.putExtra("type", (byte) 23);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 创建一个下载的消息
     *
     * @param context
     * @param url     下载地址
     * @param biName  统计名字
     */
    public static final Intent createDownloadIntent(Context context, String url, int biName) {
        Intent intent = new Intent(context, ImeUpdateActivity.class);
        intent.putExtra("key", 48424);
        intent.putExtra("type", (byte) 17);
        intent.putExtra("dlink", url);
        intent.putExtra("task_key", biName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 创建一个任务的消息
     *
     * @param context
     * @param biName  统计名字
     */
    public static final Intent createTaskIntent(Context context, int biName) {
        Intent intent = new Intent(context, ImeUpdateActivity.class);
        intent.putExtra("key", 48424);
        intent.putExtra("type", (byte) 19);
        intent.putExtra("task_key", biName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 发送本地广播
     *
     * @param context
     * @param flash   消息类型
     */
    public static final void broadcastKeyboardHeight(Context context, byte flash) {
        if (null == context) return;

        Intent intent = new Intent();
        // Only flash 60 maps to an action; any other value nulls the Intent and nothing is
        // broadcast.
        switch (flash) {
            case 60:
                intent.setAction("com.baidu.input.action.KEYBORAD_HEIGHT_CHANGED");
                break;
            default:
                intent = null;
                break;
        }
        if (null != intent) {
            LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Starts from GlobalState.getContext() rather than a caller's context, with NEW_TASK (required
     * outside an Activity) and MULTIPLE_TASK. Unlike startIntent it catches nothing, so a failure
     * to start propagates to the caller, and it hides neither the keyboard nor the floating
     * windows.
     */
    public static void installApk(String path) {
        File file = new File(path);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        GlobalState.getContext().startActivity(intent);
    }
}
