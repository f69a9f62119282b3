/*
 * Runs an emoji, symbol and sticker picker board whose area splits into a page-dot strip, a
 * horizontally scrolling grid of cells, a hint strip and a bottom bar holding an add button, a tab
 * pager and a back button. Choosing a tab or item goes through selectEmoji, which maps the item to
 * a DefaultEmoji category, loads that category's data into cells (either pre-split pages or two
 * reusable fixed rows) and persists the tab, item and page to settings through the selections
 * table. Drawing shows the current and next page shifted by scrollX; drags move scrollX, and
 * onRelease snaps it with a precomputed fling or steps to the neighbouring item when the scroll
 * passes either end. A tap on a cell reaches onCandidateTouch, which commits text or an emoji, or
 * launches the action tied to the cell's marked idx. The board needs candParam and layout at
 * construction, and onInitHook must load resources and lay out rects before any selection or draw.
 */
package com.baidu.input.ime.keymap.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.baidu.HistoryCounter;
import com.baidu.KeyboardSettings;
import com.baidu.SkinResources;
import com.baidu.Statistics;
import com.baidu.TouchKeyHandler;
import com.baidu.UsageCache;
import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.emojis.BitmapLruCache;
import com.baidu.input.emojis.EmojiStoreItem;
import com.baidu.input.emojis.EmojiManager;
import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.emojis.EmojiPkgManager.DefaultEmoji;
import com.baidu.input.emojis.EmojiStore;
import com.baidu.input.emojis.ExtendedEmojiPackage;
import com.baidu.input.ime.editor.popupdelegate.PluginPopupHandler;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.Global;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.ThemeColors;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class EmojiKeyHandler extends TouchKeyHandler implements Runnable {
    /**
     * Action cell ids: each equals 0xF0000 (983040) plus a small code, so onCandidateTouch can
     * tell them from data indexes with (idx & 0xff0000) == 0xf0000 and act on idx & 0xffff. For
     * ADD_PRESS that code is 115, the value onCandidateTouch calls PLUGIN_DIY_CAMERA.
     */
    private static final int ADD_PRESS = 983155;
    /**
     * Frame count of a snap animation: computeFling fills this many positions and drawScroll
     * consumes one per draw; cancelFling only stops a fling that still has frames left.
     */
    private static final int ANIM_DURATION = 8;
    /**
     * Ratio between consecutive fling steps; computeFling makes each step ANIM_MUL times the
     * following one, so the motion starts fast and slows down toward the target.
     */
    private static final double ANIM_MUL = 1.7999999523162842d;
    /**
     * Code 128 after the 0xF0000 base; marks the collection's leading add cell, handled in
     * onCandidateTouch.
     */
    private static final int COLLECTION_ADD = 983168;
    /**
     * Code 129 after the 0xF0000 base; marks the collection's trailing settings cell.
     */
    private static final int COLLECTION_SETTING = 983169;
    /**
     * Code 36, the same key code that run() dispatches on each long-press repeat, so a single tap
     * and a held delete issue the same key.
     */
    private static final int DELETE = 983076;
    /**
     * Code 114, matching PLUGIN_TYOE in onCandidateTouch; marks the last DIY cell.
     */
    private static final int DIY_SETTING = 983154;
    private static final int LINE_WIDTH = 2;
    /**
     * Milliseconds before the first delete repeat; REPEAT_DURATION is the gap between later
     * repeats, both posted on longPressHandler.
     */
    private static final int LONG_PRESS_DURATION = 500;
    private static final int REPEAT_DURATION = 63;
    /**
     * Key code dispatched by the back button and after each non-emoji commit.
     */
    private static final int SETTING = 4;
    private static final float SHADOW_WIDTH = 10.0f;
    /**
     * Number of bottom-bar tab slots, and the length of tabRects, normalDrawables and
     * pressedDrawables.
     */
    private static final int TAB_COUNT = 5;
    private static final float TEXT_SIZE = 15.0f;
    /**
     * Settings flag ids for the new-items badge on the add button: the EMOJI one for tab 2 and the
     * SYMBOL one for tab 1, read by isTipsShown and cleared by handleTap.
     */
    private static final int UPDATE_TIPS_EMOJI = 2623;
    private static final int UPDATE_TIPS_SYMBOL = 2622;
    /**
     * Column of a selections row that holds the page; column 0 holds the item index.
     */
    private static final int PAGE_SELECTION_INDEX = 1;

    public Resources resources;
    /**
     * These colors hold default-skin values; loadResources and the first onDrawHook overwrite them
     * from the theme when the skin is not the default one.
     */
    public int selectedTextColor = 0;
    public int skinPrimaryColor = -8615011;
    public int skinSecondaryColor = -14184981;
    public int textColor2 = -1578001;
    public int focusColor = -1;

    /**
     * True when the category is shown through two FixedRow pages of cellsPerPage reusable cells
     * refilled by fillRow; false when loadDataSet pre-splits all cells into pages and loadRow
     * hands out those rows. Set by loadDataSet.
     */
    private boolean rowBased = false;

    private EmojiManager emojiSource;
    /**
     * Emoji indexes per category id, taken from emojiSource.loadHistory; loaded once and kept for
     * later emoji categories, and passed back to addToHistory on each commit.
     */
    private ArrayList<ArrayList<Integer>> emojiIndexMap;

    /**
     * Screen areas built by layoutRects: panelRect is the page-dot strip, pageRect the scrolling
     * grid, hintRect the bottom band of the grid for submitHint, and bottomBarRect the tab pager
     * between the add and back buttons.
     */
    private Rect panelRect;
    private Rect pageRect;
    private Rect hintRect;
    private Rect bottomBarRect;

    private Rect backRect;
    private Rect addRect;
    private Rect[] tabRects;
    private Drawable unselectedDot;
    private Drawable selectedDot;
    private int dotSize;
    private int dotGap;

    private int panelWidth;
    private int panelLeft;
    private int panelRight;
    private boolean isFirst = false;

    private BitmapDrawable addDrawable;
    private BitmapDrawable addPressDrawable;
    private BitmapDrawable backDrawable;
    private BitmapDrawable diyCameraDrawable;
    private BitmapDrawable deleteDrawable;
    private BitmapDrawable diyCameraTip;
    private BitmapDrawable diyArrowTip;
    private BitmapDrawable diySettingDrawable;

    private int gridWidth;
    private int gridHeight;

    private int rowCount;
    private int colCount;
    private int cellsPerPage;
    /**
     * Number of cells in the current category, counting action cells such as the DIY camera and
     * settings cells or the collection's add and settings cells.
     */
    private int itemCount;

    private int cellWidth;
    private int cellHeight;
    private int cellPadX;
    private int cellPadY;
    private int cellInsetX;
    private int cellInsetY;

    /**
     * pageCount is the number of pages of the current category; pageIndex is the page that scrollX
     * currently falls in, kept in step by syncPage.
     */
    private int pageCount;
    private int pageIndex;

    /**
     * Last touch point, or -1,-1 after resetCellTouch; drawAddButton tests it to show the pressed
     * add icon.
     */
    private int touchX;
    private int touchY;

    /**
     * idx of the cell under the finger, or -1; may be a data index or an action code.
     */
    private int touchedIdx;
    private List<EmojiRow> pages;
    /**
     * The two pages on screen: currentRow at pageIndex and nextRow at pageIndex + 1, drawn side by
     * side while scrolling and swapped by syncPage when the page changes.
     */
    private EmojiRow currentRow;
    private EmojiRow nextRow;
    private NinePatch normalPatch;
    private NinePatch selectedPatch;
    private BitmapDrawable dividerDrawable;
    private Paint paint;
    private int disabledColor;
    private int unselectedColor;
    private int selectedColor;
    private int dividerColor;
    private int backgroundColor;
    private float textSize;

    private BitmapDrawable[] normalDrawables;
    private BitmapDrawable[] pressedDrawables;
    private GradientDrawable shadowDrawable;
    private NinePatch cellPatch;
    private NinePatch focusPatch;
    private NinePatch whalePatch;
    private ExtendedEmojiPackage symbolSet;

    private DefaultEmoji category;
    /**
     * Selected tab (0 to 2) and item within it; an itemIndex past the tab's own items points into
     * the recommend cards.
     */
    private int categoryIndex;
    private int itemIndex;

    private String diyHint;

    /**
     * Sticker pairs of the selected download package; loadRow and fillRow decode the file named by
     * second, and onCandidateTouch checks indexes against the array length.
     */
    Pair<Integer, String>[] downloadPairs;
    /**
     * DIY sticker files; the first file of each pair is decoded for the cell and the list is
     * handed to getDiyImageName on commit.
     */
    ArrayList<Pair<File, File>> diyFiles;

    /**
     * True when the selected item is a recommend card; set by resolveItemIndex and read by
     * selectEmoji, drawTips and the touch hooks.
     */
    private boolean inTips;
    private EmojiRecommendCard tipsView;

    /**
     * Text drawn in hintRect, or null for none; chosen by updateSubmitHint.
     */
    private String submitHint;
    /**
     * Horizontal scroll in pixels from the start of page 0; page n starts at n * pageRect.width().
     */
    private int scrollX;
    /**
     * scrollX before the latest drag step; onRelease compares the two to pick the snap direction.
     */
    private int lastScrollX;
    /**
     * Snap destination of the fling, in the same units as scrollX; -1 while selectEmoji has not
     * chosen a page.
     */
    private int scrollTarget;
    private boolean flinging;
    private int animIndex;
    /**
     * Absolute scrollX values for each fling frame, built by computeFling; null when no fling is
     * running.
     */
    private double[] flingFrames;
    /**
     * Set by onSlide and cleared by onRelease, which only snaps or changes item after a drag.
     */
    private boolean scrolled;

    /**
     * True for the default skin with style 0 and no override; selects fixed colors and untinted
     * drawables.
     */
    private boolean isDefault;
    private boolean hasBackground;

    private LightingColorFilter lightingFilter;

    /**
     * Timer for delete repeats; null means no timer is armed, which drawRow checks before arming
     * one.
     */
    private Handler longPressHandler;
    /**
     * Set once a repeat has fired, so onCandidateTouch does not send the delete a second time on
     * release.
     */
    private boolean longPressFired;

    /**
     * True while the DIY guide overlay is on screen; it blocks slides, cell taps and the focus
     * frame.
     */
    private boolean diyIntroShown;

    /**
     * Bounds of the store button drawn by drawStoreIntro, used for hit tests while drawingStore is
     * true.
     */
    RectF storeRect;

    public EmojiPanel pager;
    /**
     * drawingStore is true while the store intro replaces the grid; showStoreHint asks for that
     * intro and is set by onTabSelected.
     */
    private boolean drawingStore = false;
    private boolean showStoreHint = false;
    private BitmapDrawable collectionAddDrawable;
    private BitmapDrawable newTipsDrawable;
    private BitmapDrawable collectionSettingDrawable;

    /**
     * Per tab, [item, page]; loadState and saveState mirror all six values to settings.
     */
    int[][] selections = new int[3][2];
    /**
     * False until the first onDrawHook has recomputed the colors and the lighting filter.
     */
    boolean inited;

    /**
     * The no-argument form only sets keyboardType and inited; it neither checks candParam and
     * layout nor lays out rects.
     */
    public EmojiKeyHandler() {
        inited = false;
        keyboardType = 18;
    }

    /**
     * Passes the type to the base class, clears the key tables and lays out all rects, so later
     * steps such as loadResources find panelRect and backRect in place.
     */
    public EmojiKeyHandler(byte type) {
        super(type);
        inited = false;
        ensureReady();
        layoutRects();
    }

    /**
     * This board has no regular keys, so the key tables are cleared. It requires candParam (pmCand)
     * and layout (pmPanel) and fails at once without them.
     */
    private final void ensureReady() {
        candidates = null;
        candidatesAlt = null;
        subKeys = null;
        keys = null;
        if (candParam == null) {
            throw new RuntimeException("pmCand = null!");
        }
        if (layout == null) {
            throw new RuntimeException("pmPanel = null!");
        }
        keyCount = 0;
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * Sets submitHint for the given tab and item. Recommend cards and tab 1 get none. The user
     * type is -1 when no user info exists. Tab 0 shows the extended-emoji text on SDK below 14 or
     * for type 2; otherwise types 5 and 2 get none, a downloaded package (id longer than two
     * characters) gets the group text and the DIY item gets the link text. The tab checks read the
     * categoryIndex field rather than the argument.
     */
    private final void updateSubmitHint(int category, int index) {
        submitHint = null;
        if (inTips || categoryIndex == 1) {
            return;
        }
        Context context = imeManager.service;
        int member = -1;
        if (Global.userInfo != null) {
            member = Global.userInfo.getUserType(Global.appContext);
        }
        // Item ids of up to two characters are DefaultEmoji ordinals, as selectEmoji parses them;
        // longer ids name downloaded packages.
        String target = Global.emojiManager.tabIds.get(category).get(index);
        if (categoryIndex == 0 && (Global.sdkVersion < 14 || member == 2)) {
            submitHint = context.getString(R.string.emoji_pic_submit_extendemoji);
        } else if (member == 5 || member == 2) {
            submitHint = null;
        } else if (target.length() > 2) {
            submitHint = context.getString(R.string.emoji_pic_submit_chargroup);
        } else if (target.equals("" + DefaultEmoji.TIETU_DIY.getId())) {
            submitHint = context.getString(R.string.emoji_pic_submit_link);
        } else {
            submitHint = null;
        }
    }

    private final void layoutExtra() {
    }

    /**
     * Splits the board below the candidate area. With usable height h, the dot strip takes 0.06h,
     * the grid 0.75h, the hint strip is the grid's last 0.1h, and the bar runs from one scaled
     * pixel above the grid's end to the board bottom. Example: top 0, h 800 and width 1080 give a
     * 48 px strip, a grid from 48 to 648, a hint band from 568 to 648, and add and back buttons
     * 180 px wide at the two ends.
     */
    private final void layoutRects() {
        panelLeft = Global.candL;
        panelRight = Global.candR;
        panelWidth = panelRight - panelLeft;

        int left = panelLeft;
        int top;
        // The candidate strip occupies the top of the board only for position types below 2 when
        // there is no candidate view or its background height is zero; the grid then starts below
        // candRect.
        if (Global.candPosType < 2
                && (Global.imeService.candView == null || Global.candBackH == 0)) {
            top = candParam.candRect.height();
        } else {
            top = 0;
        }

        int height = Global.boardH - top;
        short boardHeight = Global.boardH;
        int bottom;
        // In portrait with the mini map shown, BoardLayout.getBottom() is taken off both the
        // usable height and the bottom edge.
        if (Global.isPortrait && Global.miniMapMode > 0) {
            height -= BoardLayout.getBottom();
            bottom = boardHeight - BoardLayout.getBottom();
        } else {
            bottom = boardHeight;
        }
        // A non-positive height falls back to Global.fontOS so the fractions below stay positive.
        if (height <= 0) {
            height = Global.fontOS;
        }
        int split = (int) (height * 0.06f);
        panelRect = new Rect(left, top, panelWidth + left, top + split);

        int pageTop = top + split;
        pageRect = new Rect(left, pageTop, panelWidth + left, (int) (height * 0.75f) + pageTop);

        gridWidth = pageRect.width();
        gridHeight = pageRect.height();

        int pageBottom = pageTop + (int) (height * 0.75f);
        hintRect = new Rect(left, pageBottom - (int) (height * 0.1f), panelWidth + left, pageBottom);

        int side = panelWidth / 6;

        // The bar's horizontal span is recomputed per tab by layoutBottomBar; here it starts
        // between the add and back buttons.
        bottomBarRect = new Rect(left + side, pageBottom - (int) (1.0f * Global.selfScale),
                left + panelWidth - side, bottom);

        layoutExtra();

        backRect = new Rect(panelRight - side, bottomBarRect.top, panelRight, bottom);

        addRect = new Rect(panelLeft, bottomBarRect.top, side + panelLeft, bottom);

        // Five equal tab slots from the bar's left edge, each panelWidth / 5 wide, e.g. 216 px at
        // width 1080.
        int tabWidth = panelWidth / 5;

        tabRects = new Rect[TAB_COUNT];
        for (int i = 0; i < TAB_COUNT; ++i) {
            tabRects[i] = new Rect();
            tabRects[i].set(bottomBarRect.left + i * tabWidth, pageBottom, bottomBarRect.left + (i + 1) * tabWidth, bottom);
        }
        int right = tabRects[TAB_COUNT - 1].left;
    }

    /**
     * Prepares the board each time it opens: loads colors and drawables, reloads candidates, lays
     * out rects and reads the saved selections before choosing a tab. Key 2592 holds the last tab;
     * a negative value becomes 0 and one above 2 keeps the default 2 (e.g. 5 gives tab 2). When
     * either row is missing, onTabSelected builds everything; otherwise the existing rows stay and
     * only the saved tab, item and hint are refreshed.
     */
    @Override
    protected final void onInitHook() {
        final int DEFAULT_CATEGORY = 2;
        loadResources();
        // Publishes the recommend items loaded since the board last opened and starts the next
        // load, so the recommend cards have items to show.
        EmojiStore.getInstance().refresh(true);

        inputEngine.loadCandidateList();

        setListItems(inputEngine.candidates);
        capsLock = true;

        isFirst = true;
        layoutRects();
        loadState();

        int emojiCat = DEFAULT_CATEGORY;
        byte saved = Global.settings.getData(2592);
        if (saved < 0) {
            saved = 0;
        }
        if (saved <= 2) {
            emojiCat = saved;
        }

        // Column 0 of selections is the item index, the same value selectEmoji stores under key
        // 2593.
        int page = selections[emojiCat][0];
        if (currentRow == null || nextRow == null) {
            onTabSelected(emojiCat);
        } else {
            if (emojiCat < 0) {
                emojiCat = 0;
            }
            if (page < 0) {
                page = 0;
            }
            Global.settings.setData(2592, emojiCat);
            Global.settings.setData(2593, page);
            updateSubmitHint(emojiCat, page);
        }

        if (popupView instanceof TimeSource) {
            TimeSource timeSource = (TimeSource) popupView;
            timeSource.prepare();
        }
        // The pager is created once, with the recommend card only when
        // EmojiRecommendCard.checkEnabled() allows it.
        if (pager == null) {
            if (EmojiRecommendCard.checkEnabled() && this.tipsView == null) {
                this.tipsView = new EmojiRecommendCard(pageRect, this);
            }
            pager = new EmojiPanel(bottomBarRect, tipsView);
        }
    }

    /**
     * Fetches resources and builds colors, filters and drawables, creating each drawable only when
     * still null so repeated opens reuse them. Sizing the dots and the shadow reads panelRect and
     * backRect, so layoutRects must have run at least once before that happens. Non-default skins
     * derive all colors from the theme text, highlight and background colors, with alpha limited
     * by masks.
     */
    private final void loadResources() {
        if (resources == null) {
            resources = imeManager.service.getResources();
        }

        if (paint == null) {
            paint = new Paint();
        }

        final int PICK_COLOR_1 = 0xffffffff;
        final int PICK_COLOR_2 = 0xb2ffffff;
        selectedColor = -1;
        unselectedColor = -1;

        // The default look requires the default skin, style mode 0 and no skin override.
        isDefault = Global.defaultSkin && (SkinResources.styleMode == 0) && !Global.skinOverride;

        if (isDefault) {
            backgroundColor = -1;
            disabledColor = -8355712;
        } else {
            textColor2 = ThemeColors.getBackgroundColor();
            focusColor = 0x30ffffff;

            if (SkinResources.styleMode > 0) {
                skinPrimaryColor = SkinResources.themeConfig.textColor;
                if (skinPrimaryColor == 0) {
                    skinPrimaryColor = ThemeColors.getTextColor();
                }
                skinSecondaryColor = SkinResources.themeConfig.highlightColor;
                if (skinSecondaryColor == 0) {
                    skinSecondaryColor = ThemeColors.getHighlightColor();
                }

                // ANDing with 0x19ffffff keeps the RGB and ANDs the alpha byte with 0x19, so an
                // opaque text color becomes about 10 percent opaque; the 0x96, 0x68 and 0xcc masks
                // below give about 59, 41 and 80 percent for opaque colors. Example: 0xff333333 &
                // 0x96ffffff = 0x96333333.
                dividerColor = skinPrimaryColor & 0x19ffffff;

                // Style mode 1 keeps the background color as is; other modes cap its alpha with
                // 0xb2, about 70 percent for an opaque color.
                if (SkinResources.styleMode == 1) {
                    backgroundColor = textColor2 & PICK_COLOR_1;
                } else {
                    backgroundColor = textColor2 & PICK_COLOR_2;
                }
            } else {
                skinPrimaryColor = ThemeColors.getTextColor();
                skinSecondaryColor = ThemeColors.getHighlightColor();

                dividerColor = skinPrimaryColor & 0x19ffffff;
                backgroundColor = textColor2;
            }

            selectedColor = skinSecondaryColor;
            unselectedColor = skinPrimaryColor & 0x96ffffff;
            disabledColor = skinPrimaryColor & 0x68ffffff;
        }

        final int color = 0x00000000;
        // Created once here. onDrawHook recreates it on its first draw with the same value.
        if (lightingFilter == null) {
            // With a zero multiply color, LightingColorFilter drops each pixel's RGB and adds the
            // given color's RGB while leaving alpha alone, so icons using it take the text color
            // and keep their own shape.
            lightingFilter = new LightingColorFilter(color,
                    skinPrimaryColor & 0xccffffff);
        }

        // A skinned background is used when the keyboard has a style or the skin is not default,
        // and dropped again if the bar bitmap is missing after prepare.
        hasBackground = (SkinResources.getStyleFor(keyboardIndex) > 0) || !isDefault;
        if (hasBackground) {
            SkinResources.skins[keyboardIndex].prepare((byte) 1, Global.boardH);
            if (getBackgroundBitmap((byte) 1) == null) {
                hasBackground = false;
            }
        }

        if (unselectedDot == null) {
            unselectedDot = resources.getDrawable(R.drawable.emoji_hint_unselected);
            // Non-default skins tint the page dots with the PorterDuff SRC mode, in
            // unselectedColor here and selectedColor below.
            if (!isDefault) {
                unselectedDot.setColorFilter(unselectedColor,
                        PorterDuff.Mode.SRC);
            }
        }
        if (selectedDot == null) {
            selectedDot = resources.getDrawable(R.drawable.emoji_hint_selected);
            if (!isDefault) {
                selectedDot.setColorFilter(selectedColor,
                        PorterDuff.Mode.SRC);
            }
        }

        // Dot size is 4 and gap 9 scaled pixels; COMPLEX_UNIT_PX returns the value unchanged. The
        // dot is capped at the strip height. Example: selfScale 3 gives a 12 px dot and a 27 px
        // gap.
        if (dotSize <= 0 || dotGap <= 0) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            dotSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    4.0f * Global.selfScale,
                    dm);
            dotSize = dotSize > panelRect.height() ? panelRect.height()
                    : dotSize;
            dotGap = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    9.0f * Global.selfScale,
                    dm);
        }

        if (normalPatch == null) {
            Bitmap nbase = BitmapFactory.decodeResource(
                    resources, R.drawable.mm_bottom_btn);
            normalPatch = new NinePatch(nbase,
                    nbase.getNinePatchChunk(), null);
        }
        if (selectedPatch == null) {
            Bitmap sbase = BitmapFactory.decodeResource(
                    resources, R.drawable.emoji_panel_selected);
            selectedPatch = new NinePatch(sbase,
                    sbase.getNinePatchChunk(), null);
        }

        if (addDrawable == null) {
            Bitmap abase = BitmapFactory.decodeResource(
                    resources, R.drawable.emoji_add);
            addDrawable = new BitmapDrawable(resources, abase);
        }

        if (addPressDrawable == null) {
            Bitmap addBase = BitmapFactory.decodeResource(
                    resources, R.drawable.emoji_store_press);
            addPressDrawable = new BitmapDrawable(resources, addBase);
        }

        if (dividerDrawable == null) {
            dividerDrawable = (BitmapDrawable) Global.imeService.getResources()
                    .getDrawable(R.drawable.emoji_divider);
            dividerDrawable.setColorFilter(lightingFilter);
        }

        if (backDrawable == null) {
            Bitmap backBase = BitmapFactory.decodeResource(
                    resources, R.drawable.emoji_back);
            backDrawable = new BitmapDrawable(resources, backBase);
        }

        // Tab icons in slot order; slot 4 uses emoji_back for both the normal and the pressed
        // look.
        if (normalDrawables == null) {
            normalDrawables = new BitmapDrawable[TAB_COUNT];
            int stringids[] = new int[] { R.drawable.emoji_store,
                    R.drawable.emoji_pic, R.drawable.emoji_sym,
                    R.drawable.emoji_tietu, R.drawable.emoji_back };
            for (int i = 0; i < normalDrawables.length; i++) {
                normalDrawables[i] = new BitmapDrawable(resources,
                        BitmapFactory.decodeResource(resources, stringids[i]));
            }
        }
        if (pressedDrawables == null) {
            pressedDrawables = new BitmapDrawable[TAB_COUNT];
            int pids[] = new int[] { R.drawable.emoji_store_press,
                    R.drawable.emoji_pic_press, R.drawable.emoji_sym_press,
                    R.drawable.emoji_tietu_press, R.drawable.emoji_back };
            for (int i = 0; i < normalDrawables.length; i++) {
                pressedDrawables[i] = new BitmapDrawable(resources,
                        BitmapFactory.decodeResource(resources, pids[i]));
            }
        }
        // Fades from a faint dark tint at the right edge to transparent, 10 scaled pixels wide;
        // drawBackButton places it just left of the back button.
        if (shadowDrawable == null) {
            shadowDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x18040405,
                            0x00040405 });
            shadowDrawable.setSize((int) (Global.selfScale * SHADOW_WIDTH), backRect.height());
        }

        // Base text size for symbol cells; renderText shrinks it per cell when a line is too wide.
        textSize = Global.sysScale * TEXT_SIZE;
    }

    /**
     * Releases views, bitmaps and rows when the board closes and stops any delete repeat. Some
     * objects, such as normalDrawables, pressedDrawables, shadowDrawable, dividerDrawable and the
     * lighting filter, are kept, and loadResources only recreates those still null. diyIntroShown
     * is reset so the next open does not start with input blocked.
     */
    @Override
    public void clean() {
        super.clean();

        resources = null;

        panelRect = null;
        pageRect = null;
        hintRect = null;
        bottomBarRect = null;
        backRect = null;
        selectedDot = null;
        unselectedDot = null;
        diySettingDrawable = null;
        paint = null;
        normalPatch = null;
        selectedPatch = null;
        clearRows();
        flingFrames = null;
        cellPatch = null;
        focusPatch = null;
        symbolSet = null;
        downloadPairs = null;
        diyFiles = null;
        submitHint = null;

        diyCameraTip = null;
        diyArrowTip = null;
        diyHint = null;
        addDrawable = null;
        backDrawable = null;
        stopLongPress();

        BitmapLruCache.clearCache();
        if (popupView != null && popupView instanceof TimeSource) {
            TimeSource timeSource = (TimeSource) popupView;
            timeSource.clean();
        }
        if (tipsView != null) {
            tipsView.clean();
        }
        diyIntroShown = false;

        newTipsDrawable = null;
    }

    /**
     * Only type 1 has a bitmap: the shared skin bar bitmap, when this board uses a skinned
     * background and the bitmap is present and not recycled; every other case returns null.
     */
    public final Bitmap getBackgroundBitmap(byte type) {
        switch (type) {
            case 1:
                return (hasBackground && (SkinResources.barBitmap != null) && !SkinResources.barBitmap
                        .isRecycled()) ? SkinResources.barBitmap
                        : null;
            default:
                return null;
        }
    }

    /**
     * Adds the finger's x movement to scrollX, remembering the previous value for onRelease's
     * direction test. flinging is set so getDisplayPage follows scrollX during the drag, and
     * syncPage(true) moves the two rows when the drag crosses a page boundary. Ignored while the
     * DIY guide is shown.
     */
    @Override
    protected void onSlide(int x, int y, int oldx, int oldy) {
        if (diyIntroShown) {
            return;
        }
        lastScrollX = scrollX;
        scrollX += x - oldx;
        cancelFling();
        flinging = true;
        scrolled = true;
        syncPage(true);
    }

    /**
     * Stops a snap only if it still has frames left; a finished one stays for drawScroll, which
     * ends it and syncs the page.
     */
    private final void cancelFling() {
        if (!flinging) {
            return;
        }
        if (animIndex < ANIM_DURATION) {
            flinging = false;
            animIndex = 0;
            flingFrames = null;
        }
    }

    /**
     * Derives pageIndex from scrollX (width 1080 and scrollX 1500 give page 1), stores it in
     * selections and saves all selections to settings. With update true and a new page, the rows
     * rotate: moving forward, nextRow becomes current and the old current is refilled with the
     * following page if one exists; moving back, the rows swap and current is refilled with the
     * new page. For pre-split pages, refilling means taking the row from pages.
     */
    private final void syncPage(boolean update) {
        pageIndex = scrollX / pageRect.width();
        selections[categoryIndex][PAGE_SELECTION_INDEX] = pageIndex;
        saveState();
        if (!update || currentRow == null || currentRow.getPageIndex() == pageIndex) {
            return;
        }
        EmojiRow temp;
        if (pageIndex > currentRow.getPageIndex()) {
            temp = currentRow;
            currentRow = nextRow;
            nextRow = temp;
            // On the last page nextRow keeps the row it already had; drawScroll does not draw
            // nextRow on the last page.
            if (pageIndex < pageCount - 1) {
                if (rowBased) {
                    fillRow(nextRow, pageIndex + 1);
                } else {
                    nextRow = loadRow(pageIndex + 1);
                }
            }
        } else {
            temp = nextRow;
            nextRow = currentRow;
            currentRow = temp;
            if (pageIndex >= 0) {
                if (rowBased) {
                    fillRow(currentRow, pageIndex);
                } else {
                    currentRow = loadRow(pageIndex);
                }
            }
        }
    }

    /**
     * Reports whether a touch at x,y starts a slide. Recommend mode and the store button never
     * slide. Inside the grid the touch also picks the touched cell; the dot strip and hint strip
     * slide without picking one.
     */
    @Override
    public boolean shouldSlide(int x, int y) {
        if (inTips || (drawingStore && storeRect != null && storeRect.contains(x, y))) {
            return false;
        }
        boolean slide = false;
        if (pageRect != null) {
            slide = pageRect.contains(x, y);
            if (slide) {
                setTouch(x, y);
                return slide;
            }
        }
        if (panelRect != null) {
            slide = panelRect.contains(x, y);
        }
        if (!slide && hintRect != null) {
            slide = hintRect.contains(x, y);
        }
        return slide;
    }

    /**
     * Draws the base keys, then the bottom bar, and the night dimming last so it covers both.
     */
    @Override
    public void drawKeys(Canvas canvas, Paint paint, int color) {
        super.drawKeys(canvas, paint, color);
        drawPanel(canvas);
        drawNight(canvas);
    }

    /**
     * Builds the pager lazily, as onInitHook does, so a draw before that step still has one. The
     * pager's selection mark is hidden while the store intro shows, and the top line is drawn
     * after the buttons so it stays above them.
     */
    private void drawPanel(Canvas canvas) {
        if (pager == null) {
            if (EmojiRecommendCard.checkEnabled() && this.tipsView == null) {
                this.tipsView = new EmojiRecommendCard(pageRect, this);
            }
            pager = new EmojiPanel(bottomBarRect, tipsView);
        }
        pager.setShowSelection(!showStoreHint);
        pager.draw(canvas);
        drawAddButton(canvas);
        drawBackButton(canvas);
        drawTopLine(canvas);
    }

    /**
     * A 2 px line across the whole panel at the bar's top edge: a fixed color on the default skin,
     * else the text color with its alpha masked by 0x19.
     */
    private void drawTopLine(Canvas canvas) {
        paint.reset();
        paint.setStrokeWidth(LINE_WIDTH);
        if (isDefault) {
            paint.setColor(0xffd5d9df);
        } else {
            paint.setColor(skinPrimaryColor & 0x19ffffff);
        }
        canvas.drawLine(panelLeft, bottomBarRect.top, panelRight, bottomBarRect.top, paint);
    }

    /**
     * Fills the back button with textColor2, tints and centers its icon, then draws the shadow
     * strip over the area just left of it.
     */
    private void drawBackButton(Canvas canvas) {
        paint.setColor(textColor2);
        canvas.drawRect(backRect, paint);
        paint.setColor(textColor2);
        canvas.drawLine(backRect.left, backRect.top, backRect.left, backRect.bottom, paint);
        backDrawable.setColorFilter(lightingFilter);
        drawButton(canvas, backDrawable, backRect, paint);
        shadowDrawable.setBounds(backRect.left - (int)(Global.selfScale * SHADOW_WIDTH), backRect.top, backRect.left, backRect.bottom);
        shadowDrawable.draw(canvas);
    }

    /**
     * The add button shows the pressed icon, untinted, while the last touch point lies inside it.
     * The one-pixel divider at its right edge is skipped when the button is collapsed, as
     * layoutBottomBar does for tab 0.
     */
    private void drawAddButton(Canvas canvas) {
        paint.setColor(textColor2);
        canvas.drawRect(addRect, paint);
        if (addRect.contains(touchX, touchY)) {
            drawButton(canvas, addPressDrawable, addRect, paint);
        } else {
            addDrawable.setColorFilter(lightingFilter);
            drawButton(canvas, addDrawable, addRect, paint);
        }
        if (addRect.width() > 1) {
            dividerDrawable.setBounds(addRect.right - 1, addRect.top, addRect.right, addRect.bottom);
            dividerDrawable.draw(canvas);
        }
    }

    /**
     * Badge state per tab: tab 2 reads UPDATE_TIPS_EMOJI, tab 1 reads UPDATE_TIPS_SYMBOL, and tab
     * 0 never shows a badge.
     */
    private boolean isTipsShown() {
        return categoryIndex == 2 ?
                Global.settings.getFlag(UPDATE_TIPS_EMOJI) :
                    categoryIndex == 1 ? Global.settings.getFlag(UPDATE_TIPS_SYMBOL) : false;
    }

    /**
     * Draws the badge with its bottom-left corner at the icon's horizontal center, 30 percent down
     * from its top, shrinking it to fit up and right inside container; a scale above 1 is cut by
     * 0.7. Example: bounds left 50, top 20, 60x60 give anchor 80,38; with container right 180 and
     * top 0 there is 100x38 room, so a 40x50 badge is scaled by min(2.5, 0.76) to 30x38. The badge
     * alpha follows paint.
     */
    private void drawNewTips(Canvas canvas, Rect container, Paint paint, Rect bounds, float scale) {
        if (bounds == null) {
            bounds = container;
        }
        if (newTipsDrawable == null) {
            newTipsDrawable = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.emoji_store_new_tips));
        }

        if (newTipsDrawable == null || newTipsDrawable.getBitmap() == null) {
            return;
        }
        int offsetX = (int) (bounds.left + bounds.width() * 0.5f);
        int offsetY = (int) (bounds.top + bounds.height() * 0.3f);
        if (scale > 1.0f) {
            scale *= 0.7f;
        }
        int width = (int) (newTipsDrawable.getBitmap().getWidth() * scale);
        int height = (int) (newTipsDrawable.getBitmap().getHeight() * scale);
        if (width > container.right - offsetX || height > offsetY - container.top) {
            float factor =  Math.min((float)(container.right - offsetX) / width, (float)(offsetY - container.top) / height);
            width *= factor;
            height *= factor;
        }
        Rect dest = new Rect(0, 0, width, height);
        dest.offset(offsetX, offsetY - height);
        newTipsDrawable.setBounds(dest);
        newTipsDrawable.setAlpha(paint.getAlpha());
        newTipsDrawable.draw(canvas);
    }

    /**
     * On its first call recomputes the skin colors the same way loadResources does and replaces
     * lightingFilter with a new filter built from them. It then draws back to front: background,
     * dots and grid, hint, DIY guide (not over the store intro) and finally the recommend card on
     * top.
     */
    @Override
    protected void onDrawHook(Canvas canvas, int color) {
        if (!inited) {
            if (isDefault) {
                backgroundColor = -1;
                disabledColor = -8355712;
            } else {
                textColor2 = ThemeColors.getBackgroundColor();
                focusColor = 0x30ffffff;

                if (SkinResources.styleMode > 0) {
                    skinPrimaryColor = SkinResources.themeConfig.textColor;
                    if (skinPrimaryColor == 0) {
                        skinPrimaryColor = ThemeColors.getTextColor();
                    }
                    skinSecondaryColor = SkinResources.themeConfig.highlightColor;
                    if (skinSecondaryColor == 0) {
                        skinSecondaryColor = ThemeColors.getHighlightColor();
                    }

                    dividerColor = skinPrimaryColor & 0x19ffffff;

                    if (SkinResources.styleMode == 1) {
                        backgroundColor = textColor2 & 0xffffffff;
                    } else {
                        backgroundColor = textColor2 & 0xb2ffffff;
                    }
                } else {
                    skinPrimaryColor = ThemeColors.getTextColor();
                    skinSecondaryColor = ThemeColors.getHighlightColor();

                    dividerColor = skinPrimaryColor & 0x19ffffff;
                    backgroundColor = textColor2;
                }

                selectedColor = skinSecondaryColor;
                unselectedColor = skinPrimaryColor & 0x96ffffff;
                disabledColor = skinPrimaryColor & 0x68ffffff;
            }

            lightingFilter = new LightingColorFilter(0x00000000,
                    skinPrimaryColor & 0xccffffff);
            inited = true;
        }
        drawPageBackground(canvas);
        drawPages(canvas);
        drawHint(canvas);
        if (!drawingStore) {
            drawDiyIntro(canvas);
        }
        drawTips(canvas);
    }

    /**
     * Draws an icon centered in rect, scaled down so neither side exceeds 60 percent of the rect
     * while keeping its aspect; smaller icons keep their size. Example: a 100x100 icon in a
     * 180x120 rect gets zoom min(1.08, 0.72) = 0.72, so 72x72 at offset 54,24. For the two add
     * icons it also draws the badge, or recycles the badge bitmap once both badge flags are
     * cleared. Returns the drawn bounds, or null for a missing drawable or rect.
     */
    public final Rect drawButton(Canvas canvas, BitmapDrawable drawable,
                           Rect rect, Paint paint) {
        if (drawable == null || rect == null) {
            return null;
        }

        Bitmap bitmap = drawable.getBitmap();
        float fontSize = 8.0f * Global.selfScale;
        float ratio = 0.6f;
        float iw = bitmap.getWidth();
        float ih = bitmap.getHeight();
        float rw = rect.width();
        float rh = rect.height();
        float zoom = 1.0f;

        if (iw > rw * ratio || ih > rh * ratio) {
            float x = rw / iw * ratio;
            float y = rh / ih * ratio;
            zoom = Math.min(x, y);
            iw = (int) (iw * zoom);
            ih = (int) (ih * zoom);
            fontSize *= zoom;
        }
        int left = (int) (rw - iw) >> 1;
        int top = (int) (rh - ih) >> 1;

        left += rect.left;
        top += rect.top;
        Rect bounding = new Rect(left, top, (int) (iw + left),
                (int) (ih + top));
        drawable.setBounds(bounding);
        drawable.draw(canvas);
        if (drawable == addDrawable || drawable == addPressDrawable) {
            if (isTipsShown()) {
                drawNewTips(canvas, addRect, this.paint, bounding, zoom);
            } else {
                if (newTipsDrawable != null && !Global.settings.getFlag(UPDATE_TIPS_EMOJI)
                        && !Global.settings.getFlag(UPDATE_TIPS_SYMBOL)) {
                    Bitmap bm = newTipsDrawable.getBitmap();
                    bm.recycle();
                    newTipsDrawable = null;
                }
            }
        }
        return bounding;
    }

    /**
     * When supportsFlag32 is on, darkens everything from the top of the board to the bar's bottom
     * across the panel columns, using REPLACE so earlier clips are ignored; the default skin gets
     * 0x7f black (about half), other skins 0x55 (about a third).
     */
    public final void drawNight(Canvas canvas) {
        if (!KeyboardSettings.supportsFlag32 || canvas == null || bottomBarRect == null) {
            return;
        }
        canvas.clipRect(panelLeft, 0.0f, panelRight, bottomBarRect.bottom, Region.Op.REPLACE);
        if (isDefault) {
            canvas.drawColor(0x7f000000);
        } else {
            canvas.drawColor(0x55000000);
        }
    }

    /**
     * Draws submitHint over a translucent band in hintRect. The text size is the smaller of width
     * per character and two thirds of the band height, minus fontOS. Example: a 1080x80 band and a
     * 20-character hint give min(54, 53) = 53 minus fontOS. The band uses textColor2 with alpha
     * masked by 0xa0, the text uses disabledColor, and paint's alpha is restored afterwards.
     */
    private final void drawHint(Canvas canvas) {
        if (submitHint != null && hintRect != null && canvas != null) {
            canvas.clipRect(hintRect, Region.Op.REPLACE);
            int alpha = paint.getAlpha();
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);

            int basic = hintRect.width() / submitHint.length();
            int other = hintRect.height() * 2 / 3;
            int bigger = Math.min(basic, other);

            paint.setTextSize(bigger - Global.fontOS);
            paint.setColor(textColor2 & 0xa0ffffff);
            canvas.drawRect(hintRect, paint);
            paint.setColor(disabledColor);
            drawCenteredText(canvas, submitHint, hintRect, paint);
            paint.setAlpha(alpha);
        }
    }

    /**
     * Draws the dots first, then either the store intro in place of the grid or the grid clipped
     * to pageRect. drawingStore records which one was drawn; shouldSlide, handleTap and
     * onCandidateTouch read it to route touches to the store button.
     */
    private final void drawPages(Canvas canvas) {
        if (panelRect != null && canvas != null) {
            drawPageHints(canvas);
        }

        if (showStoreHint) {
            drawStoreIntro(canvas);
            drawingStore = true;
        } else {
            drawingStore = false;
        }

        if (!drawingStore && pageRect != null && canvas != null) {
            canvas.clipRect(pageRect, Region.Op.REPLACE);
            drawScroll(canvas);
        }
    }

    /**
     * Lays out the store intro on both sides of the panel's center line over the area above the
     * bar. The image is 42 percent of the panel width wide and ends at the center, capped at 80
     * percent of the area height with its aspect kept; panel 1080 and a 400x300 image give
     * 453x339. Two text lines and the button sit right of center after a 4 percent margin; the
     * button is as wide as the first line and 13.5 percent of the board tall, and storeRect
     * records it for taps.
     */
    private void drawStoreIntro(Canvas canvas) {
        int height = bottomBarRect.top;
        canvas.clipRect(pageRect);
        Paint p = new Paint();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.emoji_store_page);
        int width = (int) (panelWidth * 0.42);
        int bmpHeight = bitmap.getHeight() *  width / bitmap.getWidth();
        if (bmpHeight > height * 0.8) {
            bmpHeight = (int) (height * 0.8);
            width = (int) (bitmap.getWidth() * height * 0.8 / bitmap.getHeight());
        }
        Rect rect = new Rect(panelLeft + panelWidth / 2 - width,
                height / 2 - bmpHeight / 2,
                panelLeft + panelWidth / 2,
                height /2 + bmpHeight / 2);
        canvas.drawBitmap(bitmap, null, rect, null);

        int margin = (int) (panelWidth * 0.04);
        p.setTextSize(15 * Global.selfScale);
        p.setColor(0xff6a7685);
        if (!isDefault) {
            p.setColor(skinPrimaryColor);
        }
        p.setAntiAlias(true);
        String intro1 = resources.getString(R.string.emoji_tietu_store_intro1);
        canvas.drawText(intro1, panelLeft + panelWidth / 2 + margin, rect.top + p.getTextSize(), p);
        canvas.drawText(resources.getString(R.string.emoji_tietu_store_intro2), panelLeft + panelWidth / 2 + margin,
                (float) (rect.top + p.getTextSize() * 2.6), p);
        float[] widths = new float[intro1.length()];
        p.getTextWidths(intro1, widths);
        float totalWidth = 0;
        for (int i = 0; i < widths.length; i++) {
            totalWidth += widths[i];
        }
        int textWidth = (int) totalWidth;
        int textHeight = (int) (Global.boardH * 0.135);
        RectF rectf = new RectF (panelLeft + panelWidth / 2 + margin,
                rect.centerY(),
                panelLeft + panelWidth / 2 + margin + textWidth,
                rect.centerY() + textHeight);
        storeRect = rectf;
        p.setColor(0xff278deb);
        p.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectf, 3 * Global.selfScale, 3 * Global.selfScale, p);
        p.setColor(0xffffffff);
        String storeStr = resources.getString(R.string.emoji_tietu_store_go);
        drawCenteredText(canvas, storeStr, new Rect(panelLeft + panelWidth / 2 + margin, rect.centerY(), panelLeft + panelWidth / 2 + margin + textWidth, rect.centerY() + textHeight), p);
    }

    /**
     * Passes the card index as itemIndex minus the tab's own item count, which is negative when a
     * regular item is selected.
     */
    private void drawTips(Canvas canvas) {
        if (tipsView != null) {
            tipsView.draw(canvas, itemIndex - Global.emojiManager.tabIds.get(categoryIndex).size(),
                    categoryIndex, itemIndex, inTips);
        }
    }

    /**
     * Fills from the dot strip's top to the bar's top with backgroundColor.
     */
    private final void drawPageBackground(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        int left = this.panelRect.left;
        int top = this.panelRect.top;
        int right = this.panelRect.right;
        int bottom = this.bottomBarRect.top;

        Paint backgroundPaint = new Paint();
        backgroundPaint.setAlpha(paint.getAlpha());
        backgroundPaint.setColor(backgroundColor);

        canvas.drawRect(left, top, right, bottom, backgroundPaint);
    }

    /**
     * Draws one dot per page, centered in the dot strip. Outside the collection, counts above 10
     * are halved (odd results rounded up to even) and the current dot halved with them until at
     * most 10 remain. Example: 23 pages on page 15 become 12 and then 6 dots, with dot 3 lit.
     */
    private final void drawPageHints(Canvas canvas) {
        if (pageCount <= 1) {
            return;
        }
        int cur = getDisplayPage();
        int count = pageCount;
        if (category != DefaultEmoji.SYM_CHAR_COLLECTION) {
            // too many pages: halve the dot count and the current dot until it fits
            while (count > 10) {
                count >>= 1;
                if (count % 2 == 1) {
                    ++count;
                }
                cur >>= 1;
            }
        }

        // Total width is count dots plus count - 1 gaps; the shift centers it, since subtraction
        // binds tighter than >>.
        int width = (dotSize + dotGap) * count - dotGap;
        int startX = panelRect.left + (panelRect.width() - width >> 1);
        int startY = (panelRect.bottom + panelRect.top - dotSize) / 2;
        for (int i = 0; i < count; i++) {
            if (cur == i) {
                selectedDot.setBounds(startX, startY,
                        startX + dotSize, startY + dotSize);
                selectedDot.setAlpha(paint.getAlpha());
                selectedDot.draw(canvas);
            } else {
                unselectedDot.setBounds(startX, startY,
                        startX + dotSize, startY + dotSize);
                unselectedDot.setAlpha(paint.getAlpha());
                unselectedDot.draw(canvas);
            }
            startX += dotSize + dotGap;
        }
    }

    /**
     * While dragging or snapping at a positive offset, rounds scrollX to the nearest page so the
     * lit dot changes halfway: width 1080 and scrollX 600 give (540 + 600) / 1080 = 1. Otherwise
     * returns the settled pageIndex.
     */
    private final int getDisplayPage() {
        if (scrollX > 0 && flinging) {
            int width = pageRect.width();
            return ((width >> 1) + scrollX) / width;
        }
        return pageIndex;
    }

    /**
     * Selects an item starting from its first page.
     */
    public void selectItem(int tab, int item, boolean report) {
        selectEmoji(tab, item, 0, false, report);
    }

    /**
     * Selects a tab at its stored item and page and logs it. When tab 2 needs network
     * confirmation, the confirmation is launched and TabSelectCallback is registered instead of
     * selecting here. For tab 2 the store intro shows only while flag 2597 is unset, the tab holds
     * at most one item and recommend cards are off; if the flag is unset but those conditions
     * fail, the flag is set so the intro does not return.
     */
    public void onTabSelected(int tab) {
        if (tab == 2) {
            if (Global.needNetworkConfirm()) {
                IntentRouter.launchByType(imeManager.service, (byte) 37, "34");
                ImeUserExperienceActivity.updateCallback = new TabSelectCallback(this, tab);
            } else {
                selectEmoji(tab, selections[tab][0], selections[tab][1], false, false);
                logTab(tab);
            }
        } else {
            selectEmoji(tab, selections[tab][0], selections[tab][1], false, false);
            logTab(tab);
        }
        if (tab == 2) {
            if (!Global.settings.getFlag(2597)) {
                if (Global.emojiManager.tabIds.get(categoryIndex).size() <= 1
                        && !EmojiRecommendCard.checkEnabled()) {
                    showStoreHint = true;
                } else {
                    Global.settings.setFlag(2597, true);
                    showStoreHint = false;
                }
            } else {
                showStoreHint = false;
            }
        } else {
            showStoreHint = false;
        }
    }

    /**
     * Maps an item index on tab 2 into the recommend cards when it passes the tab's own items,
     * setting inTips as a side effect that selectEmoji reads. Past the last card it clamps to the
     * last one: 3 items and 4 cards turn item 9 into 6 with inTips true. Other tabs, or no cards,
     * return the index unchanged with inTips false.
     */
    public int resolveItemIndex(int tab, int item) {
        inTips = false;
        if (tab == 2) {
            int size = Global.emojiManager.tabIds.get(tab).size();
            if (item >= size) {
                if (EmojiRecommendCard.checkEnabled() && tipsView == null) {
                    tipsView = new EmojiRecommendCard(pageRect, this);
                }
                if (tipsView != null) {
                    int tipsCount = tipsView.getItemCount(tab);
                    if (tipsCount > 0 && item - size < tipsCount) {
                        inTips = true;
                    } else if (item - size >= tipsCount && tipsCount > 0) {
                        item = size + tipsCount - 1;
                        inTips = true;
                    }
                }
            }
        }
        return item;
    }

    /**
     * Central selection path: clamps the tab and item, resolves recommend cards, persists the
     * choice, then rebuilds everything for the new category. Order matters: categoryIndex must be
     * set before layoutBottomBar, category before loadCategoryDrawables, and those drawables
     * before rebuildRows and the row fills place them in cells. page is the page to open; lastPage
     * opens the final page instead, as onRelease does when scrolling back into the previous item.
     */
    public void selectEmoji(int tab, int item, int page, boolean lastPage, boolean report) {
        if (tab < 0) {
            tab = 0;
        }
        if (item < 0) {
            item = 0;
        }
        // A tab past the end becomes the last tab; an item past the end is clamped after
        // resolution below.
        if (tab >= Global.emojiManager.tabIds.size()) {
            tab = Global.emojiManager.tabIds.size() - 1;
        }
        int resolved = resolveItemIndex(tab, item);
        if (!inTips) {
            if (resolved >= Global.emojiManager.tabIds.get(tab).size()) {
                resolved = Global.emojiManager.tabIds.get(tab).size() - 1;
            }
        } else {
            // Card index within the store items for this tab; report also calls advanceItem for
            // that card.
            int tipIndex = resolved - Global.emojiManager.tabIds.get(tab).size();
            if (tipIndex < 0) {
                tipIndex = 0;
            } else if (tipIndex > EmojiStore.getInstance().getItems(tab).size()) {
                tipIndex = EmojiStore.getInstance().getItems(tab).size() - 1;
            }
            if (report) {
                EmojiStore.getInstance().advanceItem(tab, tipIndex);
            }
            EmojiStoreItem tip = (EmojiStoreItem) EmojiStore.getInstance().getItems(tab).get(tipIndex);
            // A package of type 1 carries ad ids (zone in pkgOrder, position in pkgFlag, ad id in
            // pkgStatus). It records kind 1 on every selection, and kind 2 as well when report is
            // true.
            if (tip.info != null && tip.info.pkgType == 1) {
                if (report) {
                    UsageCache.getInstance().recordUsage(2, tip.info.pkgOrder, tip.info.pkgFlag,
                            tip.info.pkgStatus, tip.info.uid);
                }
                UsageCache.getInstance().recordUsage(1, tip.info.pkgOrder, tip.info.pkgFlag,
                        tip.info.pkgStatus, tip.info.uid);
            }
        }
        Global.settings.setData(2592, tab);
        Global.settings.setData(2593, resolved);
        selections[tab][0] = resolved;
        selections[tab][1] = page;
        // Scroll restarts at zero; scrollTarget stays -1 until a page is picked below, which never
        // happens for recommend cards.
        scrollTarget = -1;
        scrollX = 0;
        cancelFling();
        categoryIndex = tab;
        itemIndex = resolved;
        resetCellTouch();
        String id = null;
        if (!inTips) {
            id = Global.emojiManager.tabIds.get(tab).get(resolved);
        }
        // Ids of up to two characters are DefaultEmoji ordinals; otherwise the category is the
        // recommend type for cards, or the download type of tab 2 or tab 1. A longer id on tab 0
        // keeps the previous category.
        if (!TextUtils.isEmpty(id) && id.length() <= 2) {
            category = DefaultEmoji.values()[Integer.valueOf(id).intValue()];
        } else if (inTips) {
            category = DefaultEmoji.TIETU_RECOMMENT_TYPE;
        } else if (tab == 2) {
            category = DefaultEmoji.TIETU_DOWNLOAD;
        } else if (tab == 1) {
            category = DefaultEmoji.SYM_DOWNLOAD;
        }
        // emojiSource is set only for the emoji categories listed in emojiCategories; every other
        // category leaves it null, which rowStartIndex checks.
        emojiSource = null;
        for (int i = 0; i < EmojiPkgManager.emojiCategories.length; i++) {
            if (category.equals(EmojiPkgManager.emojiCategories[i])) {
                emojiSource = EmojiManager.getInstance();
                break;
            }
        }
        layoutBottomBar();
        countCategoryUse();
        updateSubmitHint(tab, resolved);
        loadCategoryDrawables();
        rebuildRows();
        if (!inTips) {
            // The first selection after opening uses the saved page; later ones use the last page
            // or the given page. The result is clamped into 0 to pageCount - 1; an empty category
            // (pageCount 0) gives -1, which the next check turns into 0.
            if (isFirst) {
                isFirst = false;
                pageIndex = selections[categoryIndex][PAGE_SELECTION_INDEX];
            } else if (lastPage) {
                pageIndex = pageCount - 1;
            } else {
                pageIndex = page;
            }
            if (pageIndex < 0) {
                pageIndex = 0;
            } else if (pageIndex > pageCount - 1) {
                pageIndex = pageCount - 1;
            }
            scrollX = pageIndex * pageRect.width();
            scrollTarget = scrollX;
            if (pageIndex < 0) {
                pageIndex = 0;
                scrollX = 0;
                scrollTarget = 0;
            }
            // Fills or fetches the two on-screen pages; loadRow returns null past the last page.
            if (rowBased) {
                fillRow(currentRow, pageIndex);
                fillRow(nextRow, pageIndex + 1);
            } else {
                currentRow = loadRow(pageIndex);
                nextRow = loadRow(pageIndex + 1);
            }
        }
        // A new selection clears the DIY guide state and stops any delete repeat.
        diyIntroShown = false;
        stopLongPress();
        saveState();
        logSelect(tab, category);
    }

    /**
     * Reads the six saved values: tab 0 item and page from keys 2598 and 2596, tab 1 from 2599 and
     * 2601, tab 2 from 2600 and 2602.
     */
    private void loadState() {
        selections[0][0] = Global.settings.getData(2598);
        selections[0][1] = Global.settings.getData(2596);
        selections[1][0] = Global.settings.getData(2599);
        selections[1][1] = Global.settings.getData(2601);
        selections[2][0] = Global.settings.getData(2600);
        selections[2][1] = Global.settings.getData(2602);
    }

    /**
     * Writes all six values back under the same keys; syncPage calls this on every drag step.
     */
    private void saveState() {
        Global.settings.setData(2598, selections[0][0]);
        Global.settings.setData(2596, selections[0][1]);
        Global.settings.setData(2599, selections[1][0]);
        Global.settings.setData(2601, selections[1][1]);
        Global.settings.setData(2600, selections[2][0]);
        Global.settings.setData(2602, selections[2][1]);
    }

    /**
     * Tab 0 collapses the add button to zero width and lets the bar start at the panel's left
     * edge; other tabs restore an add button panelWidth / 6 wide (180 px at width 1080) and start
     * the bar after it.
     */
    private void layoutBottomBar() {
        if (categoryIndex == 0) {
            addRect.set(addRect.left, addRect.top, addRect.left, addRect.bottom);
            bottomBarRect.set(panelLeft, bottomBarRect.top, bottomBarRect.right, bottomBarRect.bottom);
        } else {
            addRect.set(panelLeft, addRect.top, panelLeft + panelWidth / 6, addRect.bottom);
            bottomBarRect.set(addRect.right, bottomBarRect.top, bottomBarRect.right, bottomBarRect.bottom);
        }
    }

    /**
     * Adds one to a usage counter for the category group: 300 for emoji categories, 316, 308 and
     * 304 for three symbol kinds; other categories count nothing.
     */
    private final void countCategoryUse() {
        int counter = -1;
        switch (category) {
            case EMOJI_AUTO:
            case EMOJI_BELL:
            case EMOJI_FLOWER:
            case EMOJI_HAPPY:
            case EMOJI_RECENT:
            case EMOJI_SYMBOL:
                counter = 300;
                break;
            case SYM_CHAR_DAZHAOHU:
                counter = 316;
                break;
            case SYM_GROUPCHAR:
                counter = 308;
                break;
            case SYM_WHALE:
                counter = 304;
                break;
            default:
                break;
        }
        if (counter > 0) {
            Global.settings.addCount((short) counter);
        }
    }

    /**
     * Returns to the manager's default tab and item, except while in the DIY category.
     */
    public final void restoreSelection() {
        if (category != DefaultEmoji.TIETU_DIY) {
            int[] selection = Global.emojiManager.getDefaultSelection();
            if (selection.length >= 0) {
                selectItem(selection[0], selection[1], false);
            }
        }
    }

    /**
     * Decodes the cell frame, focus frame and action icons for the current category. All
     * per-category drawables except the collection ones are cleared first, so icons from the last
     * category do not appear in new cells. Emoji categories get a delete icon and no cell frame;
     * symbol categories get cell and focus frames; the collection adds its add and settings icons;
     * DIY adds camera and settings icons and, while flag 2173 is unset, the guide images and text.
     */
    private final void loadCategoryDrawables() {
        deleteDrawable = null;
        diyCameraDrawable = null;
        diySettingDrawable = null;
        diyCameraTip = null;
        diyArrowTip = null;
        cellPatch = null;
        focusPatch = null;
        Bitmap focusBitmap;
        Bitmap cellBitmap;
        switch (category) {
            case EMOJI_AUTO:
            case EMOJI_BELL:
            case EMOJI_FLOWER:
            case EMOJI_HAPPY:
            case EMOJI_RECENT:
            case EMOJI_SYMBOL:
                focusBitmap = BitmapFactory.decodeResource(resources, R.drawable.emoji_diy_bg_focus);
                deleteDrawable = new BitmapDrawable(resources,
                        scaleBitmap(BitmapFactory.decodeResource(resources, R.drawable.emoji_del)));
                cellBitmap = null;
                break;
            case SYM_CHAR_DAZHAOHU:
            case SYM_GROUPCHAR:
            case SYM_WHALE:
            case SYM_RECENT:
            case SYM_CHAR_KAIXIN:
            case SYM_CHAR_DONGWUYUAN:
            case SYM_CHAR_GAOGUAI:
            case SYM_CHAR_HAIXIU:
            case SYM_CHAR_JINGYA:
            case SYM_CHAR_KUNJUAN:
            case SYM_CHAR_NANSHOU:
            case SYM_CHAR_SHENGQI:
            case SYM_CHAR_WUYU:
            case SYM_CHAR_XIHUAN:
            case SYM_CHAR_XIONGDONGDONG:
            case SYM_CHAR_HOT:
            case SYM_DOWNLOAD:
                focusBitmap = BitmapFactory.decodeResource(resources, R.drawable.emoji_cell_focus_bkg);
                cellBitmap = BitmapFactory.decodeResource(resources, R.drawable.emoji_cell_bkg);
                break;
            case SYM_CHAR_COLLECTION:
                focusBitmap = BitmapFactory.decodeResource(resources, R.drawable.emoji_cell_focus_bkg);
                cellBitmap = BitmapFactory.decodeResource(resources, R.drawable.emoji_cell_bkg);
                collectionAddDrawable = new BitmapDrawable(resources,
                        scaleBitmap(BitmapFactory.decodeResource(resources, R.drawable.sym_add_plus)));
                collectionAddDrawable.setColorFilter(lightingFilter);
                collectionSettingDrawable = new BitmapDrawable(resources,
                        scaleBitmap(BitmapFactory.decodeResource(resources, R.drawable.emoji_diy_setting)));
                collectionSettingDrawable.setColorFilter(lightingFilter);
                break;
            case TIETU_DIY:
                cellBitmap = BitmapFactory.decodeResource(resources, R.drawable.emoji_diy_bg);
                focusBitmap = BitmapFactory.decodeResource(resources, R.drawable.emoji_diy_bg_focus);
                diyCameraDrawable = new BitmapDrawable(resources,
                        scaleBitmap(BitmapFactory.decodeResource(resources, R.drawable.emoji_diy_camera)));
                diyCameraDrawable.setColorFilter(lightingFilter);
                diySettingDrawable = new BitmapDrawable(resources,
                        scaleBitmap(BitmapFactory.decodeResource(resources, R.drawable.emoji_diy_setting)));
                diySettingDrawable.setColorFilter(lightingFilter);
                // The guide images and text are created only while flag 2173 is unset;
                // drawDiyIntro uses them under the same condition.
                if (!Global.settings.getFlag(2173)) {
                    diyCameraTip = new BitmapDrawable(resources,
                            scaleBitmap(BitmapFactory.decodeResource(resources, R.drawable.emoji_diy_camera)));
                    diyArrowTip = new BitmapDrawable(resources,
                            scaleBitmap(BitmapFactory.decodeResource(resources, R.drawable.emoji_diy_user_guide_arrow)));
                    diyHint = resources.getString(R.string.emoji_diy_indicate);
                }
                break;
            case TIETU_DOWNLOAD:
                focusBitmap = BitmapFactory.decodeResource(resources, R.drawable.emoji_diy_bg_focus);
                cellBitmap = null;
                break;
            default:
                focusBitmap = null;
                cellBitmap = null;
                break;
        }
        if (cellBitmap != null) {
            if (!isDefault) {
                Paint p = new Paint();
                byte[] chunk = cellBitmap.getNinePatchChunk();
                // nine-patch region colors start at byte 48; mark each one as NO_COLOR
                for (int i = 48; i < chunk.length; i += 4) {
                    chunk[i] = 1;
                    chunk[i + 1] = 0;
                    chunk[i + 2] = 0;
                    chunk[i + 3] = 0;
                }
                // Non-DIY cells get a transparent bitmap of the same size with a 2 px outline in
                // dividerColor, laid out as a nine-patch with the edited chunk; DIY cells use the
                // resource's alpha mask painted in dividerColor.
                if (category != DefaultEmoji.TIETU_DIY) {
                    Bitmap frame = Bitmap.createBitmap(cellBitmap.getWidth(), cellBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas frameCanvas = new Canvas(frame);
                    Rect frameRect = new Rect(0, 0, cellBitmap.getWidth(), cellBitmap.getHeight());
                    p.setColor(0);
                    p.setStyle(Paint.Style.FILL);
                    frameCanvas.drawRect(frameRect, p);
                    p.setStrokeWidth(2.0f);
                    p.setColor(dividerColor);
                    p.setStyle(Paint.Style.STROKE);
                    frameCanvas.drawRect(frameRect, p);
                    cellPatch = new NinePatch(frame, chunk, null);
                } else {
                    cellPatch = new NinePatch(cellBitmap.extractAlpha(), chunk, null);
                    p.setColor(dividerColor);
                    cellPatch.setPaint(p);
                }
            } else {
                cellPatch = new NinePatch(cellBitmap, cellBitmap.getNinePatchChunk(), null);
            }
        }
        // Non-default skins paint the focus frame's alpha mask in focusColor; the default skin
        // uses the resource as is.
        if (focusBitmap != null) {
            if (!isDefault) {
                byte[] chunk = focusBitmap.getNinePatchChunk();
                for (int i = 48; i < chunk.length; i += 4) {
                    chunk[i] = 1;
                    chunk[i + 1] = 0;
                    chunk[i + 2] = 0;
                    chunk[i + 3] = 0;
                }
                focusPatch = new NinePatch(focusBitmap.extractAlpha(), chunk, null);
                Paint p = new Paint();
                p.setColor(focusColor);
                focusPatch.setPaint(p);
            } else {
                focusPatch = new NinePatch(focusBitmap, focusBitmap.getNinePatchChunk(), null);
            }
        }
    }

    /**
     * Shrinks a bitmap by selfScale / appScale when that ratio is below 1 and returns it unchanged
     * otherwise, so icons are never enlarged. Example: selfScale 2 and appScale 3 turn a 90 px
     * icon into 60 px.
     */
    private final Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (Global.selfScale != Global.appScale) {
            float scale = Global.selfScale / Global.appScale;
            if (!(scale >= 1.0f)) {
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /**
     * Draws the current page shifted left by scrollX modulo the page width and, unless it is the
     * last page, the next page one width to its right. Example: width 1080 and scrollX 1400 give
     * offset 320, so the current page moves 320 px left and the next page's cells start 760 px
     * right of the grid's left edge.
     */
    private final void drawScroll(Canvas canvas) {
        if (currentRow == null || canvas == null) {
            return;
        }
        int scrollOffset = scrollX % pageRect.width();
        drawRow(canvas, currentRow, scrollOffset);
        if (currentRow.getPageIndex() != pageCount - 1 && nextRow != null) {
            drawRow(canvas, nextRow, scrollOffset - pageRect.width());
        }
        // Advances the fling by one precomputed frame per draw and asks for another draw through
        // imeManager.update(), so the animation runs only while draws keep coming.
        if (!flinging || flingFrames == null) {
            return;
        }
        // The snap ends when the target is reached or the frames run out; syncPage(false) then
        // stores the page without rotating rows, which the drag already did.
        if (scrollX == scrollTarget | animIndex >= ANIM_DURATION ? true : false) {
            flinging = false;
            animIndex = 0;
            flingFrames = null;
            syncPage(false);
        } else {
            scrollX = (int) flingFrames[animIndex];
            animIndex++;
            imeManager.update();
        }
    }

    /**
     * Draws each cell's frame and bitmap, skipping empty cells and cells outside the panel. At
     * rest, when the offset is zero or a full page, only the row on scrollTarget's page is drawn,
     * and it is drawn unshifted even when it is the row placed one page away.
     */
    private final void drawRow(Canvas canvas, EmojiRow row, int scrollOffset) {
        if (scrollOffset == 0 || Math.abs(scrollOffset) == gridWidth) {
            int scrollPage = scrollTarget / gridWidth;
            if (row.getPageIndex() != scrollPage && scrollOffset == 0) {
                return;
            } else if (row.getPageIndex() == scrollPage && scrollOffset != 0){
                scrollOffset = 0;
            }
        }
        for (int i = 0; i < row.getCells().length; ++i) {
            if (row.getCells()[i] == null || row.getCells()[i].bitmapDrawable == null) {
                continue;
            }

            EmojiCell cell = row.getCells()[i];
            if (cell.rect != null) {
                Rect bitmapBounds = new Rect(cell.bitmapRect);
                bitmapBounds.offset(-scrollOffset, 0);
                // skip cells outside the panel
                if (bitmapBounds.right < panelLeft || bitmapBounds.left > panelRight) {
                    continue;
                }
                Rect rectMark = drawCell(canvas, cell, scrollOffset);
                BitmapDrawable drawable = cell.bitmapDrawable;

                if (drawable != null) {
                    // A bitmap larger than its frame is shrunk to fit and centered, keeping its
                    // aspect. Example: a 120x120 bitmap in a 100x80 frame gets zoom min(0.83,
                    // 0.67), so 80x80 moved 20 px right and 20 px down.
                    if (rectMark != null && (rectMark.height() < bitmapBounds.height() || rectMark.width() < bitmapBounds.width())) {
                        float markWidth = rectMark.width();
                        float markHeight = rectMark.height();
                        float boundsWidth = bitmapBounds.width();
                        float boundsHeight = bitmapBounds.height();

                        float zoom = Math.min(markWidth / boundsWidth, markHeight / boundsHeight);
                        int fitWidth = (int) (boundsWidth * zoom);
                        int fitHeight = (int) (zoom * boundsHeight);
                        bitmapBounds.left = (int) ((boundsWidth - fitWidth) / 2.0f + bitmapBounds.left);
                        bitmapBounds.right = fitWidth + bitmapBounds.left;
                        bitmapBounds.top = (int) (bitmapBounds.top + (boundsHeight - fitHeight) / 2.0f);
                        bitmapBounds.bottom = fitHeight + bitmapBounds.top;
                    }
                    drawable.setBounds(bitmapBounds);
                    drawable.draw(canvas);
                    // Drawing arms the long-press timer when the delete cell is drawn under
                    // the finger and no timer is armed yet. stopLongPress on release, selection
                    // and clean removes the pending callbacks.
                    if (cell.idx == DELETE && touchedIdx == cell.idx && longPressHandler == null) {
                        startLongPress();
                    }
                }
            }
        }
    }

    /**
     * Shows the DIY guide once: on the first draw of the DIY category with flag 2173 unset it sets
     * the flag, dims the panel with 0x8e black and highlights the camera cell with its icon in
     * white, an arrow below it and the wrapped hint to the right. diyIntroShown is cleared at the
     * top of each call, so the overlay and its input block last until the next draw.
     */
    private final void drawDiyIntro(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        diyIntroShown = false;
        if (category != DefaultEmoji.TIETU_DIY) {
            return;
        }
        if (Global.settings.getFlag(2173)) {
            return;
        }
        Global.settings.setFlag(2173, true);
        diyIntroShown = true;
        canvas.clipRect(panelRect.left, panelRect.top, panelRect.right,
                bottomBarRect.bottom, Region.Op.REPLACE);
        canvas.drawColor(0x8e000000);
        if (currentRow != null && currentRow.getCells()[0] != null) {
            Rect top = new Rect(currentRow.getCells()[0].rect);
            // The highlight is inset like the DIY action cells in drawCell: 4 fontOS on every side
            // in portrait, 2 fontOS vertically and 4 horizontally in landscape.
            if (Global.isPortrait) {
                int taper = Global.fontOS << 2;
                top.left += taper;
                top.right -= taper;
                top.top += taper;
                top.bottom -= taper;
            } else {
                int taper = Global.fontOS << 1;
                top.top += taper;
                top.bottom -= taper;
                taper <<= 1;
                top.left += taper;
                top.right -= taper;
            }

            Paint bg = new Paint();
            bg.setColor(0x4bffffff);
            bg.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(top), 4 * Global.selfScale, 4 * Global.selfScale, bg);
            LightingColorFilter lighting = new LightingColorFilter(0, 0xffffffff);
            diyCameraTip.setColorFilter(lighting);
            drawButton(canvas, diyCameraTip, top, bg);
            // The arrow keeps the highlight's size, moved right by half its width less 2 fontOS
            // and down by its height plus 9 scaled pixels.
            top.offset(top.width() / 2 - (Global.fontOS << 1), (int) (top.height() + 9.0f * Global.selfScale));
            diyArrowTip.setBounds(top);
            diyArrowTip.draw(canvas);
            if (diyHint != null) {
                paint.setColor(0xffffffff);
                // Text size is boardPer * 15 / 100 dp in integer math, e.g. 15 dp when boardPer is
                // 100.
                paint.setTextSize(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, Global.boardPer * 15 / 100,
                        resources.getDisplayMetrics()));
                top.offset((int) (top.width() + 14.0f * Global.selfScale), (int)(top.height() - paint.getTextSize() * 2.0f));
                top.right = pageRect.right - Global.fontOS;
                drawWrappedText(canvas, diyHint, paint, top);
            }
        }
    }

    /**
     * Breaks text into lines of a fixed character count taken from the average character width,
     * without regard to words. Example: 30 characters measuring 600 px give 21 px per character; a
     * 300 px rect holds 14, so lines of 14, 14 and 2. The first baseline is 0.9 text size below
     * the top and each next one 17/15 of the size lower.
     */
    public final void drawWrappedText(Canvas canvas, String text, Paint paint,
            Rect rect) {
        if (canvas == null) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);

        int length = text.length();
        int width = (int) (paint.measureText(text) / (float) length) + 1;
        int line = rect.width() / width;
        int height = (int) ((9 * paint.getTextSize()) / 10);
        int end;
        for (int start = 0; start < length; start = end) {
            end = start + line;
            if (end > length) {
                end = length;
            }
            canvas.drawText(text.substring(start, end), rect.left, rect.top
                    + height, paint);
            height += (17 * paint.getTextSize()) / 15;
        }
    }

    /**
     * Returns null when the text or the cell rect is missing.
     */
    private final Bitmap createTextBitmap(String text, Rect rect) {
        return rect != null && text != null ? renderText(text, rect.width(), rect.height()) : null;
    }

    /**
     * Renders a symbol entry to a bitmap sized to its text. Lines split on newlines; the widest
     * line sets the width and, when it is wider than width, the size shrinks via fitTextSize. A
     * widest line more than twice its shrunk width switches to bold. Height is lines times size
     * times 16/15. Example: two 80 px lines at size 45 give an 81x97 bitmap.
     */
    private final Bitmap renderText(String text, int width, int height) {
        if (text == null) {
            return null;
        }
        String[] lines = text.split("\n", 0);
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setTextAlign(Paint.Align.LEFT);
        p.setAntiAlias(true);
        p.setColor(0xff000000);
        if (!isDefault) {
            p.setColor(skinPrimaryColor & 0xccffffff);
        }
        p.setTypeface(Typeface.DEFAULT);
        float maxWidth = 0.0f;
        String longest = "";
        for (String line : lines) {
            float lineWidth = p.measureText(line);
            if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
                longest = line;
            }
        }
        fitTextSize(width, maxWidth, p);
        int textWidth = (int) p.measureText(longest);
        if (maxWidth > textWidth << 1) {
            p.setTypeface(Typeface.DEFAULT_BOLD);
        }
        float w = textWidth;
        float h = p.getTextSize() * lines.length * 16.0f / 15.0f;
        Rect bounds = new Rect(0, 0, (int) w + 1, (int) h + 1);
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int y = (int) (p.getTextSize() * 9.0f / 10.0f);
        int x = (int) ((bounds.width() - textSize * w / textSize) / 2.0f);
        // Whale symbols get a nine-patch background over the whole bitmap and black text at 80
        // percent size, moved right by half the new size.
        if (category == DefaultEmoji.SYM_WHALE) {
            if (whalePatch == null) {
                Bitmap whaleBg = BitmapFactory.decodeResource(resources, R.drawable.emoji_clip_whalebkg);
                whalePatch = new NinePatch(whaleBg, whaleBg.getNinePatchChunk(), null);
            }
            whalePatch.draw(canvas, new Rect(0, 0, (int) w, (int) h));
            p.setColor(0xff000000);
            p.setTextSize(p.getTextSize() * 0.8f);
            x = (int) (x + p.getTextSize() / 2.0f);
        }
        for (String line : lines) {
            canvas.drawText(line, x, y, p);
            y = (int) (y + p.getTextSize() * 16.0f / 15.0f);
        }
        canvas.save(31);
        canvas.restore();
        return bitmap;
    }

    /**
     * Scales the size by width / textWidth and takes one more off, truncating: size 45, width 200
     * and textWidth 300 give 29.
     */
    private final void fitTextSize(int width, float textWidth, Paint p) {
        if (textWidth > width) {
            p.setTextSize((int) (p.getTextSize() * width / textWidth - 1.0f));
        }
    }

    /**
     * -1 in all three marks no touch; drawCell and onCandidateTouch treat touchedIdx -1 as nothing
     * touched.
     */
    private final void resetCellTouch() {
        touchX = -1;
        touchY = -1;
        touchedIdx = -1;
    }

    /**
     * Stores the touch point and looks up the cell under it.
     */
    private final void setTouch(int x, int y) {
        this.touchX = x;
        touchY = y;
        findTouchedCell();
    }

    /**
     * Converts the touch to page coordinates by adding the scroll offset, searches whichever row
     * is on pageIndex (current or next, since the rows may not have swapped yet) and takes the
     * first cell containing the point. With no match touchedIdx keeps its previous value.
     */
    private final void findTouchedCell() {
        if (currentRow == null) {
            return;
        }
        int offset = scrollX % pageRect.width();
        int x = touchX + offset;
        int y = touchY;
        for (EmojiCell cell : (currentRow.getPageIndex() == pageIndex ? currentRow : nextRow).getCells()) {
            if (cell != null && cell.rect != null && cell.rect.contains(x, y)) {
                touchedIdx = cell.idx;
                break;
            }
        }
    }

    /**
     * Returns the cell's frame: its rect shifted by the scroll and grown by the insets, which are
     * non-zero only for download stickers. DIY action cells, whose idx codes exceed itemCount, are
     * shrunk like the guide highlight. The touched cell gets the focus frame when
     * candidateShowEnabled is on and the guide is off; otherwise the cell frame is drawn, except
     * behind DIY file cells.
     */
    private final Rect drawCell(Canvas canvas, EmojiCell cell, int offset) {
        Rect rect = null;
        if (cell != null && cell.rect != null) {
            rect = new Rect(cell.rect);
            rect.offset(-offset, 0);
            rect.left -= cellInsetX;
            rect.right += cellInsetX;
            rect.top -= cellInsetY;
            rect.bottom += cellInsetY;
            if (category == DefaultEmoji.TIETU_DIY
                    && cell.idx > itemCount) {
                if (Global.isPortrait) {
                    int trim = Global.fontOS << 2;
                    rect.left += trim;
                    rect.right -= trim;
                    rect.top += trim;
                    rect.bottom -= trim;
                } else {
                    int trim = Global.fontOS << 1;
                    rect.top += trim;
                    rect.bottom -= trim;
                    trim <<= 1;
                    rect.left += trim;
                    rect.right -= trim;
                }
            }
            if (KeyboardSettings.candidateShowEnabled && touchedIdx > -1
                    && cell.idx == touchedIdx && !diyIntroShown) {
                if (focusPatch != null) {
                    focusPatch.draw(canvas, rect);
                }
            } else if (cellPatch != null && (category != DefaultEmoji.TIETU_DIY || cell.idx >= itemCount || cell.idx >= itemCount)) {
                cellPatch.draw(canvas, rect);
            }
        }
        return rect;
    }

    /**
     * Rebuilds the on-screen rows for the current category. computePadding reads gridWidth and
     * category, and loadDataSet sets rowBased, pages and pageCount and resets pageIndex to 0.
     * Row-based categories get two FixedRows of blank cells in a uniform grid, filled later by
     * fillRow; others take the first pre-split pages, or null rows when none exist.
     */
    private final void rebuildRows() {
        clearRows();
        computeGrid();
        computePadding();
        loadDataSet();
        if (rowBased) {
            EmojiCell wildcards[] = new EmojiCell[cellsPerPage];
            for (int i = 0; i < wildcards.length; ++i) {
                wildcards[i] = new EmojiCell();
            }
            currentRow = new FixedRow(wildcards);
            initRowRects(currentRow);

            EmojiCell nextWildcards[] = new EmojiCell[cellsPerPage];
            for (int i = 0; i < nextWildcards.length; ++i) {
                nextWildcards[i] = new EmojiCell();
            }
            nextRow = new FixedRow(nextWildcards);
            initRowRects(nextRow);
        } else if (pages.isEmpty()) {
            currentRow = null;
            nextRow = null;
        } else {
            currentRow = pages.get(pageIndex);
            layoutRow(currentRow);
            if (pages.size() > pageIndex + 1) {
                nextRow = pages.get(pageIndex + 1);
                layoutRow(nextRow);
            } else {
                nextRow = null;
            }
        }
    }

    /**
     * Emoji categories use 4 rows of 6 (24 cells, one of them the delete key), symbol categories 4
     * by 4 (16), and DIY, stickers and the rest 2 by 4 (8).
     */
    private final void computeGrid() {
        switch (category) {
        case EMOJI_HAPPY:
        case EMOJI_FLOWER:
        case EMOJI_BELL:
        case EMOJI_SYMBOL:
        case EMOJI_AUTO:
        case EMOJI_RECENT:
            rowCount = 4;
            colCount = 6;
            break;
        case SYM_CHAR_DAZHAOHU:
        case SYM_GROUPCHAR:
        case SYM_WHALE:
        case SYM_RECENT:
        case SYM_CHAR_KAIXIN:
        case SYM_CHAR_DONGWUYUAN:
        case SYM_CHAR_GAOGUAI:
        case SYM_CHAR_HAIXIU:
        case SYM_CHAR_JINGYA:
        case SYM_CHAR_KUNJUAN:
        case SYM_CHAR_NANSHOU:
        case SYM_CHAR_SHENGQI:
        case SYM_CHAR_WUYU:
        case SYM_CHAR_XIHUAN:
        case SYM_CHAR_XIONGDONGDONG:
        case SYM_CHAR_HOT:
        case SYM_DOWNLOAD:
        case SYM_CHAR_COLLECTION:
            rowCount = 4;
            colCount = 4;
            break;
        default:
            rowCount = 2;
            colCount = 4;
        }
        cellsPerPage = rowCount * colCount;
    }

    /**
     * Per-side cell padding as fractions of the grid, e.g. 0.02 of a 1080 px grid gives 21 px;
     * only download stickers also get insets, which drawCell adds back onto the frame.
     */
    private final void computePadding() {
        cellPadX = 0;
        cellPadY = 0;
        cellInsetX = 0;
        cellInsetY = 0;
        switch (category) {
        case TIETU_DOWNLOAD:
            cellPadX = (int) (gridWidth * 0.03f);
            cellPadY = (int) (gridHeight * 0.03f);
            cellInsetX = (int) (gridWidth * 0.02f);
            cellInsetY = (int) (gridHeight * 0.02f);
            break;
        case TIETU_DIY:
            if (Global.isPortrait) {
                cellPadX = (int) (gridWidth * 0.022f);
                cellPadY = cellPadX;
            } else {
                cellPadX = (int) (gridWidth * 0.04f);
                cellPadY = (int) (gridHeight * 0.02f);
            }
            break;
        case SYM_WHALE:
            if (Global.isPortrait) {
                cellPadX = (int) (gridWidth * 0.06f);
                cellPadY = (int) (gridHeight * 0.07f);
            } else {
                cellPadX = (int) (gridWidth * 0.05f);
                cellPadY = (int) (gridHeight * 0.03f);
            }
            break;
        case SYM_GROUPCHAR:
            cellPadX = (int) (gridWidth * 0.05f);
            cellPadY = (int) (gridHeight * 0.05f);
            break;
        case SYM_CHAR_COLLECTION:
        case SYM_DOWNLOAD:
        case SYM_CHAR_HOT:
        case SYM_CHAR_XIONGDONGDONG:
        case SYM_CHAR_XIHUAN:
        case SYM_CHAR_WUYU:
        case SYM_CHAR_SHENGQI:
        case SYM_CHAR_NANSHOU:
        case SYM_CHAR_KUNJUAN:
        case SYM_CHAR_JINGYA:
        case SYM_CHAR_HAIXIU:
        case SYM_CHAR_GAOGUAI:
        case SYM_CHAR_DONGWUYUAN:
        case SYM_CHAR_KAIXIN:
        case SYM_RECENT:
        case SYM_CHAR_DAZHAOHU:
            if (Global.isPortrait) {
                cellPadX = (int) (gridWidth * 0.034f);
                cellPadY = (int) (gridHeight * 0.045f);
            } else {
                cellPadX = (int) (gridWidth * 0.035f);
                cellPadY = (int) (gridHeight * 0.028f);
            }
            break;
        default:
            if (Global.isPortrait) {
                cellPadX = (int) (gridWidth * 0.02f);
                cellPadY = cellPadX;
            } else {
                cellPadX = (int) (gridWidth * 0.015f);
                cellPadY = (int) (gridHeight * 0.015f);
            }
        }
    }

    /**
     * Empties both rows and marks them as on no page (-1), so no later page comparison matches
     * them.
     */
    private final void clearRows() {
        if (currentRow != null) {
            currentRow.clear();
            currentRow.setCells(null);
            currentRow.setPageIndex(-1);
        }
        if (nextRow != null) {
            nextRow.clear();
            nextRow.setCells(null);
            nextRow.setPageIndex(-1);
        }
        currentRow = null;
        nextRow = null;
    }

    /**
     * Places a pre-split page's cells: the grid unit is the page size divided by colCount and
     * rowCount, each cell starts at its position times the unit and spans its type's column and
     * row counts. Example: 1080x600 with 4x4 gives a 270x150 unit; a TwoXTwo at 2,1 covers 540 to
     * 1080 and 150 to 450 from the grid origin.
     */
    private final void layoutRow(EmojiRow row) {
        if (row instanceof GridPage) {
            int Xstart = pageRect.left;
            int Ystart = pageRect.top;
            cellWidth = pageRect.width() / colCount;
            cellHeight = pageRect.height() / rowCount;

            GridPage page = (GridPage) row;
            EmojiCell instances[] = page.getCells();
            Position pageType[] = page.getPositions();
            for (int i = 0; i < instances.length; i++) {
                int xw = instances[i].getCellType().getCol();
                int yh = instances[i].getCellType().getRow();
                int x = pageType[i].getX() * cellWidth + Xstart;
                int y = pageType[i].getY() * cellHeight + Ystart;
                row.getCells()[i].rect = new Rect(x, y, x
                        + xw * cellWidth, y + yh * cellHeight);
            }
        }
    }

    /**
     * Replaces each cell with a new one in a uniform grid: every cell keeps a gap of padding plus
     * inset on each side, and x wraps after colCount cells. Example: 1080 wide, 6 columns and a 21
     * px gap give 138 px cells every 180 px.
     */
    private final void initRowRects(EmojiRow row) {
        if (row == null) {
            return;
        }
        int gapX = cellPadX + cellInsetX;
        int gapY = cellPadY + cellInsetY;

        int x = pageRect.left + gapX;
        int y = pageRect.top + gapY;
        cellWidth = pageRect.width() / colCount - (gapX << 1);
        cellHeight = pageRect.height() / rowCount - (gapY << 1);
        for (int i = 0; i < row.getCells().length; ++i) {
            row.getCells()[i] = new EmojiCell();
            row.getCells()[i].rect = new Rect(x, y, x + cellWidth, y
                    + cellHeight);
            x += cellWidth + (gapX << 1);
            if (i % colCount == colCount - 1) {
                x = pageRect.left + gapX;
                y += cellHeight + (gapY << 1);
            }
        }
    }

    /**
     * Returns the pre-split row for a page, or null past the last page, laying its cells out on
     * first use and filling each cell's drawable for the category. Symbol cells are rendered from
     * text on every load; DIY page 0 starts with the camera cell, and the cell at overall position
     * itemCount - 1 is the settings cell. Each cell is then fitted with fitBitmapToCell, whale
     * symbols using an extra offset of 4 fontOS.
     */
    private final EmojiRow loadRow(int pageIndex) {
        EmojiRow nextRow = null;
        if (pageCount > pageIndex) {
            nextRow = pages.get(pageIndex);
        }

        if (nextRow == null) {
            return nextRow;
        }
        if (nextRow.getCells() != null && nextRow.getCells().length != 0
                && nextRow.getCells()[0].rect == null) {
            layoutRow(nextRow);
        }
        nextRow.setPageIndex(pageIndex);
        int dx = 0;
        for (int i = 0; i < nextRow.getCells().length; ++i) {
            EmojiCell cell = nextRow.getCells()[i];
            int idx = cell.idx;
            Bitmap bitmap = null;
            switch (category) {
                case EMOJI_AUTO:
                case EMOJI_BELL:
                case EMOJI_FLOWER:
                case EMOJI_HAPPY:
                case EMOJI_RECENT:
                case EMOJI_SYMBOL: {
                    // The last cell of every page is the delete key.
                    if (i % cellsPerPage == cellsPerPage - 1) {
                        cell.bitmapDrawable = deleteDrawable;
                        cell.idx = DELETE;
                        break;
                    }
                    bitmap = emojiSource.getBitmap(idx);
                    if (bitmap != null) {
                        if (idx < emojiSource
                                .getAvailableCount()) {
                            cell.bitmapDrawable = new BitmapDrawable(
                                    resources, bitmap);
                            cell.idx = idx;
                        }
                    } else {
                        cell.reset();
                    }
                    break;
                }
                 case SYM_CHAR_DAZHAOHU:
                 case SYM_GROUPCHAR:
                 case SYM_WHALE:
                 case SYM_RECENT:
                 case SYM_CHAR_KAIXIN:
                 case SYM_CHAR_DONGWUYUAN:
                 case SYM_CHAR_GAOGUAI:
                 case SYM_CHAR_HAIXIU:
                 case SYM_CHAR_JINGYA:
                 case SYM_CHAR_KUNJUAN:
                 case SYM_CHAR_NANSHOU:
                 case SYM_CHAR_SHENGQI:
                 case SYM_CHAR_WUYU:
                 case SYM_CHAR_XIHUAN:
                 case SYM_CHAR_XIONGDONGDONG:
                 case SYM_CHAR_HOT:
                 case SYM_CHAR_COLLECTION:
                 case SYM_DOWNLOAD: {
                     if (cell.emoji != null) {
                         bitmap = createTextBitmap(cell.emoji.text, cell.rect);
                         if (bitmap != null) {
                             cell.idx = idx;
                             cell.bitmapDrawable = new BitmapDrawable(resources, bitmap);
                         } else {
                             cell.reset();
                         }
                     } else if (cell.bitmapDrawable == null){
                         cell.reset();
                    }
                    if (category == DefaultEmoji.SYM_WHALE) {
                        dx = Global.fontOS * 4;
                    }
                    break;
                }
                case TIETU_DIY: {
                    if (i == 0 && pageIndex == 0) {
                        cell.bitmapDrawable = diyCameraDrawable;
                        cell.idx = ADD_PRESS;
                        break;
                    }
                    if (cellsPerPage * pageIndex + i == itemCount - 1) {
                        cell.bitmapDrawable = diySettingDrawable;
                        cell.idx = DIY_SETTING;
                        break;
                    }
                    if (idx < diyFiles.size()) {
                        bitmap = loadBitmapFile(diyFiles.get(idx).first
                                .getPath(), cell.rect);
                        if (bitmap != null) {
                            cell.bitmapDrawable = new BitmapDrawable(
                                    resources, bitmap);
                            cell.idx = idx;
                        } else {
                            cell.reset();
                        }
                    } else {
                        cell.reset();
                    }
                    break;
                }
                case TIETU_DOWNLOAD: {
                    // Without sticker pairs the row is returned with its cells untouched.
                    if (downloadPairs == null || downloadPairs.length == 0) {
                        return nextRow;
                    }
                    if (idx < downloadPairs.length && downloadPairs[idx].second != null) {
                        bitmap = loadBitmapFile(downloadPairs[idx].second,
                                cell.rect);
                        if (bitmap != null) {
                            cell.bitmapDrawable = new BitmapDrawable(
                                    resources, bitmap);
                            cell.idx = idx;
                        } else {
                            cell.reset();
                        }
                    } else {
                        cell.reset();
                    }
                    break;
                }
                default:
                    break;
            }
            if (cell != null) {
                cell.fitBitmapToCell(bitmap, dx);
            }
        }
        return nextRow;
    }

    /**
     * Centers the text box vertically: baseline = top + (height - text height) / 2 - metrics top.
     * Example: top 100, height 80, metrics top -40 and bottom 10 give 100 + 15 + 40 = 155.
     */
    private void drawCenteredText(Canvas canvas, String text, Rect rect,
            Paint p) {
        Paint.FontMetricsInt metrics = p.getFontMetricsInt();
        int offsetY = rect.top + (rect.bottom - rect.top - metrics.bottom + metrics.top) / 2
                - metrics.top;
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, rect.centerX(), offsetY, p);
    }

    /**
     * Loads one page into a reusable row: every cell is reset, then cell i shows data position n =
     * rowStartIndex(page) + i. Emoji pages put the delete key last and map n through the history
     * list; DIY uses n as the file index after the leading camera cell; download stickers use n as
     * the pair index.
     */
    private final void fillRow(EmojiRow row, int pageIndex) {
        row.setPageIndex(pageIndex);
        int n = rowStartIndex(pageIndex);
        int limit = n + cellsPerPage;
        int emojiCount = 0;
        int dx = 0;
        for (int i = 0; n < limit; ++n, ++i) {
            if (row.getCells()[i] == null) {
                row.getCells()[i] = new EmojiCell();
            } else {
                row.getCells()[i].reset();
            }
            EmojiCell cell = row.getCells()[i];
            Bitmap bitmap = null;
            switch (category) {
            case EMOJI_AUTO:
            case EMOJI_BELL:
            case EMOJI_FLOWER:
            case EMOJI_HAPPY:
            case EMOJI_RECENT:
            case EMOJI_SYMBOL:
                // Example for emoji page 2 of 24 cells: n runs from 46 to 69, positions 46 to 68
                // are emoji and 69 is the delete key, tinted here.
                if (emojiCount == 0) {
                     emojiCount = emojiIndexMap.get(category.getId()).size();
                }
                if (n == limit - 1) {
                    cell.bitmapDrawable = deleteDrawable;
                    deleteDrawable.setColorFilter(lightingFilter);
                    cell.idx = DELETE;
                    break;
                }
                if (n < emojiCount) {
                    int idx = emojiIndexMap.get(category.getId())
                            .get(n);
                    bitmap = emojiSource.getBitmap(idx);
                    if (bitmap != null) {
                        if (idx < emojiSource.getAvailableCount()) {
                            cell.bitmapDrawable = new BitmapDrawable(
                                    resources, bitmap);
                            cell.idx = idx;
                        }
                    } else {
                        cell.reset();
                    }
                }
                break;
            case SYM_CHAR_DAZHAOHU:
            case SYM_GROUPCHAR:
            case SYM_WHALE:
            case SYM_RECENT:
            case SYM_CHAR_KAIXIN:
            case SYM_CHAR_DONGWUYUAN:
            case SYM_CHAR_GAOGUAI:
            case SYM_CHAR_HAIXIU:
            case SYM_CHAR_JINGYA:
            case SYM_CHAR_KUNJUAN:
            case SYM_CHAR_NANSHOU:
            case SYM_CHAR_SHENGQI:
            case SYM_CHAR_WUYU:
            case SYM_CHAR_XIHUAN:
            case SYM_CHAR_XIONGDONGDONG:
            case SYM_CHAR_HOT:
            case SYM_DOWNLOAD:
            case SYM_CHAR_COLLECTION: {
                if (cell.emoji != null) {
                    bitmap = createTextBitmap(cell.emoji.text, cell.rect);
                    if (bitmap != null) {
                        cell.idx = n;
                        cell.bitmapDrawable = new BitmapDrawable(resources, bitmap);
                    } else {
                        cell.reset();
                    }
                } else if (cell.bitmapDrawable == null){
                    cell.reset();
                }
                if (category == DefaultEmoji.SYM_WHALE) {
                    dx = Global.fontOS * 4;
                }
                break;
            }
            case TIETU_DIY: {
                if (i == 0 && pageIndex == 0) {
                    cell.bitmapDrawable = diyCameraDrawable;
                    cell.idx = ADD_PRESS;
                    break;
                }
                if (cellsPerPage * pageIndex + i == itemCount - 1) {
                    cell.bitmapDrawable = diySettingDrawable;
                    cell.idx = DIY_SETTING;
                    break;
                }
                if (n < diyFiles.size()) {
                    bitmap = loadBitmapFile(diyFiles.get(n).first
                            .getPath(), cell.rect);
                    if (bitmap != null) {
                        cell.bitmapDrawable = new BitmapDrawable(
                                resources, bitmap);
                        cell.idx = n;
                    } else {
                        cell.reset();
                    }
                } else {
                    cell.reset();
                }
                break;
            }
            case TIETU_DOWNLOAD: {
                // Without sticker pairs the remaining cells stay reset.
                if (downloadPairs == null || downloadPairs.length == 0) {
                    return;
                }
                if (n < downloadPairs.length && downloadPairs[n].second != null) {
                    bitmap = loadBitmapFile(downloadPairs[n].second,
                            cell.rect);
                    if (bitmap != null) {
                        cell.bitmapDrawable = new BitmapDrawable(
                                resources, bitmap);
                        cell.idx = n;
                    } else {
                        cell.reset();
                    }
                } else {
                    cell.reset();
                }
                break;
            }
            default:
                break;
            }
            if (cell != null) {
                cell.fitBitmapToCell(bitmap, dx);
            }
        }
    }

    /**
     * Returns null for an empty target rect; otherwise takes the bitmap from the shared LRU cache
     * by path, decoding the file and caching the result on a miss.
     */
    private final Bitmap loadBitmapFile(String path, Rect rect) {
        Bitmap bitmap = null;
        if (rect == null || rect.width() == 0 || rect.height() == 0) {
            return bitmap;
        }
        bitmap = BitmapLruCache.getInstance().get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            BitmapLruCache.getInstance().put(path, bitmap);
        }
        return bitmap;
    }

    /**
     * Loads the data for the current category and decides how it is paged. Emoji categories count
     * their history entries; symbol categories load a package and count its items; DIY counts
     * files plus the camera and settings cells; download stickers count their pairs; recommend
     * cards load nothing. Symbol categories are split into pages here and pageCount is their
     * number; the other categories are row-based, with pageCount computed from the item count.
     */
    private final void loadDataSet() {
        pageIndex = 0;
        itemCount = 0;
        downloadPairs = null;
        diyFiles = null;
        symbolSet = null;
        ImeService ime = imeManager.service;
        switch (category) {
        case EMOJI_AUTO:
        case EMOJI_BELL:
        case EMOJI_FLOWER:
        case EMOJI_HAPPY:
        case EMOJI_RECENT:
        case EMOJI_SYMBOL:
            if (emojiIndexMap == null) {
                emojiIndexMap = emojiSource.loadHistory();
            }
            itemCount = emojiIndexMap.get(category.getId())
                    .size();
            break;
        case SYM_CHAR_DAZHAOHU:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[109],
                    true);
            break;
        case SYM_CHAR_HOT:
            symbolSet = EmojiPkgCache.loadPackage(ime, "syms/hot_sym",
                    false);
            break;
        case SYM_CHAR_DONGWUYUAN:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[110],
                    true);
            break;
        case SYM_CHAR_GAOGUAI:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[111],
                    true);
            break;
        case SYM_CHAR_HAIXIU:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[112],
                    true);
            break;
        case SYM_CHAR_JINGYA:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[113],
                    true);
            break;
        case SYM_CHAR_KAIXIN:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[114],
                    true);
            break;
        case SYM_CHAR_KUNJUAN:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[115],
                    true);
            break;
        case SYM_CHAR_NANSHOU:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[116],
                    true);
            break;
        case SYM_CHAR_SHENGQI:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[117],
                    true);
            break;
        case SYM_CHAR_WUYU:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[118],
                    true);
            break;
        case SYM_CHAR_XIHUAN:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[119],
                    true);
            break;
        case SYM_CHAR_XIONGDONGDONG:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[126],
                    true);
            break;
        case SYM_GROUPCHAR:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[59],
                    true);
            break;
        case SYM_WHALE:
            symbolSet = EmojiPkgCache.loadPackage(ime,
                    Global.sysScale < 1.5 ?  ResourceStrings.dirNames[58] : ResourceStrings.dirNames[57], true);
            break;
        case SYM_RECENT:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[121],
                    true);
            break;
        case SYM_DOWNLOAD: {
            String charName = Global.emojiManager.tabIds
                    .get(categoryIndex).get(itemIndex);
            symbolSet = Global.emojiManager
                    .getSymbolPackage(charName);
        }
            break;
        case SYM_CHAR_COLLECTION:
            symbolSet = EmojiPkgCache.loadPackage(ime, "collection",
                    false);
            break;
        case TIETU_DIY:
            diyFiles = Global.emojiManager.getDiyFiles();
            itemCount = (diyFiles == null) ? 0 : diyFiles.size();
            itemCount += 2;
            break;
        case TIETU_DOWNLOAD: {
            String picName = Global.emojiManager.tabIds
                    .get(categoryIndex).get(itemIndex);
            downloadPairs = Global.emojiManager
                    .getTietuItems(picName);
            itemCount = (downloadPairs == null) ? 0 : downloadPairs.length;
        }
            break;
        case TIETU_RECOMMENT_TYPE:
            symbolSet = null;
            break;
        default:
            symbolSet = EmojiPkgCache.loadPackage(ime, ResourceStrings.dirNames[109],
                    true);
        }
        // startIndex comes from EmojiPkgManager.symCellId for every loaded package except
        // downloaded ones; onCandidateTouch passes it to adjustEmojiRelation.
        if (symbolSet != null) {
            itemCount = symbolSet != null && symbolSet.items != null  ? symbolSet.items.size() : 0;
            if (category != DefaultEmoji.SYM_DOWNLOAD) {
                symbolSet.startIndex = EmojiPkgManager.symCellId;
            }
        }
        if (category == DefaultEmoji.SYM_CHAR_COLLECTION) {
            // one cell for the add button, plus one for settings when there are items
            if (itemCount == 0) {
                ++itemCount;
            } else {
                itemCount += 2;
            }
        }
        EmojiCell cells[] = new EmojiCell[itemCount];
        rowBased = false;
        boolean rowInit = false;
        switch (category) {
        case SYM_WHALE:
        case SYM_DOWNLOAD:
        case SYM_CHAR_HOT:
        case SYM_CHAR_XIONGDONGDONG:
        case SYM_CHAR_XIHUAN:
        case SYM_CHAR_WUYU:
        case SYM_CHAR_SHENGQI:
        case SYM_CHAR_NANSHOU:
        case SYM_CHAR_KUNJUAN:
        case SYM_CHAR_JINGYA:
        case SYM_CHAR_HAIXIU:
        case SYM_CHAR_GAOGUAI:
        case SYM_CHAR_DONGWUYUAN:
        case SYM_CHAR_KAIXIN:
        case SYM_RECENT:
        case SYM_CHAR_DAZHAOHU:
        case SYM_CHAR_COLLECTION:
        case SYM_GROUPCHAR:
            rowBased = false;
            rowInit = true;
            break;
        default:
            rowBased = true;
        }
        // Emoji categories keep one cell per page for delete. Example: 50 emoji at 24 cells per
        // page fit 23 per page, so 3 pages; DIY with 5 files counts 7 cells at 8 per page, so 1
        // page.
        if (rowBased) {
            boolean hasDelete = false;
            for (int i = 0; i < EmojiPkgManager.emojiCategories.length; ++i) {
                if (category.equals(EmojiPkgManager.emojiCategories[i])) {
                    hasDelete = true;
                    break;
                }
            }
            int len = hasDelete ? cellsPerPage - 1 : cellsPerPage;
            pageCount = itemCount / len;
            if (itemCount % len != 0) {
                ++pageCount;
            }
        }
        if (rowInit) {
            int itemOffset = 0;
            int limit = cells.length;
            if (category == DefaultEmoji.SYM_CHAR_COLLECTION) {
                    // The add cell comes first. With more than two cells the settings cell goes
                    // last and the symbols fill the slots between; otherwise only the add cell
                    // exists. Example: 3 items give 5 cells, symbols in slots 1 to 3 and settings
                    // in slot 4.
                    cells[0] = new EmojiCell(CellType.OneXOne);
                    cells[0].idx = COLLECTION_ADD;
                    cells[0].bitmapDrawable = collectionAddDrawable;
                    cells[0].setPositionType(PositionType.First);

                    if (limit > 2) {
                        cells[cells.length - 1] = new EmojiCell(CellType.OneXOne);
                        cells[cells.length - 1].idx = COLLECTION_SETTING;
                        cells[cells.length - 1].bitmapDrawable = collectionSettingDrawable;
                        cells[cells.length - 1].setPositionType(PositionType.Last);
                        limit = cells.length - 2;
                        itemOffset = 1;
                    } else {
                        limit = cells.length - 1;
                        itemOffset = 1;
                    }
            }

            pages = new ArrayList<EmojiRow>();

            for (int i = 0; i < limit; ++i) {
                // Text with a line break takes a 2x2 cell, text longer than 10 characters a 1x2
                // cell, anything else 1x1.
                CellType cellType = symbolSet.items.get(i).text.indexOf("\n") != -1 ? CellType.TwoXTwo
                        : symbolSet.items.get(i).text.length() > 10 ? CellType.OneXTwo : CellType.OneXOne;
                // Offset by itemOffset so that symbol items follow the add cell in the collection.
                cells[i + itemOffset] = new EmojiCell(cellType);
                cells[i + itemOffset].idx = i;
                cells[i + itemOffset].emoji = symbolSet.items.get(i);
            }
            if (cells != null && cells.length != 0) {
                PageSplitter<EmojiCell> pageSplitter = new PageSplitter<EmojiCell>(
                        EmojiCell.class);
                // PageSplitter gets 4 for the recent and collection categories and 0 for the rest.
                int recentCells = category == DefaultEmoji.SYM_RECENT ? 4 : 0;
                int pageCells = category != DefaultEmoji.SYM_CHAR_COLLECTION ? recentCells : 4;
                pages.addAll(pageSplitter.split(cells, pageCells));
            }
            pageCount = pages.size();
        }
    }

    /**
     * Data position of a page's first cell. Collection and DIY start one early, since cell 0 of
     * page 0 is an action cell: DIY page 1 with 8 cells starts at 7. Emoji pages advance by
     * cellsPerPage - 1 because of the delete key, and start at 0 without emojiSource.
     */
    private final int rowStartIndex(int pageIndex) {
        int startIndex;
        switch (category) {
        case SYM_CHAR_COLLECTION: {
            startIndex = cellsPerPage * pageIndex - 1;
            break;
        }
        case TIETU_DIY: {
            startIndex = cellsPerPage * pageIndex - 1;
            break;
        }
        case EMOJI_AUTO:
        case EMOJI_BELL:
        case EMOJI_FLOWER:
        case EMOJI_HAPPY:
        case EMOJI_RECENT:
        case EMOJI_SYMBOL:
            startIndex = 0;
            if (emojiSource != null) {
                startIndex = (cellsPerPage - 1) * pageIndex;
            }
            break;
        default:
            startIndex = cellsPerPage * pageIndex;
        }
        return startIndex;
    }

    /**
     * Handles the end of a touch: button taps through handleTap, then the snap. After a drag that
     * left scrollX between pages, the target is the next page boundary when the last step moved
     * toward higher scroll (unless already on the last page) and the current page start otherwise,
     * and computeFling builds the frames. Example: width 1080, page 1, scrollX 1300 after 1250
     * targets 2160 when at least 3 pages exist.
     */
    @Override
    protected void onRelease() {
        stopLongPress();

        if (isSliding || !handleTap()) {
            resetCellTouch();
            if (popupView != null) {
                popupView.setShowing(false);
            }
            if (!scrolled) {
                flinging = false;
            } else {
                scrolled = false;
                if (scrollX % pageRect.width() > 0) {
                    if (scrollX > lastScrollX) {
                        if ((pageIndex + 1) * pageRect.width() <= (pageCount - 1) * pageRect.width()) {
                            scrollTarget = (pageIndex + 1) * pageRect.width();
                        }
                    } else {
                        scrollTarget = pageIndex * pageRect.width();
                    }
                    animIndex = 0;
                    computeFling();
                }
                // Scrolling before page 0 clamps to 0 on the first item and otherwise opens the
                // previous item on its last page; scrolling past the last page clamps on the final
                // item (counting tab 2's recommend cards) and otherwise opens the next item.
                if (itemIndex == 0) {
                    if (scrollX < 0) {
                        scrollX = 0;
                    }
                } else {
                    if (scrollX < 0) {
                        selectEmoji(categoryIndex, itemIndex - 1,
                                -1, true, false);
                        pager.ensureSelectedVisible();
                    }
                }

                int itemSize = Global.emojiManager.tabIds.get(categoryIndex).size() - 1;
                if (categoryIndex == 2 && this.tipsView != null) {
                    itemSize += this.tipsView.getItemCount(categoryIndex);
                }
                if (itemIndex == itemSize) {
                    if (scrollX > (pageCount - 1) * pageRect.width()) {
                        scrollX = (pageCount - 1) * pageRect.width();
                    }
                } else {
                    if (scrollX > (pageCount - 1) * pageRect.width()) {
                        selectItem(categoryIndex, itemIndex + 1, false);
                        pager.ensureSelectedVisible();
                    }
                }
            }
        } else {
            imeManager.update();
        }
    }

    /**
     * Records the down point and routes it to the pager when inside the bar, or to the recommend
     * card when one is shown and hit.
     */
    @Override
    protected void onTouchDownHook() {
        touchX = downX;
        touchY = downY;
        if (bottomBarRect != null && bottomBarRect.contains(downX, downY)) {
            pager.onTouchDown(downX, downY);
        } else if (inTips && tipsView.contains(downX, downY)) {
            tipsView.onPressed(downX, downY);
        }
    }

    /**
     * Forwards moves the same way, using downX and downY.
     */
    @Override
    protected void onTouchMoveHook() {
        if (bottomBarRect != null && bottomBarRect.contains(downX, downY)) {
            pager.onTouchMove(downX, downY);
        } else if (inTips && tipsView.contains(downX, downY)) {
            tipsView.onDrag(downX, downY);
        }
    }

    /**
     * Acts on taps of fixed buttons; a drag returns without acting. Back and add require both the
     * down point and the latest point inside, so sliding off cancels them. The store button and
     * the tab 2 add button dispatch 125 and set flag 2597 so the intro stays hidden; tab 0 add
     * launches type 59 and tab 1 add dispatches 130, clearing that tab's badge flag. A tap on a
     * valid pager item also hides the store intro.
     */
    private final boolean handleTap() {
        if (isSliding || isSlidingX) {
            return false;
        }
        if (backRect != null && backRect.contains(downX, downY)
                && backRect.contains(touchX, touchY)) {
            imeManager.dispatchKeyCode(SETTING);
        } else if (drawingStore && storeRect != null && storeRect.contains(downX, downY)) {
            imeManager.dispatchKeyCode(125);
            Global.settings.setFlag(2597, true);
        } else if (addRect != null && addRect.contains(downX, downY)
                && addRect.contains(touchX, touchY)) {
            Statistics.getInstance().addEvent(104);
            if (categoryIndex == 0) {
                IntentRouter.launchByType(imeManager.service, (byte) 59, null);
            } else if (categoryIndex == 2) {
                imeManager.dispatchKeyCode(125);
                Global.settings.setFlag(2597, true);
                Global.settings.setFlag(UPDATE_TIPS_EMOJI, false);
            } else if (categoryIndex == 1) {
                imeManager.dispatchKeyCode(130);
                Global.settings.setFlag(UPDATE_TIPS_SYMBOL, false);
            }
        } else if (inTips && tipsView.contains(downX, downY)) {
            tipsView.onRelease(downX, downY);
        }
        if (bottomBarRect != null && pager.onTouchUp(downX, downY) && pager.isValidIndexAt(downX, downY)) {
            showStoreHint = false;
        }

        return false;
    }

    /**
     * Reports no predicted hit for any point.
     */
    @Override
    public boolean isPredictHit(int x, int y) {
        if (backRect != null && backRect.contains(x, y)) {
        }
        return false;
    }

    /**
     * Precomputes ANIM_DURATION absolute positions from scrollX to scrollTarget. Step i is
     * distance * ANIM_MUL^(7 - i) / y0, where y0 = (ANIM_MUL^8 - 1) / (ANIM_MUL - 1) is the sum of
     * all weights, so the steps add up to the distance and shrink geometrically; each is rounded
     * away from zero by 0.5 and clamped at the target. Example: distance 500 gives y0 about 136.5,
     * a first step about 224 and a last about 3.7.
     */
    private final void computeFling() {
        flingFrames = new double[ANIM_DURATION];
        double v = scrollTarget - scrollX;
        double y0 = (Math.pow(ANIM_MUL, ANIM_DURATION) - 1.0) / (ANIM_MUL - 1.0);
        double nx = scrollX;
        if (y0 <= 0) {
            return;
        }
        for (int i = 0; i < ANIM_DURATION; ++i) {
            double y1 = Math.pow(ANIM_MUL, ANIM_DURATION - i - 1) * v / y0;
            if (y1 > 0) {
                nx += y1 + 0.5;
                if (nx > scrollTarget) {
                    nx = scrollTarget;
                }
                flingFrames[i] = nx;
            } else if (y1 < 0) {
                nx += y1 - 0.5;
                if (nx < scrollTarget) {
                    nx = scrollTarget;
                }
                flingFrames[i] = nx;
            } else {
                flingFrames[i] = scrollTarget;
            }
        }
    }

    /**
     * Acts on a tap of the touched cell. Nothing happens without a category, during the DIY guide
     * or store intro, or with no cell touched. Emoji commit through commitEmoji and keep the
     * board; symbol, DIY and sticker taps dispatch SETTING and redraw afterwards. Action cells
     * carry 0xF0000 plus a code and are matched on the low 16 bits.
     */
    @Override
    protected void onCandidateTouch(int x, int y) {
        if (category == null || diyIntroShown) {
            return;
        }
        if (drawingStore || touchedIdx <= -1) {
            return;
        }
        ImeService ime = imeManager.service;
        boolean normal = true;
        switch (category) {
        case EMOJI_AUTO:
        case EMOJI_BELL:
        case EMOJI_FLOWER:
        case EMOJI_HAPPY:
        case EMOJI_RECENT:
        case EMOJI_SYMBOL:
            // For an emoji, value type 4 feeds adjustEmojiRelation when it is a single character
            // and value type 1 is the committed text; the emoji then joins the history and counter
            // 302 grows.
            normal = false;
            if (touchedIdx < emojiSource.getAvailableCount()) {
                String value = emojiSource.getEmojiValue(
                                touchedIdx,
                                (byte) 4);

                if (emojiSource.isSingleChar(value)
                        && Global.settings != null) {
                    Global.inputCore.adjustEmojiRelation(emojiSource
                                            .firstChar(value),
                                    0);
                }
                value = emojiSource.getEmojiValue(
                                touchedIdx,
                                (byte) 1);
                Global.emojiCommitting = true;
                imeManager.commitEmoji(value);
                Global.lastEmojiText = null;
                emojiSource.addToHistory(
                        emojiIndexMap, touchedIdx);
                if (!Global.settings
                        .getFlag(2595)) {
                    Global.settings.setFlag(2595, true);
                }
                Global.settings.addCount((short) 302);

            } else if ((touchedIdx & 0x00ff0000) == 0x000f0000) {
                int idx = touchedIdx & 0xffff;
                if (idx == 36 && longPressFired) {
                    break;
                }
                if (idx == 128) {
                    IntentRouter.launchByType(imeManager.service, (byte) 59, null);
                    break;
                }
                imeManager.dispatchKeyCode(idx);
                stopLongPress();
            }
            break;
        case SYM_CHAR_DAZHAOHU:
        case SYM_GROUPCHAR:
        case SYM_WHALE:
        case SYM_RECENT:
        case SYM_CHAR_KAIXIN:
        case SYM_CHAR_DONGWUYUAN:
        case SYM_CHAR_GAOGUAI:
        case SYM_CHAR_HAIXIU:
        case SYM_CHAR_JINGYA:
        case SYM_CHAR_KUNJUAN:
        case SYM_CHAR_NANSHOU:
        case SYM_CHAR_SHENGQI:
        case SYM_CHAR_WUYU:
        case SYM_CHAR_XIHUAN:
        case SYM_CHAR_XIONGDONGDONG:
        case SYM_CHAR_HOT:
        case SYM_CHAR_COLLECTION:
        case SYM_DOWNLOAD: {
            if (category == DefaultEmoji.SYM_CHAR_COLLECTION && (touchedIdx & 0x00ff0000) == 0x000f0000) {
                int idx = touchedIdx & 0xffff;
                if (idx == 128) {
                    boolean hasRoom;
                    // Room check for a new collection entry: fewer than 10 pages always have room;
                    // exactly 10 have room only if the last page's cells cover less than
                    // cellsPerPage in area; more have none. Example: a last page with one 1x1 and
                    // one 2x2 cell uses 5 of 16. With room it launches type 75, otherwise type 74
                    // with the argument true.
                    if (pageCount >= 10) {
                        EmojiRow lastRow = this.pages.get(pageCount - 1);
                        if (pageCount == 10) {
                            int used = 0;
                            for (EmojiCell c : lastRow.getCells()) {
                                used += c.cellType.getArea();
                            }
                            hasRoom = used < cellsPerPage;
                        } else {
                            hasRoom = false;
                        }
                    } else {
                        hasRoom = true;
                    }
                    Statistics.getInstance().addEvent(208);
                    if (hasRoom) {
                        IntentRouter.launchByType(ime, (byte) 75, null);
                        return;
                    }
                    IntentRouter.launchByType(ime, (byte) 74, "true");
                    return;
                } else if (idx == 129) {
                    Statistics.getInstance().addEvent(212);
                    IntentRouter.launchByType(ime, (byte) 74, null);
                    break;
                }
            }
            // touchedIdx is the item index in symbolSet, since cells store i rather than their
            // slot. Group text is followed by a line break, every category but whale joins the
            // recent list, and counter 310, 306 or 318 grows by kind.
            if (touchedIdx < symbolSet.items.size()) {
                if (DefaultEmoji.SYM_DOWNLOAD != category
                        && symbolSet.items.get(touchedIdx).id > 0 && Global.settings != null) {
                    Global.inputCore.adjustEmojiRelation(
                            (char) symbolSet.items.get(touchedIdx).id,
                            symbolSet.startIndex);
                }
                imeManager.commitText(symbolSet.items
                        .get(touchedIdx).text);
                if (category.equals(DefaultEmoji.SYM_GROUPCHAR)) {
                    imeManager.commitText("\r\n");
                }

                if (category != DefaultEmoji.SYM_WHALE) {
                    EmojiPkgCache.addRecent(ime,
                            symbolSet.items.get(touchedIdx));
                    Global.settings.setFlag(2594, true);
                }
                if (category == DefaultEmoji.SYM_GROUPCHAR) {
                    Global.settings.addCount((short)310);
                } else if (category == DefaultEmoji.SYM_WHALE) {
                    Global.settings.addCount((short)306);
                } else {
                    Global.settings.addCount((short)318);
                }
                Global.lastEmojiText = null;
            }
        }
            break;
        case TIETU_DIY:
            // A file cell commits the DIY image name in parentheses; any other cell is an action
            // that needs the SD card, the DIY plugin (offered through network confirmation or the
            // plugin popup) and no multimedia edit, and then hides the keyboard.
            if (diyFiles != null && touchedIdx < diyFiles.size()) {
                String imgName = Global.emojiManager.getDiyImageName(
                        diyFiles, touchedIdx, Global.appContext);

                if (imgName != null) {
                    String code = "(" + imgName + ")";
                    imeManager.commitText(code);
                }
            } else {
                if (!EmojiPkgManager.isSdcardAvailable()) {
                    Toast.makeText(ime, R.string.sdcard_removed,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean installed = PluginManager.getInstance() != null
                        && PluginManager.getInstance().isPluginInstalled(
                                "com.baidu.input.plugin.kit.emojidiy");

                if (!installed) {
                    if (Global.needNetworkConfirm()) {
                        IntentRouter.launchByType(imeManager.service, (byte) 37, "23");
                        ImeUserExperienceActivity.updateCallback = new DiyPluginCallback(this);
                    } else {
                        showPluginPopup(imeManager.service.inputView);
                    }
                    return;
                }
                if (Global.imeService != null
                        && Global.imeService.isMmEdit()) {
                    Toast.makeText(ime,
                            R.string.plugin_multimedia_menu_click,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Global.imeService != null) {
                    Global.imeService.hideSoft(true);
                }
                final int PLUGIN_DIY_CAMERA = 115;
                final int PLUGIN_TYOE= 114;
                // Code 115 (camera) clears flag 2174 and launches the plugin; code 114 (settings)
                // launches type 44.
                if ((touchedIdx & 0x00ff0000) == 0x000f0000) {
                    int idx = touchedIdx & 0xffff;
                    if (idx == PLUGIN_DIY_CAMERA) {
                        Global.settings.setFlag(2174, false);
                        Statistics.getInstance().addEvent(100);
                        if (Global.imeService != null) {
                            Global.imeService.registerDiyRec();
                        }
                        PluginManager.getInstance().launchByClassName(
                                "com.baidu.input.plugin.kit.emojidiy");
                    } else if (idx == PLUGIN_TYOE) {
                        IntentRouter.launchByType(ime, (byte) 44, null);
                        Statistics.getInstance().addEvent(102);
                    }

                }
            }
            break;
        case TIETU_DOWNLOAD:
            if (touchedIdx < downloadPairs.length) {
                // Sends the sticker as a candidate with flag 8, carrying the package id and the
                // sticker index.
                CoreString coreString = new CoreString();
                coreString.setFlag((short) 8);
                coreString.value = Global.emojiManager.tabIds
                        .get(categoryIndex).get(itemIndex);
                coreString.index = touchedIdx;
                imeManager.selectCand(coreString);
            }
            break;
        default:
            break;
        }
        // Only data cells are logged; action codes are not.
        if ((touchedIdx & 0x00ff0000) != 0x000f0000) {
            logItemClick(categoryIndex, category, touchedIdx);
        }
        if (normal) {
            imeManager.dispatchKeyCode(SETTING);
            imeManager.update();
        }
    }

    /**
     * Replaces any open editor popup with the plugin offer for the DIY kit, anchored on the
     * service's input view.
     */
    public final void showPluginPopup(View parent) {
        if (Global.editorPopup.isShowing()) {
            Global.editorPopup.dismiss();
        }
        Global.editorPopup
                .setPopupHandler(new PluginPopupHandler(Global.editorPopup,
                        new PluginInfo("com.baidu.input.plugin.kit.emojidiy")));
        Global.editorPopup.show(imeManager.service.inputView);
    }

    /**
     * Sets the key state mask while a cell is touched; otherwise leaves it as it is.
     */
    @Override
    protected void updateKeyState() {
        if (touchedIdx > -1) {
            keyState.mask = 983160;
        }
    }

    /**
     * Returns 0 only when no cell is touched and the down point is outside both the back button
     * and the bar, else -1.
     */
    @Override
    protected int getActiveIndex() {
        if (touchedIdx < 0
                && (backRect == null || !backRect.contains(downX,
                        downY))
                && (bottomBarRect == null || !bottomBarRect
                        .contains(downX, downY))) {
            return 0;
        }
        return -1;
    }

    /**
     * Queues the next repeat REPEAT_DURATION ms later, as long as a timer exists.
     */
    private final void postRepeat() {
        if (longPressHandler != null) {
            longPressHandler.postDelayed(this, REPEAT_DURATION);
        }
    }

    /**
     * Arms the first repeat after LONG_PRESS_DURATION ms. A new Handler binds to the calling
     * thread's looper, here the thread drawing the row, so run() executes there.
     */
    private final void startLongPress() {
        if (longPressHandler == null) {
            longPressHandler = new Handler();
        }
        longPressFired = false;
        longPressHandler.postDelayed(this, LONG_PRESS_DURATION);
    }

    /**
     * Removes queued repeats and drops the handler so drawRow may arm a new timer; also clears
     * longPressFired.
     */
    private final void stopLongPress() {
        if (longPressHandler != null) {
            longPressHandler.removeCallbacks(this);
        }
        longPressHandler = null;
        longPressFired = false;
    }

    /**
     * Each repeat dispatches key code 36, the DELETE code, marks the press as fired and queues the
     * next, until stopLongPress removes it.
     */
    @Override
    public void run() {
        imeManager.dispatchKeyCode(36);
        longPressFired = true;
        postRepeat();
    }

    /**
     * Statistics event per tab: 92, 106 and 96 for tabs 0 to 2; other values log nothing.
     */
    public void logTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                Statistics.getInstance().addEvent(92);
                break;
            case 1:
                Statistics.getInstance().addEvent(106);
                break;
            case 2:
                Statistics.getInstance().addEvent(96);
                break;
            default:
                break;
        }
    }

    public void logSelect(int tabIndex, DefaultEmoji category) {
        logSelectId(tabIndex, category.getId());
    }

    /**
     * Counts a selection under event 50003 with the key tab_id, e.g. 2_15.
     */
    private void logSelectId(int tabIndex, int id) {
        StringBuilder sb = new StringBuilder();
        sb.append(tabIndex);
        sb.append("_");
        sb.append(id);

        HistoryCounter.getInstance().increment(50003, sb.toString());
    }

    /**
     * Counts a cell tap under 50004 with the same tab_id key; itemIndex is not part of the key.
     */
    public void logItemClick(int tabIndex, DefaultEmoji category, int itemIndex) {
        StringBuilder sb = new StringBuilder();
        sb.append(tabIndex);
        sb.append("_");
        sb.append(category.getId());
        HistoryCounter.getInstance().increment(50004, sb.toString());
    }

    /**
     * Needs resources, which clean sets to null until loadResources runs again.
     */
    public String getString(int resId) {
        return resources.getString(resId);
    }
}
