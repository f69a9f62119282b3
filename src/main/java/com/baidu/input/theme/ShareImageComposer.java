package com.baidu.input.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * This class provide the utility methods to compose the shared image.
 */
public class ShareImageComposer {
    /**
     * Compose the image for the custom skin.
     *
     * @param bgBitmap       background bitmap
     * @param picBitmap      picture bitmap
     * @param qrcodeBitmap   qrcode bitmap
     *
     * @return the composed bitmap
     */
    public static Bitmap composeCustomSkin(Bitmap bgBitmap,
                                           Bitmap picBitmap,
                                           Bitmap qrcodeBitmap) {
        Bitmap shareBitmap = null;
        if (bgBitmap != null) {
            try {
                // The output is always 500x812, and the background is stretched to fill it
                // whatever its own size. Any Exception while composing returns null instead of a
                // partial bitmap.
                shareBitmap = Bitmap.createBitmap(500, 812,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shareBitmap);

                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);

                canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, 500, 812),
                        paint);
                if (picBitmap != null) {
                    // The picture slot is 320x256. With the 5-pixel frame it covers
                    // (85,87)-(415,353).
                    drawFramedBitmap(canvas, picBitmap, new Rect(90, 92, 410, 348));
                }
                if (qrcodeBitmap != null) {
                    // The 154x154 qrcode slot is centred horizontally: (173 + 327) / 2 = 250,
                    // which is half of the 500-pixel width.
                    drawFramedBitmap(canvas, qrcodeBitmap, new Rect(173, 476, 327, 630));
                }
            } catch (Exception e) {
                shareBitmap = null;
            }
        }
        return shareBitmap;
    }

    /**
     * Compose the qrcode image.
     *
     * @param picBitmap     picture bitmap
     * @param qrcodeBitmap  qrcode bitmap
     *
     * @return the composed bitmap
     */
    public static Bitmap composeQrPoster(Bitmap picBitmap, Bitmap qrcodeBitmap) {
        Bitmap shareBitmap = null;
        if (picBitmap != null) {
            try {
                // The poster is always 540x960, and the picture is stretched to fill it.
                shareBitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);

                Canvas canvas = new Canvas(shareBitmap);
                canvas.drawBitmap(picBitmap, null, new Rect(0, 0, 540, 960), paint);
                if (qrcodeBitmap != null) {
                    // The 125x125 qrcode sits near the bottom-left corner and has no frame.
                    canvas.drawBitmap(qrcodeBitmap, null, new Rect(45, 800, 170, 925), paint);
                }
            } catch (Exception e) {
                shareBitmap = null;
            }
        }
        return shareBitmap;
    }

    /**
     * Draw the bitmap with the border.
     *
     * @param canvas     the canvas
     * @param bitmap     the bitmap to draw
     * @param bounds     the coordinates
     */
    private static void drawFramedBitmap(Canvas canvas, Bitmap bitmap,
                                         Rect bounds) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // The frame grows the bounds by 5 on each side, e.g. (90,92,410,348) becomes
        // (85,87,415,353). It is drawn before the bitmap, so only a 5-pixel white border stays
        // visible.
        Rect frameRect = new Rect(bounds.left - 5, bounds.top - 5,
                                  bounds.right + 5, bounds.bottom + 5);
        canvas.drawRect(frameRect, paint);
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }
}
