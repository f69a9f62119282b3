/*
 * View that draws the scene label text inside the float_scene background. The text starts 8 scaled
 * pixels plus the left padding in from the view's edge. When the text would run past the
 * delegate's view width from the board's left margin, it is drawn at 80% size.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.baidu.input.pub.GlobalState;

class SceneTextView extends View {
    final ScenePopupDelegate delegate;
    private Paint paint;

    public SceneTextView(ScenePopupDelegate delegate, Context context) {
        super(context);
        paint = new Paint();
        this.delegate = delegate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(ScenePopupDelegate.textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(GlobalState.selfScale * 12);
        final String sceneText = this.delegate.getSceneText();
        int textMargin = GlobalState.isPortrait ? 5 : 22;
        // Uses the same margin as layoutPopup. For example, boardL 0 plus 10 plus a 720-pixel text
        // width exceeds a 720 view width, so the size drops to 0.8 times.
        if (sceneText != null
                && GlobalState.boardL + textMargin * GlobalState.selfScale
                + paint.measureText(sceneText) > delegate.getViewWidth()) {
            paint.setTextSize(12 * GlobalState.selfScale * 0.8f);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With center alignment, an x of half the text width beyond the inset puts the text's left
        // edge at 8 scaled pixels plus scenePadding[0]. The baseline comes from the inset, half
        // the font height, half the text size, minus GlobalState.fontOS.
        canvas.drawText(sceneText, (int) (8 * GlobalState.selfScale)
                + delegate.scenePadding[0] + paint.measureText(sceneText) / 2,
                (int) (8 * GlobalState.selfScale + delegate.scenePadding[1] + Math
                        .ceil(fm.descent - fm.ascent) / 2)
                        + ((int) paint.getTextSize() >> 1) - GlobalState.fontOS, paint);

    }
}
