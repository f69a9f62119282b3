/*
 * Draws a bar with a left and a right arrow at its ends and maps touches on it to three zones.
 * layoutCandRects keeps a square zone at each end of candRect, sized from the bar height.
 * drawBackground paints each arrow in the theme text colour while pendingCode marks it pressed;
 * otherwise it uses the fill colour, dimmed to half alpha at atStart or atEnd. mapTouchArea
 * returns the same codes 2, 3 and 4 that pendingCode is compared with.
 */
package com.baidu;

import android.graphics.Canvas;

import com.baidu.input.pub.Global;

/**
 * 显示左右箭头的方向箭头按钮条.
 */
public final class CandidateArrowView extends CandidateHandlerBase {

    /**
     * 构造方向箭头按钮条.
     */
    public CandidateArrowView() {
        fixedLayout = false;
    }

    @Override
    protected final void layoutCandRects() {
        // The padding is a quarter of dialogPadding.
        int pad = Global.dialogPadding >> 2;
        candRect.set(pad, boardRect.top + pad,
                Global.screenW - pad, boardRect.bottom - pad);
        // Each arrow zone is as wide as the padded bar is high. For example, a 48-pixel board with
        // pad 4 gives a 40-pixel height and 40-pixel zones.
        arrowZoneWidth = candRect.height();
        candRect.left += arrowZoneWidth;
        candRect.right -= arrowZoneWidth;
        hasRightPart = false;
    }

    @Override
    protected final void drawBackground(Canvas canvas) {
        if (!showIndices)
            return;

        tmpRect.set(candRect);
        int centerY = tmpRect.centerY();
        short inputStyle = candInfo.keyboard.getLayout().textStyleId;
        CandStyle theme = CandSkin.resources.getTheme(inputStyle);

        if (pendingCode == 2) {
            textPaint.setColor(theme.textColor);
        } else {
            textPaint.setColor(theme.fillColor);
            // setAlpha comes after setColor because setColor also replaces the alpha; 128 is half
            // opaque.
            if (atStart)
                textPaint.setAlpha(128);
        }
        // (height - 10) >> 1 offsets the 10-pixel-wide arrow so it sits about centred in its
        // square zone; xinc 1 grows the arrow rightwards from its tip, so it points left.
        drawArrow(canvas, 1, boardRect.left + (tmpRect.height() - 10 >> 1),
                centerY);

        if (pendingCode == 3) {
            textPaint.setColor(theme.textColor);
        } else {
            textPaint.setColor(theme.fillColor);
            if (atEnd)
                textPaint.setAlpha(128);
        }
        // xinc -1 grows this arrow leftwards from a tip near the right edge, so it points right.
        drawArrow(canvas, -1, boardRect.right - (tmpRect.height() - 10 >> 1),
                centerY);
    }

    @Override
    protected final byte mapTouchArea(int x, int y) {
        // With indices hidden no arrows are drawn, so every touch maps to 0.
        if (!showIndices)
            return 0;
        if (!boardRect.contains(x, y))
            return 0;
        // 2: 左箭头, 3: 右箭头, 4: 中间区域
        return (x < candRect.left) ? (byte) 2
                : (candRect.right < x) ? (byte) 3
                        : (byte) 4;
    }

    /**
     * 根据方向绘制箭头.
     * 
     * @param canvas
     *            画布
     * @param xinc
     *            每一行的水平步长, 决定箭头方向
     * @param x0
     *            箭尖的x坐标
     * @param y0
     *            箭尖的y坐标
     */
    private final void drawArrow(Canvas canvas, int xinc, int x0, int y0) {
        // Draws 10 vertical lines; line i spans y0 - i to y0 + 1 + i, so it is 1 + 2i long. This
        // makes a triangle whose tip is at x0 and whose base, 19 pixels tall, lies 9 steps away.
        int y1 = y0 + 1;
        for (short i = 0; i < 10; i++) {
            canvas.drawLine(x0, y0, x0, y1, textPaint);
            x0 += xinc;
            y0--;
            y1++;
        }
    }
}
