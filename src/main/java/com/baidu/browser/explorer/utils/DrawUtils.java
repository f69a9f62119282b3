package com.baidu.browser.explorer.utils;

import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

/**
 * 绘制工具类型。
 * 
 * <ul>
 * <li><b>centerTextY(int height, Paint paint)</b> 计算文字绘制是，垂直居中的y坐标。</li>
 * <li><b>centerViewX(int width, View view)</b>
 * 计算view在width宽度的x坐标起点，使view水平居中布局。</li>
 * <li><b>drawCenteredText(Canvas canvas, Paint paint, String text, int textColor, int width,
 * int height)</b> 在水平居中，垂直居中的状态下绘制文字。</li>
 * <li><b>drawDrawable(Canvas canvas, Drawable drawable, int left, int top, int right,
 * int bottom)</b> 绘制drawable对象。</li>
 * <li><b>createTintFilter(int tintColor)</b> 创建一个染色的{@link ColorMatrixColorFilter}。</li>
 * </ul>
 * 
 */
public class DrawUtils {

    /**
     * 计算文字绘制是，垂直居中的y坐标。
     * 
     * @param height 高度。
     * @param paint 画笔。
     * @return 垂直居中的y坐标。
     */
    public static float centerTextY(int height, Paint paint) {
        if (paint == null) {
            return 0;
        }
        // Baseline = (height - textHeight) / 2 - top, where top is negative. For example, height
        // 100, top -30, bottom 10 gives (100 - 40) / 2 + 30 = 60. A null paint gives 0.
        return (height - (paint.getFontMetrics().bottom - paint.getFontMetrics().top))
                / 2.0f - paint.getFontMetrics().top;
    }

    /**
     * 计算view在width宽度的x坐标起点，使view水平居中布局。
     * 
     * @param width 居中宽度。
     * @param v 需要计算的view。
     * @return view的x坐标起点。
     */
    public static int centerViewX(int width, View v) {
        // The view must already be measured. The result is negative when the view is wider than
        // width.
        return (width - v.getMeasuredWidth()) / 2;
    }

    /**
     * 在水平居中，垂直居中的状态下绘制文字。
     * 
     * @param canvas 画布。
     * @param paint 画笔对象。
     * @param text 文字内容。
     * @param textColor 文字颜色。
     * @param width 水平居中宽度。
     * @param height 垂直居中高度。
     */
    public static void drawCenteredText(Canvas canvas, Paint paint, String text, int textColor,
            int width, int height) {
        // Empty text or a null paint draws nothing. The canvas is not checked.
        if (TextUtils.isEmpty(text) || paint == null) {
            return;
        }

        paint.setColor(textColor);
        // Both coordinates are truncated to whole pixels.
        canvas.drawText(text, (int) ((width - paint.measureText(text)) / 2.0f),
                (int) centerTextY(height, paint), paint);
    }

    /**
     * 绘制drawable对象。
     * 
     * @param canvas 画布。
     * @param drawable 要绘制的drawable对象。
     * @param left 绘制的drawable的左边坐标。
     * @param top 绘制的drawable的顶端坐标。
     * @param right 绘制的drawable的右边坐标。
     * @param bottom 绘制的drawable的底端坐标。
     */
    public static void drawDrawable(Canvas canvas, Drawable drawable, int left, int top, int right,
            int bottom) {
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
    }

    /**
     * 创建一个染色的{@link ColorMatrixColorFilter}。
     * 
     * @param tintColor 染色的颜色。
     * @return 返回创建的{@link ColorMatrixColorFilter}。
     */
    public static ColorMatrixColorFilter createTintFilter(int tintColor) {
        // The 4x5 matrix is row-major, and only the offset column is set while every scale is 0.
        // Each pixel's RGB is therefore replaced by the tint colour and the source alpha is kept.
        // The tint's own alpha is ignored. For example, 0xFF3366CC gives R 51, G 102, B 204.
        float[] matrix = new float[20];
        matrix[4] = (tintColor >> 16) & 0xff;
        matrix[9] = (tintColor >> 8) & 0xff;
        matrix[14] = tintColor & 0xff;
        matrix[18] = 1.0f;

        return new ColorMatrixColorFilter(matrix);
    }
}
