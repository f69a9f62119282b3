package com.baidu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Pair;

import com.baidu.input.ime.editor.Editor;
import com.baidu.input.ime.handwriting.HandWritingTracer;
import com.baidu.input.ime.handwriting.HandwritingBoard;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * TouchKeyHandler - Touch interaction handler for the keyboard.
 * Handles hit testing, slide gestures on keys and on the popup list,
 * and drawing of the keys.
 */
public class TouchKeyHandler {
    // --- Shared static state ---
    public static boolean hotLetterReady;
    protected static byte[] hotLetters;
    protected static int keyColor;
    private static short pressedKeyIndex;
    private static short secondKeyIndex;
    protected static int downX, downY; // Current touch point
    private static int lastX, lastY; // Touch-down point
    // Touch tolerance area
    private static Rect touchArea;
    private static byte touchSlop;
    private static boolean[] shengFlags; // Sheng key markers
    private static boolean[] yunFlags; // Yun key markers
    protected static ImeRuntimeState viewHost;
    protected static KeyboardState imeState;
    protected static ImeComposer inputEngine;
    public static InputHandler imeManager;
    public static InputSnapshot keyState;
    public static InputSnapshot keyEventState;

    // --- Per-instance state ---
    public CandidateBar candidateHandler;
    private long lastTapTime; // Start time of the current drag
    public boolean useHotLetter; // Use hot letters
    private Rect tmpRect;
    public FrameStyle layout;
    public KeyboardStyle candidateData;
    public CandidateStyle candParam;
    public ExtraConfig extraConfig;
    public HandwritingConfig handwritingConfig;

    public LayoutElement[] keys;
    public LayoutElement[] subKeys;
    public SkinText subLayout;
    public int hintX, hintY; // Hint plate coordinates
    public boolean isSlidingX;
    private Rect tmpKeyRect;
    protected boolean isSpecialMode;
    protected boolean isAssociate;
    public boolean isMultiTouch;
    public int multiState;
    public PopupView popupView;
    public boolean isSliding; // Dragging the popup list
    protected int keyHeight;
    protected boolean isReady;
    public byte keyboardType;
    // Internal keyboard index
    protected byte keyboardIndex;
    protected Bitmap keyBitmap;
    // Popup list items
    public String[] candidates;
    public String[] candidatesAlt;
    protected boolean capsLock;
    protected short keyCount;

    public TouchKeyHandler(byte type) {
        this.keyboardType = type;
        this.isReady = false;
        this.keyboardIndex = mapKeyboardType(this.keyboardType);

        if (type == 0) {
            CandSkin.switchSkin(this.keyboardIndex, viewHost.skinName);
        }
        if (this.keyboardIndex != 20) {
            CandSkin.setSkinActive(this.keyboardIndex, true);
        }
        bindKeyboard();
        if (touchArea == null) touchArea = new Rect();
    }

    protected TouchKeyHandler() {
        this.isReady = false;
        this.keyboardType = 14;
        this.keyboardIndex = 21;
    }

    protected void onInitHook() { }

    public static final void attach(ImeService service) {
        imeState = service.imeConfig;
        viewHost = service.imeState;
        imeManager = service.controller;
        inputEngine = ImeService.keyStateManager;
        keyState = imeManager.hintKey;
        keyEventState = imeManager.currentKey;
    }

    public static byte mapKeyboardType(byte keyboardType) {
        switch (keyboardType) {
            case 0:
                return 20;
            case 15:
                return 14;
            case 16:
                return 15;
            case 17:
                return 16;
            case 18:
                return 19;
            case 19:
                return 17;
            case 20:
                return 18;

            default:
                return keyboardType;
        }
    }

    protected void onDrawHook(Canvas canvas, int offset) {
    }

    protected void onCandidateTouch(int x, int y) {
    }

    protected void onRelease() {
    }

    protected void onTouchDownHook() {
    }

    public void onKeyFlip(int listPos) {
    }

    protected void onTouchMoveHook() {
    }

    protected void onSlide(int fromX, int fromY, int toX, int toY) {

    }

    /**
     * Initialize keyboard
     */
    public void init() {
        boolean specialMode = true;
        CandSkin.rescaleKeys(this.keyboardIndex);
        clearActiveKey();
        this.useHotLetter = KeyboardSettings.autoSwitchEnabled && this.keyboardType == 11;
        this.capsLock = false;
        this.candidates = null;
        this.candidatesAlt = null;

        this.isSliding = false;
        this.isSlidingX = false;
        if (!this.imeState.isBusy()) {
            this.isAssociate = false;
        }
        this.viewHost.setPortraitLayout(GlobalState.isPortrait,
                this.subLayout == null ? null : subLayout.labelArray);
        GlobalState.boardW = (short) layout.clipRect.width();
        GlobalState.boardH = (short) layout.clipRect.height();
        BoardLayout.layoutBoard(GlobalState.boardW);
        if (KeyboardSettings.vibrateEnabled) {
            this.keyHeight = 0;
            CandStyle themeStyle = CandSkin.resources.findStyle(this.layout.variant);
            if (themeStyle != null) {
                if (CandSkin.styleMode > 1 && CandSkin.themeConfig.hasFlag(64)) {
                    this.keyHeight = CandSkin.themeConfig.themeValue;
                } else {
                    this.keyHeight = themeStyle.fillColor;
                }
            }
            SoftKeyboardView.initTrail(this.keyHeight);
        }
        this.viewHost.setHandwriting(this.handwritingConfig);
        if (this.candParam == null) {
            this.viewHost.hasCandInfo = false;
        } else {
            this.viewHost.hasCandInfo = true;
            if (this.candidateHandler == null) {
                switch (candParam.posType) {
                    case 0:
                        if (this.imeState.type == 50) {
                            this.candidateHandler = new EmojiCategoryView();
                            break;
                        } else {
                            this.candidateHandler = new CandidateHandlerBasic();
                            break;
                        }
                    case 1:
                    case 3:
                        if (!(this.imeState.typeIndex == 2 || this.imeState.typeIndex ==
                                1)) {
                            if (this.imeState.type == 50) {
                                this.candidateHandler = new EmojiCategoryView();
                                break;
                            } else {
                                this.candidateHandler = new CandidateGridTouchHandler();
                                break;
                            }
                        }
                        this.candidateHandler = new CandidateTouchHandler(false);
                        break;
                    default:
                        if (this.imeState.typeIndex == 2 || this.imeState.typeIndex == 1) {
                            this.candidateHandler = new CandidateTouchHandler(true);
                            break;
                        } else {
                            if (this.imeState.type == 50) {
                                this.candidateHandler = new EmojiCategoryView();
                                break;
                            } else {
                                this.candidateHandler = new CandidateGridTouchHandler();
                                break;
                            }
                        }
                }
            }
            GlobalState.candGap = CandSkin.instances[this.keyboardIndex].screenLimit;
            this.candidateHandler.setCandParam(this.candParam);
        }
        if (this.candidateData == null) {
            this.viewHost.candLayout = 0;
            this.viewHost.candSwap = false;
        } else {
            String[] candidateWords = Editor.loadWords((byte) this.imeState.typeGroup);
            if (candidateWords != null && (candidateWords.length == 1 && !candidateWords[
                    0].trim().equals("") || candidateWords.length > 1)) {
                this.candidatesAlt = candidateWords;
                this.candidates = candidateWords;
            } else {
                this.candidates = this.candidateData.primaryLabels;
                this.candidatesAlt = this.candidateData.secondaryLabels;
            }
            if (this.popupView == null) {
                this.popupView = new PopupView();
            }
            this.popupView.setStyle(this.candidateData);
            this.viewHost.popupHeight = (short) this.popupView.height;
            this.popupView.reset();
            switch (this.candidateData.alignMode) {
                case 0:
                    this.viewHost.candLayout = 1;
                    this.viewHost.candSwap = true;
                    break;
                case 1:
                    this.viewHost.candLayout = 1;
                    this.viewHost.candSwap = false;
                    break;
                case 2:
                    this.viewHost.candLayout = 2;
                    this.viewHost.candSwap = true;
                    break;
                case 3:
                    this.viewHost.candLayout = 2;
                    this.viewHost.candSwap = false;
                    break;
            }
        }
        if (this.extraConfig == null) {
            this.viewHost.hasExtraConfig = false;
        } else {
            this.viewHost.hasExtraConfig = true;
            GlobalState.currentExtra = this.extraConfig;
        }
        if (this.viewHost.needReset) {
            downX = 0;
            downY = 0;
            lastX = 0;
            lastY = 0;
        }

        this.isMultiTouch = false;
        this.multiState = 0;
        this.tmpKeyRect = new Rect();
        this.tmpRect = new Rect();
        GlobalState.stateFlags[7] = false;
        GlobalState.stateFlags[8] = false;
        touchSlop = GlobalState.moveAdjustSize;
        if (this.imeState.type != 33 || !KeyboardSettings.cloudEnabled || this.imeState
                .isBusy()) {
            specialMode = false;
        }
        this.isSpecialMode = specialMode;
        if ((shengFlags == null || GlobalState.spellDirty) && GlobalState.spellEnabled &&
                this.isSpecialMode && this.imeState.variant == 1) {
            GlobalState.spellDirty = false;

            byte[] tmpbuf = new byte[128];
            shengFlags = new boolean[10];
            yunFlags = new boolean[10];
            for (byte c = 48; c < 58; c = (byte) (c + 1)) {
                if (GlobalState.inputCore.PlGetSPMapSheng(c, tmpbuf) > 0) {
                    shengFlags[c - 48] = true;
                }
                if (GlobalState.inputCore.PlGetSPMapYun(c, tmpbuf) > 0) {
                    yunFlags[c - 48] = true;
                }
            }
        }
        byte styleIndex = CandSkin.getStyleFor(this.keyboardIndex);
        if (styleIndex > 0) {
            CandSkin.instances[keyboardIndex].setBarHeight(styleIndex, GlobalState.boardH);
        }
        if (styleIndex == 2 && this.viewHost.candLayout == 2) {
            int tmpexthei = CandSkin.instances[this.keyboardIndex].getExtraHeight(true);
            if (tmpexthei > 0) {
                CandSkin.barOffset = tmpexthei;
            }
        }
        if (CandSkin.instances != null) {
            if (CandSkin.instances[this.keyboardIndex].isCacheReusable(this.keyBitmap)) {
                this.keyBitmap = CandSkin.instances[this.keyboardIndex].drawCandidates(this.useHotLetter);
            }
        }
        this.imeState.shiftFlag = false;
        onInitHook();
        this.isReady = true;
    }

    /**
     * Clear resources
     */
    public void clean() {
        this.isReady = false;

        this.layout = null;
        this.candidateData = null;
        this.candParam = null;
        this.extraConfig = null;
        this.handwritingConfig = null;
        this.keys = null;
        clearBitmap();
        this.popupView = null;
        this.candidates = null;
        this.candidatesAlt = null;
        this.candidateHandler = null;
        this.activeKeyIndex = 0;
    }

    public final void clearBitmap() {
        this.keyBitmap = null;
    }

    public final void findCenterColor(byte b) {
        if (this.keys != null) {
            for (short i = this.keyCount; i > 0; i = (short) (i - 1)) {
                if (this.keys[i] != null) {
                    switch (b) {
                        case 3:
                            if (this.keys[i].typeFlags == 116) {
                                int cx = this.keys[i].bounds.centerX();
                                int cy = this.keys[i].bounds.centerY();
                                keyColor = this.keyBitmap.getPixel(cx, cy);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Find key index by value type
     */
    public final int findKeyIndex(byte keyType, int keyValue) {
        int i = -1;
        if (this.keys != null) {
            for (short index = this.keyCount; index > 0; index = (short) (index - 1)) {
                if (this.keys[index] != null) {
                    int value = -1;
                    switch (keyType) {
                        case 0:
                            value = this.keys[index].codeValue;
                            break;
                        case 1:
                            value = this.keys[index].primaryValue;
                            break;
                        case 2:
                            value = this.keys[index].typeFlags;
                            break;
                        case 3:
                            value = this.keys[index].tertiaryValue;
                            break;
                        case 4:
                            value = this.keys[index].secondaryValue;
                            break;
                    }
                    if (keyValue == value) {
                        return index;
                    }
                }
            }
        }
        return i;
    }

    /**
     * Disable hot letter mode
     */
    public final void disableHotLetters() {
        this.useHotLetter = false;
        hotLetterReady = false;
        hotLetters = null;
    }

    /**
     * Process touch event
     */
    public final void onTouchDown(int x, int y) {
        if (this.isReady) {
            // Current coordinates as original coordinates
            downX = x;
            downY = y;
            lastX = x;
            lastY = y;
            this.moveCount = 0;
            GlobalState.scrollPending = false;

            if (this.candidateHandler != null) {
                CandidateBar.resetMoveState();
            }

            if (this.isMultiTouch) {
                this.isSliding = false;
                this.isSlidingX = false;
                if (popupView != null) {
                    popupView.reset();
                }
            } else {
                this.isSliding = this.isPredictHit(x, y);
                this.isSlidingX = shouldSlide(x, y);
            }
            if (this.isSliding) {
                this.popupView.startDrag(x, y);
            } else {
                findActiveKey(false);
            }
            if (this.viewHost.showHintPos && this.activeKeyIndex > 0 && this.keyState
                    .mask != 0) {
                this.hintX = this.keys[this.activeKeyIndex].bounds.centerX();
                this.hintY = this.keys[this.activeKeyIndex].bounds.top;
            }

            this.onTouchDownHook();
            this.touchDownTime = System.currentTimeMillis();
            this.lastTapTime = 0;
            this.prevTapTime = 0;
        }
    }

    public boolean shouldSlide(int intCurrX, int intCurrY) {
        return false;
    }

    public final void onTouchMove(int x, int y, int dirCount) {
        if (!this.isReady) {
            return;
        }
        if (GlobalState.scrollPending) {
            clearActiveKey();
            this.keyState.reset();
        } else {
            if (this.isMultiTouch) {
                this.moveCount = 0;
            } else {
                if (this.moveCount < 10000) {
                    this.moveCount += 1;
                    this.moveCount += dirCount;
                }
            }
            if (this.isSliding) {
                this.popupView.updateDrag(TouchKeyHandler.downX, TouchKeyHandler.downY, x, y);
                TouchKeyHandler.downX = x;
                TouchKeyHandler.downY = y;
                this.keyState.reset();
                if (this.activeKeyIndex > 0) {
                    this.activeKeyIndex = 0;
                    this.viewHost.hintShown = false;
                }
                this.lastTapTime = prevTapTime;
                this.prevTapTime = System.currentTimeMillis();
                return;
            } else if (this.isSlidingX) {
                if (Math.abs(TouchKeyHandler.downY - y) - Math.abs(TouchKeyHandler.downX -
                        x) > GlobalState.fontOS || this.imeState.type == 50) {
                    onSlide(TouchKeyHandler.downX, TouchKeyHandler.downY, x, y);
                    keyState.reset();
                    if (this.activeKeyIndex > 0) {
                        this.activeKeyIndex = 0;
                        this.viewHost.hintShown = false;
                    }
                }
                TouchKeyHandler.downX = x;
                TouchKeyHandler.downY = y;
                return;
            } else {
                TouchKeyHandler.downX = x;
                TouchKeyHandler.downY = y;
                boolean updateKey = true;
                if (!this.isMultiTouch) {
                    if (this.activeKeyIndex > 0 && this.keys[this.activeKeyIndex].hasText
                            && (!this.imeState.shiftFlag || (this.keys[this.activeKeyIndex].typeFlags & 16711680) != 0)) {
                        if (!this.viewHost.dismissOnSlide) {
                            computeDirection();
                        }
                        updateKey = false;
                    }
                }
                if (updateKey) {
                    findActiveKey(false);
                    if (this.activeKeyIndex <= 0) {
                        this.keyState.reset();
                    }
                }
                if (this.activeKeyIndex > 0 && this.keyState.mask != 0) {
                    this.hintX = this.keys[this.activeKeyIndex].bounds.centerX();
                    if (this.keyState.mode == 0) {
                        this.hintY = y - this.keys[this.activeKeyIndex].bounds.height();
                    } else {
                        this.hintY = this.keys[this.activeKeyIndex].bounds.top;
                    }
                }
                onTouchMoveHook();
            }
        }
    }

    private int moveCount;

    public final void onTouchUp(int x, int y) {
        if (this.isReady) {
            boolean isTap = false;
            if (KeyboardSettings.cursorMode > 0 && this.moveCount > 1 &&
                    this.imeState.isIdle()) {
                this.moveCount = 0;
                int xdelta = Math.abs(TouchKeyHandler.lastY - y);
                int ydelta = Math.abs(TouchKeyHandler.lastX - x);
                int ifgo = 0;
                if (ydelta >= 2 * xdelta) {
                    if (ydelta > GlobalState.moveScrollSize) {
                        ifgo = 271 << (((ydelta - GlobalState.moveScrollSize) * 8) /
                                GlobalState.screenW);
                    } else {
                        ifgo = 0;
                    }
                    if (System.currentTimeMillis() - this.touchDownTime < ifgo) {
                        GlobalState.settings.addCount((short) 140);
                        if (TouchKeyHandler.lastX > x) {
                            // left arrow
                            if (KeyboardSettings.cursorMode == 2) {
                                KeyMapper.selectSlot(KeyMapper.isActiveSlot(1) ? 2 : 1);
                                this.keyEventState.setMaskCode(116);
                            } else {
                                this.keyEventState.setMaskCode(119);
                            }
                            this.viewHost.slideDir = -1;
                            isTap = true;
                            TouchKeyHandler.lastX = x;
                            TouchKeyHandler.lastY = y;
                            GlobalState.scrollPending = true;
                        } else if (TouchKeyHandler.lastX < x) {
                            // Right arrow
                            if (KeyboardSettings.cursorMode == 2) {
                                KeyMapper.selectSlot(KeyMapper.isActiveSlot(1) ? 2 : 1);
                                this.keyEventState.setMaskCode(116);
                            } else {
                                this.keyEventState.setMaskCode(119);
                            }
                            this.viewHost.slideDir = 1;
                            isTap = true;
                            TouchKeyHandler.lastX = x;
                            TouchKeyHandler.lastY = y;
                            GlobalState.scrollPending = true;
                        }
                    }
                }
            }
            TouchKeyHandler.downX = x;
            TouchKeyHandler.downY = y;
            if (isTap) {
                clearActiveKey();
                if (this.popupView != null) {
                    this.popupView.finishDrag();
                }
                this.keyState.reset();
            } else {
                if (!GlobalState.scrollPending) {
                    if (this.keyState.mask == 0 && this.isSliding) {
                        clearActiveKey();
                        if (this.lastTapTime == 0) {
                            this.lastTapTime = this.touchDownTime;
                        }
                        int oldListPos = this.popupView.getPosition();
                        this.popupView.trackPoint(x, y);
                        this.popupView.setElapsed(System.currentTimeMillis() - this.lastTapTime);
                        if (this.popupView.isScrolling()) {
                            this.viewHost.setPopupState((byte) 3, true);
                        }
                        if (this.popupView.isFlick()) {
                            this.popupView.restorePosition(oldListPos);
                        } else {
                            this.popupView.setLocked(false);
                            int listPos = this.popupView.getPosition();
                            boolean changed = oldListPos != listPos;
                            boolean isInRange = isInTapRange(x, y);
                            boolean predictHit = isPredictHit(x, y);
                            int decidedAction = this.popupView.decideAction(listPos, predictHit, this
                                    .keyState, isInRange);
                            switch (decidedAction) {
                                case 2:
                                case 3:
                                    if (changed) {
                                        onKeyFlip(listPos);
                                    }
                                    break;
                                case 4:
                                    this.keyState.setMaskCode(125);
                                    break;
                            }
                        }
                    } else {
                        if (this.isMultiTouch) {
                            findActiveKey(true);
                            if (this.activeKeyIndex <= 0) {
                                this.keyState.reset();
                            }
                            if ((this.keyState.kind & 2) != 0) {
                                this.keyState.kind ^= 1;
                            }
                        } else {
                            clearActiveKey();
                        }
                        if (this.keyState.mask != 0) {
                            if (GlobalState.spellEnabled && this.isSpecialMode && this.imeState.variant == 1 && this.keyState.mask >= 97 && this.keyState.mask <= 122 && this.keyState.mode != 2) {
                                this.keyState.reset();
                            }
                            if (this.isMultiTouch) {
                                if (this.keyState.mask == 983050 || this.keyState.mask ==
                                        983051) {
                                    this.keyState.reset();
                                } else {
                                    if (pressedKeyIndex > 0 && this.keys[pressedKeyIndex] !=
                                            null && this.keys[pressedKeyIndex].typeFlags != 983050 && this.keys[pressedKeyIndex].typeFlags != 983051) {
                                        if ((this.keyState.mask & 983040) != 0 || (this
                                                .keys[pressedKeyIndex].typeFlags & 983040) != 0) {
                                            this.keyState.reset();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (this.keyState.mask != 0 && (this.isMultiTouch || (this.keyState.kind & 2) == 0)) {
                        this.keyEventState.copyFrom(this.keyState);
                        if (this.isSpecialMode) {
                            this.keyEventState.textB = this.inputEngine.getKeyLetters(
                                    this.keyEventState.locked, this.keys[this.keyEventState.code], this
                                            .keyEventState.mask);
                        }
                        if (this.keyEventState.mask == 983066) {
                            boolean on;
                            if (GlobalState.stateFlags[5]) {
                                on = false;
                            } else {
                                on = true;
                            }
                            GlobalState.setMode(on, this.imeState.isSpecialLayout());
                        } else if (this.capsLock) {
                            onCandidateTouch(x, y);
                        }
                    }
                    // Multi-touch processing mode
                    if (this.isMultiTouch) {
                        this.activeKeyIndex = pressedKeyIndex;
                        updateKeyState();
                        if ((this.keyEventState.kind & 2) != 0) {
                            this.keyState.kind |= 2;
                        }
                        if (this.viewHost.showHintPos && this.activeKeyIndex > 0 &&
                                this.keyState.mask != 0) {
                            this.hintX = this.keys[this.activeKeyIndex].bounds.centerX();
                            this.hintY = this.keys[this.activeKeyIndex].bounds.top;
                        }
                    }
                    onRelease();
                } else {
                    clearActiveKey();
                }
                this.imeState.updateMode();
                if (pressedKeyIndex == 0) {
                    this.keyState.reset();
                }
                if (this.popupView != null) {
                    this.popupView.finishDrag();
                }
                // Restore default no touch state
                downX = 0;
                downY = 0;
                TouchKeyHandler.lastX = 0;
                TouchKeyHandler.lastY = 0;
                this.isSliding = false;
                this.isSlidingX = false;
            }
        }
    }

    public final boolean isVerticalSlide(int x, int y) {
        return Math.abs(y - TouchKeyHandler.lastY) - Math.abs(x - TouchKeyHandler.lastX) >
                GlobalState.fontOS;
    }

    public final boolean isInTapRange(int x, int y) {
        return Math.abs(x - TouchKeyHandler.lastX) < touchSlop && Math.abs(y -
                TouchKeyHandler.lastY) < touchSlop;
    }

    public void drawKeys(Canvas canvas, Paint paint, int offset) {
        if (this.isReady) {
            if (!(this.layout == null || this.keyBitmap == null || this.keyBitmap
                    .isRecycled())) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setAlpha(255);
                canvas.drawBitmap(this.keyBitmap, offset, 0.0f, paint);
                drawSideBar(canvas, paint);
                onDrawHook(canvas, offset);
                int height = this.layout.clipRect.height();
                canvas.clipRect(((float) offset) + GlobalState.boardL, 0.0f, ((float) offset
                        ) + GlobalState.boardR, height, Region.Op.REPLACE);
                boolean isStyled = CandSkin.styleMode > 1 && CandSkin.themeConfig.hasFlag(3145728);
                for (int i = this.keyCount; i > 0; i--) {
                    LayoutElement key = this.keys[i];
                    if (key != null) {
                        short code;
                        LayoutElement subKey;
                        if (key.skipWhenEmpty) {
                            code = key.getFirstCode();
                            if (code <= 0 || code > this.layout.marginRight) {
                                if (isStyled) {
                                    CandSkin.drawKeySkin(canvas, paint, false, offset, this.tmpKeyRect, false, key, 0, 0);
                                } else {
                                    key.drawWithSubs(canvas, paint, false, offset, this.tmpKeyRect, false);
                                }
                            } else {
                                subKey = this.subKeys[code];
                                subKey.copyFrom(key);
                                if (isStyled) {
                                    if (!CandSkin.drawKeySkin(canvas, paint, false, offset, this.tmpKeyRect, false, subKey, 0, 0)) {
                                        CandSkin.drawKeySkin(canvas, paint, false, offset, this.tmpKeyRect, false, key, 4, 0);
                                    }
                                } else {
                                    subKey.drawWithSubs(canvas, paint, false, offset, this.tmpKeyRect, false);
                                }
                            }
                        } else if (this.useHotLetter && hotLetters != null) {
                            int letter = key.typeFlags;
                            byte mode;
                            if (letter == 39) {
                                mode = hotLetters[26];
                            } else if (letter >= 97 && letter <= 122) {
                                mode = hotLetters[letter - 97];
                            } else {
                                mode = -1;
                            }
                            if (mode >= 0) {
                                if (isStyled) {
                                    CandSkin.drawKeySkin(canvas, paint, false, offset, this.tmpKeyRect, false, key, mode, keyColor);
                                } else {
                                    key.drawSubImages(canvas, paint, this.tmpKeyRect, offset, mode, keyColor);
                                }
                            }
                        }
                        if (GlobalState.handwritingOn && CandSkin.styleMode == 0 && key.typeFlags ==
                                983093) {
                            Rect drawBound = new Rect(key.bounds);
                            int nowColor = paint.getColor();
                            float nowTextSize = paint.getTextSize();
                            Paint.Align nowAlign = paint.getTextAlign();
                            int textColor = 0;
                            try {
                                short stylenum = GlobalState.imeService.inputView.currentScreen
                                        .candidateData.spacingUnit;
                                CandStyle style = CandSkin.resources.findStyle(stylenum);
                                if (style != null) {
                                    textColor = style.fillColor;
                                }
                            } catch (Exception e) {
                            }
                            if (!GlobalState.handwritingOn || CandSkin.styleMode != 0) {
                                textColor = HandWritingTracer.getTraceColor();
                            }
                            paint.setAntiAlias(true);
                            paint.setColor(textColor);
                            paint.setAlpha(127);
                            paint.setTextSize(9.0f * GlobalState.selfScale);
                            paint.setTextAlign(Paint.Align.CENTER);
                            String recmodename = HandwritingBoard.getRecModeLabel();
                            int offsetX = (int) (10.0f * GlobalState.selfScale);
                            int offsetY = (int) (10.0f * GlobalState.selfScale);
                            int txweidth = (int) paint.measureText(recmodename);
                            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                            int txheight = (int) (Math.ceil(fontMetrics.descent -
                                    fontMetrics.top) + 2.0d + (GlobalState.fontOS << 1));
                            this.tmpRect.set(drawBound.left + offsetX, drawBound.top + offsetY, (
                                    drawBound.left + offsetX) + txweidth, drawBound.top + offsetY + txheight);
                            canvas.drawText(recmodename, this.tmpRect.centerX(), this
                                    .tmpRect.centerY(), paint);
                            paint.setColor(nowColor);
                            paint.setTextSize(nowTextSize);
                            paint.setTextAlign(nowAlign);
                        }
                        if (KeyboardSettings.candidateShowEnabled && (i == pressedKeyIndex || i == secondKeyIndex )) {
                            if (!(key.typeFlags == 983093 || key.typeFlags == 983095)) {
                                if (key.skipWhenEmpty) {
                                    code = key.getFirstCode();
                                    if (code <= 0 || code > this.layout.marginRight) {
                                        drawKeyWithFlag(key, canvas, paint, i, isStyled);
                                    } else {
                                        subKey = this.subKeys[code];
                                        subKey.copyFrom(key);
                                        drawKeyWithFlag(subKey, canvas, paint, i, isStyled);
                                    }
                                } else {
                                    drawKeyWithFlag(key, canvas, paint, i, isStyled);
                                }
                                if (GlobalState.imeService.inputView.isVoiceKey(key) &&
                                        this.candidateHandler != null && this.candidateHandler
                                        .textColor != 0) {
                                    key.drawHint(canvas, paint, this.candidateHandler.textColor, true, this
                                            .keyboardIndex);
                                }
                            }
                        }
                    }
                }
                if (popupView != null) {
                    if (candidateData.alignMode < 2) {
                        if (this.imeState.type != 50) {
                            this.popupView.drawPopup(canvas, offset);
                        }
                    }
                }
            }
        }
    }

    private void drawKeyWithFlag(LayoutElement key, Canvas canvas, Paint paint, int index,
            boolean isStyle) {

        SkinImage watchDrawSkin = null;
        CandStyle style = CandSkin.resources.findStyle(key.imageId);
        if (style != null) {
            watchDrawSkin = CandSkin.resources.findPatch(style.imageId);
        }
        if (!(watchDrawSkin == null || (watchDrawSkin.normalBitmap == null &&
                watchDrawSkin.pressedBitmap == null))) {
            if (watchDrawSkin.drawEnabled) {
                canvas.save();
                canvas.clipRect(key.bounds, Region.Op.REPLACE);
                CandSkin.instances[keyboardIndex].drawLayer(canvas, paint, 0, 0);
                ArrayList<Pair<Byte, Byte>> list = CandSkin.instances[keyboardIndex].pairs;
                if (list != null) {
                    Iterator<Pair<Byte, Byte>> it = list.iterator();
                    while (it.hasNext()) {
                        Pair<Byte, Byte> pair = it.next();
                        if (((Byte) pair.first).byteValue() == index && ((Byte) pair.second).byteValue() <
                                this.keys.length) {
                            LayoutElement subKey = this.keys[((Byte) pair.second).byteValue()];
                            if (subKey != null) {
                                this.tmpKeyRect.set(subKey.bounds);
                                subKey.drawWithSubs(canvas, paint, false, 0, this.tmpKeyRect, false);
                            }
                        }
                    }
                }
                drawSideBar(canvas, paint);
                canvas.restore();
            }
        }

        if (isStyle) {
            CandSkin.drawKeySkin(canvas, paint, true, 0, this.tmpKeyRect, false, key, 0, 0);
        } else {
            key.drawWithSubs(canvas, paint, true, 0, this.tmpKeyRect, false);
        }
    }

    private void drawSideBar(Canvas canvas, Paint paint) {
        boolean isRen = GlobalState.imeService.inputView.isKeyEnabled(keyboardIndex, false);
        if (isRen) {
            if (!(this.keyboardIndex == 19 || this.keyboardIndex == 21 || this
                    .keyboardIndex == 20)) {
                GlobalState.imeService.candView.hintRenderer.drawAt(canvas, paint, 0);
            }
        }
    }

    public final void setListItems(String[] newItems) {
        if (popupView != null) {
            if (newItems == null) {
                boolean candUseSecondary = true;
                if (this.keyboardType == 14) {
                    candUseSecondary = false;
                }
                if (candUseSecondary) {
                    candUseSecondary = PopupView.hasValidItems(this.candidatesAlt);
                }
                this.popupView.setCandidateItems(this.candidates, candUseSecondary);
                this.popupView.setAltItems(this.candidatesAlt, candUseSecondary);
                this.popupView.scrollOffset = 0;
                this.popupView.reset();
            } else {
                this.popupView.setItems(this.imeState, newItems);
            }
        }
    }

    /** Active key index */
    public short activeKeyIndex;
    // The texts of the key last pressed (fillKeyEvent), and the key being dragged; null when none.
    public KeyInfo activeKey;
    public LayoutElement dragKey;
    private long prevTapTime;// Time of the last drag move
    private long touchDownTime;// Time of last Keydown

    /**
     * Reset state
     */
    public final void resetTouch() {
        clearActiveKey();
        downX = 0;
        downY = 0;

        lastX = 0;
        lastY = 0;

        this.keyState.reset();
        this.keyEventState.reset();
    }

    /**
     * Load hot letters
     */
    public static final void loadHotLetters(String langCode) {
        if (TouchKeyHandler.hotLetters != null) {
            GlobalState.inputCore.PlGetHotLetter(TouchKeyHandler.hotLetters);
            if (!KeyboardSettings.cloudEnabled) {
                TouchKeyHandler.hotLetters[26] = 1;
            }
        }
    }

    public static final void resetHotLetters() {
        if (TouchKeyHandler.hotLetters != null) {
            for (byte b = (byte) 0; b < 27; b = (byte) (b + 1)) {
                TouchKeyHandler.hotLetters[b] = 1;
            }
        }
        TouchKeyHandler.hotLetterReady = false;
    }

    public final void bindKeyboard() {
        if (!(CandSkin.instances == null || CandSkin.instances[this.keyboardIndex] == null)) {
            this.layout = CandSkin.instances[this.keyboardIndex].frameLayer;
            this.candidateData = CandSkin.instances[this.keyboardIndex].wordLayer;
            this.extraConfig = CandSkin.instances[this.keyboardIndex].extraLayer;
            this.handwritingConfig = CandSkin.instances[this.keyboardIndex].symbolLayer;
            if (this.keyboardIndex == 21) {
                this.candParam = null;
            } else {
                this.candParam = CandSkin.instances[this.keyboardIndex].topLayer;
            }
            this.keys = CandSkin.instances[this.keyboardIndex].keys;
            this.subKeys = CandSkin.instances[this.keyboardIndex].keyRows;
            this.subLayout = CandSkin.instances[this.keyboardIndex].spaceLayer;
            this.keyCount = this.layout.marginLeft;
        }
    }

    public final boolean isActiveKeyRepeat() {
        return this.activeKeyIndex > 0 ? this.keys[this.activeKeyIndex].hasText : false;
    }

    public int drawExtra(Canvas canvas, Paint paint, Rect nowRect, boolean first) {
        return 0;
    }

    public Rect getHotRect() {
        return null;
    }

    /**
     * Clear active key
     */
    public final void clearActiveKey() {
        this.activeKeyIndex = 0;
        pressedKeyIndex = 0;
        secondKeyIndex = 0;
    }

    /** Subkey of active key index */
    private short subKeyIndex;

    /** Find active key, isUp means whether key up */
    private final void findActiveKey(boolean isUp) {
        this.activeKeyIndex = 0;
        touchArea.left = downX - touchSlop;
        touchArea.top = downY - touchSlop;
        touchArea.right = downX + touchSlop;
        touchArea.bottom = downY + touchSlop;
        int maxArea = 0;
        for (short index = this.keyCount; index > 0; index = (short) (index - 1)) {
            if (this.keys[index] != null && this.keys[index].typeFlags !=
                    983093) {
                this.tmpKeyRect.set(this.keys[index].touchBounds);
                if (this.useHotLetter && TouchKeyHandler.hotLetters != null) {
                    int value = this.keys[index].typeFlags - 97;
                    if (value >= 0 && value < 26) {
                        switch (hotLetters[value]) {
                            case 0:// Smaller area
                                this.tmpKeyRect.left += GlobalState.fontOS;
                                this.tmpKeyRect.right -= GlobalState.fontOS;
                                this.tmpKeyRect.top += GlobalState.fontOS;
                                this.tmpKeyRect.bottom -= GlobalState.fontOS;
                                break;
                            case 2:// Large area
                                this.tmpKeyRect.left -= GlobalState.fontOS;
                                this.tmpKeyRect.right += GlobalState.fontOS;
                                this.tmpKeyRect.top -= GlobalState.fontOS;
                                this.tmpKeyRect.bottom += GlobalState.fontOS;
                                break;
                            case 3:// Significantly large area
                                this.tmpKeyRect.left -= GlobalState.fontOS + 1;
                                this.tmpKeyRect.right += GlobalState.fontOS + 1;
                                this.tmpKeyRect.top -= GlobalState.fontOS + 1;
                                this.tmpKeyRect.bottom += GlobalState.fontOS + 1;
                                break;
                        }
                    }
                }
                if (this.tmpKeyRect.intersect(touchArea)) {
                    int newarea = this.tmpKeyRect.width() * this.tmpKeyRect.height();
                    if (newarea > maxArea) {
                        this.activeKeyIndex = index;
                        maxArea = newarea;
                    }
                }
            }
        }
        short temSecondKeyIndex = (short) 0;
        if (this.isMultiTouch) {
            if (this.multiState == 1) {
                temSecondKeyIndex = secondKeyIndex;
            } else {
                temSecondKeyIndex = pressedKeyIndex;
            }
        }
        if (isUp) {
            if (this.activeKeyIndex == pressedKeyIndex) {
                pressedKeyIndex = secondKeyIndex;
            }
            secondKeyIndex = 0;
        } else if (isMultiTouch) {
            if (multiState == 1) {
                pressedKeyIndex = this.activeKeyIndex;
            } else {
                secondKeyIndex = this.activeKeyIndex;
            }
        } else {
            pressedKeyIndex = this.activeKeyIndex;
        }
        if (this.activeKeyIndex > 0 && this.activeKeyIndex <= this.keyCount) {
            GlobalState.keyRect = new Rect(this.keys[this.activeKeyIndex].bounds);
            GlobalState.popupFromBoard = false;
        }
        this.subKeyIndex = 0;
        updateKeyState();
        this.keyState.posX = downX;
        this.keyState.posY = downY;
        if (this.isMultiTouch && temSecondKeyIndex > 0 && this.keys[temSecondKeyIndex] != null &&
                (this.keys[temSecondKeyIndex].typeFlags == 983050 || this.keys[temSecondKeyIndex].typeFlags == 983051)) {
            this.keyState.kind |= 2;
        }
    }

    protected void updateKeyState() {
        if (this.activeKeyIndex > 0) {
            if (this.layout.marginRight > 0 && this.keys[this.activeKeyIndex].skipWhenEmpty) {
                this.subKeyIndex = this.keys[this.activeKeyIndex].getFirstCode();
                if (this.subKeyIndex > this.layout.marginRight) {
                    this.subKeyIndex = 0;
                }
            }
            if (this.imeState.pendingFlag == 1) {
                int tmpcode = this.keys[this.activeKeyIndex].typeFlags;
                if (this.subKeyIndex > 0 && this
                        .subKeys[this.subKeyIndex].typeFlags != 0) {
                    tmpcode = this.subKeys[this.subKeyIndex].typeFlags;
                }
                if (tmpcode == 983067) {
                    this.activeKeyIndex = 0;
                }
            }
        }
        if (GlobalState.stateFlags[1] || GlobalState.stateFlags[2]) {
            this.keyState.kind = 1;
        } else if (this.imeState.typeGroup != 32 || !GlobalState.stateFlags[14]) {
            this.keyState.kind = 0;
        } else {
            this.keyState.kind = 1;
        }
        this.keyState.mode = 2;
        if (this.activeKeyIndex > 0) {
            fillKeyEvent(this.activeKeyIndex, (byte) 2);
        }
    }

    private final void computeDirection() {
        boolean notpress;
        byte direction;
        Rect fourArea = new Rect(this.keys[this.activeKeyIndex].touchBounds);
        this.keyState.code = this.activeKeyIndex;
        if (fourArea.contains(downX, downY)) {
            notpress = false;
        } else {
            notpress = true;
        }
        if (!notpress) {
            if (fourArea.bottom + 8 > this.layout.clipRect.height()) {
                fourArea.bottom -= fourArea.height() >> 2;
                if (!fourArea.contains(downX, downY)) {
                    notpress = true;
                }
            }
        }

        if (notpress) {
            int slope;
            int diagonalSlope = (fourArea.height() << 8) / fourArea.width();
            if (downX == fourArea.centerX()) {
                slope = Math.abs((downY - fourArea.centerY()) << 8);
            } else {
                slope = Math.abs(((downY - fourArea.centerY()) << 8) / (downX -
                        fourArea.centerX()));
            }
            if (downX < fourArea.centerX()) {
                if (slope > diagonalSlope) {
                    if (downY > (fourArea.height() >> 1) + lastY) {
                        direction = 4;
                    } else if (downY + (fourArea.height() >> 1) < lastY) {
                        direction = 0;
                    } else {
                        direction = 2;
                    }
                } else if (downX + (fourArea.width() >> 1) < lastX) {
                    direction = 1;
                } else {
                    direction = 2;
                }
            } else if (slope > diagonalSlope) {
                if (downY > (fourArea.height() >> 1) + lastY) {
                    direction = 4;
                } else if (downY + (fourArea.height() >> 1) < lastY) {
                    direction = 0;
                } else {
                    direction = 2;
                }
            } else if ((fourArea.width() >> 1) + lastX < downX) {
                direction = 3;
            } else {
                direction = 2;
            }
        } else {
            // 触控到键盘
            direction = 2;
        }
        fillKeyEvent(this.activeKeyIndex, direction);
    }

    public boolean isPredictHit(int x, int y) {
        if (popupView != null && this.candidateData.alignMode < 2) {
            return popupView.isHit(x, y);
        }
        return false;
    }

    /** Fill the key event for the given key and direction */
    private final void fillKeyEvent(short index, byte type) {
        TouchKeyHandler.keyState.code = index;
        TouchKeyHandler.keyState.mode = type;
        TouchKeyHandler.keyState.count = 0;
        boolean allowLock = false;
        char[] markers;

        // Determine which key's codes to take
        if (this.subKeyIndex > 0) {
            markers = this.subKeys[subKeyIndex].collectCodes(true);
        } else {
            markers = this.keys[index].collectCodes(true);
        }
        this.activeKey = new KeyInfo(this.subKeyIndex > 0 ? this.subKeys[this.subKeyIndex] : this.keys[index]);

        allowLock = isAssociate & (type == 2 & (markers[17] > '\u0000' || (markers[16] > '\u0000' && markers[18] <= '\u0000')));
        TouchKeyHandler.keyState.locked = (this.keys[index].layer > 0 & allowLock);

        if (TouchKeyHandler.keyState.locked) {
            if (this.subKeyIndex > 0) {
                TouchKeyHandler.keyState.mask = this.subKeys[subKeyIndex].layer;
            } else {
                TouchKeyHandler.keyState.mask = this.keys[index].layer;
            }
        } else {

            if (GlobalState.spellEnabled && this.isSpecialMode && this.imeState.variant == 1 && this.isAssociate && type == 2 && markers[0] >= 48 && markers[0] <= 57) {
                int digit = markers[0] - 48;
                if (GlobalState.stateFlags[4]) {
                    if (shengFlags[digit] || yunFlags[digit]) TouchKeyHandler.keyState.locked = true;
                } else {
                    if (shengFlags[digit]) TouchKeyHandler.keyState.locked = true;
                }
                if (TouchKeyHandler.keyState.locked) {
                    TouchKeyHandler.keyState.mask = markers[0];
                    return;
                }
            }

            LayoutElement key;

            if (this.subKeyIndex > 0) {
                key = this.subKeys[this.subKeyIndex];
            } else {
                key = this.keys[index];
            }
            TouchKeyHandler.keyState.mask = key.getValueByType(type);

            switch (TouchKeyHandler.keyState.mask & 16711680) {
                case 65536:
                case 131072:
                    TouchKeyHandler.keyState.textA = key.getTextByType(type);
                    break;

                default:
                    if (this.capsLock) {//key with capslock
                        if (TouchKeyHandler.keyState.mode != 2 && TouchKeyHandler.keyState.mask >= 65 && TouchKeyHandler.keyState.mask <= 90) {
                            TouchKeyHandler.keyState.mask |= 524288;
                        }
                    }
                    break;
            }

            if (this.imeState.type == 34) {
                TouchKeyHandler.keyState.count = TouchKeyHandler.keyState.mask;
            }
        }
    }

    public final boolean hasActiveKey() {
        return secondKeyIndex != 0 || pressedKeyIndex != 0 || this.isSliding;
    }

    /**
     * Bind key map
     */
    protected final void bindKeyMap(int codeIndex, int keyIndex) {
        GlobalState.inputCore.PlSetKeyMap(codeIndex, (char) codeIndex);
        if (isAlphaNum((char) this.keys[keyIndex].typeFlags)) {
            GlobalState.inputCore.PlSetKeyMap(codeIndex, (char) this.keys[keyIndex].typeFlags);
        }
        if (this.imeState.typeGroup == 32 && this.imeState.variant == 1 && (char) this.keys[keyIndex].typeFlags == '\'') {
            GlobalState.inputCore.PlSetKeyMap(this.keys[keyIndex].typeFlags, (char) codeIndex);
        }
        if (isAlphaNum((char) this.keys[keyIndex].codeValue)) {
            GlobalState.inputCore.PlSetKeyMap(codeIndex, (char) this.keys[keyIndex].codeValue);
        }
        if (isAlphaNum((char) this.keys[keyIndex].tertiaryValue)) {
            GlobalState.inputCore.PlSetKeyMap(codeIndex, (char) this.keys[keyIndex].tertiaryValue);
        }
        if (isAlphaNum((char) this.keys[keyIndex].secondaryValue)) {
            GlobalState.inputCore.PlSetKeyMap(codeIndex, (char) this.keys[keyIndex].secondaryValue);
        }
        if (isAlphaNum((char) this.keys[keyIndex].primaryValue)) {
            GlobalState.inputCore.PlSetKeyMap(codeIndex, (char) this.keys[keyIndex].primaryValue);
        }
    }

    protected boolean isAlphaNum(char c) {
        if ((c < 'a' || c > 'z') && ((c < 'A' || c > 'Z') && (c < '0' || c > '9'))) {
            return false;
        }
        return true;
    }

    protected void onSlideHookPlaceholder() {
    }

    /**
     * Get active key
     */
    public final LayoutElement getActiveKey() {
        if (this.activeKeyIndex > 0) {
            if (this.keys[this.activeKeyIndex].skipWhenEmpty) {
                short code = this.keys[this.activeKeyIndex].getFirstCode();
                if (code > 0 && code <= this.layout.marginRight) {
                    return this.subKeys[code];
                }
            }
            return this.keys[this.activeKeyIndex];
        }
        return null;
    }

    protected int getActiveIndex() {
        return this.activeKeyIndex;
    }

    public CandSkin getNowKeymapLoader() {
        if (CandSkin.instances == null || this.keyboardIndex >= CandSkin.instances.length) {
            return null;
        }
        return CandSkin.instances[this.keyboardIndex];
    }
}
