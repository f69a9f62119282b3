package com.baidu.input.ime.handwriting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

/**
 * Brush ink for the large board: the brush image, tinted with the trace colour, is stamped along
 * each stroke. A fast stroke grows thinner, down to half the brush width.
 */
public final class HandWritingTraceOpt {
    /** Brush widths, in density-independent pixels. */
    public enum TRACEWIDTH {
        THINNEST(2), THIN(3), NORMAL(4), THICK(6), THICKER(8), THICKEST(10);

        final int dp;

        TRACEWIDTH(int dp) {
            this.dp = dp;
        }
    }

    /** Half-screen boards write with the brush as it is, full-screen ones with a wider one. */
    public enum SCREENTYPE {
        HALF(1.0F), FULL(1.5F);

        final float factor;

        SCREENTYPE(float factor) {
            this.factor = factor;
        }
    }

    private final ImeService service;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap brush;
    private float width;
    private float lastX, lastY, lastWidth;
    private long lastTime;
    private final RectF stamp = new RectF();

    public HandWritingTraceOpt(ImeService service) {
        this.service = service;
    }

    public void setup(TRACEWIDTH traceWidth, int color, int brushRes, SCREENTYPE type) {
        float scale = GlobalState.appScale > 0 ? GlobalState.appScale : 1.0F;
        width = traceWidth.dp * scale * type.factor;
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        if (brush == null && service != null) {
            brush = BitmapFactory.decodeResource(service.getResources(), brushRes);
        }
        paint.setColor(color);
    }

    /** Draws the part of the stroke that event adds and returns the area it touched. */
    public Rect drawTrace(Canvas canvas, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        long time = event.getEventTime();
        Rect dirty = new Rect();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
            lastTime = time;
            lastWidth = width;
            stampAt(canvas, x, y, width, dirty);
            return dirty;
        }
        float dx = x - lastX;
        float dy = y - lastY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        long elapsed = Math.max(1, time - lastTime);
        // Speed in pixels per millisecond; 0 keeps the full width, 2 or more halves it.
        float speed = distance / elapsed;
        float target = width * Math.max(0.5F, 1.0F - speed / 4.0F);
        float step = Math.max(1.0F, lastWidth / 4.0F);
        int count = Math.max(1, (int) (distance / step));
        dirty.set((int) x, (int) y, (int) x, (int) y);
        for (int i = 1; i <= count; i++) {
            float t = (float) i / count;
            stampAt(canvas, lastX + dx * t, lastY + dy * t, lastWidth + (target - lastWidth) * t, dirty);
        }
        lastX = x;
        lastY = y;
        lastTime = time;
        lastWidth = target;
        return dirty;
    }

    private void stampAt(Canvas canvas, float x, float y, float w, Rect dirty) {
        float half = Math.max(0.5F, w / 2);
        stamp.set(x - half, y - half, x + half, y + half);
        if (brush != null) {
            canvas.drawBitmap(brush, null, stamp, paint);
        } else {
            canvas.drawCircle(x, y, half, paint);
        }
        dirty.union((int) Math.floor(stamp.left), (int) Math.floor(stamp.top),
                (int) Math.ceil(stamp.right) + 1, (int) Math.ceil(stamp.bottom) + 1);
    }

    public void release() {
        brush = null;
    }
}
