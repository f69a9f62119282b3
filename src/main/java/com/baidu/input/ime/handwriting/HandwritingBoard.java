/*
 * Handwriting input surface for the IME, drawn in a popup window laid over the keyboard area, that
 * sorts each touch sequence into handwriting or forwarded input. onTouchEvent keeps state across
 * DOWN, MOVE and UP in touchState, touchZone and drawing. Strokes go to the HandWritingTracer,
 * while other touches are re-targeted with translated coordinates to the candidate bar, the
 * keyboard view or the float panel, until a move passes adjustSize and turns the gesture into
 * handwriting. boardType, applied through show and setBoardType, decides the popup size and the
 * hit regions built by layoutHitRects, which is also what sets ready. draw paints the mask, guide
 * and arrow bitmaps, mode label and overlay panel under the live trace, and run finishes tap
 * replays posted from touch handling.
 */
package com.baidu.input.ime.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.CandSkin;
import com.baidu.CandidateBar;
import com.baidu.FadePaint;
import com.baidu.FloatModeView;
import com.baidu.InputHandler;
import com.baidu.CandStyle;
import com.baidu.KeyboardSettings;
import com.baidu.LayoutElement;
import com.baidu.PanelLayout;
import com.baidu.input.ime.editor.LayoutTypePopupWindow;
import com.baidu.input.pub.GlobalState;
import com.baidu.ThemeColors;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;
import com.baidu.util.GraphicsLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HandwritingBoard extends View implements OverlayHost, Runnable {
    /** 默认触屏移动距离阈值 */
    private static byte DEFAULT_ADJUST_SIZE = 2;
    /**
     * Owning input service, cast from the constructor context and cleared by clean.
     */
    ImeService imeService;
    /**
     * Controller taken from imeService at construction; used to clear, commit and refresh
     * composition and candidates around handwriting.
     */
    private InputHandler inputController;
    /**
     * Window that hosts this view; sized and placed by show, dismissed and nulled by clean.
     */
    LayoutTypePopupWindow popup;
    /**
     * Render request read by draw: 1 clears the canvas once and resets itself to 0, while 2 makes
     * a type 1 board draw the current screen's keys with a zero-alpha paint. Touch handling sets 2
     * when a type 1 gesture becomes handwriting.
     */
    public byte drawMode;
    /**
     * True while the current gesture is handwriting. DOWN and UP test it before anything else, and
     * it is not cleared on UP, only by setBoardType.
     */
    public boolean drawing;
    /**
     * Last forwarded MOVE position, written only in the slide-forwarding branch of onTouchEvent.
     * run uses it as the point for the delayed UP replay, and the handwriting move filter measures
     * against it.
     */
    public int touchX, touchY;
    /**
     * Y of the keyboard's top edge in this view for board types 2 and 4: screenH minus the soft
     * keyboard and candidate band, or screenH minus the panel top when floating. It stays 0 for
     * the other types. Forwarded coordinates subtract it, and draw's dirty path also subtracts the
     * input bar height in inline mode.
     */
    private short keyboardTop;
    /** 是否已具备显示条件 */
    private boolean ready;
    /**
     * Whether the service reported fullscreen mode, sampled in layoutHitRects for types 2 and 4.
     * Only when it is set does dispatchTouchAt send replayed taps to the input view's root view.
     */
    private boolean fullscreen;
    /**
     * Set by requestRedraw and consumed by the next draw, which then recomputes keyboardTop for
     * type 4.
     */
    private boolean layoutDirty;
    /** 上个down事件坐标 */
    private int downX, downY;
    /** 需要响应的敏感区域 */
    private Rect[] hitRects;
    /**
     * True between a DOWN and its UP; MOVE events neither extend ink nor trigger promotion while
     * it is false.
     */
    private boolean touchActive;
    /**
     * Set when a replayed UP was not dispatched outside fullscreen mode. run then resets the
     * tracer and, for types 2 and 4, clears the composition.
     */
    private boolean retryPending;
    /**
     * Set on UP in state 7 after a synthetic DOWN is dispatched; run, posted 15 ms later, sends
     * the matching UP.
     */
    private boolean pendingUp;
    /** 事件分发目标：1 候选栏，2 键盘，3 输入条 */
    private byte touchZone;
    /** 触摸状态：0 手写，1/3 转发，2 功能面板，4/5 方向键，7 手写板区域，8 启动区域 */
    private byte touchState;
    /**
     * Reset before each use, both for the zero-alpha key pass and for the translucent screen mask.
     */
    private Paint maskPaint;
    /**
     * Draws the guide and arrow bitmaps. createGuideBitmap also renders the guide with it and
     * leaves it in fill style.
     */
    private Paint guidePaint;
    /**
     * Centered text paint, scaled by selfScale, used for both the mode label text and its
     * background rect.
     */
    private Paint labelPaint;
    /**
     * Arrow images for type 2 when predictions are enabled; the right one is the left one rotated
     * 180 degrees.
     */
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    /**
     * Screen area of the guide bitmap for type 2. A DOWN inside it starts ink at once, and
     * finishStroke receives it on UP. draw returns early once clean has nulled it.
     */
    private Rect bitmapRect;
    /**
     * Built once by createGuideBitmap and kept until type 2 is laid out without the guide.
     */
    private Bitmap guideBitmap;
    private int guideBitmapW;
    private int guideBitmapH;
    /**
     * Bounds of the arrow images. A DOWN inside one becomes a DPAD left or right key on UP instead
     * of ink.
     */
    private Rect leftRect;
    private Rect rightRect;
    /**
     * Overlay panel bounds. draw moves the rect above or below keyboardTop, and a DOWN inside it
     * goes to the tracer with touchState 2.
     */
    private Rect panelRect;
    /**
     * Draws into panelRect, and receives raw touches from consumeTouch while no ink is being drawn
     * and state flag 38 is set.
     */
    private HandwritingOverlay overlay;
    /**
     * Reused every frame for the mode label's background and text center.
     */
    private Rect labelRect;
    /**
     * Keyboard area for types 2 and 4. A DOWN inside it is treated as keyboard input rather than
     * as writing on the full screen.
     */
    private Rect softRect;
    /**
     * Type 3 key area. findHitRectIndex returns -1 for any point inside it.
     */
    private Rect candidateRect;
    /**
     * Type 1 regions where a DOWN is forwarded with a larger move threshold instead of starting
     * ink: the candidate band plus the overlaps of other keys with the tracked keys.
     */
    private List<Rect> exclusionRects;
    /**
     * Per-axis distance in pixels from the down point that a forwarded touch must reach before it
     * becomes handwriting; set by setAdjustSizeByScale.
     */
    private byte adjustSize;
    /**
     * Per-axis move in pixels past which an active stroke hands the MOVE event to the tracer; 1.5
     * times appScale, so 3 at scale 2.
     */
    private byte tapSlop;

    /**
     * Given to the popup in the constructor, so the popup window passes every touch to this
     * listener before dispatching it.
     */
    private View.OnTouchListener touchInterceptor = new PopupTouchListener(this);
	/**
	 * Vertical shift subtracted from the mode label rect, set through setOffset.
	 */
	private int offsetY;    

    /**
     * Expects an ImeService context, so any other context fails the cast. The board starts not
     * ready and shows the download hint until setBoardType lays out the hit rects.
     */
    public HandwritingBoard(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        imeService = (ImeService) context;
        inputController = imeService.controller;
        // Tracer that receives both this board and the controller; created here and nulled by
        // clean.
        eventHandler = new HandWritingTracer(this, imeService, inputController);
        guidePaint = new Paint();
        maskPaint = new Paint();
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(9 * GlobalState.selfScale);
        bitmapRect = new Rect();
        leftRect = new Rect();
        rightRect = new Rect();
        panelRect = new Rect();
        labelRect = new Rect();
        softRect = new Rect();
        ready = false;
        // Four hit-rect slots, filled from index 0 by layoutHitRects.
        hitRects = new Rect[4];
        popup = new LayoutTypePopupWindow(this);
        popup.setBackgroundDrawable(null);
        popup.setClippingEnabled(false);
        popup.setTouchInterceptor(touchInterceptor);
        offsetY = 0;
    }
    
	/**
	 * Runnable posted by onTouchEvent and dispatchTouchAt, and a no-op once ready is cleared. The
	 * tracer always advances first. A pending retry then resets the state and recycled events, and
	 * a pending UP replays an up at the last forwarded position, which outside fullscreen mode
	 * schedules the retry 100 ms later.
	 */
	@Override
	public final void run() {
		if (ready) {
			HandWritingTracer tracer = eventHandler;
			tracer.advanceState();
			if (retryPending) {
				retryPending = false;
				touchState = 0;
				tracer.recycleEvents();
				// Only the full-screen types drop the composition and post a clear task; with flag
				// 38 the cloud popup is dismissed first.
				if (boardType == 2 || boardType == 4) {
					if (GlobalState.stateFlags[38]) {
						inputController.dismissCloudPopup();
		            }
					inputController.clearComposition();
					post(new PostClearTask(this));
				}
			}
			if (pendingUp) {
				pendingUp = false;
				touchState = 0;
				dispatchTouchAt(touchX, touchY, 1);
			}
		}
	}
    
    /**
     * Shift applied to the mode label's vertical position in draw.
     */
    public void setOffset(int offset) {
    	offsetY = offset;
	}

    /**
     * Before ready it only draws the download hint. Otherwise it paints in a fixed order so later
     * layers cover earlier ones: pending clear or key pass, translucent mask, guide bitmap,
     * arrows, mode label, overlay panel, and the tracer's ink last.
     */
    @Override
    public final void draw(Canvas canvas) {
        if (layoutDirty) {
            layoutDirty = false;
            // keyboardTop changes here only for type 4, and only when both screen and keyboard
            // heights are known; other types keep the value from layoutHitRects.
            if (boardType == 4) {
                if (GlobalState.screenH > 0 && GlobalState.lastSoftH > 0) {
                    if (GlobalState.isFloating()) {
                        keyboardTop = (short) (GlobalState.screenH - PanelLayout.getTop());
                    } else {
                        keyboardTop = (short) (GlobalState.screenH - GlobalState.lastSoftH - GlobalState.candBackH);
                    }
                    if (ImeService.keyStateManager.inlineMode) {
                        if (GlobalState.inputBarH > 0) {
                            keyboardTop -= GlobalState.inputBarH;
                        }
                    }
                }
            }
        }
        if (!ready) {
            HandWritingDownloadHint.getInstance(this).draw(canvas);
        } else {
            switch (drawMode) {
                case 1:
                    drawMode = 0;
                    // CLEAR with a transparent color wipes the whole layer once; drawMode returns
                    // to 0 so following frames draw normally.
                    canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                    break;
                case 2:
                    if (boardType == 1) {
                        if (imeService != null && imeService.inputView != null && imeService.inputView.currentScreen != null) {
                            // The keys are drawn with a paint whose alpha is 0, and drawMode 2
                            // stays set after this frame.
                            maskPaint.reset();
                            maskPaint.setAlpha(0);
                            imeService.inputView.currentScreen.drawKeys(canvas, maskPaint, 0);
                        }
                    }
                    break;
            }
            if (bitmapRect == null) {
                return;
            }
            if (boardType == 2 || boardType == 4) {
                // Type 2 always gets the mask, type 4 only while state flag 1 is clear, because &&
                // binds tighter than ||.
                if (boardType == 2 || boardType == 4 && !GlobalState.stateFlags[1]) {
                    maskPaint.reset();
                    maskPaint.setColor(0x38FFFFFF);
                    int softTop = GlobalState.screenH - GlobalState.lastSoftH - GlobalState.candBackH;
                    // The mask covers everything above the keyboard and candidate band, or the
                    // whole screen height when floating. For example, screenH 1920, softH 800 and
                    // candBackH 100 fill down to y 1020.
                    int fillBottom = GlobalState.isFloating() ? (int) GlobalState.screenH : softTop;
                    canvas.drawRect(0, 0, GlobalState.screenW, fillBottom, maskPaint);
                }
            }
            if (guideBitmap != null && bitmapRect.width() > 0) {
                canvas.drawBitmap(guideBitmap, bitmapRect.left, bitmapRect.top, guidePaint);
            }
            // Arrow rects only get a height for type 2 with predictions on, so the other types
            // skip this.
            if (leftRect != null && leftRect.height() > 0) {
                canvas.drawBitmap(leftBitmap, leftRect.left, leftRect.top, guidePaint);
                canvas.drawBitmap(rightBitmap, rightRect.left, rightRect.top, guidePaint);
            }
            if (boardType == 4 || boardType == 2) {
                if (boardType == 2 && GlobalState.showHwModeLabel) {
                    if (CandSkin.styleMode == 0) {
                        String label = getRecModeLabel();
                        // Text width plus fontOS padding on both sides; labelHeight pads the text
                        // size the same way.
                        int labelWidth = (int) (labelPaint.measureText(label) + (GlobalState.fontOS << 1));
                        int labelHeight = (int) (labelPaint.getTextSize() + (GlobalState.fontOS << 1));
                        int labelLeft;
                        int labelTop;
                        int labelBottom;
                        if (GlobalState.isFloating()) {
                            labelLeft = PanelLayout.getLeft();
                            labelBottom = GlobalState.screenH - PanelLayout.getTop();
                            labelTop = labelBottom - labelHeight;
                            // Rect.set takes a right edge, not a width, so the width is shifted by
                            // the left edge when floating. Docked mode starts at 0 and needs no
                            // shift.
                            labelWidth += labelLeft;
                        } else {
                            labelTop = GlobalState.screenH - GlobalState.lastSoftH - GlobalState.candBackH - labelHeight;
                            labelBottom = GlobalState.screenH - GlobalState.lastSoftH - GlobalState.candBackH;
                            labelLeft = 0;
                        }
                        labelRect.set(labelLeft, labelTop - offsetY, labelWidth, labelBottom - offsetY);
                        labelPaint.setColor(ThemeColors.getLabelBackground());
                        labelPaint.setAlpha(0xCC);
                        canvas.drawRect(labelRect, labelPaint);
                        labelPaint.setColor(getLabelColor());
                        labelPaint.setAlpha(0xCC);
                        // Adding a third of the text size to the center puts the baseline near the
                        // middle of the label rect.
                        canvas.drawText(label, labelRect.centerX(), labelRect.centerY() + labelPaint.getTextSize() / 3, labelPaint);
                    }
                }
                if (GlobalState.stateFlags[38] && panelRect != null && !panelRect.isEmpty() && overlay != null) {
                    // With flag 39 the panel sits just above keyboardTop. Otherwise it starts at
                    // the keyboard's top edge below the candidate band, or below the floating
                    // panel's band.
                    if (GlobalState.stateFlags[39]) {
                        if (GlobalState.isFloating()) {
                            panelRect.offsetTo(PanelLayout.getLeft(), keyboardTop - panelRect.height());
                        } else {
                            panelRect.offsetTo(0, keyboardTop - panelRect.height());
                        }
                    } else {
                        if (GlobalState.isFloating()) {
                            panelRect.offsetTo(PanelLayout.getLeft(), GlobalState.screenH - PanelLayout.getTop() + GlobalState.candBackH);
                        } else {
                            panelRect.offsetTo(0, GlobalState.screenH - GlobalState.lastSoftH);
                        }
                    }
                    overlay.draw(canvas, panelRect);
                }
            }
            // Ink is drawn last so it stays on top of every other layer.
            eventHandler.drawTo(canvas);
        }
    }

    /**
     * Refreshes the tracer's static mode, then maps its low three bits to the hwRecMode array: 1
     * to entry 0, 2 to entry 1 and 4 to entry 2. Any other value, such as 0 or 3, yields null.
     */
    public static final String getRecModeLabel() {
        HandWritingTracer.updateMode();
        int mode = HandWritingTracer.drawMode & 7;
        String[] modeArray = GlobalState.getAppContext().getResources().getStringArray(R.array.hwRecMode);
        String label = null;
        switch (mode) {
            case 1:
                label = modeArray[0];
                break;
            case 2:
                label = modeArray[1];
                break;
            case 4:
                label = modeArray[2];
                break;
        }
        return label;
    }

    /**
     * Uses the skin's label color when styleMode is above 1 and color 1 is defined, converted to
     * night mode when supportsFlag32 is set. Otherwise it takes the fill color of the theme picked
     * by the current screen's spacingUnit, or 0 when that theme is missing.
     */
    private static final int getLabelColor() {
        int color;
        if (CandSkin.styleMode > 1 && CandSkin.themeConfig.hasColor(1)) {
            color = CandSkin.themeConfig.labelColor;
            if (KeyboardSettings.supportsFlag32) {
                color = GraphicsLibrary.changeToNightMode(color);
            }
        } else {
            short themeId = GlobalState.imeService.inputView.currentScreen.candidateData.spacingUnit;
            CandStyle keyTheme = CandSkin.resources.getTheme(themeId);
            if (keyTheme == null) {
                color = 0;
            } else {
                color = keyTheme.fillColor;
            }
        }
        return color;
    }

    /**
     * Acts only while state flag 37 is set, and clears it, so repeated outside touches cause one
     * invalidate and one refresh task 127 ms later.
     */
    final void refreshAfterDelay() {
        if (GlobalState.stateFlags[37]) {
            GlobalState.stateFlags[37] = false;
            invalidate();
            postDelayed(new DelayedRefreshTask(this), 127);
        }
    }

    /**
     * Returns true when onTouchEvent must stop. Before ready the download hint takes the event,
     * and a locked IME swallows it. A showing editor popup clears the trace, cancels any forwarded
     * touch and swallows the event. The overlay only observes events: false is still returned and
     * normal handling continues.
     */
    final boolean consumeTouch(MotionEvent event) {
        if (!ready) {
            HandWritingDownloadHint.getInstance(this).onTouchEvent(event);
            return true;
        }
        // Any touch while floating marks activity for FadePaint.
        if (GlobalState.isFloating())
        	FadePaint.markTouch();
        if (GlobalState.imeService.imeState.locked) {
            return true;
        } else if (GlobalState.editorPopup != null && GlobalState.editorPopup.isShowing()) {
        	eventHandler.clearTrace(true);
            commitBoard();
            return true;
        } else if (!drawing && GlobalState.stateFlags[38] && overlay != null) {
            overlay.handleTouch(event);
        }
        return false;
    }

    /**
     * Decides per gesture. DOWN picks a touchState and target. MOVE forwards, extends ink, or
     * turns a forwarded touch into handwriting once adjustSize is passed. UP completes the stroke,
     * sends an arrow key, forwards the release or replays a tap. Every path returns true, so this
     * view consumes each event it receives.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // On API 23 and later ACTION_OUTSIDE returns here, so the ACTION_OUTSIDE case below only
        // runs on older releases. Any touch that consumeTouch keeps also ends here.
        if ((action == MotionEvent.ACTION_OUTSIDE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || consumeTouch(event))
            return true;
        // These locals shadow the touchX/touchY fields; this.touchX and this.touchY below refer to
        // the last forwarded MOVE.
        final int touchX = (int) event.getX(), touchY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_OUTSIDE:
                refreshAfterDelay();
                break;
            case MotionEvent.ACTION_DOWN:
                eventHandler.cancelDelayed();
                // drawing is not cleared on UP, so a DOWN during ongoing handwriting goes straight
                // to the tracer as the next stroke.
                if (drawing) {
                    eventHandler.handleTouch(event);
                    eventHandler.recycleEvents();
                } else if (panelRect != null && !panelRect.isEmpty() && panelRect.contains(touchX, touchY)) {
                    // 功能面板优先于手写区域响应处理
                    drawing = false;
                    touchState = 2;
                    eventHandler.handleTouch(event);
                    eventHandler.recycleEvents();
                    // Panel touches need 12 times appScale of movement before they become ink, for
                    // example 36 px at scale 3.
                    setAdjustSizeByScale(12);
                } else if (eventHandler.hasNoPoints() && bitmapRect.contains(touchX, touchY)) {
                    // 落点在提示图区域内
                    if (GlobalState.hasComposing) {
                        inputController.clearComposition();
                    }
                    drawing = true;
                    // For board types other than 1 and 3, the controller's cloud popup is shown as
                    // ink starts.
                    if (!isWritable()) {
                        inputController.showCloudPopup();
                    }
                    touchState = 0;
                    eventHandler.handleTouch(event);
                    eventHandler.recycleEvents();
                } else if (!leftRect.contains(touchX, touchY) && !rightRect.contains(touchX, touchY)) {
                    // For types 2 and 4, a touch counts as keyboard input only when it is inside
                    // softRect or keyboardTop is still unset. Everything else is the writing area,
                    // handled in the else branch.
                    if (boardType != 4 && boardType != 2 || keyboardTop <= 0 || softRect.contains(touchX, touchY)) {
                        // -1 when no hit rect contains the point or the point lies in
                        // candidateRect.
                        int rectIndex = findHitRectIndex(touchX, touchY);
                        boolean needAdjust = false;
                        if (boardType == 3) {
                            if (!GlobalState.stateFlags[4] && rectIndex >= 0) {
                                needAdjust = true;
                                // Type 3 raises the promotion threshold with the hit rect's index:
                                // index 0 gives 6 and index 3 gives 15, times appScale.
                                setAdjustSizeByScale(6 + rectIndex * 3);
                            }
                        } else if (boardType == 1 && rectIndex >= 0) {
                            needAdjust = true;
                            int adjustScale = 15;
                            // A hit outside every exclusion rect starts ink right away with
                            // threshold 0. Inside one, the touch is forwarded and needs 15 times
                            // appScale of movement. With no exclusion rects, isInExclusion reports
                            // inside.
                            if (!isInExclusion(touchX, touchY)) {
                                adjustScale = 0;
                                if (GlobalState.hasComposing) {
                                    inputController.clearComposition();
                                }
                                drawing = true;
                                if (!isWritable()) {
                                    inputController.showCloudPopup();
                                }
                                drawMode = 2;
                                postInvalidate();
                            }
                            setAdjustSizeByScale(adjustScale);
                        }
                        // State 3 feeds the tracer as well as forwarding, so the gesture can still
                        // become ink later; state 1 only forwards.
                        if (needAdjust) {
                            touchState = 3;
                            eventHandler.handleTouch(event);
                        } else {
                            eventHandler.recycleEvents();
                            touchState = 1;
                        }
                        // Only a touch that did not start ink reaches the keyboard or candidate
                        // bar, and dispatchToTarget fixes the target zone on this DOWN.
                        if (!drawing) {
                            dispatchToTarget(touchX, touchY, action);
                        }
                    } else {
                        // 全屏手写板区域：先记录事件，抬起时再转发
                        if (GlobalState.hasCandidates || GlobalState.stateFlags[4] || GlobalState.hasComposing) {
                            if (boardType == 4) {
                                if (GlobalState.hasComposing) {
                                    if (GlobalState.composingText != null) {
                                        inputController.commitText(GlobalState.composingText);
                                    }
                                }
                            }
                            inputController.clearComposition();
                        }
                        // Pending candidate or composing state has been closed above, with the
                        // composing text committed first on type 4. The DOWN is only recorded
                        // here: UP can replay it as a tap, or a move can turn it into ink through
                        // replayEvents.
                        inputController.finishPending();
                        inputController.update();
                        eventHandler.recordEvent(event);
                        touchState = 7;
                    }
                } else {
                    drawing = false;
                    // The right arrow gives state 5 and the left gives 4; the key is sent on UP.
                    touchState = !leftRect.contains(touchX, touchY) ? (byte) 5 : (byte) 4;
                    eventHandler.recycleEvents();
                }
                // Every DOWN cancels pending replays and the delayed flush, records the first
                // point, and stores the down position that the move thresholds measure from.
                retryPending = false;
                pendingUp = false;
                eventHandler.addPoint(touchX, touchY);
                downX = touchX;
                downY = touchY;
                touchActive = true;
                eventHandler.cancelDelayedFlush();
                break;
            case MotionEvent.ACTION_UP:
                touchActive = false;
                if (drawing) {
                    eventHandler.addPoint(touchX, touchY);
                    eventHandler.handleTouch(event);
                    // The stroke is closed against the guide bitmap's rect and a delayed flush is
                    // posted; drawing stays true for the next stroke.
                    eventHandler.finishStroke(bitmapRect);
                    eventHandler.postFlushDelayed();
                    eventHandler.recycleEvents();
                    break;
                }
                if (touchState == 2) {
                    eventHandler.recycleEvents();
                } else if (touchState == 5 || touchState == 4) {
                    eventHandler.recycleEvents();
                    imeService.sendDownUpKeyEvents(touchState == 5 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
                } else if (touchState == 1 || touchState == 3) {
                    eventHandler.recycleEvents();
                    dispatchToTarget(touchX, touchY, action);
                } else if (touchState == 7) {
                    // A tap on the full-screen writing area is replayed: a synthetic DOWN goes out
                    // now and run sends the UP 15 ms later. This is skipped while flag 39 is set.
                    if (boardType == 2 || boardType == 4) {
                        if  (!GlobalState.stateFlags[39]) {
                        	eventHandler.recordEvent(event);
                        	dispatchTouchAt(touchX, touchY, MotionEvent.ACTION_DOWN);
                        	pendingUp = true;
                            postDelayed(this, 15);
                        }
                    }
                } else if (touchState == 8) {
                	// State 8 comes from checkLaunchHit after the candidate bar reported a drag,
                	// so the release goes there too.
                	dispatchToTarget(touchX, touchY, action);
                }
                // Every UP that ends without ink clears the trace and returns to state 0.
                if (eventHandler != null) {
                    eventHandler.clearTrace(true);
                }
                touchState = 0;
                break;
            default :
                // Arrow touches ignore movement; only their UP counts.
                if (touchState != 5 && touchState != 4) {
                    // && binds tighter than ||, so state 1 always forwards moves, while state 3
                    // forwards only when sliding is enabled. Otherwise state 3 falls through to
                    // the promotion check below.
                    if (touchState == 1 || touchState == 3 && imeService.imeState.slideEnabled) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            dispatchToTarget(touchX, touchY, action);
                            this.touchX = touchX;
                            this.touchY = touchY;
                            if (!eventHandler.hasNoPoints()) {
                                eventHandler.clearTrace(true);
                            }
                        }
                        break;
                    }
                    if (touchActive) {
                        if (drawing) {
                            // When the tracer holds no events, a DOWN at the recorded down point
                            // is synthesized so the stroke has a start.
                            if (eventHandler.isEmpty()) {
                                MotionEvent down = MotionEvent.obtain(event.getDownTime(), 0, 
                                		MotionEvent.ACTION_DOWN, downX, downY, 0);
                                eventHandler.handleTouch(down);
                            }
                            int adjustX = Math.abs(touchX - this.touchX),
                                adjustY = Math.abs(touchY - this.touchY);
                            // A point is sampled only after more than 3 px on an axis from the
                            // last forwarded position, and the tracer sees the MOVE only past
                            // tapSlop.
                            if (adjustX > 3 || adjustY > 3) {
                                eventHandler.addPoint(touchX, touchY);
                            }
                            if (adjustX > tapSlop || adjustY > tapSlop) {
                                eventHandler.handleTouch(event);
                            }
                        } else {
                            int adjustX = Math.abs(touchX - downX),
                                adjustY = Math.abs(touchY - downY);
                            // Either axis reaching adjustSize from the down point decides the
                            // gesture. With adjustSize 6, a move from (100,100) to (104,106)
                            // qualifies on Y.
                            if (adjustX >= adjustSize || adjustY >= adjustSize) {
                                // A mostly horizontal drag that began on the candidate view's
                                // launch rect stays forwarded and is never turned into ink.
                                if (checkLaunchHit(adjustX, adjustY, downX, downY)) {
                                    dispatchToTarget(touchX, touchY, action);
                                    return true;
                                }
                                if (touchState == 3) {
                                    if (GlobalState.hasCandidates || GlobalState.hasComposing) {
                                        inputController.finishPending();
                                        inputController.clearComposition();
                                    }
                                } else if (touchState == 2 && GlobalState.hasComposing) {
                                    inputController.clearComposition();
                                }
                                // The full-screen types call replayEvents on the tracer, which
                                // holds the events recorded since the DOWN; type 1 instead
                                // requests the key redraw.
                                if (boardType == 2 || boardType == 4) {
                                    eventHandler.replayEvents();
                                } else if (boardType == 1) {
                                    // 涂抹
                                    drawMode = 2;
                                    postInvalidate();
                                }
                                // Once the gesture becomes ink, the threshold drops to 4 times
                                // appScale, and commitBoard cancels whatever the forwarded DOWN
                                // started in the keyboard or candidate bar.
                                setAdjustSizeByScale(4);
                                drawing = true;
                                if (!isWritable()) {
                                    inputController.showCloudPopup();
                                }
                                touchState = 0;
                                commitBoard();
                            }
                        }
                    }
                }
        }
        return true;
    }

    /**
     * True only for board types 1 and 3.
     */
    private boolean isWritable() {
        return boardType > 0 && (boardType == 3 || boardType == 1);
    }

    /**
     * Applies only to types 1 and 3 with no candidates and a DOWN inside the candidate view's
     * launch rect. True keeps the move forwarded in three cases: dy is below dx and below twice
     * adjustSize (with adjustSize 6, dx 20 and dy 10 qualify); the candidate bar reports a drag,
     * which also sets state 8; or state 8 is already set.
     */
    private boolean checkLaunchHit(int adjustX, int adjustY, int startX, int startY) {
        if ((boardType == 1 || boardType == 3) && !GlobalState.hasCandidates) {
            if (imeService.candView != null) {
                Rect launchRect = imeService.candView.getFLaunchRect();
                if (launchRect != null && launchRect.contains(startX, startY)) {
                    if (adjustY < adjustX && adjustY < adjustSize << 1) {
                        return true;
                    } else if (CandidateBar.isDragMoved()) {
                        touchState = 8;
                        return true;
                    } else if (touchState == 8) {
                    	return true;
                    }
                }
            }
        }
        return false;
    }

    /** 取消已转发到键盘或候选栏的触摸 */
    private final void commitBoard() {
        // Works from the zone recorded on the last forwarded DOWN. Zone 2 resets the keyboard hold
        // and mini touch and refreshes candidates, zone 1 resets the candidate bar's move and
        // hover state, and zones 0 and 3 do nothing. touchZone itself is left unchanged.
        if (touchZone == 2) {
            imeService.inputView.cancelHold();
            imeService.inputView.clearMiniTouch();
            imeService.inputView.invalidate();
            inputController.refreshCandidates();
            inputController.update();
        } else if (touchZone == 1) {
            CandidateBar.extraFlag = true;
            CandidateBar.resetMoveState();
            imeService.candView.candidates.resetHover();
            imeService.candView.candidates.resetState(false, false);
            GlobalState.candTouchState = 1;
            inputController.update();
        }
    }

    /**
     * Moves the point into the target view's coordinates and sends it as a new MotionEvent. For
     * types 2 and 4, y is made relative to keyboardTop and, when floating, x relative to the
     * panel's left. The DOWN picks touchZone from stacked bands (input bar, then candidate band,
     * then keyboard), and later events reuse it until UP resets it to 0. Example: keyboardTop
     * 1000, candBackH 100, no input bar; y 1050 reaches the candidate view at 50, and y 1300 the
     * keyboard at 200.
     */
    private final void dispatchToTarget(int inX, int inY, int eventType) {
        int offsetX = inX, offsetY = inY, keyboardOffset = 0;
        byte targetZone;
        if (boardType == 4 || boardType == 2) {
            offsetY -= keyboardTop;
        }
        if (GlobalState.isFloating() && (boardType == 4 || boardType == 2)) {
            offsetX -= PanelLayout.getLeft();
        }
        if (boardType == 4) {
            if (ImeService.keyStateManager.inlineMode) {
                if (GlobalState.inputBarH > 0) {
                    keyboardOffset = GlobalState.inputBarH;
                }
            }
        }
        int candBackH = GlobalState.candBackH;
        int cumulativeHeight = keyboardOffset + candBackH;
        if (eventType == MotionEvent.ACTION_DOWN) {
            touchZone = 0;
            if (keyboardOffset > 0 && offsetY <= keyboardOffset) {
                touchZone = 3;
            } else if (candBackH > 0 && offsetY <= cumulativeHeight) {
                touchZone = 1;
            } else {
                touchZone = 2;
            }
            targetZone = touchZone;
        } else {
            targetZone = touchZone;
            if (eventType == MotionEvent.ACTION_UP) {
                touchZone = 0;
            }
        }
        if (targetZone == 3) {
            // Float panel x is measured from candL and clamped at 0.
            offsetX = Math.max(0, offsetX - GlobalState.candL);
            MotionEvent floatEvent = MotionEvent.obtain(0, 0, eventType, offsetX, offsetY, 0);
            inputController.floatPanel.dispatchTouchEvent(floatEvent);
        } else if (targetZone == 1) {
            offsetY = offsetY - keyboardOffset;
            if (!KeyboardSettings.prelearnEnabled) {
                // Without prelearn, y is shifted down by candViewH minus candBackH.
                offsetY += GlobalState.candViewH - GlobalState.candBackH;
            }
            MotionEvent candEvent = MotionEvent.obtain(0, 0, eventType, offsetX, offsetY, 0);
            imeService.candView.dispatchTouchEvent(candEvent);
        } else if (targetZone == 2) {
            offsetY -= (candBackH + keyboardOffset);
            MotionEvent inputEvent = MotionEvent.obtain(0, 0, eventType, offsetX, offsetY, 0);
            imeService.inputView.dispatchTouchEvent(inputEvent);
        }
    }

    /**
     * Returns true unless at least one non-empty exclusion rect exists and none contains the
     * point, so a null or empty list counts as inside.
     */
    private boolean isInExclusion(int x, int y) {
        boolean inside = true;
        if (exclusionRects != null) {
            for (int i = 0; i < exclusionRects.size(); i++) {
                Rect excRect = exclusionRects.get(i);
                if (excRect != null && !excRect.isEmpty()) {
                    inside = excRect.contains(x, y);
                    if (inside) {
                        return inside;
                    }
                }
            }
        }
        return inside;
    }

    /**
     * Dismisses the popup, cleans the tracer and drops the download hint, then nulls the
     * references and geometry, leaving the board not ready. setBoardType dereferences several of
     * these fields, so it needs a board that has not been cleaned.
     */
    public final void clean() {
        ready = false;
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (eventHandler != null) {
            eventHandler.clean();
            eventHandler = null;
        }
        HandWritingDownloadHint.clear();
        ready = false;
        pendingUp = false;
        retryPending = false;
        imeService = null;
        inputController = null;
        guideBitmap = null;
        bitmapRect = null;
        leftBitmap = null;
        leftRect = null;
        rightBitmap = null;
        rightRect = null;
        panelRect = null;
        guidePaint = null;
        maskPaint = null;
        layoutDirty = false;
        hitRects = null;
        exclusionRects = null;
        candidateRect = null;
        touchZone = 0;
    }

    /**
     * Layout type applied by setBoardType. Types 2 and 4 cover the screen with a keyboard region
     * at keyboardTop, 1 builds hit rects from keyboard keys, and 3 from the candidate bar height.
     * It is 0 until first set.
     */
    byte boardType;
    /**
     * Resets per-gesture state and geometry for the new type. layoutHitRects then rebuilds the
     * regions and sets ready, so this is the call that enables drawing and touch handling. Arrow
     * rects only get left and right edges here; their top and bottom come from layoutHitRects. For
     * types 2 and 4 the panel rect survives while flag 38 is set.
     */
    private final void setBoardType(byte type) {
        boardType = type;
        eventHandler.setInputType(type);
        keyboardTop = 0;
        pendingUp = false;
        touchActive = false;
        bitmapRect.set(0, 0, 0, 0);
        if (boardType == 4 || boardType == 2) {
            if (!GlobalState.stateFlags[38]) {
                panelRect.set(0, 0, 0, 0);
            }
        } else {
            panelRect.set(0, 0, 0, 0);
        }
        leftRect.set(0, 0, 0, 0);
        rightRect.set(0, 0, 0, 0);
        if (KeyboardSettings.predictionEnabled) {
            if (boardType == 2) {
                if (leftBitmap == null) {
                    // Loaded only the first time type 2 is chosen with predictions on, then
                    // reused.
                    leftBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hw_lt);
                    Matrix rotateMatrix = new Matrix();
                    rotateMatrix.postRotate(180);
                    rightBitmap = Bitmap.createBitmap(leftBitmap, 0, 0, leftBitmap.getWidth(), leftBitmap.getHeight(), rotateMatrix, true);
                }
                leftRect.right = (leftBitmap.getWidth());
                rightRect.right = (GlobalState.screenW);
                rightRect.left = (rightRect.right - rightBitmap.getWidth());
            }
        }
        drawing = false;
        retryPending = false;
        touchState = 0;
        touchZone = 0;
        // tapSlop and adjustSize are bytes, so scaled values above 127 wrap around.
        tapSlop = (byte)(1.5 * GlobalState.appScale);
        setAdjustSizeByScale(DEFAULT_ADJUST_SIZE);
        layoutHitRects();
        eventHandler.clearTrace(true);
    }

    /**
     * Applies to the hosting popup and pushes the change with update; it has no effect after
     * clean.
     */
    public void setTouchable(boolean enabled) {
        if (popup != null) {
            popup.setTouchable(enabled);
            popup.update();
        }
    }

    /**
     * Sizes and places the popup for the mode, then applies the board type and the one-time toast
     * when switching in handwriting mode. Returns early while the floating mode view is showing.
     * Docked offsets are lastSoftH + candViewH - height: with softH 800 and candViewH 120, a 920
     * high popup gives 0 and a 1920 full-screen one gives -1000, before the status offset is
     * added.
     */
    public final void show(byte targetMode, boolean isSwitching) {
        if (GlobalState.isFloating() && FloatModeView.getInstance(imeService).isShowing()) {
            return;
        }
        hideOthers();
        if (popup != null) {
            int offsetX = 0, offsetY = 0;
            int width = 0;
            int height = 1;
            if (GlobalState.isHandwriting()) {
                // Under flag 37 the popup is a strip 1 px high and as wide as the board, and it
                // receives outside touches, which onTouchEvent hands to refreshAfterDelay.
                if (GlobalState.stateFlags[37]) {
                    width = GlobalState.boardW;
                    offsetY = GlobalState.lastSoftH + GlobalState.candViewH - (GlobalState.screenH - 1);
                    if (GlobalState.isFloating()) {
                        offsetY = 0;
                    }
                    popup.setOutsideTouchable(true);
                } else {
                    switch (targetMode) {
                        case 3:
                            height = inputController.getCandBarHeight();
                            width = GlobalState.boardW;
                            if (GlobalState.isFloating()) {
                                offsetY = -PanelLayout.getTop();
                                offsetX = PanelLayout.getLeft();
                            } else {
                                offsetY = GlobalState.lastSoftH + GlobalState.candViewH - height;
                            }
                            break;
                        case 2:
                        case 4:
                            width = GlobalState.screenW;
                            height = GlobalState.screenH;
                            if (GlobalState.isFloating()) {
                                offsetY = -GlobalState.screenH;
                            } else {
                                offsetY = GlobalState.lastSoftH + GlobalState.candViewH - height;
                            }
                            break;
                        default:
                            width = GlobalState.boardW;
                            height = GlobalState.lastSoftH + GlobalState.candBackH;
                            if (GlobalState.isFloating()) {
                                offsetY = -PanelLayout.getTop();
                                offsetX = PanelLayout.getLeft();
                            } else {
                                offsetY = GlobalState.lastSoftH + GlobalState.candViewH - height;
                            }
                            break;
                    }
                    popup.setOutsideTouchable(false);
                }
            } else {
                width = GlobalState.boardW;
                height = GlobalState.lastSoftH;
                if (GlobalState.isFloating()) {
                    offsetY = 0 - PanelLayout.getTop() - height;
                } else {
                    offsetY = GlobalState.lastSoftH + GlobalState.candViewH - height;
                }
                popup.setOutsideTouchable(false);
            }
            offsetY += GlobalState.getStatusOffset();
            
            // The popup is shown only while the input view is attached and visible; a popup
            // already showing is just moved and resized.
            if (GlobalState.isHandwriting() || !(targetMode == 4 || targetMode == 3)) {
            	if (imeService != null && imeService.inputView != null) {
	            	if (imeService.inputView.getWindowToken() != null && imeService.inputView.isShown()) {
				        if (!popup.isShowing()) {
				            popup.showAtLocation(imeService.inputView, Gravity.NO_GRAVITY, offsetX, offsetY);
				        }
						popup.update(offsetX, offsetY, width, height);
	            	}
            	}
            }
        }
        // The board type changes only when switching in handwriting mode; other calls keep the
        // current layout.
        if (GlobalState.isHandwriting() && isSwitching) {
            setBoardType(targetMode);
            showRecToast();
        }
    }

    /**
     * Dismisses the controller's setting dialog and any showing global dialog before the board
     * appears.
     */
    private void hideOthers() {
        if (inputController != null) {
            inputController.dismissSettingDialog();
        }
        if (GlobalState.dialog != null && GlobalState.dialog.isShowing()) {
            GlobalState.dialog.dismiss();
        }
        if (GlobalState.dialog != null && GlobalState.dialog.isShowing()) {
            GlobalState.dialog.dismiss();
        }
    }

    /**
     * Shows a recognition tip at most once per orientation: bit 0x1 of setting 2485 marks portrait
     * and 0x2 marks landscape, and the bit is written before the toast. The text is the hwRecType
     * entry at fontSizeIndex in portrait, or at themeIndex in landscape, followed by the
     * hw_rec_toast string.
     */
    private final void showRecToast() {
        if (GlobalState.settings == null) {
            return;
        }
        if (imeService == null) {
            return;
        }
        byte record = GlobalState.settings.getData(2485);
        String tip = null;
        String[] capLabels = imeService.getResources().getStringArray(R.array.hwRecType);
        if (GlobalState.isPortrait) {
            if ((record & 0x1) == 0) {
                GlobalState.settings.setData(2485, record | 0x1);
                int fontIndex = (int) KeyboardSettings.fontSizeIndex;
                tip = capLabels[fontIndex];
            }
        } else {
            if ((record & 0x2) == 0) {
                GlobalState.settings.setData(2485, record | 0x2);
                int themeIndex = (int) KeyboardSettings.themeIndex;
                tip = capLabels[themeIndex];
            }
        }
        if (tip != null) {
            tip += imeService.getApplicationContext().getString(R.string.hw_rec_toast);
            Toast.makeText(imeService.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
        }
    }

    public final boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Does nothing when the popup is already hidden or released.
     */
    public final void hide() {
        if (popup != null && popup.isShowing()) {
            popup.update(0, 0);
            popup.dismiss();
        }
    }

    /**
     * Hides the popup, tells the service to refresh its handwriting switch, and clears ready so
     * draws and touches fall back to the download hint.
     */
    public void disable(boolean isSwitching) {
        hide();
        imeService.refreshSwitchWithHW(false);
        ready = false;
    }

    private HandWritingTracer eventHandler;

    public final HandWritingTracer getEventHandler() {
        return eventHandler;
    }

    /**
     * Marks the layout dirty for the next draw and posts an invalidate, which may be done from any
     * thread.
     */
    public final void requestRedraw() {
        layoutDirty = true;
        postInvalidate();
    }

    /**
     * Scales a factor by appScale into adjustSize. Factor 4 at appScale 2.5 gives 10, and the cast
     * truncates any fraction.
     */
    private final void setAdjustSizeByScale(int factor) {
        adjustSize = (byte) (factor * GlobalState.appScale);
    }

    /**
     * Builds a dashed box half the screen wide and half as tall as the space left after the
     * keyboard, 25 times appScale and the candidate band. Up to three centered sample lines are
     * chosen by bits of maxInputLength: 0x30 letters, 0x8 digits, 0x1fc0 punctuation. Example:
     * 1080x1920, softH 800, appScale 3, candBackH 100 gives 540 by (1920-800-75-100)/2 = 472.
     */
    private final void createGuideBitmap() {
        int screenW = GlobalState.screenW;
        int screenH = GlobalState.screenH;
        screenW >>= 1;
        screenH = (screenH - GlobalState.lastSoftH - (int) (25.0F * GlobalState.appScale) - GlobalState.candBackH);
        screenH >>= 1;
        guideBitmapW = screenW;
        guideBitmapH = screenH;
        guideBitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(guideBitmap);
        guidePaint.setColor(0xFF484848);
        guidePaint.setTextSize(16 * GlobalState.selfScale);
        guidePaint.setTextAlign(Paint.Align.CENTER);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setAntiAlias(false);
        // Dashes are 5 px on and 5 px off; the effect is removed right after so the text is drawn
        // solid.
        guidePaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        // The bottom edge at height minus 1 keeps the dashed line inside the bitmap.
        canvas.drawRect(0, 0, screenW, screenH - 1, guidePaint);
        guidePaint.setPathEffect(null);
        guidePaint.setAntiAlias(true);
        guidePaint.setStyle(Paint.Style.FILL);
        int halfW = screenW >> 1;
        int halfH = screenH >> 1;
        int labelH = (int) (guidePaint.getTextSize()) + 1;
        if ((KeyboardSettings.maxInputLength & 0x30) != 0) {
            canvas.drawText("a b c", //$NON-NLS-1$
            		halfW, halfH, guidePaint);
        }
        if ((KeyboardSettings.maxInputLength & 0x8) != 0) {
            canvas.drawText("1 2 3", //$NON-NLS-1$
            		halfW, halfH + labelH, guidePaint);
        }
        if ((KeyboardSettings.maxInputLength & 0x1fc0) != 0) {
            canvas.drawText(". ! ?",  //$NON-NLS-1$
            		halfW, halfH + (labelH << 1), guidePaint);
        }
    }

    /**
     * In fullscreen mode the event goes to the input view's root view. Otherwise nothing is
     * dispatched, and an UP instead sets retryPending and posts run 100 ms later.
     */
    private final void dispatchTouchAt(int x, int y, int action) {
    	MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    	if (fullscreen) {
    		imeService.inputView.getRootView().dispatchTouchEvent(event);
    	} else {
    		if (action == MotionEvent.ACTION_UP) {
    			retryPending = true;
    			postDelayed(this, 100);
    		}
    	}
    }
    
    /**
     * Scans slots in order and stops at the first empty one, so layouts must pack rects from index
     * 0. A point inside candidateRect never matches.
     */
    private int findHitRectIndex(int touchX, int touchY) {
        if (candidateRect != null && !candidateRect.isEmpty()) {
            if (candidateRect.contains(touchX, touchY)) return -1;
        }
        if (hitRects == null) {
            return -1;
        }
        for (int i = 0; i < hitRects.length; i++) {
            if (hitRects[i] == null || hitRects[i].isEmpty()) {
                return -1;
            }
            if (hitRects[i].contains(touchX, touchY)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds the regions for boardType and sets ready at the end, including for types without a
     * case. Types 2 and 4 split the screen into four quadrants (1080x1920 gives 540x960 each) and
     * derive keyboardTop and softRect. Type 2 also places the guide bitmap at the bottom right
     * just above keyboardTop, with the arrows at its top edge or at half of keyboardTop.
     */
    private final void layoutHitRects() {
        if (hitRects != null) {
            Arrays.fill(hitRects, null);
            candidateRect = null;
            switch (boardType) {
                case 4:
                case 2:
                    int width = GlobalState.screenW;
                    int height = GlobalState.screenH;
                    width >>= 1;
                    height >>= 1;
                    hitRects[0] = new Rect(0, 0, width, height);
                    hitRects[1] = new Rect(0, height, width, GlobalState.screenH);
                    hitRects[2] = new Rect(width, 0, GlobalState.screenW, height);
                    hitRects[3] = new Rect(width, height, GlobalState.screenW, GlobalState.screenH);
                    // fullscreen is refreshed only by this layout.
                    fullscreen = imeService != null ? imeService.isFullscreenMode() : false;
                    if (GlobalState.isFloating()) {
                        keyboardTop = (short)(GlobalState.screenH - PanelLayout.getTop());
                    } else {
                        keyboardTop = (short)(GlobalState.screenH - GlobalState.lastSoftH - GlobalState.candBackH);
                    }
                    if (boardType == 2) {
                        int middle;
                        if (KeyboardSettings.autoCapEnabled && (KeyboardSettings.maxInputLength & 0x1fff) != 0) {
                            if (guideBitmap == null) {
                                createGuideBitmap();
                            }
                            // The guide ends at keyboardTop on the right side of the screen, and
                            // its top is the height the arrows align to.
                            middle = keyboardTop - guideBitmapH;
                            bitmapRect.right = GlobalState.screenW;
                            bitmapRect.left = GlobalState.screenW - guideBitmapW;
                            bitmapRect.bottom = keyboardTop;
                            bitmapRect.top = middle;
                        } else {
                            guideBitmap = null;
                            middle = keyboardTop >> 1;
                        }
                        if (leftRect != null && leftRect.width() > 0) {
                            leftRect.bottom = (middle);
                            leftRect.top = (middle - leftBitmap.getHeight());
                            rightRect.bottom = (middle);
                            rightRect.top = (middle - rightBitmap.getHeight());
                        }
                        eventHandler.clearTrace(false);
                    }
                    if (softRect != null) {
                        if (GlobalState.isFloating()) {
                            softRect.left = (PanelLayout.getLeft());
                            // When floating, the rect runs down from the panel top by softH plus
                            // candBackH, across the panel's width.
                            softRect.bottom = (GlobalState.screenH - (PanelLayout.getTop() - GlobalState.lastSoftH - GlobalState.candBackH));
                            softRect.top = (GlobalState.screenH - PanelLayout.getTop());
                            softRect.right = (PanelLayout.getRight());
                        } else {
                            softRect.left = (0);
                            softRect.bottom = GlobalState.screenH;
                            softRect.top = (GlobalState.screenH - GlobalState.lastSoftH - GlobalState.candBackH);
                            softRect.right = (GlobalState.screenW);
                        }
                    }
                    break;
                case 1:
                    // Slot 0 holds the candidate band when it has height, and that band is also an
                    // exclusion rect. The remaining slots take keys whose type-2 value is 983093,
                    // shifted down by candBackH into board coordinates, until the four slots are
                    // full.
                    int count = 0;
                    Rect[] tempRects = new Rect[hitRects.length];
                    exclusionRects = new ArrayList<Rect>();
                    if (GlobalState.candBackH > 0) {
                        hitRects[count] = new Rect(0, 0, GlobalState.screenW, GlobalState.candBackH);
                        exclusionRects.add(hitRects[count]);
                        count++;
                    }
                    if (imeService != null && imeService.inputView != null && imeService.inputView.currentScreen != null && imeService.inputView.currentScreen.keys != null) {
                        for (int i = 0; i < imeService.inputView.currentScreen.keys.length; i++) {
                            LayoutElement currentElement = imeService.inputView.currentScreen.keys[i];
                            if (currentElement == null) {
                            } else {
                                int elementId = currentElement.getValueByType((byte) 2);
                                if (elementId == 983093 
                                    && count < hitRects.length) {
                                    Rect br = currentElement.touchBounds;
                                    hitRects[count] = new Rect(br.left, br.top + GlobalState.candBackH, 
                                        br.right, br.bottom + GlobalState.candBackH);
                                    tempRects[count] = new Rect(br.left, br.top + GlobalState.candBackH, 
                                        br.right, br.bottom + GlobalState.candBackH);
                                    count++;
                                }
                            }
                        }
                        // In a second pass, each other key's overlap with a tracked key becomes an
                        // exclusion rect. tempRects holds only key rects, so the candidate band is
                        // never intersected here.
                        for (int i = 0; i < imeService.inputView.currentScreen.keys.length; i++) {
                            LayoutElement currentElement = imeService.inputView.currentScreen.keys[i];
                            if (currentElement == null) {
                            } else {
                                int elementId = currentElement.getValueByType((byte) 2);
                                if (elementId != 983093) {
                                    Rect elRect = new Rect(currentElement.touchBounds);
                                    elRect.offset(0, GlobalState.candBackH);
                                    for (int j = 0; j < tempRects.length; j++) {
                                        if (tempRects[j] == null || tempRects[j].isEmpty()) {
                                        } else {
                                            if (Rect.intersects(elRect, tempRects[j])) {
                                                Rect intersectRect = new Rect(tempRects[j]);
                                                intersectRect.intersect(elRect);
                                                exclusionRects.add(intersectRect);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 3 :
                    // Two rows of halves over the candidate bar, split at half the screen width; a
                    // bar height of 120 gives rows 0 to 60 and 60 to 90.
                    int candBarHeight = inputController.getCandBarHeight();
                    width = GlobalState.screenW;
                    width >>= 1;
                    hitRects[0] = new Rect(0, 0, width, candBarHeight >> 1);
                    hitRects[1] = new Rect(width, 0, GlobalState.screenW, candBarHeight >> 1);
                    hitRects[2] = new Rect(0, candBarHeight >> 1, width, candBarHeight * 3 >> 2);
                    hitRects[3] = new Rect(width, candBarHeight >> 1, GlobalState.screenW, candBarHeight * 3 >> 2);
                    if (imeService != null && imeService.inputView != null && imeService.inputView.currentScreen != null && imeService.inputView.currentScreen.keys != null) {
                        for (int i = 0; i < imeService.inputView.currentScreen.keys.length; i++) {
                            LayoutElement currentElement = imeService.inputView.currentScreen.keys[i];
                            if (currentElement == null) {
                            } else {
                                int elementId = currentElement.getValueByType((byte) 2);
                                // Only the first key with value 983076 is kept as candidateRect.
                                if (elementId == 983076) {
                                    Rect br = currentElement.touchBounds;
                                    candidateRect = new Rect(br.left, br.top + GlobalState.candBackH, 
                                    	br.right, br.bottom + GlobalState.candBackH);
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
        ready = true;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Binds the overlay to panelRect, the rect that draw repositions and that DOWN hit-tests.
     */
    @Override
    public void setOverlay(HandwritingOverlay overlay) {
        this.overlay = overlay;
        overlay.bindBounds(panelRect);
    }

    /**
     * Clears the overlay only if the given one is still current, so a late removal of an older
     * overlay keeps the newer one.
     */
    @Override
    public void removeOverlay(HandwritingOverlay candidate) {
        if (overlay == candidate) {
            overlay = null;
        }
    }
}
