/*
 * Renders a skin's candidate-bar background. The source bitmap is scaled so its content fills the
 * band between top and bottom, and it is widened to span GlobalState.candL to candR. An optional
 * highlight bitmap is placed relative to it. Each drawWith copies a skin's mode, colors, insets
 * and clip rect, then drawBackground builds or reuses a cached bitmap and records where it went in
 * offsets; the ImageSkin variant then adds the highlight. draw and drawAt later repaint those
 * cached bitmaps from offsets without rebuilding them, so they show what the last drawWith
 * produced. release recycles the bitmaps this object owns and clears the cache state. When
 * KeyboardSettings.supportsFlag32 is set, a shared color-matrix filter is applied around bitmap
 * draws.
 */
package com.baidu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.input.pub.GlobalState;
import com.baidu.util.GraphicsLibrary;

public class CandidateBackground
{
  public Bitmap background;
  public Bitmap highlight;
  protected Paint paint;
  protected byte drawMode;
  protected int bgColor;
  protected int fgColor;
  /**
   * Placement record shared by all draw methods: 0 and 1 are the background's x and y, 3 is the
   * distance from its top to the bottom of its content, 4 and 5 are the highlight's x and y, and 6
   * and 7 are the last bottom and top given to drawBackground.
   */
  protected int[] insets;
  protected int[] offsets;
  protected Rect clipRect;
  protected float scaleFactor;
  /**
   * Holds the target height the cached background was built for, not a width; 0, as after release,
   * forces a rebuild.
   */
  private int cachedWidth;
  /**
   * The miniMapMode the cached background was built under; release sets -1 so the next build check
   * sees a change.
   */
  private byte cachedMode;
  /**
   * True only when highlight is a scaled copy made here, so release recycles it; the skin's own
   * shadowBitmap is never recycled here.
   */
  private boolean highlightOwned;
  
  public CandidateBackground()
  {
    int[] initialOffsets = new int[8];
    this.offsets = initialOffsets;
    this.paint = new Paint();
  }
  
  public void setFrom(ImageSkin imageSkin)
  {
    this.drawMode = ((byte)imageSkin.imageMode);
    this.bgColor = imageSkin.radius;
    this.fgColor = imageSkin.tileSize;
    this.insets = imageSkin.insets;
    this.clipRect = imageSkin.normalBounds;
  }
  
  /**
   * Builds the shared CandSkin.grayFilter from GlobalState.colorMatrix the first time any instance
   * needs it; later calls reuse that filter.
   */
  private void ensureColorFilter()
  {
    if (CandSkin.grayFilter == null) {
      CandSkin.grayFilter = new ColorMatrixColorFilter(GlobalState.colorMatrix);
    }
  }
  
  /**
   * Repaints the cached bitmaps with the caller's paint, shifted by computeOffset so that the
   * higher of the two lands at y 0; the filter is removed afterwards so the caller's paint is not
   * left filtered.
   */
  public void draw(Canvas canvas, Paint paint)
  {
    ensureColorFilter();
    if (KeyboardSettings.supportsFlag32) {
      paint.setColorFilter(CandSkin.grayFilter);
    }
    int offset = computeOffset(false);
    if ((this.background != null) && (!this.background.isRecycled())) {
      canvas.drawBitmap(this.background, this.offsets[0], this.offsets[1] + offset, paint);
    }
    if ((this.highlight != null) && (!this.highlight.isRecycled())) {
      canvas.drawBitmap(this.highlight, this.offsets[4], offset + this.offsets[5], paint);
    }
    if (KeyboardSettings.supportsFlag32) {
      paint.setColorFilter(null);
    }
  }
  
  /**
   * Mode 9 sends drawBackground down the clip-stretch branch, and both colors are set to 0.
   */
  public void setFrom(SkinPatch skinPatch)
  {
    this.drawMode = 9;
    this.bgColor = 0;
    this.fgColor = 0;
    this.insets = skinPatch.insets;
    this.clipRect = skinPatch.clipRect;
  }
  
  /**
   * setFrom must load the patch's insets and clip rect before drawBackground reads them.
   */
  public void drawWith(Canvas canvas, int top, int bottom, SkinPatch skinPatch)
  {
    setFrom(skinPatch);
    drawBackground(canvas, top, bottom, skinPatch.bitmap);
    if (KeyboardSettings.supportsFlag32) {
      this.paint.setColorFilter(null);
    }
  }
  
  /**
   * Returns the negated smaller of the background y (offsets[1]) and the highlight y (offsets[5]).
   * Example: a background at 10 and a highlight at 4 give -4, so draw puts the highlight at 0 and
   * the background at 6. With withCandBack set and GlobalState.candBackH below the recorded
   * bottom, the recorded top is added back.
   */
  public int computeOffset(boolean withCandBack)
  {
    int offset;
    if (this.offsets == null)
    {
      offset = 0;
    }
    else
    {
      if (this.offsets[5] < this.offsets[1]) {
        offset = 0 - this.offsets[5];
      } else {
        offset = 0 - this.offsets[1];
      }
      if ((withCandBack) && (GlobalState.candBackH < this.offsets[6])) {
        offset += this.offsets[7];
      }
    }
    return offset;
  }
  
  /**
   * Scales the bitmap so its content height, without the top and bottom insets, equals bottom -
   * top, then draws it with the content starting at candL and top. Example: a 60 px bitmap with
   * insets of 5 and 5 on a band of 100 gives scaleFactor 2.0.
   */
  private void drawBackground(Canvas canvas, int top, int bottom, Bitmap bitmap)
  {
    if ((KeyboardSettings.supportsFlag32) && (GlobalState.miniMapMode <= 0)) {
      canvas.drawColor(Color.BLACK);
    }
    // Mode 10 draws only a solid bgColor rectangle and leaves offsets and the cached bitmap
    // untouched.
    if (this.drawMode == 10)
    {
      this.paint.setColor(this.bgColor);
      canvas.drawRect(GlobalState.candL, 0.0F, GlobalState.candR, bottom, this.paint);
      return;
    }
    // The strip from 0 to top takes fgColor, passed through changeToNightMode when supportsFlag32
    // is set.
    if (top > 0)
    {
      int color = this.fgColor;
      int fillColor = KeyboardSettings.supportsFlag32 ? GraphicsLibrary.changeToNightMode(color) : color;
      this.paint.setColor(fillColor);
      canvas.drawRect(GlobalState.candL, 0.0F, GlobalState.candR, top, this.paint);
    }
    // An empty band draws no bitmap. Zeroing the placement keeps later draw and drawAt calls at
    // the origin, but the cached bitmap itself is kept.
    if (top == bottom)
    {
      this.offsets[1] = 0;
      this.offsets[0] = 0;
      this.offsets[3] = 0;
      this.offsets[5] = 0;
      this.offsets[4] = 0;
      return;
    }
    // Recorded for computeOffset's withCandBack case.
    this.offsets[6] = bottom;
    this.offsets[7] = top;
    int contentHeight = bitmap.getHeight() - this.insets[1] - this.insets[3];
    int targetHeight = bottom - top;
    this.scaleFactor = ((float)targetHeight / contentHeight);
    // setColor above takes its alpha from the color, so the shared paint could be translucent;
    // this resets it so the bitmap draws opaque.
    this.paint.setAlpha(255);
    // the scaled background is rebuilt only when the height, width or mini map mode changed
    if ((this.cachedWidth == 0) || (this.cachedWidth != targetHeight) || (GlobalState.miniMapMode != this.cachedMode) || (this.background == null) || (this.background.isRecycled())
        || (this.background.getWidth() != (int)(GlobalState.candR - GlobalState.candL + (this.insets[0] + this.insets[2]) * this.scaleFactor)))
    {
      this.cachedMode = GlobalState.miniMapMode;
      this.cachedWidth = targetHeight;
      int scaledHeight = Math.round(bitmap.getHeight() * this.scaleFactor);
      Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * this.scaleFactor), scaledHeight, true);
      // The width spans candL to candR plus both side insets at the new scale. Example: candL 0,
      // candR 400 and insets of 10 and 10 at scale 2 give 440.
      int width = (int)(GlobalState.candR - GlobalState.candL + (this.insets[0] + this.insets[2]) * this.scaleFactor);
      this.background = Bitmap.createBitmap(width, scaledHeight, Bitmap.Config.ARGB_8888);
      Canvas bgCanvas = new Canvas();
      bgCanvas.setBitmap(this.background);
      switch (this.drawMode)
      {
      case 3: 
      case 9: 
        // the clip area is stretched to the new width, the parts beside it keep their size
        Rect clip = new Rect(this.clipRect);
        // The clip rect is scaled like the bitmap, and each edge is then clamped into the scaled
        // bitmap: an out-of-range left or top falls back to 0, and an out-of-range right or bottom
        // falls back to the full size.
        int left = Math.round(clip.left * this.scaleFactor);
        int clipTop = Math.round(clip.top * this.scaleFactor);
        int right = left + Math.round(clip.width() * this.scaleFactor);
        int clipBottom = Math.round(clip.height() * this.scaleFactor) + clipTop;
        if ((left < 0) || (left > scaled.getWidth())) {
          left = 0;
        }
        if ((clipTop < 0) || (clipTop > scaled.getHeight())) {
          clipTop = 0;
        }
        if ((right < 0) || (right > scaled.getWidth())) {
          right = scaled.getWidth();
        }
        if ((clipBottom < 0) || (clipBottom > scaled.getHeight())) {
          clipBottom = scaled.getHeight();
        }
        // Rounding can shrink a non-empty clip to zero width. It is then widened by one pixel, to
        // the right if there is room, else to the left; the height gets the same treatment below.
        if ((clip.left != clip.right) && (left == right))
        {
          if (right + 1 <= scaled.getWidth()) {
            right++;
          } else {
            left--;
          }
        }
        if ((clip.top != clip.bottom) && (clipTop == clipBottom))
        {
          if (clipBottom + 1 <= scaled.getHeight()) {
            clipBottom++;
          } else {
            clipTop--;
          }
        }
        // The part right of the clip keeps its width and is moved flush to the new right edge.
        // Example: with scaled width 100, right 70 and width 440, its 30 px go to 410..440, and
        // the clip column stretches from left to 410.
        int stretchedRight = width - (scaled.getWidth() - right);
        if (left > 0)
        {
          // The part left of the clip is copied unchanged to the same place.
          Rect leftPart = new Rect(0, 0, left, scaledHeight);
          bgCanvas.drawBitmap(scaled, leftPart, leftPart, this.paint);
        }
        if (right < scaled.getWidth()) {
          bgCanvas.drawBitmap(scaled, new Rect(right, 0, scaled.getWidth(), scaledHeight), new Rect(stretchedRight, 0, width, scaledHeight), this.paint);
        }
        if (left < right)
        {
          // Mode 3 fills the stretched column in three bands (above, inside and below the clip)
          // through CandStyle.drawTiledBitmap; mode 9 stretches the same bands with drawBitmap.
          if (this.drawMode == 3)
          {
            if (clipTop > 0) {
              CandStyle.drawTiledBitmap(bgCanvas, scaled, new Rect(left, 0, right, clipTop), new Rect(left, 0, stretchedRight, clipTop));
            }
            if (clipBottom < scaledHeight) {
              CandStyle.drawTiledBitmap(bgCanvas, scaled, new Rect(left, clipBottom, right, scaledHeight), new Rect(left, clipBottom, stretchedRight, scaledHeight));
            }
            if (clipTop < clipBottom) {
              CandStyle.drawTiledBitmap(bgCanvas, scaled, new Rect(left, clipTop, right, clipBottom), new Rect(left, clipTop, stretchedRight, clipBottom));
            }
          }
          else
          {
            if (clipTop > 0) {
              bgCanvas.drawBitmap(scaled, new Rect(left, 0, right, clipTop), new Rect(left, 0, stretchedRight, clipTop), this.paint);
            }
            if (clipBottom < scaled.getHeight()) {
              bgCanvas.drawBitmap(scaled, new Rect(left, clipBottom, right, scaledHeight), new Rect(left, clipBottom, stretchedRight, scaledHeight), this.paint);
            }
            if (clipTop < clipBottom) {
              bgCanvas.drawBitmap(scaled, new Rect(left, clipTop, right, clipBottom), new Rect(left, clipTop, stretchedRight, clipBottom), this.paint);
            }
          }
        }
        break;
      default: 
        // Any other mode stretches the whole scaled bitmap to the new width, with no fixed edges.
        bgCanvas.drawBitmap(scaled, null, new Rect(0, 0, width, scaledHeight), this.paint);
        break;
      }
    }
    // Shifting back by the scaled top and left insets puts the content, not the inset margin, at
    // top and candL.
    int y = top - (int)(this.insets[1] * this.scaleFactor);
    int x = GlobalState.candL - (int)(this.insets[0] * this.scaleFactor);
    this.offsets[1] = y;
    this.offsets[0] = x;
    // The distance from the bitmap's top to the bottom of its content, which drawAt subtracts from
    // a bottom line. Example: a height of 120 and a bottom inset of 5 at scale 2 give 110.
    this.offsets[3] = (this.background.getHeight() - (int)(this.insets[3] * this.scaleFactor));
    ensureColorFilter();
    if (KeyboardSettings.supportsFlag32) {
      this.paint.setColorFilter(CandSkin.grayFilter);
    }
    canvas.drawBitmap(this.background, x, y, this.paint);
  }
  
  /**
   * The highlight step reads the background and offsets that drawBackground has just left, so the
   * order of these calls matters.
   */
  public void drawWith(Canvas canvas, int top, int bottom, ImageSkin imageSkin)
  {
    setFrom(imageSkin);
    drawBackground(canvas, top, bottom, imageSkin.bitmap);
    drawHighlight(canvas, top, bottom, imageSkin);
    if (KeyboardSettings.supportsFlag32) {
      this.paint.setColorFilter(null);
    }
  }
  
  /**
   * Returns early when the skin lacks flag 8, leaving highlight as it was. At scale 1 the skin's
   * own shadowBitmap is used; otherwise a scaled copy with truncated size is made.
   */
  private void drawHighlight(Canvas canvas, int top, int bottom, ImageSkin imageSkin)
  {
    int offsetY = this.offsets[1];
    int offsetX = this.offsets[0];
    if (!imageSkin.hasFlag(8)) {
      return;
    }
    if (this.scaleFactor == 1.0F) {
      this.highlight = imageSkin.shadowBitmap;
    } else {
      this.highlight = Bitmap.createScaledBitmap(imageSkin.shadowBitmap, (int)(imageSkin.shadowBitmap.getWidth() * this.scaleFactor), (int)(imageSkin.shadowBitmap.getHeight() * this.scaleFactor), true);
    }
    this.highlightOwned = (this.highlight != imageSkin.shadowBitmap);
    // shadowFlag selects the anchor in a 3x3 grid over the background
    int anchorX;
    // Flags 1, 4 and 7 anchor at the left edge, 2, 5 and 8 at the centre, and any other value at
    // the right. Vertically, 1 to 3 anchor at the top, 4 to 6 at the middle, and others at the
    // bottom.
    if ((imageSkin.shadowFlag == 1) || (imageSkin.shadowFlag == 4) || (imageSkin.shadowFlag == 7)) {
      anchorX = 0;
    } else if ((imageSkin.shadowFlag == 2) || (imageSkin.shadowFlag == 5) || (imageSkin.shadowFlag == 8)) {
      anchorX = this.background.getWidth() >> 1;
    } else {
      anchorX = this.background.getWidth();
    }
    int anchorY = 0;
    if ((imageSkin.shadowFlag != 1) && (imageSkin.shadowFlag != 2) && (imageSkin.shadowFlag != 3))
    {
      if ((imageSkin.shadowFlag != 4) && (imageSkin.shadowFlag != 5) && (imageSkin.shadowFlag != 6)) {
        anchorY = this.background.getHeight();
      } else {
        anchorY = this.background.getHeight() >> 1;
      }
    }
    // The skin's size pair is a scaled offset from the anchor, relative to the background's
    // origin. Example: flag 5 on a 440x120 background with size (-10, 4) at scale 2 gives (200,
    // 68) before offsets[0] and offsets[1] are added.
    int x = (int)(anchorX + imageSkin.size[0] * this.scaleFactor);
    int y = (int)(anchorY + imageSkin.size[1] * this.scaleFactor);
    int drawX = x + this.offsets[0];
    int drawY = this.offsets[1] + y;
    canvas.drawBitmap(this.highlight, drawX, drawY, this.paint);
    // Stored so draw and computeOffset can place the highlight again without the skin.
    this.offsets[5] = drawY;
    this.offsets[4] = drawX;
  }
  
  /**
   * Recycles the background, which this object always creates itself, and the highlight only when
   * owned. Resetting the cache markers makes the next drawBackground rebuild.
   */
  public void release()
  {
    this.cachedWidth = 0;
    this.cachedMode = -1;
    if (this.background != null)
    {
      this.background.recycle();
      this.background = null;
    }
    if (this.highlight != null)
    {
      if (this.highlightOwned) {
        this.highlight.recycle();
      }
      this.highlight = null;
    }
    int i = 0;
    while (i < this.offsets.length)
    {
      this.offsets[i] = 0;
      i++;
    }
  }
  
  public int getHeightOffset()
  {
    return this.offsets[3];
  }
  
  /**
   * Places the background so its content bottom sits on bottom; the highlight is drawn at that
   * same y with its own recorded x.
   */
  public void drawAt(Canvas canvas, Paint paint, int bottom)
  {
    ensureColorFilter();
    if (KeyboardSettings.supportsFlag32) {
      paint.setColorFilter(CandSkin.grayFilter);
    }
    int y = bottom - getHeightOffset();
    if ((this.background != null) && (!this.background.isRecycled())) {
      canvas.drawBitmap(this.background, this.offsets[0], y, paint);
    }
    if ((this.highlight != null) && (!this.highlight.isRecycled())) {
      canvas.drawBitmap(this.highlight, this.offsets[4], y, paint);
    }
    if (KeyboardSettings.supportsFlag32) {
      paint.setColorFilter(null);
    }
  }
}
