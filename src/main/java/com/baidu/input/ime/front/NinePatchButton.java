/*
 * Draws a button straight onto a Canvas rather than as a View, and tracks its pressed state from
 * raw touch events. The owner passes the same Rect to drawButton and handleTouch; handleTouch
 * updates pressed and invalidates that rect, and the next drawButton then picks the pressed or
 * normal nine-patch. The backgrounds are decoded lazily on first use and cached until reset.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * 使用ninepatch背景绘制在画布上的按钮。
 */
public class NinePatchButton {
    /**
     * true表示按钮被按下，其背景是theme_mark_background_pressed资源所表示的图片； false表示按钮是正常状态，其背景是theme_mark_background_download拉伸图。
     */
    protected boolean pressed = false;

    /**
     * pressedBackground表示按钮被按下时的背景，使用ninepatch资源theme_mark_background_pressed表示。
     */
    private NinePatch pressedBackground;

    /**
     * normalBackground表示按钮正常显示情况的背景， 使用ninepatch资源theme_mark_background_download表示。
     */
    private NinePatch normalBackground;

    /**
     * context用于加载{@link #pressedBackground}与{@link #normalBackground}。
     */
    private Context mContext;

    /**
     * listener是该按钮的回调监听器，在用户按下按压时被触发。
     */
    protected ButtonPressListener listener;

    /**
     * 构造函数，使用该类必须指定上下文context与按压监听器listener。
     *
     * @param context  用于加载ninepatch资源。
     * @param listener 按压该按钮时触发的监听器，可以空。
     */
    public NinePatchButton(final Context context,
                           final ButtonPressListener listener) {
        // Backgrounds are not decoded here; each is built the first time drawButton needs it.
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * 将按钮按下/正常状态的背景图加载到canvas上，并显示形如button的提示文字。
     *
     * @param canvas     表示扩展按钮被绘制的地方。
     * @param text       显示在按钮上的提示文字。
     * @param buttonRect 按钮的实际区域。
     * @param fontSzie   提示文字的字体大小。
     * @param paint      绘制字符串时使用的画笔。
     */
    public void drawButton(final Canvas canvas, final String text,
                           final Rect buttonRect, final int fontSzie, final Paint paint) {
        // A null rect draws nothing, not even the text.
        if (buttonRect == null) {
            return;
        }
        if (pressed) {
            // Decoded once and cached; later draws reuse the NinePatch until reset clears it.
            if (pressedBackground == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(),
                        R.drawable.theme_mark_background_pressed);
                pressedBackground = new NinePatch(bitmap,
                        bitmap.getNinePatchChunk(), null);
            }
            pressedBackground.draw(canvas, buttonRect);
        } else {
            if (normalBackground == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(),
                        R.drawable.theme_mark_background_download);
                normalBackground = new NinePatch(bitmap,
                        bitmap.getNinePatchChunk(), null);
            }
            normalBackground.draw(canvas, buttonRect);
        }
        // Text is centered horizontally; its baseline is the rect center plus half the font size
        // minus GlobalState.fontOS. With centerY 50 and font size 20 the baseline is 60 minus
        // fontOS.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, buttonRect.centerX(),
                buttonRect.centerY() + (fontSzie >> 1) - GlobalState.fontOS,
                paint);
    }

    /**
     * 判断事件坐标是否位于按钮范围内。
     *
     * @param buttonRect 按钮的可用范围。
     * @param x          TouchEvent代表的X坐标。
     * @param y          TouchEvent代表的Y坐标。
     * @return true表示该TouchEvent位于按钮可用区域内，不可用为False。
     */
    private boolean isPointInside(final Rect buttonRect, final float x,
                                  final float y) {
        // Edges are inclusive: a point exactly on the right or bottom edge counts as inside.
        return !(x < buttonRect.left || x > buttonRect.right || y < buttonRect.top || y > buttonRect.bottom);
    }

    /**
     * 处理按钮的触摸事件，松开时若位于按钮内则触发{@link #listener}。
     *
     * @param event      TouchEvent事件，用于按压处理
     * @param parent     自定按钮所处的容器，使用{@link View#postInvalidate(int, int, int, int)
     *                   View.postInvalidate(int, int, int, int)}刷新界面
     * @param buttonRect 自定按钮所处的区域，为分别表示左上角与右下角的四维矩阵
     */
    public void handleTouch(final MotionEvent event, final View parent,
                            final Rect buttonRect) {
        // DOWN sets pressed from the touch point; other actions such as MOVE can only clear it
        // once the finger leaves, never set it again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = isPointInside(buttonRect, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The listener fires when the release point is inside the rect, after which
                // pressed is cleared so the next draw shows the normal background.
                pressed = isPointInside(buttonRect, event.getX(), event.getY());
                if (pressed && listener != null) {
                    listener.onPressed();
                }
                pressed = false;
                break;
            default:
                if (pressed) {
                    pressed = isPointInside(buttonRect, event.getX(),
                            event.getY());
                }
        }
        // Only the button's rect is invalidated, so the parent redraws just that area after every
        // event.
        parent.postInvalidate(buttonRect.left, buttonRect.top,
                buttonRect.right, buttonRect.bottom);
    }

    /**
     * 释放背景图与监听器。
     */
    public void reset() {
        // After reset the next draw decodes both backgrounds again, and touches no longer reach
        // any listener.
        normalBackground = null;
        pressedBackground = null;
        listener = null;
    }
}
