package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.Gravity;
import android.view.MotionEvent;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;

/**
 * Operation hint: dims the keyboard except hintRect, and animates a finger with a hint text over
 * it frame by frame. By default hintRect is the key that opened the popup; subclasses pick their
 * own key, text and finger drawing. Any release dismisses the hint.
 */
public class AnimatedPopupDelegate extends PopupDelegate implements Runnable {
    /** Delay between two frames, in ms. */
    private static final int FRAME_DELAY = 40;

    protected Bitmap fingerBitmap;
    protected Rect hintRect;
    protected Canvas canvas;
    protected Paint paint;
    protected String hintText;
    /** Offset of the visible area from the screen top. */
    protected int screenOffset;
    protected byte animState;
    protected int frameIndex;
    protected int frameCount = 10;
    /** Extra frames the last picture stays after a pass. */
    protected int holdFrames;
    protected int endFrame;
    protected int loopCount;
    protected int lastPos;
    protected int margin;
    protected int drawX;
    protected int drawY;
    private boolean animating;

    public AnimatedPopupDelegate(EditorPopupView editor) {
        super(editor);
    }

    @Override
    protected void prepareLayout() {
        clearFlag();
    }

    @Override
    protected void setupResources() {
    }

    @Override
    protected void layoutPopup() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(15 * GlobalState.selfScale);
        startAnimation(animState, true);
    }

    @Override
    protected int measureHeight(int offset) {
        return 0;
    }

    /** Resets the frame counters and stops the animation. */
    protected void clearFlag() {
        animating = false;
        frameIndex = 0;
        loopCount = 0;
    }

    /**
     * Starts the animation in state; reset restarts it from the first frame.
     */
    public void startAnimation(byte state, boolean reset) {
        animState = state;
        if (reset) {
            frameIndex = 0;
            loopCount = 0;
        }
        endFrame = frameCount + holdFrames;
        setAnimating(true);
    }

    protected void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /** 0 draws normally; any other value is a PorterDuff.Mode ordinal. */
    protected void setBlendMode(int mode) {
        paint.setXfermode(mode == 0 ? null : new PorterDuffXfermode(PorterDuff.Mode.values()[mode]));
    }

    /** Horizontal Gravity bits choose the text alignment. */
    protected void setGravity(int gravity) {
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case Gravity.RIGHT:
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            default:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
        }
    }

    /** A Paint.Style ordinal: 0 fill, 1 stroke, 2 fill and stroke. */
    protected void setStrokeMode(int mode) {
        paint.setStyle(Paint.Style.values()[mode]);
    }

    /** Top of the keyboard in this view's coordinates. */
    protected int getYOffset() {
        return GlobalState.screenH - GlobalState.boardH - screenOffset;
    }

    protected String getHintText() {
        return hintText == null ? "" : hintText;
    }

    /** The key that opened the popup is the hint area. */
    protected void updateHintRect() {
        if (GlobalState.keyRect == null) {
            hintRect = null;
            return;
        }
        updateAnchorRect();
        hintRect = new Rect(anchorRect);
    }

    /** Ready once the hint area is known and the finger is loaded. */
    protected boolean canDraw() {
        updateHintRect();
        return hintRect != null && paint != null;
    }

    /** Dims the keyboard area around hintRect; the caller saves and restores the canvas. */
    protected void clearFrame() {
        canvas.clipRect(hintRect, Region.Op.DIFFERENCE);
        canvas.drawColor(0xcc000000);
    }

    protected void advanceAnimation() {
        if (frameIndex >= frameCount + holdFrames) {
            setAnimating(false);
        }
        drawFinger();
    }

    /** The finger slides down onto the centre of hintRect over one pass. */
    protected void drawFinger() {
        if (fingerBitmap == null) {
            return;
        }
        int step = Math.min(frameIndex, frameCount);
        drawX = hintRect.centerX();
        drawY = hintRect.centerY() - margin * (frameCount - step) / frameCount;
        canvas.drawBitmap(fingerBitmap, drawX, drawY, paint);
    }

    protected void drawHintText() {
        int color = paint.getColor();
        paint.setColor(0xffffffff);
        canvas.drawText(getHintText(), hintRect.centerX(), hintRect.top - paint.getTextSize(), paint);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas c) {
        canvas = c;
        screenOffset = GlobalState.screenH - c.getClipBounds().height();
        if (!canDraw()) {
            editor.post(this);
            return;
        }
        canvas.save();
        clearFrame();
        canvas.restore();
        advanceAnimation();
        drawHintText();
        if (animating) {
            frameIndex++;
            editor.postInvalidateDelayed(FRAME_DELAY);
        }
    }

    /** Asks for the next frame. */
    @Override
    public void run() {
        editor.postInvalidate();
    }

    @Override
    protected void onDown(int x, int y) {
    }

    @Override
    protected void onMove(int x, int y) {
    }

    @Override
    protected void onUp(int x, int y) {
        editor.dismiss();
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

    @Override
    public boolean isBlocking() {
        editor.removeCallbacks(this);
        return true;
    }

    @Override
    protected void releaseHandlers() {
        editor.removeCallbacks(this);
        clearFlag();
        hintRect = null;
        canvas = null;
    }
}
