/*
 * Holds one element's style, read as tagged fields through readField, and draws it onto an Android
 * Canvas. readField stores base values. applyScale derives textSize and shadowOffset from them.
 * drawState, drawImage and drawTextColor then draw one of three things: a skin image looked up
 * through CandSkin.resources, a text string, or a filled rectangle. The static typeface and paint
 * are shared by every instance, and initFont must run before any text is drawn, since the text
 * paths use paint without a null check.
 */
package com.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.baidu.util.GraphicsLibrary;

/**
 * Text, color and image style of a skin element.
 */
public final class CandStyle extends FieldParser {
    /**
     * Loaded from the asset keymap.ttf when initFont gets true, and null when it gets false.
     */
    private static Typeface typeface;
    /**
     * Created once and shared; its center alignment makes the x passed to drawText the horizontal
     * center of the text.
     */
    private static Paint paint;
    
    /**
     * Unscaled size as read; textSize holds the scaled value from applyScale.
     */
    private short baseTextSize;
    public short textSize;
    private short baseShadowOffset;
    /**
     * Colour fields use 0 to mean unset; every draw and resolve path tests them against 0.
     */
    public int shadowColor = 0;
    public int shadowOffset = 0;
    public int textColor = 0;

    /**
     * Used when a draw call passes flag true; fallbackImageId is used when flag is false.
     */
    public int imageId;
    public int patchRef;
    public int altPatchRef;
    public int textId;
    public int fallbackImageId;
    /**
     * Slots start at -1 until setSlot assigns them.
     */
    public byte slotA = -1;
    public byte slotB = -1;
    public byte slotC = -1;
    public int fillColor = 0;
    public int fillColorAlt = 0;
    public int opacity = 1;
    public String text;
    /**
     * Cached by extractAlphaMask and reused by drawTextColor.
     */
    public Bitmap alphaBitmap;
    
    
    /**
     * The typeface is re-applied to the shared paint on every call, so switching from true to
     * false takes effect on a paint that already exists.
     */
    public static final void initFont(boolean flag, Context context) {
        if (flag)
            typeface = Typeface.createFromAsset(context.getAssets(), "keymap.ttf");
        else {
            CandStyle.fontLoaded = false;
            typeface = null;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        paint.setTypeface(typeface);
    }
    
    /**
     * The third argument goes to readInt and readColor, and for the text tag it is the byte count
     * of UTF-8 text starting at index 0. Unknown tags are ignored.
     */
    public final void readField(int tagResId, byte[] data, int offset) {
        switch (tagResId) {
        case 0x15:
            try {
                text = new String(data, 0, offset, "UTF-8");
                // fontLoaded is static, so text read into any one style sets it for all of them.
                fontLoaded |= true;
            } catch (Exception e) {}
            break;
        case 0x1e:
            // Setting both values lets an unscaled style draw correctly before applyScale is
            // called.
            baseTextSize = (short) readInt(data, offset);
            textSize = baseTextSize;
            break;
        case 0x20:
            opacity = readInt(data, offset);
            break;
        case 0x21:
            fillColor = readColor(data, offset);
            // Night-mode conversion happens at read time, so the stored colour is already
            // converted.
            if (KeyboardSettings.supportsFlag32)
                fillColor = GraphicsLibrary.changeToNightMode(fillColor);
            break;
        case 0x22:
            shadowColor = readColor(data, offset);
            if (KeyboardSettings.supportsFlag32)
                shadowColor = GraphicsLibrary.changeToNightMode(shadowColor);
            // A shadow colour with no offset gets offset 1. If tag 0x33 comes later, it overwrites
            // this value, and a base of 0 removes the shadow again.
            if (shadowColor != 0 && shadowOffset == 0)
                shadowOffset = 1;
            break;
        case 0x23:
            textColor = readColor(data, offset);
            if (KeyboardSettings.supportsFlag32)
                textColor = GraphicsLibrary.changeToNightMode(textColor);
            break;
        case 0x24:
            fillColorAlt = readColor(data, offset);
            if (KeyboardSettings.supportsFlag32)
                fillColorAlt = GraphicsLibrary.changeToNightMode(fillColorAlt);
            break;
        case 0x33:
            baseShadowOffset = (short) readInt(data, offset);
            shadowOffset = baseShadowOffset;
            break;
        }
    }
    
    /**
     * Example: baseTextSize 20 at scale 1.5 gives 30. The shadow offset truncates, so base 1 at scale 0.5
     * gives 0, which is raised back to 1 only when text is set and a shadow color exists.
     */
    public final void applyScale(float scale) {
        textSize = (short) Math.round(baseTextSize * scale);
        shadowOffset = (short) (baseShadowOffset * scale);
        // Only text styles get this minimum, so a rectangle style scaled to offset 0 loses its
        // outline in drawState, which needs shadowOffset > 0.
        if (text != null && shadowColor != 0 && shadowOffset == 0)
            shadowOffset = 1;
    }

    /**
     * Returns a representative colour: the image's average colour when that is nonzero, else
     * textColor, else shadowColor when a shadow is drawn. It returns 0 when resources are absent
     * or nothing applies.
     */
    public int resolveColor() {
        int ret = 0, avgColor = 0;
        if (CandSkin.resources != null) {
            Bitmap bmp = null;
            if (imageId != 0) {
                SkinImage skImg = CandSkin.resources.getSkinImage(imageId);
                if (skImg != null) {
                    // Sampling uses the unpressed look and leaves the image unpressed afterwards.
                    skImg.setPressed(false);
                    if (skImg.bitmap == null) {
                        if (skImg.drawable != null) {
                            // render the drawable into a temporary bitmap to sample its color
                            bmp = Bitmap.createBitmap(skImg.bounds.width(), skImg.bounds.height(), Bitmap.Config.ARGB_8888);
                            Canvas cv = new Canvas(bmp);
                            skImg.drawable.draw(cv, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()));
                        }
                    } else
                        bmp = skImg.bitmap;
                }
            }
            if (bmp != null) {
                try {
                    // A failure during sampling leaves avgColor at 0, so the textColor fallback is
                    // used.
                    avgColor = GraphicsLibrary.getAvgClrAll(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()));
                } catch (Exception e) {}
            }
            if (avgColor != 0)
                ret = avgColor;
            else if (textColor != 0)
                ret = textColor;
            else if (shadowOffset > 0 && shadowColor != 0)
                ret = shadowColor;
        }
        return ret;
    }
    
    private float shadowRadius() {
        // Example: offset 3 gives blur radius 0.6.
        return (float) shadowOffset / 5f;
    }
    
    /**
     * Draws the first of three paths that applies: an image, then text, then a rectangle. flag
     * picks imageId or fallbackImageId and textColor or fillColor. If an image id is set but the
     * image is missing, nothing is drawn.
     */
    public final void drawState(Canvas cv, Paint p, Rect rect, boolean flag, byte state) {
        if (CandSkin.resources == null)
            return;
        p.setFilterBitmap(true);
        SkinImage img = null;
        int imgId = 0;
        int color = 0;
        if (flag)
            imgId = imageId;
        else
            imgId = fallbackImageId;
        if (imgId != 0) {
            img = CandSkin.resources.getSkinImage(imgId);
            if (img == null)
                return;
            // For the fallback image, states 2 and 3 take their alpha from fillColor >> 24 or
            // fillColorAlt >> 24; for example, 0x40FFFFFF gives 64.
            switch (state) {
            case 2: 
                if (!flag && fillColor != 0)
                    p.setAlpha(fillColor >> 24);
                else
                    p.setAlpha(255);
                break;
            case 3: 
                if (!flag && fillColorAlt != 0)
                    p.setAlpha(fillColorAlt >> 24);
                else
                    p.setAlpha(255);
                break;
            // State 1 shows the pressed image, and every other state shows the normal one; both
            // use the image's own alpha.
            case 1:
                img.setPressed(true);
                p.setAlpha(img.getAlpha());
                break;
            default:
                img.setPressed(false);
                p.setAlpha(img.getAlpha());
                break;
            }
            p.setStyle(Paint.Style.FILL);
            if (img.bitmap == null) {
                if (img.drawable != null) {
                    img.drawable.setPaint(p);
                    img.drawable.draw(cv, rect);
                }
            } else if (img.bitmap.getWidth() == rect.width() && img.bitmap.getHeight() == rect.height())
                cv.drawBitmap(img.bitmap, rect.left, rect.top, p);
            else {
                // drawTiledBitmap draws with its own paint, so the alpha set on p does not apply
                // to tiled images.
                if (img.tiled != 0)
                    drawTiledBitmap(cv, img.bitmap, null, rect);
                else
                    cv.drawBitmap(img.bitmap, null, rect, p);
            }
            return;
        }
        
        if (flag)
            color = textColor;
        else
            color = fillColor;
        // A text style with colour 0 draws nothing, and it still returns, so no rectangle is drawn
        // either.
        if (text != null) {
            if (color != 0) {
                if (shadowColor != 0 && shadowOffset != 0)
                    paint.setShadowLayer(shadowRadius(), 0, shadowOffset, shadowColor);
                paint.setColor(color);
                paint.setTextSize(textSize);
                // The baseline sits textSize / 6 pixels above the bottom, using integer division:
                // a size of 30 puts it 5 pixels up.
                cv.drawText(text, rect.centerX(), rect.bottom - textSize / 6, paint);
                // The paint is shared, so the shadow must be cleared or the next text drawn would
                // inherit it.
                if (shadowColor != 0)
                    paint.clearShadowLayer();
            }
            return;
        }
        
        // A copy keeps the caller's rect unchanged.
        Rect bounds = new Rect(rect);
        // The shadow is a hairline outline, and the fill is inset one pixel at left and top. For
        // rect (0,0,10,10), the outline is (0,0,9,9) and the fill is (1,1,9,9).
        if (shadowOffset > 0 && shadowColor != 0) {
            bounds.right--;
            bounds.bottom--;
            p.setColor(shadowColor);
            p.setStyle(Paint.Style.STROKE);
            cv.drawRect(bounds, p);
            bounds.left++;
            bounds.top++;
            p.setStyle(Paint.Style.FILL);
        }
        if (color != 0) {
            p.setColor(color);
            // A pressed fallback fill scales alpha by 136/256; 255 becomes 135.
            if (!flag && state == 1)
                p.setAlpha(p.getAlpha() * 136 >> 8);
            p.setStyle(Paint.Style.FILL);
            cv.drawRect(bounds, p);
        }
        // Only the alpha of the caller's paint is restored; its colour and style stay as last set.
        p.setAlpha(255);
    }
    
    /**
     * When alphaOnly is true, only the alpha channel is drawn, tinted by p's color. A size mismatch
     * replaces the cached bitmap with a scaled copy, so a later call at another size rescales the
     * already scaled bitmap.
     */
    public final void drawImage(Canvas cv, Paint p, Rect rect, boolean flag, boolean alphaOnly) {
        if (CandSkin.resources == null)
            return;
        SkinImage skImg = null;
        int imgId = 0;
        if (flag)
            imgId = imageId;
        else
            imgId = fallbackImageId;
        // There is no text or rectangle fallback; a zero id or a missing image draws nothing.
        if (imgId != 0) {
            skImg = CandSkin.resources.getSkinImage(imgId);
            if (skImg != null) {
                if (skImg.bitmap == null) {
                    // A drawable ignores both p and alphaOnly.
                    if (skImg.drawable != null)
                        skImg.drawable.draw(cv, rect);
                } else {
                    if (skImg.bitmap.getWidth() != rect.width()
                            || skImg.bitmap.getHeight() != rect.height()) {
                        skImg.bitmap = Bitmap.createScaledBitmap(skImg.bitmap, rect.width(), rect.height(), true);
                    }
                    if (alphaOnly)
                        cv.drawBitmap(skImg.bitmap.extractAlpha(), rect.left, rect.top, p);
                    else
                        cv.drawBitmap(skImg.bitmap, rect.left, rect.top, p);
                }
            }
        }
    }
    
    /**
     * Draws in the given colour instead of the style's own colours. Text is drawn as in drawState.
     * Without text, the alpha mask of fallbackImageId is tinted with the colour and stretched to
     * rect.
     */
    public final void drawTextColor(Canvas cv, int color, Rect rect) {
        if (text == null) {
            if (alphaBitmap == null)
                extractAlphaMask();
            if (alphaBitmap != null) {
                paint.setColor(color);
                cv.drawBitmap(alphaBitmap, null, rect, paint);
            }
        } else {
            if (shadowColor != 0 && shadowOffset != 0)
                paint.setShadowLayer(shadowRadius(), 0, shadowOffset, shadowColor);
            paint.setColor(color);
            paint.setTextSize(textSize);
            cv.drawText(text, rect.centerX(), rect.bottom - textSize / 6, paint);
            if (shadowColor != 0)
                paint.clearShadowLayer();
        }
    }
    
    /**
     * Does nothing when the mask is already cached or there is no fallback image, so a later
     * change to fallbackImageId does not update the mask.
     */
    public final void extractAlphaMask() {
        if (alphaBitmap != null || fallbackImageId == 0)
            return;
        SkinImage skImg = CandSkin.resources.getSkinImage(fallbackImageId);
        if (skImg != null && skImg.bitmap != null)
            alphaBitmap = skImg.bitmap.extractAlpha();
    }
    
    
    /**
     * Set true once any style reads text, and set false by initFont(false).
     */
    public static boolean fontLoaded = false;

    /**
     * Role values other than 0x61, 0x64 and 0x65 are ignored.
     */
    public void setSlot(int role, byte value) {
        switch (role) {
        case 0x61:
            slotA = value;
            break;
        case 0x64:
            slotB = value;
            break;
        case 0x65:
            slotC = value;
            break;
        }
    }

    /**
     * A non-null srcRect first crops a sub-bitmap, and a null srcRect uses the whole bitmap.
     * BitmapShader repeats tiles from the canvas origin rather than from destRect's corner.
     */
    public static final void drawTiledBitmap(Canvas cv, Bitmap bmp, Rect srcRect, Rect destRect) {
        Bitmap tile = null;
        if (srcRect != null)
            tile = Bitmap.createBitmap(bmp, srcRect.left, srcRect.top, srcRect.width(), srcRect.height());
        else
            tile = bmp;
        // Tiles repeat in both directions.
        Shader shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        ShapeDrawable draw = new ShapeDrawable(new RectShape());
        draw.getPaint().setShader(shader);
        draw.setBounds(destRect);
        draw.draw(cv);
    }
    
}
