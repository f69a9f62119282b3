package com.baidu;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;

/**
 * A skin image with a normal and a pressed state. bitmap is the state in use; drawable, when set,
 * stretches the image instead. source names the file the image came from.
 */
public class SkinImage extends SkinPatch {
    public Bitmap normalBitmap;
    public Bitmap pressedBitmap;
    public NinePatch drawable;
    public Rect bounds = new Rect();
    public String source;
    public byte tiled;
    public boolean drawEnabled = true;
    public int alpha = 255;
    public int pressedAlpha = 255;
    private boolean pressed;

    public SkinImage() {
    }

    public SkinImage(String source, Bitmap normal, Bitmap pressed) {
        super(normal, null);
        this.source = source;
        this.normalBitmap = normal;
        this.pressedBitmap = pressed;
        this.drawable = image;
        if (normal != null) {
            bounds.set(0, 0, normal.getWidth(), normal.getHeight());
        }
    }

    /**
     * Switches bitmap to the pressed image, or back to the normal one. Without a pressed image
     * the normal one stays.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed && pressedBitmap != null;
        bitmap = this.pressed ? pressedBitmap : normalBitmap;
    }

    public int getAlpha() {
        return pressed ? pressedAlpha : alpha;
    }

    @Override
    public int[] getSize() {
        if (!bounds.isEmpty()) {
            return new int[] {bounds.width(), bounds.height()};
        }
        return super.getSize();
    }
}
