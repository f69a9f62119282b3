/*
 * Shows a small square search button in a popup near the bottom right of the candidate area and
 * sends a tap on it to the host's searchAll. On first display, show attaches the popup to the
 * host's candidate view and counts the display in settings. It then reloads the icon and
 * backgrounds and positions the popup for the mode; any mode other than 1 or 2 shrinks it to
 * nothing. onDraw and onTouchEvent share the bounds rectangle and the pressed flag, which chooses
 * the pressed or normal background.
 */
package com.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

public class SearchBubbleView extends View {
    private NinePatch normalBackground;
    private boolean pressed;
    /**
     * The view itself is the popup's content, so the popup shows this view and routes touches to
     * it.
     */
    private PopupWindow popup = new PopupWindow(this);
    private InputHandler host;
    private Rect bounds;
    private Paint textPaint;
    private NinePatch pressedBackground;
    private int mode;
    private Bitmap icon;

    public SearchBubbleView(Context context, InputHandler host) {
        super(context);
        this.popup.setAnimationStyle(0);
        this.popup.setTouchable(true);
        this.popup.setBackgroundDrawable(null);
        this.popup.setClippingEnabled(false);
        this.host = host;
        this.mode = 0;
        this.bounds = new Rect();
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(16.0f * GlobalState.sysScale);
        this.textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Synchronized with dismiss on this object, so showing and hiding do not interleave.
     */
    public synchronized void show(int mode) {
        int displayWidth;
        int displayHeight;
        int displayX;
        int displayY;
        View view = null;
        if (!(this.popup == null || this.host == null)) {
            view = this.host.getCandView();
            // Opens and counts the popup only when it is not already showing; later calls just
            // reposition it.
            if (!this.popup.isShowing()) {
                // A popup can only be attached to a view that has a window token and is on screen.
                if (!(view == null || view.getWindowToken() == null || !view.isShown())) {
                    switch (mode) {
                        case 1:
                            if (GlobalState.settings != null) {
                                // Counter 388 tracks mode 1 displays and counter 390 tracks mode
                                // 2; other modes count nothing.
                                GlobalState.settings.addCount((short) 388);
                                break;
                            }
                            break;
                        case 2:
                            if (GlobalState.settings != null) {
                                GlobalState.settings.addCount((short) 390);
                                break;
                            }
                            break;
                    }
                    // Shown at 0,0 with no gravity; the update below sets the real position and
                    // size.
                    this.popup.showAtLocation(view, 0, 0, 0);
                }
            }
            // The mode is stored even if the popup could not be opened, so onDraw follows the
            // latest request.
            this.mode = mode;
            this.icon = BitmapFactory.decodeResource(getResources(), R.drawable.baidu_search);
            Bitmap bitmap;
            switch (mode) {
                case 1:
                case 2:
                    // Offsets scale with sysScale: with scale 2 and a screen width of 1080, the
                    // button sits at x 986 and is 80 pixels square. y subtracts the candidate bar
                    // height from the sum of the candidate and soft keyboard heights.
                    int x = GlobalState.screenW - ((int) (GlobalState.sysScale * 47.0f));
                    int y = ((GlobalState.candViewH + GlobalState.lastSoftH) - ((int) (GlobalState.sysScale * 47.0f))) - this.host.getCandBarHeight();
                    displayWidth = (int) (GlobalState.sysScale * 40.0f);
                    displayHeight = displayWidth;
                    displayX = x;
                    displayY = y;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.baidu_search_s_bg);
                    this.normalBackground = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.baidu_search_s_press_bg);
                    this.pressedBackground = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
                    // The bounds sit at the view's own origin and match the popup's size, so
                    // touches are tested in view coordinates.
                    this.bounds.set(0, 0, displayHeight, displayHeight);
                    break;
                default:
                    displayHeight = 0;
                    displayX = 0;
                    displayY = 0;
                    break;
            }
            // The height is passed for both width and height, keeping the button square; in the
            // default case it becomes 0 by 0.
            this.popup.update(displayX, displayY, displayHeight, displayHeight);
        }
    }

    public void setTouchable(boolean touchable) {
        if (this.popup != null) {
            this.popup.setTouchable(touchable);
            this.popup.update();
        }
    }

    public synchronized void dismiss() {
        if (this.popup != null) {
            this.popup.update(0, 0);
            this.popup.dismiss();
        }
    }

    public boolean isShowing() {
        return this.popup != null && this.popup.isShowing();
    }

    public void onDraw(Canvas canvas) {
        switch (this.mode) {
            case 1:
            case 2:
                if (this.pressed) {
                    this.pressedBackground.draw(canvas, this.bounds);
                } else {
                    this.normalBackground.draw(canvas, this.bounds);
                }
                // Centers the icon: with 80-pixel bounds and a 48-pixel icon, it is drawn at
                // 16,16.
                canvas.drawBitmap(this.icon, this.bounds.centerX() - (this.icon.getWidth() >> 1), this.bounds.centerY() - (this.icon.getHeight() >> 1), this.textPaint);
                return;
            default:
                return;
        }
    }

    /**
     * Action 0 is down and action 1 is up. Every event is consumed, and pressed clears on any up,
     * but searchAll runs only when the up lands inside the bounds.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case 0:
                if (this.bounds != null && this.bounds.contains(x, y)) {
                    this.pressed = true;
                    postInvalidate();
                }
                break;
            case 1:
                this.pressed = false;
                if (this.bounds != null && this.bounds.contains(x, y) && this.host != null) {
                    this.host.searchAll();
                }
                postInvalidate();
                break;
        }
        return true;
    }
}
