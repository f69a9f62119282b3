/*
 * Runs a timed tutorial that dims the keyboard area and highlights a launch rectangle in the
 * candidate bar, then a square icon inside it, and ends on an interactive step. setupResources
 * resets to stage 0 and scales sizes, prepareLayout loads bitmaps and the paint, and layoutPopup
 * allocates the rects array that onDraw needs before it does anything. Each onDraw cuts out the
 * area for the current stage and draws its hint. While isPlaying reports true, onDraw posts
 * another redraw, so stages 0 to 5 advance only as frames are drawn. At stage 6 the loop stops and
 * a touch release decides the outcome.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.baidu.CandidateBar;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

public final class FlaunchGuide extends PopupDelegate
{
    private byte[] stageFlags;
    private byte stage;
    /**
     * How many milliseconds each of stages 0 to 5 lasts before isPlaying moves on; stage 3 has 0,
     * so it lasts one frame. Stage 6 needs no entry because isPlaying returns before indexing it.
     */
    private static final int[] stageDurations = { 200, 600, 600, 0, 1000, 800 };
    private static final byte[] stageFrames = { 0, 0, 0, 2, 25, 3, 24 };
    private static final byte[] stageSteps = { 0, 0, 0, 4, 10, 7, 13, 0 };
    private long startTime;
    private int rippleRadius;
    private Bitmap fingerBitmap;
    private Paint paint;
    private int keyWidth;
    private int gap;
    private int iconSize;
    private Bitmap rotatedArrow;
    private String[] selectorStates;
    /**
     * Slots by index: 0 cut-out square, 1 launch rectangle from the candidate view, 2 overlay
     * area, 3 to 6 a row of keys, 7 button, 8 stage-6 frame, 9 a one-pixel-wide strip, 10 finger
     * bitmap bounds.
     */
    private Rect[] rects;
    /**
     * The left and right icon squares are recomputed every frame in onDraw and hit-tested in onUp
     * at stage 6.
     */
    private Rect leftRect;
    private Rect rightRect;
    
    public FlaunchGuide(final EditorPopupView popupView) {
        super(popupView);
        this.leftRect = new Rect();
        this.rightRect = new Rect();
    }
    
    @Override
    protected final void prepareLayout() {
        this.fingerBitmap = BitmapFactory.decodeResource(this.imeService.getResources(), R.drawable.ophint_finger);
        final Bitmap arrowSource = BitmapFactory.decodeResource(this.imeService.getResources(), R.drawable.ophint_arrow1);
        final Matrix matrix = new Matrix();
        matrix.postRotate(-90.0f);
        this.rotatedArrow = Bitmap.createBitmap(arrowSource, 0, 0, arrowSource.getWidth(), arrowSource.getHeight(), matrix, true);
        this.selectorStates = PubFileUtil.read(this.imeService, "fl_selector");
        (this.paint = new Paint()).setAntiAlias(true);
    }
    
    @Override
    protected final void releaseHandlers() {
        this.fingerBitmap = null;
        this.rotatedArrow = null;
        this.selectorStates = null;
        this.paint = null;
        this.rects = null;
        this.stageFlags = null;
    }
    
    @Override
    protected final void setupResources() {
        // Starting stage 0 also records startTime, which the stage timing in isPlaying measures
        // from.
        this.setStage((byte)0);
        this.bgPadTop = (int)(14.0f * GlobalState.selfScale);
        this.keyWidth = (int)(50.0f * GlobalState.selfScale);
        this.gap = (int)(14.0f * GlobalState.selfScale);
        this.iconSize = (int)(32.0f * GlobalState.selfScale);
        this.bgPadBottom = (int)(28.0f * GlobalState.selfScale);
        this.rippleRadius = (int)(10.0f * GlobalState.selfScale);
        if (this.inputState.observer != null) {
            this.inputState.observer.notifyState((byte)6);
        }
    }
    
    @Override
    protected final void layoutPopup() {
        // Must run before onDraw does any work, since onDraw skips everything while rects is null
        // and setStage(6) writes into slots 3 to 9.
        this.rects = new Rect[11];
        for (int i = 0; i < 11; ++i) {
            this.rects[i] = new Rect();
        }
        // Replaces the fresh Rect in slot 1 with the candidate view's own rectangle; onDraw adds
        // rects[2].top to its vertical coordinates to place it on screen.
        this.rects[1] = this.imeService.candView.getFLaunchRect();
        (this.stageFlags = new byte[11])[3] = 1;
        this.stageFlags[4] = 1;
        this.stageFlags[7] = 1;
        this.rects[10].set(0, 0, this.fingerBitmap.getWidth(), this.fingerBitmap.getHeight());
    }
    
    @Override
    protected final int measureHeight(final int offset) {
        return 0;
    }
    
    @Override
    protected final void onDraw(final Canvas canvas) {
        if (this.rects != null) {
            // The top is screenH minus the soft keyboard height, the candidate view height and
            // offset; every other rectangle is placed relative to this top.
            this.rects[2].set(0, GlobalState.screenH - GlobalState.lastSoftH - GlobalState.candViewH - this.offset, GlobalState.screenW, GlobalState.screenH);
            // Cut the highlighted area out of the dimmed overlay
            switch (this.stage) {
                // Stages 0 to 2 cut the whole launch rectangle out of the overlay.
                case 0:
                case 1:
                case 2: {
                    this.rects[0].left = this.rects[1].left;
                    this.rects[0].top = this.rects[1].top + this.rects[2].top;
                    this.rects[0].right = this.rects[1].right;
                    this.rects[0].bottom = this.rects[0].top + this.rects[1].height();
                    canvas.clipRect(this.rects[0], Region.Op.DIFFERENCE);
                    break;
                }
                // Stages 3 to 6 cut out only the left icon square, the same square later stored in
                // leftRect.
                case 3:
                case 4:
                case 5: {
                    this.rects[0].left = this.rects[1].centerX() - (this.rects[1].width() / 4 + this.iconSize >> 1);
                    this.rects[0].right = this.rects[0].left + this.iconSize;
                    this.rects[0].top = this.rects[2].top + this.rects[1].top + (this.rects[1].height() - this.iconSize >> 1);
                    this.rects[0].bottom = this.rects[0].top + this.iconSize;
                    canvas.clipRect(this.rects[0], Region.Op.DIFFERENCE);
                    break;
                }
                case 6: {
                    this.rects[0].left = this.rects[1].centerX() - (this.rects[1].width() / 4 + this.iconSize >> 1);
                    this.rects[0].right = this.rects[0].left + this.iconSize;
                    this.rects[0].top = this.rects[2].top + this.rects[1].top + (this.rects[1].height() - this.iconSize >> 1);
                    this.rects[0].bottom = this.rects[0].top + this.iconSize;
                    canvas.clipRect(this.rects[0], Region.Op.DIFFERENCE);
                    break;
                }
            }
            this.paint.setColor(-872415232);
            canvas.clipRect(this.rects[2], Region.Op.REPLACE);
            // Example with a launch rectangle 200 wide and iconSize 32: the right square spans
            // centerX+9 to centerX+41 and the left one centerX−41 to centerX−9, mirrored about the
            // centre at width/8 each side. Both are centred vertically in the launch rectangle.
            this.rightRect.left = this.rects[1].centerX() + (this.rects[1].width() / 4 - this.iconSize >> 1);
            this.rightRect.right = this.rightRect.left + this.iconSize;
            this.rightRect.top = this.rects[2].top + this.rects[1].top + (this.rects[1].height() - this.iconSize >> 1);
            this.rightRect.bottom = this.rightRect.top + this.iconSize;
            this.leftRect.left = this.rects[1].centerX() - (this.rects[1].width() / 4 + this.iconSize >> 1);
            this.leftRect.right = this.leftRect.left + this.iconSize;
            this.leftRect.top = this.rightRect.top;
            this.leftRect.bottom = this.rightRect.bottom;
            switch (this.stage) {
                case 3: {
                    this.drawSelfDesignHint(canvas);
                    break;
                }
                case 4:
                case 5: {
                    this.drawSelfDesignHint(canvas);
                    this.drawFingerRipple(canvas);
                    break;
                }
                case 6: {
                    this.drawSelfDesignHint(canvas);
                    break;
                }
            }
            // isPlaying also advances the stage when its time is up; this redraw request is the
            // only thing that keeps stages 0 to 5 moving.
            if (this.isPlaying()) {
                this.editor.postInvalidate();
            }
        }
    }
    
    @Override
    protected final void onDown(final int x, final int y) {
        // At stage 6 the redraw loop has stopped, so touches trigger redraws themselves.
        if (this.stage == 6) {
            this.editor.postInvalidate();
        }
    }
    
    @Override
    protected final void onMove(final int x, final int y) {
        if (this.stage == 6) {
            this.editor.postInvalidate();
        }
    }
    
    @Override
    protected final void onUp(final int x, final int y) {
        // At stage 6, a release on either icon square sends key code 113 and sets setting 2480 to
        // true, and the guide stays open. A release anywhere else dismisses it.
        if (this.stage == 6) {
            if (!this.leftRect.contains(x, y) && !this.rightRect.contains(x, y)) {
                if (!this.rects[7].contains(x, y)) {
                    CandidateBar.pendingKeepCmd = 1;
                    GlobalState.refreshFlag = 1;
                    CandidateBar.needsReflow = true;
                    this.editor.dismiss();
                    this.editor.postInvalidate();
                    GlobalState.settings.setFlag(2480, false);
                }
                else {
                    CandidateBar.pendingKeepCmd = 1;
                    GlobalState.refreshFlag = 1;
                    CandidateBar.needsReflow = true;
                    this.editor.dismiss();
                    this.editor.postInvalidate();
                    GlobalState.settings.setFlag(2480, false);
                }
            }
            else {
                GlobalState.imeService.controller.dispatchKeyCode(113);
                GlobalState.settings.setFlag(2480, true);
            }
        }
        else {
            // Before stage 6, any release ends the tutorial: it dismisses, flags the candidate bar
            // to reflow and sets setting 2480 to false.
            CandidateBar.pendingKeepCmd = 1;
            GlobalState.refreshFlag = 1;
            CandidateBar.needsReflow = true;
            this.editor.dismiss();
            this.editor.postInvalidate();
            GlobalState.settings.setFlag(2480, false);
        }
    }
    
    /**
     * Returns false only at stage 6. For stages 0 to 5 it compares the time since startTime with
     * that stage's duration and moves on one stage when the time is reached, still returning true,
     * so at most one stage passes per frame.
     */
    private final boolean isPlaying() {
        boolean playing = true;
        switch (this.stage) {
            case 6: {
                playing = false;
                break;
            }
            default: {
                if (System.currentTimeMillis() - this.startTime >= FlaunchGuide.stageDurations[this.stage]) {
                    this.setStage((byte)(this.stage + 1));
                    break;
                }
                break;
            }
        }
        return playing;
    }
    
    /**
     * Restarts the stage clock, then runs the entry work for stages 1 and 6; other stages only
     * change the number.
     */
    private final void setStage(final byte stage) {
        this.stage = stage;
        this.startTime = System.currentTimeMillis();
        switch (this.stage) {
            // Entering stage 1 asks the candidate bar to refresh with keep command 2 and updates
            // the candidate view at once.
            case 1: {
                CandidateBar.pendingKeepCmd = 2;
                GlobalState.refreshFlag = 1;
                CandidateBar.needsReflow = true;
                this.imeService.candView.update();
                break;
            }
            case 6: {
                // Lay out the row of four keys and the button below it, centred on screen
                final int keyGap = (int)(20.0f * GlobalState.selfScale);
                // With scale 1 and keyWidth 50: keyGap is 20 and rowWidth is 3×20 + 4×50 = 260. On
                // a 720-wide screen rowLeft is (720−260)/2 = 230, so the frame spans 230 to 490.
                final int rowWidth = keyGap * 3 + this.keyWidth * 4;
                final int rowLeft = GlobalState.screenW - rowWidth >> 1;
                this.rects[8].left = rowLeft;
                this.rects[8].right = GlobalState.screenW - rowLeft;
                this.rects[8].top = this.rects[2].top + this.bgPadBottom;
                this.rects[8].bottom = GlobalState.screenH - this.bgPadBottom;
                // The vertical room left after one key, the strip height bgPadTop and the 32-unit
                // button. If it is negative, layout starts at the overlay top instead and gains
                // the height difference between the two rectangles (2×bgPadBottom), clamped at 0.
                int spareHeight = this.rects[8].height() - this.keyWidth - this.bgPadTop - (int)(32.0f * GlobalState.selfScale);
                int top = this.rects[8].top;
                if (spareHeight < 0) {
                    top = this.rects[2].top;
                    if ((spareHeight += this.rects[2].height() - this.rects[8].height()) < 0) {
                        spareHeight = 0;
                    }
                }
                // Rounds spareHeight/16 to the nearest integer: 40 gives 2 remainder 8, so 3. The gaps
                // above the strip, above the keys and above the button use 3, 4 and 7 of these
                // units.
                int unit = spareHeight >> 4;
                if ((spareHeight & 0xF) > 7) {
                    ++unit;
                }
                final int stripTop = top + unit * 3;
                this.rects[9].left = 0;
                this.rects[9].right = 1;
                this.rects[9].top = stripTop;
                this.rects[9].bottom = stripTop + this.bgPadTop;
                int bottom = this.rects[9].bottom + unit * 4;
                int keyLeft = rowLeft;
                // Places keys 3 to 6 left to right on one row, each a keyWidth square, keyGap
                // apart.
                for (int i = 3; i < 7; ++i) {
                    this.rects[i].left = keyLeft;
                    this.rects[i].right = keyLeft + this.keyWidth;
                    keyLeft = this.rects[i].right + keyGap;
                    this.rects[i].top = bottom;
                    this.rects[i].bottom = bottom + this.keyWidth;
                }
                int buttonTop = unit * 7 + (this.keyWidth + bottom);
                final int buttonWidth = (int)(126.0f * GlobalState.selfScale);
                // The button is 126 units wide and 32 tall, centred horizontally on the frame.
                this.rects[7].left = this.rects[8].centerX() - (buttonWidth >> 1);
                this.rects[7].right = (buttonWidth >> 1) + this.rects[8].centerX();
                this.rects[7].top = buttonTop;
                this.rects[7].bottom = buttonTop + (int)(32.0f * GlobalState.selfScale);
                break;
            }
        }
    }
    
    /**
     * Draws a nine-patch bubble with the caption just below the launch rectangle, and a pointer
     * bitmap just above the bubble, both centred on rects[0].
     */
    private final void drawSelfDesignHint(final Canvas canvas) {
        final Paint paint = new Paint();
        this.elapsedTime();
        final String caption = this.imeService.getResources().getString(R.string.flaunch_self_design_text);
        final Bitmap bubbleBitmap = BitmapFactory.decodeResource(this.imeService.getResources(), R.drawable.flauncher_back);
        // The bubble's half-width is bgPadTop × (length/2 + 0.5) with integer length/2: a
        // 5-character caption and bgPadTop 14 give 14 × 2.5 = 35, so it is 70 wide. Its height
        // equals the launch rectangle's.
        new NinePatch(bubbleBitmap, bubbleBitmap.getNinePatchChunk(), null).draw(canvas, new RectF(this.rects[0].centerX() - (int)(this.bgPadTop * (caption.length() / 2 + 0.5)), this.rects[1].bottom + this.rects[2].top, this.rects[0].centerX() + (int)(this.bgPadTop * (caption.length() / 2 + 0.5)), this.rects[1].bottom + this.rects[2].top + this.rects[1].height()));
        paint.setColor(-1);
        paint.setTextSize(this.bgPadTop);
        paint.setAntiAlias(true);
        canvas.drawText(caption, this.rects[0].centerX() - this.bgPadTop * (caption.length() / 2 + 1) + (this.rects[1].height() / 2 - 0), this.rects[1].bottom + this.rects[2].top + this.rects[1].height() * 5 / 8, paint);
        final Bitmap pointerBitmap = BitmapFactory.decodeResource(this.imeService.getResources(), R.drawable.flaunch_ani_arrow);
        // The pointer's bottom sits on the launch rectangle's bottom edge, which is also the
        // bubble's top.
        canvas.drawBitmap(pointerBitmap, null, new Rect(this.rects[0].centerX() - pointerBitmap.getWidth() / 2, this.rects[1].bottom - pointerBitmap.getHeight() + this.rects[2].top, this.rects[0].centerX() + pointerBitmap.getWidth() / 2, this.rects[1].bottom + this.rects[2].top), paint);
    }
    
    /**
     * Draws a translucent circle of rippleRadius on the cut-out square in two windows of stage
     * time, 0–400 ms and 600–1000 ms, exclusive, giving two pulses. Stage 5 ends about 800 ms in,
     * so it shows the first pulse and only part of the second.
     */
    private final void drawFingerRipple(final Canvas canvas) {
        final int elapsed = this.elapsedTime();
        if ((elapsed <= 0 || elapsed >= 400) && (elapsed <= 600 || elapsed >= 1000)) {
            return;
        }
        this.paint.setColor(-12348709);
        this.paint.setAlpha(85);
        canvas.drawCircle(this.rects[0].centerX(), this.rects[0].centerY(), this.rippleRadius, this.paint);
    }
    
    /**
     * Milliseconds spent in the current stage, clamped to 0..stageDurations[4] (1000). A clock that
     * steps backwards gives 0.
     */
    private final int elapsedTime() {
        int elapsed = (int)(System.currentTimeMillis() - this.startTime);
        if (elapsed < 0) {
            elapsed = 0;
        }
        else if (elapsed > FlaunchGuide.stageDurations[4]) {
            elapsed = FlaunchGuide.stageDurations[4];
        }
        return elapsed;
    }
    
    @Override
    public boolean isBlocking() {
        return true;
    }
    
    @Override
    protected void onSecondaryDown(MotionEvent me) {
    }
    
    @Override
    protected void onMultiMove(MotionEvent me) {
    }
    
    @Override
    protected void onSecondaryUp(MotionEvent me) {
    }
}
