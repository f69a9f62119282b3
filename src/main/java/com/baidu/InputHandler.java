package com.baidu;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.android.common.util.CommonParam;
import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.emojis.EmojiManager;
import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.emojis.BitmapLruCache;
import com.baidu.input.emojis.SymbolSelection;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.manage.CloudDataManager;
import com.baidu.input.ime.cloudinput.manage.CloudRequestManager;
import com.baidu.input.ime.cloudinput.ui.CloudCandidatePanel;
import com.baidu.input.ime.cloudinput.ui.CandParamHolder;
import com.baidu.input.ime.editor.EditorUtil;
import com.baidu.input.ime.editor.InputAlertDialog;
import com.baidu.input.ime.editor.GearAdjustmentView;
import com.baidu.input.ime.editor.popupdelegate.FloatGuide;
import com.baidu.input.ime.editor.popupdelegate.PhrasePopup;
import com.baidu.input.ime.editor.popupdelegate.MenuPopupDelegate;
import com.baidu.input.ime.editor.popupdelegate.logomenu.IMenuIcon;
import com.baidu.input.ime.editor.update.ImageUpdateDialog;
import com.baidu.input.ime.event.OperatingBeanBitmaps;
import com.baidu.input.ime.event.OperatingBean;
import com.baidu.input.ime.event.OperatingBeanIndex;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.inputtype.ZhuyinTable;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.noti.NotiMessage;
import com.baidu.input.noti.NotiData;
import com.baidu.input.noti.UpdateChecker;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ImeOptionData;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.TextConverter;
import com.baidu.input.pub.TextFilter;
import com.baidu.input.search.CSrc;
import com.baidu.input.search.SearchConfig;
import com.baidu.input.search.SearchLauncher;
import com.baidu.input.search.SearchHelper;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;
import com.baidu.util.Base64Encoder;
import com.baidu.util.SdkVersion;

import java.util.List;

public final class InputHandler {
    // 笔画提示字符
    private static final char[] symbolChars = {
            '\u0000', // 无输出
            '\u4e00', // 一
            '\u4e28', // 丨
            '\u4e3f', // 丿
            '\u4e36', // 丶
            '\u3125', // ㄥ
            '*' // *
    };

    // 仓颉字根，按 a-z 排列
    private static final int[] letterCodePoints = {
            26085, // 日
            26376, // 月
            37329, // 金
            26408, // 木
            27700, // 水
            28779, // 火
            22303, // 土
            31481, // 竹
            25096, // 戈
            21313, // 十
            22823, // 大
            20013, // 中
            19968, // 一
            24339, // 弓
            20154, // 人
            24515, // 心
            25163, // 手
            21475, // 口
            23608, // 尸
            24319, // 廿
            23665, // 山
            22899, // 女
            30000, // 田
            38627, // 難
            21340, // 卜
            37325, // 重
    };

    public static long voiceStartTime = 0L;
    public static boolean selectionSearched = false;
    private int candCount;
    private boolean hintShowing;
    private boolean hintDirty;
    private int hintX;
    private int hintY;
    public CandidateHelper hintPopup;
    public FloatPanel floatPanel;
    public CloudCandidatePanel cloudPopup;
    public CandParamHolder cloudHolder;
    public SearchBubbleView hintBar;
    public PopupOverlayView popupMenu;
    public boolean selecting;
    public boolean specialInput;
    public String lastKeyText;
    private String pendingText;
    private boolean pendingFlag;
    private byte matchLen;
    private boolean pendingRecover;
    private boolean keyHandled;
    private boolean compositionActive;
    public InputConnection inputConnection;
    public TextPredictor stateRecorder;
    public VoiceInputController voiceView;
    public CompositionTracker voiceInput;
    private ActionPanel actionPanel;
    public InputAlertDialog alertDialog;
    // A popup to show once the keyboard is drawn (ImeRuntimeState.pendingPopupCount).
    public InputAlertDialog pendingPopup;
    public final InputTip inputTip;
    // Nothing in the program creates these yet; each use checks for null.
    public CursorTracker cursorTracker;
    public StateObserver observer;

    /** Follows the cursor while the edit panel moves it. */
    public interface CursorTracker {
        boolean isTracking();

        boolean isChanged();
    }

    public interface StateObserver {
        void notifyState(byte state);
    }
    public Sublist sublist;
    private int statusIconRes;
    public byte pendingMode;
    private short candIndex;
    public byte candSelectIndex;
    private int[] candCodes;
    private PrefsManager prefs;
    public ImeService service;
    ImeRuntimeState imeState;
    public KeyboardState keyboardState;
    private ImeComposer composer;
    private EditorUtil editorHelper;
    public PopupController candBuffer;
    public SceneTable uiState;
    public InputSnapshot hintKey;
    public InputSnapshot currentKey;
    public SessionState sessionState;

    public InputHandler(ImeService service) {
        this.service = service;
        imeState = service.imeState;
        keyboardState = service.imeConfig;
        composer = ImeService.keyStateManager;
        editorHelper = EditorUtil.getInstance(service);
        candBuffer = new PopupController();
        uiState = new SceneTable();
        hintKey = new InputSnapshot();
        currentKey = new InputSnapshot();
        sessionState = new SessionState();
        inputTip = new InputTip(this);
    }

    public final void reset() {
        clearCandCounters();
        if (statusIconRes != 0) {
            service.hideStatusIcon();
        }
        statusIconRes = 0;
    }

    public final void update() {
        GlobalState.renderMode = 1;
        switch (GlobalState.inputMode) {
            case 1:
                if (currentKey.mask == 0) {
                    updatePressHint();
                } else {
                    handleKeyUp();
                }
                break;
            case 2:
                if (currentKey.mask != 0) {
                    handleKeyUp();
                    updateStatusIcon();
                }
                break;
            default:
                break;
        }
        refreshViews();
    }

    public final void refreshViews() {
        switch (GlobalState.inputMode) {
            case 1:
                if (service.composingPopup.isShowing()) {
                    service.composingPopup.postInvalidate();
                } else {
                    service.inputView.update();
                }
                break;
            default:
                break;
        }
        if (imeState.candBarVisible) {
            service.candView.update();
        } else if (keyboardState.isBusy() && imeState.candLayout == 2) {
            service.candView.update();
        }
        if (!imeState.needRefresh && (imeState.refreshFlags & 0x10) == 0) {
            if (imeState.floatCompose) {
                if (composer.changed && floatPanel != null && floatPanel.isShowing() && service.inputView.getWindowToken() != null) {
                    floatPanel.invalidate();
                }
            } else {
                if (floatPanel != null)
                    floatPanel.hide();
            }
            if (hintDirty) {
                hintDirty = false;
                if (hintShowing) {
                    hintPopup.showAt(service.inputView, hintX, hintY);
                } else {
                    service.inputView.postDelayed(hintPopup, 50L);
                }
            }
        } else {
            imeState.refreshFlags &= ~0x10;
            service.startRunner(0);
        }
    }

    public final void commitText(String srcStr) {
        GlobalState.settings.setFlag(2494, false);

        finishPending();

        selecting = false;

        if(srcStr != null) {
            inputConnection = service.getCurrentInputConnection();
            if (inputConnection != null) {
                GlobalState.settings.addByte(1908);
                TextModeHelper.handleInputText(srcStr);
                if(srcStr.length() > 0 && srcStr.length() <= 8){
                    GlobalState.lastInput = srcStr;
                }else {
                    GlobalState.lastInput = null;
                }
                if (service.inputView.emojiBar != null && GlobalState.stateFlags[39]) {
                    service.inputView.emojiBar.setText(srcStr, false);
                } else {
                    if (service.inputView.emojiBar != null && GlobalState.stateFlags[38]) {
                        service.inputView.emojiBar.dismiss();
                    }
                    inputConnection.commitText(srcStr, 1);
                }
                GlobalState.traceInput((byte) 19, srcStr);
                GlobalState.traceCommit((byte) 19, srcStr);
                if(service.isFullscreenMode()) finishComposing();

                if (keyboardState.typeGroup == 16 && GlobalState.settings.getFlag(1815)) {
                    if (keyboardState.modeFlag == 0) {
                        GlobalState.settings.addToShort((short) 222, srcStr.length());
                    } else {
                        GlobalState.settings.addToShort((short) 220, srcStr.length());
                    }
                }
                if(ImeService.periodicTask != null && GlobalState.settings.getFlag(1813)) {
                    ImeService.periodicTask.recordEvent(1, GlobalState.inputMode,
                            ImeService.periodicTask.getInputTypeCode(GlobalState.imeService.inputType));
                    ImeService.periodicTask.sendText(srcStr, false);
                }
                if(!GlobalState.settings.getFlag(2439))
                    GlobalState.onTextCommitted();
            }
        }
        currentKey.reset();
        switch (GlobalState.inputMode) {
            case 1:
                if (keyboardState.pendingFlag >= 2 || keyboardState.typeGroup == 48) break;
                if (service.composingPopup.isShowing()) {
                    if (service.composingPopup.sublist != null) {
                        if (service.composingPopup.sublist.mode != 0) {
                            service.composingPopup.setListItems(null);
                        } else {
                            service.composingPopup.refreshSublist();
                        }
                    }
                }else {
                    if (service.inputView.sublist != null) {
                        if (service.inputView.sublist.mode != 0) {
                            service.inputView.setListItems(null);
                        } else {
                            service.inputView.refreshSublist();
                        }
                    }
                }
                break;
            default:
                break;
        }

        if (GlobalState.engineType == 0 && composer.separators != null) {
            composer.checkKeyword(srcStr, false);
        }

        if (service.cloudInputManager.isActive() && srcStr != null && !TextUtils.isEmpty(srcStr)) {
            service.cloudInputManager.request(null, (byte) 2, (byte) 2);
        }
    }

    public final void finishComposing() {
        GlobalState.settings.setFlag(2494, false);
        if (GlobalState.stateFlags[39] && service != null && service.inputView != null && service.inputView.emojiBar != null) {
            service.inputView.emojiBar.finishText();
        } else {
            if (inputConnection != null) {
                inputConnection.finishComposingText();
            }
            if(!GlobalState.settings.getFlag(2439))
                GlobalState.onTextCommitted();
        }
    }

    public final void refreshCandidates() {
        composer.updateState();

        GlobalState.stateFlags[4] = composer.getCurrentChar() != null;

        if (!GlobalState.stateFlags[4]) {
            GlobalState.stateFlags[4] = composer.getComposedText(false).length() > 0;
        }

        if (GlobalState.stateFlags[4]) {
            GlobalState.stateFlags[11] = composer.prepareCommit(false);
            GlobalState.stateFlags[10] = !GlobalState.stateFlags[11];
            composer.changed = true;
            composer.lastText = lastKeyText;
            GlobalState.candShown = true;
        } else {
            GlobalState.stateFlags[10] = false;
            GlobalState.stateFlags[11] = GlobalState.stateFlags[39];
            composer.lastText = null;
            GlobalState.candShown = composer.totalCount > 0 && composer.inputType != 6;
        }
        if (!GlobalState.candShown) {
            if (GlobalState.subMode) {
                GlobalState.candShown = true;
            } else if (keyboardState.typeIndex > 0) {
                GlobalState.candShown = GlobalState.composing;
            }
        }
        GlobalState.candShown &= imeState.candBarVisible;
        switch (GlobalState.inputMode) {
            case 1:
                if (keyboardState.isBusy()) {
                    if (service.composingPopup.isShowing()) {
                        service.composingPopup.setListItems(composer.candidates);
                    }
                } else {
                    service.inputView.setListItems(composer.candidates);
                }
                service.candView.setTouchState((byte) 2, true);
                break;
            case 2:
                if (GlobalState.subMode) {
                    service.candView.setListItems(composer.candidates);
                    service.candView.setTouchState((byte) 2, true);
                    break;
                }
                if (GlobalState.hardkeyMode == 1) {
                    service.candView.setListItems(composer.candidates);
                    if (sublist != null) {
                        sublist.setIndex(GlobalState.candIdx - 1);
                    }
                    if (GlobalState.stateFlags[4]) {
                        if (composer.hasCandidates()
                                || GlobalState.candShown) {
                            if (KeyMapper.isActiveSlot(1)) {
                                service.candView.setTouchState((byte) 1, true);
                            } else {
                                service.candView.setTouchState((byte) 3, true);
                            }
                        } else {
                            service.candView.setTouchState((byte) 0, true);
                        }
                    } else {
                        if (GlobalState.candShown) {
                            service.candView.setTouchState((byte) 3, true);
                        } else {
                            service.candView.setTouchState((byte) 0, true);
                        }
                    }
                } else {
                    service.candView.setListItems(null);
                    service.candView.setTouchState((byte) 2, true);
                }
                break;
            default:
                break;
        }

        if (!GlobalState.stateFlags[4] && !GlobalState.candShown) {
            service.changeCandState(false);
        } else {
            service.changeCandState(true);
            if (keyboardState.spareFlagByte == 3) {
                if (GlobalState.composing) {
                    setComposingText(GlobalState.composeText);
                }
            } else if (GlobalState.stateFlags[4]) {
                if (imeState.floatCompose) {
                    if (currentKey.mask != 983044
                            && (imeState.refreshFlags == 0 || (imeState.refreshFlags & 2) != 0)) {
                        hideCandBar();
                    }
                } else {
                    String composeText = composer.getComposedText(false);
                    if (keyboardState.type == 17) {
                        updateTrackedText(composeText, false);
                    } else {
                        setComposingText(composeText);
                    }
                }
            }
        }
        if (GlobalState.candShown && keyboardState.typeGroup != 48 && !keyboardState.isBusy()) {
            service.candView.initPages();
        } else if (keyboardState.shiftFlag && candIndex > 0 && hintKey.code == 0) {
            candSelectIndex = (byte) candCount;
            service.inputView.repeatLastTouch();
        }
    }

    public final int getCandBarHeight() {
        return GlobalState.inputMode == 2 ? GlobalState.candBackH : GlobalState.lastSoftH + GlobalState.candBackH;
    }

    public final View getCandView() {
        return service != null ? (GlobalState.inputMode == 2 ? service.candView : service.inputView)
                : null;
    }

    public final void resetInputBarHeight() {
        if (floatPanel != null) {
            floatPanel.resetHeight();
        }
        GlobalState.inputBarH = 0;
    }

    public final void hideCandBar() {
        if (GlobalState.inputMode != 1 || GlobalState.lastSoftH > 0 || !imeState.floatCompose) {
            floatPanel.show();
        }
    }

    public final void clearComposition() {
        if(service.inputView.emojiBar != null && GlobalState.stateFlags[38] && !GlobalState.stateFlags[39]){
            service.inputView.emojiBar.dismiss();
        }
        if(stateRecorder != null)
            stateRecorder.reset();
        composer.cancelSession();
        GlobalState.stateFlags[4] = false;
        GlobalState.stateFlags[10] = false;
        GlobalState.stateFlags[11] = GlobalState.stateFlags[39];

        if (!imeState.floatCompose && lastKeyText != null
                && (keyboardState.type != 17 || keyboardState.variant != 2)) {
            setComposingText(null);
        }
        lastKeyText = null;
        composer.reset();
        composer.totalCount = 0;
        GlobalState.candSource = 0;
        service.cloudInputManager.cancel(true);
        if (imeState.candBarVisible) {
            service.candView.initPages();
        }
        switch (GlobalState.inputMode) {
            case 1:
                if (service.composingPopup.isShowing()) {
                    service.composingPopup.setListItems(null);
                } else {
                    service.inputView.setListItems(null);
                }
                service.candView.setTouchState((byte) 0, true);
                break;
            case 2:
                service.candView.setListItems(null);
                service.candView.setTouchState((byte) 0, true);
                break;
            default:
                break;
        }
        if (!checkAutoShift()) {
            if (GlobalState.stateFlags[1]) {
                if (GlobalState.inputMode == 2) {
                    service.handleShiftStat();
                } else {
                    resetShiftState();
                }
            }
            keyboardState.applyModeChange(this);
        } else if (!GlobalState.stateFlags[2]) {
            keyboardState.setShiftState((byte) 1);
            if (GlobalState.inputMode == 1) {
                imeState.needRefresh = true;
            }
        }
        service.changeCandState(false);
        if (GlobalState.curEntryList != null) {
            finishComposing();
            GlobalState.curEntryList = null;
            TextModeHelper.handleInputText(GlobalState.composeText);
        }
        if (GlobalState.composing) {
            finishHandwrite();
        }

        GlobalState.composeText = null;
        GlobalState.pendingPrefix = null;
        GlobalState.trackedText = null;
        GlobalState.composing = false;
        GlobalState.candShown = false;
        pendingText = null;
        pendingFlag = false;
        GlobalState.multiFlag = false;
        OperatingBeanBitmaps.setCurrent(null);
        CloudDataManager.getInstance().clearItems();
        CloudDataManager.lastSubmitWords = null;
        SymbolSelection.getInstance().reset();
        GlobalState.textMark = -1;
        composer.pendingPopup = null;
        composer.popupType = -1;
        composer.setFilter(null);
        GlobalState.curEntry.value = null;
        switch (GlobalState.inputMode) {
            case 1:
                service.inputView.updateComposing(null);
                if (keyboardState.isBusy()) {
                    imeState.needReset = true;
                    dispatchKeyCode(4);
                }
                break;
            case 2:
                if (GlobalState.subMode) {
                    dispatchKeyCode(4);
                }
                break;
            default:
                break;
        }
        GlobalState.subMode = false;
        GlobalState.stateFlags[9] = false;
        keyboardState.spareFlagByte = 0;
        composer.updateState();
        updateCloudPopup();
    }

    public final boolean isCursorMode() {
        return GlobalState.stateFlags[45]
                && composer.inlineMode
                && floatPanel != null
                && floatPanel.isShowing();
    }

    public final void finishHandwrite() {
        if (keyboardState.spareFlagByte == 3
                && GlobalState.inputCore != null) {
            queryHandwrite(0, true);
            if (GlobalState.inputCore.PlCount(0) > 0) {
                GlobalState.endHandwrite();
            }
        }
    }

    public void hideFloatViews() {
        if (floatPanel != null) {
            floatPanel.hide();
        }

        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        if (GlobalState.imeService.inputView.primaryPanel != null) {
            GlobalState.imeService.inputView.primaryPanel.close();
        }
    }

    public final void dispatchKeyCode(int keyCode) {
        String text = null;
        if (service.cloudInputManager.isActive()) {
            refreshCloudPopup();
        }

        boolean candShowing = GlobalState.candShown;
        GlobalState.debugTrace[1] = 1;

        if (GlobalState.inputMode == 1 && GlobalState.settings.getFlag(1815)) {
            GlobalState.settings.recordEvent(imeState.keyRegion, keyCode);
            if (keyCode == 22) {
                GlobalState.settings.addCount((short) 144);
            } else if (keyCode == 23) {
                GlobalState.settings.addCount((short) 146);
            }
        }

        GlobalState.debugTrace[1] = 2;
        if (service.inputView.emojiBar != null && GlobalState.stateFlags[39]) {
            GlobalState.debugTrace[1] = 3;
            if (service.inputView.emojiBar.handleKey(keyCode)) {
                GlobalState.debugTrace[1] = 44;
                return;
            }
        }

        GlobalState.debugTrace[1] = 4;
        GlobalState.debugTrace[2] = (byte) keyCode;

        // 非 0 时，候选由显示变为隐藏后需要刷新云输入
        int checkCloud;
        switch (keyCode) {
            case 1:
            case 7:
                if (GlobalState.dialog != null && GlobalState.dialog.isShowing()) {
                    checkCloud = 0;
                    break;
                }
                if (GlobalState.inputMode == 2) {
                    keyCode = 1;
                }
                if (!keyboardState.isBusy()) {
                    if (keyCode == 7 && GlobalState.engineType == 2) {
                        checkCloud = 0;
                        break;
                    }
                    if (keyCode == 7 && keyboardState.type == 50) {
                        GlobalState.fromCellSpace = true;
                        if (GlobalState.settings.getFlag(70)
                                && (keyboardState.lastType == 37 || keyboardState.lastType == 36)) {
                            GlobalState.fromCellSpace = false;
                        }
                        dispatchKeyCode(4);
                        checkCloud = 0;
                        break;
                    }
                    if (GlobalState.stateFlags[4] && composer.totalCount > 0 && service.candView != null) {
                        service.candView.selectCandidate(0);
                    }
                    clearComposition();
                    if (GlobalState.inputMode == 1) {
                        KeyInfo activeKey = service.inputView.currentScreen.activeKey;
                        if (activeKey == null) {
                            checkCloud = 0;
                            break;
                        }
                        text = activeKey.spaceText;
                        if (GlobalState.inputMode == 1) {
                            if (text == null) {
                                checkCloud = 0;
                                break;
                            }
                            if (text.equals("")) {
                                checkCloud = 0;
                                break;
                            }
                        }
                    }
                    imeState.extraText = text;
                    if (keyCode == 7) {
                        GlobalState.fromCellSpace = true;
                        if (GlobalState.settings.getFlag(70)
                                && (keyboardState.type == 37 || keyboardState.type == 36)) {
                            GlobalState.fromCellSpace = false;
                        }
                        GlobalState.candIdx = 0;
                        clearComposition();
                        keyboardState.saveAndSetType((byte) 50);
                        imeState.needRefresh = true;
                        checkCloud = 0;
                        break;
                    }
                    if (GlobalState.emojiCache == null) {
                        GlobalState.emojiCache = EmojiPkgCache.getInstance(service.getApplicationContext());
                    }
                    composer.inputType = 6;
                    synchronized (GlobalState.inputCore) {
                        GlobalState.debugTrace[27] = composer.inputType;
                        if (composer.hasCandidates() && !composer.isHintEmpty()) {
                            composer.refreshCandidateMode();
                        } else {
                            GlobalState.inputCore.find(composer.codeBuf, 0, composer.inputType);
                        }
                    }
                    composer.buildActionCodes();
                    if (!GlobalState.stateFlags[40] && !GlobalState.stateFlags[46]) {
                        GlobalState.candIdx = 0;
                    } else {
                        GlobalState.candIdx = 5;
                    }
                    if (GlobalState.inputMode == 2) {
                        GlobalState.subMode = true;
                        composer.loadCandidateList();
                        service.switchCandHandler();
                        refreshCandidates();
                        sublist.setIndex(GlobalState.candIdx);
                        checkCloud = 0;
                        break;
                    }
                    keyboardState.pendingFlag = 2;
                    imeState.refreshFlags = 17;
                    switch (keyboardState.typeGroup) {
                        case 16:
                            GlobalState.candIdx = (GlobalState.packedCand & 0xffff) != 0 ? 2 : 0;
                            checkCloud = 0;
                            break;
                        case 32:
                            GlobalState.candIdx = (GlobalState.packedCand >> 16 & 0xffff) != 0 ? 1 : 0;
                            checkCloud = 0;
                            break;
                        default:
                            GlobalState.candIdx = 0;
                            checkCloud = 0;
                            break;
                    }
                    break;
                }
                checkCloud = 0;
                break;
            case 3:
            case 119:
                if (keyboardState.isPrimaryType()) {
                    switch (keyboardState.type) {
                        case 36:
                            keyboardState.setType((byte) 37);
                            keyboardState.variant = 1;
                            keyboardState.syncLastType();
                            break;
                        case 37:
                            keyboardState.setType((byte) 36);
                            keyboardState.variant = 2;
                            keyboardState.syncLastType();
                            break;
                        default:
                            if (keyboardState.typeGroup == 16) {
                                GlobalState.stateFlags[2] = false;
                                GlobalState.stateFlags[1] = false;
                            } else if (GlobalState.stateFlags[14]) {
                                GlobalState.stateFlags[14] = false;
                            }
                            if (keyboardState.variant == 2) {
                                keyboardState.variant = 1;
                                break;
                            }
                            keyboardState.variant = 2;
                            break;
                    }
                    if (checkAutoShift()) {
                        keyboardState.setShiftState((byte) 1);
                    }
                    if (keyCode == 119 && imeState.pendingKey != 0) {
                        service.inputView.setPendingScreenType(imeState.pendingKey);
                        imeState.pendingKey = 0;
                    }
                    imeState.needRefresh = true;
                    clearComposition();
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 4:
                if (GlobalState.subMode) {
                    GlobalState.subMode = false;
                    clearComposition();
                    service.switchCandHandler();
                    checkCloud = 0;
                    break;
                }
                if (keyboardState.isBusy()) {
                    switch (keyboardState.pendingFlag) {
                        case 1:
                            switch (keyboardState.typeGroup) {
                                case 16:
                                    keyboardState.pendingFlag = 0;
                                    imeState.refreshFlags = 18;
                                    imeState.needRefresh = true;
                                    break;
                                case 32:
                                    composer.prepareCodes(keyboardState.type);
                                    GlobalState.setHintState(false, keyboardState.isSpecialLayout());
                                    switch (keyboardState.spareFlagByte) {
                                        case 1:
                                        case 2:
                                            if (composer.codeLen > 0) {
                                                GlobalState.candIdx = 0;
                                                inputKey(null);
                                                break;
                                            }
                                            if (composer.pendingPopup == null && composer.popupType < 0) {
                                                break;
                                            }
                                            composer.updateCandidatesFor(composer.pendingPopup, -2, true);
                                            if (OperatingBeanBitmaps.hasCurrent()) {
                                                composer.totalCount++;
                                            }
                                            if (CloudDataManager.getInstance().getResult() != null) {
                                                composer.totalCount++;
                                            }
                                            if (GlobalState.multiFlag) {
                                                composer.totalCount++;
                                            }
                                            GlobalState.candSource = 1;
                                            break;
                                        case 3:
                                            if (GlobalState.inputCore != null) {
                                                GlobalState.inputCore.PlQueryCmd(0, 42);
                                                int size = GlobalState.inputCore.PlCount(0);
                                                if (size > 0) {
                                                    GlobalState.curEntryList = new CoreString[size];
                                                    for (int j = 0; j < size; j++) {
                                                        GlobalState.curEntryList[j] = new CoreString();
                                                        GlobalState.inputCore.getStr(GlobalState.curEntryList[j], j);
                                                    }
                                                } else {
                                                    GlobalState.curEntryList = null;
                                                }
                                            } else {
                                                GlobalState.curEntryList = null;
                                            }
                                            refreshCandidates();
                                            break;
                                        default:
                                            break;
                                    }
                                    keyboardState.pendingFlag = 0;
                                    imeState.refreshFlags = 18;
                                    imeState.needRefresh = true;
                                    break;
                                default:
                                    break;
                            }
                            checkCloud = 0;
                            break;
                        default:
                            if (keyboardState.pendingFlag == 2) {
                                if (GlobalState.candIdx < 0) {
                                    GlobalState.candIdx = 0;
                                }
                                switch (keyboardState.typeGroup) {
                                    case 16:
                                        GlobalState.packedCand = GlobalState.packedCand & ~0xffff
                                                | GlobalState.candIdx;
                                        if (GlobalState.settings != null) {
                                            if (GlobalState.candIdx == 0) {
                                                GlobalState.settings.addCount((short) 666);
                                                break;
                                            }
                                            if (GlobalState.candIdx == 2) {
                                                GlobalState.settings.addCount((short) 668);
                                            }
                                        }
                                        break;
                                    case 32:
                                        GlobalState.packedCand = GlobalState.packedCand & 0xffff
                                                | GlobalState.candIdx << 16;
                                        if (GlobalState.settings != null) {
                                            if (GlobalState.candIdx == 0) {
                                                GlobalState.settings.addCount((short) 662);
                                                break;
                                            }
                                            if (GlobalState.candIdx == 1) {
                                                GlobalState.settings.addCount((short) 664);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            keyboardState.pendingFlag = 0;
                            imeState.refreshFlags = 18;
                            imeState.needRefresh = true;
                            composer.setFilter(null);
                            checkCloud = 0;
                            break;
                    }
                    break;
                }
                composer.setFilter(null);
                composer.totalCount = 0;
                composer.inputType = 0;
                keyboardState.setType(keyboardState.lastType);
                if (checkAutoShift()) {
                    keyboardState.setShiftState((byte) 1);
                }
                imeState.needRefresh = true;
                checkCloud = 0;
                break;
            case 6:
                if (!GlobalState.subMode && !keyboardState.isBusy()) {
                    if (GlobalState.stateFlags[4] && composer.totalCount > 0 && service.candView != null) {
                        service.candView.selectCandidate(0);
                    }
                    clearComposition();
                    keyboardState.saveAndSetType((byte) 49);
                    if (KeyboardSettings.autoCaps && GlobalState.stateFlags[1]) {
                        GlobalState.stateFlags[1] = false;
                    }
                    imeState.needRefresh = true;
                    checkCloud = 0;
                    break;
                }
                return;
            case 8:
                selecting = false;
                if (!checkUpdate()) {
                    service.hideSoft(true);
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 9:
                if (keyboardState.pendingFlag != 1) {
                    GlobalState.debugTrace[18] = 10;
                    KeyInfo activeKey = service.inputView.currentScreen.activeKey;
                    GlobalState.debugTrace[18] = 11;
                    if (activeKey == null) {
                        checkCloud = 0;
                        break;
                    }
                    String rightText = activeKey.rightText;
                    if (rightText != null) {
                        if (rightText.equals("")) {
                            checkCloud = 0;
                            break;
                        }
                        GlobalState.debugTrace[18] = 12;
                        if (GlobalState.stateFlags[9]) {
                            composer.setFilter(null);
                        }
                        GlobalState.debugTrace[18] = 13;
                        imeState.extraText = rightText;
                        imeState.refreshFlags = 17;
                        keyboardState.pendingFlag = 1;
                        composer.updateState();
                        GlobalState.debugTrace[18] = 14;
                        if (isCursorMode()) {
                            GlobalState.debugTrace[18] = 15;
                            if (composer.getInputCount() > 0) {
                                String str = composer.getComposedText(true);
                                GlobalState.debugTrace[18] = 16;
                                composer.cursorPos = composer.countNonSpace(str, str.length());
                                GlobalState.debugTrace[18] = 17;
                                composer.cursorPos = composer.mapCharToInput(composer.cursorPos);
                                GlobalState.debugTrace[18] = 18;
                                floatPanel.postInvalidate();
                            }
                        }
                        GlobalState.debugTrace[18] = 19;
                        checkCloud = 0;
                        break;
                    }
                }
                checkCloud = 0;
                break;
            case 10:
            case 11:
                if (GlobalState.inputMode == 1 && (keyboardState.type == 33 || keyboardState.type == 35)) {
                    GlobalState.stateFlags[14] = !GlobalState.stateFlags[14];
                    imeState.needRefresh = true;
                    checkCloud = 0;
                    break;
                }
                if (GlobalState.composeText != null) {
                    clearComposition();
                }
                if (keyCode == 10) {
                    if (!GlobalState.stateFlags[1] && !GlobalState.stateFlags[2]) {
                        keyboardState.setShiftState((byte) 1);
                    } else {
                        keyboardState.setShiftState((byte) 0);
                    }
                } else if (GlobalState.stateFlags[2]) {
                    keyboardState.setShiftState((byte) 0);
                } else {
                    keyboardState.setShiftState((byte) 2);
                }
                imeState.needRefresh = true;
                keyboardState.applyModeChange(this);
                if (keyboardState.modeFlag == 1 && GlobalState.stateFlags[4]) {
                    inputWithSource(null, (byte) 2);
                }
                if (keyboardState.pendingFlag == 1) {
                    service.composingPopup.refreshRenderer();
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 13:
                if (GlobalState.hasSDcard) {
                    IntentRouter.launchByType(service, (byte) 9, null);
                    checkCloud = 0;
                    break;
                }
                Toast.makeText(service, service.getResources().getString(R.string.sdcard_removed),
                        Toast.LENGTH_SHORT).show();
                checkCloud = 0;
                break;
            case 15:
            case 16:
                if (!GlobalState.subMode && !keyboardState.isBusy()) {
                    if (GlobalState.stateFlags[4] && composer.totalCount > 0 && service.candView != null) {
                        service.candView.selectCandidate(0);
                    }
                    int toNext;
                    switch (keyboardState.typeGroup) {
                        case 16:
                            toNext = 0;
                            break;
                        case 32:
                            toNext = 1;
                            break;
                        default:
                            toNext = keyCode == 16 ? 1 : 0;
                            break;
                    }
                    if (toNext != 0) {
                        keyboardState.syncLastType();
                        if (checkAutoShift()) {
                            keyboardState.setShiftState((byte) 1);
                        } else {
                            keyboardState.setShiftState((byte) 0);
                        }
                        GlobalState.stateFlags[3] = keyboardState.modeFlag == 1;
                    } else {
                        keyboardState.setType(keyboardState.lastType);
                    }
                    keyboardState.setVariantForType(keyboardState.type);
                    clearComposition();
                    imeState.needRefresh = true;
                    checkCloud = 0;
                    break;
                }
                return;
            case 21:
                if (actionPanel == null) {
                    actionPanel = new ActionPanel(service);
                }
                if (GlobalState.inputMode == 2) {
                    if (floatPanel != null) {
                        floatPanel.hide();
                    }
                    service.changeCandState(true);
                    if (service.candView.getWindowToken() != null) {
                        clearComposition();
                        switch (keyboardState.typeGroup) {
                            case 16:
                                actionPanel.show((byte) 5, keyboardState.modeFlag == 1);
                                checkCloud = 0;
                                break;
                            case 32:
                                actionPanel.show((byte) 4, false);
                                checkCloud = 0;
                                break;
                            default:
                                actionPanel.show((byte) 5, keyboardState.modeFlag != 1);
                                checkCloud = 0;
                                break;
                        }
                        break;
                    }
                    checkCloud = 0;
                    break;
                }
                if (GlobalState.stateFlags[4] && composer.totalCount > 0 && service.candView != null) {
                    service.candView.selectCandidate(0);
                }
                actionPanel.show((byte) 1, false);
                checkCloud = 0;
                break;
            case 22:
                if (service.composingPopup.isShowing()) {
                    if (GlobalState.cloudResult != null && GlobalState.stateFlags[44]
                            && !GlobalState.cloudResult.isAvailable()) {
                        service.cloudInputManager.cancel(false);
                        GlobalState.cloudResult.index = -12;
                    }
                    service.composingPopup.scrollUp();
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 23:
                if (service.composingPopup.isShowing()) {
                    if (GlobalState.cloudResult != null && GlobalState.stateFlags[44]
                            && !GlobalState.cloudResult.isAvailable()) {
                        service.cloudInputManager.cancel(false);
                        GlobalState.cloudResult.index = -12;
                    }
                    service.composingPopup.scrollDown();
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 24:
                if (actionPanel == null) {
                    actionPanel = new ActionPanel(service);
                }
                actionPanel.show((byte) 3, false);
                checkCloud = 0;
                break;
            case 25:
                if (keyboardState.modeFlag == 1) {
                    keyboardState.modeFlag = 0;
                    if (GlobalState.stateFlags[4] && composer.totalCount > 0 && service.candView != null) {
                        service.candView.selectCandidate(0);
                    }
                } else {
                    keyboardState.modeFlag = 1;
                }
                GlobalState.stateFlags[3] = keyboardState.modeFlag == 1;
                keyboardState.setShiftState((byte) 0);
                keyboardState.applyModeChange(this);
                clearComposition();
                imeState.needRefresh = true;
                checkCloud = 0;
                break;
            case 26:
                switch (keyboardState.spareFlagByte) {
                    case 1:
                    case 2:
                        if (keyboardState.typeGroup == 32) {
                            if (GlobalState.stateFlags[4]) {
                                inputKey(null);
                                break;
                            }
                            if (composer.pendingPopup == null && composer.popupType < 0) {
                                if (keyboardState.pendingFlag == 1) {
                                    service.composingPopup.refreshRenderer();
                                }
                                break;
                            }
                            synchronized (GlobalState.inputCore) {
                                GlobalState.inputCore.PlQueryCmd(0, 42);
                                composer.totalCount = GlobalState.inputCore.PlCount(0);
                            }
                            if (OperatingBeanBitmaps.hasCurrent()) {
                                composer.totalCount++;
                            }
                            if (CloudDataManager.getInstance().getResult() != null) {
                                composer.totalCount++;
                            }
                            if (GlobalState.multiFlag) {
                                composer.totalCount++;
                            }
                            GlobalState.candSource = 1;
                            refreshCandidates();
                            if (keyboardState.pendingFlag == 1) {
                                service.composingPopup.refreshRenderer();
                            }
                        }
                        break;
                    case 3:
                        if (!GlobalState.stateFlags[9]) {
                            if (GlobalState.inputCore != null) {
                                GlobalState.inputCore.PlQueryCmd(0, 42);
                                int size = GlobalState.inputCore.PlCount(0);
                                if (size > 0) {
                                    GlobalState.curEntryList = new CoreString[size];
                                    for (int j = 0; j < size; j++) {
                                        GlobalState.curEntryList[j] = new CoreString();
                                        GlobalState.inputCore.getStr(GlobalState.curEntryList[j], j);
                                    }
                                } else {
                                    GlobalState.curEntryList = null;
                                }
                            } else {
                                GlobalState.curEntryList = null;
                            }
                            refreshCandidates();
                            if (keyboardState.pendingFlag == 1) {
                                service.composingPopup.refreshRenderer();
                            }
                            break;
                        }
                        if (composer.pendingPopup == null && composer.popupType < 0) {
                            if (keyboardState.pendingFlag == 1) {
                                service.composingPopup.refreshRenderer();
                            }
                            break;
                        }
                        synchronized (GlobalState.inputCore) {
                            GlobalState.inputCore.PlQueryCmd(0, 42);
                            composer.totalCount = GlobalState.inputCore.PlCount(0);
                        }
                        if (OperatingBeanBitmaps.hasCurrent()) {
                            composer.totalCount++;
                        }
                        if (CloudDataManager.getInstance().getResult() != null) {
                            composer.totalCount++;
                        }
                        if (GlobalState.multiFlag) {
                            composer.totalCount++;
                        }
                        GlobalState.candSource = 1;
                        refreshCandidates();
                        if (keyboardState.pendingFlag == 1) {
                            service.composingPopup.refreshRenderer();
                        }
                        break;
                    default:
                        break;
                }
                checkCloud = 0;
                break;
            case 27:
                if (keyboardState.pendingFlag < 2 && !GlobalState.subMode) {
                    checkCloud = 0;
                    break;
                }
                service.composingPopup.toggleCurrent();
                checkCloud = 0;
                break;
            case 31:
                {
                    if (!GlobalState.stateFlags[4]) {
                        composer.flushAll();
                    }
                    NotiData notiData = GlobalState.noticeDetail;
                    if (notiData != null) {
                        Statistics.getInstance().record(20);
                        if (notiData.isCancelable()) {
                            UsageCache.getInstance().recordUsage(1, 17, 0, 0, String.valueOf(notiData.getCategory()));
                        }
                    }
                    GlobalState.settings.addCount((short) 106);
                    Statistics.getInstance().record(52);
                    GlobalState.editorPopup.setPopupHandler((byte) 2);
                    GlobalState.editorPopup.show(service.inputView);
                    service.candView.invalidate();
                    if (GlobalState.settings != null) {
                        GlobalState.settings.setFlag(1712, true);
                        checkCloud = 0;
                        break;
                    }
                    checkCloud = 0;
                    break;
                }
            case 36:
                deleteBack();
                checkCloud = 0;
                break;
            case 37:
                selecting = false;
                editAction(keyCode);
                checkCloud = 1;
                break;
            case 38:
                if (!handleEditKey(keyCode)) {
                    selecting = false;
                    commitText(" ");
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 39:
                if (!handleEditKey(keyCode)) {
                    finishPending();
                    selecting = false;
                    int imeOptions = service.imeOptions;
                    if (GlobalState.settings.getFlag(1815) && ImeService.periodicTask != null) {
                        if ((imeOptions & 0xff) == EditorInfo.IME_ACTION_GO) {
                            ImeService.periodicTask.schedule((byte) 6);
                        } else if ((imeOptions & 0xff) == EditorInfo.IME_ACTION_SEARCH) {
                            ImeService.periodicTask.schedule((byte) 10);
                        }
                    }
                    switch (imeOptions < 0 || imeOptions > 255 ? 0 : imeOptions) {
                        case 0:
                        case 1:
                            service.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
                            if (GlobalState.settings.getFlag(1813) && ImeService.periodicTask != null) {
                                ImeService.periodicTask.recordEvent(10, 0, 0);
                            }
                            break;
                        default:
                            inputConnection.performEditorAction(service.imeOptions);
                            break;
                    }
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 40:
                selecting = false;
                handleEditKey(keyCode);
                checkCloud = 1;
                break;
            case 41:
                if (!handleEditKey(keyCode)) {
                    selecting = false;
                    service.sendDownUpKeyEvents(KeyEvent.KEYCODE_TAB);
                    if (GlobalState.settings.getFlag(1813) && ImeService.periodicTask != null) {
                        ImeService.periodicTask.recordEvent(9, 0, 0);
                        checkCloud = 0;
                        break;
                    }
                }
                checkCloud = 0;
                break;
            case 42:
            case 43:
            case 44:
                editAction(keyCode);
                checkCloud = 1;
                break;
            case 45:
                try {
                    editAction(keyCode);
                } catch (IllegalStateException e) {
                    GlobalState.putPref("key_front_clip_listner", "-1");
                }
                checkCloud = 0;
                break;
            case 46:
                GlobalState.settings.setFlag(2494, false);
                selecting = false;
                if (inputConnection != null) {
                    inputConnection.performContextMenuAction(android.R.id.paste);
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 47:
                selecting = false;
                if (inputConnection != null) {
                    inputConnection.performContextMenuAction(android.R.id.selectAll);
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 48:
                if (inputConnection != null) {
                    inputConnection.beginBatchEdit();
                    inputConnection.performContextMenuAction(android.R.id.selectAll);
                    service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                    inputConnection.endBatchEdit();
                }
                selecting = false;
                checkCloud = 1;
                break;
            case 49:
                if (GlobalState.composeText != null && GlobalState.composeText != "" && keyboardState.spareFlagByte == 3) {
                    clearComposition();
                }
                moveCursor(KeyEvent.KEYCODE_DPAD_UP);
                checkCloud = 0;
                break;
            case 50:
                if (GlobalState.composeText != null && GlobalState.composeText != "" && keyboardState.spareFlagByte == 3) {
                    clearComposition();
                }
                moveCursor(KeyEvent.KEYCODE_DPAD_DOWN);
                checkCloud = 0;
                break;
            case 51:
                if (isCursorMode()) {
                    floatPanel.moveLeft();
                    checkCloud = 0;
                    break;
                }
                if (GlobalState.composeText != null && GlobalState.composeText.length() > 0 && keyboardState.spareFlagByte == 3) {
                    clearComposition();
                }
                moveCursor(KeyEvent.KEYCODE_DPAD_LEFT);
                checkCloud = 0;
                break;
            case 52:
                if (isCursorMode()) {
                    floatPanel.moveRight();
                    checkCloud = 0;
                    break;
                }
                if (GlobalState.composeText != null && GlobalState.composeText != "" && keyboardState.spareFlagByte == 3) {
                    clearComposition();
                }
                moveCursor(KeyEvent.KEYCODE_DPAD_RIGHT);
                checkCloud = 0;
                break;
            case 54:
                clearComposition();
                checkCloud = 0;
                break;
            case 61:
                if (selecting) {
                    selecting = false;
                    checkCloud = 0;
                    break;
                }
                selecting = true;
                checkCloud = 0;
                break;
            case 62:
            case 63:
                clearComposition();
                ((InputMethodManager) service.getSystemService("input_method")).showInputMethodPicker();
                checkCloud = 0;
                break;
            case 68:
            case 70:
                selecting = false;
                editAction(keyCode);
                checkCloud = 0;
                break;
            case 72:
                {
                    if (GlobalState.sdkVersion >= Build.VERSION_CODES.M && GlobalState.targetSdkVersion >= Build.VERSION_CODES.M
                            && !PermissionManager.getInstance().checkPermission("android.permission.RECORD_AUDIO", R.string.permission_voice)) {
                        imeState.voiceEnabled = false;
                        VoiceInputController.voiceEnabled = false;
                        checkCloud = 0;
                        break;
                    }
                    if (SdkVersion.hasGingerbread()) {
                        voiceStartTime = System.currentTimeMillis();
                        NetworkUtil.isOnline(service);
                        if (GlobalState.needUserAgreement()) {
                            IntentRouter.launchByType(service, (byte) 37, "1");
                            ImeUserExperienceActivity.updateCallback = new VoiceConsentCallback(this);
                            checkCloud = 0;
                            break;
                        }
                        startVoice();
                        checkCloud = 0;
                        break;
                    }
                    Toast.makeText(service, service.getResources().getString(R.string.voice_rec_not_supported),
                            Toast.LENGTH_SHORT).show();
                    checkCloud = 0;
                    break;
                }
            case 73:
                checkCloud = 0;
                break;
            case 76:
                if (DeviceInfo.isFloatWindowSupported(service)) {
                    showClipboard();
                    checkCloud = 0;
                    break;
                }
                Toast.makeText(service, R.string.front_not_support_clipboard, Toast.LENGTH_SHORT).show();
                checkCloud = 0;
                break;
            case 109:
                {
                    PrefsManager.getInstance()
                            .putBoolean(PreferenceKeys.getInstance().getKey(209), !KeyboardSettings.floatEnabled).apply();
                    KeyboardSettings.load(service, true);
                    hideFloatViews();
                    // 首次开启悬浮模式时提示
                    if (KeyboardSettings.floatEnabled && GlobalState.settings != null
                            && !GlobalState.settings.getFlag(2550)) {
                        FloatGuide.showGuide = true;
                    }
                    if (GlobalState.settings != null) {
                        GlobalState.settings.setFlag(2550, true);
                    }
                    if (GlobalState.isDockedMode()) {
                        if (!GlobalState.isPortrait && GlobalState.imeService.startupTask.getLayoutInfo().isSplit()) {
                            GlobalState.imeService.startupTask.getLayoutInfo().setSplit(false);
                            GlobalState.imeService.imeConfig.setSplitMode(false);
                        }
                        if (GlobalState.settings.getFlag(70)) {
                            GlobalState.settings.setFlag(70, false);
                            GlobalState.settings.addCount((short) 34);
                            service.controller.dispatchKeyCode(124);
                        }
                        FloatModeView.destroy();
                        GlobalState.imeService.reloadSkin(false);
                        GlobalState.imeService.setInputView(GlobalState.imeService.inputView);
                        GlobalState.imeService.setCandidatesView(GlobalState.imeService.candView);
                        GlobalState.imeService.setCandidatesViewShown(false);
                        NetworkUtil.getSysParam(GlobalState.imeService.getResources());
                        checkCloud = 0;
                        break;
                    }
                    NetworkUtil.getSysParam(GlobalState.imeService.getResources());
                    FloatModeView.destroy();
                    if (!GlobalState.settings.getFlag(70)) {
                        GlobalState.imeService.reloadSkin(false);
                    }
                    new Handler().postDelayed(new FloatModeRunnable(this), 50L);
                    checkCloud = 0;
                    break;
                }
            case 110:
                if (service.candView != null && GlobalState.isKeepCand) {
                    service.candView.clearHint();
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 111:
                if (service.candView != null && service.candView.toolbar != null) {
                    service.candView.toolbar.toggle();
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 112:
                GlobalState.settings.addCount((short) 104);
                Statistics.getInstance().record(132);
                GlobalState.settings.addShort(2454);
                GlobalState.editorPopup.setPopupHandler((byte) 9);
                service.candView.invalidate();
                if (GlobalState.inputMode == 2) {
                    GlobalState.editorPopup.show(service.candView);
                } else {
                    GlobalState.editorPopup.show(service.inputView);
                }
                composer.flushAll();
                checkCloud = 0;
                break;
            case 113:
                {
                    GlobalState.settings.addCount((short) 110);
                    IntentRouter.launchByType(service, (byte) 43, null);
                    checkCloud = 0;
                    break;
                }
            case 116:
            case 118:
                if (!keyboardState.isBusy()) {
                    composer.flushAll();
                }
                keyboardState.syncLastType();
                if (keyCode == 116 && imeState.pendingKey != 0) {
                    service.inputView.setPendingScreenType(imeState.pendingKey);
                    imeState.pendingKey = 0;
                }
                if (checkAutoShift()) {
                    keyboardState.setShiftState((byte) 1);
                }
                clearComposition();
                imeState.needRefresh = true;
                checkCloud = 1;
                break;
            case 117:
                if (service.inputView.currentScreen != null && service.inputView.currentScreen.dragKey != null && sublist.isActive()) {
                    keyboardState.reservedFlag = true;
                    service.hideSoft(true);
                    checkCloud = 0;
                    break;
                }
                checkCloud = 0;
                break;
            case 120:
                checkCloud = 0;
                break;
            case 123:
                switch (GlobalState.inputMode) {
                    case 1:
                        service.composingPopup.toggleCurrent();
                        break;
                    case 2:
                        composer.loadCandidateList();
                        service.candView.initPages();
                        service.candView.setTouchState((byte) 1, true);
                        break;
                    default:
                        break;
                }
                checkCloud = 0;
                break;
            case 124:
                GlobalState.hintState = 0;
                service.reloadSkin(false);
                GlobalState.settings.save(true);
                IntentRouter.broadcastKeyboardHeight(GlobalState.imeService, (byte) 60);
                checkCloud = 0;
                break;
            case 125:
                {
                    IntentRouter.launchByType(service, (byte) 42, null);
                    checkCloud = 0;
                    break;
                }
            case 126:
                if (GlobalState.settings != null) {
                    GlobalState.settings.addCount((short) 384);
                }
                Statistics.getInstance().record(30);
                if (!SearchBarMode.isEnabled() && !SearchHelper.isSearchAvailable(service, true)
                        || FloatWindowManager.getInstance(service).isContentShown()) {
                    if (SearchConfig.useWebSearch()) {
                        IntentRouter.launchByType(service, (byte) 48, null);
                        checkCloud = 0;
                        break;
                    }
                    ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                    int textLength = -1;
                    String fullText;
                    String selectedText;
                    if (extractedText != null && extractedText.selectionStart != extractedText.selectionEnd) {
                        int start = extractedText.selectionStart;
                        int end = extractedText.selectionEnd;
                        fullText = extractedText.text.toString();
                        textLength = fullText.length();
                        int count = Math.abs(end - start);
                        int min = Math.min(end, start);
                        selectedText = fullText.substring(min, min + count);
                    } else {
                        selectedText = null;
                        fullText = null;
                    }
                    SearchLauncher.setSource(new CSrc(CSrc.SubdivisionSource.CAND, CSrc.InputType.AUTO));
                    if (!TextUtils.isEmpty(selectedText)) {
                        String fromCse = TextFilter.filterPrintable(selectedText);
                        if (fromCse != null) {
                            if (GlobalState.settings != null) {
                                GlobalState.settings.addCount((short) 384);
                            }
                            selectionSearched = true;
                        }
                        IntentRouter.launchByType(service, (byte) 48, fromCse);
                        checkCloud = 0;
                        break;
                    }
                    if (extractedText != null) {
                        if (-1 == textLength) {
                            textLength = extractedText.text.length();
                        }
                        if (textLength > 0 && textLength < 40) {
                            if (fullText == null) {
                                fullText = extractedText.text.toString();
                            }
                            if (!TextUtils.isEmpty(fullText)) {
                                text = TextFilter.filterPrintable(fullText);
                                if (!SearchConfig.isFullQuery(service) && !TextUtils.isEmpty(text)) {
                                    text = TextFilter.checkLength(text, 20);
                                }
                            }
                        }
                    }
                    if (text != null && GlobalState.settings != null) {
                        GlobalState.settings.addCount((short) 384);
                    }
                    IntentRouter.launchByType(service, (byte) 48, text);
                    checkCloud = 0;
                    break;
                }
                if (GlobalState.settings != null) {
                    GlobalState.settings.addCount((short) 430);
                }
                Statistics.getInstance().record(34);
                dispatchKeyCode(39);
                checkCloud = 0;
                break;
            case 127:
                {
                    IntentRouter.launchByType(service, (byte) 50, null);
                    checkCloud = 0;
                    break;
                }
            case 130:
                {
                    IntentRouter.launchByType(service, (byte) 76, null);
                    checkCloud = 0;
                    break;
                }
            default:
                checkCloud = 0;
                break;
        }

        currentKey.reset();
        GlobalState.debugTrace[1] = 0;
        if (checkCloud != 0 && candShowing && !GlobalState.candShown) {
            updateCloudAfterDelete();
        }
    }

    private final void showClipboard() {
        if(GlobalState.imeService != null && GlobalState.imeService.inputView != null){
            if(GlobalState.editorPopup.isShowing()){
                GlobalState.editorPopup.dismiss();
            }
            GlobalState.editorPopup.setPopupHandler((byte) 22);
            if (GlobalState.inputMode == 2) {
                GlobalState.editorPopup.show(service.candView);
            } else {
                GlobalState.editorPopup.show(service.inputView);
            }
        }
    }

    final void startVoice() {
        GlobalState.imeService.controller.dispatchKeyCode(40);
        if (voiceView == null) {
            voiceView = new VoiceInputController(this);
        }
        if (voiceInput == null) {
            voiceInput = new CompositionTracker(service, inputConnection);
        } else {
            voiceInput.restart();
        }
        service.candView.invalidate();

        voiceView.showRecognitionPopup();

        GlobalState.settings.addCount((short) 100);
        GlobalState.settings.addShort(2458);
        Statistics.getInstance().record(116);

        composer.flushAll();
    }

    public final void pressEnter() {
        selecting = false;
        handleEditKey(40);
    }

    public final void selectCand(CoreString result) {
        if (service.cloudInputManager.isActive()) {
            refreshCloudPopup();
        }
        if (GlobalState.imeService.candView != null) {
            SkinAnimation skinAnimation = GlobalState.imeService.candView.scrollController;
            if (skinAnimation.isAnimating()) {
                GlobalState.imeService.candView.postDelayed(skinAnimation, 1000L);
            }
        }
        keyHandled = true;
        GlobalState.debugTrace[5] = 0;
        GlobalState.debugTrace[6] = (byte) result.index;

        if (!result.isVisible()) {
            commitText(composer.getCommittedString());
            clearComposition();
        } else if (result.hasFlag((short) 128)) {
            if (GlobalState.stateFlags[9] && GlobalState.composing) {
                finishComposing();
            }
            commitText(composer.getCommittedString());
            if (PhrasePopup.enabled) {
                CoreString[] tempList = SymbolSelection.getInstance().getOtherCandidates();
                if (tempList != null && tempList.length > 0) {
                    GlobalState.editorPopup.setPopupHandler(new PhrasePopup(GlobalState.editorPopup, tempList));
                    GlobalState.editorPopup.show(service.inputView);
                }
            } else {
                GlobalState.imeService.candView.candidates.resetState(false, true);
                GlobalState.imeService.candView.invalidate();
            }
        } else if (result.hasFlag((short) 8)) {
            if (GlobalState.stateFlags[9]) {
                GlobalState.settings.addCount((short) 224);
            }
            commitCloudSymbol(result);
            clearComposition();
        } else if (result.isCsFastInput()) {
            if (GlobalState.settings != null) {
                if (result.hasFlag((short) 16)) {
                    GlobalState.settings.addCount((short) 428);
                } else if (result.hasFlag((short) 32)) {
                    GlobalState.settings.addCount((short) 424);
                } else if (result.hasFlag((short) 64)) {
                    GlobalState.settings.addCount((short) 426);
                }
            }

            if(composer.getCommittedString() != null) {
                commitText(composer.getCommittedString());
            }
            commitText(result.value);
            clearComposition();
        } else if (result.hasFlag((short) 4)) {
            if (GlobalState.stateFlags[9]) {
                GlobalState.settings.addCount((short) 224);
            }

            GlobalState.settings.addCount((short) 302);

            GlobalState.debugTrace[5] = 11;

            if(GlobalState.stateFlags[39] && service.inputView != null && service.inputView.emojiBar != null) {
                service.inputView.emojiBar.clear();
            }

            GlobalState.debugTrace[5] = 11;

            // 微信编辑框使用注入表情
            if (GlobalState.engineType != 2
                    && (service == null || !service.isMmEdit())) {
                result.value = EmojiManager.getInstance().getEmojiValue(result.index, (byte) 1);
            } else {
                result.value = EmojiManager.getInstance().getEmojiValue(result.index, (byte) 3);
            }

            if (GlobalState.stateFlags[9] && GlobalState.composing) {
                finishComposing();
            }

            GlobalState.debugTrace[5] = 12;

            commitText(composer.getCommittedString());

            GlobalState.debugTrace[5] = 13;

            if (keyboardState.typeGroup == 32
                    && keyboardState.type == 33
                    && composer.getCommittedLength() > 0) {
                if(composer.getCommittedString() != null) {
                    composer.setPendingLen(composer.getCommittedString().length());
                }
                composer.flushAll();
            }

            GlobalState.debugTrace[5] = 14;

            commitEmoji(result.value);
            clearComposition();
            GlobalState.debugTrace[5] = 0;
        } else if (result.isCsZhiDa()) {
            GlobalState.imeService.hideSoft(true);

            String uuid = "" + System.currentTimeMillis();
            uuid = uuid.length() >= 7 ? uuid.substring(uuid.length() - 7, uuid.length()) : uuid;

            StringBuilder append = new StringBuilder("http://zhida.baidu.com/s?");
            append.append("wd=" + Uri.encode(result.value));
            append.append("&ts=" + uuid);
            append.append("&ref_id=shurufa");
            append.append("&cuid=" + Base64Encoder.B64Encode(CommonParam.getCUID(service), "UTF-8"));
            if (SearchConfig.isBrowserReady(service, true)) {
                IntentRouter.launchByType(service, (byte) 30, append.toString());
                if (GlobalState.settings != null) {
                    GlobalState.settings.addCount((short) 484);
                }
                Statistics.getInstance().record(40);
            } else {
                IntentRouter.launchByType(service, (byte) 30, append.toString());
                if (GlobalState.settings != null) {
                    GlobalState.settings.addCount((short) 486);
                }
            }
        } else if (!result.isCsHNY()) {
            candSwitch:
            switch (result.index) {
                case -28:
                case -18:
                    {
                        CloudOutputService cloudService = CloudDataManager.getInstance().getResult();
                        if (cloudService != null) {
                            cloudService.click();
                        }
                        break;
                    }
                case -27:
                    if (OperatingBeanBitmaps.hasCurrent()) {
                        IntentRouter.openWebBrowse(service, OperatingBeanBitmaps.getBean().getUrl(),
                                OperatingBeanBitmaps.getBean().getName(), 3, 0);
                    }
                    break;
                case -20:
                    commitText(result.value);
                    composer.setPendingLen(result.value.length());
                    onCandCommitted(result);
                    if (!OperatingBeanBitmaps.hasCurrent() && !GlobalState.multiFlag) {
                        clearComposition();
                    } else {
                        lastKeyText = null;
                        composer.reset();
                        composer.setFilter(null);
                        composer.inputType = 1;
                        showAssociation(false, result.value, 0, null);
                    }
                    if (keyboardState.pendingFlag == 1) {
                        dispatchKeyCode(4);
                    }
                    break;
                case -19:
                    setComposingText(result.value);
                    finishComposing();
                    clearComposition();
                    break;
                case -10:
                    if (composer.getCommittedLength() > 0) {
                        composer.flushAll();
                    }
                    if (GlobalState.stateFlags[39] && service.inputView != null && service.inputView.emojiBar != null) {
                        service.inputView.emojiBar.clear();
                    }
                    service.candView.emojiHelper.close();
                    service.candView.emojiHelper.clear();
                    break;
                default:
                    {
                        GlobalState.debugTrace[5] = 1;
                        if (result.isMultimedia()) {
                            CoreString cs = new CoreString();
                            cs.copy(result);
                            if (composer.getCommittedLength() > 0) {
                                composer.flushAll();
                            }
                            service.candView.emojiHelper.clear();
                            composer.onMultimediaSelected(cs);
                            break;
                        }
                        GlobalState.debugTrace[5] = 3;
                        String candStr = result.value;
                        char firstChar = candStr.charAt(0);
                        if (result.index == -13) {
                            service.inputView.updateComposing(null);
                            if (keyboardState.pendingFlag == 1) {
                                imeState.needReset = true;
                            }
                            commitText(candStr);
                            clearComposition();
                            composer.resetCodeBuf();
                            composer.resetPending();
                            break;
                        }
                        GlobalState.debugTrace[5] = 4;
                        GlobalState.debugTrace[7] = keyboardState.spareFlagByte;
                        GlobalState.debugTrace[6] = 0;
                        if (result.isCsXHY()) {
                            commitText(String.valueOf('\uff0c'));
                        }
                        switch (keyboardState.spareFlagByte) {
                            case 1:
                            case 2:
                                {
                                    if (GlobalState.inputMode == 1) {
                                        service.inputView.updateComposing(null);
                                        if (keyboardState.pendingFlag == 1) {
                                            imeState.needReset = true;
                                        }
                                    }
                                    if (keyboardState.typeGroup == 16) {
                                        composer.commitSegment(candStr, composer.codeLen);
                                        if (pendingFlag) {
                                            String composeResult = composer.getComposedText(false);
                                            composer.startComposing(composeResult, false);
                                            composer.flushPending();
                                            int keyCodeTemp = currentKey.mask;
                                            updateTrackedText(composeResult, true);
                                            appendSpace(composeResult, keyCodeTemp == 983078);
                                            GlobalState.traceInput((byte) 19, composeResult);
                                            GlobalState.traceCommit((byte) 19, composeResult);
                                            clearComposition();
                                            break;
                                        }
                                        boolean isBase = result.index == -15;
                                        if (!isBase) {
                                            synchronized (GlobalState.inputCore) {
                                                GlobalState.inputCore.PlQueryCmd(result.index, 1);
                                            }
                                        }
                                        String composeResult = composer.getCommittedString();
                                        // bc 中会重置按键，先保存
                                        int keyCodeTemp = currentKey.mask;
                                        updateTrackedText(composeResult, true);
                                        appendSpace(composeResult, keyCodeTemp == 983078);
                                        onCandCommitted(result);
                                        if (!OperatingBeanBitmaps.hasCurrent() && !GlobalState.multiFlag) {
                                            clearComposition();
                                        } else {
                                            lastKeyText = null;
                                            composer.reset();
                                            composer.setFilter(null);
                                            showAssociation(false, candStr, 0, null);
                                        }
                                        composer.startComposing(candStr, !isBase);
                                        break;
                                    }
                                    int[] matchInfo;
                                    synchronized (GlobalState.inputCore) {
                                        matchInfo = GlobalState.inputCore.PlMatchInfo(result.index);
                                    }
                                    if (result.isPhrase()) {
                                        commitText(composer.getCommittedString());
                                        commitText(candStr);
                                        onCandCommitted(result);
                                        if (!OperatingBeanBitmaps.hasCurrent() && !GlobalState.multiFlag) {
                                            clearComposition();
                                        } else {
                                            lastKeyText = null;
                                            composer.reset();
                                            composer.setFilter(null);
                                            composer.inputType = 1;
                                            showAssociation(false, candStr, 0, null);
                                        }
                                        composer.resetCodeBuf();
                                        composer.resetPending();
                                        break candSwitch;
                                    }
                                    if (result.isSymLX()) {
                                        composer.flushAll();
                                        commitText(candStr);
                                        clearComposition();
                                        break candSwitch;
                                    }
                                    if (GlobalState.stateFlags[9]) {
                                        commitText(candStr);
                                        composer.setPendingLen(matchInfo[0]);
                                        synchronized (GlobalState.inputCore) {
                                            GlobalState.inputCore.PlQueryCmd(result.index, 1);
                                        }
                                        onCandCommitted(result);
                                        if (result.isYanLX()) {
                                            clearComposition();
                                            break;
                                        }
                                        associateNext(result.value, result.index, true, null);
                                        break;
                                    }
                                    if (composer.inputType == 5) {
                                        matchInfo[1] = composer.codeLen;
                                    }
                                    composer.commitSegment(candStr, matchInfo[1]);
                                    composer.setFixedLengths(matchInfo);
                                    synchronized (GlobalState.inputCore) {
                                        GlobalState.inputCore.PlQueryCmd(result.index, 1);
                                    }
                                    if (composer.getCurrentChar() == null) {
                                        onCandCommitted(result);
                                        if (keyboardState.pendingFlag == 1) {
                                            dispatchKeyCode(4);
                                        }
                                        composer.setPendingLen(composer.getLastWordLength());
                                        String composeResult = composer.getCommittedString();
                                        if (composeResult != null && composeResult.length() > 0) {
                                            String emojiPre = getWubiText(result);
                                            associateNext(emojiPre == null ? composeResult : emojiPre, result.index, true, null);
                                        }
                                        break;
                                    }
                                    composer.totalCount = 0;
                                    GlobalState.candIdx = 0;
                                    if (GlobalState.inputMode == 1) {
                                        service.inputView.refreshSublist();
                                    }
                                    inputKey(null);
                                    break;
                                }
                            case 3:
                                {
                                    GlobalState.composing = false;
                                    int[] matchinfo = queryHandwrite(result.index, !GlobalState.stateFlags[9]);
                                    onCandCommitted(result);
                                    if (GlobalState.stateFlags[9]) {
                                        if (result.isSymLX()) {
                                            composer.flushAll();
                                            commitText(candStr);
                                            clearComposition();
                                        } else if (firstChar > '\0' && firstChar < '\u0080') {
                                            commitText(candStr);
                                            clearComposition();
                                        } else {
                                            commitText(candStr);
                                            if (KeyboardSettings.handwriteAssoc == 2
                                                    && GlobalState.candSource == 1
                                                    && !result.isYanLX()) {
                                                associateNext(candStr, result.index, false, matchinfo);
                                            } else {
                                                clearComposition();
                                            }
                                        }
                                    } else if (GlobalState.inputCore != null) {
                                        String emojiPopCompose = GlobalState.pendingPrefix != null ? GlobalState.pendingPrefix : "";
                                        GlobalState.pendingPrefix = null;
                                        commitText(emojiPopCompose + candStr);
                                        if (!OperatingBeanBitmaps.hasCurrent() && !GlobalState.multiFlag) {
                                            if (KeyboardSettings.handwriteAssoc > 0) {
                                                if (firstChar > '\0' && firstChar < '\u0080') {
                                                    if (firstChar >= '0' && firstChar <= '9') {
                                                        composer.totalCount = 9;
                                                        GlobalState.candSource = 3;
                                                        GlobalState.stateFlags[9] = true;
                                                        refreshCandidates();
                                                    } else {
                                                        clearComposition();
                                                    }
                                                } else {
                                                    associateNext(candStr, result.index, false, matchinfo);
                                                }
                                            } else {
                                                clearComposition();
                                            }
                                        } else {
                                            lastKeyText = null;
                                            composer.reset();
                                            composer.setFilter(null);
                                            composer.inputType = 1;
                                            associateNext(candStr, result.index, false, matchinfo);
                                        }
                                        if (keyboardState.pendingFlag == 1) {
                                            dispatchKeyCode(4);
                                        }
                                    } else {
                                        clearComposition();
                                        if (keyboardState.pendingFlag == 1) {
                                            dispatchKeyCode(4);
                                        }
                                    }
                                    if (keyboardState.pendingFlag == 1 && !imeState.needRefresh) {
                                        service.composingPopup.refreshRenderer();
                                    }
                                    break;
                                }
                            default:
                                clearComposition();
                                break;
                        }
                        GlobalState.debugTrace[5] = 0;
                        break;
                    }
            }
        }
    }

    private void onCandCommitted(CoreString result) {
        GlobalState.multiFlag = result.hasFlag((short) 1);
        OperatingBean operatingBean = OperatingBeanIndex.getInstance().findBean(result.value);
        if (operatingBean != null) {
            NetworkUtil.isOnline(service);
            if (GlobalState.netStat > 0) {
                OperatingBeanBitmaps.setCurrent(operatingBean);
            }
        }

        boolean isUCSPreposition;
        synchronized (GlobalState.inputCore) {
            isUCSPreposition = GlobalState.inputCore.PlGetExFlag(result.index) == 1;
        }

        CloudDataManager.lastSubmitWords = composer.getCommittedString();
        if (!CloudDataManager.getInstance().matchAssociateCoreString(composer.getCommittedString())
                && (GlobalState.cloudAssocMode != 1 || !isUCSPreposition)) {
            CloudDataManager.getInstance().clearItems();
            service.cloudInputManager.cancel(true);
        }
    }

    public String getWubiText(CoreString result) {
        if (KeyboardSettings.wubiEmoji && GlobalState.imeService.imeConfig.type == 35) {
            CoreString emojiCs = new CoreString();
            GlobalState.inputCore.getStrWithMode(emojiCs, result.index, false);
            if (emojiCs != null && emojiCs.value != null)
                return emojiCs.value;
        }
        return null;
    }

    public final void showHint(String str) {
        if (hintPopup != null) {
            hintDirty = true;
            if (str == null) {
                hintPopup.setHintStr(null);
                hintShowing = false;
            } else {
                hintShowing = true;
                service.inputView.removeCallbacks(hintPopup);
                hintPopup.setHintStr(str);
                if (imeState.hintAtKey) {
                    hintX = service.inputView.currentScreen.hintX;
                    hintY = service.inputView.currentScreen.hintY;
                } else {
                    hintX = GlobalState.boardW >> 1;
                    hintY = 0 - (GlobalState.screenH - GlobalState.lastSoftH - hintPopup.height >> 1);
                }

                hintX += hintPopup.offsetX;
                hintX -= hintPopup.width >> 1;
            }
        }
    }

    public final void selectHint(int index) {
        hintPopup.select(index);
    }

    public final void showMultiHint(char[] chars, boolean isFloatmode, boolean needCallBack) {
        if (composer.totalCount > 0 || GlobalState.composing) {
            clearComposition();
        }

        if (imeState.hintPopupEnabled) {
            hintPopup.setHintStr(null);
            hintPopup.dismiss();
        }

        candIndex = 0;
        if (imeState.hintEnabled) {
            hintPopup.setChars(chars, isFloatmode);

            if (chars == null) {
                if (hintKey != null
                        && (hintKey.mask >= 720945 && hintKey.mask <= 720950)) {
                    GlobalState.stat((byte) 8, (byte) 3,
                            (byte) (hintKey.mask - 720945 + 240));
                }
                if (!needCallBack)
                    commitText(hintPopup.getChosenStr());
                imeState.hintVisible = false;
                hintPopup.dismiss();
            } else {
                if (hintKey != null) {
                    GlobalState.stat((byte) 8, (byte) 3,
                            (byte) hintKey.mask);
                }
                imeState.hintVisible = true;
                hintPopup.width = GlobalState.boardW;
                hintPopup.showAt(service.inputView, 0, GlobalState.keyRect.top);
            }
        }
    }

    public final boolean isSilentEntry() {
        return GlobalState.candShown
                && GlobalState.curEntry != null
                && GlobalState.curEntry.index == -19;
    }

    public final void finishPending() {
        if (pendingMode > 0) {
            pendingMode = 0;
            finishComposing();
            if (candIndex > 0) {
                candIndex = 0;
                candSelectIndex = 0;
                candCount = 0;
            }
            service.startRunner(-1);
            if(GlobalState.stateFlags[1]) {
                resetShiftState();
            }
        }
    }

    /**
     * 上屏后的联想词还在时为 true
     */
    public final boolean hasAssociation() {
        return composer.pendingPopup != null || composer.popupType >= 0;
    }

    /**
     * 没有输入码时丢弃联想，清除联想候选
     */
    public final void resetAssociation() {
        if (hasAssociation() && !GlobalState.stateFlags[4]) {
            clearComposition();
        }
    }

    public final void cancelSpecialInput() {
        specialInput = false;
    }

    /**
     * 界面重建后创建浮动输入条和云输入弹窗
     */
    public final void refreshEditorState() {
        createFloatPanel();
        createCloudPopup();
    }

    public final void refreshEmoji() {
        GlobalState.emojiCache = EmojiPkgCache.getInstance(service.getApplicationContext());
    }

    public final void clearCandCounters() {
        candIndex = 0;
        candSelectIndex = 0;
    }

    public final void setSublist(Sublist data) {
        sublist = data;
        service.candView.setSublist(data);
    }

    public final void hidePanels() {
        service.composingPopup.dismiss();
        hideCloudPopup();
        if (floatPanel != null) {
            if (imeState.floatCompose && GlobalState.stateFlags[4]) {
                hideCandBar();
            } else {
                floatPanel.hide();
            }
        }

        BitmapLruCache.clearCache();
        keyboardState.pendingFlag = 0;
        imeState.refreshFlags = 0;
    }

    public final int[] queryHandwrite(int keyCode, boolean category) {
        boolean consume = true;
        int[] matchInfo = null;
        if (category) {
            if (service.inputView != null && service.inputView.searchView != null) {
                service.inputView.searchView.resetTimer();
            }
            if(GlobalState.settings.getFlag(1822) && GlobalState.keyLog != null && keyCode >= 0) {
                GlobalState.keyLog.append(keyCode);
            }
            if (GlobalState.inputCore != null) {
                synchronized (GlobalState.inputCore) {
                    matchInfo = GlobalState.inputCore.PlMatchInfo(keyCode);
                    if (matchInfo == null || matchInfo.length < 2 || GlobalState.inputCore.PlCount(0) > 0) {
                        consume = false;
                    }
                    GlobalState.inputCore.PlQueryCmd(keyCode, 1);
                    GlobalState.inputCore.PlQueryCmd(0, 43);
                }
            }
        } else if (GlobalState.inputCore != null) {
            synchronized (GlobalState.inputCore) {
                matchInfo = GlobalState.inputCore.PlMatchInfo(keyCode);
            }
        }

        if (consume && composer != null && matchInfo != null
                && matchInfo.length > 2) {
            composer.setPendingLen(matchInfo[0]);
        }

        return matchInfo;
    }

    private final void commitWithRecord(String str) {
        commitText(str);
        if(GlobalState.inputMode == 1 && GlobalState.settings.getFlag(1812)
                && GlobalState.wordRecorder != null)
            GlobalState.wordRecorder.record(str, imeState.keyRegion);
        adjustPairCursor(str);
    }

    public void adjustPairCursor(String keyWord) {
        if (isPairText(keyWord)) {
            moveCursorIntoPair(keyWord);
        }
    }

    /**
     * 成对符号上屏后把光标移到两个符号之间
     */
    private void moveCursorIntoPair(String keyWord) {
        if (keyWord != null && keyWord.length() == 2) {
            CharSequence pre = inputConnection.getTextBeforeCursor(1, 0);
            char preChar = (pre != null && pre.length() > 0) ? pre.charAt(0) : '\0';
            if (preChar == keyWord.charAt(1)) {
                inputConnection.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        }
    }

    /**
     * @return 是否为成对符号
     */
    private boolean isPairText(String keyWord) {
       if(keyWord != null && keyWord.length() == 2)
       {
           char preKey = keyWord.charAt(0);
           if (preKey + 1 == keyWord.charAt(1) || preKey == '{' || preKey == '<' || preKey == '['
                   || preKey == '\uFF5B' || preKey == '\uFF1C' // ｛ ＜
                   || preKey == '\uFF3B' // ［
                   ) {
               return true;
           }
       }
        return false;
    }

    public final void hideHint() {
        imeState.hintVisible = false;
        hintShowing = false;
        if (hintPopup != null) {
            hintPopup.dismiss();
        }
    }

    public final void release() {
        if (GlobalState.editorPopup != null && GlobalState.editorPopup.isShowing()) {
            GlobalState.editorPopup.dismiss();
        }
        if (actionPanel != null) {
            actionPanel.close();
            actionPanel = null;
        }
        if (editorHelper != null) {
            editorHelper.close();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        try {
            if (GlobalState.dialog != null && GlobalState.dialog.isShowing()) {
                GlobalState.dialog.dismiss();
            }
        } catch (Exception e) {
        }

        if (GlobalState.dialog != null && GlobalState.dialog.isShowing()) {
            GlobalState.dialog.dismiss();
        }
        composer.reset();

        dismissSearchBar();
        dismissPopupMenu();
    }

    public final void dismissPopupMenu() {
        if (GlobalState.imeService.inputView != null
                && GlobalState.imeService.inputView.isKeyEnabledForType(false)
                && GlobalState.imeService.candView.hintRenderer.computeOffset(true) > 0
                && popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    private final void commitFirst() {
        if (composer.prepareCommit(true)) {
            String str;
            switch (keyboardState.type) {
                case 17:
                    if (keyboardState.variant == 2) {
                        str = null;
                        break;
                    }
                    str = composer.getComposedText(false);
                    break;
                case 33:
                case 35:
                    str = GlobalState.curEntry.value;
                    break;
                default:
                    str = composer.getComposedText(false);
                    break;
            }
            if(str != null && str.length() > 0) {
                commitText(str);
            }
            clearComposition();
            if (keyboardState.pendingFlag == 1) {
                dispatchKeyCode(4);
            }
        }
    }

    public final void inputKey(InputSnapshot input) {
        int optionType = 0;
        switch (keyboardState.type) {
            case 33:
                optionType = 1;
                break;
            case 34:
                optionType = 3;
                break;
            case 35:
                if (GlobalState.varMode) {
                    optionType = 5;
                    break;
                }
                optionType = 4;
                break;
            case 38:
                optionType = 10;
                break;
            case 39:
                optionType = 11;
                break;
            default:
                break;
        }

        if (optionType > 0) {
            inputWithSource(input, (byte) optionType);
        }
    }

    private final void updatePressHint() {
        boolean received = false;
        if (hintKey.mask == 0) {
            showHint(null);
            pendingRecover = false;
        } else {
            int group = hintKey.mask & 0xff0000;
            int code = hintKey.mask & 0xffff;
            if (keyboardState.shiftFlag) {
                if (!hintKey.flagA) {
                    if (candIndex == hintKey.code) {
                        if (candCount > 1) {
                            service.startRunner(-1);
                            if(GlobalState.candShown){
                                clearComposition();
                            }
                            candSelectIndex++;
                            if (candSelectIndex >= candCount) {
                                candSelectIndex = 0;
                            }
                        }
                    } else {
                        finishPending();
                        if(GlobalState.candShown){
                            clearComposition();
                        }
                        candIndex = hintKey.code;
                        if (service.inputView.currentScreen.keys[candIndex].typeFlags > 65535) {
                            candCount = 0;
                            candIndex = 0;
                        } else {
                            char[] listCode = service.inputView.currentScreen.keys[candIndex].collectCodes(true);
                            candCount = listCode[15];
                            candCodes = new int[candCount];
                            int pycnt = 0;
                            for (byte i = 0, j = 0; i < 15; i++) {
                                if (i == 5) {
                                    pycnt = j;
                                }
                                if (listCode[i] != 0) {
                                    candCodes[j] = listCode[i];
                                    j++;
                                }
                            }
                            if (candCount > 1) {
                                candSelectIndex = (byte) pycnt;
                            } else {
                                candSelectIndex = 0;
                                candIndex = 0;
                            }
                        }
                    }
                }
                if (candCount > 1) {
                    if (candSelectIndex >= candCount || candSelectIndex < 0) {
                        candSelectIndex = 0;
                    }
                    hintKey.mask = candCodes[candSelectIndex];
                    pendingMode = 0;
                    code = candCodes[candSelectIndex];
                    group = 0;
                }
            }

            if (imeState.hintPopupEnabled && pendingMode == 0 && !hintKey.pending) {
                String alphabet;
                switch (group) {
                    case 0:
                        if (code == 0) {
                            alphabet = null;
                            break;
                        }
                        if (!isHintAvailable()) {
                            alphabet = null;
                            break;
                        }
                        if (keyboardState.type != 38 && keyboardState.type != 39 || hintKey.mode != 2) {
                            alphabet = String.valueOf((char) (code >= 'a' && code <= 'z'
                                    && (hintKey.kind == 2 || hintKey.kind == 1) ? code - 32 : code));
                            received = true;
                            break;
                        }
                        if (keyboardState.type == 38) {
                            if (ZhuyinTable.keyMap != null) {
                                code = ZhuyinTable.keyMap.get(code, code);
                            }
                        } else {
                            int index = code - 97;
                            if (index < letterCodePoints.length && index >= 0) {
                                code = letterCodePoints[index];
                            }
                        }
                        alphabet = String.valueOf((char) code);
                        received = true;
                        break;
                    case 65536:
                        alphabet = hintKey.textA;
                        received = true;
                        break;
                    case 720896:
                        alphabet = String.valueOf(symbolChars[code & 0xf]);
                        received = true;
                        break;
                    default:
                        alphabet = null;
                        break;
                }
                if (received) {
                    showHint(String.valueOf(alphabet));
                } else {
                    showHint(null);
                }
            } else {
                showHint(null);
            }
        }
    }

    private final void handleKeyUp() {
        int longKey = 4;
        GlobalState.debugTrace[23] = 1;
        if (pendingRecover) {
            pendingRecover = false;
            hintKey.reset();
            currentKey.reset();
            GlobalState.debugTrace[23] = 2;
        } else {
            GlobalState.lastKeyCode = currentKey.mask;
            int group = currentKey.mask & 0xff0000;
            int code = 0xffff & currentKey.mask;
            GlobalState.debugTrace[22] = (byte) (group >> 16 & 0xff);
            GlobalState.debugTrace[23] = 3;
            keyHandled = isEditKey(group, code);
            boolean isEmptyDelete = code == 36 && composer.getInputCount() == 0 && !GlobalState.stateFlags[9];
            GlobalState.debugTrace[23] = 4;

            if (GlobalState.inputMode == 1 && group == 0 && GlobalState.settings.getFlag(1812)
                    && (code > 31 && code < 48 || code > 57 && code < 65 || code > 90 && code < 97 || code > 122)
                    && GlobalState.wordRecorder != null) {
                GlobalState.wordRecorder.record(String.valueOf((char) code), imeState.keyRegion);
            }

            if (GlobalState.settings.getFlag(1815)
                    && GlobalState.inputMode == 1 && currentKey.mode != 2) {
                int keyRegion = imeState.keyRegion;
                if (keyRegion > 0 && keyRegion <= 14) {
                    ImeOptionData optionData = GlobalState.settings;
                    keyRegion += 1656;
                    optionData.addByte(keyRegion - 1);
                }
            }

            GlobalState.debugTrace[23] = 5;
            if ((group != 983040 || code != 36) && group != 917504) {
                composer.flushPending();
            }

            GlobalState.debugTrace[23] = 6;
            switch (group) {
                case 65536:
                    {
                        String composeString;
                        if (GlobalState.stateFlags[4] && composer.totalCount > 0 && GlobalState.curEntry != null
                                && GlobalState.curEntry.isAvailable()) {
                            composeString = GlobalState.curEntry.value;
                        } else {
                            composeString = null;
                        }

                        clearComposition();

                        if (GlobalState.inputMode == 1 && GlobalState.settings.getFlag(1812)
                                && GlobalState.wordRecorder != null) {
                            GlobalState.wordRecorder.record(currentKey.textA, imeState.keyRegion);
                        }

                        String keyText = currentKey.textA;
                        if(isPairText(keyText)) {
                            if(composeString != null && keyText.length() == 2) {
                                if(keyboardState != null && (keyboardState.type == 17 && keyboardState.variant == 1
                                        || keyboardState.typeGroup != 16) || isSilentEntry()) {
                                    commitText(composeString);
                                }
                                commitText(keyText.substring(0, 1));
                                commitText(keyText.substring(1));
                            } else {
                                commitText(keyText);
                            }
                            moveCursorIntoPair(keyText);
                            break;
                        }
                        if(composeString != null) {
                            commitText(composeString);
                        }
                        commitText(keyText);
                        break;
                    }
                case 131072:
                    {
                        String keyText = currentKey.textA;
                        if (keyText != null) {
                            clearComposition();
                            String url = keyText.substring(2);
                            imeState.extraText = url;
                            service.inputView.setPendingScreenType(0);
                            keyboardState.saveAndSetType((byte) 52);
                            imeState.needRefresh = true;
                        }
                        break;
                    }
                case 458752:
                    if (sublist != null) {
                        GlobalState.stat((byte) 9, (byte) 1, (byte) GlobalState.candIdx);
                    }
                    // '\u82f1' 为英文候选的标记
                    if (GlobalState.settings.getFlag(1815)
                            && GlobalState.candIdx == composer.candidateCount && GlobalState.candIdx > 0
                            && composer.candidates[GlobalState.candIdx - 1].charAt(0) == '\u82f1') {
                        GlobalState.settings.addCount((short) 142);
                    }
                    inputKey(null);
                    break;
                case 524288:
                case 917504:
                    {
                        boolean inPanel;
                        if (keyboardState.pendingFlag != 2 && !GlobalState.subMode) {
                            inPanel = false;
                        } else {
                            inPanel = true;
                        }
                        if (inPanel && GlobalState.candHistory != null
                                && !GlobalState.curEntry.hasFlag((short) 8)) {
                            GlobalState.candHistory.add(GlobalState.curEntry.value);
                        }
                        if (currentKey.flagB) {
                            composer.pendingPopup = null;
                            dispatchKeyCode(4);
                        }
                        if (GlobalState.curEntry != null && (GlobalState.curEntry.value != null
                                || GlobalState.curEntry.isMultimedia() || GlobalState.curEntry.index == -27)) {
                            if (inPanel) {
                                if (GlobalState.curEntry.isEmoji()) {
                                    learnEntry(GlobalState.curEntry);
                                    if (GlobalState.curEntry.hasFlag((short) 4)) {
                                        if (GlobalState.engineType != 2 && service != null && !service.isMmEdit()) {
                                            GlobalState.curEntry.value = EmojiManager.getInstance()
                                                    .getEmojiValue(GlobalState.curEntry.index, (byte) 1);
                                        }
                                        if (EmojiManager.getInstance() != null
                                                && EmojiManager.getInstance().getScale() == 8 && currentKey != null && !currentKey.flagB) {
                                            GlobalState.injectEmojiPending = true;
                                        }
                                        GlobalState.settings.addCount((short) 302);
                                        commitEmoji(GlobalState.curEntry.value);
                                    }
                                } else {
                                    if (GlobalState.curEntry.index == -25) {
                                        GlobalState.settings.addCount((short) 318);
                                    }
                                    commitWithRecord(GlobalState.curEntry.value);
                                }
                                GlobalState.lastInput = null;
                                break;
                            }
                            selectCand(GlobalState.curEntry);
                        }
                        break;
                    }
                case 589824:
                    {
                        String res = null;
                        if (sublist.mode == 3) {
                            res = GlobalState.curEntry.value;
                            pendingFlag = true;
                        }
                        GlobalState.stat((byte) 9, (byte) 1, (byte) (sublist.getIndex() + 1));
                        if (res != null) {
                            GlobalState.traceInput((byte) 17, res);
                        }
                        String composeText = composer.getComposedText(false);
                        inputWithSource(null, (byte) 2);
                        if (composer.isAllSegmentsSelected()) {
                            composer.startComposing(composer.getComposedText(false), false);
                            composer.flushPending();
                            if (composeText != null && composeText.length() > 0) {
                                res = composeText.substring(0, composeText.length() - 1) + res;
                            }
                            if (keyboardState.variant == 1) {
                                commitText(res);
                            }
                            appendSpace(res, false);
                            GlobalState.traceInput((byte) 19, res);
                            GlobalState.traceCommit((byte) 19, res);
                            clearComposition();
                        }
                        break;
                    }
                case 655360:
                    {
                        GlobalState.debugTrace[25] = 0;
                        if (currentKey.flagB) {
                            dispatchKeyCode(4);
                        }
                        GlobalState.debugTrace[25] = 1;
                        String composeMatching;
                        int candIndex;
                        switch (keyboardState.spareFlagByte) {
                            case 1:
                            case 2:
                                if (GlobalState.stateFlags[4]) {
                                    GlobalState.debugTrace[25] = 11;
                                    if (composer.totalCount > 0) {
                                        service.copyFirstWord();
                                        int[] info;
                                        synchronized (GlobalState.inputCore) {
                                            info = GlobalState.inputCore.PlMatchInfo(0);
                                        }
                                        if (keyboardState.type == 35 && GlobalState.varMode) {
                                            info[1] = composer.codeLen;
                                        }
                                        GlobalState.debugTrace[25] = 12;
                                        if (composer.isAtEnd(info[1])) {
                                            if (sublist != null) {
                                                composeMatching = sublist.getSelected();
                                                candIndex = sublist.getIndex();
                                                sublist.reset();
                                            } else {
                                                composeMatching = null;
                                                candIndex = 0;
                                            }
                                            if (GlobalState.inputMode == 1
                                                    && GlobalState.settings.getFlag(1812)
                                                    && GlobalState.wordRecorder != null) {
                                                GlobalState.wordRecorder.record(GlobalState.curEntry.value, imeState.keyRegion);
                                            }
                                            selectCand(GlobalState.curEntry);
                                        } else {
                                            if (sublist != null) {
                                                sublist.reset();
                                            }
                                            composeMatching = null;
                                            candIndex = 0;
                                        }
                                        GlobalState.debugTrace[25] = 13;
                                        break;
                                    }
                                    if (sublist != null) {
                                        sublist.reset();
                                    }
                                    GlobalState.debugTrace[25] = 14;
                                    composeMatching = null;
                                    candIndex = 0;
                                    break;
                                }
                                finishPending();
                                GlobalState.debugTrace[25] = 15;
                                if (sublist != null) {
                                    composeMatching = sublist.getSelected();
                                    candIndex = sublist.getIndex();
                                    if (pendingMode <= 0 && !GlobalState.candShown) {
                                        sublist.clearItems();
                                        sublist.clearIndex();
                                    } else {
                                        sublist.reset();
                                    }
                                } else {
                                    composeMatching = null;
                                    candIndex = 0;
                                }
                                GlobalState.debugTrace[25] = 16;
                                break;
                            case 3:
                                if (sublist != null) {
                                    GlobalState.debugTrace[25] = 21;
                                    composeMatching = sublist.getSelected();
                                    candIndex = sublist.getIndex();
                                    sublist.reset();
                                } else {
                                    composeMatching = null;
                                    candIndex = 0;
                                }
                                GlobalState.debugTrace[25] = 22;
                                if (!GlobalState.stateFlags[9] && composer.totalCount > 0) {
                                    service.copyFirstWord();
                                    selectCand(GlobalState.curEntry);
                                }
                                GlobalState.debugTrace[25] = 23;
                                GlobalState.endHandwrite();
                                if (GlobalState.stateFlags[39] && service.inputView.emojiBar != null) {
                                    service.inputView.emojiBar.clear();
                                }
                                GlobalState.debugTrace[25] = 24;
                                break;
                            default:
                                if (sublist != null) {
                                    GlobalState.debugTrace[25] = 25;
                                    composeMatching = sublist.getSelected();
                                    candIndex = sublist.getIndex();
                                    sublist.reset();
                                    break;
                                }
                                composeMatching = null;
                                candIndex = 0;
                                break;
                        }
                        GlobalState.debugTrace[25] = 2;
                        if (composer.totalCount > 0) {
                            clearComposition();
                        }
                        GlobalState.debugTrace[25] = 3;
                        if (composeMatching != null) {
                            candIndex++;
                            GlobalState.stat((byte) 9, (byte) 1, (byte) candIndex);
                            if (composeMatching.startsWith("Z+")) {
                                GlobalState.debugTrace[25] = 4;
                                clearComposition();
                                String url = composeMatching.substring(2);
                                imeState.extraText = url;
                                keyboardState.saveAndSetType((byte) 52);
                                imeState.needRefresh = true;
                            } else if (composeMatching.startsWith("F")) {
                                GlobalState.debugTrace[25] = 5;
                                String keycode = composeMatching.substring(1);
                                int keyCode = 0;
                                try {
                                    keyCode = Integer.parseInt(keycode);
                                } catch (Exception e) {
                                }
                                if (keyCode > 0) {
                                    dispatchKeyCode(keyCode);
                                }
                            } else {
                                GlobalState.debugTrace[25] = 6;
                                int emojiIndex = -1;
                                if (EmojiManager.getInstance() != null) {
                                    emojiIndex = EmojiManager.getInstance().getIndex(composeMatching);
                                }
                                if (emojiIndex >= 0) {
                                    if (GlobalState.engineType != 2 && (service == null || !service.isMmEdit())) {
                                        commitEmoji(EmojiManager.getInstance().getEmojiValue(emojiIndex, (byte) 1));
                                    } else {
                                        commitWithRecord(EmojiManager.getInstance().getEmojiValue(emojiIndex, (byte) 3));
                                    }
                                } else {
                                    commitWithRecord(composeMatching);
                                }
                            }
                        }
                        GlobalState.debugTrace[25] = 7;
                        break;
                    }
                case 720896:
                    if (currentKey.mask >= 720945 && currentKey.mask <= 720950) {
                        GlobalState.stat((byte) 8, (byte) 1, (byte) (currentKey.mask - 720945 + 240));
                    }
                    inputKey(currentKey);
                    break;
                case 786432:
                    {
                        GlobalState.stateFlags[9] = false;
                        if (keyboardState.type == 37) {
                            service.inputView.handwritingView.drawMode = 0;
                            GlobalState.stateFlags[8] = false;
                        }
                        keyboardState.spareFlagByte = 3;
                        compositionActive = true;
                        if (keyboardState.type != 36 && keyboardState.type != 37) {
                            composer.setFilter(null);
                        } else {
                            composer.setFilter(GlobalState.specialFilter);
                        }
                        composer.totalCount = GlobalState.curEntryList != null ? GlobalState.curEntryList.length : 0;
                        GlobalState.candSource = 4;
                        GlobalState.composing = true;
                        GlobalState.composeText = "";
                        int first;
                        for (first = 0; composer.isHeartCandidate(first); first++) {}
                        if (GlobalState.curEntryList != null && GlobalState.curEntryList.length > first
                                && GlobalState.curEntryList[first] != null) {
                            GlobalState.composeText = GlobalState.curEntryList[first].value;
                            if (EmojiManager.getInstance() != null) {
                                int index = EmojiManager.getInstance().getIndex(GlobalState.composeText);
                                if (index > -1) {
                                    GlobalState.composeText = EmojiManager.getInstance().getEmojiValue(index, (byte) 1);
                                }
                            }
                        }
                        if (service.inputView.emojiBar != null && !GlobalState.stateFlags[38]
                                && GlobalState.composeText.length() > 1) {
                            if (keyboardState.type == 36) {
                                service.inputView.emojiBar.attach(service.inputView.primaryPanel);
                            } else if (keyboardState.type == 37) {
                                service.inputView.emojiBar.attach(service.inputView.secondaryPanel);
                            }
                        }
                        refreshCandidates();
                        break;
                    }
                case 983040:
                    GlobalState.stat((byte) 8, (byte) 1, (byte) (code + 128));
                    // 子菜单模式下长按转换键等同于返回键
                    if (!GlobalState.subMode || code != 1) {
                        longKey = code;
                    }
                    dispatchKeyCode(longKey);
                    code = longKey;
                    break;
                default:
                    if (handleCharKey(currentKey)) {
                        if (GlobalState.inputMode == 1 && keyboardState.typeGroup == 48) {
                            dispatchKeyCode(4);
                        }
                        break;
                    }
                    commitChar(currentKey.mask);
                    keyHandled = false;
                    break;
            }
            GlobalState.debugTrace[23] = 7;
            if (GlobalState.hintState != 2 && keyHandled && isEmptyDelete) {
                GlobalState.hintState = 1;
            }

            if (compositionActive && !keyHandled) {
                composer.resetPending();
                compositionActive = false;
            }
            GlobalState.debugTrace[23] = 8;

            if (stateRecorder != null) {
                stateRecorder.record((byte) 1, group, code);
                stateRecorder.record((byte) 5, group, code);
            }
            clearLastInput(group, code);
            currentKey.reset();
            GlobalState.debugTrace[22] = 0;
            GlobalState.debugTrace[23] = 0;
        }
    }

    private void learnEntry(CoreString cs) {
        if (cs != null) {
            if (cs.hasFlag((short) 4)) {
                if (GlobalState.inputCore != null) {
                    String emojiComposeString = EmojiManager.getInstance().getEmojiValue(GlobalState.curEntry.index, (byte) 4);
                    if (EmojiManager.getInstance().isSingleChar(emojiComposeString)) {
                        GlobalState.inputCore.adjustEmojiRelation(EmojiManager.getInstance().firstChar(emojiComposeString), 0);
                    }
                }
            } else if (cs.hasFlag((short) 8)) {
                String str = cs.value;
                if (str != null && str.length() > 0 && GlobalState.symbolStore != null) {
                    char threeDigitCode = GlobalState.symbolStore.getCode(str, cs.index);
                    int num = GlobalState.symbolStore.getCount(str);

                    if (threeDigitCode != '\0' && num > 0 && GlobalState.inputCore != null) {
                        GlobalState.inputCore.adjustEmojiRelation(threeDigitCode, num);
                    }
                }
            }
        }
    }

    public final void showAssociation(boolean query, String word, int index, int[] matchInfo) {
        composer.totalCount = 0;
        if (query) {
            composer.updateCandidatesFor(word, index, false);
        }
        if (OperatingBeanBitmaps.hasCurrent()) {
            composer.totalCount++;
        }
        if (CloudDataManager.getInstance().getResult() != null) {
            composer.totalCount++;
        }
        if (GlobalState.multiFlag) {
            composer.totalCount++;
        }
        SymbolSelection.getInstance().reset();
        if (composer.totalCount > 0) {
            GlobalState.candSource = 1;
            refreshCandidates();
            if (keyboardState.pendingFlag == 1 && service.composingPopup.isShowing()) {
                service.composingPopup.refreshRenderer();
            }
        } else {
            clearComposition();
        }
    }

    private final boolean handleEditKey(int keyCode) {
        boolean handled = true;
        GlobalState.debugTrace[3] = 1;
        if (service.inputView.emojiBar == null || !GlobalState.stateFlags[39]
                || !service.inputView.emojiBar.handleEditKey(keyCode)) {
            GlobalState.debugTrace[3] = 2;
            GlobalState.debugTrace[4] = (byte) keyCode;
            switch (keyCode) {
                case 36:
                    {
                        GlobalState.debugTrace[11] = 1;
                        if (stateRecorder != null) {
                            stateRecorder.record((byte) 0, 983040, 36);
                        }
                        GlobalState.debugTrace[11] = 2;
                        if (composer.getInputCount() > 0) {
                            GlobalState.stat((byte) 18, (byte) 1, (byte) -92);
                            GlobalState.stat((byte) 18, (byte) 6, (byte) composer.cursorPos);
                            GlobalState.statAlt((byte) 18, (byte) 1, (byte) -92);
                            GlobalState.statAlt((byte) 18, (byte) 6, (byte) composer.cursorPos);
                        } else {
                            GlobalState.stat((byte) 19, (byte) 1, (byte) -92);
                            GlobalState.statAlt((byte) 19, (byte) 1, (byte) -92);
                            if (inputConnection != null) {
                                ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                                if (extractedText != null) {
                                    GlobalState.stat((byte) 19, (byte) 6,
                                            (byte) (extractedText.startOffset + extractedText.selectionEnd));
                                    int startOffset = extractedText.startOffset;
                                    GlobalState.statAlt((byte) 19, (byte) 6,
                                            (byte) (extractedText.selectionEnd + startOffset));
                                }
                            }
                        }
                        GlobalState.debugTrace[11] = 3;
                        boolean deleted = composer.deleteBackward();
                        GlobalState.debugTrace[11] = 4;
                        if (deleted) {
                            GlobalState.debugTrace[11] = 11;
                            if (keyboardState.typeGroup == 16) {
                                inputWithSource(null, (byte) 2);
                            } else if (keyboardState.typeGroup == 32) {
                                GlobalState.candIdx = 0;
                                if (sublist != null) {
                                    sublist.reset();
                                }
                                inputKey(null);
                            }
                            GlobalState.debugTrace[11] = 0;
                            return handled;
                        }
                        GlobalState.debugTrace[11] = 12;
                        if (GlobalState.candShown && !GlobalState.subMode) {
                            GlobalState.debugTrace[11] = 21;
                            if (imeState.deleteGesture) {
                                service.inputView.clearMiniTouch();
                                pendingRecover = true;
                            }
                            GlobalState.debugTrace[11] = 22;
                            if (stateRecorder != null) {
                                stateRecorder.record((byte) 0, -1, 1);
                            }
                            deleteComposeChar();
                            GlobalState.debugTrace[11] = 23;
                            if (keyboardState.type == 17) {
                                updateTrackedText(null, true);
                            }
                            clearComposition();
                            GlobalState.debugTrace[11] = 24;
                            if (voiceInput != null && voiceInput.isReady() && voiceInput.composing) {
                                commitText("");
                            }
                            GlobalState.debugTrace[11] = 0;
                            return handled;
                        }
                        GlobalState.debugTrace[11] = 31;
                        if (keyboardState.pendingFlag == 1) {
                            deleteComposeChar();
                            GlobalState.debugTrace[11] = 32;
                            clearComposition();
                            GlobalState.debugTrace[11] = 0;
                            return handled;
                        }
                        GlobalState.debugTrace[11] = 0;
                        break;
                    }
                case 38:
                    if (keyboardState.spareFlagByte == 3 && GlobalState.composing) {
                        if (keyboardState.typeIndex >= 1) {
                            if (composer.totalCount > 0) {
                                service.copyFirstWord();
                                selectCand(GlobalState.curEntry);
                                if (currentKey.flagB) {
                                    dispatchKeyCode(4);
                                }
                            } else {
                                clearComposition();
                            }
                        } else {
                            endComposing(true);
                        }
                        if (keyboardState.pendingFlag == 1) {
                            dispatchKeyCode(4);
                        }
                        return handled;
                    }
                    if (keyboardState.pendingFlag < 2 && !GlobalState.subMode) {
                        if (GlobalState.inputMode != 2 && !KeyboardSettings.spaceCommit) {
                            if (GlobalState.stateFlags[4]) {
                                if (composer.totalCount > 0) {
                                    selectCand(GlobalState.curEntry);
                                    if (currentKey.flagB) {
                                        dispatchKeyCode(4);
                                    }
                                    return handled;
                                }
                                commitFirst();
                                return handled;
                            }
                            finishPending();
                            clearComposition();
                        } else {
                            if (composer.totalCount > 0) {
                                if (GlobalState.inputMode != 2) {
                                    CoreString firstCand = service.candView.candidates.getFirstTextCand();
                                    if (firstCand != null) {
                                        selectCand(firstCand);
                                    } else {
                                        commitText(String.valueOf(' '));
                                        clearComposition();
                                    }
                                } else {
                                    selectCand(GlobalState.curEntry);
                                }
                                if (currentKey.flagB) {
                                    dispatchKeyCode(4);
                                }
                                return handled;
                            }
                            if (GlobalState.stateFlags[4]) {
                                commitFirst();
                                return handled;
                            }
                            finishPending();
                            clearComposition();
                        }
                    }
                    return false;
                case 39:
                    if (keyboardState.spareFlagByte == 3) {
                        if (keyboardState.typeIndex >= 1 && !GlobalState.stateFlags[9]) {
                            if (composer.totalCount > 0) {
                                service.copyFirstWord();
                                selectCand(GlobalState.curEntry);
                            }
                        } else {
                            endComposing(true);
                        }
                        clearComposition();
                        break;
                    }
                    if (GlobalState.stateFlags[4]) {
                        commitFirst();
                        return handled;
                    }
                    if (keyboardState.pendingFlag < 2 && !GlobalState.subMode) {
                        if (GlobalState.candShown) {
                            clearComposition();
                            break;
                        }
                        if (keyboardState.pendingFlag == 1) {
                            clearComposition();
                        }
                    }
                    break;
                case 40:
                    switch (keyboardState.spareFlagByte) {
                        case 3:
                            if (!GlobalState.composing && !GlobalState.candShown) {
                                break;
                            }
                            commitText("");
                            GlobalState.endHandwrite();
                            clearComposition();
                            return handled;
                        default:
                            if (!GlobalState.candShown && !GlobalState.stateFlags[4]) {
                                break;
                            }
                            commitText("");
                            synchronized (GlobalState.inputCore) {
                                GlobalState.inputCore.PlQueryCmd(0, 2);
                            }
                            if (keyboardState.type == 17) {
                                updateTrackedText(null, true);
                            }
                            clearComposition();
                            return handled;
                    }
                    break;
                default:
                    break;
            }
            GlobalState.debugTrace[3] = 0;
            handled = false;
        }
        return handled;
    }

    private final boolean handleCharKey(InputSnapshot input) {
        boolean handled = true;
        if (currentKey.mode == 2) {
            GlobalState.stat((byte) 8, (byte) 1, (byte) currentKey.mask);
        } else {
            GlobalState.stat((byte) 8, (byte) 2, (byte) currentKey.mask);
        }
        if (currentKey.mode == 2) {
            GlobalState.statAlt((byte) 8, (byte) 1, (byte) currentKey.mask);
        } else {
            GlobalState.statAlt((byte) 8, (byte) 2, (byte) currentKey.mask);
        }
        if (GlobalState.inputMode == 1 && (GlobalState.traceEnabled || KeyboardSettings.traceKeys)) {
            short[] keys = new short[3];
            if (KeyboardSettings.shuangpin) {
                keys[0] = (short) (currentKey.mask & 0xff | 0x100);
            } else {
                keys[0] = (short) (currentKey.mask & 0xff);
            }
            keys[1] = (short) currentKey.posX;
            keys[2] = (short) currentKey.posY;
            GlobalState.statKeys((byte) 32, (byte) 15, keys);
        }
        int code = input.mask;
        if (GlobalState.inputMode != 2 || input.pending || code < 48 || code > 57
                || !service.candView.handleDigitKey(code)) {
            switch (keyboardState.modeCode) {
                case 1:
                    if (input.pending) {
                        inputKey(input);
                        return handled;
                    }
                    if (keyboardState.type == 38 && input.mode == 2 && code >= 44 && code <= 122) {
                        inputKey(input);
                        return handled;
                    }
                    if (code >= 48 && code <= 57) {
                        if (GlobalState.stateFlags[4]) {
                            if (GlobalState.imeService.startupTask.getLayoutInfo().isSplit() && keyboardState.type == 34
                                    && !input.pending && input.mask == code) {
                                return false;
                            }
                            inputKey(input);
                            return handled;
                        }
                        break;
                    }
                    if (code >= 97 && code <= 122) {
                        inputKey(input);
                        return handled;
                    }
                    if (code != 39 && code != 42) {
                        if (code > 0 && code < 128 && handleComposeKey(input)) {
                            return handled;
                        }
                        break;
                    }
                    if (GlobalState.stateFlags[4]) {
                        if (keyboardState.type == 35) {
                            if (code == 42) {
                                if (!GlobalState.varMode) {
                                    input.mask = 122;
                                }
                            } else {
                                input.mask = 122;
                            }
                        }
                        inputKey(input);
                        return handled;
                    }
                    if (code == 39 && keyboardState.type == 33 && keyboardState.variant == 1) {
                        inputKey(input);
                        return handled;
                    }
                    break;
                case 2:
                    if (GlobalState.stateFlags[1]) {
                        resetShiftState();
                    }
                    if (code >= 97 && code <= 122) {
                        if ((input.kind & 1) != 0) {
                            input.mask = code - 32;
                        }
                        break;
                    }
                    if (code == 46 && keyboardState.variant == 2) {
                        if (GlobalState.stateFlags[46]) {
                            pendingMode = 2;
                            composer.totalCount = 1;
                            composer.inputType = 2;
                            GlobalState.candSource = 10;
                            GlobalState.composing = true;
                            GlobalState.composeText = String.valueOf('.');
                            setComposingText(String.valueOf('.'));
                            refreshCandidates();
                            if (service.cloudInputManager.isActive()) {
                                service.cloudInputManager.request(null, (byte) 2, (byte) 2);
                            }
                            return handled;
                        }
                        if (GlobalState.stateFlags[40]) {
                            pendingMode = 3;
                            composer.totalCount = 1;
                            composer.inputType = 2;
                            GlobalState.candSource = 11;
                            GlobalState.composing = true;
                            GlobalState.composeText = String.valueOf('.');
                            setComposingText(String.valueOf('.'));
                            refreshCandidates();
                            if (service.cloudInputManager.isActive()) {
                                service.cloudInputManager.request(null, (byte) 2, (byte) 2);
                            }
                            return handled;
                        }
                    }
                    break;
                case 3:
                    if (input.pending) {
                        if (GlobalState.stateFlags[1]) {
                            resetShiftState();
                        }
                        inputWithSource(input, (byte) 2);
                        return handled;
                    }
                    if (code >= 48 && code <= 57) {
                        if (GlobalState.stateFlags[4]) {
                            inputWithSource(input, (byte) 2);
                            return handled;
                        }
                        break;
                    }
                    if (code >= 97 && code <= 122) {
                        if (GlobalState.stateFlags[1]) {
                            resetShiftState();
                        }
                        inputWithSource(input, (byte) 2);
                        return handled;
                    }
                    if (code == 39) {
                        if (GlobalState.stateFlags[4]) {
                            inputWithSource(input, (byte) 2);
                            return handled;
                        }
                        break;
                    }
                    if (code > 0 && code < 128 && handleComposeKey(input)) {
                        return handled;
                    }
                    break;
                case 4:
                    if ((input.kind & 1) != 0 && code >= 97 && code <= 122) {
                        code -= 32;
                        input.mask = code;
                    }
                    if (GlobalState.inputMode == 1 && keyboardState.shiftFlag && currentKey.mode == 2) {
                        startPending((char) input.mask);
                        if (service.cloudInputManager.isActive()) {
                            service.cloudInputManager.request(null, (byte) 2, (byte) 2);
                        }
                        return handled;
                    }
                    break;
                default:
                    break;
            }
            handled = false;
        }
        return handled;
    }

    private final boolean handleComposeKey(InputSnapshot input) {
        if (GlobalState.stateFlags[4] && keyboardState.variant == 2) {
            switch (keyboardState.typeGroup) {
                case 16:
                    if (keyboardState.modeFlag == 1) {
                        inputWithSource(input, (byte) 2);
                        return true;
                    }
                    break;
                case 32:
                    if (keyboardState.type == 33 && !KeyboardSettings.shuangpin) {
                        inputWithSource(input, (byte) 1);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    public final void inputWithSource(InputSnapshot input, byte sourceType) {
        GlobalState.multiFlag = false;
        OperatingBeanBitmaps.setCurrent(null);
        if (GlobalState.stateFlags[9]) {
            CloudDataManager.getInstance().clearItems();
        }
        SymbolSelection.getInstance().reset();
        composer.inputType = sourceType;
        GlobalState.hintState = 0;
        if (input != null) {
            endComposing(true);
            keyboardState.spareFlagByte = 1;
            GlobalState.candIdx = 0;
            switch (sourceType) {
                case 2:
                    GlobalState.candIdx = 0;
                    break;
                case 4:
                    if (KeyboardSettings.longCode) {
                        composer.maxInput = 6;
                    } else {
                        composer.maxInput = 4;
                    }
                    matchLen = 4;
                    break;
                case 5:
                    matchLen = 0;
                    matchLen = (byte) GlobalState.inputCore.PlGetMatchLen();
                    if (matchLen > 63) {
                        matchLen = 63;
                    } else if (matchLen == 0) {
                        matchLen = 63;
                    }
                    composer.maxInput = matchLen;
                    break;
                default:
                    break;
            }
            boolean accepted;
            boolean replaced;
            if (keyboardState.type == 35 && composer.totalCount > 0 && composer.getInputCount() >= composer.maxInput) {
                composer.reset();
                accepted = composer.addInputChar(input);
                String wubiText = getWubiText(GlobalState.curEntry);
                commitText(wubiText == null ? GlobalState.curEntry.value : wubiText);
                replaced = true;
            } else {
                accepted = false;
                replaced = false;
            }
            if (!replaced ? !composer.addInputChar(input) : !accepted) {
                return;
            }
        }
        composer.prepareCodes(keyboardState.type);
        lastKeyText = composer.getInputString();
        GlobalState.stateFlags[9] = false;
        switch (keyboardState.type) {
            case 33:
                if (KeyboardSettings.sharpMode > 0 && !service.cloudInputManager.isActive()
                        && (!GlobalState.stateFlags[14] && !GlobalState.stateFlags[5]
                        && currentKey != null && (currentKey.kind & 2) == 0
                        && (GlobalState.candIdx <= 0 || composer.candidates == null
                        || GlobalState.candIdx > composer.candidates.length
                        || composer.candidates[GlobalState.candIdx - 1].charAt(0) != '\u82f1')
                        && CloudRequestManager.isNetworkUsable(service, composer.codeLen) ? requestCloud((byte) 1) : true)) {
                    service.cloudInputManager.cancel(true);
                }
                break;
            case 35:
                if (!GlobalState.varMode) {
                    lastKeyText = lastKeyText.replace('z', '*');
                }
                if (GlobalState.stateFlags[4] && lastKeyText.length() >= matchLen && composer.totalCount > 0) {
                    CoreString entry = new CoreString();
                    GlobalState.inputCore.getStr(entry, 0);
                    entry.index = 0;
                    if (entry.isBW_OldDef()) {
                        GlobalState.curEntry.copy(entry);
                        if (composer.totalCount > 1) {
                            GlobalState.inputCore.getStr(entry, 1);
                            if (!entry.isAvailable()) {
                                selectCand(GlobalState.curEntry);
                                return;
                            }
                            break;
                        }
                        selectCand(GlobalState.curEntry);
                        return;
                    }
                }
                break;
            default:
                break;
        }
        if (GlobalState.inputMode == 1) {
            if (keyboardState.pendingFlag == 1) {
                if (keyboardState.type == 33 && GlobalState.candIdx == 0) {
                    service.composingPopup.refreshSublist();
                }
                if (service.composingPopup.isShowing()) {
                    service.composingPopup.refreshRenderer();
                }
            } else if (keyboardState.type == 33) {
                service.inputView.updateComposing(lastKeyText);
                if (GlobalState.candIdx == 0) {
                    service.inputView.refreshSublist();
                }
            } else if (keyboardState.typeGroup == 16 && keyboardState.modeFlag == 1 && GlobalState.stateFlags[4]
                    && keyboardState.variant == 2 && composer.totalCount == 0) {
                composer.totalCount = 1;
                GlobalState.candSource = 7;
            }
        }
        refreshCandidates();
        keyHandled = true;
        compositionActive = true;
        if (service.cloudInputManager.isActive()) {
            showCloudPopup();
            requestCloud((byte) 2);
        }
    }

    /**
     * @return 未发出云请求时返回 true
     */
    private final boolean requestCloud(byte mode) {
        CoreString cand = new CoreString();
        synchronized (GlobalState.inputCore) {
            GlobalState.inputCore.getStr(cand, 0);
            if (cand.isAvailable()
                    && (keyboardState.variant == 2 && !KeyboardSettings.shuangpin ? GlobalState.inputCore.PlIsLongJP() : 0) <= 0) {
                String[] words = new String[16];
                for (int i = 0; i < 16; i++) {
                    GlobalState.inputCore.getStr(cand, i);
                    if (!cand.isAvailable()) {
                        break;
                    }
                    words[i] = cand.value;
                }
                service.cloudInputManager.request(words, mode, (byte) 0);
                return false;
            }
            return true;
        }
    }

    public final void updateStatusIcon() {
        if (GlobalState.inputMode != 1) {
            int iconRes;
            switch (keyboardState.type) {
                case 17:
                    if (keyboardState.modeFlag == 1) {
                        if (GlobalState.stateFlags[1]) {
                            iconRes = R.drawable.imea2;
                            break;
                        }
                        if (GlobalState.stateFlags[2]) {
                            iconRes = R.drawable.imea3;
                            break;
                        }
                        iconRes = R.drawable.imea1;
                        break;
                    }
                    if (GlobalState.stateFlags[1]) {
                        iconRes = R.drawable.imes2;
                        break;
                    }
                    if (GlobalState.stateFlags[2]) {
                        iconRes = R.drawable.imes3;
                        break;
                    }
                    iconRes = R.drawable.imes1;
                    break;
                case 33:
                    iconRes = R.drawable.imepy;
                    break;
                case 34:
                    iconRes = R.drawable.imebh;
                    break;
                case 35:
                    if (GlobalState.varMode) {
                        iconRes = R.drawable.imevar;
                        break;
                    }
                    iconRes = R.drawable.imewb;
                    break;
                case 38:
                    iconRes = R.drawable.imezy;
                    break;
                case 39:
                    iconRes = R.drawable.imecj;
                    break;
                default:
                    iconRes = R.drawable.imesz;
                    break;
            }
            if (iconRes == 0) {
                service.hideStatusIcon();
                statusIconRes = 0;
            } else if (statusIconRes != iconRes) {
                service.showStatusIcon(iconRes);
                statusIconRes = iconRes;
            }
        }
    }

    /**
     * 只清除大小写状态，不切换键盘
     */
    public final void resetCapsState() {
        GlobalState.stateFlags[1] = false;
        GlobalState.stateFlags[2] = false;
        keyboardState.applyModeChange(this);
    }

    /**
     * 切换键盘后 needRefresh 置位，软键盘还停在旧的一页，由 switchLayout 换页并清除
     */
    public final boolean isLayoutCurrent() {
        return !imeState.needRefresh;
    }

    public final void switchLayout() {
        imeState.needRefresh = false;
        if (GlobalState.inputMode == 1 && service.inputView != null) {
            service.inputView.switchScreen();
            // The candidates view over the board takes the new board's bar, such as the emoji
            // panel's tab strip.
            service.switchCandHandler();
        }
    }

    public final void resetShiftState() {
        keyboardState.setShiftState((byte) 0);
        if (GlobalState.inputMode == 1) {
            imeState.needRefresh = true;
            service.startRunner(0);
        }
    }

    private final void commitChar(int code) {
        boolean clear;
        switch (keyboardState.spareFlagByte) {
            case 3:
                if (!GlobalState.stateFlags[9] && composer.totalCount > 0) {
                    service.copyFirstWord();
                    selectCand(GlobalState.curEntry);
                    composer.flushAll();
                }
                GlobalState.endHandwrite();
                clear = true;
                break;
            default:
                if (GlobalState.stateFlags[4]) {
                    if (composer.totalCount > 0) {
                        int inputLen;
                        if (keyboardState.typeGroup == 16) {
                            inputLen = composer.codeLen;
                        } else {
                            synchronized (GlobalState.inputCore) {
                                inputLen = GlobalState.inputCore.PlMatchInfo(0)[1];
                            }
                            if (keyboardState.type == 35 && GlobalState.varMode) {
                                inputLen = composer.codeLen;
                            }
                        }
                        if (composer.isAtEnd(inputLen)) {
                            service.candView.selectCandidate(0);
                            clear = true;
                            break;
                        }
                    }
                    return;
                }
                clear = GlobalState.composing || GlobalState.candShown || composer.totalCount > 0;
                break;
        }
        if (clear) {
            clearComposition();
        }
        String str = String.valueOf((char) code);
        if (GlobalState.inputMode == 2 && keyboardState.typeGroup == 32) {
            commitWithRecord(TextConverter.convert(str));
        } else {
            commitText(str);
        }
    }

    private final void startPending(char c) {
        setComposingText(String.valueOf(c));
        pendingMode = 1;
        service.startRunner(1487);
    }

    public final void editAction(int keyCode) {
        if (inputConnection != null) {
            ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
            if (extractedText != null) {
                CharSequence text = extractedText.text;
                if (text != null) {
                    switch (keyCode) {
                        case 37:
                            if (extractedText.selectionEnd == extractedText.selectionStart) {
                                inputConnection.deleteSurroundingText(0, 1);
                                break;
                            }
                            service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                            break;
                        case 42:
                            if (text != null) {
                                int end = selecting ? extractedText.selectionEnd : 0;
                                inputConnection.setSelection(0, end);
                            }
                            break;
                        case 43:
                            if (text != null) {
                                int length = text.length();
                                int start = selecting ? extractedText.selectionStart : length;
                                inputConnection.setSelection(start, length);
                            }
                            break;
                        case 44:
                            if (extractedText.selectionEnd != extractedText.selectionStart) {
                                selecting = false;
                                inputConnection.performContextMenuAction(android.R.id.cut);
                            }
                            break;
                        case 45:
                            if (extractedText.selectionEnd != extractedText.selectionStart) {
                                inputConnection.performContextMenuAction(android.R.id.copy);
                                selecting = false;
                            }
                            break;
                        case 68:
                        case 70:
                            {
                                int selectionStart = extractedText.selectionStart;
                                int selectionEnd = extractedText.selectionEnd;
                                CharSequence sequence = selectionStart == selectionEnd ? ""
                                        : selectionStart > selectionEnd ? text.subSequence(selectionEnd, selectionStart)
                                        : text.subSequence(selectionStart, selectionEnd);
                                int type = keyCode == 70 ? 3 : 4;
                                IntentRouter.launchByType(service, (byte) type, sequence.toString());
                                break;
                            }
                        default:
                            break;
                    }
                }
            }
        }
    }

    private final void deleteComposeChar() {
        if (GlobalState.composing) {
            String str = "";
            if (GlobalState.composeText != null) {
                int length = GlobalState.composeText.length();
                if (length > 1) {
                    String composeText = GlobalState.composeText;
                    length--;
                    str = composeText.substring(0, length);
                    GlobalState.composeText = str;
                } else {
                    GlobalState.composeText = null;
                }
            }
            inputConnection.setComposingText(str, 1);
            endComposing(true);
        }
    }

    public final void endComposing(boolean clear) {
        if (GlobalState.composing) {
            GlobalState.composing = false;
            finishComposing();
            clearComposition();
            GlobalState.endHandwrite();
        }
    }

    private void appendSpace(String keyWord, boolean isAuto) {
        if(keyWord != null && (KeyboardSettings.autoSpace || isAuto)
                && !GlobalState.stateFlags[46]
                && !GlobalState.stateFlags[28]
                && !GlobalState.stateFlags[40]
                && !GlobalState.stateFlags[43]
                && !GlobalState.stateFlags[21]) {
            CharSequence sequence = null;
            if(inputConnection != null) {
                sequence = inputConnection.getTextAfterCursor(1, 0);
            }
            // 光标后无内容时补空格
            if(sequence == null || sequence.length() == 0 || sequence.equals("\n") || sequence.equals("\r\n")) {
                commitText(" ");
            }
        }
    }

    public final void hideKeyboard() {
        boolean needSoft = false;
        if (GlobalState.editorPopup != null
                && GlobalState.editorPopup.isShowing()) {
            if (GlobalState.editorPopup.getType() != 14) {
                needSoft = true;
            }
            GlobalState.editorPopup.dismiss();
        }
        if(!needSoft && !checkUpdate()) {
            if (GlobalState.stateFlags[4] || GlobalState.candShown)
                clearComposition();
            service.hideSoft(true);
        }
    }

    public final boolean handleDpad(int keyCode) {
        if (19 <= keyCode && keyCode <= 23) {
            if (GlobalState.candShown && !keyboardState.isBusy()) {
                service.candView.onKeyDown(keyCode, null);
                return true;
            }
            if (GlobalState.inputMode == 1 && keyboardState.shiftFlag) {
                finishPending();
                return true;
            }
        }
        return false;
    }

    private final boolean toggleAssoc(String str, boolean query) {
        if (GlobalState.inputMode == 1) {
            service.inputView.refreshSublist();
        }
        if (GlobalState.stateFlags[4] && str != null) {
            commitText(str);
        }
        switch (keyboardState != null && keyboardState.spareFlagByte == 3 ? KeyboardSettings.handwriteAssoc : KeyboardSettings.assocMode) {
            case 1:
                GlobalState.stateFlags[9] = !GlobalState.stateFlags[9];
                break;
            case 2:
                GlobalState.stateFlags[9] = true;
                break;
            default:
                break;
        }
        return GlobalState.stateFlags[9];
    }

    private final void associateNext(String word, int index, boolean query, int[] matchInfo) {
        boolean assoc = toggleAssoc(word, query);
        if (!OperatingBeanBitmaps.hasCurrent() && !GlobalState.multiFlag && !assoc) {
            clearComposition();
        } else {
            lastKeyText = null;
            composer.reset();
            if (keyboardState.type != 36 && keyboardState.type != 37) {
                composer.setFilter(null);
            } else {
                composer.setFilter(GlobalState.specialFilter);
            }
            composer.inputType = 1;
            showAssociation(assoc, word, index, matchInfo);
        }
    }

    private final void setComposingText(String str) {
        GlobalState.settings.setFlag(2494, false);
        if (service.inputView.emojiBar != null && GlobalState.stateFlags[39]) {
            service.inputView.emojiBar.setText(str, true);
        } else if (inputConnection != null) {
            if (str != null && str.length() != 0) {
                inputConnection.setComposingText(str, 1);
            } else {
                inputConnection.setComposingText("", 1);
                finishComposing();
            }
        }
    }

    public final void deleteTracked() {
        if (keyboardState != null && keyboardState.variant == 2 && GlobalState.trackedText != null
                && GlobalState.trackedText.length() > 0 && inputConnection != null) {
            inputConnection.deleteSurroundingText(GlobalState.trackedText.length(), 0);
        }
    }

    /**
     * 英文直接上屏模式下，用新的输入串替换已上屏的部分
     */
    private final void updateTrackedText(String text, boolean commit) {
        if (inputConnection != null) {
            if (keyboardState != null && keyboardState.variant == 2) {
                if (GlobalState.trackedText != null || text != null) {
                    if (GlobalState.trackedText == null) {
                        inputConnection.beginBatchEdit();
                        if (commit) {
                            commitText(text);
                            GlobalState.trackedText = null;
                        } else {
                            inputConnection.commitText(text, 1);
                            GlobalState.trackedText = text;
                        }
                        GlobalState.textMark = getTextAfterLength();
                        inputConnection.endBatchEdit();
                    } else if (text == null) {
                        inputConnection.beginBatchEdit();
                        if (GlobalState.trackedText != null && GlobalState.trackedText.length() > 0) {
                            inputConnection.deleteSurroundingText(GlobalState.trackedText.length(), 0);
                        }
                        GlobalState.trackedText = null;
                        GlobalState.textMark = getTextAfterLength();
                        inputConnection.endBatchEdit();
                    } else if (text.equals(GlobalState.trackedText)) {
                        if (commit) {
                            GlobalState.trackedText = null;
                        }
                    } else {
                        int min = Math.min(text.length(), GlobalState.trackedText.length());
                        int length;
                        if (text.startsWith(GlobalState.trackedText)) {
                            length = GlobalState.trackedText.length();
                        } else {
                            for (length = 0; length < min
                                    && text.charAt(length) == GlobalState.trackedText.charAt(length); length++) {}
                        }
                        inputConnection.beginBatchEdit();
                        if (GlobalState.trackedText != null && GlobalState.trackedText.length() > length) {
                            inputConnection.deleteSurroundingText(GlobalState.trackedText.length() - length, 0);
                        }
                        if (commit) {
                            commitText(text.substring(length));
                            GlobalState.trackedText = null;
                        } else {
                            inputConnection.commitText(text.substring(length), 1);
                            GlobalState.trackedText = text;
                        }
                        GlobalState.textMark = getTextAfterLength();
                        inputConnection.endBatchEdit();
                    }
                }
            } else if (commit) {
                commitText(text == null ? "" : text);
            } else {
                setComposingText(text);
            }
        }
    }

    private final int getTextAfterLength() {
        if(inputConnection != null) {
            ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
            if(extractedText != null) {
                int length = extractedText.text.length();
                CharSequence after = inputConnection.getTextAfterCursor(length, 0);
                if(after == null) {
                    return 0;
                }
                return after.length();
            }
        }
        return -1;
    }

    public final boolean isCursorMoved() {
        return getTextAfterLength() != GlobalState.textMark;
    }

    public final void createFloatPanel() {
        if (floatPanel == null) {
            floatPanel = new FloatPanel(service);
        }
    }

    public final void hideFloatPanel() {
        if (floatPanel != null) {
            floatPanel.hide();
        }
    }

    public void createCloudPopup() {
        if (cloudPopup == null) {
            cloudPopup = new CloudCandidatePanel(service, cloudHolder);
        }
    }

    public final void dismissCloudPopup() {
        if (cloudPopup != null) {
            cloudPopup.dismiss();
        }
    }

    private void updateCloudAfterDelete() {
        if (service.cloudInputManager.isActive() && inputConnection != null) {
            ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
            if (extractedText != null) {
                if (!TextUtils.isEmpty(extractedText.text) && extractedText.selectionStart != 0) {
                    if (!imeState.deleteGesture) {
                        service.cloudInputManager.request(null, (byte) 2, (byte) 4);
                    }
                } else if (isCloudPopupShowing()) {
                    dismissCloudPopup();
                }
            }
        }
    }

    public final boolean isCloudPopupShowing() {
        return cloudPopup != null && cloudPopup.isShowing();
    }

    public final void refreshCloudPopup() {
        if(isCloudPopupShowing()) {
            cloudPopup.scheduleRefresh();
        }
    }

    public final void hideCloudPopup() {
        if(isCloudPopupShowing()){
            cloudPopup.setInvisible(true);
        }
    }

    public final void showCloudPopup() {
        if(isCloudPopupShowing()) {
            cloudPopup.setInvisible(false);
            cloudPopup.restoreVisibility();
            cloudPopup.scheduleRefresh();
        }
    }

    public final void updateCloudPopup() {
        if(isCloudPopupShowing()) {
            cloudPopup.refreshIfChanged();
        }
    }

    public final void resetKeys(boolean holdCandIndex) {
        if(hintKey != null) {
            hintKey.reset();
        }
        if(currentKey != null) {
            currentKey.reset();
        }
        if(!keyboardState.shiftFlag || holdCandIndex) {
            candIndex = 0;
        }
    }

    /**
     * 根据编辑框的输入类型设置键盘类型和大小写状态
     */
    public final void setupInputType(int type) {
        byte savedLayout;
        if (GlobalState.inputMode == 2) {
            keyboardState.modeFlag = KeyboardSettings.doublePinyinEnabled ? (byte) 1 : (byte) 0;
            keyboardState.lastType = GlobalState.settings.getData(166);
            savedLayout = GlobalState.settings.getData(164);
        } else if(GlobalState.isPortrait) {
        	keyboardState.modeFlag = KeyboardSettings.toneEnabled ? (byte) 1 : (byte) 0;
        	keyboardState.lastType = GlobalState.settings.getData(158);
        	savedLayout = GlobalState.settings.getData(156);
        } else {
        	keyboardState.modeFlag = KeyboardSettings.fuzzyEnabled ? (byte) 1 : (byte) 0;
        	keyboardState.lastType = GlobalState.settings.getData(162);
        	savedLayout = GlobalState.settings.getData(160);
        }
        KeyMapper.updateActiveSlot(keyboardState.type);
        GlobalState.stateFlags[3] = keyboardState.modeFlag == 1;
        keyboardState.pendingFlag = 0;

        GlobalState.stateFlags[46] = false;
        GlobalState.stateFlags[40] = false;
        GlobalState.stateFlags[43] = false;
        GlobalState.stateFlags[28] = false;
        GlobalState.stateFlags[41] = true;
        GlobalState.engineType = 0;
        GlobalState.searchInput = false;
        specialInput = false;
        switch (type & 0xf) {
            case 2:
            case 3:
            case 4:
                keyboardState.setType((byte) 49);
                GlobalState.stateFlags[43] = true;
                break;

            default:
                {
                    int inputCase = type & 0xff0;

                    switch (inputCase) {
                        case 16:
                            GlobalState.stateFlags[46] = true;
                            keyboardState.setShiftState((byte) 0);
                            GlobalState.stateFlags[41] = false;
                            break;
                        case 32:
                            GlobalState.stateFlags[40] = true;
                            keyboardState.setShiftState((byte) 0);
                            GlobalState.stateFlags[41] = false;
                            break;
                        case 128:
                        case 144:
                        case 224:
                            GlobalState.stateFlags[28] = true;
                            keyboardState.setShiftState((byte) 0);
                            GlobalState.stateFlags[41] = false;
                            break;
                        default:
                            if (savedLayout == 16) {
                                if(checkAutoShift()) {
                                    keyboardState.setShiftState((byte) 1);
                                } else {
                                    keyboardState.setShiftState((byte) 0);
                                }
                            } else {
                                keyboardState.setType(keyboardState.lastType);
                            }
                            specialInput = true;
                            switch (inputCase) {
                                case 1904:
                                    GlobalState.stateFlags[41] = false;
                                    GlobalState.engineType = 2;
                                    GlobalState.searchInput = true;
                                    break;
                                case 3840:
                                    GlobalState.stateFlags[41] = false;
                                    GlobalState.engineType = 1;
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                    if(!GlobalState.stateFlags[28]
                            && (!Build.BRAND.equals("Meizu") || !GlobalState.stateFlags[40])) {
                        GlobalState.stateFlags[3] = keyboardState.modeFlag == 1;
                        break;
                    }
                    keyboardState.modeFlag = 0;
                    GlobalState.stateFlags[3] = false;
                    break;
                }
        }

        byte lastType;
        if (keyboardState.typeGroup == 48) {
            if (savedLayout == 16) {
                keyboardState.lastType = 17;
            }
            lastType = keyboardState.lastType;
        } else {
            lastType = keyboardState.type;
        }
        keyboardState.setVariantForType(lastType);
    }

    public final void sendCandKey(int cnd) {
        service.candView.onKeyDown(cnd, null);
    }

    private final boolean isHintAvailable() {
        boolean available = true;
        if (CandSkin.current.config.dynamicCount <= 0) {
            if(hintKey.mode != 6 && hintKey.mode != 5 && hintKey.mode != 7) {
                if (hintKey.mode == 0 && CandSkin.current.config.modeCounts[0] == 0) {
                    available = false;
                } else if (hintKey.mode == 4 && CandSkin.current.config.modeCounts[4] == 0) {
                    available = false;
                } else if (hintKey.mode == 3 && CandSkin.current.config.modeCounts[3] == 0) {
                    available = false;
                } else if (hintKey.mode == 2 && CandSkin.current.config.modeCounts[2] == 0) {
                    available = false;
                } else if (hintKey.mode == 1 && CandSkin.current.config.modeCounts[1] == 0) {
                    available = false;
                }
            } else {
                available = false;
            }
        }
        return available;
    }

    private final void moveCursor(int keyCode) {
        if(inputConnection != null) {
            if (!selecting) {
                try {
                    ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                    CharSequence text = extractedText.text;
                    // 光标已在开头或末尾时不再移动
                    if (extractedText.selectionStart == 0) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP || text == null)
                            return;
                        if (text.length() == 0) return;
                    } else {
                        if (text == null) return;
                        if (extractedText.selectionEnd >= text.length() && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }

            // 选择模式下按住 Shift 移动光标
            if (selecting) {
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
            }

            service.sendDownUpKeyEvents(keyCode);

            if (selecting) {
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
        }
    }

    public final void showSmilePopup() {
        if (!GlobalState.editorPopup.isShowing()) {
            GlobalState.editorPopup.setPopupHandler((byte) 3);
            Rect rect;
            if (imeState.candBarVisible
                    && service.inputView.layout != null) {
                service.inputView.layout.setArea(GlobalState.skinParams.hintArea);
                rect = service.inputView.layout.getRect();
            } else {
                rect = null;
            }

            ((MenuPopupDelegate) GlobalState.editorPopup.getPopupHandler()).setAnchor(rect);

            GlobalState.editorPopup.show(service.inputView);
        }
    }

    private final int getSelectionStart() {
        int location = 0;
        if (inputConnection != null) {
            ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
            if (extractedText != null) {
                location = extractedText.selectionStart;
            }
        }
        return location;
    }

    private final boolean checkUpdate() {
        boolean showNoti = false;
        if(!UpdateChecker.isDisabled(service)) {
            if (prefs == null)
                prefs = PrefsManager.getInstance();
            long time = System.currentTimeMillis();
            int mode;
            // 每周最多检查一次
            if(GlobalState.settings.getFlag(1711)
                    && time > prefs.getLong(PreferenceKeys.getInstance().getKey(222), -1L) + 604800000L) {
                GlobalState.settings.setFlag(1711, false);
                if(UpdateChecker.hasNewApp()) {
                    mode = 3;
                } else {
                    mode = 0;
                }
                prefs.remove2(PreferenceKeys.getInstance().getKey(222)).apply();
            } else {
                mode = 0;
            }

            boolean hasNoti;
            if(3 != mode) {
                if(GlobalState.settings.getFlag(1710)) {
                    GlobalState.settings.setFlag(1710, false);
                    hasNoti = false;
                    mode = 1;
                } else if(KeyboardSettings.updateHint && !GlobalState.isUpdating) {
                    NotiMessage entry = NotificationCache.getInstance().getSpecialItem(16);
                    if(entry != null && !entry.read) {
                        if(ImageUpdateDialog.checkIsImageUpdate(service) && !ImageUpdateDialog.checkResReady(service)) {
                            return showNoti;
                        }
                        if (GlobalState.settings.getShort(1883) == 0 || GlobalState.netStat == 3) {
                            entry.markRead();
                            prefs.putLong(PreferenceKeys.getInstance().getKey(222), time).apply();
                            hasNoti = true;
                            mode = 2;
                        } else {
                            hasNoti = false;
                        }
                    } else {
                        hasNoti = false;
                    }
                } else {
                    hasNoti = false;
                }
            } else {
                hasNoti = false;
            }

            if(mode > 0) {
                Intent i = new Intent();
                i.setClass(service, ImeUpdateActivity.class);
                if(2 == mode) {
                    i.putExtra("from_keyboard", true);
                    i.putExtra("has_noti", hasNoti);
                } else if(3 == mode) {
                    i.putExtra("param_app_existing", true);
                } else if(1 == mode) {
                    i.putExtra("param_planb", true);
                }
                i.putExtra("type", (byte) 7);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                service.startActivity(i);
                if(FloatWindowManager.getInstance(service).isContentShown()){
                    FloatWindowManager.getInstance(service).hideContent();
                }
                if (3 != mode) {
                    showNoti = true;
                }
            }
        }
        return showNoti;
    }

    public final void deleteBack() {
        boolean candShowing = GlobalState.candShown;
        if (!GlobalState.stateFlags[9]) {
            composer.decPending();
        }
        selecting = false;
        GlobalState.settings.addByte(1910);

        if (!handleEditKey(36)) {
            if (GlobalState.settings.getFlag(1813)
                    && ImeService.periodicTask != null){
                ImeService.periodicTask.recordEvent(8, getSelectionStart(), 0);
            }
            service.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            if (service.cloudInputManager.isActive()
                    && !imeState.deleteGesture) {
                service.cloudInputManager.request(null, (byte) 2, (byte) 4);
            }
        }

        if (candShowing && !GlobalState.candShown) {
            updateCloudAfterDelete();
        }
    }

    public final void showSettingDialog(IMenuIcon.MenuFunction index){
        GearAdjustmentView gearView = new GearAdjustmentView(service);
        gearView.setMenuFunction(index);
        alertDialog = new InputAlertDialog(service);
        switch (index) {
            case CLICK_INDEX_SOUND:
                alertDialog.setTitle(R.string.keywav);
                break;
            case CLICK_INDEX_VIBRATE:
                alertDialog.setTitle(R.string.vibrate);
                break;
            case CLICK_INDEX_FONTSIZE:
                alertDialog.setTitle(R.string.candsize);
                break;
            default:
                break;
        }
        alertDialog.setView(gearView);
        alertDialog.setPositiveButton(R.string.bt_confirm, gearView);
        if (index == IMenuIcon.MenuFunction.CLICK_INDEX_SOUND) {
            alertDialog.setOnDismissListener(gearView);
        }
        Window w = alertDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        if(GlobalState.inputMode == 2){
            lp.token = service.candView.getWindowToken();
        }else{
            lp.token = service.inputView.getWindowToken();
        }
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        w.setAttributes(lp);
        alertDialog.show();
    }

    public final void dismissSettingDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public final byte getSendMode() {
        return isWechatChat() ? (byte) 2 : (byte) 1;
    }

    public final boolean isWechatChat() {
        boolean result;
        if (!GlobalState.wechatMode) {
            result = false;
        } else if (service.inputType != 180289) {
            result = false;
        } else if (!GlobalState.stateFlags[46] && !GlobalState.stateFlags[28] && !GlobalState.stateFlags[40]
                && !GlobalState.stateFlags[21] && !GlobalState.stateFlags[23] && !GlobalState.stateFlags[17]) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = ((ActivityManager) service.getSystemService("activity"))
                    .getRunningTasks(1);
            result = runningTaskInfo != null && runningTaskInfo.size() > 0
                    ? runningTaskInfo.get(0).topActivity.getShortClassName().equals(".ui.chatting.ChattingUI") : false;
        } else {
            result = false;
        }
        return result;
    }

    public final void commitHalfInput() {
        if (keyboardState != null && service != null
                && service.inputView != null
                && keyboardState.typeIndex == 4) {
            service.inputView.commitHalf();
        }
    }

    private final boolean isEditKey(int group, int code) {
        boolean usefulUpdate = true;
        if (code != 36) {
            if (group != 983040 && group != 917504 && group != 524288) {
                if (group != 786432) {
                    usefulUpdate = false;
                }
            } else {
                usefulUpdate = composer.getInputCount() > 0
                        || keyboardState.spareFlagByte == 3 && (GlobalState.composing || GlobalState.candShown);
            }
        }
        return usefulUpdate;
    }

    private void clearLastInput(int group, int code) {
        if (group == 983040) {
            switch (code) {
                case 1:
                case 4:
                case 7:
                case 27:
                case 123:
                    break;
                default:
                    GlobalState.lastInput = null;
                    break;
            }
        } else {
            GlobalState.lastInput = null;
        }
    }

    public final void commitCloudSymbol(CoreString str) {
        if (str != null && str.hasFlag((short) 8)) {
            if (composer.getCommittedLength() > 0) {
                if(composer.getCommittedString() != null) {
                    commitText(composer.getCommittedString());
                    composer.setPendingLen(composer.getCommittedString().length());
                }
                composer.flushAll();
            }

            if (GlobalState.symbolStore != null) {
                String searchWord = GlobalState.symbolStore.convert(str.value, str.index, GlobalState.currentEditor);
                GlobalState.settings.addCount((short) 322);
                commitText(searchWord);
            }
        }
    }

    public final void commitEmoji(String str) {
        if (str != null) {
            if(service != null && EmojiManager.getInstance() != null
                    && EmojiManager.getInstance().getScale() == 8){
                EmojiManager.getInstance().commitWithPaste(str, service.getCurrentInputConnection());
            }else{
                commitWithRecord(str);
            }
        }
    }

    /**
     * 自动切换大小写
     *
     * @return 是否切换
     */
    private boolean checkAutoShift() {
        boolean autoshift = true;
        if (KeyboardSettings.autoCaps && !GlobalState.stateFlags[2]
                && (keyboardState.typeGroup == 16 || keyboardState.typeGroup == 48)
                && !selecting
                && canAutoCap()) {
            if (!GlobalState.stateFlags[1]) {
                keyboardState.setShiftState((byte) 1);
                GlobalState.stateFlags[2] = false;
                GlobalState.stateFlags[1] = true;
            }
        } else {
            autoshift = false;
        }
        return autoshift;
    }

    public final boolean canAutoCap() {
        boolean valid = false;
        inputConnection = service.getCurrentInputConnection();
        if (inputConnection != null) {
            int caps = inputConnection.getCursorCapsMode(TextUtils.CAP_MODE_SENTENCES);
            if ((caps == TextUtils.CAP_MODE_SENTENCES
                    || caps == TextUtils.CAP_MODE_WORDS
                    || caps == TextUtils.CAP_MODE_CHARACTERS)
                    && ((service.inputType & 0xf) == 1 || (service.inputType & 0xff0) == 3840)
                    && keyboardState.type != 49
                    && (service.imeOptions & 0xff) != EditorInfo.IME_ACTION_SEARCH) {
                int variation = service.inputType & 0xff0;
                if (variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        && variation != InputType.TYPE_TEXT_VARIATION_PASSWORD
                        && variation != InputType.TYPE_TEXT_VARIATION_URI
                        && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        && variation != InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                        && variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    public final void refreshPanel() {
        if (keyboardState.isBusy()) {
            if (service.composingPopup.isShowing()) {
                service.composingPopup.refreshRenderer();
                service.composingPopup.refreshSublist();
                if(service.composingPopup.sublist != null) {
                    service.composingPopup.sublist.refresh();
                }
                service.composingPopup.postInvalidate();
            }
        } else if (imeState.candBarVisible){
            service.candView.refreshPageStrings();
            GlobalState.hintState = 1;
            update();
        }
    }

    public void showSearchBar() {
        createSearchBar();
        if (hintBar != null && inputConnection != null) {
            CharSequence before = inputConnection.getTextBeforeCursor(1, 0);
            CharSequence after = inputConnection.getTextAfterCursor(1, 0);
            if ((before != null && before.length() > 0) || (after != null && after.length() > 0)) {
                hintBar.setVisibility(View.VISIBLE);
                hintBar.setTouchable(true);
            } else {
                hintBar.setVisibility(View.INVISIBLE);
                hintBar.setTouchable(false);
            }
        }
    }

    private void createSearchBar() {
        try {
            if (SearchBarMode.isEnabled()) {
                View candView = getCandView();
                if (hintBar == null) {
                    hintBar = new SearchBubbleView(candView.getContext(), this);
                }
                hintBar.show(SearchBarMode.detectedMode);
            }
        } catch (Exception e) {
        }
    }

    private void dismissSearchBar() {
        if (hintBar != null && hintBar.isShowing()) {
            hintBar.dismiss();
        }
    }

    public boolean searchAll() {
        boolean result = false;
        if (inputConnection != null) {
           if (GlobalState.settings != null) {
               GlobalState.settings.addCount((short) 386);
           }
           ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
           if (extractedText != null && extractedText.text != null) {
               String text = extractedText.text.toString();
               SearchLauncher.setSource(new CSrc(CSrc.SubdivisionSource.UC, CSrc.InputType.AUTO));
               IntentRouter.launchByType(service, (byte) 49, text);
               result = true;
           }
       }
        return result;
   }

    public void onSelectionUpdate(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        if(keyboardState != null
                && keyboardState.typeGroup == 16
                && keyboardState.modeFlag == 1) {
            if(keyboardState.variant == 2) {
                if(keyboardState.pendingFlag != 2
                        && oldSelStart == oldSelEnd
                        && newSelEnd == newSelStart
                        && candidatesStart == candidatesEnd
                        && oldSelStart != newSelStart) {
                    if(GlobalState.trackedText == null) {
                        clearComposition();
                        refreshViews();
                    } else if(isCursorMoved()) {
                        clearComposition();
                        refreshViews();
                    }
                }
            } else if (candidatesEnd != candidatesStart
                    && composer != null
                    && candidatesEnd != newSelStart && newSelStart == newSelEnd) {
                int offset = newSelStart - candidatesStart;
                String composeText = composer.getComposedText(false);
                if (offset < 0 || (composeText != null && composeText.length() > 0 && offset != composeText.length())) {
                    finishComposing();
                    clearComposition();
                    refreshViews();
                }
            }
        }
    }

    public void onCursorUpdate(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                               int candidatesStart, int candidatesEnd) {
        if (KeyboardSettings.trackCursor && (newSelStart != newSelEnd || newSelStart < oldSelStart)) {
            TextModeHelper.setDebugEnabled(false);
        }
    }
}
