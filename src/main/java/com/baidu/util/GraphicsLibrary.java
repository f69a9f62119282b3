/*
 * Provides integer colour arithmetic on packed ARGB values and computes sampled average colours of
 * a rectangle within a Bitmap.
 */
package com.baidu.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class GraphicsLibrary {

  /**
   * 将颜色值转换为夜间模式的颜色（保留透明度，RGB 各分量减半）
   */
  public static final int changeToNightMode(int color) {
    // Keeps the alpha byte and halves each of red, green and blue; e.g. 0xFFCC8844 becomes
    // 0xFF664422.
    return (color & 0xff000000
        | ((color >> 16 & 0xff) >> 1) << 16)
        | ((color >> 8 & 0xff) >> 1) << 8
        | (color & 0xff) >> 1;
  }

  /**
   * 计算颜色的加权亮度，用于判断这个颜色是不是一个深色
   */
  public static final int isDarkClr(int color) {
    // Weights green twice and divides by four, giving 0 to 255; e.g. mid grey 0xFF808080 yields
    // (128 + 256 + 128) >> 2 = 128.
    return (((color >> 16) & 0xff)
        + (((color >> 8) & 0xff) << 1)
        + (color & 0xff)) >> 2;
  }

  /**
   * 取块的平均色值
   */
  public static final int getAvgClr(Bitmap image, Rect rect) {
    if (null == image
        || null == rect
        || rect.left < 0
        || rect.top < 0
        || image.getWidth() < rect.right
        || image.getHeight() < rect.bottom) {
      return 0;
    }

    int count = 0;
    int r = 0;
    int g = 0;
    int b = 0;

    // Samples a 3x3 grid at one, two and three quarters of the width and height; e.g. rect
    // (0,0,8,8) reads x and y at 2, 4 and 6.
    int x = rect.width() >> 2;
    int y = rect.height() >> 2;

    int left = x + rect.left;
    int top = y + rect.top;

    // 取9个点的值求平均，如果是透明色，忽略它
    for (int i = 0; i < 9; i++) {
      int color = image.getPixel(left, top);

      // The int is negative only when the alpha byte is 0x80 or more, so pixels less than half
      // opaque are skipped.
      if ((color & 0xff000000) < 0) {
        ++count;
        r += color >> 16 & 0xff;
        g += color >> 8 & 0xff;
        b += color & 0xff;
      }

      // After the third and sixth sample, it returns to the first column and moves down one row.
      if (2 == i || 5 == i) {
        left = x + rect.left;
        top += y;
      } else {
        left += x;
      }
    }

    if (count > 0) {
      r /= count;
      g /= count;
      b /= count;
      return 0xFF000000 | r << 16 | g << 8 | b;
    } else {
      // If every sample was skipped, opaque black is returned.
      return 0XFF000000;
    }

  }

  /**
   * 取块的平均色值（包括透明度）
   */
  public static final int getAvgClrAll(Bitmap image, Rect rect) {
    if (null == image
        || null == rect
        || rect.left < 0
        || rect.top < 0
        || image.getWidth() < rect.right
        || image.getHeight() < rect.bottom) {
      return 0;
    }

    int count = 0;
    int a = 0;
    int r = 0;
    int g = 0;
    int b = 0;

    int x = rect.width() >> 2;
    int y = rect.height() >> 2;
    int left = x + rect.left;
    int top = y + rect.top;
    int color;

    // 取9个点的值求平均，透明色也计入
    for (int i = 0; i < 9; i++) {
      color = image.getPixel(left, top);
      // Masking after the shift undoes sign extension, so each alpha adds 0 to 255 to the sum.
      a += (color >> 24) & 0xff;
      r += (color >> 16) & 0xff;
      g += (color >> 8) & 0xff;
      b += color & 0xff;
      ++count;

      if (2 == i || 5 == i) {
        left = x + rect.left;
        top += y;
      } else {
        left += x;
      }
    }

    if (count > 0) {
      a /= count;
      r /= count;
      g /= count;
      b /= count;
      return a << 24 | r << 16 | g << 8 | b;
    } else {
      return 0XFF000000;
    }
  }
}
