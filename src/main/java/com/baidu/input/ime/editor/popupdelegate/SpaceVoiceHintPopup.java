/*
 * Hint popup that dims the keyboard and candidate area except one key, and shows text near that
 * key. It closes after three seconds or on any touch release. setupResources builds the paint and
 * schedules DismissTask. layoutPopup computes the dimmed bar and the key's screen rectangle.
 * onDraw repeats the key lookup every frame so the cutout follows the current layout. isBlocking
 * cancels the pending dismissal as a side effect.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.view.MotionEvent;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * 语音提示popup
 * 
 */
public final class SpaceVoiceHintPopup extends PopupDelegate {

    private Paint paint;
    private Rect bottomBarRect;
    private Rect keyRect;
    private String hintText;
    private Handler mHandler;
    private Runnable mRunnable;

    public SpaceVoiceHintPopup(EditorPopupView editor) {
        super(editor);
    }

    @Override
    protected final void setupResources() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setTextSize(15 * GlobalState.selfScale);
        paint.setTextAlign(Paint.Align.CENTER);
        mRunnable = new DismissTask(this);
        mHandler = new Handler();
        // The three-second dismissal stays pending until isBlocking removes it.
        mHandler.postDelayed(mRunnable, 3000);
    }

    @Override
    protected void layoutPopup() {
        bottomBarRect = new Rect();
        // The bar runs from the top of the candidate row to the screen bottom; for example,
        // screenH 1920, boardH 800 and candBackH 120 give a top of 1000.
        bottomBarRect.top = GlobalState.screenH - GlobalState.boardH - GlobalState.candBackH;
        bottomBarRect.bottom = GlobalState.screenH;
        bottomBarRect.left = 0;
        bottomBarRect.right = GlobalState.boardW;
        int index = imeService.inputView.currentScreen.findKeyIndex((byte) 2, 983078);
        if (index != -1) {
            keyRect = new Rect();
            keyRect.set(imeService.inputView.currentScreen.keys[index].bounds);
            // Key bounds are relative to the keyboard, so they are shifted down by the keyboard's
            // top edge on screen.
            keyRect.offset(0, GlobalState.screenH - GlobalState.boardH);
        } else {
            keyRect = null;
        }
    }

    @Override
    protected final void prepareLayout() {
        hintText = editor.getContext().getString(R.string.space_voice_hint);
    }

    @Override
    protected int measureHeight(int maxHeight) {
        return 0;
    }

    @Override
    public final void onDown(int x, int y) {

    }

    @Override
    public void onMove(int x, int y) {
    }

    @Override
    public void onUp(int x, int y) {
        // Any release closes the popup, wherever it lands.
        editor.dismiss();
    }

    @Override
    protected void releaseHandlers() {
        hintText = null;
        bottomBarRect = null;
        keyRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xcc000000);
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        int index = imeService.inputView.currentScreen.findKeyIndex((byte) 2, 983078);
        if (index != -1) {
            keyRect = new Rect();
            keyRect.set(imeService.inputView.currentScreen.keys[index].bounds);
            keyRect.offset(0, GlobalState.screenH - GlobalState.boardH);
        } else {
            keyRect = null;
        }
        if (keyRect != null && !keyRect.isEmpty()) {
            // The DIFFERENCE clip removes the key from the dark fill, so the key stays visible
            // through the 0xcc000000 overlay.
            canvas.clipRect(keyRect, Region.Op.DIFFERENCE);
        }
        canvas.drawRect(bottomBarRect, paint);
        // Restoring drops the clip, so the text can draw over any area.
        canvas.restore();
        paint.setColor(0xffffffff);
        if (keyRect != null) {
            int x = bottomBarRect.centerX();
            // By default, the text is centered across the bar, with its baseline one text size
            // plus twice fontOS above the key.
            int y = keyRect.top - (GlobalState.fontOS << 1) - (int) paint.getTextSize();
            // For input type 37, the text is instead centered in the space right of the key, near
            // the key's vertical center.
            if (imeService.getCurrentInputEditorInfo() != null
                    && imeService.getCurrentInputEditorInfo().inputType == 37) {
                x = ((GlobalState.boardW - keyRect.right) >> 1) + keyRect.right;
                y = keyRect.centerY() + (int) paint.getTextSize() / 3;
            }
            canvas.drawText(hintText, x, y, paint);
        }
    }

    @Override
    public boolean isBlocking() {
        // Besides reporting true, this cancels the timed dismissal and drops the handler, so the
        // three-second close no longer fires after the first call.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mHandler = null;
        mRunnable = null;
        return true;
    }

    @Override
    protected void onSecondaryDown(MotionEvent event) {
    }

    @Override
    protected void onMultiMove(MotionEvent event) {
    }

    @Override
    protected void onSecondaryUp(MotionEvent event) {
    }
}
