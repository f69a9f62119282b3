/*
 * Draws and drives a horizontally scrolling strip of tabs inside bounds, for the category in
 * setting 2592 with the selection in setting 2593. Category 0 shows tinted icons, 1 text labels,
 * and 2 emoji bitmaps followed by the controller's store drawables. drawContent re-reads both
 * settings on each frame and calls refresh when the category changes or needsRebuild is set;
 * refresh recomputes cell sizes, scroll limits, drawables and colours. Touch methods move
 * scrollOffset: a tap saves a selection and animates scrollTo, and a drag ends in a fling. Both
 * animations repost themselves through EmojiScrollHandler as messages 0 and 2.
 */
package com.baidu.input.ime.keymap.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.CandSkin;
import com.baidu.InputHandler;
import com.baidu.input.emojis.EmojiStoreItem;
import com.baidu.input.ime.editor.InputAlertDialog;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.ThemeColors;
import com.baidu.input_letv.R;

import java.util.ArrayList;

public class EmojiPanel {
    /**
     * The panel's rectangle in parent coordinates; touch handlers subtract left and top to get
     * local coordinates.
     */
    private Rect bounds;
    /**
     * Makes the next refresh recreate the divider, drawables, theme colours and filters.
     * drawContent clears it after that refresh; drawIcon and EmojiPanelListener set it.
     */
    public boolean needsRebuild = false;
    private BitmapDrawable dividerDrawable;
    private BitmapDrawable[] iconDrawables;
    private BitmapDrawable[] emojiDrawables;
    /**
     * Default colours, replaced from ThemeColors on the first refresh or on a rebuild when no skin
     * is active.
     */
    public int accentColor = 0xff278deb;
    public int textColor = 0xff7c8b9d;
    public int highlightColor = 0xffffffff;
    public int backgroundColor = 0xffe7ebef;
    int category = -1;
    int selectedIndex;
    int cellWidth;
    private int cellHeight;
    /**
     * Pixel distance the first cell is shifted left of bounds.left; drags and flings keep it
     * within 0..maxScroll.
     */
    private int scrollOffset;
    int totalCount;
    int visibleCount;
    /**
     * Largest scrollOffset, which is the strip's full width minus the visible width, floored at 0.
     */
    private int maxScroll;
    private Rect cellRect = new Rect();
    boolean isAnimating = false;
    private boolean isScrolling = false;
    boolean isTouching = false;
    long lastTouchMillis = 0l;
    /**
     * Times of the last two move events; computeFling derives speed from their gap.
     */
    private long lastMoveTime;
    private long prevMoveTime;
    private int lastCategory = -1;
    Paint paint = new Paint();
    private float[] matrixValues = {0.53f, 0f, 0f, 0f, 0f,
            0f, 1.6f, 0f, 0f, 0f,
            0f, 0f, 2.24f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f};
    private ColorMatrix colorMatrix = new ColorMatrix(matrixValues);
    private ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(
            colorMatrix);
    private LightingColorFilter iconFilter;
    private LightingColorFilter accentFilter;
    private boolean showSelection = true;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    /**
     * x of the last two move events; their difference over the time gap gives fling speed and
     * direction.
     */
    private int currentX;
    private int previousX;
    /**
     * Next entry of flingDeltas that stepFling applies.
     */
    private int flingIndex;
    private int clipIndex = -1;
    InputHandler inputHandler = GlobalState.imeService.controller;
    /**
     * Set by stopScroll when refresh resets offsets during an animation.
     */
    boolean stopRequested = false;
    private Resources resources = GlobalState.imeService.getResources();
    private EmojiRecommendCard controller;

    public EmojiPanel(Rect bound, EmojiRecommendCard controller) {
        bounds = bound;
        this.controller = controller;
        // The constructor refreshes with the saved category and selection, then sets needsRebuild
        // so the first draw refreshes again and rebuilds drawables and filters.
        category = GlobalState.settings.getData(2592);
        selectedIndex = GlobalState.settings.getData(2593);
        refresh();
        needsRebuild = true;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // Clipping hides cells scrolled past either edge; restore removes the clip again.
        canvas.clipRect(bounds);
        drawContent(canvas);
        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        // Read every frame, so a selection saved by onTouchUp or by other code shows on the next
        // draw.
        category = GlobalState.settings.getData(2592);
        selectedIndex = GlobalState.settings.getData(2593);
        if (category != lastCategory || needsRebuild) {
            refresh();
            needsRebuild = false;
        }
        paint.setColor(backgroundColor);
        canvas.drawRect(bounds, paint);
        // The first cell starts scrollOffset to the left of bounds, and each later cell is one
        // cellWidth further right: with cellWidth 100 and scrollOffset 150, cell 0 starts at
        // left-150 and cell 2 at left+50.
        cellRect.set(bounds.left - scrollOffset, bounds.top, bounds.left
                - scrollOffset + cellWidth, bounds.top + cellHeight);
        switch (category) {
            case 0:
                for (int i = 0; i < GlobalState.emojiManager.tabBitmaps
                        .get(category).size(); i++) {
                    // A cell is highlighted when it is either the saved selection or under the
                    // finger.
                    drawIcon(canvas, iconDrawables[i], cellRect, selectedIndex == i || pressedIndex == i, i);
                    cellRect.set(cellRect.left + cellWidth, cellRect.top, cellRect.right + cellWidth, cellRect.bottom);
                }
                break;
            case 1:
                for (int i = 0; i < GlobalState.emojiManager.tabIds
                        .get(category)
                        .size(); i++) {
                    String tabId = GlobalState.emojiManager.tabIds
                            .get(category)
                            .get(i);
                    // Category 1 draws the text name for each tab id instead of a bitmap.
                    String tabName = GlobalState.emojiManager.getName(tabId, 1);
                    drawLabel(canvas, tabName, cellRect, selectedIndex == i || pressedIndex == i);
                    cellRect.set(cellRect.left + cellWidth, cellRect.top, cellRect.right + cellWidth, cellRect.bottom);
                }
                break;
            case 2:
                // When a cell is pinned, its fixed on-screen slot is cut out of the clip so
                // scrolled cells don't paint there.
                if (clipIndex != -1) {
                    canvas.clipRect(bounds.left + cellWidth * clipIndex, bounds.top, bounds.left + cellWidth * (clipIndex + 1), bounds.bottom, Region.Op.DIFFERENCE);
                }
                for (int i = 0; i < emojiDrawables.length; i++) {
                    drawIcon(canvas, emojiDrawables[i], cellRect, selectedIndex == i || pressedIndex == i, i);
                    cellRect.set(cellRect.left + cellWidth, cellRect.top, cellRect.right + cellWidth, cellRect.bottom);
                }
                if (clipIndex != -1) {
                    cellRect.set(bounds.left + cellWidth * clipIndex, bounds.top, bounds.left + cellWidth * (clipIndex + 1), bounds.bottom);
                    // The pinned slot is added back to the clip and its cell is drawn over it with
                    // a one-pixel divider at its right edge; pressedIndex does not highlight it.
                    canvas.clipRect(cellRect, Region.Op.UNION);
                    drawIcon(canvas, emojiDrawables[clipIndex], cellRect, selectedIndex == clipIndex, clipIndex);
                    dividerDrawable.setBounds(cellRect.right - 1, cellRect.top, cellRect.right, cellRect.bottom);
                    dividerDrawable.draw(canvas);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from the constructor and from drawContent; it resets scrollOffset, so any scroll
     * position is lost on a category change or rebuild.
     */
    private void refresh() {
        lastCategory = category;
        scrollOffset = 0;
        switch (category) {
            case 0:
                // Cells per screen are 5, 4 and 5 for categories 0, 1 and 2; any other category
                // keeps the previous count.
                visibleCount = 5;
                clipIndex = -1;
                break;
            case 1:
                visibleCount = 4;
                clipIndex = -1;
                break;
            case 2:
                visibleCount = 5;
                clipIndex = -1;
                break;
            default:
                break;
        }
        // Integer division, so with width 1080 and 4 cells each cell is 270 px.
        cellWidth = (bounds.width() - 0) / visibleCount;
        cellHeight = bounds.height();
        int addcount = 0;
        // Built-in tab ids plus the controller's extra items, so indices at or past the tab-id
        // count belong to those items.
        totalCount = GlobalState.emojiManager.tabIds.get(category).size();
        if (controller != null) {
            addcount = controller.getItemCount(category);
            totalCount += addcount;
        }
        // Example: cellWidth 216, 12 cells and width 1080 give 2592 - 1080 = 1512.
        maxScroll = cellWidth * totalCount - bounds.width();
        if (maxScroll < 0) maxScroll = 0;
        // Centres the selection when it has half a screen of cells on both sides; near the end it
        // shows the last full screen. With 5 visible and 12 total, index 6 gives an offset of 4
        // cells, index 11 gives 7 cells, and index 1 stays at 0.
        if (selectedIndex > visibleCount / 2
                && selectedIndex + visibleCount / 2 < totalCount) {
            scrollOffset = (selectedIndex - visibleCount / 2) * cellWidth;
        } else if (selectedIndex + visibleCount / 2 >= totalCount
                && totalCount > visibleCount) {
            scrollOffset = (totalCount - visibleCount) * cellWidth;
        }
        if (dividerDrawable == null || needsRebuild)
            dividerDrawable = (BitmapDrawable) GlobalState.imeService
                    .getResources().getDrawable(R.drawable.emoji_divider);
        // Icon drawables are rebuilt only when missing, when the bitmap count changed, or on a
        // rebuild.
        int cnt = GlobalState.emojiManager.tabBitmaps.get(0).size();
        if (iconDrawables == null || iconDrawables.length != cnt
                || needsRebuild) {
            iconDrawables = new BitmapDrawable[cnt];
            for (int i = 0; i < iconDrawables.length; i++) {
                iconDrawables[i] = new BitmapDrawable(resources,
                        GlobalState.emojiManager.tabBitmaps
                                .get(0).get(i));
            }
        }

        // addcount now counts group 2's store items, and emojiDrawables holds the cmn built-in
        // bitmaps followed by those drawables. This is the index order drawContent and drawIcon
        // use.
        int cmn = GlobalState.emojiManager.tabBitmaps.get(2).size();
        if (controller != null) {
            addcount = controller.getItemCount(2);
        }
        if (emojiDrawables == null || emojiDrawables.length != cmn + addcount
                || needsRebuild) {
            emojiDrawables = new BitmapDrawable[cmn + addcount];
            for (int i = 0; i < cmn; i++) {
                emojiDrawables[i] = new BitmapDrawable(resources,
                        GlobalState.emojiManager.tabBitmaps
                                .get(2).get(i));
            }
            if (addcount > 0) {
                ArrayList<EmojiStoreItem> als = controller
                        .getItems(2);
                for (int i = 0; i < addcount; i++) {
                    emojiDrawables[i + cmn] = als.get(i).drawable;
                }
            }
        }
        // Masking with 0xccffffff caps text alpha at 0xcc, and 0x32ffffff makes the highlight a
        // faint version of the text colour.
        if (!isSkinActive() && (isFirst || needsRebuild)) {
            accentColor = ThemeColors.getAccentColor();
            textColor = ThemeColors.getTextColor() & 0xccffffff;
            backgroundColor = ThemeColors.getBackgroundColor();
            highlightColor = ThemeColors.getTextColor() & 0x32ffffff;
        }
        if (iconFilter == null || needsRebuild) {
            // LightingColorFilter(0, c) zeroes the source colour and adds c, so icons draw as
            // solid text colour with their own alpha.
            iconFilter = new LightingColorFilter(0, textColor);
        }
        if (accentFilter == null || needsRebuild) {
            accentFilter = new LightingColorFilter(0, accentColor);
        }
        // An animation running against the old offsets is asked to stop.
        if (isAnimating) {
            stopScroll();
        }
        isFirst = false;
    }

    public boolean isSkinActive() {
        return GlobalState.useSkin && CandSkin.styleMode < 1
                && !GlobalState.skinDisabled;
    }

    private void stopScroll() {
        stopRequested = true;
    }


    private void drawLabel(Canvas canvas, String text, Rect bounds,
                           boolean highlight) {
        if (highlight && showSelection) {
            paint.setColor(highlightColor);
            canvas.drawRect(bounds, paint);
        }
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3);
        paint.setTextSize(15 * GlobalState.selfScale);
        paint.setColor(textColor);

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the text's full height in the cell. For height 100, fm.top -20 and fm.bottom 5:
        // (100-5-20)/2 = 37, and the baseline is top+37+20 = top+57.
        int baseline = bounds.top + (bounds.bottom - bounds.top - fm.bottom + fm.top) / 2 - fm.top;

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, bounds.centerX(), baseline, paint);
    }

    /**
     * Cell under the finger, or -1 when none; drawContent highlights it.
     */
    private int pressedIndex = -1;

    public boolean onTouchDown(int x, int y) {

        x = x - bounds.left;
        y = y - bounds.top;

        isTouching = true;
        // Example: scrollOffset 150, x 120 and cellWidth 100 give cell 2.
        pressedIndex = (scrollOffset + x) / cellWidth;

        if (category == 2
                || category == 1) {
            pendingIndex = (scrollOffset + x) / cellWidth;
            // Only built-in tabs, not the controller's extra items, schedule message 1 after a
            // 1000 ms hold; pendingIndex is what showDeleteDialog later acts on.
            if (pendingIndex < GlobalState.emojiManager.tabIds.get(category).size()) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
        lastTouchMillis = System.currentTimeMillis();
        downX = x;
        downY = y;
        lastX = x;
        lastY = y;
        // A new touch is a tap until onTouchMove sees more than 30 px of drift.
        isScrolling = false;
        return true;
    }

    public boolean onTouchMove(int x, int y) {

        x = x - bounds.left;
        y = y - bounds.top;

        lastTouchMillis = System.currentTimeMillis();
        prevMoveTime = lastMoveTime;
        lastMoveTime = System.currentTimeMillis();
        // Measured from the down point; once set it stays set until the next down, so the release
        // is treated as a fling.
        if (Math.abs(x - downX) > 30) {
            isScrolling = true;
        }
        // Moving the finger left gives a negative delta, which increases scrollOffset and reveals
        // later cells.
        int delta = x - lastX;
        scrollOffset -= delta;
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        } else if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        lastX = x;
        lastY = y;
        previousX = currentX;
        currentX = x;
        return true;
    }

    public boolean onTouchUp(int x, int y) {

        pressedIndex = -1;
        lastTouchMillis = System.currentTimeMillis();
        isTouching = false;
        boolean ret = false;
        // Raw coordinates are tested before conversion; a release outside bounds only clears the
        // press and returns false.
        if (bounds.contains(x, y)) {
            x = x - bounds.left;
            y = y - bounds.top;
            if (isScrolling) {
                computeFling();
                flingIndex = 0;
                isAnimating = true;
                stepFling();
            } else {
                int index = (scrollOffset + x) / cellWidth;
                boolean needSrooll = true;
                // A pinned cell is fixed on screen, so it is hit-tested without scrollOffset and
                // selected without scrolling.
                if (clipIndex != -1 && clipIndex == x / cellWidth) {
                    index = clipIndex;
                    needSrooll = false;
                }
                // A tap past the last cell or on the current selection is consumed without change.
                if (index < 0)
                    index = 0;
                else if (index > totalCount - 1) return true;

                if (index == selectedIndex) {
                    return true;
                }
                GlobalState.settings.setData(2593, index);
                if (GlobalState.imeService.inputView.currentScreen instanceof EmojiKeyHandler) {
                    EmojiKeyHandler ep = (EmojiKeyHandler) GlobalState.imeService.inputView.currentScreen;
                    ep.selectItem(category, index, true);
                }
                if (needSrooll) {
                    // Target first visible cell, in cells, that centres the tap. With 5 visible
                    // and 12 total, index 3 gives 1, index 11 gives 12-5 = 7, and index 1 gives 0;
                    // with 12 or fewer cells that all fit, it stays 0.
                    int dstOffsetRange = 0;
                    if ((index - visibleCount / 2) < 0) {
                        dstOffsetRange = 0;
                    } else if ((index + visibleCount / 2) > totalCount - 1
                            && visibleCount <= totalCount) {
                        dstOffsetRange = totalCount - visibleCount;
                    } else if (totalCount > visibleCount) {
                        dstOffsetRange = index - visibleCount / 2;
                    }
                    // Pending scroll (0) and fling (2) messages are removed so only one animation
                    // moves scrollOffset.
                    if (isAnimating) {
                        handler.removeMessages(0);
                        handler.removeMessages(2);
                    }
                    isAnimating = true;
                    scrollTo(dstOffsetRange * cellWidth);
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 40 steps spaced 25 ms apart make a fling last at most one second.
     */
    private final static int FLING_SAMPLE = 40;
    private final static int FLING_SNAPSHOT_DELEY = 25;

    private int[] flingDeltas = new int[FLING_SAMPLE];

    // Pre-computes the per-step scroll deltas of a linearly decelerating fling.
    private void computeFling() {
        // A finger moving left makes the deltas positive, increasing scrollOffset.
        boolean isForward = previousX > currentX;
        // A gap of more than 100 ms between the last two moves counts as a stop, so every delta is
        // zero.
        if (Math.abs(lastMoveTime - prevMoveTime) > 100) {
            for (int i = 0; i < flingDeltas.length; i++) flingDeltas[i] = 0;
            return;
        }
        // Speed in pixels per millisecond from the last two moves.
        double speed = Math.abs((double) (previousX - currentX)
                / (double) (lastMoveTime - prevMoveTime));
        // Speed falls by one fortieth of its start value each step, reaching zero on the last
        // step.
        double diff = (-speed) / FLING_SAMPLE;
        for (int i = 0; i < flingDeltas.length; i++) {
            double nextSpeed = speed + diff;
            if (nextSpeed < 0) nextSpeed = 0;
            // Each delta is the mean speed over the step times 25 ms (1000/40), the same as the
            // step delay. Starting at 2 px/ms, the first delta is (2+1.95)/2*25 = 49 px, and the
            // fling covers about 1000 px in all.
            flingDeltas[i] = (int) (((speed + nextSpeed)) / 2.0 * ((double) 1000 / (double) FLING_SAMPLE));
            if (!isForward) flingDeltas[i] = -flingDeltas[i];

            // Once speed clamps to zero, the remaining deltas are zeroed.
            if (nextSpeed == 0) {
                for (int j = i + 1; j < flingDeltas.length; j++) {
                    flingDeltas[j] = 0;
                }
                return;
            }
            speed = nextSpeed;
        }
    }

    /**
     * Applies one delta per call and reposts message 2 after 25 ms while the offset stays in
     * range. Running off an edge clamps the offset and ends the fling early, and the last step
     * ends it normally; both then invalidate the input view.
     */
    final void stepFling() {
        if (flingIndex < FLING_SAMPLE) {
            scrollOffset += flingDeltas[flingIndex];
            flingIndex++;
            if (scrollOffset >= 0 && scrollOffset <= maxScroll) {
                if (flingIndex < flingDeltas.length) {
                    handler.sendMessageDelayed(
                            handler.obtainMessage(2), FLING_SNAPSHOT_DELEY);
                } else {
                    GlobalState.imeService.inputView
                            .postInvalidate();
                    isAnimating = false;
                }
            } else {
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                if (scrollOffset > maxScroll) {
                    scrollOffset = maxScroll;
                }
                GlobalState.imeService.inputView.postInvalidate();
                isAnimating = false;
            }
        }
    }


    private boolean isFirst = true;

    /**
     * Scrolls only when the selection lies at or before the first visible cell or past the last
     * one. With cellWidth 100, offset 250 and 5 visible, index 2 scrolls to 200 so it is first.
     * Index 8 scrolls to (8-5+1)*100 = 400 so it is fifth.
     */
    public void ensureSelectedVisible() {
        selectedIndex = GlobalState.settings.getData(2593);

        if (selectedIndex - scrollOffset / cellWidth <= 0) {
            isAnimating = true;
            scrollTo(selectedIndex * cellWidth);
        } else if (selectedIndex - scrollOffset / cellWidth >= visibleCount) {
            isAnimating = true;
            scrollTo((selectedIndex - visibleCount + 1) * cellWidth);
        }

    }


    /**
     * Moves 10 px per call and reposts message 0 with the target after 10 ms, snapping once within
     * 20 px. From 0 to 95 it steps 10, 20, … 80, then snaps to 95 and ends the animation.
     */
    final void scrollTo(int dstOffset) {
        boolean needDelay = true;
        if (Math.abs(dstOffset - scrollOffset) < 20) {
            needDelay = false;
            scrollOffset = dstOffset;
        } else if (dstOffset > scrollOffset) {
            scrollOffset += 10;
        } else if (dstOffset < scrollOffset) {
            scrollOffset -= 10;
        }
        if (needDelay) {
            handler.sendMessageDelayed(
                    handler.obtainMessage(0, dstOffset, 0), 10);
        } else {
            GlobalState.imeService.inputView
                    .postInvalidate();
            isAnimating = false;
        }
    }


    private final void drawIcon(Canvas canvas, BitmapDrawable drawable,
                                Rect bounds, boolean highlight, int index) {
        if (drawable == null || bounds == null)
            return;
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            // A recycled or missing bitmap draws nothing this frame; if the manager can reload it,
            // a rebuild and redraw are requested so the next frame uses the new bitmap.
            if (GlobalState.emojiManager.reloadBitmap(category, index)) {
                needsRebuild = true;
                inputHandler.update();
            }
            return;
        }
        if (highlight && showSelection) {
            paint.setColor(highlightColor);
            canvas.drawRect(bounds, paint);
        }
        float w = bitmap == null ? bounds.width() : bitmap.getWidth();
        float h = bitmap == null ? bounds.height() : bitmap.getHeight();
        float slotw = bounds.width();
        float slotH = bounds.height();
        // Bitmaps wider or taller than 60% of the slot are scaled down uniformly to fit it. A
        // 150x150 bitmap in a 200x100 slot uses min(0.8, 0.4) = 0.4, giving 60x60 drawn at 70,20
        // inside the slot.
        if (w > slotw * 0.6f || h > slotH * 0.6f) {
            float ratio = Math.min((slotw / w) * 0.6f, (slotH / h) * 0.6f);
            w = (int) (w * ratio);
            h = (int) (h * ratio);
        }
        int x = ((int) (slotw - w)) >> 1;
        int y = ((int) (slotH - h)) >> 1;
        x += bounds.left;
        y += bounds.top;
        Rect rect = new Rect(x, y, x + (int) w, y + (int) h);
        // Only category 0 icons are tinted; emoji keep their own colours.
        if (category == 0) {
            drawable.setColorFilter(iconFilter);
        }
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    private Vibrator vibrator;

    /**
     * Gets the Vibrator service on first use and vibrates for 30 ms.
     */
    private final void vibrate() {
        if (vibrator == null && GlobalState.imeService != null)
            vibrator = (Vibrator) GlobalState.imeService
                    .getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(30);
    }

    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
    }

    private int pendingIndex;
    /**
     * Created with the panel, so its messages run on the looper of the thread that built the
     * panel.
     */
    private Handler handler = new EmojiScrollHandler(this);

    /**
     * Not offered while the package manager is loading (loadState 1 or 2). An SD card is required, otherwise a toast shows.
     */
    final void showDeleteDialog() {
        if (GlobalState.emojiManager.loadState == 1
                || GlobalState.emojiManager.loadState == 2) {
            return;
        }

        NetworkUtil.checkSdcard(inputHandler.service);
        if (!GlobalState.hasSDcard) {
            Toast.makeText(inputHandler.service, R.string.insert_sdcard,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // pendingIndex comes from the last touch down; only built-in tab ids get a dialog.
        if (pendingIndex < GlobalState.emojiManager.tabIds.get(category).size()) {
            vibrate();

            final String ems = GlobalState.emojiManager.tabIds.get(
                    category).get(pendingIndex);
            // Ids that are null or at most two characters long get no dialog.
            if (ems == null || ems.length() <= 2)
                return;

            InputAlertDialog bld = new InputAlertDialog(inputHandler.service);
            // Category 2 gets the emoji title and any other category the symbol title.
            if (category == 2) {
                bld.setTitle(R.string.str_emoji_del_title);
            } else {
                bld.setTitle(R.string.str_sym_del_title);
            }

            bld.setOnCancelListener(new DismissOnCancelListener(this));

            // Confirm hands the tab id to SelectEmojiListener; cancel and dismiss go to their own
            // listeners.
            bld.setPositiveButton(R.string.bt_confirm, new SelectEmojiListener(this, ems));
            bld.setNegativeButton(R.string.bt_cancel,
                    new NoOpClickListener(this));
            // The dialog is created from the input method service, not an activity, so its window
            // is typed as an attached dialog and given the input view's window token.
            Window window = bld.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            params.token = inputHandler.service.inputView.getWindowToken();
            window.setAttributes(params);
            bld.show();
            // Kept in GlobalState.dialog after showing.
            GlobalState.dialog = bld;
        }
    }

    /**
     * Uses the same cell formula as the touch methods and checks only the upper bound against
     * totalCount.
     */
    public boolean isValidIndexAt(int x, int y) {
        x = x - bounds.left;
        y = y - bounds.top;
        int index = (scrollOffset + x) / cellWidth;
        return index <= totalCount - 1;
    }



}
