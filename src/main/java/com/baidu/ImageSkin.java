/*
 * Loads an image skin's settings and bitmaps, and records in a bit set which parts are present and
 * usable. load first resets everything through clean. Type 1 decodes a single bitmap. Other types
 * parse a settings file, whose onSectionStart and onEntry callbacks fill fields and set flags;
 * load then decodes images only for the sections flagged, and clears a flag when its image can't
 * be used. Last, load derives the text shadow colour and highlight colour and, when enabled,
 * converts colours for night mode. Callers read the public fields and test hasFlag before using a
 * part.
 */
package com.baidu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.baidu.util.GraphicsLibrary;

import java.io.FileInputStream;

/**
 * Image-based skin: flags, colors and bitmaps loaded for a skin type.
 */
public final class ImageSkin
        extends ContextHolder {
    
    /**
     * Bits come from onSectionStart (section present) and onEntry (specific entries), and load
     * clears them when an image fails.
     */
    private int flags = 0;
    
    /**
     * @param flagId flag bits
     * @return whether any of the given bits is set
     */
    public final boolean hasFlag(int flagId) {
        // Any overlap is enough: flags 0x22 with argument 0x30 gives true.
        return (flags & flagId) != 0;
    }

    /**
     * @param flagId flag bits
     * @return whether all of the given bits are set
     */
    public final boolean hasColor(int flagId) {
        // Delegates to hasFlag, so one matching bit suffices: flags 0x2 with argument 0x3 gives
        // true.
        return hasFlag(flagId);
    }

    public final boolean hasAttr(int flagId) {
        return hasFlag(flagId);
    }

    public final boolean hasAllFlags(int flagId) {
        // Every bit must be set: flags 0x22 with argument 0x30 gives false, and with 0x20 gives
        // true.
        return (flags & flagId) == flagId;
    }

    /**
     * @param flagId flag bits
     * @param flagOn set or clear the bits
     */
    public final void setFlag(int flagId, boolean flagOn) {
        // Example: flags 0x6 with setFlag(0x2, false) becomes 0x4.
        if (flagOn)
            flags = flags | flagId;
        else
            flags = flags & ~flagId;
    }

    @Override
    protected final void onEntry(int parentTagResId, int tagResId, int value) {
        // Dispatches first on the enclosing section id, then on the entry id; the same entry id
        // can mean different fields in different sections. Unknown pairs are ignored.
        switch (parentTagResId) {
        case 0x424152:
            switch (tagResId) {
            case 0x19:
                // Four values, read as x, y, width and height, become a Rect: 10,20,30,40 gives
                // right 40 and bottom 60.
                int[] coords = parseIntList(value, 4);
                normalBounds = new Rect();
                normalBounds.left = coords[0];
                normalBounds.top = coords[1];
                normalBounds.right = coords[0] + coords[2];
                normalBounds.bottom = coords[1] + coords[3];
                break;
            case 0x1b:
                imageMode = (byte) parseDecimal(value);
                // Flag 4 tells load to decode pressedBitmap for this section.
                setFlag(4, true);
                break;
            case 0x2a:
                // Replaces the zeroed array that onSectionStart created.
                insets = parseIntList(value, 4);
                break;
            case 0x5b:
                radius = parseDecimal(value);
                break;
            }
            break;
        case 0x43414E:
            switch (tagResId) {
            case 0x30:
                candPressedColor = parseDecimal(value);
                break;
            case 0x31:
                candTextColor = parseDecimal(value);
                break;
            case 0x32:
                candBgColor = parseDecimal(value);
                break;
            case 0x3f:
                candHighlightColor = parseDecimal(value);
                break;
            }
            break;
        case 0x49434F:
            switch (tagResId) {
            case 0xb:
                size = parseIntList(value, 2);
                break;
            case 0x3d:
                shadowFlag = (byte) parseDecimal(value);
                break;
            }
            break;
        case 0x494E50:
            switch (tagResId) {
            case 0x2f:
                offsetA = parseDecimal(value);
                break;
            case 0x31:
                offsetB = parseDecimal(value);
                break;
            case 0x3c:
                offsetC = parseDecimal(value);
                break;
            }
            break;
        case 0x4B4559:
            switch (tagResId) {
            case 0x2f:
                fillColor = parseDecimal(value);
                // Either fill value sets 0x100000, and either text colour sets 0x200000, so the
                // flag doesn't show which of the pair was given.
                setFlag(0x100000, true);
                break;
            case 0x30:
                alphaOffset = parseDecimal(value);
                setFlag(0x100000, true);
                break;
            case 0x31:
                textColorBase = parseDecimal(value);
                setFlag(0x200000, true);
                break;
            case 0x32:
                textColorAlt = parseDecimal(value);
                setFlag(0x200000, true);
                break;
            }
            break;
        case 0x4C494E:
            // Only entry 0x31 is read in this section.
            if (tagResId == 0x31)
                themeValue = parseDecimal(value);
            break;
        case 0x4C4953:
            switch (tagResId) {
            case 0x30:
                marginLeft = parseDecimal(value);
                break;
            case 0x31:
                marginTop = parseDecimal(value);
                break;
            case 0x32:
                marginRight = parseDecimal(value);
                break;
            case 0x3c:
                sizeX = parseDecimal(value);
                // applyNightMode later converts sizeX in the same way as the colours.
                setFlag(0x10000, true);
                break;
            }
            break;
        case 0x4D4F52:
            switch (tagResId) {
            case 0x2f:
                strokeColor = parseDecimal(value);
                setFlag(0x1000000, true);
                break;
            case 0x30:
                strokeColorAlt = parseDecimal(value);
                setFlag(0x1000000, true);
                break;
            case 0x31:
                glowColor = parseDecimal(value);
                setFlag(0x2000000, true);
                break;
            case 0x32:
                glowColorAlt = parseDecimal(value);
                setFlag(0x2000000, true);
                break;
            }
            break;
        case 0x50414E:
            switch (tagResId) {
            case 0x19:
                int[] coords = parseIntList(value, 4);
                // Converted the same way as normalBounds. load needs these bounds when mode is 9.
                pressedBounds = new Rect();
                pressedBounds.left = coords[0];
                pressedBounds.top = coords[1];
                pressedBounds.right = coords[0] + coords[2];
                pressedBounds.bottom = coords[1] + coords[3];
                break;
            case 0x1b:
                // Flag 16 tells load to decode the main bitmap.
                setFlag(16, true);
                mode = (byte) parseDecimal(value);
                break;
            case 0x2f:
                tileSize = parseDecimal(value);
                break;
            }
            break;
        case 0x535749:
            // Every entry in this section sets gravity, whatever its tag.
            gravity = (byte) parseDecimal(value);
            break;
        }
    }
    
    @Override
    protected final void onSectionStart(int parentTagResId) {
        // A section start sets that section's flag, and for two sections also zeroes the array its
        // entries fill. Sections not listed here get flags only through their entries.
        switch (parentTagResId) {
        case 0x424152:
            setFlag(2, true);
            insets = new int[4];
            break;
        case 0x49434F:
            setFlag(8, true);
            size = new int[2];
            break;
        case 0x43414E:
            setFlag(1, true);
            break;
        case 0x4C494E:
            setFlag(0x40, true);
            break;
        case 0x50414E:
            setFlag(0x20, true);
            break;
        case 0x494E50:
            setFlag(0x100, true);
            break;
        case 0x4C4953:
            setFlag(0x20000, true);
            break;
        }
    }
    
    /**
     * @param filePath path of the image file
     * @return decoded bitmap, or null if it cannot be read
     */
    private final Bitmap decodeBitmap(String filePath) {
        // Any exception, such as a missing file, gives null, as does data that BitmapFactory can't
        // decode. The stream is closed in every case.
        Bitmap bm = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            bm = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {}
            }
        }
        return bm;
    }
    
    
    
    /**
     * Discard all data
     */
    public final void clean() {
        flags = 0;
        candPressedColor = 0;
        candTextColor = 0;
        candBgColor = 0;
        candHighlightColor = 0;
        marginLeft = 0;
        marginTop = 0;
        marginRight = 0;
        sizeX = 0;
        offsetA = 0;
        offsetB = 0;
        offsetC = 0;
        themeValue = 0;
        pressedBounds = null;
        mode = 0;
        tileSize = 0;
        fillColor = 0;
        alphaOffset = 0;
        textColorBase = 0;
        textColorAlt = 0;
        strokeColor = 0;
        strokeColorAlt = 0;
        glowColor = 0;
        glowColorAlt = 0;
        imageMode = 0;
        normalBounds = null;
        insets = null;
        radius = 0;
        size = null;
        shadowFlag = 0;
        gravity = 0;
        shadowBitmap = null;
        bitmap = null;
        alphaMask = null;
        pressedBitmap = null;
    }
    
    /**
     * Loads the skin settings and images for the given skin type.
     * @param skinType skin type id, 0 loads nothing
     */
    public final void load(int skinType) {
        // Clearing first stops flags and bitmaps from a previous skin carrying over, including
        // when skinType is 0.
        clean();
        if (skinType == 0)
            return;

        String path = com.baidu.input.pub.GlobalState.sysFilePath;
        // Type 1 skips the settings file; flag 0x20 records whether its one bitmap loaded, and
        // mode becomes 3 or 4 depending on needTile for its size.
        if (skinType == 1) {
            bitmap = decodeBitmap(path + com.baidu.input.pub.ResourceStrings.dirNames[29]);
            if (bitmap == null)
                setFlag(0x20, false);
            else {
                setFlag(0x20, true);
                if (com.baidu.input.pub.GlobalState.needTile(bitmap.getWidth(), bitmap.getHeight()))
                    mode = 3;
                else
                    mode = 4;
            }
        } else {
            path += com.baidu.input.pub.ResourceStrings.dirNames[31];
            source = com.baidu.input.pub.PubFileUtil.open(path + com.baidu.input.pub.ResourceStrings.dirNames[33], false);
            // parse drives the onSectionStart and onEntry callbacks, so flags and fields are set
            // once it returns.
            parse(source, true);
            
            if (hasFlag(0x20)) {
                if (hasFlag(0x10)) {
                    bitmap = decodeBitmap(path + com.baidu.input.pub.ResourceStrings.dirNames[16]);
                    if (bitmap == null)
                        setFlag(0x10, false);
                    else if (mode == 9) {
                        // Mode 9 requires the section to have given bounds entry 0x19, because
                        // pressedBounds is dereferenced here.
                        ClipHelper.buildChunk(pressedBounds.left, pressedBounds.right,
                                pressedBounds.top, pressedBounds.bottom, bitmap.getWidth(), bitmap.getHeight());
                        // ClipHelper.chunk is read right after buildChunk fills it.
                        alphaMask = ClipHelper.chunk;
                    }
                }
                // With no bitmap, a nonzero tileSize keeps the section in mode 10; otherwise the
                // section is dropped.
                if (!hasFlag(0x10)) {
                    if (tileSize == 0)
                        setFlag(0x20, false);
                    else
                        mode = 10;
                }
            }
            if (hasFlag(2)) {
                if (hasFlag(4)) {
                    pressedBitmap = decodeBitmap(path + com.baidu.input.pub.ResourceStrings.dirNames[17]);
                    if (pressedBitmap == null)
                        setFlag(4, false);
                    else {
                        // When bounds are missing, imageMode 3 uses the whole bitmap as bounds,
                        // and any other mode falls back to imageMode 1 with normalBounds left
                        // null.
                        if (normalBounds == null) {
                            if (imageMode == 3)
                                normalBounds = new Rect(0, 0, pressedBitmap.getWidth(), pressedBitmap.getHeight());
                            else
                                imageMode = 1;
                        }
                    }
                }
                // With no image, a nonzero radius keeps the section in imageMode 10; otherwise the
                // section is dropped.
                if (!hasFlag(4)) {
                    if (radius == 0)
                        setFlag(2, false);
                    else
                        imageMode = 10;
                }
            }
            if (hasFlag(8)) {
                // This section stays flagged only when shadowFlag is positive and its file
                // decodes.
                if (shadowFlag > 0) {
                    shadowBitmap = decodeBitmap(path + com.baidu.input.pub.ResourceStrings.dirNames[18]);
                    if (shadowBitmap == null)
                        setFlag(8, false);
                } else
                    setFlag(8, false);
            }
        }
        // An isDarkClr result above 127 selects an opaque black shadow; otherwise it is opaque
        // white.
        if (GraphicsLibrary.isDarkClr(textColorBase) > 127)
            textShadowColor = 0xFF000000;
        else
            textShadowColor = 0xFFFFFFFF;
        if (candHighlightColor == 0)
            candHighlightColor = candTextColor;
        // Runs after the shadow colour is derived, so that colour is converted too.
        if (KeyboardSettings.supportsFlag32)
            applyNightMode();
    }
    
    /**
     * candPressedColor, candTextColor, candBgColor and candHighlightColor are not converted here.
     */
    public final void applyNightMode() {
        // Values are overwritten in place, so each call converts them again.
        sizeX = GraphicsLibrary.changeToNightMode(sizeX);
        fillColor = GraphicsLibrary.changeToNightMode(fillColor);
        alphaOffset = GraphicsLibrary.changeToNightMode(alphaOffset);
        textColorBase = GraphicsLibrary.changeToNightMode(textColorBase);
        textColorAlt = GraphicsLibrary.changeToNightMode(textColorAlt);
        strokeColor = GraphicsLibrary.changeToNightMode(strokeColor);
        strokeColorAlt = GraphicsLibrary.changeToNightMode(strokeColorAlt);
        glowColor = GraphicsLibrary.changeToNightMode(glowColor);
        glowColorAlt = GraphicsLibrary.changeToNightMode(glowColorAlt);
        textShadowColor = GraphicsLibrary.changeToNightMode(textShadowColor);
        radius = GraphicsLibrary.changeToNightMode(radius);
    }



    public int candPressedColor;
    public int candTextColor;
    public int candBgColor;
    public int candHighlightColor;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int sizeX;
    public int offsetA;
    public int offsetB;
    public int offsetC;
    public int themeValue;
    // Colours of the theme's keys and labels; they keep 0 until a theme sets them.
    public int textColor;
    public int highlightColor;
    public int pressedColor;
    public int normalColor;
    public int labelColor;
    public int traceColor;
    public int borderColor;
    public int dayColor;
    public int nightColor;
    private Rect pressedBounds;
    public byte mode;
    public int tileSize;
    public int fillColor;
    public int alphaOffset;
    public int textColorBase;
    public int textColorAlt;
    public int strokeColor;
    public int strokeColorAlt;
    public int glowColor;
    public int glowColorAlt;
    public int textShadowColor;

    public int[] insets;
    public int radius;
    public int[] size;
    public byte shadowFlag;
    public Bitmap bitmap;
    public Bitmap shadowBitmap;
    /**
     * Holds the byte chunk from ClipHelper for mode 9, not a bitmap.
     */
    public byte[] alphaMask;
    public Bitmap pressedBitmap;
    public int imageMode;
    public Rect normalBounds;
    public byte gravity;
    
}
