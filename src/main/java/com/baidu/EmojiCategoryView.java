/*
 * Draws a strip of three category tabs, each an icon next to a label, and switches the tab on
 * touch. draw runs drawContent, which reads the selected tab from setting 2592 and calls
 * initLayout. initLayout recomputes the area, builds icons, cells, labels, colours, tint filter
 * and background the first time, then the background and each tab are painted. drawDividers then
 * adds two lines along the bottom. onTouchDown maps x to a column 0 to 2, stores it in the same
 * setting and tells an EmojiKeyHandler screen. The other bar hooks do nothing or return constants.
 */
package com.baidu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

import com.baidu.input.ime.keymap.emoji.EmojiKeyHandler;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.Global;
import com.baidu.ThemeColors;
import com.baidu.input_letv.R;
import com.baidu.util.GraphicsLibrary;

/**
 * 显示表情类别图标的条幅
 */
public class EmojiCategoryView extends CandidateBar {
    /**
     * Index of the highlighted tab, 0 to 2, read again from setting 2592 on every draw.
     */
    private int selectedCategory;
    private Paint categoryPaint = new Paint();

    /**
     * Default colours. On the first layout initLayout may replace them with theme colours and
     * convert them for night mode.
     */
    private int backgroundColor = 0xfff1f4f8;
    private int selectedLabelColor = 0xff278deb;
    private int labelColor = 0xff7c8b9d;
    private int dividerColor = 0xffe7eaef;
    private int topLineColor = 0xfff8fafe;
    private int bottomLineColor = 0xffd5d9df;

    /**
     * The pressed and normal icon arrays share the same tab order, which is also the order of
     * labels.
     */
    private int[] pressedIconIds = new int[]{R.drawable.emoji_pic_press, R.drawable.emoji_sym_press, R.drawable.emoji_tietu_press};
    private int[] iconIds = new int[]{R.drawable.emoji_pic, R.drawable.emoji_sym, R.drawable.emoji_tietu};
    /**
     * Both icon arrays are filled in initLayout only while they are null.
     */
    private BitmapDrawable[] pressedIcons;
    private BitmapDrawable[] normalIcons;
    private String[] labels;
    private LightingColorFilter colorFilter;
    private GradientDrawable backgroundDrawable;
    // 绘制区域,以及条幅中的一个个矩形区域
    private int areaLeft, areaRight, areaTop, areaBottom;
    /**
     * The three cells are built once, so they keep the width of the first layout.
     */
    private Rect[] cellRects;
    private Resources resources = Global.imeService.getResources();
    /**
     * Makes the theme and night-mode colour changes run only on the first initLayout, so colours
     * are not converted twice.
     */
    private boolean isFirst = true;
    /**
     * 绘制表情类型的选择条幅
     */
    @Override
    public void draw(Canvas canvas) {
        // Content is drawn first so the divider lines lie on top of it.
        drawContent(canvas);
        drawDividers(canvas);
    }

    private void drawDividers(Canvas canvas) {

        categoryPaint.reset();
        categoryPaint.setStrokeWidth(1.0f);
        // 画出上方的线
        categoryPaint.setColor(topLineColor);
        // Two one-pixel lines sit at the last two rows of the area: the top-line colour above, the
        // bottom-line colour below.
        canvas.drawLine(areaLeft, areaBottom - 2, areaRight, areaBottom - 2, categoryPaint);
        // 画出下方的线
        categoryPaint.setColor(bottomLineColor);
        canvas.drawLine(areaLeft, areaBottom - 1, areaRight, areaBottom - 1, categoryPaint);

    }

    /**
     * 绘制内容，包括选中效果
     */
    private void drawContent(Canvas canvas) {
        // 2592: 当前选中的表情类别
        selectedCategory = Global.settings.getData(2592);
        initLayout();
        // Positions below 2 paint the skin under the bar; other positions fill the area with the
        // gradient background.
        if (Global.candPosType < 2) {

            // REPLACE discards any earlier clip and limits drawing to boardRect.
            canvas.clipRect(boardRect, Region.Op.REPLACE);
            if (CandSkin.styleMode > 0) {
                int offset = 0;
                // With the sublist above the candidates (position 2) the skin bitmap is shifted up
                // by the sublist height so it lines up with the moved board.
                if (popupCtrl.sublistPosition == 2)
                    offset = 0 - popupCtrl.candHeight;
                // With a style bitmap the whole bar bitmap is drawn; otherwise the style's normal
                // state fills the board.
                canvas.drawBitmap(CandSkin.barBitmap, 0, offset, textPaint);
            } else if (candStyle != null) {
                candStyle.drawState(canvas, textPaint, boardRect, false, (byte) 0);
            }
            // A second state is drawn on top of either background.
            if (candStyle != null)
                candStyle.drawState(canvas, textPaint, boardRect, true, (byte) 0);
        } else {
            // 固定位置显示时绘制背景
            backgroundDrawable.setBounds(areaLeft, areaTop, areaRight, areaBottom);
            backgroundDrawable.draw(canvas);
        }
        // The selected tab uses its pressed icon and the highlight text colour.
        for (int i = 0; i < 3; i++) {
            if (selectedCategory == i) {
                drawCategory(canvas, pressedIcons[i], labels[i], cellRects[i], true);
            } else {
                drawCategory(canvas, normalIcons[i], labels[i], cellRects[i], false);
            }
        }
    }

    /**
     * 初始化一些参数
     */
    private void initLayout() {
        // The area is recomputed on every draw. Its bottom uses boardRect's height before
        // boardRect is reset to the area.
        areaLeft = Global.boardL + Global.candGap;
        areaRight = Global.boardR - Global.candGap;
        areaTop = Global.candViewH - Global.candBackH;
        areaBottom = areaTop + boardRect.height();
        boardRect.set(areaLeft, areaTop, areaRight, areaBottom);
        if (normalIcons == null) {
            normalIcons = new BitmapDrawable[3];
            for (int i = 0; i < normalIcons.length; i++) {
                // With supportsFlag32 each icon is decoded and converted to night mode; otherwise
                // the resource drawable is used as is.
                if (KeyboardSettings.supportsFlag32) {
                    Bitmap decoded = BitmapFactory.decodeResource(resources, iconIds[i]);
                    Bitmap converted = PluginUtil.getInstance().toNightMode(decoded);
                    normalIcons[i] = new BitmapDrawable(resources, converted);
                } else {
                    normalIcons[i] = (BitmapDrawable) resources.getDrawable(iconIds[i]);
                }
            }
        }
        if (pressedIcons == null) {
            pressedIcons = new BitmapDrawable[3];
            for (int i = 0; i < pressedIcons.length; i++) {
                if (KeyboardSettings.supportsFlag32) {
                    Bitmap decoded = BitmapFactory.decodeResource(resources, pressedIconIds[i]);
                    Bitmap converted = PluginUtil.getInstance().toNightMode(decoded);
                    pressedIcons[i] = new BitmapDrawable(resources, converted);
                } else {
                    pressedIcons[i] = (BitmapDrawable) resources.getDrawable(pressedIconIds[i]);
                }
            }
        }
        if (cellRects == null) {
            cellRects = new Rect[3];
            // Integer division can leave a few pixels at the right outside every cell. For
            // example, a width of 1000 gives cells of 333 covering 0 to 999.
            int cellWidth = (areaRight - areaLeft) / 3;
            int left = areaLeft;
            int top = areaTop;
            for (int i = 0; i < cellRects.length; i++) {
                cellRects[i] = new Rect(cellWidth * i + left, top, (i + 1) * cellWidth + left, areaBottom);
            }
        }
        if (labels == null) {
            labels = new String[3];
            labels = resources.getStringArray(R.array.emoji_category_level_one);
        }
        // Only on the first layout, a non-default look takes its colours from the theme.
        if (!shouldDrawBackground() && isFirst) {

            // If the check passes, the background takes the theme colour; otherwise it is fully
            // transparent.
            if (Global.imeService.inputView.isKeyEnabledForType(false))
                backgroundColor = ThemeColors.getBackgroundColor();


            else
                backgroundColor = 0x00000000;

            dividerColor = 0x50ffffff;
            selectedLabelColor = ThemeColors.getHighlightColor();
            labelColor = ThemeColors.getTextColor();
            topLineColor = 0;
            // The mask keeps the colour but caps its alpha to the bits of 0x32. For example, an
            // opaque label colour gives alpha 0x32.
            bottomLineColor = (this.labelColor & 0x32FFFFFF);
        }

        // Night-mode conversion runs after the theme colours are chosen, so it applies to
        // whichever set is in use.
        if (KeyboardSettings.supportsFlag32 && isFirst) {
            backgroundColor = GraphicsLibrary.changeToNightMode(backgroundColor);
            labelColor = GraphicsLibrary.changeToNightMode(labelColor);
            dividerColor = GraphicsLibrary.changeToNightMode(dividerColor);
            selectedLabelColor = GraphicsLibrary.changeToNightMode(selectedLabelColor);
            topLineColor = GraphicsLibrary.changeToNightMode(topLineColor);
            bottomLineColor = GraphicsLibrary.changeToNightMode(bottomLineColor);
        }
        // A multiply of 0 with an add of labelColor replaces each icon pixel's RGB with the text
        // colour while keeping the icon's own alpha. It is built once, after any night-mode
        // change.
        if (colorFilter == null) {
            colorFilter = new LightingColorFilter(0x000000, this.labelColor);
        }
        if (backgroundDrawable == null) {
            // When enabled, the gradient runs from the background colour with its alpha masked by
            // 0x19 at the top to the full colour at the bottom; otherwise it is flat.
            if (Global.imeService.inputView.isKeyEnabledForType(false)) {
                int colors[] = {(backgroundColor & 0x19FFFFFF), backgroundColor};
                backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                backgroundDrawable.setSize(areaRight - areaLeft, Global.boardH);
            } else {
                int colors[] = {backgroundColor, backgroundColor};
                backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                backgroundDrawable.setSize(areaRight - areaLeft, Global.boardH);
            }

        }
        // Later layouts skip the colour setup above.
        isFirst = false;
    }

    public boolean shouldDrawBackground() {
        // True only for the default skin with no style bitmap and no custom skin.
        return (Global.defaultSkin && CandSkin.styleMode < 1 && !Global.customSkin);
    }

    /**
     * 绘制单词类型
     */
    private void drawCategory(Canvas canvas, BitmapDrawable icon, String label, Rect area, boolean pressed) {
        int margin = (int) (3 * Global.selfScale);
        if (icon == null || area == null)
            return;
        categoryPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        categoryPaint.setStrokeWidth(3);
        categoryPaint.setTextSize(15 * Global.selfScale);
        if (pressed) {
            categoryPaint.setColor(selectedLabelColor);
        } else {
            categoryPaint.setColor(labelColor);
        }
        // The label width is the sum of its per-character widths and is used to centre the icon
        // and label together.
        float[] widths = new float[label.length()];
        categoryPaint.getTextWidths(label, widths);
        float textWidth = 0;
        for (int i = 0; i < widths.length; i++) {
            textWidth += widths[i];
        }
        float width = icon.getBitmap().getWidth();
        float height = icon.getBitmap().getHeight();
        float areaWidth = area.width();
        float areaHeight = area.height();
        float scale = 1.0f;
        // Shrinks the icon to at most 60% of the cell in both directions, keeping its aspect. For
        // example, a 48x48 icon in a 120x60 cell uses scale min(1.5, 0.75) = 0.75 and becomes
        // 36x36.
        if (width > areaWidth * 0.6f || height > areaHeight * 0.6f) {
            scale = Math.min(areaWidth / width * 0.6f, areaHeight / height * 0.6f);
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        int left = ((int) (areaWidth - width) >> 1) + area.left;
        int top = ((int) (areaHeight - height) >> 1) + area.top;
        // The icon moves left by half the label width, plus half the margin on its left edge, so
        // the pair is centred. The label is then centred half the icon width plus half the margin
        // right of the cell centre.
        Rect iconBounds = new Rect((int) (left - textWidth / 2) - margin / 2, top, (int) ((int) (width + left) - textWidth / 2), (int) (height + top));
        // 未选中时图标按文本颜色着色
        if (!pressed) {
            // Unselected icons are tinted to the label colour at its alpha. Pressed icons are
            // separate drawables that never get the filter here.
            icon.setColorFilter(colorFilter);
            icon.setAlpha(Color.alpha(this.labelColor));
        } else {
            icon.setAlpha(255);
        }
        icon.setBounds(iconBounds);
        icon.draw(canvas);
        Paint.FontMetricsInt fontMetrics = categoryPaint.getFontMetricsInt();
        // Centres the text's font box vertically in the cell, then shifts by -top to get the
        // baseline.
        int baseline = area.top + (area.bottom - area.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        categoryPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, area.centerX() + iconBounds.width() / 2 + margin / 2, baseline, categoryPaint);

    }


    /**
     * 响应按下效果
     */
    @Override
    public boolean onTouchDown(int x, int y) {
        // The bounds are inclusive, so x at areaRight gives a column of 3 or more; the clamps keep
        // the index from 0 to 2.
        if (x>=areaLeft && x<=areaRight && y<=areaBottom && y>=areaTop) {
            int cellWidth = (areaRight - areaLeft) / 3;
            int index = (x - areaLeft) / cellWidth;
            if (index < 0) {
                index = 0;
            }
            if (index > 2) {
                index = 2;
            }
            selectedIndex = -2;
            hoverIndex = -1;
            // drawContent reads this setting on the next draw, so the highlight follows the
            // touched tab.
            Global.settings.setData(2592, index);
            if (Global.imeService.inputView.currentScreen instanceof EmojiKeyHandler)
                ((EmojiKeyHandler) Global.imeService.inputView.currentScreen).onTabSelected(index);
        }
        // Touches are consumed even outside the strip.
        return true;
    }

    /******
     * 响应选项
     */
    @Override
    public boolean onTouchUp(int x, int y) {
        // Nothing happens on release; the tab switches on touch down.
        return true;
    }

    /**
     * 获取候选词的区域排列
     */
    @Override
    protected void layoutCands() {
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        if (hasRightPart) {
            drawMoreArrow(canvas);
        }
    }

    @Override
    public byte mapKeyToAction(int key) {
        return 0;
    }

    @Override
    public boolean handleTouch(int x, int y, int downx) {
        return true;
    }

    @Override
    public boolean isBarVisible() {
        // Shown only for positions below 2 with config type 50.
        return Global.candPosType < 2 && Global.imeService.imeConfig.type == 50;
    }
}
