/*
 * Lays out, draws and animates an input method's candidate bar and the function-key items placed
 * on it. relayout resets counters and calls the subclass's layoutCands. That packs each word's
 * geometry into cellLayout through layoutCand. draw then paints the words through drawCandCell
 * into a shared offscreen bitmap (candBuffer) and copies it onto the view canvas. A second
 * offscreen bitmap (dragBitmap) holds a two-page strip of six function slots shown in place of the
 * primary item. Slide, swipe and loading-dot state is held in static fields, so every instance
 * shares it. updateAnimation is polled between frames to count down and end those animations.
 * attachService has to run before setCandParam and init, which read the controllers it stores, and
 * setCandParam has to run before init, which reads the layout it installs.
 */
package com.baidu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;

import com.baidu.input.emojis.EmojiManager;
import com.baidu.input.emojis.SymbolSelection;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.manage.CloudDataManager;
import com.baidu.input.ime.cloudinput.ui.CandParamHolder;
import com.baidu.input.ime.editor.GearAdjustmentView;
import com.baidu.input.ime.editor.popupdelegate.EmojiCellPopup;
import com.baidu.input.ime.editor.popupdelegate.ScenePopupDelegate;
import com.baidu.input.ime.event.OperatingBean;
import com.baidu.input.ime.event.OperatingBeanBitmaps;
import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IconTable;
import com.baidu.ThemeColors;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;
import com.baidu.util.GraphicsLibrary;

/**
 * Subclasses supply key mapping, touch handling, the background and the word layout. Geometry,
 * colours and drawing stay here. Static fields are shared by every bar instance, while the rects
 * and colours belong to one instance.
 */
public abstract class CandidateBar {
    protected static int extraState;
    protected static boolean needsRedraw;
    /**
     * Loaded lazily by init from skin image 65 and drawn after the notice title in drawExtraBoard;
     * releaseBitmaps drops it, and the next init loads it again.
     */
    public static Bitmap moreIconBitmap;
    /**
     * Loaded together with moreIconBitmap in init and dropped by releaseBitmaps.
     */
    private static Bitmap arrowBitmap;
    /**
     * Badge drawn to the right of certain function icons in drawMoveBoard. init sets it to null
     * when noticeCounts[1] is not positive and settings flag 2480 is set, and loads skin image 76
     * otherwise.
     */
    private static Bitmap scrollHintBitmap;
    /**
     * Canvas over dragBitmap; init recreates the two together whenever the extra row changes size,
     * so they always refer to the same pixels.
     */
    private static Canvas dragCanvas;
    /**
     * Six rects in dragBitmap coordinates, each a quarter of the extra row wide, laid end to end
     * from x = 0. Only four fit at once, so slots 0..3 form page 0 and slots 4..5 page 1 (slot /
     * 4). With a 400 px row they start at 0, 100, 200, 300, 400 and 500.
     */
    private static Rect[] dragSlots;
    /**
     * Page of the slot strip that is current, 0 or 1; dragBy recomputes it from the strip position
     * and init can restore it when the page is kept.
     */
    private static int dragSlotIndex;
    /**
     * Horizontal shift of the slot strip inside the extra row, in pixels and zero or negative. The
     * resting offset of page p is -dragSlots[4p].left, so with 100 px slots page 1 rests at -400.
     */
    public static int dragOffset;
    /**
     * Slide position used by modes 7 and 8: drawExtraBoard draws the slot strip shifted right by
     * this amount and the title in the space to its left.
     */
    private static int dragAnimX;
    /**
     * Chooses the per-frame step of the strip slide in mode 11: width / 36 when true, width / 16
     * otherwise. startSlide sets it for the keep commands 1 and 2 and clears it for a plain snap.
     */
    private static boolean dragFast;
    /**
     * Offscreen copy of the rendered candidate row. It is candRect wide plus the tail icon width,
     * capped at screenW, and candRect high. draw repaints it only when needsInvalidate is set and
     * otherwise just copies it.
     */
    private static Bitmap candBuffer;
    private static Canvas candCanvas;
    /**
     * Keep command (1 or 2) waiting to be applied; updateAnimation passes it to startSlide once no
     * earlier animation is running and GlobalState.isKeepCand is set, then clears it.
     */
    public static byte pendingKeepCmd;
    /**
     * Current animation of the bar. 0 is idle. 5 and 6 follow a finger dragging the words right or
     * left. 1, -1, 2 and -2 are timed swipes. 7 and 8 slide the extra row title. 11 slides the
     * slot strip toward slideOffset.
     */
    public static int slideMode;
    /**
     * In the swipe modes, the x shift of the candidate row. In mode 11, the dragOffset that the
     * strip is sliding toward.
     */
    private static int slideOffset;
    /**
     * Frame countdown for slides. updateAnimation decrements it once per poll and ends the slide
     * at zero. draw sets it to 1 when a slide reaches its target, so the next poll finishes it
     * early.
     */
    private static byte slideFrames;
    /**
     * 1 while a timed swipe runs. updateAnimation sets it back to 0 once more than animTimes[3] ms
     * have passed since animTimes[2], and that ends the swipe.
     */
    private static int animPhase;
    /**
     * Set on every frame that draws the loading dots, so that updateAnimation reports one more
     * frame to draw.
     */
    private static byte dotFrame;
    /**
     * Index into dotAnimSeq; draw wraps it to 0 past the end and advances it at most once every 95
     * ms.
     */
    private static byte dotStep;
    /**
     * Blocks one side of a swipe. With 1, the neighbouring row left of the moving one is not drawn
     * and finishSwipe always returns a rightward drag to 0. With 2, the same applies to the right
     * side and leftward drags.
     */
    public static byte swipeLock;
    /**
     * Last delta given to dragBy. finishDrag reads its sign to turn a quick flick into half a
     * page, and isDragMoved reads its size.
     */
    private static int touchDelta;
    /**
     * Set once the strip starts moving right in mode 11; while set, updateAnimation steps
     * scrollIndex so that drawExtraIcon nudges its hint icon.
     */
    public static boolean scrolling;
    /**
     * Tells draw to repaint dragBitmap through drawMoveBoard before copying it; draw clears it
     * after the repaint.
     */
    public static boolean needsReflow;
    /**
     * Tells draw to erase candBuffer and render the words into it again; set by relayout,
     * selection changes and the end of a swipe.
     */
    public static boolean needsInvalidate;
    private static Bitmap cachedBitmapA;
    private static Bitmap cachedBitmapB;
    /**
     * popupCtrl, cloudCtrl and showCtrl are filled by attachService from the service;
     * setCandParam, init and drawing dereference them, so attachService has to run first.
     */
    protected static ImeRuntimeState popupCtrl;
    protected static ImeComposer cloudCtrl;
    protected static InputHandler showCtrl;
    /**
     * 1 puts the extra row in move mode: draw then renders it through drawExtraBoard instead of
     * the cached strip, and pickSlotAt reports hoverSlot -2.
     */
    private static byte moveMode;
    /**
     * Screen rect of the extra row, copied from the primary item's rect in init and again on every
     * draw; setPopupAnchor and the drag code measure from it.
     */
    private static Rect extraRect;
    /**
     * Offscreen image of the six function slots, sized to extraRect; drawMoveBoard paints it and
     * draw copies it at extraRect's corner.
     */
    private static Bitmap dragBitmap;
    /**
     * Number of loading dots shown at each step. Seven steps of at least 95 ms give a loop of
     * about two thirds of a second: one dot, then two, then none.
     */
    private static final byte[] dotAnimSeq = {1, 1, 2, 2, 2, 0, 0};
    /**
     * Pixel offsets, scaled by sysScale, that move the hint icon left and back twice. scrollIndex
     * moves one entry per 100 ms and stops at the last, so the movement lasts about 1.6 s.
     */
    private static final byte[] scrollAnimOffsets = {0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0};
    /**
     * Shared timestamps. [0] is the last loading-dot step, [1] a touch time that finishDrag and
     * finishSwipe compare with 271 ms, [2] the start of a timed swipe and [3] its duration in ms.
     */
    protected static long[] animTimes = new long[4];
    public static boolean extraFlag = false;
    /**
     * Decoded from a resource in init when the service exists, and drawn for cell type 11.
     */
    private BitmapDrawable zhidaIcon;
    private BitmapDrawable settingsIcon;
    /**
     * Decoded on first use when a cell of type 13 is drawn; its colour filter is cleared and set
     * again on every draw.
     */
    private BitmapDrawable moreSymIcon;
    /**
     * Extra drawing state. relayout resets it to 0. 1 enables the loading dots. drawCandCell sets
     * 2 when it draws a type 5 cell, and 3 when the entry after the last word is available with
     * index -18. 3 makes draw paint a tip icon over selectedRect.
     */
    public byte drawMode;
    /**
     * Area from the aux item's centre to the right edge of the board, above the item;
     * drawCandidates fills it while settings flag 1712 is still unset.
     */
    private Rect noticeRect;
    private boolean noticeShown;
    /**
     * Width and height of the icon patch last measured in drawCandidates, used to centre the icon
     * in its item rect; the array is reused from item to item.
     */
    private int[] pinnedSize;
    /**
     * Frame animator for the aux item while a scene popup is shown; drawCandidates releases it and
     * sets it to null once no scene is shown.
     */
    private SceneFrameAnimator popupHelper;
    /**
     * Current entry of scrollAnimOffsets; resetSelection sets it back to 0.
     */
    private byte scrollIndex;
    private long scrollStartTime;
    /**
     * Item index pressed by pressHovered and compared on release; relayout sets it to -1.
     */
    private short pendingPos;
    /**
     * Board style looked up from the layout's boardStyleId; draw uses it to paint the floating bar
     * background.
     */
    public CandStyle candStyle;
    /**
     * fgColor, textColor and accentColor are the normal colours of a word; the selected* fields
     * are their counterparts for the highlighted word. updateColors fills all six.
     */
    protected int fgColor;
    public int textColor;
    protected int accentColor;
    protected int selectedFgColor;
    protected int selectedTextColor;
    protected int selectedAccentColor;
    /**
     * itemPad from the layout; the loading dots are drawn a quarter of it left of the first cell's
     * right edge.
     */
    protected short leftPad;
    /**
     * Set when the d-pad centre key is pressed while a valid word is selected.
     */
    public boolean selectionPending;
    /**
     * Result code that the press, release, swipe and selection methods leave behind: 0 for
     * nothing, 8 or 9 after a finished swipe, 15 or 18 after confirmSelection, 17 or 18 after
     * pressHovered.
     */
    protected byte animState;
    /**
     * When set, each visible word gets a small index label 1..9, with the tenth labelled 0.
     */
    public boolean showIndices;
    /**
     * Width of "..." at the text size set in init; layoutCand adds it to the width of words cut to
     * eight characters.
     */
    private byte ellipsisWidth;
    /**
     * Number of layout items. candRects and candEnabled are indexed 1..candCount, and slot 0 stays
     * empty.
     */
    private int candCount;
    private Rect[] candRects;
    private boolean[] candEnabled;
    /**
     * Item index under the finger, or 0 for none; hitTest sets it and drawCandidates draws that
     * item pressed.
     */
    public short hoverIndex;
    /**
     * Item that stays drawn pressed after showAuxPopup has opened its popup.
     */
    private int lastPickIndex;
    /**
     * Index of the item whose code is 983071; it carries the notice area and the scene frame
     * animation.
     */
    private int auxIndex;
    /**
     * Colour of the extra row title; updateExtraColors may change it for contrast against the skin
     * image.
     */
    public int titleColor;
    /**
     * Colour of unselected function icons in the slot strip.
     */
    public int sideColor;
    /**
     * True when the primary item is shown as the two-page function strip; init decides it.
     */
    public boolean hasExtraRow;
    /**
     * Recomputed by every drawCandidates pass: true when an item with code 983048 exists.
     */
    public boolean hasTopSymbol;
    protected int symbolIndex;
    protected short primaryIndex;
    /**
     * Function slot under the finger, -1 for none and -2 in move mode.
     */
    protected int hoverSlot;
    public int pressSlot;
    /**
     * True when the layout reserves a right part; layoutCandRects then cuts selectedRect off the
     * word row.
     */
    public boolean hasRightPart;
    private int mirrorIndex;
    /**
     * Night theme: cells and icons are drawn through the themed helpers instead of their styles.
     */
    private boolean nightMode;
    /**
     * Pressed state of the more arrow drawn by drawMoreArrow.
     */
    protected boolean keyPressed;
    protected boolean lastKey;
    /**
     * Index of the highlighted word, or -1 for none.
     */
    public short selectedIndex;
    // The x of the last touch down.
    protected int lastDownX;
    private short lastSelected;
    /**
     * Number of words laid out by layoutCand; word i owns cellLayout[5 * i .. 5 * i + 4].
     */
    public int candWordCount;
    /**
     * atStart and atEnd say that no earlier or later page of words exists; the d-pad handler
     * returns 0 at these edges.
     */
    public boolean atStart;
    public boolean atEnd;
    public CandidateStyle candInfo;
    /**
     * Cell background style drawn behind every word.
     */
    private CandStyle bgStyle;
    /**
     * Word text size: the text style's size, possibly adjusted by the font gear in setCandParam.
     */
    protected short textSize;
    protected short spacing;
    /**
     * 6 dp in pixels, so 18 px at density 3; used as a left inset for the loading indicator.
     */
    private final int dividerPad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, GlobalState.getContext().getResources().getDisplayMetrics());
    /**
     * Outline colour for the more-symbols icon, resolved once from bgStyle and kept while it is
     * non-zero.
     */
    private int cachedOutlineColor = 0;
    protected Paint textPaint = new Paint();
    protected Rect candRect = new Rect();
    public Rect boardRect = new Rect();
    protected Rect selectedRect = new Rect();
    /**
     * Words of the current page. drawCandCell also reads cands[candWordCount], so the array is one
     * entry longer than the 16 cells that cellLayout holds.
     */
    public CoreString[] cands = new CoreString[17];
    // five ints per cell: left, right, content width, cell type, text inset
    protected int[] cellLayout = new int[80];
    /**
     * draw paints the items and extra row only while this is set.
     */
    protected boolean layoutDone = true;
    /**
     * Scratch rect shared by the drawing and layout methods; each user sets all four sides before
     * reading it.
     */
    protected Rect tmpRect;

    /**
     * The redraw flags are static, so building a new bar drops pending repaint requests for every
     * instance.
     */
    public CandidateBar() {
        CandidateBar.needsReflow = false;
        CandidateBar.needsInvalidate = false;
        this.tmpRect = new Rect();
    }

    /**
     * Maps a key code to an action code of the subclass.
     */
    public abstract byte mapKeyToAction(final int code);

    /**
     * Handles a touch at x, y, given the x where the gesture started.
     */
    public abstract boolean handleTouch(final int x, final int y, final int downx);

    /**
     * draw calls it after the floating bar background and before the items and words.
     */
    protected abstract void drawBackground(final Canvas canvas);

    /**
     * relayout resets candWordCount, atStart, atEnd and drawMode before calling this, and returns
     * candWordCount afterwards, so implementations must fill cellLayout and those counters.
     */
    protected abstract void layoutCands();

    /**
     * Touch-down handler of the subclass.
     */
    public abstract boolean onTouchDown(final int x, final int y);

    /**
     * Touch-up handler of the subclass.
     */
    public abstract boolean onTouchUp(final int x, final int y);

    public static Bitmap getScrollHintBitmap() {
        return CandidateBar.scrollHintBitmap;
    }

    /**
     * Caches the service's key state manager, runtime state and controller in static fields shared
     * by every bar.
     */
    public static final void attachService(final ImeService imeService) {
        CandidateBar.cloudCtrl = ImeService.keyStateManager;
        CandidateBar.popupCtrl = imeService.imeState;
        CandidateBar.showCtrl = imeService.controller;
    }

    /**
     * Moves every rect vertically by dy. Item rects live in 1..candCount.
     */
    public final void setOffset(final int dy) {
        if (this.candRect != null) {
            this.candRect.top += dy;
            this.candRect.bottom += dy;
        }
        if (this.boardRect != null) {
            this.boardRect.top += dy;
            this.boardRect.bottom += dy;
        }
        if (this.selectedRect != null) {
            this.selectedRect.top += dy;
            this.selectedRect.bottom += dy;
        }
        // candRects is allocated by init only when candCount > 0, so the count check also keeps
        // the loop off a null array.
        if (this.candCount > 0) {
            for (int i = 1; i <= this.candCount; ++i) {
                if (this.candRects[i] != null) {
                    this.candRects[i].top += dy;
                    this.candRects[i].bottom += dy;
                }
            }
        }
    }

    /**
     * Installs a new candidate style and rebuilds everything derived from it. It reads styles and
     * colours, creates a new cloud parameter holder and pushes it to any open cloud popup, then
     * recomputes the board rect at y = 0. candInfo.keyboard is dereferenced on the first lines, so
     * it must not be null.
     */
    public void setCandParam(final CandidateStyle candInfo) {
        this.candInfo = candInfo;
        final short boardStyleId = candInfo.keyboard.getLayout().boardStyleId;
        this.candStyle = CandSkin.resources.getStyle(boardStyleId);
        if (candInfo.keyboard != null) {
            final short textStyleId = candInfo.keyboard.getLayout().textStyleId;
            final CandStyle textStyle = CandSkin.resources.getStyle(textStyleId);
            if (textStyle != null) {
                // The unadjusted text size is stored in settings slot 28 before any gear
                // adjustment is applied.
                this.textSize = textStyle.textSize;
                GlobalState.settings.setShort(28, this.textSize);
            }
            // When settings slot 26 is 0, the size grows by step × (level − default) × selfScale.
            // With step 2, level 5, default 3 and selfScale 2 it grows by 8 px.
            if (GlobalState.settings.getData(26) == 0) {
                this.textSize = (short) (this.textSize + GearAdjustmentView.fontLevelStep
                        * (GlobalState.settings.getData(27) - GearAdjustmentView.defaultFontLevel) * GlobalState.selfScale);
            }
            this.updateColors();
        }
        // A fresh holder is built from the new candInfo on every call, so popups never keep
        // parameters from the previous style.
        CandidateBar.showCtrl.cloudHolder = new CandParamHolder(this.candInfo);
        if (CandidateBar.showCtrl.cloudPopup != null) {
            CandidateBar.showCtrl.cloudPopup.setCandParam(CandidateBar.showCtrl.cloudHolder);
        }
        this.layoutCandBoard(0);
    }

    /**
     * Returns true only when the bar is attached to the board (candPosType 2). The bar then spans
     * boardL..boardR at y = top. In mini-map modes 1 and 2 both sides are inset by candGap, and
     * candAdj scales item positions. With boardW 1080 and candGap 54, candAdj = 1 - 108/1080 =
     * 0.9, and 1 elsewhere. candL..candR, where the popups over the keyboard stand, follow the
     * bar's sides.
     */
    public boolean layoutCandBoard(final int top) {
        // applyPosType runs first because candPosType and the mini-map fields read below depend on
        // the current candInfo.
        this.candInfo.applyPosType();
        GlobalState.candAdj = 1.0f;
        if (GlobalState.candPosType == 2) {
            this.boardRect.left = GlobalState.boardL;
            this.boardRect.top = top;
            this.boardRect.right = GlobalState.boardR;
            this.boardRect.bottom = top + this.candInfo.candRect.height();
            if (GlobalState.miniMapMode == 1 || GlobalState.miniMapMode == 2) {
                GlobalState.candAdj = 1.0f - GlobalState.candGap * 2.0f / GlobalState.boardW;
                this.boardRect.left += GlobalState.candGap;
                this.boardRect.right -= GlobalState.candGap;
            }
            else {
                // Outside the mini-map modes the gap is reset to 0, so no later reader applies a
                // stale inset.
                GlobalState.candGap = 0;
            }
            GlobalState.candL = (short) this.boardRect.left;
            GlobalState.candR = (short) this.boardRect.right;
            return true;
        }
        // A floating bar takes its rect from candInfo and uses no gap, and candAdj stays at 1.
        GlobalState.candGap = 0;
        this.boardRect.set(this.candInfo.candRect);
        GlobalState.candL = (short) this.boardRect.left;
        GlobalState.candR = (short) this.boardRect.right;
        return false;
    }

    /**
     * Builds candRect as boardRect shrunk by the layout padding (left, top, right, bottom). A
     * right part then takes the rightmost rightWidth pixels into selectedRect. With a board
     * 0..1080, padding 10 on every side and rightWidth 120, candRect spans 10..950 and
     * selectedRect 950..1070.
     */
    protected void layoutCandRects() {
        final int[] padding = this.candInfo.keyboard.getLayout().padding;
        this.candRect.set(this.boardRect.left + padding[0], this.boardRect.top + padding[1], this.boardRect.right - padding[2], this.boardRect.bottom - padding[3]);
        this.hasRightPart = (this.candInfo.keyboard.getLayout().rightWidth > 0);
        if (this.hasRightPart) {
            this.selectedRect.set(this.candRect);
            this.selectedRect.left = this.selectedRect.right - this.candInfo.keyboard.getLayout().rightWidth;
            this.candRect.right = this.selectedRect.left;
        }
    }

    /**
     * Rebuilds all per-layout state: rects, paint, item rects, special item indices, the slot
     * strip, and the offscreen bitmaps when their size changed. It relies on boardRect already
     * being set by layoutCandBoard through setCandParam.
     */
    public final void init() {
        // The rects come first because the candBuffer size check below reads candRect.
        this.layoutCandRects();
        resetMoveState();
        this.resetSelection(true);
        final short textStyleId = this.candInfo.keyboard.getLayout().textStyleId;
        final CandStyle textStyle = CandSkin.resources.getStyle(textStyleId);
        this.textPaint.setTextSize((float) textStyle.textSize);
        this.textPaint.setColor(textStyle.textColor);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setStyle(Paint.Style.FILL);
        // Measured at the text style's size; layoutCand adds this width for words cut to eight
        // characters.
        this.ellipsisWidth = (byte) this.textPaint.measureText("...");
        this.hoverIndex = 0;
        this.resetHover();
        CandidateBar.animPhase = 0;
        this.atStart = true;
        this.atEnd = true;
        this.leftPad = 0;
        this.candCount = 0;
        // Without a layout candCount stays 0, no item rects are built and the later loops do
        // nothing.
        if (this.candInfo != null && this.candInfo.keyboard != null && this.candInfo.keyboard.getLayout() != null) {
            this.candCount = this.candInfo.keyboard.getLayout().keyCount;
            this.leftPad = (short) this.candInfo.keyboard.getLayout().itemPad;
        }
        this.primaryIndex = 0;
        this.hasExtraRow = false;
        this.auxIndex = 0;
        if (this.candCount > 0) {
            // One extra entry because items are numbered from 1.
            this.candRects = new Rect[this.candCount + 1];
            this.candEnabled = new boolean[this.candCount + 1];
            for (int i = 1; i <= this.candCount; ++i) {
                final CandidateEntry item = this.candInfo.keyboard.getItem(i);
                if (item != null) {
                    // Four item codes mark special roles: the primary item that becomes the extra
                    // row, the aux item, the symbol item and the mirror item. Any other code only
                    // gets a rect.
                    if (item.code == 983054) {
                        this.primaryIndex = (short) i;
                    }
                    else if (item.code == 983071) {
                        this.auxIndex = i;
                    }
                    else if (item.code == 983048) {
                        this.symbolIndex = i;
                    }
                    else if (item.code == 983049) {
                        this.mirrorIndex = i;
                    }
                    // The anchor picks one of nine board reference points, and the item's position
                    // is an offset from it, with x scaled by candAdj. For anchor 5 on a 1080 × 120
                    // board, position (-50, -20), size (100, 40) and candAdj 0.9, the rect is
                    // 495..585 by 40..80.
                    final int anchor = item.anchor;
                    final int cellLeft = this.getCellLeft(anchor);
                    final int cellTop = this.getCellTop(anchor);
                    final int itemLeft = cellLeft + (int) (item.position[0] * GlobalState.candAdj);
                    final int itemTop = cellTop + item.position[1];
                    this.candRects[i] = new Rect(itemLeft, itemTop, Math.round(item.size[0] * GlobalState.candAdj) + itemLeft, item.size[1] + itemTop);
                    this.candEnabled[i] = item.isEnabled();
                }
            }
        }
        // The extra row is switched off while cloudStatus is 2.
        if (GlobalState.cloudStatus == 2) {
            this.hasExtraRow = false;
        }
        else {
            // The non-short-circuit & evaluates both tests; the row needs both a title style and a
            // primary item.
            this.hasExtraRow = (this.candInfo.keyboard.titleStyleId > 0 & this.primaryIndex > 0);
        }
        if (this.hasExtraRow) {
            if (CandidateBar.extraRect == null) {
                CandidateBar.extraRect = new Rect();
                // The six slot rects are allocated once together with extraRect and only reset
                // after that.
                CandidateBar.dragSlots = new Rect[6];
            }
            CandidateBar.extraRect.set(this.candRects[this.primaryIndex]);
            // Each slot is a quarter of the row wide, so four fill the row. With a 400 px row the
            // slots start at 0, 100, …, 500.
            final int slotWidth = CandidateBar.extraRect.width() >> 2;
            final int height = CandidateBar.extraRect.height();
            for (int j = 0; j < 6; ++j) {
                CandidateBar.dragSlots[j] = new Rect(j * slotWidth, 0, 0, height);
                CandidateBar.dragSlots[j].right = CandidateBar.dragSlots[j].left + slotWidth;
            }
            // When the page is kept, restorePage returns the strip to the resting offset of the
            // current page, and otherwise the strip goes back to page 0. dragSlotIndex 0 or 1
            // gives firstSlot 0 or 4, both below 6.
            if (CandidateBar.popupCtrl.keepPage) {
                final int firstSlot = CandidateBar.dragSlotIndex * 4;
                if (GlobalState.restorePage && firstSlot < 6) {
                    CandidateBar.dragOffset = -CandidateBar.dragSlots[firstSlot].left;
                }
                else {
                    CandidateBar.dragSlotIndex = 0;
                    CandidateBar.dragOffset = 0;
                }
            }
            // restorePage is one-shot and is cleared whether or not it was used.
            GlobalState.restorePage = false;
            int dragWidth;
            int dragHeight;
            if (CandidateBar.dragBitmap == null) {
                dragWidth = 0;
                dragHeight = 0;
            }
            else {
                dragWidth = CandidateBar.dragBitmap.getWidth();
                dragHeight = CandidateBar.dragBitmap.getHeight();
            }
            // dragBitmap is recreated only on a size change and only for a non-empty size, so an
            // empty extra row keeps the old bitmap.
            if (dragWidth != CandidateBar.extraRect.width() || dragHeight != CandidateBar.extraRect.height()) {
                final int newWidth = CandidateBar.extraRect.width();
                final int newHeight = CandidateBar.extraRect.height();
                if (newWidth > 0 && newHeight > 0) {
                    if (CandidateBar.dragBitmap != null) {
                        CandidateBar.dragBitmap.recycle();
                        CandidateBar.dragBitmap = null;
                    }
                    CandidateBar.dragBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                    CandidateBar.dragCanvas = new Canvas(CandidateBar.dragBitmap);
                }
            }
            // Asks the next draw to repaint the strip into the bitmap.
            CandidateBar.needsReflow = true;
        }
        if (CandidateBar.moreIconBitmap == null) {
            CandidateBar.moreIconBitmap = CandSkin.getImage((byte) 65);
            CandidateBar.arrowBitmap = CandSkin.getImage((byte) 64);
        }
        // The scroll hint is dropped only when no notice of kind 1 is pending and settings flag
        // 2480 is set.
        if (GlobalState.noticeCounts[1] <= 0 && GlobalState.settings.getFlag(2480)) {
            CandidateBar.scrollHintBitmap = null;
        }
        else if (CandidateBar.scrollHintBitmap == null) {
            CandidateBar.scrollHintBitmap = CandSkin.getImage((byte) 76);
        }
        int bufferWidth;
        int bufferHeight;
        if (CandidateBar.candBuffer == null) {
            bufferWidth = 0;
            bufferHeight = 0;
        }
        else {
            bufferWidth = CandidateBar.candBuffer.getWidth();
            bufferHeight = CandidateBar.candBuffer.getHeight();
        }
        // The buffer covers the word row plus the tail icon width so that the icon can stick out
        // past the last cell. It is capped at the screen width and, as with dragBitmap,
        // reallocated only for a new non-empty size.
        if (bufferWidth != this.candRect.width() + this.getTailWidth() || bufferHeight != this.candRect.height()) {
            final int newBufferWidth = Math.min(GlobalState.screenW, this.candRect.width() + this.getTailWidth());
            final int newBufferHeight = this.candRect.height();
            if (newBufferWidth > 0 && newBufferHeight > 0) {
                if (CandidateBar.candBuffer != null) {
                    CandidateBar.candBuffer.recycle();
                    CandidateBar.candBuffer = null;
                }
                CandidateBar.candBuffer = Bitmap.createBitmap(newBufferWidth, newBufferHeight, Bitmap.Config.ARGB_8888);
                CandidateBar.candCanvas = new Canvas(CandidateBar.candBuffer);
            }
        }
        // A new drawable is decoded on every init while the service exists.
        if (GlobalState.imeService != null) {
            this.zhidaIcon = new BitmapDrawable(GlobalState.imeService.getResources(), BitmapFactory.decodeResource(GlobalState.imeService.getResources(), R.drawable.cand_zhida));
        }
    }

    /**
     * Width of skin icon 7, the trailing icon drawn after some words, or 0 when the skin has none.
     */
    private final int getTailWidth() {
        final Bitmap bitmap = CandSkin.getIcon((byte) 7);
        return (bitmap != null) ? bitmap.getWidth() : 0;
    }

    /**
     * Clears both the hovered and the pressed function slot.
     */
    public final void resetHover() {
        this.hoverSlot = -1;
        this.pressSlot = -1;
    }

    /**
     * resetCount also forgets how many words are laid out; without it only the selection and
     * scroll hint state are cleared.
     */
    public final void resetSelection(final boolean resetCount) {
        this.selectedIndex = -1;
        this.hoverIndex = 0;
        this.selectionPending = false;
        if (resetCount) {
            this.candWordCount = 0;
        }
        this.lastPickIndex = 0;
        this.scrollIndex = 0;
        CandidateBar.scrolling = false;
    }

    /**
     * keepSelection keeps selectedIndex, keepState keeps animState, hoverIndex and the slot hover.
     * Key flags, needsRedraw and the drag delta are cleared in every case.
     */
    public void resetState(final boolean keepSelection, final boolean keepState) {
        if (!keepSelection) {
            this.selectedIndex = -1;
        }
        if (!keepState) {
            this.animState = 0;
            this.hoverIndex = 0;
            this.resetHover();
        }
        this.keyPressed = false;
        this.lastKey = false;
        CandidateBar.needsRedraw = false;
        CandidateBar.touchDelta = 0;
    }

    /**
     * Paints the whole bar for one frame. The floating bar background comes first, then the
     * subclass background, the items and the extra row, then the words, in one of the swipe forms
     * or from the cached buffer, and last the loading dots and the tip. Each stage sets its own
     * clip with REPLACE, so earlier clips do not carry over.
     */
    public void draw(final Canvas canvas) {
        // Only a floating bar (candPosType below 2) paints its own background; a bar attached to
        // the board leaves that to the board.
        if (GlobalState.candPosType < 2) {
            canvas.clipRect(this.boardRect, Region.Op.REPLACE);
            if (CandSkin.styleMode > 0) {
                int barY = 0;
                // With the sublist above the candidates (position 2) the bar bitmap is raised by the
                // sublist height so its visible slice lines up.
                if (CandidateBar.popupCtrl.sublistPosition == 2) {
                    barY -= CandidateBar.popupCtrl.candHeight;
                }
                // In skin mode the whole bar image is drawn at the origin and the clip to
                // boardRect keeps only the bar's slice.
                canvas.drawBitmap(CandSkin.barBitmap, 0.0f, (float) barY, this.textPaint);
            }
            else if (this.candStyle != null) {
                this.candStyle.drawState(canvas, this.textPaint, this.boardRect, false, (byte) 0);
            }
            if (this.candStyle != null) {
                // The style's second drawState pass, with the flag set, runs whether or not a skin
                // image was drawn.
                this.candStyle.drawState(canvas, this.textPaint, this.boardRect, true, (byte) 0);
            }
        }
        this.drawBackground(canvas);
        // Items and the extra row are painted only after layout, and the extra row only while the
        // primary item is enabled.
        if (this.layoutDone) {
            this.drawCandidates(canvas);
            if (this.hasExtraRow && this.candEnabled[this.primaryIndex]) {
                this.tmpRect.set(this.candRects[this.primaryIndex]);
                // extraRect follows the primary item's rect on every frame, so setOffset moves it
                // as well.
                CandidateBar.extraRect.set(this.candRects[this.primaryIndex]);
                switch (CandidateBar.slideMode) {
                    case 7: {
                        // Modes 7 and 8 move the slide position by an eighth of the row width per
                        // frame, so with a 400 px row they take 8 frames of 50 px. Reaching an end
                        // clamps it and sets slideFrames to 1 so that updateAnimation ends the
                        // mode.
                        this.drawExtraBoard(canvas, CandidateBar.dragAnimX);
                        CandidateBar.dragAnimX += CandidateBar.extraRect.width() >> 3;
                        if (CandidateBar.dragAnimX > CandidateBar.extraRect.width()) {
                            CandidateBar.dragAnimX = CandidateBar.extraRect.width();
                            CandidateBar.slideFrames = 1;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        this.drawExtraBoard(canvas, CandidateBar.dragAnimX);
                        CandidateBar.dragAnimX -= CandidateBar.extraRect.width() >> 3;
                        if (CandidateBar.dragAnimX < 0) {
                            CandidateBar.dragAnimX = 0;
                            CandidateBar.slideFrames = 1;
                            break;
                        }
                        break;
                    }
                    case 11: {
                        // Mode 11 steps dragOffset toward slideOffset by width / 36 when fast or
                        // width / 16 otherwise, so 11 or 25 px on a 400 px row, and snaps it on
                        // arrival. The strip bitmap is repainted on every frame of the slide.
                        if (CandidateBar.dragOffset < CandidateBar.slideOffset) {
                            if (CandidateBar.dragFast) {
                                CandidateBar.dragOffset += CandidateBar.extraRect.width() / 36;
                            }
                            else {
                                CandidateBar.dragOffset += CandidateBar.extraRect.width() / 16;
                            }
                            if (CandidateBar.dragOffset >= CandidateBar.slideOffset) {
                                CandidateBar.slideFrames = 1;
                                CandidateBar.dragOffset = CandidateBar.slideOffset;
                            }
                            CandidateBar.scrolling = true;
                            // A rightward slide that has reached offset 0 restarts the hint icon's
                            // timer.
                            if (CandidateBar.dragOffset == 0) {
                                this.scrollStartTime = System.currentTimeMillis();
                            }
                        }
                        else if (CandidateBar.dragOffset > CandidateBar.slideOffset) {
                            if (CandidateBar.dragFast) {
                                CandidateBar.dragOffset -= CandidateBar.extraRect.width() / 36;
                            }
                            else {
                                CandidateBar.dragOffset -= CandidateBar.extraRect.width() / 16;
                            }
                            if (CandidateBar.dragOffset <= CandidateBar.slideOffset) {
                                CandidateBar.slideFrames = 1;
                                CandidateBar.dragOffset = CandidateBar.slideOffset;
                            }
                        }
                        this.drawMoveBoard();
                        canvas.drawBitmap(CandidateBar.dragBitmap, (float) CandidateBar.extraRect.left, (float) CandidateBar.extraRect.top, this.textPaint);
                        break;
                    }
                    default: {
                        // In the idle case the strip is repainted only when needsReflow asks for
                        // it; move mode draws the title view instead.
                        switch (CandidateBar.moveMode) {
                            default: {
                                if (CandidateBar.needsReflow) {
                                    CandidateBar.needsReflow = false;
                                    this.drawMoveBoard();
                                }
                                canvas.drawBitmap(CandidateBar.dragBitmap, (float) CandidateBar.extraRect.left, (float) CandidateBar.extraRect.top, this.textPaint);
                                break;
                            }
                            case 1: {
                                this.drawExtraBoard(canvas, CandidateBar.dragAnimX);
                                break;
                            }
                        }
                        break;
                    }
                }
                this.drawExtraIcon(canvas);
            }
        }
        if (GlobalState.candShown) {
            // Words are painted while some exist, or when a global flag forces them, or while
            // stateFlags[9] is set.
            if (this.candWordCount > 0 || GlobalState.forceShowCands || GlobalState.stateFlags[9]) {
                switch (CandidateBar.slideMode) {
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                    case -2:
                    case -1: {
                        canvas.clipRect(this.candRect, Region.Op.REPLACE);
                        // Modes 5 and 6 follow the finger, so their offset comes from moveSwipe.
                        // The timed modes turn elapsed time into pixels: elapsed × width /
                        // duration, so 100 ms of a 400 ms swipe on a 900 px row gives 225 px.
                        int progress = 0;
                        if (CandidateBar.slideMode != 5 && CandidateBar.slideMode != 6) {
                            progress = (int) ((System.currentTimeMillis() - CandidateBar.animTimes[2]) * this.candRect.width() / CandidateBar.animTimes[3]);
                        }
                        // Every frame in these modes cuts 12 ms off the duration, so later frames
                        // of a timed swipe advance faster; startSwipe sets the duration again.
                        CandidateBar.animTimes[3] -= 12L;
                        // -2 and 2 bring the row back from its offset to 0, while 1 and -1 carry
                        // it out to +width or -width. A progress outside 0..width snaps to the end
                        // value.
                        switch (CandidateBar.slideMode) {
                            case -2: {
                                if (progress >= 0 && progress <= this.candRect.width()) {
                                    CandidateBar.slideOffset = this.candRect.width() - progress;
                                    break;
                                }
                                CandidateBar.slideOffset = 0;
                                break;
                            }
                            case -1: {
                                if (progress >= 0 && progress <= this.candRect.width()) {
                                    CandidateBar.slideOffset = 0 - progress;
                                    break;
                                }
                                CandidateBar.slideOffset = 0 - this.candRect.width();
                                break;
                            }
                            case 1: {
                                if (progress >= 0 && progress <= this.candRect.width()) {
                                    CandidateBar.slideOffset = progress;
                                    break;
                                }
                                CandidateBar.slideOffset = this.candRect.width();
                                break;
                            }
                            case 2: {
                                if (progress >= 0 && progress <= this.candRect.width()) {
                                    CandidateBar.slideOffset = progress - this.candRect.width();
                                    break;
                                }
                                CandidateBar.slideOffset = 0;
                                break;
                            }
                        }
                        final int bufferLeft = this.candRect.left + CandidateBar.slideOffset;
                        canvas.drawBitmap(CandidateBar.candBuffer, (float) bufferLeft, (float) this.candRect.top, null);
                        // The neighbouring row is drawn straight onto the canvas one row width to
                        // the left or right of the buffered copy, so both move together. A side
                        // blocked by swipeLock is left empty.
                        switch (CandidateBar.slideMode) {
                            case -2:
                            case 1:
                            case 5: {
                                if (CandidateBar.swipeLock == 1) {
                                    break;
                                }
                                this.drawCandCell(canvas, bufferLeft - this.candRect.width(), this.candRect.top, 255);
                                break;
                            }
                            case -1:
                            case 2:
                            case 6: {
                                if (CandidateBar.swipeLock == 2) {
                                    break;
                                }
                                this.drawCandCell(canvas, bufferLeft + this.candRect.width(), this.candRect.top, 255);
                                break;
                            }
                        }
                        // Opens the clip to the full screen again for the later stages.
                        canvas.clipRect(0.0f, 0.0f, (float) GlobalState.screenW, (float) GlobalState.screenH, Region.Op.REPLACE);
                        break;
                    }
                    default: {
                        // The clip is widened by the tail icon width so that the icon past the
                        // last cell stays visible.
                        canvas.clipRect(this.candRect.left, this.candRect.top, this.candRect.right + this.getTailWidth(), this.candRect.bottom, Region.Op.REPLACE);
                        if (CandidateBar.needsInvalidate) {
                            CandidateBar.needsInvalidate = false;
                            CandidateBar.candBuffer.eraseColor(0);
                            this.drawCandCell(CandidateBar.candCanvas, 0, 0, 255);
                        }
                        canvas.drawBitmap(CandidateBar.candBuffer, (float) this.candRect.left, (float) this.candRect.top, null);
                        if (this.drawMode == 1 && GlobalState.cloudStatus != 0) {
                            // The index wraps before it is read, so it stays inside dotAnimSeq.
                            if (CandidateBar.dotStep >= CandidateBar.dotAnimSeq.length) {
                                CandidateBar.dotStep = 0;
                            }
                            final byte dots = CandidateBar.dotAnimSeq[CandidateBar.dotStep];
                            final long currentTimeMillis = System.currentTimeMillis();
                            // The step advances at most once per 95 ms, however often draw runs.
                            if (currentTimeMillis - CandidateBar.animTimes[0] > 95L) {
                                CandidateBar.animTimes[0] = currentTimeMillis;
                                ++CandidateBar.dotStep;
                            }
                            // Normally one or two dots are drawn at alpha 102 and 170, centred
                            // near the first cell's right edge and pushed back inside candRect.
                            // With dots 10 px wide and sysScale 2, they overlap by 2 px and take
                            // 18 px.
                            if (!GlobalState.stateFlags[9]) {
                                if (dots > 0) {
                                    final Bitmap dot = CandSkin.getIcon((byte) 1);
                                    if (dot != null) {
                                        final int dotY = this.candRect.centerY() - (dot.getHeight() >> 1);
                                        final int overlap = (int) GlobalState.sysScale;
                                        final int dotsWidth = (dot.getWidth() << 1) - overlap;
                                        int dotX = this.candRect.left + this.cellLayout[1] - (this.leftPad >> 2) - (dotsWidth >> 1);
                                        if (dotX + dotsWidth > this.candRect.right) {
                                            dotX = this.candRect.right - dotsWidth;
                                        }
                                        this.textPaint.setColor(this.textColor);
                                        this.textPaint.setAlpha(102);
                                        canvas.drawBitmap(dot, (float) dotX, (float) dotY, this.textPaint);
                                        if (dots > 1) {
                                            final int secondDotX = dotX + (dot.getWidth() - overlap);
                                            this.textPaint.setColor(this.textColor);
                                            this.textPaint.setAlpha(170);
                                            canvas.drawBitmap(dot, (float) secondDotX, (float) dotY, this.textPaint);
                                        }
                                    }
                                }
                            }
                            else {
                                // The second form draws one of two loading icons at the row's left
                                // inset: icon 34 when the step has one dot, icon 35 otherwise.
                                final Bitmap loading = CandSkin.getIcon((byte) 34);
                                final Bitmap loadingAlt = CandSkin.getIcon((byte) 35);
                                if (loading == null || loadingAlt == null) {
                                    // Returning here also skips the tip drawing below while either
                                    // icon is missing.
                                    return;
                                }
                                final int loadingY = this.candRect.centerY() - (loading.getHeight() >> 1);
                                final int loadingX = this.candRect.left + this.dividerPad;
                                this.textPaint.setColor(this.textColor);
                                if (dots == 0) {
                                    canvas.drawBitmap(loadingAlt, (float) loadingX, (float) loadingY, this.textPaint);
                                }
                                else if (dots == 1) {
                                    canvas.drawBitmap(loading, (float) loadingX, (float) loadingY, this.textPaint);
                                }
                                else {
                                    canvas.drawBitmap(loadingAlt, (float) loadingX, (float) loadingY, this.textPaint);
                                }
                            }
                            CandidateBar.dotFrame = 1;
                            break;
                        }
                        break;
                    }
                }
            }
            // drawMode 3 puts a tip icon above selectedRect, raised by fontOS and kept at or below
            // the top of the board. Night mode uses the theme's pressed colour.
            if (this.drawMode == 3 && this.selectedRect.width() > 0) {
                final Bitmap tip = CandSkin.getIcon((byte) 0);
                if (tip != null) {
                    final int tipX = this.selectedRect.centerX() - (tip.getWidth() >> 1);
                    int tipY = this.selectedRect.top - tip.getHeight() - GlobalState.fontOS;
                    if (tipY < this.boardRect.top) {
                        tipY = this.boardRect.top;
                    }
                    this.tmpRect.left = tipX;
                    this.tmpRect.top = tipY;
                    this.tmpRect.right = tip.getWidth() + tipX;
                    this.tmpRect.bottom = tip.getHeight() + tipY;
                    canvas.clipRect(this.tmpRect, Region.Op.REPLACE);
                    if (this.nightMode) {
                        this.textPaint.setColor(CandSkin.themeConfig.pressedColor);
                    }
                    else {
                        this.textPaint.setColor(this.textColor);
                    }
                    this.textPaint.setAlpha(255);
                    canvas.drawBitmap(tip, (float) tipX, (float) tipY, this.textPaint);
                }
            }
        }
    }

    /**
     * Paints every enabled item except the primary one, which the extra row covers. Each item's
     * enabled flag is refreshed as it is drawn. Linked items are drawn through their alternate
     * item. Some items also record geometry: the aux item the notice area, the mirror item
     * selectedRect.
     */
    private final void drawCandidates(final Canvas canvas) {
        this.hasTopSymbol = false;
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 1; i <= this.candCount; ++i) {
            CandidateEntry candItem = this.candInfo.keyboard.getItem(i);
            if (candItem != null) {
                if (candItem.code == 983048) {
                    this.hasTopSymbol = true;
                }
                this.candEnabled[i] = candItem.isEnabled();
                if (candItem.isLinked) {
                    final short altIndex = candItem.getLinkId();
                    // The link is followed only when its id is within the alternate item count;
                    // otherwise the item is drawn as is.
                    if (altIndex > 0 && altIndex <= this.candInfo.keyboard.getLayout().altKeyCount) {
                        candItem = this.candInfo.keyboard.getAltItem(altIndex);
                    }
                }
                if (this.candEnabled[i] && i != this.primaryIndex) {
                    // The item with code 983049 is disabled once every word is shown, unless
                    // keyboard state 33 is active with a non-zero total.
                    if (candItem.code == 983049 && this.candWordCount >= CandidateBar.cloudCtrl.totalCount && (CandidateBar.showCtrl.keyboardState.type != 33 || CandidateBar.cloudCtrl.totalCount == 0)) {
                        this.candEnabled[i] = false;
                    }
                    else {
                        int pressed = 0;
                        // An item is drawn pressed only while candidates show selection, and only
                        // when it is under the finger or was just picked.
                        if (KeyboardSettings.candidateShowEnabled && (i == this.hoverIndex || i == this.lastPickIndex)) {
                            pressed = 1;
                        }
                        this.tmpRect.set(this.candRects[i]);
                        final CandStyle itemBgStyle = CandSkin.resources.getStyle(candItem.bgStyleId);
                        if (itemBgStyle != null) {
                            if (this.nightMode) {
                                if (candItem.code != 0) {
                                    CandSkin.drawThemedCell(canvas, this.textPaint, this.tmpRect, itemBgStyle, pressed != 0);
                                }
                            }
                            else {
                                byte bgState = 0;
                                // State 1 selects the skin variant of an unpressed cell; a pressed
                                // cell always uses state 0.
                                if (pressed == 0 && CandSkin.styleMode != 0) {
                                    bgState = 1;
                                }
                                itemBgStyle.drawState(canvas, this.textPaint, this.tmpRect, pressed != 0, bgState);
                            }
                        }
                        final CandStyle itemIconStyle = CandSkin.resources.getStyle(candItem.iconStyleId);
                        if (itemIconStyle != null) {
                            this.textPaint.setAlpha(255);
                            if (this.nightMode) {
                                if (candItem.code != 0) {
                                    if (pressed != 0) {
                                        this.textPaint.setColor(CandSkin.themeConfig.pressedColor);
                                    }
                                    else {
                                        this.textPaint.setColor(CandSkin.themeConfig.normalColor);
                                    }
                                    CandSkin.drawThemedIcon(canvas, this.textPaint, this.tmpRect, null, candItem);
                                    if (i == this.auxIndex) {
                                        // For the aux item in night mode, the top moves down to
                                        // the centred icon so that the notice area below ends at
                                        // the icon.
                                        this.tmpRect.top += this.tmpRect.height() - CandSkin.getIconHeight() >> 1;
                                    }
                                }
                            }
                            else {
                                final SkinPatch skinPatch = (pressed != 0) ? CandSkin.resources.getPatch(itemIconStyle.altPatchRef) : CandSkin.resources.getPatch(itemIconStyle.patchRef);
                                if (skinPatch != null) {
                                    this.pinnedSize = skinPatch.getSize();
                                }
                                else if (itemIconStyle.text != null) {
                                    // A text-only icon is centred as a box 1 px wide and textSize
                                    // high.
                                    if (this.pinnedSize == null) {
                                        this.pinnedSize = new int[2];
                                    }
                                    this.pinnedSize[0] = 1;
                                    this.pinnedSize[1] = itemIconStyle.textSize;
                                }
                                if (this.pinnedSize != null && this.pinnedSize[0] > 0 && this.pinnedSize[1] > 0) {
                                    // The icon box is centred in the item rect. A 120 × 80 item
                                    // with a 48 × 48 patch gets insets of 36 and 16.
                                    final int insetX = this.tmpRect.width() - this.pinnedSize[0] >> 1;
                                    final int insetY = this.tmpRect.height() - this.pinnedSize[1] >> 1;
                                    this.tmpRect.left += insetX;
                                    this.tmpRect.top += insetY;
                                    this.tmpRect.right = this.tmpRect.left + this.pinnedSize[0];
                                    this.tmpRect.bottom = this.tmpRect.top + this.pinnedSize[1];
                                    if (i == this.auxIndex && ScenePopupDelegate.sceneShown) {
                                        if (this.popupHelper == null) {
                                            this.popupHelper = new SceneFrameAnimator();
                                        }
                                        this.popupHelper.drawFrame(this.tmpRect, canvas, itemIconStyle, this.textPaint, skinPatch);
                                    }
                                    else {
                                        if (!ScenePopupDelegate.sceneShown && this.popupHelper != null) {
                                            this.popupHelper.release();
                                            this.popupHelper = null;
                                        }
                                        byte iconState = 2;
                                        if (CandSkin.styleMode != 0) {
                                            iconState = 3;
                                        }
                                        itemIconStyle.drawState(canvas, this.textPaint, this.tmpRect, pressed != 0, iconState);
                                    }
                                }
                            }
                            // While stateFlags[42] is set, no notice is shown and selectedRect is
                            // emptied, so drawMode 3 draws no tip.
                            if (GlobalState.stateFlags[42]) {
                                this.noticeShown = false;
                                this.selectedRect.set(0, 0, 0, 0);
                            }
                            else if (i == this.auxIndex) {
                                // Flag 1712 is set for good once flag 1713 is set and either no
                                // notice of kind 3 is pending or the bar is in move mode. The
                                // notice area exists only while 1712 stays unset.
                                if (GlobalState.settings != null && !GlobalState.settings.getFlag(1712) && (GlobalState.noticeCounts[3] <= 0 || CandidateBar.moveMode == 1) && GlobalState.settings.getFlag(1713)) {
                                    GlobalState.settings.setFlag(1712, true);
                                }
                                if (GlobalState.settings != null && !GlobalState.settings.getFlag(1712)) {
                                    if (this.noticeRect == null) {
                                        this.noticeRect = new Rect();
                                    }
                                    this.noticeRect.left = this.tmpRect.centerX();
                                    this.noticeRect.top = 0;
                                    this.noticeRect.right = GlobalState.boardW;
                                    this.noticeRect.bottom = this.tmpRect.top;
                                    this.noticeShown = true;
                                }
                                else {
                                    this.noticeShown = false;
                                }
                            }
                            else if (i == this.mirrorIndex) {
                                // The mirror item's icon box becomes selectedRect, where draw
                                // places the drawMode 3 tip.
                                this.selectedRect.set(this.tmpRect);
                            }
                        }
                    }
                }
            }
        }
        if (ScenePopupDelegate.sceneShown) {
            // While a scene is shown the view is invalidated again after 70 ms, so the scene
            // frames keep moving at about 14 frames per second.
            GlobalState.imeService.candView.postInvalidateDelayed(70L);
        }
    }

    /**
     * Stops every slide and leaves move mode; dragOffset keeps its value.
     */
    public final void resetSlide() {
        CandidateBar.dragAnimX = 0;
        CandidateBar.slideFrames = 0;
        CandidateBar.slideMode = 0;
        CandidateBar.slideOffset = 0;
        CandidateBar.moveMode = 0;
    }

    /**
     * Starts a mode 11 slide of the slot strip, and only when the extra row exists. Command 1
     * slides from page 1 to page 0 and command 2 from page 0 to page 1, both fast and capped at 36
     * frames. Any other command slides slowly from the current offset to the given one in at most
     * 16 frames.
     */
    private final void startSlide(final int slideOffset, final byte command) {
        if (this.hasExtraRow) {
            CandidateBar.dragFast = (command != 0);
            switch (command) {
                case 1: {
                    CandidateBar.dragSlotIndex = 0;
                    CandidateBar.slideOffset = 0;
                    CandidateBar.dragOffset = 0 - CandidateBar.dragSlots[3].right;
                    // With a 400 px row the fast step is 11 px, and 36 frames cover 396 px. The
                    // frame count then runs out first and updateAnimation snaps the last 4 px.
                    CandidateBar.slideFrames = 36;
                    break;
                }
                case 2: {
                    CandidateBar.dragSlotIndex = 1;
                    CandidateBar.slideOffset = 0 - CandidateBar.dragSlots[3].right;
                    CandidateBar.dragOffset = 0;
                    CandidateBar.slideFrames = 36;
                    break;
                }
                default: {
                    CandidateBar.slideOffset = slideOffset;
                    // The slow step of width / 16 covers the row in exactly 16 frames.
                    CandidateBar.slideFrames = 16;
                    break;
                }
            }
            CandidateBar.slideMode = 11;
            CandidateBar.popupCtrl.updateState((byte) 1, true);
        }
    }

    /**
     * Starts a timed swipe from the current slideOffset, or stops swiping when slideMode is 0. The
     * duration is 340 ms plus 60 ms × selfScale, so 460 ms at selfScale 2.
     */
    public final void startSwipe(final int slideMode) {
        CandidateBar.slideMode = slideMode;
        if (slideMode == 0) {
            CandidateBar.animPhase = 0;
            CandidateBar.popupCtrl.updateState((byte) 1, false);
        }
        else {
            CandidateBar.animTimes[2] = System.currentTimeMillis();
            CandidateBar.animTimes[3] = (int) (GlobalState.selfScale * 60.0f) + 340;
            // The start time is moved back by the share of the duration that slideOffset already
            // covers. For mode 1 with offset 300 on a 900 px row and 400 ms, it moves back about
            // 133 ms, and the first frame shows the row at 300.
            switch (slideMode) {
                case -2: {
                    CandidateBar.animTimes[2] -= (this.candRect.width() - CandidateBar.slideOffset) * CandidateBar.animTimes[3] / this.candRect.width();
                    break;
                }
                case -1: {
                    CandidateBar.animTimes[2] -= (0 - CandidateBar.slideOffset) * CandidateBar.animTimes[3] / this.candRect.width();
                    break;
                }
                case 1: {
                    CandidateBar.animTimes[2] -= CandidateBar.slideOffset * CandidateBar.animTimes[3] / this.candRect.width();
                    break;
                }
                case 2: {
                    CandidateBar.animTimes[2] -= (this.candRect.width() + CandidateBar.slideOffset) * CandidateBar.animTimes[3] / this.candRect.width();
                    break;
                }
            }
            CandidateBar.animPhase = 1;
            CandidateBar.popupCtrl.updateState((byte) 1, true);
            // Counts the swipe in settings counter 170.
            GlobalState.settings.addCount((short) 170);
        }
    }

    /**
     * Called between frames; returns whether another frame is needed. One pending activity is
     * handled per call, in a fixed order: slide frames, then a timed swipe, then a loading dot
     * frame, then a kept page command, then the hint icon steps.
     */
    public final boolean updateAnimation() {
        boolean animating = true;
        if (CandidateBar.slideFrames > 0) {
            --CandidateBar.slideFrames;
            if (CandidateBar.slideFrames <= 0) {
                CandidateBar.slideFrames = 0;
                if (11 == CandidateBar.slideMode) {
                    // A strip slide whose frames run out is snapped to its target, so dragOffset
                    // never rests between two values.
                    CandidateBar.dragOffset = CandidateBar.slideOffset;
                }
                CandidateBar.slideMode = 0;
                CandidateBar.slideOffset = 0;
                CandidateBar.popupCtrl.updateState((byte) 1, false);
            }
        }
        else if (CandidateBar.animPhase > 0) {
            if (System.currentTimeMillis() - CandidateBar.animTimes[2] > CandidateBar.animTimes[3]) {
                CandidateBar.animPhase = 0;
            }
            // When a swipe ends, -2 sets animState 9 and 2 sets 8, unless swipeLock blocks that
            // side; any other mode sets 0. These are the codes handleDpadKey returns for up and
            // down. A non-zero result is handed to the controller and ends the animation.
            if (CandidateBar.animPhase == 0) {
                switch (CandidateBar.slideMode) {
                    case -2: {
                        if (CandidateBar.swipeLock != 1) {
                            this.animState = 9;
                        }
                        break;
                    }
                    case 2: {
                        if (CandidateBar.swipeLock != 2) {
                            this.animState = 8;
                        }
                        break;
                    }
                    default: {
                        this.animState = 0;
                        break;
                    }
                }
                CandidateBar.slideMode = 0;
                CandidateBar.slideOffset = 0;
                // The buffer is rebuilt for the row at rest.
                CandidateBar.needsInvalidate = true;
                if (this.animState != 0) {
                    CandidateBar.popupCtrl.updateState((byte) 1, false);
                    CandidateBar.showCtrl.update();
                    animating = false;
                }
            }
        }
        else if (CandidateBar.dotFrame != 0) {
            CandidateBar.dotFrame = 0;
        }
        else if (CandidateBar.pendingKeepCmd != 0) {
            if (GlobalState.isKeepCand) {
                this.startSlide(0, CandidateBar.pendingKeepCmd);
            }
            CandidateBar.pendingKeepCmd = 0;
        }
        else if (CandidateBar.scrolling && this.scrollIndex < CandidateBar.scrollAnimOffsets.length - 1) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.scrollStartTime > 100L) {
                ++this.scrollIndex;
                this.scrollStartTime = currentTimeMillis;
            }
        }
        else {
            animating = false;
        }
        return animating;
    }

    /**
     * Anchors 1..9 form a 3 × 3 grid, left to right and then top to bottom: 1, 4 and 7 take the
     * board's left edge, 2, 5 and 8 its centre, 3, 6 and 9 its right edge. Other anchors use the
     * absolute x 0.
     */
    private int getCellLeft(final int anchor) {
        switch (anchor) {
            case 1:
            case 4:
            case 7:
                return this.boardRect.left;
            case 2:
            case 5:
            case 8:
                return this.boardRect.centerX();
            case 3:
            case 6:
            case 9:
                return this.boardRect.right;
            default:
                return 0;
        }
    }

    /**
     * Rows of the same grid: 1..3 take the top edge, 4..6 the centre, 7..9 the bottom. Other
     * anchors use y 0.
     */
    private int getCellTop(final int anchor) {
        switch (anchor) {
            case 1:
            case 2:
            case 3:
                return this.boardRect.top;
            case 4:
            case 5:
            case 6:
                return this.boardRect.centerY();
            case 7:
            case 8:
            case 9:
                return this.boardRect.bottom;
            default:
                return 0;
        }
    }

    /**
     * Renders the laid out words with their row origin at x, top, walking cellLayout five ints per
     * word. alpha applies only to entries with index -18. Cell type decides how each word is
     * drawn, and trailing icons, index labels and the selection come after it.
     */
    private final void drawCandCell(final Canvas canvas, final int x, final int top, final int alpha) {
        int cloudIndex;
        // cloudIndex is the word drawn in the emphasised colour: normally the first, but the
        // second when the first cell is a cloud result of type 6 and a secondary symbol exists.
        if (this.cellLayout[3] == 15 && SymbolSelection.getInstance().hasSecondary()) {
            final CloudOutputService result = CloudDataManager.getInstance().getResult();
            if (result != null && result.type == 6) {
                cloudIndex = 1;
            }
            else {
                cloudIndex = 0;
            }
        }
        else {
            cloudIndex = 0;
        }
        final int indexSize = this.textSize >> 1;
        int cell = 0;
        // Text baseline centred in the row: (height + textSize) / 2 + top − fontOS. A 120 px row
        // with 48 px text gives 84 + top − fontOS.
        final int baseline = (this.candRect.height() + this.textSize >> 1) + top - GlobalState.fontOS;
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        GlobalState.stateFlags[44] = false;
        Bitmap bitmap = null;
        for (int i = 0; i < this.candWordCount; ++i) {
            if (this.cands[i].isOccupted()) {
                // An invisible word still owns a zero-width cell of type 14, so its five ints are
                // skipped.
                if (!this.cands[i].isVisible()) {
                    cell += 5;
                }
                else {
                    final int left = this.cellLayout[cell] + x;
                    final String value = this.cands[i].value;
                    int selected;
                    // A word is highlighted only while selection is shown, no slide runs and it
                    // has text.
                    if (this.selectedIndex == i && KeyboardSettings.candidateShowEnabled && CandidateBar.slideMode == 0 && value != null) {
                        selected = 1;
                    }
                    else {
                        selected = 0;
                    }
                    this.tmpRect.set(left, top, this.cellLayout[cell + 1] + x, this.candRect.height() + top);
                    if (this.bgStyle != null) {
                        // The last word's background runs to the row's right edge so no gap shows
                        // after it; the rect is then set back to the cell.
                        if (i + 1 == this.candWordCount) {
                            this.tmpRect.right = this.candRect.width() + x;
                            this.bgStyle.drawState(canvas, this.textPaint, this.tmpRect, false, CandSkin.styleMode != 0 ? (byte) 1 : (byte) 0);
                            this.tmpRect.right = this.cellLayout[cell + 1] + x;
                        }
                        else {
                            this.bgStyle.drawState(canvas, this.textPaint, this.tmpRect, false, CandSkin.styleMode != 0 ? (byte) 1 : (byte) 0);
                        }
                    }
                    if (selected != 0) {
                        int selectedAccentColor;
                        if (i == 0) {
                            selectedAccentColor = this.selectedAccentColor;
                        }
                        else {
                            selectedAccentColor = this.selectedAccentColor;
                        }
                        final boolean notMore = !this.cands[i].hasFlag((short) 128);
                        final CloudOutputService cloudResult = CloudDataManager.getInstance().getResult();
                        boolean highlight;
                        // The highlight is left out for the more entry (flag 128) and for a cloud
                        // cell whose result has type 7. Without an accent colour the cell style's
                        // pressed state is drawn instead of a filled rect.
                        if (notMore && (this.cellLayout[cell + 3] != 15 || cloudResult == null || cloudResult.type != 7)) {
                            highlight = true;
                        }
                        else {
                            highlight = false;
                        }
                        if (selectedAccentColor == 0) {
                            if (this.bgStyle != null && highlight) {
                                this.bgStyle.drawState(canvas, this.textPaint, this.tmpRect, true, (byte) 0);
                            }
                        }
                        else if (highlight) {
                            this.textPaint.setColor(selectedAccentColor);
                            canvas.drawRect(this.tmpRect, this.textPaint);
                        }
                    }
                    int color;
                    // The four colours depend on whether the word is selected and whether it is
                    // the cloudIndex word; the emphasised word uses the selected set even when it
                    // is not selected.
                    if (selected != 0) {
                        if (i == cloudIndex) {
                            color = this.selectedFgColor;
                        }
                        else {
                            color = this.fgColor;
                        }
                    }
                    else if (i == cloudIndex) {
                        color = this.selectedTextColor;
                    }
                    else {
                        color = this.textColor;
                    }
                    this.textPaint.setColor(color);
                    this.textPaint.setAntiAlias(true);
                    // Text starts at the cell's inset, which layoutCand stored as half the cell's
                    // padding.
                    int textX = left + this.cellLayout[cell + 4];
                    int textWidth = 0;
                    this.textPaint.setTextSize((float) this.textSize);
                    if (this.cands[i].index == -18) {
                        this.textPaint.setAlpha(alpha);
                    }
                    // Types 1 and 5 are two-line ellipsized text, 3 is text cut to eight
                    // characters, 6 an emoji, 7 two multimedia buttons, 9 and 10 an emoticon image
                    // or text, 11 and 12 icons, 13 the more-symbols button, 15 a cloud result. Any
                    // other type is plain text.
                    switch (this.cellLayout[cell + 3]) {
                        case 1: {
                            textWidth = this.drawEllipsizedText(canvas, value, cell, textX, baseline, top);
                            break;
                        }
                        case 3: {
                            canvas.drawText(((value.length() > 8) ? value.substring(0, 8) : value) + "...", (float) textX, (float) baseline, this.textPaint);
                            break;
                        }
                        case 5: {
                            this.drawMode = 2;
                            textWidth = this.drawEllipsizedText(canvas, value, cell, textX, baseline, top);
                            break;
                        }
                        case 6: {
                            EmojiManager.getInstance().drawEmoji(this.cands[i].index, canvas, this.textPaint, this.tmpRect);
                            break;
                        }
                        case 7: {
                            // Both button codes must resolve. The second button sits 4 × sysScale
                            // px after the first, or at the first's place when the first bitmap is
                            // missing; both are centred vertically.
                            final byte buttonCode = CandidateBar.cloudCtrl.getButtonCode(this.cands[i].getMultimediaType(), true);
                            final byte secondCode = CandidateBar.cloudCtrl.getButtonCode(this.cands[i].getMultimediaType(), false);
                            if (buttonCode != -1 && secondCode != -1) {
                                bitmap = CandSkin.getIcon(buttonCode);
                                final Bitmap second = CandSkin.getIcon(secondCode);
                                int secondX;
                                if (bitmap != null) {
                                    canvas.drawBitmap(bitmap, (float) textX, (float) ((this.candRect.height() >> 1) + top - (bitmap.getHeight() >> 1)), this.textPaint);
                                    secondX = bitmap.getWidth() + (int) (4.0f * GlobalState.sysScale) + textX;
                                }
                                else {
                                    secondX = textX;
                                }
                                if (second != null) {
                                    canvas.drawBitmap(second, (float) secondX, (float) ((this.candRect.height() >> 1) + top - (second.getHeight() >> 1)), this.textPaint);
                                }
                            }
                            break;
                        }
                        case 9: {
                            GlobalState.emoticonManager.drawEmoticon(this.cands[i].value, this.cands[i].index, canvas, this.textPaint, this.tmpRect, false);
                            break;
                        }
                        case 10: {
                            String emoticonText = GlobalState.emoticonManager.getEmoticonText(this.cands[i].value, this.cands[i].index);
                            if (emoticonText != null) {
                                if (emoticonText.length() > 8) {
                                    emoticonText = emoticonText.substring(0, 8) + "...";
                                }
                                canvas.drawText(emoticonText, (float) textX, (float) baseline, this.textPaint);
                            }
                            break;
                        }
                        case 11: {
                            final Rect iconRect = new Rect();
                            // A square icon 18 × selfScale px wide is centred in the cell. At
                            // selfScale 2, in a 100 × 120 cell, that gives a 36 px square at +32,
                            // +42.
                            iconRect.set(this.tmpRect.left + (this.tmpRect.width() - (int) (18.0f * GlobalState.selfScale)) / 2, this.tmpRect.top + (this.tmpRect.height() - (int) (18.0f * GlobalState.selfScale)) / 2, this.tmpRect.left + (this.tmpRect.width() - (int) (18.0f * GlobalState.selfScale)) / 2 + (int) (18.0f * GlobalState.selfScale), this.tmpRect.top + (this.tmpRect.height() - (int) (18.0f * GlobalState.selfScale)) / 2 + (int) (18.0f * GlobalState.selfScale));
                            this.zhidaIcon.setBounds(iconRect);
                            this.zhidaIcon.draw(canvas);
                            break;
                        }
                        case 12: {
                            final Rect iconRect = new Rect();
                            iconRect.set(this.tmpRect.left + (this.tmpRect.width() - (int) (18.0f * GlobalState.selfScale)) / 2, this.tmpRect.top + (this.tmpRect.height() - (int) (18.0f * GlobalState.selfScale)) / 2, this.tmpRect.left + (this.tmpRect.width() - (int) (18.0f * GlobalState.selfScale)) / 2 + (int) (18.0f * GlobalState.selfScale), this.tmpRect.top + (this.tmpRect.height() - (int) (18.0f * GlobalState.selfScale)) / 2 + (int) (18.0f * GlobalState.selfScale));
                            this.settingsIcon.setBounds(iconRect);
                            this.settingsIcon.draw(canvas);
                            break;
                        }
                        case 13: {
                            // Counts as open only while this word is selected and the emoji cell
                            // popup is visible.
                            final boolean popupShown = selected != 0 && EmojiCellPopup.sVisible;
                            if (this.moreSymIcon == null) {
                                this.moreSymIcon = new BitmapDrawable(GlobalState.imeService.getResources(), BitmapFactory.decodeResource(GlobalState.imeService.getResources(), R.drawable.more_sym_icon));
                            }
                            this.moreSymIcon.clearColorFilter();
                            int labelColor;
                            if (GlobalState.defaultSkin && CandSkin.styleMode < 1) {
                                if (popupShown) {
                                    labelColor = -14581287;
                                }
                                else {
                                    labelColor = this.textColor;
                                }
                            }
                            else if (popupShown) {
                                // With the popup open, the icon is tinted with the selected accent
                                // colour, or else with an outline colour from the cell style. When
                                // neither exists, 0xC4 in the alpha byte dims the foreground
                                // colour for the tint, and the label uses fgColor.
                                labelColor = this.selectedFgColor;
                                if (this.selectedAccentColor != 0) {
                                    this.moreSymIcon.setColorFilter(this.selectedAccentColor, PorterDuff.Mode.SRC_IN);
                                }
                                else {
                                    if (this.bgStyle != null && this.cachedOutlineColor == 0) {
                                        this.cachedOutlineColor = this.bgStyle.resolveColor();
                                    }
                                    if (this.cachedOutlineColor == 0) {
                                        this.cachedOutlineColor = (this.fgColor & 0xC4FFFFFF);
                                        labelColor = this.fgColor;
                                    }
                                    this.moreSymIcon.setColorFilter(this.cachedOutlineColor, PorterDuff.Mode.SRC_IN);
                                }
                            }
                            else {
                                labelColor = ThemeColors.getTextColor();
                                this.moreSymIcon.setColorFilter(this.textColor, PorterDuff.Mode.SRC_IN);
                            }
                            // This mode also drops all saturation and draws the icon at alpha 80
                            // of 255.
                            if (KeyboardSettings.supportsFlag32) {
                                final ColorMatrix colorMatrix = new ColorMatrix();
                                colorMatrix.setSaturation(0.0f);
                                final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                                this.moreSymIcon.setColorFilter(colorFilter);
                                this.moreSymIcon.setAlpha(80);
                            }
                            final Rect rect = new Rect();
                            int iconLeft = this.tmpRect.left;
                            if (i == 0) {
                                iconLeft = textX;
                            }
                            // The icon box is 36 × 24 scaled by selfScale and centred vertically.
                            // The first word starts at its text inset, the others at the cell's
                            // left edge. The box is published as sCandBounds so the popup can
                            // place itself.
                            rect.set(iconLeft, this.tmpRect.top + (this.tmpRect.height() - (int) (24.0f * GlobalState.selfScale)) / 2, (int) (36.0f * GlobalState.selfScale) + iconLeft, this.tmpRect.top + (this.tmpRect.height() - (int) (24.0f * GlobalState.selfScale)) / 2 + (int) (24.0f * GlobalState.selfScale));
                            this.moreSymIcon.setBounds(rect);
                            this.moreSymIcon.draw(canvas);
                            EmojiCellPopup.sCandBounds = rect;
                            this.textPaint.setColor(labelColor);
                            final float textSize = this.textPaint.getTextSize();
                            // The label uses its own 12.26 × selfScale size at a quarter of the
                            // box height from its left and 70% of the way down, and the paint's
                            // size is restored afterwards.
                            this.textPaint.setTextSize(12.26f * GlobalState.selfScale);
                            final float labelX = rect.left + rect.height() * 0.25f;
                            final float labelY = rect.height() * 0.7f + rect.top;
                            canvas.drawText(CandidateBar.showCtrl.service.getString(R.string.more_emoji_display), labelX, labelY, this.textPaint);
                            this.textPaint.setTextSize(textSize);
                            bitmap = null;
                            break;
                        }
                        case 15: {
                            // Only entries with index -28 or -18 draw the cloud result, inside the
                            // cell less its inset on both sides.
                            if (-28 != this.cands[i].index && -18 != this.cands[i].index) {
                                break;
                            }
                            final CloudOutputService cloudResult = CloudDataManager.getInstance().getResult();
                            if (cloudResult != null && (cloudResult.type != 6 || !SymbolSelection.getInstance().hasSecondary())) {
                                cloudResult.draw(canvas, textX, baseline, new Rect(this.cellLayout[cell] + x + this.cellLayout[cell + 4], top, this.cellLayout[cell + 1] + x - this.cellLayout[cell + 4], this.candRect.height()), this.textPaint, selected != 0, this.selectedTextColor);
                                this.textPaint.setColorFilter(null);
                            }
                            break;
                        }
                        default: {
                            if (!this.cands[i].isTopKp() && !this.cands[i].isTopChChor()) {
                                final int segmentCount = CandidateBar.cloudCtrl.countCandidateSegments();
                                // The first word is drawn with its first segmentCount characters
                                // at full alpha and the rest dimmed.
                                if (i == 0 && segmentCount >= 0) {
                                    this.drawHighlightedText(canvas, value, textX, baseline, 0, segmentCount, segmentCount);
                                }
                                else if (this.cands[i].isYanLX()) {
                                    drawTextInRect(canvas, value, new Rect(this.cellLayout[cell] + x + this.cellLayout[cell + 4], top, this.cellLayout[cell + 1] + x - this.cellLayout[cell + 4], this.candRect.height()), this.textPaint, true);
                                }
                                else {
                                    canvas.drawText(value, (float) textX, (float) baseline, this.textPaint);
                                }
                            }
                            else {
                                this.drawChcorText(this.cands[i], canvas, textX, baseline, this.textPaint);
                            }
                            // The pinyin letters are drawn at half size, raised by half the text
                            // size. pinyin[10] is the letter count, pinyin[11] a tone 1..4 and
                            // pinyin[12] the index of the marked letter. A marked 'i' is replaced
                            // by an accented letter; any other marked letter gets a mark centred
                            // over it.
                            if (this.cands[i].hasFlag((short) 2)) {
                                // pinyin drawn in half size after the word, with the tone mark over the marked letter
                                textX += (int) this.textPaint.measureText(value);
                                final byte[] pinyin = this.cands[i].getPinyin();
                                this.textPaint.setTextSize((float) (this.textSize >> 1));
                                textWidth = 0;
                                int mark = 0;
                                int markX = 0;
                                for (byte letterIndex = 0; letterIndex < pinyin[10]; ++letterIndex) {
                                    char c = (char) pinyin[letterIndex];
                                    if (pinyin[11] > 0 && pinyin[11] <= 4 && letterIndex == pinyin[12]) {
                                        if (c == 'i') {
                                            switch (pinyin[11]) {
                                                case 1:
                                                    c = '\u012b';
                                                    break;
                                                case 2:
                                                    c = '\u00ed';
                                                    break;
                                                case 3:
                                                    c = '\u01d0';
                                                    break;
                                                case 4:
                                                    c = '\u00ec';
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        else {
                                            switch (pinyin[11]) {
                                                case 1:
                                                    mark = 713;
                                                    break;
                                                case 2:
                                                    mark = 714;
                                                    break;
                                                case 3:
                                                    mark = 711;
                                                    break;
                                                case 4:
                                                    mark = 715;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        markX = textWidth;
                                    }
                                    final String letter = String.valueOf(c);
                                    canvas.drawText(letter, (float) (textX + textWidth), (float) (baseline - (this.textSize >> 1) + GlobalState.fontOS), this.textPaint);
                                    textWidth = (int) this.textPaint.measureText(letter) + textWidth;
                                    if (mark != 0) {
                                        final String markText = String.valueOf((char) mark);
                                        this.textPaint.setTextAlign(Paint.Align.CENTER);
                                        // The mark is centred on the letter: markX is its left
                                        // edge and textWidth its right edge. For "hao" with the
                                        // mark on 'a', it is centred between the widths of "h" and
                                        // "ha".
                                        canvas.drawText(markText, (float) ((textWidth + markX >> 1) + textX), (float) (baseline - (this.textSize >> 1) + GlobalState.fontOS), this.textPaint);
                                        this.textPaint.setTextAlign(Paint.Align.LEFT);
                                        mark = 0;
                                    }
                                }
                                // textWidth now holds the pinyin width, so a trailing icon follows
                                // the pinyin rather than the word.
                                break;
                            }
                            // The word is measured only when a trailing icon will follow it;
                            // otherwise textWidth stays 0.
                            if (!this.cands[i].hasFlag((short) 1) && this.cands[i].index != -10 && !this.cands[i].isTopPred() && this.cands[i].index != -18 && !this.cands[i].isGramCJ() && this.cands[i].index != -13) {
                                break;
                            }
                            if (!this.cands[i].isTopKp() && !this.cands[i].isTopChChor()) {
                                textWidth = (int) this.textPaint.measureText(value);
                                break;
                            }
                            textWidth = this.measureChcorText(this.cands[i], this.textPaint);
                            break;
                        }
                    }
                    // Index -27 draws an operating banner. In mode 0 an icon is centred in the
                    // cell. In mode 1 a nine-patch background tinted with the text colour is
                    // centred, with the banner text drawn on it after the chunk's left padding.
                    if (-27 == this.cands[i].index) {
                        if (OperatingBeanBitmaps.hasCurrent()) {
                            if (OperatingBeanBitmaps.getMode() == 0) {
                                final Bitmap icon = OperatingBeanBitmaps.getIcon(OperatingBeanBitmaps.getBean());
                                if (icon != null && !icon.isRecycled()) {
                                    canvas.drawBitmap(icon, (float) (this.tmpRect.left + (this.tmpRect.width() - icon.getWidth()) / 2), (float) (this.tmpRect.top + (this.tmpRect.height() - icon.getHeight()) / 2), new Paint());
                                }
                            }
                            else if (1 == OperatingBeanBitmaps.getMode()) {
                                final OperatingBean bean = OperatingBeanBitmaps.getBean();
                                if (bean != null) {
                                    final Bitmap background = OperatingBeanBitmaps.getBackground(bean);
                                    if (background != null && !background.isRecycled()) {
                                        final OperatingBean.Chunk chunk = bean.getIconChunk();
                                        NinePatch buildNinePatch = null;
                                        if (chunk != null && chunk.isValid()) {
                                            ClipHelper.buildChunk(chunk.getPadLeft(), chunk.getPadTop(), chunk.getPadRight(), chunk.getPadBottom(), chunk.getWidth(), chunk.getHeight());
                                            buildNinePatch = this.buildNinePatch(background, ClipHelper.chunk, color);
                                        }
                                        if (buildNinePatch != null) {
                                            final Rect beanRect = new Rect();
                                            final float savedTextSize = this.textPaint.getTextSize();
                                            final int beanWidth = OperatingBeanBitmaps.measureWidth(this.textPaint);
                                            final int beanHeight = OperatingBeanBitmaps.measureHeight(this.textPaint);
                                            final int beanLeft = this.tmpRect.left + (this.tmpRect.width() - beanWidth) / 2;
                                            final int beanTop = this.tmpRect.top + (this.tmpRect.height() - beanHeight) / 2;
                                            beanRect.set(beanLeft, beanTop, beanWidth + beanLeft, beanHeight + beanTop);
                                            buildNinePatch.draw(canvas, beanRect);
                                            final String beanText = OperatingBeanBitmaps.getText();
                                            final float textY = (savedTextSize + beanRect.height()) / 2.0f + beanRect.top - GlobalState.fontOS;
                                            canvas.drawText(beanText, beanRect.left + chunk.getPadLeft() * GlobalState.selfScale / GlobalState.appScale, textY, this.textPaint);
                                            this.textPaint.setTextSize(savedTextSize);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (!this.cands[i].hasFlag((short) 1) && this.cands[i].index != -10) {
                        if (this.cands[i].isTopPred()) {
                            bitmap = CandSkin.getIcon((byte) 8);
                            if (bitmap != null) {
                                textX += textWidth;
                            }
                        }
                        else if ((i != 0 && i != 1) || !GlobalState.gramEnabled || !this.cands[i].isGramCJ()) {
                            bitmap = null;
                        }
                        else {
                            bitmap = CandSkin.getIcon((byte) 8);
                            if (bitmap != null) {
                                textX += textWidth;
                            }
                        }
                    }
                    else {
                        bitmap = CandSkin.getIcon((byte) 7);
                        if (bitmap != null) {
                            textX += textWidth;
                        }
                    }
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, (float) textX, (float) ((int) GlobalState.selfScale + top), this.textPaint);
                    }
                    if (this.showIndices) {
                        this.textPaint.setTextSize((float) indexSize);
                        this.textPaint.setTextAlign(Paint.Align.LEFT);
                        this.textPaint.setColor(color);
                        String indexLabel;
                        // Labels run 1..9, and the tenth word is labelled 0. The label sits in the
                        // left inset: with an inset of 20 and a label size of 24 it starts at left
                        // + 4.
                        if (i == 9) {
                            indexLabel = String.valueOf(0);
                        }
                        else {
                            indexLabel = String.valueOf(i + 1);
                        }
                        final int indexX = (this.cellLayout[cell + 4] >> 1) + left - (indexSize >> 2);
                        canvas.drawText(indexLabel, (float) indexX, (float) baseline, this.textPaint);
                        // When candidates do not show highlight, the selected word is underlined
                        // from its label to its text end instead.
                        if (!KeyboardSettings.candidateShowEnabled && this.selectedIndex == i) {
                            final int underlineY = (GlobalState.fontOS << 1) + baseline;
                            canvas.drawLine((float) indexX, (float) underlineY, (float) (this.cellLayout[cell + 1] + x - this.cellLayout[cell + 4]), (float) underlineY, this.textPaint);
                        }
                    }
                    cell += 5;
                }
            }
        }
        // Looks at the entry just after the last word; this read needs cands to be longer than the
        // highest word count.
        if (this.cands[this.candWordCount] != null && this.cands[this.candWordCount].isAvailable() && this.cands[this.candWordCount].index == -18) {
            this.drawMode = 3;
        }
    }

    /**
     * Keeps only the bitmap's alpha mask, paints it in color at alpha 204 of 255 into a new bitmap
     * of the same size, and wraps that in a nine-patch with the same chunk. The banner background
     * thus takes the word's colour while keeping its shape.
     */
    private NinePatch buildNinePatch(final Bitmap bitmap, final byte[] chunk, final int color) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Paint paint = new Paint();
        paint.setColor(color);
        paint.setAlpha(204);
        final NinePatch ninePatch = new NinePatch(bitmap.extractAlpha(), chunk, null);
        ninePatch.setPaint(paint);
        final Bitmap tinted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ninePatch.draw(new Canvas(tinted), new RectF(0.0f, 0.0f, (float) width, (float) height));
        return new NinePatch(tinted, chunk, null);
    }

    /**
     * Draws a string in three alpha bands. The first dimCount chars are dim (136 of 255, about
     * 53%), the next brightCount chars are full alpha, and the rest are dim. segmentCount <= 0
     * draws the whole string at full alpha. For "abcdef" with dimCount 0 and brightCount 2, "ab"
     * is bright and "cdef" dim. Alpha is left at 255 on return.
     */
    private final void drawHighlightedText(final Canvas canvas, String text, int x, final int y, final int dimCount, final int brightCount, final int segmentCount) {
        if (segmentCount <= 0) {
            this.textPaint.setAlpha(255);
            canvas.drawText(text, (float) x, (float) y, this.textPaint);
            return;
        }
        // A dim head is split off only when dimCount is shorter than the text; otherwise the whole
        // string goes through the branches below.
        if (dimCount > 0 && dimCount < text.length()) {
            final String head = text.substring(0, dimCount);
            this.textPaint.setAlpha(136);
            canvas.drawText(head, (float) x, (float) y, this.textPaint);
            x = (int) (this.textPaint.measureText(head) + x);
            text = text.substring(dimCount);
        }
        if (brightCount > 0 && brightCount < text.length()) {
            final String bright = text.substring(0, brightCount);
            this.textPaint.setAlpha(255);
            canvas.drawText(bright, (float) x, (float) y, this.textPaint);
            final int tailX = (int) (this.textPaint.measureText(bright) + x);
            final String tail = text.substring(brightCount);
            this.textPaint.setAlpha(136);
            canvas.drawText(tail, (float) tailX, (float) y, this.textPaint);
        }
        else if (brightCount >= text.length()) {
            this.textPaint.setAlpha(255);
            canvas.drawText(text, (float) x, (float) y, this.textPaint);
        }
        else {
            this.textPaint.setAlpha(136);
            canvas.drawText(text, (float) x, (float) y, this.textPaint);
        }
        this.textPaint.setAlpha(255);
    }

    /**
     * Draws a word in a cell too narrow for it, at a text size of min(height / 2 − fontOS,
     * textSize − fontOS). A 120 px row with fontOS 4 and textSize 48 gives 44. A word that fits is
     * drawn on one line at the baseline; otherwise it is split over two lines around the row
     * centre. Returns the width of the widest line it measured.
     */
    private final int drawEllipsizedText(final Canvas canvas, final String text, final int cell, final int x, final int baseline, final int top) {
        int textSize = (this.candRect.height() >> 1) - GlobalState.fontOS;
        if (textSize >= this.textSize) {
            textSize = this.textSize - GlobalState.fontOS;
        }
        this.textPaint.setTextSize((float) textSize);
        final int fullWidth = (int) this.textPaint.measureText(text);
        final int segmentCount = CandidateBar.cloudCtrl.countCandidateSegments();
        if (fullWidth > this.cellLayout[cell + 2]) {
            // the text is split over two lines; when it is much too long, the tail is kept and the head elided
            final int wideCharWidth = (int) this.textPaint.measureText(String.valueOf('\u7530'));
            int charWidth = 0;
            int lineWidth = 0;
            int charIndex = 0;
            final StringBuilder firstLine = new StringBuilder();
            int firstY = (this.candRect.height() >> 1) + top - GlobalState.fontOS;
            final char[] value = new char[1];
            // Tail mode applies when half the text plus one wide character still exceeds the cell.
            // The lower line then holds the end of the word, and the upper line holds the part
            // before it behind "...".
            final boolean tailMode = (fullWidth >> 1) + wideCharWidth > this.cellLayout[cell + 2];
            if (tailMode) {
                firstY += textSize;
                charIndex = text.length() - 1;
            }
            // value[0] holds the character measured in the previous pass and is added only after
            // its width is known to fit. The loop stops when the next character does not fit or
            // the scan reaches the last index, the first index in tail mode.
            while (lineWidth + charWidth < this.cellLayout[cell + 2]) {
                lineWidth += charWidth;
                if (value[0] != '\0') {
                    if (tailMode) {
                        firstLine.insert(0, value[0]);
                        --charIndex;
                    }
                    else {
                        firstLine.append(value[0]);
                        ++charIndex;
                    }
                }
                value[0] = text.charAt(charIndex);
                if (value[0] > '\0' && value[0] < '\u0080') {
                    charWidth = (int) this.textPaint.measureText(value, 0, 1);
                }
                else {
                    charWidth = wideCharWidth;
                }
                if (tailMode) {
                    if (charIndex != 0) {
                        continue;
                    }
                }
                else if (charIndex != text.length() - 1) {
                    continue;
                }
                break;
            }
            if (cell == 0 && segmentCount >= 0) {
                // In tail mode only the segment characters that fall on the lower line stay
                // bright: segmentCount − charIndex − 1.
                this.drawHighlightedText(canvas, firstLine.toString(), x, firstY, 0, tailMode ? (segmentCount - charIndex - 1) : segmentCount, segmentCount);
            }
            else {
                canvas.drawText(firstLine.toString(), (float) x, (float) firstY, this.textPaint);
            }
            String measured = firstLine.toString();
            final StringBuilder secondLine = new StringBuilder();
            int secondY;
            if (tailMode) {
                secondY = firstY - textSize;
                // The upper line starts with one wide character's width already used, which
                // reserves room for the "..." put in front of it.
                int upperWidth = wideCharWidth;
                while (upperWidth + charWidth < this.cellLayout[cell + 2]) {
                    upperWidth += charWidth;
                    if (value[0] != '\0') {
                        secondLine.insert(0, value[0]);
                        --charIndex;
                    }
                    if (charIndex < 0) {
                        break;
                    }
                    value[0] = text.charAt(charIndex);
                    if (value[0] > '\0' && value[0] < '\u0080') {
                        charWidth = (int) this.textPaint.measureText(value, 0, 1);
                        continue;
                    }
                    charWidth = wideCharWidth;
                }
                secondLine.insert(0, "...");
                measured = secondLine.toString();
            }
            else {
                // Without tail mode the lower line takes the rest of the word unmeasured, starting
                // at the first character that did not fit.
                secondLine.append(text.substring(charIndex));
                secondY = firstY + textSize;
            }
            if (cell == 0 && segmentCount >= 0) {
                final int dimCount = tailMode ? "...".length() : 0;
                final int brightCount = tailMode ? segmentCount - charIndex - 1 : segmentCount - measured.length();
                this.drawHighlightedText(canvas, secondLine.toString(), x, secondY, dimCount, brightCount, segmentCount);
            }
            else {
                canvas.drawText(secondLine.toString(), (float) x, (float) secondY, this.textPaint);
            }
            return (int) this.textPaint.measureText(measured);
        }
        if (cell == 0 && segmentCount >= 0) {
            this.drawHighlightedText(canvas, text, x, baseline, 0, segmentCount, segmentCount);
        }
        else {
            canvas.drawText(text, (float) x, (float) baseline, this.textPaint);
        }
        return fullWidth;
    }

    /**
     * Moves the selection with the d-pad. 0 means not handled or at an edge, 4 a move within the
     * page, 2 and 3 the previous or next page, 8 and 9 a page up or down. Any page change puts the
     * selection on word 0, copies it to the current entry and requests a repaint.
     */
    protected final byte handleDpadKey(final int keyCode) {
        byte result = 4;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (this.atStart) {
                    result = 0;
                    break;
                }
                this.selectedIndex = 0;
                this.copySelectedCand();
                result = 8;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (this.atEnd) {
                    result = 0;
                    break;
                }
                this.selectedIndex = 0;
                this.copySelectedCand();
                result = 9;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                    this.copySelectedCand();
                    break;
                }
                if (this.atStart) {
                    result = 0;
                    break;
                }
                this.selectedIndex = 0;
                this.copySelectedCand();
                result = 2;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (this.selectedIndex + 1 < this.candWordCount) {
                    ++this.selectedIndex;
                    this.copySelectedCand();
                    break;
                }
                if (this.atEnd) {
                    result = 0;
                    break;
                }
                this.selectedIndex = 0;
                this.copySelectedCand();
                result = 3;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // The centre key only flags the selection; the caller commits it.
                if (this.selectedIndex >= 0 && this.selectedIndex < this.candWordCount) {
                    this.selectionPending = true;
                }
                break;
            }
            default: {
                result = 0;
                break;
            }
        }
        return result;
    }

    /**
     * Copies the selected word into the shared current entry when the index is in range, and
     * always asks for a buffer repaint.
     */
    private final void copySelectedCand() {
        if (this.cands != null && this.selectedIndex >= 0 && this.selectedIndex < this.candWordCount) {
            GlobalState.curEntry.copy(this.cands[this.selectedIndex]);
        }
        CandidateBar.needsInvalidate = true;
    }

    /**
     * Measures the word at cellLayout[cell] and writes its left, right, content width, type and
     * inset. A positive unit sets widths on a grid, while a unit of 0 adds spacing + gap. Returns
     * the right edge; -1 means not placed, -2 that earlier cells were squeezed to fit it.
     * candWordCount grows for each placed word.
     */
    protected final int layoutCand(int cell, int left, final CoreString coreString, final int gap, final int unit) {
        // While the loading indicator is shown, the first cell starts after dividerPad to leave
        // room for it.
        if (GlobalState.stateFlags[9] && cell == 0 && GlobalState.loadingState == 1 && GlobalState.cloudStatus != 0) {
            left += this.dividerPad;
        }
        this.cellLayout[cell] = left;
        int width = 0;
        int right;
        if (coreString.isAvailable()) {
            // An invisible word gets a zero-width cell of type 14 and is still counted, so indices
            // stay aligned with cands.
            if (!coreString.isVisible()) {
                this.cellLayout[cell] = left;
                this.cellLayout[cell + 1] = left;
                this.cellLayout[cell + 2] = 0;
                this.cellLayout[cell + 3] = 14;
                this.cellLayout[cell + 4] = 0;
                ++this.candWordCount;
                right = this.cellLayout[cell + 1];
            }
            else {
                if (coreString.hasFlag((short) 128)) {
                    this.cellLayout[cell + 3] = 13;
                    // The more-symbols button is 36 × selfScale px wide, matching the box
                    // drawCandCell paints.
                    width = (int) (36.0f * GlobalState.selfScale);
                }
                else if (coreString.isEmoji()) {
                    if (coreString.hasFlag((short) 8) && GlobalState.emoticonManager != null) {
                        switch (GlobalState.emoticonManager.getEmoticonType(coreString.value, coreString.index)) {
                            case 0: {
                                this.cellLayout[cell + 3] = 10;
                                final String emoticonText = GlobalState.emoticonManager.getEmoticonText(coreString.value, coreString.index);
                                if (emoticonText != null) {
                                    width = (int) this.textPaint.measureText(emoticonText);
                                    if (emoticonText.length() > 8) {
                                        width = (int) this.textPaint.measureText(emoticonText.substring(0, 8)) + this.ellipsisWidth;
                                    }
                                    break;
                                }
                                // An emoticon without text, or of an unknown type, cannot be
                                // measured and is rejected.
                                return -1;
                            }
                            case 1:
                            case 2: {
                                this.cellLayout[cell + 3] = 9;
                                width = GlobalState.emoticonManager.measureEmoticon(coreString.value, coreString.index, this.textPaint);
                                break;
                            }
                            default: {
                                return -1;
                            }
                        }
                    }
                    else {
                        this.cellLayout[cell + 3] = 6;
                        width = EmojiManager.getInstance().getItemWidth();
                    }
                }
                else if (coreString.isMultimedia()) {
                    this.cellLayout[cell + 3] = 7;
                    width = CandidateBar.cloudCtrl.getButtonWidth(true, coreString.getMultimediaType());
                }
                else if (coreString.isCsZhiDa()) {
                    this.cellLayout[cell + 3] = 11;
                    width = (int) (18.0f * GlobalState.selfScale);
                }
                else if (!coreString.isCsHNY()) {
                    if (-28 != coreString.index && -18 != coreString.index) {
                        final String value = coreString.value;
                        if (!coreString.isTopKp() && !coreString.isTopChChor()) {
                            if (coreString.isYanLX()) {
                                final float textSize = this.textPaint.getTextSize();
                                this.textPaint.setTextSize(0.7f * textSize);
                                width = (int) this.textPaint.measureText(value);
                                this.textPaint.setTextSize(textSize);
                            }
                            else {
                                width = (int) this.textPaint.measureText(value);
                            }
                            if (coreString.hasFlag((short) 2)) {
                                // The pinyin allowance is half the width of '(' times the letter
                                // count; 4 letters at 10 px add 20 px.
                                width += (int) this.textPaint.measureText(String.valueOf('(')) * coreString.getPinyin()[10] >> 1;
                            }
                        }
                        else {
                            width = this.measureChcorText(coreString, this.textPaint);
                        }
                        if (-27 == coreString.index && OperatingBeanBitmaps.hasCurrent()) {
                            if (1 == OperatingBeanBitmaps.getMode()) {
                                final float savedTextSize = this.textPaint.getTextSize();
                                width += OperatingBeanBitmaps.measureWidth(this.textPaint);
                                this.textPaint.setTextSize(savedTextSize);
                            }
                            else if (OperatingBeanBitmaps.getMode() == 0) {
                                width += OperatingBeanBitmaps.getIconWidth();
                            }
                        }
                        // In grid mode room for the trailing icon is added here, before the width
                        // is rounded to the grid.
                        if (unit > 0) {
                            if (!coreString.hasFlag((short) 1) && coreString.index != -10) {
                                if (coreString.index == -18) {
                                    width += CandSkin.getIcon((byte) 0).getWidth();
                                }
                                else if (GlobalState.gramEnabled && coreString.isGramCJ()) {
                                    width += CandSkin.getIcon((byte) 8).getWidth();
                                }
                                else if (coreString.isTopPred()) {
                                    width += CandSkin.getIcon((byte) 8).getWidth();
                                }
                            }
                            else {
                                width += CandSkin.getIcon((byte) 7).getWidth();
                            }
                        }
                        this.cellLayout[cell + 3] = 0;
                        // Long words that may be limited are cut to eight characters plus "..."
                        // and get type 3.
                        if (value.length() > 8 && coreString.canLimit()) {
                            width = (int) this.textPaint.measureText(value.substring(0, 8)) + this.ellipsisWidth;
                            this.cellLayout[cell + 3] = 3;
                        }
                    }
                    else {
                        final CloudOutputService result = CloudDataManager.getInstance().getResult();
                        this.cellLayout[cell + 3] = 15;
                        if (result != null) {
                            if (result.type == 6 && SymbolSelection.getInstance().hasSecondary()) {
                                width = 0;
                            }
                            else {
                                width = result.getDrawingAreaWidth(this.textPaint, this.candRect);
                            }
                        }
                        else {
                            width = 0;
                        }
                    }
                }
                this.cellLayout[cell + 2] = width;
                int pad;
                // In grid mode the width rounds up to the next multiple strictly above it: 130 px
                // on a 60 px grid gives 180, and so does 120. Otherwise spacing + gap is added, so
                // 100 px with spacing 20 and gap 10 gives 130. Half of the padding becomes the
                // text inset.
                if (width > 0) {
                    if (unit > 0) {
                        width = (width / unit + 1) * unit;
                        pad = width - this.cellLayout[cell + 2];
                    }
                    else {
                        pad = this.spacing + gap;
                        width += pad;
                    }
                }
                else {
                    pad = 0;
                }
                right = width + left;
                this.cellLayout[cell + 4] = pad >> 1;
                this.cellLayout[cell + 1] = right;
                // An overflowing word is first squeezed in, or else clamped to the row. margin is
                // 2 × fontOS in grid mode and spacing otherwise.
                if (right > this.candRect.width()) {
                    int margin;
                    if (unit > 0) {
                        margin = GlobalState.fontOS << 1;
                    }
                    else {
                        margin = this.spacing;
                    }
                    // Squeezing applies only to limitable non-English words that are not first,
                    // and never in grid mode, where the word is rejected instead.
                    if (coreString.canLimit() && !coreString.isEn() && (unit > 0 || cell > 0)) {
                        if (unit > 0) {
                            return -1;
                        }
                        // squeeze the cells laid out so far to make room for this one
                        final int overflow = right - this.candRect.width();
                        // The overflow is split over count = cell / 5 cells, rounded up, and
                        // refused once the share reaches spacing / (count − 1), or spacing / 2 for
                        // three or fewer. Overflow 30 over 3 cells with spacing 24 gives 10, under
                        // the limit of 12.
                        final int count = cell / 5;
                        int shrink = overflow / count;
                        if (overflow % count > 0) {
                            ++shrink;
                        }
                        if (shrink >= ((count > 3) ? (this.spacing / (count - 1)) : (this.spacing >> 1))) {
                            return -1;
                        }
                        int shift = count * shrink;
                        // From the new cell backwards, each cell shrinks by shrink, and each left
                        // edge moves by the total of the shrinks before it. In the example cell 15
                        // moves 20..30, cell 10 10..20, cell 5 0..10, and cell 0 stays.
                        for (; cell > 0; cell -= 5) {
                            this.cellLayout[cell + 4] -= shrink >> 1;
                            this.cellLayout[cell + 1] -= shift;
                            shift -= shrink;
                            this.cellLayout[cell] -= shift;
                        }
                        right = -2;
                    }
                    else {
                        right = this.candRect.width();
                        this.cellLayout[cell + 1] = right;
                        // An index -18 entry that overflows is rejected after the first cell with
                        // type 8. As the first cell it fills the row less the margin, and less the
                        // tip icon in grid mode, as two-line type 5.
                        if (coreString.index == -18) {
                            if (cell != 0) {
                                this.cellLayout[cell + 3] = 8;
                                return -1;
                            }
                            this.cellLayout[cell + 2] = right - left - margin;
                            if (unit > 0) {
                                this.cellLayout[cell + 2] -= CandSkin.getIcon((byte) 0).getWidth();
                            }
                            this.cellLayout[cell + 4] = margin >> 1;
                            this.cellLayout[cell + 3] = 5;
                        }
                        else {
                            // Any other overflowing word is kept only in the first cell, where its
                            // content width is set to what is left so drawEllipsizedText can split
                            // it.
                            if (cell != 0) {
                                return -1;
                            }
                            if (this.cellLayout[cell + 3] != 15) {
                                this.cellLayout[cell + 2] = right - left - margin;
                                if (unit > 0 && GlobalState.gramEnabled && coreString.isGramCJ()) {
                                    this.cellLayout[cell + 2] -= CandSkin.getIcon((byte) 8).getWidth();
                                }
                                this.cellLayout[cell + 4] = margin >> 1;
                                this.cellLayout[cell + 3] = 1;
                            }
                        }
                    }
                }
                ++this.candWordCount;
            }
        }
        else {
            right = -1;
        }
        return right;
    }

    /**
     * Scales the text size down when the string is wider than rect, keeps that reduced size on the
     * paint, and centres the text vertically from font metrics. For a rect 0..100 with metrics top
     * -40 and bottom 10, the baseline is (100 − 50) / 2 + 40 = 65. x is rect.centerX in both
     * alignments, and the original alignment is restored.
     */
    public static void drawTextInRect(final Canvas canvas, final String text, final Rect rect, final Paint paint, final boolean centered) {
        final float textWidth = paint.measureText(text);
        if (textWidth > rect.width()) {
            final float textSize = paint.getTextSize();
            paint.setTextSize(rect.width() / textWidth * textSize);
        }
        final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        final Paint.Align textAlign = paint.getTextAlign();
        if (centered) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.drawText(text, (float) rect.centerX(), (float) (rect.top + (rect.bottom - rect.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top), paint);
        paint.setTextAlign(textAlign);
    }

    /**
     * Draws each segment's title, then its reading at half size raised by half the size, with a
     * tone mark on the letter at idx. A marked 'i' is replaced by an accented letter, other
     * letters get a centred mark, and the size is restored per segment. Without segments the plain
     * value is drawn.
     */
    private final void drawChcorText(final CoreString coreString, final Canvas canvas, int x, final int y, final Paint paint) {
        if (coreString != null && coreString.value != null && paint != null && canvas != null) {
            final StrInfo[] chcor = coreString.chcor;
            if (chcor != null) {
                for (int i = 0; i < chcor.length; ++i) {
                    canvas.drawText(chcor[i].title, (float) x, (float) y, paint);
                    x += (int) paint.measureText(chcor[i].title);
                    if (chcor[i].url != null) {
                        final int size = (int) paint.getTextSize();
                        paint.setTextSize((float) (size >> 1));
                        for (int j = 0; j < chcor[i].url.length(); ++j) {
                            char c = chcor[i].url.charAt(j);
                            int mark;
                            if (j == chcor[i].idx) {
                                if (c == 'i') {
                                    switch (chcor[i].fallbackIndex) {
                                        case 1:
                                            c = '\u012b';
                                            break;
                                        case 2:
                                            c = '\u00ed';
                                            break;
                                        case 3:
                                            c = '\u01d0';
                                            break;
                                        case 4:
                                            c = '\u00ec';
                                            break;
                                        default:
                                            break;
                                    }
                                    mark = 0;
                                }
                                else {
                                    switch (chcor[i].fallbackIndex) {
                                        case 1:
                                            mark = 713;
                                            break;
                                        case 2:
                                            mark = 714;
                                            break;
                                        case 3:
                                            mark = 711;
                                            break;
                                        case 4:
                                            mark = 715;
                                            break;
                                        default:
                                            mark = 0;
                                            break;
                                    }
                                }
                            }
                            else {
                                mark = 0;
                            }
                            canvas.drawText(String.valueOf(c), (float) x, (float) (y - (size >> 1) + GlobalState.fontOS), paint);
                            final int charWidth = (int) paint.measureText(String.valueOf(c));
                            if (mark != 0) {
                                paint.setTextAlign(Paint.Align.CENTER);
                                canvas.drawText(String.valueOf((char) mark), (float) ((charWidth >> 1) + x), (float) (y - (size >> 1) + GlobalState.fontOS), paint);
                                paint.setTextAlign(Paint.Align.LEFT);
                            }
                            x += charWidth;
                        }
                        paint.setTextSize((float) size);
                    }
                }
            }
            else {
                canvas.drawText(coreString.value, (float) x, (float) y, paint);
            }
        }
    }

    /**
     * Adds the title widths and the half-size reading widths, without the marks; returns 0 when
     * the word, its value or the paint is null.
     */
    private final int measureChcorText(final CoreString coreString, final Paint paint) {
        int width = 0;
        if (coreString == null || coreString.value == null || paint == null) {
            return width;
        }
        final StrInfo[] chcor = coreString.chcor;
        if (chcor != null) {
            for (int i = 0; i < chcor.length; ++i) {
                width += (int) paint.measureText(chcor[i].title);
                if (chcor[i].url != null) {
                    final int size = (int) paint.getTextSize();
                    paint.setTextSize((float) (size >> 1));
                    width += (int) paint.measureText(chcor[i].url);
                    paint.setTextSize((float) size);
                }
            }
        }
        else {
            width = (int) paint.measureText(coreString.value);
        }
        return width;
    }

    /**
     * Lays out the current words again and returns how many were placed. Nothing happens, and 0 is
     * returned, when there are no words or the board has no width. The dot animation and the page
     * edge flags restart, and the buffer is marked for repaint.
     */
    public final int relayout() {
        if (this.cands == null || this.cands.length == 0 || this.boardRect.width() <= 0) {
            return 0;
        }
        CandidateBar.animTimes[0] = 0L;
        CandidateBar.dotStep = 0;
        this.candWordCount = 0;
        this.pendingPos = -1;
        this.lastSelected = -1;
        this.textPaint.setTextSize((float) this.textSize);
        this.atStart = false;
        this.atEnd = false;
        this.drawMode = 0;
        this.layoutCands();
        CandidateBar.needsInvalidate = true;
        return this.candWordCount;
    }

    /**
     * Selects the word whose cell strictly contains x, measured from candRect.left, so a pixel on
     * a boundary selects none. previous is read after the reset to -1, so a repaint is requested
     * exactly when a word is hit. The result is always false.
     */
    public boolean selectAt(final int x) {
        int i = 0;
        this.selectedIndex = -1;
        this.hoverIndex = 0;
        final int rowX = x - this.candRect.left;
        final short previous = this.selectedIndex;
        int cell = 0;
        while (i < this.candWordCount) {
            if (this.cellLayout[cell] < rowX && rowX < this.cellLayout[cell + 1]) {
                this.selectedIndex = (short) i;
                break;
            }
            cell += 5;
            ++i;
        }
        if (previous != this.selectedIndex) {
            CandidateBar.needsInvalidate = true;
        }
        return false;
    }

    /**
     * Leaves animState 15, with the index in lastSelected, when a word is selected, and 18 when
     * none is.
     */
    protected final void confirmSelection() {
        if (this.selectedIndex < 0) {
            this.lastSelected = -1;
            this.animState = 18;
        }
        else {
            this.lastSelected = this.selectedIndex;
            this.animState = 15;
        }
    }

    /**
     * Records the pressed item for releaseHovered and sets animState 17, or 18 when no item is
     * hovered. Pressing the primary item also tries its hovered slot.
     */
    public final void pressHovered() {
        if (this.hoverIndex <= 0) {
            this.pendingPos = 0;
            this.animState = 18;
        }
        else {
            this.pendingPos = this.hoverIndex;
            this.animState = 17;
            if (this.primaryIndex == this.hoverIndex) {
                KeyMapper.trySelectKey(this.hoverSlot);
            }
        }
    }

    /**
     * Releasing on the pressed item clears animState. Releasing elsewhere after a press sets 18,
     * and the pending press is dropped.
     */
    protected final void releaseHovered() {
        if (this.hoverIndex == this.pendingPos) {
            this.animState = 0;
        }
        else if (this.pendingPos > 0) {
            this.pendingPos = 0;
            this.animState = 18;
        }
        else {
            this.animState = 0;
        }
        if (this.primaryIndex == this.hoverIndex) {
            KeyMapper.trySelectKey(this.hoverSlot);
        }
    }

    public final CandidateEntry getHoverItem() {
        return (this.hoverIndex < 0) ? null : this.candInfo.keyboard.getItem(this.hoverIndex);
    }

    /**
     * Slot hover matters only while the extra row exists.
     */
    public final int getHoverSlot() {
        return this.hasExtraRow ? this.hoverSlot : -1;
    }

    /**
     * Items are tested from 1 upward, so on overlap the lowest index wins; disabled items and
     * items with code 0 are never hit.
     */
    protected final boolean hitTest(final int x, final int y) {
        for (int i = 1; i <= this.candCount; ++i) {
            if (this.candRects[i] != null && this.candEnabled[i] && this.candRects[i].contains(x, y) && this.candInfo.keyboard.getItem(i).code != 0) {
                this.hoverIndex = (short) i;
                return true;
            }
        }
        this.hoverIndex = 0;
        return false;
    }

    /**
     * Uses the aux item's rect as the popup anchor and keeps the item drawn pressed. It clears the
     * kind 3 notice counter and stores 0 in settings 2150 and 2151. Returns false when there is no
     * aux item or it has no rect.
     */
    public final boolean showAuxPopup() {
        if (this.auxIndex > 0) {
            if (this.candRects[this.auxIndex] != null) {
                GlobalState.keyRect = new Rect(this.candRects[this.auxIndex]);
                GlobalState.popupFromBoard = (GlobalState.candPosType == 2);
                this.lastPickIndex = this.auxIndex;
                this.hoverIndex = 0;
                if (GlobalState.noticeCounts[3] > 0) {
                    GlobalState.noticeCounts[3] = 0;
                    GlobalState.settings.setData(2150, 0);
                    GlobalState.settings.setData(2151, 0);
                }
                return true;
            }
            this.lastPickIndex = 0;
            this.hoverIndex = 0;
        }
        return false;
    }

    /**
     * Anchors a popup to function slot (0..5); slot/4 is that slot's page. The anchor gets width
     * only while that page is shown. With width 400, slot 5 lies at board left + 500 - 400, so its
     * anchor spans left+100..left+200.
     */
    public final void setPopupAnchor(final int slot) {
        if (GlobalState.keyRect == null) {
            GlobalState.keyRect = new Rect();
        }
        if (CandidateBar.extraRect == null) {
            GlobalState.keyRect.setEmpty();
        }
        else {
            GlobalState.keyRect.top = CandidateBar.extraRect.top;
            GlobalState.keyRect.bottom = CandidateBar.extraRect.bottom;
            final int pageLeft = CandidateBar.extraRect.left - slot / 4 * CandidateBar.extraRect.width();
            if (slot / 4 == CandidateBar.dragSlotIndex) {
                GlobalState.keyRect.left = CandidateBar.dragSlots[slot].left + pageLeft;
                GlobalState.keyRect.right = pageLeft + CandidateBar.dragSlots[slot].right;
            }
            else {
                GlobalState.keyRect.left = 0;
                GlobalState.keyRect.right = 0;
            }
        }
        GlobalState.popupFromBoard = true;
    }

    /**
     * Draws a triangle pointing down, in the centre of selectedRect, one line per row. The rows
     * number half the text size, and each row up is one pixel wider on each side. A 40 px text
     * size gives 20 rows about 40 px wide at the top. Nothing is drawn at the last page or with no
     * words.
     */
    protected final void drawMoreArrow(final Canvas canvas) {
        if (this.atEnd || this.candWordCount == 0) {
            return;
        }
        this.textPaint.setAntiAlias(false);
        if (this.bgStyle != null) {
            this.bgStyle.drawState(canvas, this.textPaint, this.selectedRect, this.keyPressed && KeyboardSettings.candidateShowEnabled, (byte) 0);
        }
        final short textStyleId = this.candInfo.keyboard.getLayout().textStyleId;
        final CandStyle textStyle = CandSkin.resources.getStyle(textStyleId);
        if (textStyle != null) {
            if (this.keyPressed && KeyboardSettings.candidateShowEnabled) {
                this.textPaint.setColor(textStyle.fillColor);
            }
            else {
                this.textPaint.setColor(textStyle.textColor);
            }
            final int rows = textStyle.textSize >> 1;
            int left = this.selectedRect.centerX();
            int y = (rows >> 1) + this.selectedRect.centerY();
            int row = 0;
            int right = left + 1;
            // a triangle drawn line by line
            while (row < rows) {
                canvas.drawLine((float) left, (float) y, (float) right, (float) y, this.textPaint);
                ++row;
                ++right;
                --y;
                --left;
            }
        }
    }

    /**
     * Fills the six word colours from the theme when style mode is above 1 with theme flag 1,
     * converted for night mode when supported. Otherwise they come from the layout's text, board
     * and selected styles. Missing styles give 0, or the unselected value for the selected set.
     * Spacing and the cell style are refreshed either way.
     */
    protected final void updateColors() {
        this.nightMode = CandSkin.styleMode > 1 && CandSkin.themeConfig.hasFlag(3145728);
        if (CandSkin.styleMode > 1 && CandSkin.themeConfig.hasFlag(1)) {
            this.fgColor = CandSkin.themeConfig.candPressedColor;
            this.textColor = CandSkin.themeConfig.candTextColor;
            this.accentColor = CandSkin.themeConfig.candBgColor;
            this.selectedFgColor = this.fgColor;
            this.selectedTextColor = CandSkin.themeConfig.candHighlightColor;
            this.selectedAccentColor = this.accentColor;
            if (KeyboardSettings.supportsFlag32) {
                this.fgColor = GraphicsLibrary.changeToNightMode(this.fgColor);
                this.textColor = GraphicsLibrary.changeToNightMode(this.textColor);
                this.accentColor = GraphicsLibrary.changeToNightMode(this.accentColor);
                this.selectedFgColor = GraphicsLibrary.changeToNightMode(this.selectedFgColor);
                this.selectedTextColor = GraphicsLibrary.changeToNightMode(this.selectedTextColor);
                this.selectedAccentColor = GraphicsLibrary.changeToNightMode(this.selectedAccentColor);
            }
        }
        else {
            final short textStyleId = this.candInfo.keyboard.getLayout().textStyleId;
            final CandStyle textStyle = CandSkin.resources.getStyle(textStyleId);
            if (textStyle == null) {
                this.fgColor = 0;
                this.textColor = 0;
            }
            else {
                this.fgColor = textStyle.fillColor;
                this.textColor = textStyle.textColor;
            }
            final short boardStyleId = this.candInfo.keyboard.getLayout().boardStyleId;
            final CandStyle boardStyle = CandSkin.resources.getStyle(boardStyleId);
            if (boardStyle == null) {
                this.accentColor = 0;
            }
            else {
                this.accentColor = boardStyle.fillColor;
            }
            final short selectedTextStyleId = this.candInfo.keyboard.getLayout().selectedTextStyleId;
            final CandStyle selectedTextStyle = CandSkin.resources.getStyle(selectedTextStyleId);
            if (selectedTextStyle == null) {
                this.selectedFgColor = this.fgColor;
                this.selectedTextColor = this.textColor;
            }
            else {
                this.selectedFgColor = selectedTextStyle.fillColor;
                this.selectedTextColor = selectedTextStyle.textColor;
            }
            final short selectedBgStyleId = this.candInfo.keyboard.getLayout().selectedBgStyleId;
            final CandStyle selectedBgStyle = CandSkin.resources.getStyle(selectedBgStyleId);
            if (selectedBgStyle == null) {
                this.selectedAccentColor = this.accentColor;
            }
            else {
                this.selectedAccentColor = selectedBgStyle.fillColor;
            }
        }
        this.spacing = this.candInfo.keyboard.getLayout().spacing;
        this.bgStyle = CandSkin.resources.getStyle(this.candInfo.keyboard.getLayout().cellStyleId);
    }

    public static final boolean isMoveMode() {
        return CandidateBar.moveMode == 1;
    }

    /**
     * Leaves move mode and stops the title slide and any bar animation.
     */
    public static final void resetMoveState() {
        CandidateBar.moveMode = 0;
        CandidateBar.dragAnimX = 0;
        CandidateBar.slideMode = 0;
    }

    /**
     * Repaints dragBitmap from scratch: the primary item background, drawn only when no title
     * slide is shifting it, then every slot visible at the current dragOffset. A slot shows a
     * function icon and any badges, and selected slots are highlighted.
     */
    private final void drawMoveBoard() {
        CandidateBar.dragCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        final int width = CandidateBar.extraRect.width();
        this.tmpRect.left = 0;
        this.tmpRect.bottom = CandidateBar.extraRect.height();
        this.tmpRect.top = 0;
        this.tmpRect.right = width;
        if (CandidateBar.dragAnimX == 0) {
            final CandStyle primaryStyle = CandSkin.resources.getStyle(this.candInfo.keyboard.getItem(this.primaryIndex).bgStyleId);
            if (this.nightMode) {
                CandSkin.drawThemedSlot(CandidateBar.dragCanvas, this.textPaint, this.tmpRect, false, primaryStyle);
            }
            else if (primaryStyle != null) {
                byte bgState = 0;
                if (CandSkin.styleMode != 0) {
                    bgState = 1;
                }
                primaryStyle.drawState(CandidateBar.dragCanvas, this.textPaint, this.tmpRect, false, bgState);
            }
        }
        CandSkin.resources.getStyle(this.candInfo.keyboard.extraBgStyleId);
        final CandStyle iconStyle = CandSkin.resources.getStyle(this.candInfo.keyboard.iconStyleId);
        final CandStyle slotStyle = CandSkin.resources.getStyle(this.candInfo.keyboard.slotStyleId);
        final CandStyle titleStyle = CandSkin.resources.getStyle(this.candInfo.keyboard.titleStyleId);
        if (iconStyle != null) {
            this.textPaint.setAntiAlias(iconStyle.opacity == 1);
        }
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        int iconColor = 0;
        final int dragOffset = CandidateBar.dragOffset;
        boolean selected = false;
        for (int i = 0; i < 6; ++i) {
            this.tmpRect.set(CandidateBar.dragSlots[i]);
            this.tmpRect.offset(dragOffset, 0);
            // Slots shifted wholly outside 0..width are skipped.
            if (this.tmpRect.left < width && this.tmpRect.right > 0) {
                final short func = GlobalState.toolConfig.getFuncAt(i);
                if (func > 0) {
                    if (KeyboardSettings.candidateShowEnabled) {
                        selected = (this.hoverSlot == i || this.pressSlot == i);
                    }
                    // In privacy mode functions 3844 and 3846 are never drawn highlighted.
                    if (GlobalState.privacyMode != 0 && (func == 3844 || func == 3846)) {
                        selected = false;
                    }
                    if (this.nightMode) {
                        if (selected) {
                            CandSkin.drawThemedSlot(CandidateBar.dragCanvas, this.textPaint, this.tmpRect, true, slotStyle);
                            iconColor = CandSkin.themeConfig.pressedColor;
                        }
                        else {
                            // Unselected night icons use sideColor at alpha 0x88 of 0xFF.
                            iconColor = 0x88000000 | (this.sideColor & 0xFFFFFF);
                        }
                    }
                    else {
                        if (slotStyle != null) {
                            byte slotState = 0;
                            if (!selected && CandSkin.styleMode != 0) {
                                slotState = 1;
                            }
                            slotStyle.drawState(CandidateBar.dragCanvas, this.textPaint, this.tmpRect, selected, slotState);
                        }
                        if (titleStyle != null) {
                            if (selected) {
                                iconColor = titleStyle.fillColor;
                            }
                            else {
                                iconColor = this.sideColor;
                            }
                        }
                    }
                    Bitmap bitmap = null;
                    // Function 3844 shows the pending multimedia button when one needs redrawing
                    // and marks it hidden in the key state manager; other functions use the icon
                    // table entry for their low byte.
                    if (func == 3844 && ImeService.keyStateManager.multimediaResult != null && ImeService.keyStateManager.needRedraw) {
                        final byte buttonCode = CandidateBar.cloudCtrl.getButtonCode(ImeService.keyStateManager.multimediaResult.getMultimediaType(), false);
                        if (buttonCode != -1) {
                            bitmap = CandSkin.getIcon(buttonCode);
                        }
                        if (bitmap != null) {
                            ImeService.keyStateManager.hidden = true;
                        }
                    }
                    else {
                        bitmap = CandSkin.getIcon(IconTable.funcIcons[func & 0xFF]);
                    }
                    if (bitmap != null) {
                        this.textPaint.setColor(iconColor);
                        final int iconX = (this.tmpRect.width() - bitmap.getWidth()) / 2 + this.tmpRect.left;
                        int iconY = this.tmpRect.top + (this.tmpRect.height() - bitmap.getHeight()) / 2;
                        CandidateBar.dragCanvas.drawBitmap(bitmap, (float) iconX, (float) iconY, this.textPaint);
                        // Badges sit right of the icon, raised by half their height and kept
                        // inside the bitmap. They appear for function 3846 while kind 1 notices
                        // are pending, for 3847 until flag 2480 is set, and for 3845 until flag
                        // 2624 is set while the float window shows.
                        if (func == 3846 && GlobalState.noticeCounts[1] > 0 && CandidateBar.scrollHintBitmap != null) {
                            iconY -= CandidateBar.scrollHintBitmap.getHeight() >> 1;
                            if (iconY < 0) {
                                iconY = 0;
                            }
                            CandidateBar.dragCanvas.drawBitmap(CandidateBar.scrollHintBitmap, (float) (bitmap.getWidth() + iconX), (float) iconY, this.textPaint);
                        }
                        if (CandidateBar.scrollHintBitmap != null && (func == 3847 && !GlobalState.settings.getFlag(2480) || func == 3845
                                && !GlobalState.settings.getFlag(2624) && GlobalState.getContext() != null
                                && FloatWindowConfig.getInstance(GlobalState.getContext()).isShowing())) {
                            int badgeY = iconY - (CandidateBar.scrollHintBitmap.getHeight() >> 1);
                            if (badgeY < 0) {
                                badgeY = 0;
                            }
                            CandidateBar.dragCanvas.drawBitmap(CandidateBar.scrollHintBitmap, (float) (bitmap.getWidth() + iconX), (float) badgeY, this.textPaint);
                        }
                    }
                }
            }
        }
    }

    public final Rect getExtraRect() {
        // null when the extra row is missing or its primary item is disabled.
        return (this.hasExtraRow && this.candEnabled[this.primaryIndex]) ? CandidateBar.extraRect : null;
    }

    protected final void anchorPopupToHovered() {
        if (this.candRects != null && this.hoverIndex >= 0 && this.hoverIndex < this.candRects.length) {
            if (GlobalState.keyRect == null) {
                GlobalState.keyRect = new Rect();
            }
            GlobalState.keyRect.set(this.candRects[this.hoverIndex]);
            GlobalState.popupFromBoard = true;
        }
    }

    public final Rect getSymbolRect() {
        return (this.hasTopSymbol && this.candRects[this.symbolIndex] != null) ? this.candRects[this.symbolIndex] : null;
    }

    /**
     * Finds the slot under x on the extra row's centre line, in strip coordinates. With
     * extraRect.left 100, dragOffset -400 and x 250, slotX is 550, which is slot 5. A miss keeps
     * the previous hoverSlot, while the pressed slot is always cleared.
     */
    protected final void pickSlotAt(final int x) {
        this.pressSlot = -1;
        switch (CandidateBar.moveMode) {
            case 0: {
                final int centerY = CandidateBar.extraRect.centerY();
                if (CandidateBar.extraRect.contains(x, centerY)) {
                    final int slotX = x - CandidateBar.extraRect.left - CandidateBar.dragOffset;
                    final int slotY = centerY - CandidateBar.extraRect.top;
                    for (int i = 0; i < 6; ++i) {
                        if (CandidateBar.dragSlots[i].contains(slotX, slotY)) {
                            this.hoverSlot = i;
                            break;
                        }
                    }
                }
                break;
            }
            case 1: {
                this.hoverSlot = -2;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ends a strip drag. A flick within 271 ms of the touch time in animTimes[1] first moves the
     * page choice by half a row toward the drag. The drag direction is counted (counter 120 or
     * 122, plus data 2476 for the second), then the strip slides to the chosen page's rest with
     * result 21. Already at rest, 0 is returned.
     */
    protected final byte finishDrag() {
        byte result = 0;
        if (System.currentTimeMillis() - CandidateBar.animTimes[1] <= 271L) {
            if (CandidateBar.touchDelta < 0) {
                // Only dragSlotIndex changes here, since dragBy returns the new offset instead of
                // storing it.
                this.dragBy(0 - CandidateBar.extraRect.width() >> 1);
            }
            else if (CandidateBar.touchDelta > 0) {
                this.dragBy(CandidateBar.extraRect.width() >> 1);
            }
        }
        final int firstSlot = CandidateBar.dragSlotIndex * 4;
        final int pageOffset = 0 - CandidateBar.dragSlots[firstSlot].left;
        if (CandidateBar.dragOffset < pageOffset) {
            GlobalState.settings.addCount((short) 120);
        }
        else if (CandidateBar.dragOffset > pageOffset) {
            GlobalState.settings.addCount((short) 122);
            GlobalState.settings.setData(2476, -128);
        }
        if (CandidateBar.dragOffset != pageOffset) {
            this.startSlide(pageOffset, (byte) 0);
            result = 21;
        }
        return result;
    }

    /**
     * Ends a finger swipe. From mode 5 the row returns to 0 when locked, or when under a third of
     * the width and held over 271 ms; otherwise it pages on. Mode 6 mirrors this. On a 900 px row
     * the threshold is 300 px. Returns 4 when a swipe started and 0 otherwise.
     */
    protected final byte finishSwipe(final int x) {
        byte result = 4;
        switch (CandidateBar.slideMode) {
            case 5: {
                if (CandidateBar.swipeLock == 1) {
                    this.startSwipe(-2);
                }
                else if (CandidateBar.slideOffset < this.candRect.width() / 3) {
                    if (System.currentTimeMillis() - CandidateBar.animTimes[1] > 271L) {
                        this.startSwipe(-2);
                    }
                    else {
                        this.startSwipe(1);
                    }
                }
                else {
                    this.startSwipe(1);
                }
                break;
            }
            case 6: {
                if (CandidateBar.swipeLock == 2) {
                    this.startSwipe(2);
                }
                else if (0 - CandidateBar.slideOffset < this.candRect.width() / 3) {
                    if (System.currentTimeMillis() - CandidateBar.animTimes[1] > 271L) {
                        this.startSwipe(2);
                    }
                    else {
                        this.startSwipe(-1);
                    }
                }
                else {
                    this.startSwipe(-1);
                }
                break;
            }
            default: {
                result = 0;
                break;
            }
        }
        return result;
    }

    /**
     * slideX is the slide position. The drag image is drawn shifted right by slideX, and the title
     * is drawn in the space left of it. Once slideX reaches the width only the title shows.
     */
    private final void drawExtraBoard(final Canvas canvas, final int slideX) {
        final CandStyle primaryStyle = CandSkin.resources.getStyle(this.candInfo.keyboard.getItem(this.primaryIndex).bgStyleId);
        canvas.clipRect(CandidateBar.extraRect, Region.Op.REPLACE);
        if (this.nightMode) {
            CandSkin.drawThemedSlot(canvas, this.textPaint, CandidateBar.extraRect, false, primaryStyle);
        }
        else if (primaryStyle != null) {
            primaryStyle.drawState(canvas, this.textPaint, CandidateBar.extraRect, false, (byte) 0);
        }
        // left is where the title is centred; during a slide it moves to shifted − width, so the
        // title leaves with the strip.
        int left = CandidateBar.extraRect.left;
        final CandStyle titleStyle = CandSkin.resources.getStyle(this.candInfo.keyboard.titleStyleId);
        if (titleStyle != null) {
            final short titleSize = titleStyle.textSize;
            this.textPaint.setAntiAlias(titleStyle.opacity == 1);
            if (CandidateBar.dragAnimX < CandidateBar.extraRect.width()) {
                final int shifted = left + slideX;
                this.tmpRect.top = CandidateBar.extraRect.top + GlobalState.fontOS;
                this.tmpRect.bottom = CandidateBar.extraRect.bottom - GlobalState.fontOS;
                this.tmpRect.left = GlobalState.fontOS + shifted;
                this.tmpRect.right = CandidateBar.extraRect.right - GlobalState.fontOS;
                // The strip is clipped to the right of shifted and the title to its left, so the
                // two never overlap.
                canvas.clipRect(this.tmpRect, Region.Op.REPLACE);
                canvas.drawBitmap(CandidateBar.dragBitmap, (float) shifted, (float) CandidateBar.extraRect.top, this.textPaint);
                this.tmpRect.left = CandidateBar.extraRect.left + GlobalState.fontOS;
                this.tmpRect.right = shifted - GlobalState.fontOS;
                canvas.clipRect(this.tmpRect, Region.Op.REPLACE);
                left = shifted - CandidateBar.extraRect.width();
            }
            // The title is the notice detail's title, then the shared notice text, then the notice
            // centre string with no count.
            String title = null;
            if (GlobalState.noticeDetail != null) {
                title = GlobalState.noticeDetail.getTitle();
            }
            if (title == null) {
                title = NoticeText.noticeText;
            }
            int noticeCount;
            if (title == null) {
                title = CandidateBar.showCtrl.service.getString(R.string.noti_center);
                noticeCount = -1;
            }
            else {
                noticeCount = GlobalState.noticeCounts[0];
            }
            this.textPaint.setTextSize((float) titleSize);
            if (this.titleColor != 0) {
                final int available = CandidateBar.extraRect.width() - (GlobalState.fontOS << 1);
                this.textPaint.setColor(this.titleColor);
                int iconWidth;
                // A title other than the notice text with no pending count is dimmed to alpha 136
                // and gets no more icon.
                if (!title.equals(NoticeText.noticeText) && noticeCount <= 0) {
                    this.textPaint.setAlpha(136);
                    iconWidth = 0;
                }
                else {
                    this.textPaint.setAlpha(255);
                    iconWidth = CandidateBar.moreIconBitmap.getWidth();
                }
                int titleWidth = (int) this.textPaint.measureText(title);
                final int maxTitleWidth = available - iconWidth;
                if (titleWidth > maxTitleWidth) {
                    // An overlong title keeps as many characters as fit at one ideograph's width,
                    // less one, then "...". 360 px at 40 px per ideograph keeps 8.
                    final int keptChars = maxTitleWidth / (int) this.textPaint.measureText(String.valueOf('\u7530')) - 1;
                    title = ((keptChars > 0 && keptChars < title.length()) ? title.substring(0, keptChars) : title) + "...";
                    titleWidth = (int) this.textPaint.measureText(title);
                }
                final int totalWidth = iconWidth + titleWidth;
                final int titleX = left + (CandidateBar.extraRect.width() - totalWidth >> 1);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(title, (float) titleX, (float) (CandidateBar.extraRect.centerY() + (titleSize >> 1) - GlobalState.fontOS), this.textPaint);
                final int iconX = titleX + titleWidth;
                if (iconWidth > 0) {
                    canvas.drawBitmap(CandidateBar.moreIconBitmap, (float) iconX, (float) (CandidateBar.extraRect.centerY() - (CandidateBar.moreIconBitmap.getHeight() >> 1)), this.textPaint);
                }
            }
            // In day mode the primary item's icon style is drawn last over the whole row.
            if (!this.nightMode) {
                final CandStyle primaryIconStyle = CandSkin.resources.getStyle(this.candInfo.keyboard.getItem(this.primaryIndex).iconStyleId);
                if (primaryIconStyle != null) {
                    canvas.clipRect(CandidateBar.extraRect, Region.Op.REPLACE);
                    primaryIconStyle.drawState(canvas, this.textPaint, CandidateBar.extraRect, false, (byte) 0);
                }
            }
        }
    }

    /**
     * Sets the title and side colours of the extra row from the theme or its styles. In skin mode
     * the title is then moved away from the average colour of the skin image under the primary
     * item when their shades are within 85 of each other. Night mode copies the result to
     * sideColor.
     */
    public final void updateExtraColors() {
        if (this.hasExtraRow) {
            if (this.nightMode) {
                this.titleColor = CandSkin.themeConfig.normalColor;
            }
            else {
                final CandStyle titleStyle = CandSkin.resources.getStyle(this.candInfo.keyboard.titleStyleId);
                if (titleStyle != null) {
                    this.titleColor = titleStyle.textColor;
                }
                final CandStyle iconStyle = CandSkin.resources.getStyle(this.candInfo.keyboard.iconStyleId);
                if (iconStyle != null) {
                    if (CandSkin.styleMode != 0 && iconStyle.fillColorAlt != 0) {
                        this.sideColor = iconStyle.fillColorAlt;
                    }
                    else {
                        this.sideColor = iconStyle.textColor;
                    }
                }
            }
            if (CandSkin.styleMode > 0) {
                int avgClr = Color.BLACK;
                try {
                    // A failed average leaves black as the background colour.
                    avgClr = GraphicsLibrary.getAvgClr(CandidateView.candBitmap, this.candRects[this.primaryIndex]);
                }
                catch (Exception ex) {}
                final int bgShade = GraphicsLibrary.isDarkClr(avgClr);
                final int titleShade = GraphicsLibrary.isDarkClr(this.titleColor);
                if (bgShade <= titleShade && bgShade + 85 > titleShade) {
                    // The shifted shade is masked to a byte and multiplied by 0x010101, giving an
                    // opaque grey. Title 150 over background 100 becomes (150 + 127) & 0xFF = 21.
                    this.titleColor = ((titleShade + 127 & 0xFF) * 65793 | 0xFF000000);
                }
                else if (bgShade > titleShade && titleShade + 85 > bgShade) {
                    this.titleColor = ((titleShade - 127 & 0xFF) * 65793 | 0xFF000000);
                }
                if (this.nightMode) {
                    this.sideColor = this.titleColor;
                }
            }
        }
    }

    /**
     * Checks whether the current entry fits after the first cell's right edge. When posType is not
     * 0, half the item pad and the spacing are added to its width. Without an available entry it
     * reports true.
     */
    public final boolean fitsFirstCand() {
        if (GlobalState.curEntry.isAvailable()) {
            this.textPaint.setTextSize((float) this.textSize);
            int width = (int) this.textPaint.measureText(GlobalState.curEntry.value);
            if (this.candInfo.posType != 0) {
                width += (this.candInfo.keyboard.getLayout().itemPad >> 1) + this.spacing;
            }
            return width + this.cellLayout[1] <= this.candRect.width();
        }
        return true;
    }

    /**
     * Follows a finger drag of the word row. From idle, a drag beyond moveAdjustSize starts mode 5
     * or 6, with result 11 or 10, and renders the row without a highlight. In mode 5 or 6 the
     * offset grows by dx, and crossing 0 flips the mode with result 12 or 13, or 8 or 9 toward a
     * locked side. Small drags leave result 4.
     */
    protected final byte moveSwipe(final int dx) {
        byte result = 4;
        switch (CandidateBar.slideMode) {
            case 5: {
                CandidateBar.slideOffset += dx;
                if (CandidateBar.slideOffset < 0) {
                    CandidateBar.slideMode = 6;
                    result = (byte) ((CandidateBar.swipeLock == 1) ? 9 : 13);
                }
                break;
            }
            case 6: {
                CandidateBar.slideOffset += dx;
                if (CandidateBar.slideOffset > 0) {
                    CandidateBar.slideMode = 5;
                    result = (byte) ((CandidateBar.swipeLock == 2) ? 8 : 12);
                }
                break;
            }
            default: {
                if (dx < 0 - GlobalState.moveAdjustSize) {
                    CandidateBar.slideOffset = 0 - GlobalState.moveAdjustSize;
                }
                else {
                    if (dx <= GlobalState.moveAdjustSize) {
                        break;
                    }
                    CandidateBar.slideOffset = GlobalState.moveAdjustSize;
                }
                this.selectedIndex = -1;
                CandidateBar.candBuffer.eraseColor(0);
                this.drawCandCell(CandidateBar.candCanvas, 0, 0, 255);
                if (dx < 0) {
                    CandidateBar.slideMode = 6;
                    result = 10;
                    break;
                }
                CandidateBar.slideMode = 5;
                result = 11;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the offset after moving by touchDelta without storing it, and sets the page to the
     * slot under the row's midpoint. With a 400 px row and offset -250 the probe is at 450, slot
     * 4, page 1. A probe past every slot counts as page 1, a probe at or left of 0 as page 0, and
     * without a second page the result is always 0.
     */
    protected final int dragBy(final int touchDelta) {
        final int dragOffset = CandidateBar.dragOffset + touchDelta;
        CandidateBar.touchDelta = touchDelta;
        final int probeX = (CandidateBar.extraRect.width() >> 1) - dragOffset;
        int i = 0;
        if (probeX > 0) {
            while (i < 6) {
                if (CandidateBar.dragSlots[i].contains(probeX, 1)) {
                    break;
                }
                ++i;
            }
        }
        CandidateBar.dragSlotIndex = i / 4;
        if (CandidateBar.dragSlotIndex < 0 || !hasExtraPage()) {
            CandidateBar.dragSlotIndex = 0;
        }
        else if (CandidateBar.dragSlotIndex > 1) {
            CandidateBar.dragSlotIndex = 1;
        }
        return dragOffset;
    }

    public static final boolean isDragMoved() {
        // At appScale 2 a drag counts as moved beyond 32 px.
        return Math.abs(CandidateBar.touchDelta) > 16.0f * GlobalState.appScale;
    }

    /**
     * Puts the strip at the rest of its current page and asks for a repaint.
     */
    public static final void resetDragOffset() {
        CandidateBar.needsReflow = true;
        if (CandidateBar.dragSlots != null) {
            CandidateBar.dragOffset = 0 - CandidateBar.dragSlots[CandidateBar.dragSlotIndex << 2].left;
        }
    }

    /**
     * First word that is not an emoji, multimedia or index -10 or -27 entry, or null.
     */
    public final CoreString getFirstTextCand() {
        for (int i = 0; i < this.candWordCount && this.candWordCount <= this.cands.length; ++i) {
            final CoreString coreString = this.cands[i];
            if (coreString != null && !coreString.isEmoji() && !coreString.isMultimedia() && coreString.index != -10 && coreString.index != -27) {
                return coreString;
            }
        }
        return null;
    }

    public final boolean isSliding() {
        return CandidateBar.slideMode == 11;
    }

    /**
     * Counts function ids, not non-empty ones: a second page exists with four ids, or with three
     * when one of them is 3848.
     */
    public static boolean hasExtraPage() {
        final short[] funcs = GlobalState.toolConfig.getFuncs();
        boolean hasFunc3848 = false;
        for (int i = 0; i < funcs.length; ++i) {
            if (funcs[i] == 3848) {
                hasFunc3848 = true;
            }
        }
        return (hasFunc3848 && funcs.length >= 3) || (!hasFunc3848 && funcs.length >= 4);
    }

    /**
     * Drops the static bitmap references; init loads the icons again on its next run.
     */
    public static final void releaseBitmaps() {
        CandidateBar.cachedBitmapA = null;
        CandidateBar.cachedBitmapB = null;
        CandidateBar.moreIconBitmap = null;
        CandidateBar.arrowBitmap = null;
        CandidateBar.scrollHintBitmap = null;
    }

    /**
     * Shows a hint icon at the right end of the extra row while a second page exists and the strip
     * rests on page 0. It stops once counter 122 is recorded or data 2476 holds -128, both set by
     * finishDrag. The icon sits 6 × sysScale px from the edge and moves left by the current scroll
     * offset.
     */
    private void drawExtraIcon(final Canvas canvas) {
        if (hasExtraPage() && CandidateBar.dragOffset == 0 && GlobalState.settings.readShort((short) 122) <= 0 && GlobalState.settings.getData(2476) != -128) {
            Bitmap bitmap = CandSkin.getIcon((byte) 31);
            if (KeyboardSettings.supportsFlag32 && bitmap != null) {
                bitmap = PluginUtil.getInstance().toNightMode(bitmap);
            }
            if (bitmap != null) {
                final int y = this.getExtraRect().centerY() - (bitmap.getHeight() >> 1);
                final int margin = (int) GlobalState.sysScale * 6;
                final int x = this.getExtraRect().right - bitmap.getWidth() - margin - CandidateBar.scrollAnimOffsets[this.scrollIndex] * (int) GlobalState.sysScale;
                this.textPaint.setAlpha(170);
                canvas.drawBitmap(bitmap, (float) x, (float) y, this.textPaint);
            }
        }
    }

    public void clearNightMode() {
        this.nightMode = false;
    }

    /**
     * True only for a shown floating bar with non-zero height.
     */
    public boolean isBarVisible() {
        return GlobalState.candShown && GlobalState.candPosType < 2 && this.boardRect.height() > 0;
    }
}
