package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * Shown while the float keyboard is dragged by its move button: the keyboard area is dimmed under
 * a line that says it is being moved. The float view closes it when the finger lifts.
 */
public class ConfigPopupDelegate extends PopupDelegate {
    private Paint paint;
    private Rect boardRect;
    private String hintText;

    public ConfigPopupDelegate(EditorPopupView editor) {
        super(editor);
    }

    @Override
    protected void prepareLayout() {
        hintText = editor.getContext().getString(R.string.float_shouji_text1);
    }

    @Override
    protected void setupResources() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(15 * GlobalState.selfScale);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void layoutPopup() {
        // From the top of the candidate bar to the screen bottom, as the other hints over the
        // keyboard use.
        boardRect = new Rect(0, GlobalState.screenH - GlobalState.boardH - GlobalState.candBackH,
                GlobalState.boardW, GlobalState.screenH);
    }

    @Override
    protected int measureHeight(int offset) {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0x66000000);
        canvas.drawRect(boardRect, paint);
        paint.setColor(0xffffffff);
        canvas.drawText(hintText, boardRect.centerX(), boardRect.centerY(), paint);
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
        return true;
    }

    @Override
    protected void releaseHandlers() {
        boardRect = null;
    }
}
