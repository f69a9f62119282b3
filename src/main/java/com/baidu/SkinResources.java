package com.baidu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Pair;

import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.util.ArrayList;

/**
 * The keyboard skins. Each keyboard type has its own skin, kept in instances by index; the
 * shared style tables are in resources, the theme colours in themeConfig, and the skin being
 * built or shown is current. A new skin starts from the layers of current, which the layer
 * constructors copy.
 */
public class SkinResources extends ContextHolder {
    public static final int SKIN_SLOTS = 22;
    public static CandSkin[] instances = new CandSkin[SKIN_SLOTS];
    public static CandSkin[] skins = instances;
    public static CandSkin current;
    public static SkinData resources;
    public static ImageSkin themeConfig;
    public static byte styleMode;
    public static byte defaultIndex = -1;
    public static int skinVibrateLevel = -1;
    public static int skinCount = SKIN_SLOTS - 1;
    public static Bitmap barBitmap;
    public static int barHeightPrev;
    public static int barOffset;
    public static ColorFilter grayFilter;
    public static ItemMetrics itemMetrics;
    public static int keyCount;
    public static int[] keyPositions = new int[2];
    public static byte langType;
    public static byte lastKeyCode;
    private static Bitmap[] scaledBitmaps = new Bitmap[128];
    private static boolean miniMode;

    public CandidateStyle topLayer;
    public KeyboardStyle wordLayer;
    public FrameStyle frameLayer;
    public FrameStyle frame;
    public FrameStyle frameStyle;
    public SkinText spaceLayer;
    public ItemMetrics numLayer;
    public ItemMetricsExt menuLayer;
    public HandwritingConfig symbolLayer;
    public ExtraConfig extraLayer;
    public SkinData skinConfig;
    public LayoutElement[] keys = new LayoutElement[0];
    public LayoutElement[] keyRows = new LayoutElement[0];
    public ArrayList<Pair<Byte, Byte>> pairs = new ArrayList<Pair<Byte, Byte>>();
    public short screenLimit;
    // Where the smile popup points on the board.
    public Rect hintArea;
    public final HintConfig config = new HintConfig();
    protected byte index;
    protected String skinPath;
    protected boolean loadedPortrait;
    byte barStyle;
    private int barHeight;
    private Bitmap cache;
    private boolean cacheHotLetter;
    boolean active;

    protected SkinResources(byte index, String skinPath) {
        this.index = index;
        this.skinPath = skinPath;
        loadedPortrait = GlobalState.isPortrait;
        topLayer = new CandidateStyle();
        wordLayer = new KeyboardStyle();
        frameLayer = new FrameStyle();
        frame = frameLayer;
        frameStyle = frameLayer;
        skinConfig = resources;
        spaceLayer = new SkinText();
        numLayer = new ItemMetrics();
        menuLayer = new ItemMetricsExt();
        if (skinPath != null) {
            // The skin file: a GLO section for the board, KEY1..KEYn for its keys, CAN for the
            // candidate bar and POP for the popup list, each filled by its layer's readField.
            parse(loadSkin(ResourceStrings.prependBasePath(skinPath, false), (byte) 0), true);
            // A one-hand board narrows the keys to its sides.
            int width = frameLayer.clipRect.width();
            BoardLayout.layoutBoard(width);
            for (LayoutElement key : keys) {
                if (key != null) {
                    if (GlobalState.miniMapMode > 0 && width > 0) {
                        narrow(key.bounds, width);
                        narrow(key.touchBounds, width);
                    }
                    key.init(false);
                }
            }
        }
        topLayer.init();
        config.count(keys);
    }

    private static void narrow(Rect rect, int width) {
        rect.left = BoardLayout.boardX(rect.left, width);
        rect.right = BoardLayout.boardX(rect.right, width);
    }

    @Override
    protected void onSectionStart(int tag) {
        if (tag == 4932953 && sectionIndex > 0) {
            if (keys.length == 0) {
                keys = new LayoutElement[frameLayer.marginLeft + 1];
            }
            if (sectionIndex < keys.length) {
                keys[sectionIndex] = new LayoutElement();
            }
        }
    }

    @Override
    protected void onEntry(int tag, int field, int length) {
        switch (tag) {
            case 4672591:
                frameLayer.readField(field, token, length);
                break;
            case 4932953:
                if (sectionIndex < keys.length && keys[sectionIndex] != null) {
                    keys[sectionIndex].readField(field, token, length);
                }
                break;
            case 4407630:
                topLayer.readField(field, token, length);
                break;
            case 5263184:
                wordLayer.readField(field, token, length);
                break;
            default:
                break;
        }
    }

    /**
     * Which key hints the keys of a skin can show: modeCounts[d] counts the keys with a character
     * in direction d (0 up, 1 left, 2 centre, 3 right, 4 down, as the touch handler sets the
     * mode), dynamicCount the keys whose codes are set at run time, which may show any hint.
     */
    public static final class HintConfig {
        public int dynamicCount;
        public int[] modeCounts = new int[5];

        void count(LayoutElement[] keys) {
            dynamicCount = 0;
            modeCounts = new int[5];
            for (LayoutElement key : keys) {
                if (key == null) {
                    continue;
                }
                if (key.typeFlags > 65535) {
                    dynamicCount++;
                }
                for (byte d = 0; d < modeCounts.length; d++) {
                    int code = key.getValueByType(d);
                    if (code != 0 && (code & 983040) == 0) {
                        modeCounts[d]++;
                    }
                }
            }
        }
    }

    /**
     * Builds the skin of one keyboard: the current skin once, a skin not made current again, as
     * when the keyboard height changes; main makes it the current skin.
     */
    public static void load(byte index, boolean main) {
        if (index < 0 || index >= SKIN_SLOTS) {
            return;
        }
        if (resources == null) {
            // The style tables are read once, and the skin parsers need the context to do so.
            ContextHolder.setContext(GlobalState.getContext());
            resources = new SkinData();
            resources.init();
        }
        if (instances[index] == null || !main) {
            if (instances[index] != null) {
                instances[index].clean();
            }
            instances[index] = new CandSkin(index, getSkinFileName(index));
        }

        if (themeConfig == null) {
            // The theme in use, by the package type that the theme applier stores (option 33).
            styleMode = (byte) GlobalState.settings.getData(33);
            themeConfig = new ImageSkin();
            themeConfig.load(styleMode);
        }
        if (main) {
            current = instances[index];
            itemMetrics = current.numLayer;
            // The theme of the skin in use: an image (style 1) or a theme package (above 1).
            themeConfig.load(styleMode);
        }
    }

    /** Replaces a skin by the one in skinPath, unless it already shows that file. */
    public static void switchSkin(byte index, String skinPath) {
        if (index < 0 || index >= SKIN_SLOTS) {
            return;
        }
        CandSkin skin = instances[index];
        if (skin != null && skin.loadedPortrait == GlobalState.isPortrait
                && (skinPath == null ? skin.skinPath == null : skinPath.equals(skin.skinPath))) {
            return;
        }
        boolean wasCurrent = skin != null && current == skin;
        if (skin != null) {
            skin.clean();
        }
        instances[index] = new CandSkin(index, skinPath);
        if (wasCurrent) {
            current = instances[index];
            itemMetrics = current.numLayer;
        }
    }

    /**
     * An inactive skin gives up its cached drawing; it is rebuilt when made active again, and a
     * skin released since is built again.
     */
    public static void setSkinActive(byte index, boolean active) {
        if (index < 0 || index >= SKIN_SLOTS || instances[index] == null && !active) {
            return;
        }
        if (instances[index] == null) {
            load(index, false);
        }
        instances[index].active = active;
        if (!active) {
            instances[index].releaseBitmap();
        } else {
            current = instances[index];
        }
    }

    /** The skin file of a keyboard slot: kb and the slot number, with the skin extension. */
    public static String getSkinFileName(byte index) {
        if (index >= 0 && index < SKIN_SLOTS) {
            return ResourceStrings.appendExtension("kb" + index, (byte) 1);
        }
        return null;
    }

    /** 0 with no skin, 1 for a skin with its own bar style, else the global style mode. */
    public static byte getStyleFor(byte index) {
        if (index < 0 || index >= SKIN_SLOTS || instances[index] == null) {
            return 0;
        }
        return instances[index].barStyle > 0 ? instances[index].barStyle : styleMode;
    }

    public static byte[] loadSkin(String path, byte type) {
        if (path == null) {
            return null;
        }
        return openAsset(path, (byte) 0);
    }

    /**
     * A height of the skin data at the height level picked over the keyboard: a tenth of it more
     * a level above the screen's own level, a tenth less a level below (portraitOffset -3 to 5).
     */
    public static int levelHeight(int height) {
        return height * (10 + KeyboardSettings.portraitOffset) / 10;
    }

    /** Rescales the style tables to the current board height. */
    public static void rescaleKeys(byte index) {
        if (resources != null && resources.items != null) {
            resources.updateItems(GlobalState.selfScale > 0 ? GlobalState.selfScale : 1.0F);
        }
        if (index >= 0 && index < SKIN_SLOTS && instances[index] != null) {
            instances[index].releaseBitmap();
        }
    }

    /**
     * Draws one key with its style from resources; false when the key has no style. mode 4 draws
     * it pressed, and a nonzero color tints its text.
     */
    public static boolean drawKeySkin(Canvas canvas, Paint paint, boolean pressed, int offset, Rect rect,
            boolean sub, LayoutElement key, int mode, int color) {
        if (resources == null || key == null) {
            return false;
        }
        CandStyle style = resources.getKeyTheme(key.imageId);
        if (style == null) {
            return false;
        }
        if (key.bounds != null) {
            rect.set(key.bounds);
            rect.offset(offset, 0);
        }
        style.drawState(canvas, paint, rect, pressed || mode == 4, (byte) 0);
        if (color != 0) {
            style.drawTextColor(canvas, color, rect);
        }
        return true;
    }

    /** Draws the bar image at the top of the board, or nothing when there is none. */
    public static void drawBar(Canvas canvas, Paint paint, int top, byte mode) {
        if (barBitmap != null && !barBitmap.isRecycled()) {
            canvas.drawBitmap(barBitmap, 0, top - (mode == 0 ? 0 : barOffset), paint);
        }
    }

    public static void drawMiniMap(Canvas canvas, Paint paint, int top, byte mode) {
        drawBar(canvas, paint, top, mode);
    }

    /** A copy of the bar image for the mini map, or null without one. */
    public static Bitmap buildCandBitmap() {
        if (barBitmap == null || barBitmap.isRecycled()) {
            return null;
        }
        return barBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The skin image with the given id at the board scale, cached by id. */
    public static Bitmap getScaledBitmap(byte id) {
        int i = id & 0x7F;
        if (scaledBitmaps[i] == null || scaledBitmaps[i].isRecycled()) {
            Bitmap source = getImage(id);
            if (source == null) {
                return null;
            }
            float scale = GlobalState.selfScale > 0 ? GlobalState.selfScale : 1.0F;
            int w = Math.max(1, Math.round(source.getWidth() * scale));
            int h = Math.max(1, Math.round(source.getHeight() * scale));
            scaledBitmaps[i] = Bitmap.createScaledBitmap(source, w, h, true);
        }
        return scaledBitmaps[i];
    }

    /** The skin image with the given id: its own image when the skin has one, else a plain mark. */
    public static Bitmap getImage(byte id) {
        SkinImage image = resources != null ? resources.getImage(id) : null;
        if (image != null && image.normalBitmap != null) {
            return image.normalBitmap;
        }
        int size = Math.max(8, getIconHeight());
        Bitmap mark = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mark);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF808080);
        canvas.drawCircle(size / 2f, size / 2f, size / 4f, paint);
        return mark;
    }

    public static Bitmap getIcon(byte id) {
        return getScaledBitmap(id);
    }

    public static int getIconHeight() {
        return (int) (16 * (GlobalState.selfScale > 0 ? GlobalState.selfScale : 1.0F));
    }

    public static void drawThemedCell(Canvas canvas, Paint paint, Rect rect, CandStyle style, boolean pressed) {
        if (style != null) {
            style.drawState(canvas, paint, rect, pressed, (byte) 0);
        }
    }

    public static void drawThemedSlot(Canvas canvas, Paint paint, Rect rect, boolean pressed, CandStyle style) {
        drawThemedCell(canvas, paint, rect, style, pressed);
    }

    /** Draws the icon of a candidate bar item centred in rect. */
    public static void drawThemedIcon(Canvas canvas, Paint paint, Rect rect, Bitmap icon, CandidateEntry item) {
        if (icon == null && item != null && item.iconStyleId > 0) {
            icon = getIcon((byte) item.iconStyleId);
        }
        if (icon != null) {
            canvas.drawBitmap(icon, rect.centerX() - (icon.getWidth() >> 1),
                    rect.centerY() - (icon.getHeight() >> 1), paint);
        }
    }

    /** count levels spread evenly over the board height, from the top. */
    public static int[] makeGradientColors(int count) {
        int[] levels = new int[count];
        int height = GlobalState.boardH > 0 ? GlobalState.boardH : GlobalState.screenH / 3;
        for (int i = 0; i < count; i++) {
            levels[i] = count > 1 ? height * i / (count - 1) : 0;
        }
        return levels;
    }

    public static void releaseCache() {
        for (int i = 0; i < scaledBitmaps.length; i++) {
            scaledBitmaps[i] = null;
        }
        for (CandSkin skin : instances) {
            if (skin != null) {
                skin.releaseBitmap();
            }
        }
    }

    public static void releaseAll() {
        releaseCache();
        for (int i = 0; i < instances.length; i++) {
            if (instances[i] != null) {
                instances[i].clean();
                instances[i] = null;
            }
        }
        current = null;
        barBitmap = null;
        barHeightPrev = 0;
        if (resources != null) {
            resources.clean();
            resources = null;
        }
    }

    public static void clearNightMode() {
        grayFilter = null;
        themeConfig = null;
        styleMode = 0;
    }

    /** The hard keyboard uses skin 0; it is built when missing. */
    public static void prepareHardSkin() {
        if (instances[0] == null) {
            load((byte) 0, false);
        }
    }

    public static void updateMiniMode(boolean mini) {
        if (miniMode != mini) {
            miniMode = mini;
            releaseCache();
        }
    }

    public boolean isSkinLoaded() {
        return loadedPortrait;
    }

    public String getSkinPath() {
        return skinPath;
    }

    public void clean() {
        releaseBitmap();
        keys = new LayoutElement[0];
        keyRows = new LayoutElement[0];
        config.count(keys);
        pairs.clear();
        if (current == this) {
            current = null;
        }
    }

    /** Also makes the bar image of a theme: its picture at the board's size, or a clear one. */
    public void setBarHeight(byte style, int height) {
        barStyle = style;
        barHeight = height;
        barHeightPrev = height;
        int w = Math.max(1, GlobalState.screenW);
        int h = Math.max(1, height);
        if (barBitmap == null || barBitmap.getWidth() != w || barBitmap.getHeight() != h) {
            barBitmap = themeConfig != null && themeConfig.bitmap != null
                    ? Bitmap.createScaledBitmap(themeConfig.bitmap, w, h, true)
                    : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
    }

    /** Height the bar adds above the keys when shown. */
    public int getExtraHeight(boolean withBar) {
        return withBar && barStyle > 0 ? barOffset : 0;
    }

    public boolean isCacheReusable(Bitmap bitmap) {
        return bitmap == null || bitmap != cache || bitmap.isRecycled();
    }

    /** Draws all keys of this skin once into a bitmap of the board size. */
    public Bitmap drawCandidates(boolean hotLetter) {
        int w = Math.max(1, GlobalState.screenW);
        int h = Math.max(1, barHeight > 0 ? barHeight : GlobalState.boardH);
        if (cache == null || cache.isRecycled() || cache.getWidth() != w || cache.getHeight() != h
                || cacheHotLetter != hotLetter) {
            cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheHotLetter = hotLetter;
            drawLayer(new Canvas(cache), new Paint(Paint.ANTI_ALIAS_FLAG), 0, 0);
        }
        return cache;
    }

    public void drawLayer(Canvas canvas, Paint paint, int dx, int dy) {
        Rect rect = new Rect();
        for (LayoutElement key : keys) {
            if (key != null) {
                drawKeySkin(canvas, paint, false, dx, rect, false, key, 0, 0);
            }
        }
    }

    /** Prepares the bar of this skin in the given style for a board of the given height. */
    public void prepare(byte style, int boardHeight) {
        setBarHeight(style, boardHeight);
        if (active) {
            drawCandidates(cacheHotLetter);
        }
    }

    final void releaseBitmap() {
        cache = null;
    }
}
