/*
 * Routes touches on the soft keyboard to one of three places: the candidate bar, the current key
 * screen, or the mini-map buttons. It also draws that screen, including a sideways slide between
 * the old and new screen when the keyboard changes. Screens are cached per type and built or
 * reused by switchScreen. switchScreen runs a fixed sequence: compute the type, let prepareTheme
 * drop screens whose skin is stale, build the screen in showScreen, then wire it in initScreen and
 * reset. onMeasure, touch handling and screen setup only raise flags; drawContent later does the
 * deferred work, such as pending popups, the word-list dialog, handwriting refresh and candidate
 * refresh. setPendingScreenType must run before the switch for the slide to happen.
 */
package com.baidu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.input.ime.editor.InputAlertDialog;
import com.baidu.input.ime.handwriting.HandWritingTracer;
import com.baidu.input.ime.handwriting.HandwritingBoard;
import com.baidu.input.ime.handwriting.HandwritingListener;
import com.baidu.input.ime.handwriting.HandwritingOverlay;
import com.baidu.input.ime.keymap.emoji.EmojiKeyHandler;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.ime.toucheffect.FeedbackFactory;
import com.baidu.input.ime.toucheffect.TouchFeedback;
import com.baidu.input.pub.Global;
import com.baidu.input.theme.ThemeInfo;
import com.baidu.input.theme.ThemeManager;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;

import java.io.File;

/**
 * A single view that draws whichever key screen is current, feeds it touch events and owns the
 * optional handwriting board built around it.
 */
public final class SoftKeyboardView extends AbstractKeyView {

    /**
     * Set by setHandwritingActive; the next drawContent that shows no dialog clears it and calls
     * refreshHandwriting once.
     */
    private boolean handwritingPending;

    public CandidateBar candidatePanel;
    public HandwritingListener handwritingListener;
    public HandWritingTracer handwritingEventHandler;
    public HandwritingOverlay handwritingRecognizer;
    public HandwritingBoard handwritingView;

    /**
     * True once drawContent has refreshed the handwriting board; while true, a touch taken by the
     * candidate bar stops the board's drawing. The enable, activate and reset paths all clear it.
     */
    private boolean handwritingDirty;
    /**
     * Set by onMeasure the first time it finds the handwriting board showing; drawContent consumes
     * it the same way as handwritingPending.
     */
    private boolean handwritingReady;
    private Paint paint;
    /**
     * Last wide screen type per orientation: slot 0 for portrait, slot 1 for landscape. The
     * constructor starts both at -1 so neither matches 12 before a wide board has been shown.
     */
    private byte[] lastScreenTypes;
    /**
     * Raised in onMeasure and handled, with its conditions checked again, at the end of the next
     * drawContent.
     */
    private boolean pendingCandidateUpdate;
    public TouchKeyHandler currentScreen;
    /**
     * One cached handler per screen type, indexed by the type byte, so every index passed to
     * showScreen or releaseScreen must be below 21.
     */
    private TouchKeyHandler[] screens;
    /**
     * The slide animation: a zero animDirection means no slide; a negative one moves the old
     * screen left, a positive one moves it right.
     */
    private long animStartTime;
    private byte animDirection;
    public byte pendingScreenType;
    /**
     * Type of the screen being left, drawn sliding out; set to -1 when the slide ends so it is no
     * longer drawn.
     */
    private byte pendingKeyIndex;
    private int animDuration;

    /**
     * Set while the configuration is busy during measure; drawContent then moves the composing
     * popup once.
     */
    private boolean miniModeChanged;

    /**
     * drawContent shows the word-list dialog once when this is set, unless silent mode is on or
     * setting 2438 is set.
     */
    public boolean needCikuDialog;
    // Set while a theme is being unpacked and applied.
    public boolean skinApplying;

    // Parts laid over the keys. Nothing in the program creates them yet, so each use checks for
    // null; the types name only what the keyboard asks of them. The emoji bar and the two panels
    // are shared by the views and read before the first view exists.
    public Panel keyPanel;
    public static Panel primaryPanel;
    public static Panel secondaryPanel;
    public static EmojiBar emojiBar;
    public GesturePanel gesturePanel;
    public TrackRecognizer trackRecognizer;
    public SearchView searchView;
    public HintLayout layout;
    public EmojiController emojiController;

    public abstract static class Panel {
        public boolean isOpen;

        public abstract void close();

        public abstract void updateLayout();
    }

    /** A text line over the keys that takes the typed text instead of the editor. */
    public interface EmojiBar {
        void attach(Panel panel);

        void setText(String text, boolean composing);

        void finishText();

        boolean handleKey(int keyCode);

        boolean handleEditKey(int keyCode);

        void clear();

        void dismiss();
    }

    public interface GesturePanel {
        boolean isHandling();
    }

    public interface TrackRecognizer {
        void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                int candidatesStart, int candidatesEnd);

        void resetRecognizer();
    }

    public interface SearchView {
        void resetTimer();
    }

    /** Places an area of the skin on the keyboard. */
    public interface HintLayout {
        void setArea(Rect area);

        Rect getRect();
    }

    public interface EmojiController {
        void setVisible(boolean visible);
    }

    /**
     * The 21 slots match the range of screen types that showScreen can build.
     */
    public SoftKeyboardView(ImeService service) {
        super(service, (byte) 1);
        lastScreenTypes = new byte[]{(byte) -1, (byte) -1};
        screens = new TouchKeyHandler[21];
        setFocusable(true);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (Global.inputMode != 1) {
            return false;
        }
        // While the configuration is busy or the keyboard has no height yet (initScreen sets it),
        // touches are swallowed.
        if (keyboardConfig.isBusy() || Global.lastSoftH <= 0) {
            return true;
        }
        // Both coordinates come from the tracker's start point for the current pointer count, so
        // the most recent pointer drives the single-pointer paths below.
        int pointCacheX = touchTracker.getStartPoint(touchTracker.pointerCount).x;
        int pointCacheY = touchTracker.getStartPoint(touchTracker.pointerCount).y;
        int action = touchTracker.action;
        // The screen sees the tracker's multi-touch state before any dispatch, so dispatchTouch
        // can choose between starting and cancelling a hold.
        currentScreen.isMultiTouch = touchTracker.consumed;
        currentScreen.multiState = touchTracker.pointerCount;
        // Drag mode consumes every event. Only single-pointer events move the board; ACTION_UP
        // ends the drag and releases keys.
        if (keyboardState.dragMode) {
            if (touchTracker.pointerCount <= 1) {
                if (action == MotionEvent.ACTION_UP) {
                    imeController.showMultiHint(null, true, false);
                    clearMiniTouch();
                    dispatchTouch(1, -1, -1, 0);
                } else {
                    imeController.selectHint(pointCacheX);
                }
                invalidate();
            }
            return true;
        }
        // a mini map button is being pressed
        boolean miniDragging = Global.miniModeGap > 0 && miniMapPressed != null && (miniMapPressed[0] || miniMapPressed[1]);
        boolean candidateTouched;
        // The bar is hit-tested only when the last frame drew it (drawCandidatePanel sets hidden)
        // and the screen is neither sliding nor repeating a key.
        if (!miniDragging && hidden && !currentScreen.isSliding && !currentScreen.isActiveKeyRepeat()) {
            // The test box runs 8 px up and right from the touch, so a touch at (100,200) becomes
            // (100,192)-(108,200). A touch up to 8 px below the bar's bottom edge still reaches
            // the bar.
            Rect touchPoint = new Rect(pointCacheX, pointCacheY - 8, pointCacheX + 8, pointCacheY);
            if (Rect.intersects(candidatePanel.boardRect, touchPoint)) {
                // A second finger on the bar is swallowed and reaches neither the bar nor the
                // keys.
                if (touchTracker.pointerCount > 1) {
                    return true;
                }
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Global.candMoved = false;
                        candidateTouched = candidatePanel.onTouchDown(pointCacheX, pointCacheY);
                        if (candidateTouched) {
                            FeedbackFactory.getCurrentFeedback().setSoundType(2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // If candMoved was set during this gesture, the release resets the bar
                        // instead of picking a candidate.
                        if (Global.candMoved) {
                            candidatePanel.resetState(false, false);
                            candidateTouched = false;
                        } else {
                            candidateTouched = candidatePanel.onTouchUp(pointCacheX, pointCacheY);
                            if (candidateTouched) {
                                clearMiniTouch();
                            }
                        }
                        break;
                    default:
                        if (Global.candMoved) {
                            candidateTouched = false;
                        } else {
                            candidateTouched = candidatePanel.handleTouch(pointCacheX, pointCacheY, touchTracker.getEndPoint(touchTracker.pointerCount).x);
                        }
                        break;
                }
                // Any nonzero candPosType keeps the event on the candidate side, whatever the bar
                // returned.
                if (Global.candPosType != 0) {
                    candidateTouched = true;
                }
            } else {
                // A touch outside the bar is reported to it as a release at (-1,-1), a point off
                // every candidate. The keys are still skipped while keyboardState.isPlaying() is
                // true.
                candidatePanel.onTouchUp(-1, -1);
                candidateTouched = keyboardState.isPlaying();
            }
        } else {
            candidateTouched = false;
        }
        // When the bar took the event, any handwriting stroke is stopped, and the shared key state
        // is reset so no key stays pressed under the bar.
        if (candidateTouched) {
            if (handwritingDirty) {
                handwritingView.drawing = false;
                Global.stateFlags[8] = false;
            }
            TouchKeyHandler.keyState.reset();
        } else {
            // With three or more pointers down, nothing reaches the keys or the mini-map buttons.
            if (touchTracker.pointerCount > 2) {
                return true;
            }
            if (!miniDragging) {
                // On ACTION_MOVE every tracked pointer, up to maxPointers, is dispatched in turn
                // with multiState set to its 1-based index.
                if (action == MotionEvent.ACTION_MOVE) {
                    // Example: with activeCount 3 and maxPointers 2, only pointers 1 and 2 are
                    // dispatched. History size is passed only for moves; downs and ups get 0.
                    for (int i = 1; i <= Math.min(touchTracker.activeCount, touchTracker.maxPointers); i++) {
                        currentScreen.multiState = i;
                        pointCacheX = touchTracker.getStartPoint(i).x;
                        pointCacheY = touchTracker.getStartPoint(i).y;
                        dispatchTouch(action, pointCacheX, pointCacheY, motionEvent.getHistorySize());
                    }
                } else {
                    dispatchTouch(action, pointCacheX, pointCacheY, 0);
                }
            }
            if (Global.miniMapMode > 0) {
                // Mini-map buttons respond only to a single pointer with no key held and slot 2 of
                // miniMapPressed set; otherwise both button flags are cleared.
                if (miniMapPressed[2] && touchTracker.pointerCount == 1 && !currentScreen.hasActiveKey()) {
                    switch (action) {
                        // A release acts on the button pressed, with button 0 tested before button
                        // 1, then clears both flags.
                        case MotionEvent.ACTION_UP:
                            if (miniMapPressed[0]) {
                                setMiniMode(0);
                            } else if (miniMapPressed[1]) {
                                setMiniMode(1);
                            }
                            miniMapPressed[0] = false;
                            miniMapPressed[1] = false;
                            break;
                        default:
                            miniMapPressed[0] = false;
                            miniMapPressed[1] = false;
                            Rect rect = new Rect();
                            // A touch margin of 20 px scaled by appScale, e.g. 30 px at appScale
                            // 1.5.
                            int offset = (int) (20.0f * Global.appScale);
                            for (int i = 0; i < 2; i++) {
                                rect.left = miniMapRects[i].left;
                                rect.right = miniMapRects[i].right;
                                // The stored vertical edges are subtracted from boardH. With
                                // boardH 600, top 100 and bottom 40, the hit box spans y 500 to
                                // 560 before the margin is added.
                                rect.top = Global.boardH - miniMapRects[i].top;
                                rect.bottom = Global.boardH - miniMapRects[i].bottom;
                                if (pointCacheX > rect.left - offset && pointCacheX < rect.right + offset && pointCacheY > rect.top - offset && pointCacheY < rect.bottom + offset) {
                                    miniMapPressed[i] = true;
                                    break;
                                }
                            }
                            break;
                    }
                } else {
                    miniMapPressed[0] = false;
                    miniMapPressed[1] = false;
                }
            }
        }
        // A consumed tracker event resets the trail counters, and the controller is updated on
        // every path that gets this far.
        if (touchTracker.consumed) {
            trailCount = 0;
            trailTimer = 0;
        }
        imeController.update();
        return true;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always the board width by the last
        // soft-keyboard height, which is 0 until a screen has been initialised.
        setMeasuredDimension(Global.boardW, Global.lastSoftH);
        // These checks only set flags; drawContent does the work, because the layout must finish
        // before the candidates or popup can be placed.
        if (Global.stateFlags[4] && (keyboardConfig.isBusy() || Global.miniMapMode > 0)) {
            pendingCandidateUpdate = true;
        }
        if (keyboardConfig.isBusy()) {
            miniModeChanged = true;
        }
        if (handwritingView != null && handwritingView.isShowing() && !handwritingReady) {
            handwritingReady = true;
            postInvalidate();
        }
        keyboardState.markState((byte) 5, false);
    }

    public final void refreshHandwriting() {
        if (Global.editorPopup != null) {
            Global.editorPopup.showPopupMenu();
        }
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        boolean menuShowing;
        if (Global.inputMode != 1 || currentScreen == null) {
            return;
        }
        if (SearchBarMode.isEnabled()) {
            imeController.showSearchBar();
        }
        if (animDirection != 0) {
            int slideOffset;
            long elapsedTime = System.currentTimeMillis();
            int slideLen = Global.boardR - Global.boardL;
            // The slide has ended: the full width is used, the direction is cleared so the next
            // frame is a still frame, and the outgoing screen index is dropped.
            if (elapsedTime - animStartTime >= animDuration) {
                slideOffset = slideLen;
                animDirection = 0;
                keyboardState.markState((byte) 2, false);
                pendingKeyIndex = -1;
            } else {
                // Linear progress; e.g. 200 ms into a 400 ms slide across 1000 px gives an offset
                // of 500.
                slideOffset = (int) (elapsedTime - animStartTime) * slideLen / animDuration;
            }
            // The duration shrinks by 15 ms on every frame, so each later frame covers more of the
            // width than the one before.
            animDuration -= 15;
            // Negative slide example (offset 300, width 1000): the old screen is shifted -300 and
            // clipped to the left 700 px, then the new screen is shifted +700 into the right 300
            // px. A positive slide mirrors this.
            if (animDirection < 0) {
                slideOffset = 0 - slideOffset;
                canvas.clipRect(Global.boardL, 0.0f, Global.boardL + slideOffset + slideLen, Global.lastSoftH, Region.Op.REPLACE);
            } else {
                canvas.clipRect(Global.boardL + slideOffset, 0.0f, Global.boardR, Global.lastSoftH, Region.Op.REPLACE);
            }
            // The outgoing screen is drawn only if its cached handler still exists; releaseScreen
            // may have dropped it.
            if (animDirection != 0 && pendingKeyIndex >= 0 && screens[pendingKeyIndex] != null) {
                screens[pendingKeyIndex].drawKeys(canvas, paint, slideOffset);
            }
            if (animDirection < 0) {
                slideOffset = slideLen + slideOffset;
                canvas.clipRect(Global.boardL + slideOffset, 0.0f, Global.boardR, Global.lastSoftH, Region.Op.REPLACE);
            } else {
                slideOffset = slideOffset - slideLen;
                canvas.clipRect(Global.boardL, 0.0f, Global.boardL + slideOffset + slideLen, Global.lastSoftH, Region.Op.REPLACE);
            }
            currentScreen.drawKeys(canvas, paint, slideOffset);
            // The REPLACE clips above stop the side bars from being drawn, so in mini-map mode the
            // areas left and right of the board get their own clip and bar drawing.
            if (Global.miniMapMode > 0 && SkinResources.barHeightPrev > 0) {
                canvas.clipRect(0.0f, 0.0f, Global.boardL, Global.lastSoftH, Region.Op.REPLACE);
                canvas.clipRect(Global.boardR, 0.0f, Global.boardW, Global.lastSoftH, Region.Op.UNION);
                SkinResources.drawBar(canvas, null, 0, (byte) 1);
            }
            drawCandidatePanel(canvas);
            imeController.update();
        } else {
            boolean dialogShown;
            // In list mode, a sublist that can still load gets its scroll bar stuck after 1.5 s.
            if (keyboardState.listMode == 1 && canLoadSublist()) {
                setFirstLoad(false);
                setNeedStickScrollBar(true);
                postDelayed(stickScrollTask, 1500L);
            }
            currentScreen.drawKeys(canvas, paint, 0);
            hidden = false;
            drawCandidatePanel(canvas);
            if (keyboardState.listMode == 1) {
                // While either scroll step moves the list, another frame is posted in 15 ms. When
                // both stop, the 1.5 s stick timer restarts and state 3 is cleared.
                if (tryScrollDown() || tryScrollUp()) {
                    postInvalidateDelayed(15L);
                } else {
                    if (canScrollSublist()) {
                        setFirstLoad(false);
                        removeCallbacks(stickScrollTask);
                        postDelayed(stickScrollTask, 1500L);
                    }
                    keyboardState.markState((byte) 3, false);
                }
            }
            // Queued popups wait while a dialog is showing; otherwise the pending popup is shown
            // and the count zeroed, even if there is no popup to show.
            if (Global.dialog != null && Global.dialog.isShowing()) {
                keyboardState.markState((byte) 6, false);
            } else if (keyboardState.pendingPopupCount > 0) {
                if (imeController.pendingPopup != null) {
                    imeController.pendingPopup.show();
                }
                keyboardState.pendingPopupCount = 0;
            }
            // Shows the dialog only when silent mode is off, setting 2438 is unset and
            // needCikuDialog is set. The flag is cleared first so the dialog appears at most once
            // per request.
            if (!(Global.silentMode || Global.settings.getFlag(2438) || !needCikuDialog)) {
                dialogShown = true;
                needCikuDialog = false;
                showCikuDialog();
            } else {
                dialogShown = false;
            }
            // The handwriting refresh is held back on the frame that opens the dialog and runs on
            // a later frame.
            if (!dialogShown && (handwritingPending || handwritingReady) && handwritingView != null) {
                handwritingPending = false;
                handwritingDirty = true;
                handwritingReady = false;
                refreshHandwriting();
            }
        }
        // The mini-map is drawn only when the configuration is not busy; its last argument is
        // false while the voice view's popup window is showing.
        if (!keyboardConfig.isBusy() && Global.miniMapMode > 0) {
            if (imeController.voiceView != null && imeController.voiceView.popupWindow != null && imeController.voiceView.popupWindow.isShowing()) {
                menuShowing = true;
            } else {
                menuShowing = false;
            }
            drawMiniMap(canvas, paint, Global.lastSoftH, !menuShowing);
        }
        // Tests bit 2 set and bit 16 clear: lockFlags 2 or 3 refresh the candidate views, but 18
        // does not and falls through to the mini-mode check.
        if ((keyboardState.lockFlags & 18) == 2) {
            imeController.candBuffer.refreshViews();
        } else if (miniModeChanged) {
            miniModeChanged = false;
            if (keyboardConfig.isBusy()) {
                imeController.service.composingPopup.updatePosition(this, false);
            }
        }
        // Both conditions from onMeasure are checked again, because the state may have changed
        // between measure and draw.
        if (pendingCandidateUpdate) {
            pendingCandidateUpdate = false;
            if (Global.stateFlags[4] && (keyboardConfig.isBusy() || Global.miniMapMode > 0)) {
                if (keyboardState.hintShown) {
                    imeController.refreshPanel();
                }
                updateComposing(imeController.lastKeyText);
            }
        }
        if (imeController.pendingMode > 0) {
            imeController.finishPending();
        }
        if (ConfigFlags.reservedEnabled) {
            if (!Global.isPortrait) {}
            setDrawingCacheEnabled(true);
        }
    }

    @Override
    protected final void onRelease() {
        currentScreen = null;
    }

    /**
     * Enabling builds the board, takes its event tracer, and links a new overlay to the controller
     * through the board. Disabling cleans and drops the board and tracer. The overlay is released
     * only when stateFlags[39] is set, and the overlay and listener references are kept.
     */
    public final void setHandwritingEnabled(boolean flag) {
        if (flag) {
            Context context = getContext();
            if (Global.isHandwritingCached()) {
                Global.setHandwritingCache(0);
            }
            handwritingView = new HandwritingBoard(context);
            handwritingEventHandler = handwritingView.getEventHandler();
            handwritingListener = new HandwritingListener(this);
            handwritingRecognizer = new HandwritingOverlay(Global.imeService.controller);
            handwritingView.setOverlay(handwritingRecognizer);
        } else {
            if (handwritingView != null) {
                handwritingView.clean();
                handwritingView = null;
            }
            handwritingEventHandler = null;
            if (handwritingRecognizer != null && Global.stateFlags[39]) {
                handwritingRecognizer.release();
            }
            Global.stateFlags[37] = false;
        }
        handwritingDirty = false;
    }

    /**
     * Records the state globally, hands it to the board, and arms handwritingPending so the next
     * frame refreshes the board.
     */
    public final void setHandwritingActive(boolean flag) {
        Global.handwritingOn = flag;
        if (handwritingView != null) {
            handwritingView.disable(flag);
        }
        handwritingDirty = false;
        handwritingPending = flag;
    }

    public final void setListItems(String[] want) {
        if (currentScreen != null) {
            currentScreen.setListItems(want);
        }
    }

    public final void refreshSublist() {
        if (currentScreen != null && currentScreen.popupView != null) {
            currentScreen.popupView.clear();
            currentScreen.popupView.rebuild();
        }
    }

    /**
     * Acts only when the keyboard has height and the current screen uses hot letters. Non-empty
     * text loads hot letters. Null or empty text resets them and, for typeIndex 3 or more, redraws
     * through update().
     */
    public final void updateComposing(String str) {
        if (Global.lastSoftH > 0 && currentScreen != null && currentScreen.useHotLetter) {
            if (str != null && str.length() != 0) {
                TouchKeyHandler.loadHotLetters(str);
            } else {
                TouchKeyHandler.resetHotLetters();
                if (keyboardConfig != null && keyboardConfig.typeIndex >= 3) {
                    update();
                }
            }
        }
    }

    public final void update() {
        // No redraw while locked or while bit 1 of lockFlags is set; the feedback sound still
        // plays in every case.
        if (!(keyboardState.locked || keyboardState.lockFlags != 0 && (keyboardState.lockFlags & 1) != 0)) {
            invalidate();
        }
        TouchFeedback feedback = FeedbackFactory.getCurrentFeedback();
        feedback.play(getContext(), feedback.getCurrentSoundIndex());
    }

    /**
     * Stops the stick-scroll task, disables hot letters on the current screen, then cleans all 21
     * cached screens.
     */
    public final void releaseAllScreens() {
        byte slot;
        removeCallbacks(stickScrollTask);
        if (currentScreen != null) {
            currentScreen.disableHotLetters();
        }
        for (slot = 0; slot < 21; slot++) {
            releaseScreen(slot);
        }
        currentScreen = null;
    }

    /**
     * The order matters: setScreenState compares against the previous type, prepareTheme may drop
     * the cached screen before showScreen rebuilds it, and the touch tracker is replaced last.
     */
    public final void switchScreen() {
        byte type;
        removeCallbacks(stickScrollTask);
        byte index = keyboardConfig.computeKeyCode(false);
        setScreenState(index);
        // Overrides: simple mode with stateFlags[14] in type group 32 uses screen 15. Under any of
        // flags 46, 28 or 40, screens 6 and 7 become 19 and 20; e.g. code 6 with stateFlags[28]
        // set shows screen 19.
        if (Global.simpleMode && Global.stateFlags[14] && keyboardConfig.typeGroup == 32) {
            type = 15;
        } else {
            type = index;
        }
        if (Global.stateFlags[46] || Global.stateFlags[28] || Global.stateFlags[40]) {
            if (type == 6) {
                type = 19;
            } else if (type == 7) {
                type = 20;
            }
        }
        prepareTheme(type);
        if (isRemembered(type)) {
            lastScreenTypes[Global.isPortrait ? 0 : 1] = type;
        }
        // The mode change inside showScreen is applied only when the configuration is not busy.
        boolean applyMode = !keyboardConfig.isBusy();
        showScreen(type, applyMode);
        KeyMapper.updateActiveSlot(keyboardConfig.type);
        refreshPointSource();
    }

    /**
     * The wide boards 12 and 13 are remembered per orientation, so a user theme can restore the
     * portrait skin for them.
     */
    private static boolean isRemembered(byte type) {
        return type == 12 || type == 13;
    }

    /**
     * Drops every screen and builds the current one again, after a configuration or skin change.
     */
    public final void resetLayout() {
        releaseAllScreens();
        switchScreen();
        requestLayout();
    }

    /**
     * Drops any screen whose loaded skin no longer matches what the current theme needs, so
     * showScreen rebuilds it.
     */
    private void prepareTheme(byte type) {
        // The emoji screen 18 is discarded whenever another screen is shown, so it is built fresh
        // each time it returns.
        if (type != 18) {
            releaseScreen((byte) 18);
        }
        byte skinIndex = TouchKeyHandler.mapKeyboardType(type);
        ConfigFlags.portraitEnabled = false;
        if (!Global.simpleMode) {
            boolean isUserTheme;
            String savedThemePath = ThemeManager.getSavedThemePath();
            if (!TextUtils.isEmpty(savedThemePath)) {
                // Only the file name after the last separator is used to find the saved theme. The
                // theme counts as a user theme when it exists and does not support feature 1.
                ThemeInfo themeInfo = ThemeManager.getInstance().getThemeByName(savedThemePath.substring(savedThemePath.lastIndexOf(File.separator) + 1));
                if (themeInfo != null && !themeInfo.supports(1)) {
                    isUserTheme = true;
                } else {
                    isUserTheme = false;
                }
            } else {
                isUserTheme = false;
            }
            if (isUserTheme) {
                byte savedType;
                if (Global.isPortrait) {
                    savedType = lastScreenTypes[0];
                } else {
                    savedType = lastScreenTypes[1];
                }
                if (isRemembered(type)) {
                    // Showing wide board 12 turns the portrait skin on, and 13 turns it off. For
                    // other types it is on only when setting 70 is unset and the last wide board
                    // in this orientation was 12.
                    ConfigFlags.portraitEnabled = type != 12 ? false : true;
                } else {
                    ConfigFlags.portraitEnabled = (!Global.settings.getFlag(70) && savedType == 12) ? true : false;
                }
                SkinResources skin = SkinResources.instances[skinIndex];
                // When the skin's loaded state disagrees with the wanted setting, the screen is
                // dropped and its skin deactivated so both load again.
                if (skin != null && ConfigFlags.portraitEnabled != skin.isSkinLoaded()) {
                    releaseScreen(type);
                    SkinResources.setSkinActive(skinIndex, false);
                }
            }
        }
        // The skin index is range-checked before use; type 0 and skin index 20 skip this
        // path-mismatch check.
        if (type != 0 && skinIndex != 20 && SkinResources.instances != null && skinIndex >= 0 && skinIndex < SkinResources.instances.length) {
            SkinResources skin = SkinResources.instances[skinIndex];
            if (skin != null) {
                String skinPath = skin.getSkinPath();
                if (!TextUtils.isEmpty(skinPath) && !skinPath.equals(SkinResources.getSkinFileName(skinIndex))) {
                    releaseScreen(type);
                    SkinResources.setSkinActive(skinIndex, false);
                }
            }
        }
    }

    /**
     * Builds the handler for a type only on first use and reuses it afterwards. Types not listed,
     * such as 0, 8, 9, 14, 19 and 20, get the plain TouchKeyHandler.
     */
    public final void showScreen(byte index, boolean animate) {
        if (screens[index] == null) {
            switch (index) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 10:
                    screens[index] = new BoardKeyHandler(index);
                    break;
                case 3:
                    screens[index] = new CompactKeyHandler(index);
                    break;
                case 6:
                case 7:
                    screens[index] = new SwitchKeyHandler(index);
                    break;
                case 11:
                case 15:
                case 16:
                case 17:
                    screens[index] = new ListKeyHandler(index);
                    break;
                case 12:
                case 13:
                    screens[index] = new WideKeyHandler(index);
                    break;
                case 18:
                    screens[index] = new EmojiKeyHandler(index);
                    break;
                default:
                    screens[index] = new TouchKeyHandler(index);
                    break;
            }
        }
        // Full layout is chosen when the screen's candidate alignment is 0; the mode change needs
        // it set first.
        if (animate) {
            Global.fullLayout = screens[index].candidateData.alignMode == 0;
            keyboardConfig.applyModeChange(imeController);
        }
        // First-load is set before initScreen so the sublist setup inside it sees a fresh screen.
        setFirstLoad(true);
        currentScreen = screens[index];
        initScreen();
        // While the startup task runs, its count restarts on each screen shown, unless skipNext is
        // set; skipNext then covers one switch and is cleared.
        if (Global.imeService.startupTask.getState().isRunning()) {
            if (!Global.imeService.startupTask.getState().skipNext) {
                Global.imeService.startupTask.getState().count = 0;
            } else {
                Global.imeService.startupTask.getState().skipNext = false;
            }
        }
    }

    /**
     * Clears the deferred-draw flags, initialises the screen, then rewires panel, sublist and
     * animation. It sets the keyboard height last, which makes onTouchEvent start accepting
     * touches.
     */
    private final void initScreen() {
        miniModeChanged = false;
        pendingCandidateUpdate = false;
        currentScreen.init();
        reset();
        if (!Global.stateFlags[42]) {
            updateHandwritingState();
        }
        if (hasSublist) {
            if (keyboardState.listMode == 1) {
                // In list mode with type group 16, the URL list is used under flag 46 or 40 and
                // the password list under flag 28. With none of these, the previous list stays.
                // Outside list mode the lists are cleared.
                if (keyboardConfig.typeGroup == 16) {
                    if (Global.stateFlags[46]) {
                        currentScreen.candidates = getResources().getStringArray(R.array.LISTURL);
                        currentScreen.candidatesAlt = currentScreen.candidates;
                    } else if (Global.stateFlags[40]) {
                        currentScreen.candidates = getResources().getStringArray(R.array.LISTURL);
                        currentScreen.candidatesAlt = currentScreen.candidates;
                    } else if (Global.stateFlags[28]) {
                        currentScreen.candidates = getResources().getStringArray(R.array.LISTPSWD);
                        currentScreen.candidatesAlt = currentScreen.candidates;
                    }
                }
            } else {
                currentScreen.candidates = null;
                currentScreen.candidatesAlt = null;
            }
            // Restores the sublist selection: the global index for typeIndex 3 (unless -1), the
            // stored setting 1702 for type 50, and the latter wins when both apply.
            if (keyboardConfig.typeIndex == 3 && Global.sublistIndex != -1) {
                sublist.setSelection(Global.sublistIndex);
            }
            if (keyboardConfig.type == 50) {
                sublist.setSelection(Global.settings.getData(1702));
            }
            sublist.refresh();
        }
        layoutMiniMap();
        Global.lastSoftH = Global.boardH;
        attached = true;
    }

    /**
     * Busy configurations, typeIndex 0 or a global block deactivate an already loaded board and
     * only set the hint flag. Otherwise the board and its character arrays load once and the board
     * is activated.
     */
    public final void updateHandwritingState() {
        boolean wasHandwritingDisabled = true;
        if (keyboardConfig.isBusy() || keyboardConfig.typeIndex == 0 || Global.handwritingBlocked) {
            keyboardState.hintShown = isHandwritingEnabled();
            if (keyboardState.handwritingLoaded) {
                setHandwritingActive(false);
            }
            return;
        }
        if (!keyboardState.handwritingLoaded) {
            keyboardState.handwritingLoaded = true;
            setHandwritingEnabled(true);
            Global.bdChars = getResources().getStringArray(R.array.BDchar);
            Global.fhChars = getResources().getStringArray(R.array.FHchar);
        }
        setHandwritingActive(true);
        // From typeIndex 3 the board is touchable unless stateFlags[1] is set; below 3 the board
        // is always touchable and the hint stays off.
        if (keyboardConfig.typeIndex >= 3) {
            keyboardState.hintShown = isHandwritingEnabled();
            if (handwritingView != null) {
                boolean enableHandwriting = !Global.stateFlags[1];
                handwritingView.setTouchable(enableHandwriting);
            }
        } else {
            keyboardState.hintShown = false;
            if (handwritingView != null) {
                handwritingView.setTouchable(wasHandwritingDisabled);
            }
        }
    }

    private final boolean isHandwritingEnabled() {
        // The non-short-circuit & evaluates both flags. Type group 16 always gets false.
        boolean enableHandwriting = ConfigFlags.inputHintEnabled & keyboardState.hintAllowed;
        if (keyboardConfig == null || keyboardConfig.typeGroup != 16) {
            return enableHandwriting;
        }
        return false;
    }

    /**
     * Cleans the handler before dropping it; an empty slot is left alone.
     */
    public final void releaseScreen(byte index) {
        if (screens[index] != null) {
            screens[index].clean();
            screens[index] = null;
        }
    }

    /**
     * Only the sign of keyboardType matters once reset copies it into animDirection. Example: a
     * call with -1 while screen 4 is current makes the next screen slide in from the right as
     * screen 4 leaves to the left. With no current screen there is nothing to slide from.
     */
    public final void setPendingScreenType(int keyboardType) {
        if (currentScreen == null) {
            pendingScreenType = 0;
            return;
        }
        pendingScreenType = (byte) keyboardType;
        pendingKeyIndex = currentScreen.keyboardType;
    }

    /**
     * flagA is false for downs and ups and true for moves, so the shared key state knows whether
     * the key call comes from a move.
     */
    private final void dispatchTouch(int action, int dx, int dy, int steps) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                TouchKeyHandler.keyState.flagA = false;
                currentScreen.onTouchDown(dx, dy);
                // Sound type 6 marks a slide start and 1 a press on a key with a nonzero active
                // index; other downs keep the previous type.
                if (currentScreen.isSliding) {
                    FeedbackFactory.getCurrentFeedback().setSoundType(6);
                } else if (currentScreen.getActiveIndex() != 0) {
                    FeedbackFactory.getCurrentFeedback().setSoundType(1);
                }
                // A multi-touch down cancels any long-press hold instead of starting one on the
                // active key.
                if (currentScreen.isMultiTouch) {
                    cancelHold();
                } else {
                    beginHold(getHoldKey());
                }
                break;
            case MotionEvent.ACTION_UP:
                TouchKeyHandler.keyState.flagA = false;
                currentScreen.onTouchUp(dx, dy);
                imeController.showHint(null);
                cancelHold();
                break;
            default:
                TouchKeyHandler.keyState.flagA = true;
                currentScreen.onTouchMove(dx, dy, steps);
                break;
        }
        // Strokes already present in the handwriting tracer reset the trail count after any
        // dispatch.
        if (handwritingEventHandler != null && !handwritingEventHandler.hasNoPoints()) {
            trailCount = 0;
        }
    }

    @Override
    protected final LayoutElement getHoldKey() {
        return currentScreen != null ? currentScreen.getActiveKey() : null;
    }

    private final void drawCandidatePanel(Canvas canvas) {
        // Setting hidden here is what lets onTouchEvent hit-test the bar on later touches. Frames
        // keep being posted while the bar animates, and state 1 is cleared when the animation
        // ends.
        if (candidatePanel != null && candidatePanel.isBarVisible()) {
            hidden = true;
            candidatePanel.draw(canvas);
            if (candidatePanel.updateAnimation()) {
                postInvalidate();
            } else {
                keyboardState.markState((byte) 1, false);
            }
        }
    }

    /**
     * Takes the candidate handler and popup view from the new screen and starts the pending slide,
     * if one was set. Example: selfScale 2 gives 60*2+340 = 460 ms.
     */
    private final void reset() {
        hidden = false;
        candidatePanel = currentScreen.candidateHandler;
        paint = new Paint();
        setSublist(currentScreen.popupView);
        imeController.setSublist(sublist);
        FeedbackFactory.getCurrentFeedback().prepare(getContext(), false);
        if (pendingScreenType != 0) {
            animDirection = pendingScreenType;
            pendingScreenType = 0;
            keyboardState.markState((byte) 2, true);
            animStartTime = System.currentTimeMillis();
            animDuration = (int) (60.0f * Global.selfScale) + 340;
        }
        handwritingDirty = false;
    }

    public final byte getScreenType() {
        return currentScreen != null ? currentScreen.keyboardType : (byte) 0;
    }

    /**
     * Returns the configuration object, not the separate keyboardState.
     */
    public final KeyboardState getStat() {
        return keyboardConfig;
    }

    /** Sends what is written so far on the half-screen board to recognition. */
    public final void commitHalf() {
        if (handwritingEventHandler != null) {
            handwritingEventHandler.submitRecognize(false);
        }
    }

    public final void clearHandwriting() {
        if (handwritingView != null) {
            handwritingView.requestRedraw();
        }
    }

    @Override
    protected final boolean isTouchAccepted(int x, int y) {
        if (currentScreen != null) {
            currentScreen.clearActiveKey();
            TouchKeyHandler.keyState.reset();
        }
        return true;
    }

    private final void setMiniMode(int mode) {
        switch (mode) {
            case 0:
                // mirror the board to the other side of the screen
                byte dockMode = BoardLayout.getDockMode();
                // Docks 0 and 2 become 1 and dock 1 becomes 2; other values pass through.
                switch (dockMode) {
                    case 0:
                    case 2:
                        dockMode = 1;
                        break;
                    case 1:
                        dockMode = 2;
                        break;
                }
                // Mirrors the horizontal edges about the screen width. Example: width 1080 with
                // edges 100 and 700 gives 380 and 980, while height and bottom stay as they were.
                BoardLayout.setLayout(Global.screenW - BoardLayout.getRight(), BoardLayout.getHeightPercent(), Global.screenW - BoardLayout.getLeft(), BoardLayout.getBottom());
                BoardLayout.setDockMode(dockMode);
                TouchKeyHandler.keyEventState.setMaskCode(124);
                break;
            case 1:
                // Counts the action, sends key code 40, resets setting 2515 and reopens the editor
                // popup with handler 16 over the input view.
                if (Global.settings != null) {
                    Global.settings.addCount((short) 470);
                }
                Global.imeService.controller.dispatchKeyCode(40);
                Global.editorPopup.dismiss();
                Global.settings.setFlag(2515, false);
                Global.editorPopup.setPopupHandler((byte) 16);
                Global.editorPopup.show(Global.imeService.inputView);
                break;
        }
    }

    public final void clearMiniTouch() {
        if (currentScreen != null) {
            currentScreen.resetTouch();
        }
        // Button flags are cleared only in mini-map modes 1 and 2.
        if (Global.miniMapMode == 1 || Global.miniMapMode == 2) {
            miniMapPressed[0] = false;
            miniMapPressed[1] = false;
        }
    }

    /**
     * Replays a press at the tracker's last end point, so a key press can be repeated without a
     * new touch.
     */
    public final void repeatLastTouch() {
        Point point = touchTracker.getEndPoint(touchTracker.pointerCount);
        if (point != null) {
            dispatchTouch(MotionEvent.ACTION_DOWN, point.x, point.y, 0);
            imeController.update();
        }
    }

    /**
     * screenChanged is false when the type is unchanged, when the previous type is 21 or above,
     * and when moving within the pairs 4/5 or 6/7. Example: 4 to 5 gives false and 4 to 6 gives
     * true.
     */
    private final void setScreenState(byte screenType) {
        boolean resetState = true;
        if (screenType == keyboardState.screenType) {
            resetState = false;
        } else if (keyboardState.screenType >= 21) {
            resetState = false;
        } else {
            switch (keyboardState.screenType) {
                case 4:
                    if (screenType == 5) {
                        resetState = false;
                        break;
                    }
                    break;
                case 5:
                    if (screenType == 4) {
                        resetState = false;
                        break;
                    }
                    break;
                case 6:
                    if (screenType == 7) {
                        resetState = false;
                        break;
                    }
                    break;
                case 7:
                    if (screenType == 6) {
                        resetState = false;
                        break;
                    }
                    break;
            }
        }
        keyboardState.screenChanged = resetState;
        keyboardState.screenType = screenType;
    }

    private final void showCikuDialog() {
        // Nothing happens while another dialog is showing. The checkbox is handed to both button
        // listeners so they can read its state.
        if (Global.dialog == null || !Global.dialog.isShowing()) {
            View dialogLayout = imeController.service.getLayoutInflater().inflate(R.layout.ciku_inform_dialog, null);
            ((TextView) dialogLayout.findViewById(R.id.ciku_checkbox_info)).setVisibility(View.GONE);
            TextView remindText = (TextView) dialogLayout.findViewById(R.id.ciku_remind_info);
            remindText.setText(R.string.remind_user);
            remindText.setTextSize(17.0f);
            CheckBox checkBox = (CheckBox) dialogLayout.findViewById(R.id.ciku_checkbox);
            checkBox.setText(R.string.update_ciku_dialog_checkbox);
            InputAlertDialog dialog = new InputAlertDialog(imeController.service);
            dialog.setTitle(R.string.app_name);
            dialog.setView(dialogLayout);
            dialog.setPositiveButton(R.string.bt_continue, new CikuContinueListener(this, checkBox));
            dialog.setNegativeButton(R.string.bt_cancel, new CikuCancelListener(this, checkBox));
            dialog.setOnDismissListener(new CikuDismissListener(this));
            Global.dialog = dialog;
            Window window = Global.dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // An input method service has no activity window, so the dialog borrows this view's
            // window token. In fullscreen that token comes from the fullscreen input view.
            // TYPE_APPLICATION_ATTACHED_DIALOG needs such a token.
            layoutParams.token = getWindowToken();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(layoutParams);
            Global.dialog.show();
        }
    }

    @Override
    public boolean canLoadSublist() {
        // Type 50 never loads a sublist; other types follow the base rule.
        return keyboardConfig.type == 50 ? false : super.canLoadSublist();
    }

    /**
     * Always false when checkBusy is set and the configuration is busy. Style mode 3 enables every
     * key. Otherwise the result is whether the skin at this index has a keyboard in its top layer.
     */
    public final boolean isKeyEnabled(byte index, boolean checkBusy) {
        boolean enabled = false;
        if (!checkBusy || !keyboardConfig.isBusy()) {
            if (SkinResources.styleMode == 3) {
                enabled = true;
            } else if (Global.imeService.inputView.currentScreen != null && SkinResources.instances != null && index < SkinResources.instances.length) {
                CandidateStyle candInfo = SkinResources.instances[index].topLayer;
                if (candInfo != null) {
                    enabled = candInfo.keyboard != null;
                }
            }
        }
        return enabled;
    }

    /**
     * The index checked is the current screen's keyboard index.
     */
    public final boolean isKeyEnabledForType(boolean checkBusy) {
        return Global.imeService.inputView.currentScreen != null ? isKeyEnabled(currentScreen.keyboardIndex, checkBusy) : false;
    }

    /**
     * Type 50 gets the plain tracker and others the standard one; the new tracker starts empty, so
     * any tracked pointers are dropped after a screen switch.
     */
    public final void refreshPointSource() {
        if (keyboardConfig.type == 50) {
            touchTracker = new TouchTracker();
        } else {
            touchTracker = new StandardTouchTracker();
        }
    }

    /**
     * Returns the largest top among keys with nonzero typeFlags, or -1 if none qualify; tops 10,
     * 120 and 240 give 240.
     */
    public final int getTop4BottomKey() {
        int result = -1;
        if (!(currentScreen == null || currentScreen.keys == null)) {
            for (LayoutElement elmt : currentScreen.keys) {
                if (elmt != null && elmt.typeFlags != 0 && elmt.bounds != null && elmt.bounds.top > result) {
                    result = elmt.bounds.top;
                }
            }
        }
        return result;
    }

    @Override
    public IBinder getWindowToken() {
        // Falls back to the view's own token when not fullscreen or when no fullscreen input view
        // exists.
        if (Global.isFullscreen() && Global.imeService.fullInputView != null) {
            return Global.imeService.fullInputView.getWindowToken();
        }
        return super.getWindowToken();
    }
}
