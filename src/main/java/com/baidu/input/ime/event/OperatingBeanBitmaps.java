/*
 * Holds the currently shown operating bean and produces what is drawn for it. That means a caption
 * trimmed to eight characters, an icon scaled to a height of 24 times GlobalState.selfScale, and
 * the unscaled background image. Both images are read from the file that OperatingBeanStore gives
 * for the bean id. All state is static, and decoded bitmaps live in a two-entry LruCache that
 * OperatingBeanIndex empties whenever the store changes.
 */
package com.baidu.input.ime.event;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.LruCache;

import com.baidu.input.pub.GlobalState;

/**
 * 运营bean对应的bitmap资源管理
 */
public class OperatingBeanBitmaps {
    
    /**
     * Null means nothing is shown; getText, the measure methods and getMode then fall back to an
     * empty string, zero or -1.
     */
    private static OperatingBean currentBean;
    /**
     * Holds at most two bitmaps. Icon entries use the file path plus #icon and background entries
     * use the bare path, so one bean can fill both slots.
     */
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(2);
    private static final Object lock = new Object();

    /**
     * The scale that cached icons were made for; it is compared with GlobalState.selfScale to
     * decide whether they can be reused.
     */
    private static float selfScale;
    
    private static int cachedWidth;
    
    /**
     * For example, a 10-character name becomes its first 8 characters followed by three dots;
     * names of 8 characters or fewer are returned unchanged.
     */
    public static final String getText() {
        if (currentBean == null) {
            return "";
        }
        
        final String name = currentBean.getName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        
        if (name.length() > 8) {
            return name.substring(0, 8) + "...";
        } else {
            return name;
        }
    }
    
    /**
     * Computed as chunk width plus x1 minus x2, e.g. w 100, x1 10 and x2 4 give 106; the result is
     * zero without a bean or a valid chunk.
     */
    private static final int getContentWidth() {
        if (currentBean != null) {
            final OperatingBean.Chunk ckIcon = currentBean.getIconChunk();
            if (ckIcon != null && ckIcon.isValid()) {
                return ckIcon.w + ckIcon.x1 - ckIcon.x2;
            }
        }
        return 0;
    }
    
    private static final int getContentHeight() {
        if (currentBean != null) {
            final OperatingBean.Chunk ckIcon = currentBean.getIconChunk();
            if (ckIcon != null && ckIcon.isValid()) {
                return ckIcon.h + ckIcon.y1 - ckIcon.y2;
            }
        }
        return 0;
    }
    
    /**
     * The content width is rescaled from app scale to self scale before the caption width is
     * added. For example, width 100 with selfScale 1.5, appScale 1 and a 30-pixel caption gives
     * 180.
     */
    public static final int measureWidth(final Paint paint) {
        return (int) (getContentWidth() * GlobalState.selfScale / GlobalState.appScale + paint.measureText(getText()));
    }
    
    public static final int measureHeight(final Paint paint) {
        return (int) (getContentHeight() * GlobalState.selfScale / GlobalState.appScale + paint.getTextSize());
    }
    
    /**
     * Decodes the icon when it is not cached, so this call may read a file.
     */
    public static final int getIconWidth() {
        final Bitmap icon = currentBean != null ? getIcon(currentBean) : null;
        return icon != null ? icon.getWidth() : 0;
    }
    
    /**
     * Fixed at 24 times selfScale, e.g. 36 at scale 1.5; the width instead follows the image's
     * aspect ratio.
     */
    public static final int getIconHeight() {
        return (int) (1.0f * 24 * GlobalState.selfScale);
    }
    
    /**
     * Differences of up to 0.1 count as no change, so small drifts keep using cached icons.
     */
    private static boolean isScaleChanged() {
        final boolean changed = Float.compare(Math.abs(selfScale
                - GlobalState.selfScale), 0.1f) > 0;
        return changed;
    }
    
    /**
     * The cache is bypassed when the scale has moved by more than 0.1. The file is then decoded
     * again and drawn so that its height equals getIconHeight while its width keeps the aspect
     * ratio; for example, a 200x100 image at selfScale 1.5 gives 72x36. Decoding records the new
     * scale, so later calls hit the cache again. Returns null when the file cannot be decoded.
     */
    public static final Bitmap getIcon(final OperatingBean bean) {
        String key;
        
        // 缩放比例未变时从缓存中读取
        if (!isScaleChanged()) {
            key = OperatingBeanStore.getFilePath((byte) 2,
                    bean.getId());
            final Bitmap cachedIcon = bitmapCache.get(key + "#icon");
            if (cachedIcon != null) {
                return cachedIcon;
            }
        }
        
        key = OperatingBeanStore.getFilePath((byte) 2,
                bean.getId());
        final Bitmap origin = BitmapFactory.decodeFile(key);
        if (origin == null) {
            return null;
        }
        
        selfScale = GlobalState.selfScale;
        final int height = getIconHeight();
        final int width = (int) (selfScale * 24 * origin.getWidth() / origin.getHeight());
        cachedWidth = width;
        final Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(icon);
        final Matrix matrix = new Matrix();
        final float scale = 1.0f * icon.getHeight() / origin.getHeight();
        matrix.setScale(scale, scale);
        canvas.drawBitmap(origin, matrix, new Paint());

        // The full-size decode is only needed for drawing and is freed right away.
        origin.recycle();

        synchronized (lock) {
            bitmapCache.put(key + "#icon", icon);
        }
        
        return icon;
    }

    /**
     * 读取未缩放的icon，尺寸与bean中的描述不符时删除该bean。
     */
    public static final Bitmap getBackground(final OperatingBean bean) {
        // The decoded size must equal the icon chunk's size. Any mismatch, or an invalid chunk,
        // removes the bean and its files and notifies the store listener, so a mismatched image is
        // never returned.
        final String key = OperatingBeanStore.getFilePath((byte) 2,
                bean.getId());
        Bitmap icon = bitmapCache.get(key);
        if (icon != null) {
            return icon;
        }
        icon = BitmapFactory.decodeFile(key);
        if (icon == null) {
            return null;
        }

        final OperatingBean.Chunk ckIcon = bean.getIconChunk();
        if (ckIcon == null || !ckIcon.isValid()
                || ckIcon.getWidth() != icon.getWidth() || ckIcon.getHeight() != icon.getHeight()) {
            OperatingBeanStore.getInstance().removeBean(bean.getId());
            OperatingBeanStore.getInstance().notifyChanged();
            icon.recycle();
            return null;
        }

        synchronized (lock) {
            bitmapCache.put(key, icon);
        }
        return icon;
    }

    public static boolean hasCurrent() {
        return currentBean != null;
    }
    
    public static int getMode() {
        return currentBean != null ? currentBean.getMode() : -1;
    }
    
    public static OperatingBean getBean() {
        return currentBean;
    }
    
    /**
     * The cache is not cleared here; entries are keyed by the bean's file path, so they stay valid
     * when the current bean changes.
     */
    public static void setCurrent(final OperatingBean bean) {
        currentBean = bean;
    }

    /**
     * Called by OperatingBeanIndex whenever the store reports a change.
     */
    public static void clearCache() {
        bitmapCache.evictAll();
    }
}
