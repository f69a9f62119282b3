/*
 * Shows a popup keyboard panel that draws and handles touch through one of several renderers, and
 * animates vertical flings with a Scroller that ends on whole scroll steps. selectRenderer must
 * run first: it picks the renderer slot, creates the renderer on first use, and binds its sublist.
 * The view and the touch handler both index the renderer array through that slot. Each drawContent
 * call advances the Scroller through updateScroll, and that call invalidates again until the
 * offset lines up. Once scrolling settles, refreshTask hides the scroll bar after 1.5 s. show,
 * updatePosition and dismiss manage the AnchoredPopup window.
 */
package com.baidu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.baidu.input.ime.editor.EditorUtil;
import com.baidu.input.ime.toucheffect.FeedbackFactory;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

public final class ComposingPopup extends AbstractKeyView {
    private AnchoredPopup popup;
    public BaseRenderer activeRenderer;
    private Scroller scroller;
    private int minFlingVelocity;
    private int flingVelocity;
    private boolean wasScrolling;
    public int lastTapTime;
    private Paint paint = new Paint();
    private VelocityTracker velocityTracker;
    /**
     * Slot of the renderer in use; selectRenderer sets it to 1, 2, 3 or 4, and every other method
     * reads renderers at this slot.
     */
    byte rendererIndex;
    BaseRenderer[] renderers;
    /**
     * Last Scroller y already applied to the renderer, so updateScroll moves the renderer only by
     * the change since the previous frame.
     */
    private int lastScrollY = 0;
    /**
     * True once scrolling has settled; this keeps refreshTask from being posted more than once per
     * settle.
     */
    private boolean scrollIdle = true;
    /**
     * Hides the scroll bar. It is posted 1500 ms after drawing or after scrolling settles, and it
     * is removed when a scroll step moves, when a move arrives while isSlidingX is set, or on
     * dismiss.
     */
    private final Runnable refreshTask = new ComposingPopupRefresher(this);

    public ComposingPopup(ImeService imeService) {
        super(imeService, (byte) 3);
        popupWindow = EditorUtil.createLayoutPopup(imeService);
        popup = new AnchoredPopup(this);
        // With clipping off, the window can be placed at the y position computed in updatePosition
        // even when that lies past the screen edge.
        popup.setClippingEnabled(false);
        scroller = new Scroller(imeService);
        // Release speeds at or below this system minimum stop the list instead of flinging it.
        minFlingVelocity = ViewConfiguration.get(imeService).getScaledMinimumFlingVelocity();
        lastTapTime = 0;
    }

    protected final @Override void drawContent(Canvas canvas) {
        // When bit 2 of the flags is set, nothing is drawn and the scroll animation does not
        // advance.
        if ((keyboardState.flags & 2) != 0) return ;
        boolean scrollBarDrawingRequired = false;

        if (canLoadSublist()) {
            setNeedStickScrollBar(true);
            scrollBarDrawingRequired = true;
        }
        // On the first draw after selectRenderer, the bar is shown when the renderer has not
        // finished loading. Both timers below then hide the bar and the stick 1.5 s later.
        if (firstLoad && !renderers[rendererIndex].isLoaded()) {
            renderers[rendererIndex].showScrollBar(true);
            scrollBarDrawingRequired = true;
        }
        if (scrollBarDrawingRequired) {
            setFirstLoad(false);
            postDelayed(refreshTask, 1500L); // hide scroll bar later
            postDelayed(stickScrollTask, 1500L);
        }
        renderers[rendererIndex].drawKeys(canvas, paint, 0);

        // tryScrollUp runs only when tryScrollDown made no move. While either one moves, another
        // frame is requested; otherwise the stick-hide timer restarts from now.
        if (tryScrollDown() || tryScrollUp())
            postInvalidate();
        else {
            if (canScrollSublist()) {
                removeCallbacks(stickScrollTask);
                postDelayed(stickScrollTask, 1500L);
            }
            keyboardState.updateState((byte) 3, false);
        }
        // The fling advances only from here, so each step depends on the next draw that
        // postInvalidate triggers.
        updateScroll();

        FeedbackFactory.getCurrentFeedback().play(getContext(), FeedbackFactory.getCurrentFeedback().getCurrentSoundIndex());
        if (GlobalState.miniMapMode > 0)
            drawMiniMap(canvas, paint, renderers[rendererIndex].layout.clipRect.height(), false);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (null == keyboardState || null == TouchKeyHandler.imeManager || keyboardState.flags != 0)
            return true;

        // Actions come from touchTracker rather than the event. Case 0 and case 1 match the
        // ACTION_DOWN and ACTION_UP values, and every other action takes the default branch.
        int action = touchTracker.action;
        // The clock is masked to its low 24 bits (0 to 16,777,215 ms). For example, with
        // lastTapTime 1000 and now 1200, the gap is 200, which is under 320, so the event is
        // swallowed.
        long now = System.currentTimeMillis() & 0xffffffL;
        int sinceLastTap = (int)now - lastTapTime;
        // ignore touches that come too soon after the last tap
        if (sinceLastTap < 320) {
            if (action == 1)
                lastTapTime = 0;
            return true;
        }
        int x = touchTracker.getStartPoint(touchTracker.pointerCount).x;
        int y = touchTracker.getStartPoint(touchTracker.pointerCount).y;
        renderers[rendererIndex].multiState = 1;
        switch (action) {
        case 0:
            scrollIdle = false;
            // The tracker is obtained lazily. A null tracker also means no down was seen, so up
            // and move return early without updating the controller.
            if (velocityTracker == null)
                velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
            renderers[rendererIndex].onTouchDown(x, y);
            if (renderers[rendererIndex].isSliding)
                FeedbackFactory.getCurrentFeedback().setSoundType(6);
            else if (renderers[rendererIndex].activeKeyIndex != 0)
                FeedbackFactory.getCurrentFeedback().setSoundType(1);
            wasScrolling = false;
            // Touching during a fling stops it. wasScrolling records this so the matching up can
            // drop the tap on a renderer that is not scrollable.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                // backup scrolling status
                wasScrolling = true;
            }
            keyboardState.updateState((byte) 4, false);
            // While isSlidingX is set, the word under the finger is shown in the word popup and
            // copied to curEntry, and this view runs itself 800 ms later. Otherwise a hold starts
            // on the active key.
            if (renderers[rendererIndex].isSlidingX) {
                renderers[rendererIndex].selectAt(x, y);
                CoreString word = renderers[rendererIndex].getSelectedWord();
                if (word != null) {
                    popupWindow.showWord(word);
                    GlobalState.curEntry.copy(word);
                    popupUpdatePending = true;  //!< Enable word popup
                    postDelayed(this, 800L);
                }
            } else {
                beginHold(getHoldKey());
            }
            lastTapTime = 0;
            break;
        case 1:
            if (velocityTracker != null) {
                VelocityTracker vt = velocityTracker;
                velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second; only the vertical part is kept, and its
                // sign gives the direction.
                vt.computeCurrentVelocity(1000);
                flingVelocity = (int)vt.getYVelocity();
                // Flings start at y = 0, so the applied position resets to match.
                lastScrollY = 0;
                popupUpdatePending = false;
                // Cancels the delayed word-popup run posted on touch down.
                removeCallbacks(this);
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                renderers[rendererIndex].resetTouch();
                lastTapTime = 0;
                if (renderers[rendererIndex].isSlidingX) {
                    if (Math.abs(flingVelocity) > minFlingVelocity
                            && renderers[rendererIndex].isVerticalSlide(x, y)) {
                        // A positive speed at offset 0, or a negative speed with the offset at
                        // getMinScroll, means the list is already at that end, so the fling is
                        // aborted. Otherwise the Scroller flings upward with the speed's magnitude
                        // and a y limit of twice getFlingRange. For example, -2400 px/s flings
                        // with +2400, and updateScroll then applies the steps as negative deltas.
                        if (flingVelocity > 0) {
                            if (renderers[rendererIndex].getScrollOffset() == 0) {
                                scroller.abortAnimation();
                            } else {
                                // With setting flag 1815 on, each fling adds to a usage count: 148
                                // for positive speed, 150 for negative.
                                if (GlobalState.settings.getFlag(1815)) {
                                    GlobalState.settings.addCount((short) 148);
                                }
                                scroller.fling(0, 0, 0, flingVelocity, 0, 0, 0, renderers[rendererIndex].getFlingRange() * 2);
                            }
                        } else if (-renderers[rendererIndex].getScrollOffset() == renderers[rendererIndex].getMinScroll()) {
                            scroller.abortAnimation();
                        } else {
                            if (GlobalState.settings.getFlag(1815)) {
                                GlobalState.settings.addCount((short) 150);
                            }
                            scroller.fling(0, 0, 0, -flingVelocity, 0, 0, 0, renderers[rendererIndex].getFlingRange() * 2);
                        }
                    } else {
                        scroller.abortAnimation();
                    }
                    // Releasing outside the tap range, or after stopping a fling on a renderer
                    // that is not scrollable, clears the key state instead of delivering the tap.
                    if (!renderers[rendererIndex].isInTapRange(x, y)) {
                        TouchKeyHandler.keyState.reset();
                    } else if (wasScrolling && !renderers[rendererIndex].isScrollable()) {
                        TouchKeyHandler.keyState.reset();
                    } else {
                        renderers[rendererIndex].onTouchUp(x, y);
                    }
                } else {
                    // Outside horizontal sliding, the hold begun on down is cancelled before the
                    // release reaches the renderer.
                    cancelHold();
                    renderers[rendererIndex].onTouchUp(x, y);
                }
            } else {
                return true;
            }
            break;
        default:
            // Moving out of the tap range stops the pending word popup from updating.
            if (!renderers[rendererIndex].isInTapRange(x, y))
                popupUpdatePending = false; //!< disable word popup
            if (renderers[rendererIndex].isSlidingX)
                removeCallbacks(refreshTask);
            if (renderers[rendererIndex].isSliding)
                removeCallbacks(stickScrollTask);
            if (velocityTracker != null) {
                scroller.abortAnimation();
                velocityTracker.addMovement(event);
                renderers[rendererIndex].onTouchMove(x, y, event.getHistorySize());
                renderers[rendererIndex].resetTouch();
                if (renderers[rendererIndex].activeKeyIndex > 0) {
                    LayoutElement candidateKey = renderers[rendererIndex].keys[renderers[rendererIndex].activeKeyIndex];
                    if (null != candidateKey) {
                        // Splits typeFlags into its 0xff0000 bits and its low 16 bits. When they
                        // equal 983040 and 55, the move records an action and reselects at the
                        // finger.
                        int ctype = candidateKey.typeFlags & 0xff0000;
                        int code = candidateKey.typeFlags & 0xffff;
                        if (ctype == 983040
                                && code == 55) {
                            GlobalState.recordAction((byte) 10, (byte) 1, (byte) -73);
                            renderers[rendererIndex].selectAt(x, y);
                        }
                    }
                }
            } else {
                return true;
            }
            break;
        }
        // Runs after every down, up or move that got past the early returns.
        imeController.update();
        return true;
    }

    @Override
    protected final LayoutElement getHoldKey() {
        return renderers[rendererIndex] != null ?
                renderers[rendererIndex].getActiveKey() :
                null;
    }

    @Override
    protected final boolean isTouchAccepted(int x, int y) {
        // Coordinates are ignored; only the busy state decides.
        return !keyboardState.isBusy();
    }

    @Override
    protected final void onRelease() {
        renderers[rendererIndex].clearBitmap();
    }

    //! Create/init/select state for current renderer
    public final void selectRenderer() {
        // The default is slot 4 with enterAction 21. Only with no input core, or run mode 10 or
        // 11, does the keyboard config change it. For example, typeIndex 2 gives slot 1 and
        // enterAction 14, config type 17 gives 3, and types 33 to 35, 38 and 39 give 2.
        byte rendererType = 4;
        keyboardState.enterAction = 21;
        if (GlobalState.inputCore == null || GlobalState.runMode == 10 || GlobalState.runMode == 11)
            switch (keyboardConfig.typeIndex) {
            case 2:
                keyboardState.enterAction = 14;
                rendererType = 1;
                break;
            default:
                switch (keyboardConfig.type) {
                case 17:
                    rendererType = 3;
                    break;
                case 33:
                case 34:
                case 35:
                case 38:
                case 39:
                    rendererType = 2;
                    break;
                default:
                    break;
                }
            }
        rendererIndex = rendererType;
        // Allocated on the first call with 11 slots; later calls reuse the existing renderers.
        if (null == renderers)
            renderers = new BaseRenderer[11];
        CandSkin cs = CandSkin.instances[21];
        // When skin 21's loaded state no longer matches portraitEnabled, the cached renderer and
        // skin are discarded so both are rebuilt below.
        if (null != cs && KeyboardSettings.portraitEnabled != cs.isSkinLoaded()) {
            releaseRenderer();
            renderers[rendererType] = null;
            cs.clean();
            CandSkin.instances[21] = null;
        }
        // Slot 1 gets a FlagArrayController and every other slot a CandidateTextPainter; each is
        // created once per slot and reused.
        if (null == renderers[rendererType]) {
            //!< create renderer
            switch (rendererType) {
            case 1:
                renderers[rendererType] = new FlagArrayController();
                break;
            default:
                renderers[rendererType] = new CandidateTextPainter();
            }
        }
        renderers[rendererType].setType(rendererType);
        CandSkin.switchSkin((byte) 21, keyboardState.skinPath);
        renderers[rendererType].bindKeyboard();
        renderers[rendererType].init();
        setFirstLoad(true);
        // update list reference for touch
        setSublist(renderers[rendererIndex].sublist);
        imeController.setSublist(renderers[rendererIndex].sublist);
        // Switching renderers stops any fling and returns the scroll state to idle.
        scroller.abortAnimation();
        sublistVisible = false;
        scrollIdle = true;
        if (hasSublist)
            sublist.refreshSublist();
        activeRenderer = renderers[rendererType];
    }

    public final boolean isShowing() {
        return popup.isShowing();
    }

    public final void show(View parentView) {
        // In editor type 2, lastSoftH equals boardH, so the popup's y position in updatePosition
        // reduces to candViewH.
        if (keyboardState.editorType == 2)
            GlobalState.lastSoftH = GlobalState.boardH;
        updatePosition(parentView, true);
        attached = true;
    }

    public final void updatePosition(View parentView, boolean show) {
        boolean isShown = parentView.isShown();
        // In float mode, visibility follows the input view instead of the parent.
        if (GlobalState.isFloatMode()
                && GlobalState.imeService.inputView != null) {
            isShown = GlobalState.imeService.inputView.isShown();
        }
        if (null != parentView
                && null != parentView.getWindowToken()
                && isShown) {
            int xpos = 0;
            // For example, with lastSoftH 600, candViewH 80 and boardH 600, the popup sits at y =
            // 80, sized boardW by boardH.
            int ypos = GlobalState.lastSoftH + GlobalState.candViewH - GlobalState.boardH;
            if (show && !popup.isShowing())
                popup.showAtLocation(parentView, 0, xpos, ypos);

            if (popup.isShowing())
                popup.update(xpos, ypos, GlobalState.boardW, GlobalState.boardH);
        }
    }

    public final void dismiss() {
        // Only a showing popup is dismissed. Pending hide timers are removed so they cannot run
        // against released renderers.
        if (popup.isShowing()) {
            keyboardState.updateState((byte) 10, false);
            removeCallbacks(stickScrollTask);
            removeCallbacks(refreshTask);
            popup.update(0, 0);
            popup.dismiss();
            release();
            lastTapTime = 0;
        }
    }

    public final void scrollUp() {
        // The scroll moves upward over getFlingRange in 500 ms; the -1 sign makes updateScroll
        // apply it as negative deltas.
        flingVelocity = -1;
        scroller.startScroll(0, 0, 0, renderers[rendererIndex].getFlingRange(), 500);
    }

    public final void scrollDown() {
        // The same scroll as scrollUp, but the +1 sign makes updateScroll apply positive deltas.
        flingVelocity = 1;
        scroller.startScroll(0, 0, 0, renderers[rendererIndex].getFlingRange(), 500);
    }

    public final void refreshRenderer() {
        if (null != gestureState) {
            gestureState.opMode = 1;
            gestureState.reset();
        }
        if (null != renderers[rendererIndex])
            renderers[rendererIndex].refresh();
    }

    public final void resetTouchState() {
        if (null != renderers[rendererIndex]) {
            renderers[rendererIndex].resetTouch();
            renderers[rendererIndex].clearActiveKey();
            if (null != TouchKeyHandler.keyState) TouchKeyHandler.keyState.reset();
        }
    }

    public final String getSelectedLabel() {
        return renderers[rendererIndex].sublist.getSelectedLabel();
    }

    public final void refreshSublist() {
        if (null != renderers[rendererIndex]
                && null != renderers[rendererIndex].sublist) {
            renderers[rendererIndex].sublist.resetSelection();
            renderers[rendererIndex].sublist.updateSublist();
        }
    }

    public final void setListItems(String[] items) {
        if (null != renderers[rendererIndex])
            renderers[rendererIndex].setListItems(items);
    }

    public final void releaseRenderer() {
        if (null != renderers
                && null != renderers[rendererIndex]) {
            // Cleans only the renderer in the current slot, then releases shared BaseRenderer
            // state.
            renderers[rendererIndex].clean();
            BaseRenderer.release();
        }
    }

    public final void setMode() {
        renderers[rendererIndex].setMode(GlobalState.currentMode);
    }

    private final void updateScroll() {
        if (scroller.computeScrollOffset()) {
            final int y = scroller.getCurrY();
            // Scroller y only grows, so the direction comes from the sign of flingVelocity. For
            // example, from lastScrollY 40 to y 65 gives scrollBy(25) for positive speed and
            // scrollBy(-25) for negative.
            if (lastScrollY != y) {
                removeCallbacks(refreshTask);
                scrollIdle = false;
                keyboardState.updateState((byte) 4, true);
                if (flingVelocity > 0)
                    renderers[rendererIndex].scrollBy(y - lastScrollY);
                else
                    renderers[rendererIndex].scrollBy(lastScrollY - y);
                postInvalidate();
                lastScrollY = y;
            } else {
                // The residue is how far the offset lies past a step boundary. For example, offset
                // -130 with step 50 gives a residue of 30.
                int residue = -renderers[rendererIndex].getScrollOffset() % renderers[rendererIndex].getScrollStep();
                if (residue != 0) {
                    // With the residue of 30, positive direction scrolls 30 further and negative
                    // direction scrolls back 50 - 30 = 20, so the list ends on a boundary.
                    if (y == 0) { // at end of flinging
                        if (flingVelocity > 0) {
                            renderers[rendererIndex].scrollBy(residue);
                        } else {
                            residue = renderers[rendererIndex].getScrollStep() - residue;
                            renderers[rendererIndex].scrollBy(-residue);
                        }
                        postInvalidate();
                        scroller.abortAnimation();
                    } else {
                        continueScroll();
                    }
                } else {
                    // The offset is aligned, so scrolling settles and the scroll bar is hidden 1.5
                    // s later.
                    keyboardState.updateState((byte) 4, false);
                    scroller.abortAnimation();
                    if (!scrollIdle) {
                        postDelayed(refreshTask, 1500L);
                        scrollIdle = true;
                    }
                }
            }
        } else {
            // A finished Scroller may still leave the offset between steps.
            continueScroll();
        }
    }

    private final void continueScroll() {
        // Acts only when touchState is 3. A leftover residue becomes a new 500 ms scroll from y =
        // 0, and lastScrollY resets so updateScroll applies it as deltas. With offset -130 and
        // step 50, the scroll covers 30 for positive direction or 20 for negative.
        if (touchState == 3) {
            int residue = -renderers[rendererIndex].getScrollOffset() % renderers[rendererIndex].getScrollStep();
            if (residue != 0) {
                int flingRangeY = 500;
                if (flingVelocity > 0)
                    scroller.startScroll(0, 0, 0, residue, flingRangeY);
                else
                    scroller.startScroll(0, 0, 0, renderers[rendererIndex].getScrollStep() - residue, flingRangeY);
                lastScrollY = 0;
                postInvalidate();
            } else {
                keyboardState.updateState((byte) 4, false);
                scroller.abortAnimation();
                if (!scrollIdle) {
                    postDelayed(refreshTask, 1500L);
                    scrollIdle = true;
                }
            }
        }
    }

    public final void copyFirstWord() {
        if (null != renderers[rendererIndex])
            GlobalState.curEntry.copy(renderers[rendererIndex].getFirstWord());
    }

    public final void toggleCurrent() {
        if (null != renderers[rendererIndex])
            renderers[rendererIndex].toggleCurrent(true);
    }

    @Override
    protected boolean shouldDrawAlphaMask() {
        return false;
    }
}
