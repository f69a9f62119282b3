package com.baidu;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;

/**
 * One stretchable image of a skin table: the bitmap, its nine-patch, the part of it that is used
 * and the insets that stay unstretched (left, top, right, bottom).
 */
public class SkinPatch {
    public Bitmap bitmap;
    public NinePatch image;
    public Rect clipRect;
    public int[] insets;

    public SkinPatch() {
    }

    public SkinPatch(Bitmap bitmap, int[] insets) {
        this.bitmap = bitmap;
        this.insets = insets;
        if (bitmap != null) {
            clipRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                image = new NinePatch(bitmap, chunk, null);
            }
        }
    }

    /**
     * Width and height of the used part, or of the bitmap when no part is set; 0, 0 without one.
     */
    public int[] getSize() {
        if (clipRect != null && !clipRect.isEmpty()) {
            return new int[] {clipRect.width(), clipRect.height()};
        }
        if (bitmap != null) {
            return new int[] {bitmap.getWidth(), bitmap.getHeight()};
        }
        return new int[] {0, 0};
    }
}
