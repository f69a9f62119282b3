/*
 * Draws an image with rounded corners by painting a small mask bitmap over each corner whose
 * radius is positive, after the image itself. Each mask is a radius-sized square filled with
 * cornerColor, with a transparent quarter circle cut out, so only the part outside the arc covers
 * the image. setRoundCorner builds the masks and onDraw places them. Because each mask takes the
 * corner color when it is built, setCornerColor must be called before setRoundCorner to take
 * effect.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private int topLeftRadius;
    private int bottomLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;

    private Bitmap topLeftCorner, 
            bottomLeftCorner, 
            topRightCorner, 
            bottomRightCorner;

    /**
     * Default fill of the corner masks.
     */
    private int cornerColor = Color.WHITE;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundCorner(int topLeftRadius, int bottomLeftRadius,
            int topRightRadius, int bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        // Old masks are dropped first, so a corner whose new radius is zero or negative gets no
        // mask and stays square.
        topLeftCorner = bottomLeftCorner = topRightCorner = bottomRightCorner = null;
        if (this.topLeftRadius > 0) {
            topLeftCorner = createCornerBitmap(topLeftRadius, topLeftRadius,
                    topLeftRadius);
        }
        if (this.bottomLeftRadius > 0) {
            bottomLeftCorner = createCornerBitmap(bottomLeftRadius,
                    bottomLeftRadius, 0);
        }
        if (this.topRightRadius > 0) {
            topRightCorner = createCornerBitmap(topRightRadius, 0, topRightRadius);
        }
        if (this.bottomRightRadius > 0) {
            bottomRightCorner = createCornerBitmap(bottomRightRadius, 0, 0);
        }
    }

    public void setCornerColor(int color) {
        cornerColor = color;
    }

    /**
     * Each mask is drawn at its corner, offset by its radius: with width 100 and a top-right
     * radius of 10, that mask is drawn at x 90.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (topLeftCorner != null) {
            canvas.drawBitmap(topLeftCorner, 0F, 0F, null);
        }
        if (bottomLeftCorner != null) {
            canvas.drawBitmap(bottomLeftCorner, 0, height - bottomLeftRadius, null);
        }
        if (topRightCorner != null) {
            canvas.drawBitmap(topRightCorner, width - topRightRadius, 0, null);
        }
        if (bottomRightCorner != null) {
            canvas.drawBitmap(bottomRightCorner, width - bottomRightRadius, height
                    - bottomRightRadius, null);
        }
    }

    /**
     * The circle is centered on the bitmap corner that faces the inside of the image, and SRC mode
     * writes its transparent pixels over the fill instead of blending them. For radius 10 with its
     * center at (10,10), the top-left mask keeps color only outside the arc near (0,0). The radius
     * must be positive, and every caller checks this.
     */
    private Bitmap createCornerBitmap(int radius, int cirX, int cirY) {
        Bitmap bitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canver = new Canvas(bitmap);
        canver.drawColor(cornerColor);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canver.drawCircle(cirX, cirY, radius, paint);
        return bitmap;
    }
}
