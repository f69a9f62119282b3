/*
 * Plays a 20-frame scene animation. Frames 0 to 7 come from an eight-column sprite sheet stretched
 * around the board. Frames 8 to 19 draw the skin bitmap at a height scaled and raised by values
 * interpolated from two key tables. drawFrame is called on each redraw and advances one frame only
 * when more than 70 ms have passed. At frame 20 it clears ScenePopupDelegate.sceneShown. release
 * makes the next call start again from frame 0.
 */
package com.baidu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.input.ime.editor.popupdelegate.ScenePopupDelegate;
import com.baidu.input.pub.Global;
import com.baidu.input_letv.R;

/**
 * 绘制场景帧动画.
 */
public class SceneFrameAnimator {
	/**
	 * The sprite sheet holds 8 frames side by side; width is one frame's width.
	 */
	private Bitmap frameBitmap;
	private Bitmap bitmap;
	private Rect srcRect, dstRect;
	private int width, height, targetWidth = 0, targetHeight = 0;
	private int left = 0, top = 0;
	/**
	 * Height scale keys: at frame scaleStops[i] the scale is exactly scaleKeys[i].
	 */
	private static final float[] scaleKeys = { 1.07f, 0.85f, 1.12f,
			0.9f, 0.95f, 1 };
	private static final int[] scaleStops = { 10, 11, 13, 14, 15,
			19 };
	/**
	 * Upward offsets in pixels, keyed to offsetStops in the same way.
	 */
	private static final int[] offsetValues = { 3, 7, 9, 1, 0 };
	private static final int[] offsetStops = { 9, 10, 11, 13, 19 };
	/**
	 * Searches for the next stop resume from these indices.
	 */
	private int scaleIndex = 0;
	private int offsetIndex = 0;
	private int frame = 0;
	private boolean started = false;
	private int bitmapWidth, bitmapHeight;
	private long lastFrameTime;

	public SceneFrameAnimator() {
		frameBitmap = BitmapFactory.decodeResource(Global.imeService
				.getResources(), R.drawable.scene_frames);
		width = frameBitmap.getWidth() / 8;
		height = frameBitmap.getHeight();
	}

	public void drawFrame(Rect boardRect, Canvas c, CandStyle skin,
			Paint textPaint, SkinPatch mScreenSkin) {
		if (!started) {
			scaleIndex = 0;
			offsetIndex = 0;
			frame = 0;
			lastFrameTime = System.currentTimeMillis();
			started = true;
		}
		long now = System.currentTimeMillis();
		// Within 70 ms of the last step the frame is decremented here and incremented again at the
		// end, so it stays the same; otherwise it advances.
		if (frame != 0 && !(now - lastFrameTime > 70.0f)) {
			--frame;
		} else
			lastFrameTime = now;
		if (frameBitmap == null || frameBitmap.isRecycled())
			frameBitmap = BitmapFactory.decodeResource(
					Global.imeService.getResources(), R.drawable.scene_frames);
		if (bitmap == null || bitmap.isRecycled()) {
			// The skin bitmap is taken once and reused until it is recycled.
			bitmap = mScreenSkin.bitmap;
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();

		}
		if (frameBitmap == null || frameBitmap.isRecycled())
			return;
		// The interpolation weight is overall progress frame / 20, not progress within the current
		// segment; for example, frame 12 gives 0.6.
		float pro = (float) (1.0 * frame / 20.0);
		if (frame < 20) {
			if (srcRect == null)
				srcRect = new Rect();
			if (dstRect == null)
				dstRect = new Rect();
			if (frame < 8) {
				// The sprite target is about 60/43 of the board width and 44/38 of its height. For
				// example, a 430x380 board gives 600x440, shifted left by 85 and up by 40.
				if (targetWidth == 0 || targetHeight == 0 || left == 0
						|| top == 0) {
					targetWidth = boardRect.width() * 60
							/ 43;
					targetHeight = boardRect.height() * 44
							/ 38;
					left = boardRect.left
							+ (boardRect.width() - targetWidth >> 1);
					top = boardRect.top
							+ (boardRect.height() - targetHeight) * 2 / 3;
				}
				// Selects column frame of the sprite sheet.
				srcRect.set(width * frame, 0, width * (frame + 1),
						height);
				dstRect
						.set(left, top, left + targetWidth, top
								+ targetHeight);
				c.drawBitmap(frameBitmap, srcRect, dstRect, textPaint);
			} else {
				// From frame 8 the skin bitmap fills the board width and height.
				if (frame == 8) {
					targetWidth = boardRect.width();
					targetHeight = boardRect.height();
					left = boardRect.left
							+ (boardRect.width() - targetWidth >> 1);
					top = boardRect.top;
				}
				int index = scaleIndex;
				// Finds the first stop at or after this frame. For example, frame 12 stops at
				// index 2 (stop 13) and interpolates 0.85 to 1.12 at 0.6, giving about 1.012.
				while (index < 6 && frame > scaleStops[index])
					index++;
				float currentScale = 1f;
				float prev, next;
				if (frame == scaleStops[index])
					currentScale = scaleKeys[index];
				else {
					if (index <= 0) {
						prev = 1f;
						next = scaleKeys[0];
					} else if (index >= 6) {
						prev = scaleKeys[5];
						next = 1f;
					} else {
						prev = scaleKeys[index - 1];
						next = scaleKeys[index];
						scaleIndex = index - 1;
					}
					currentScale = (next - prev) * pro + prev;
				}
				index = offsetIndex;
				while (index < 5 && frame > offsetStops[index])
					index++;
				int bottomOffset;
				// Offset lookup works like the scale lookup; frame 12 lands between offsets 9 and
				// 1.
				if (frame == offsetStops[index])
					bottomOffset = offsetValues[index];
				else {
					if (index <= 0) {
						prev = 0f;
						next = offsetValues[0];
					} else if (index >= 5) {
						prev = offsetValues[4];
						next = 0f;
					} else {
						prev = offsetValues[index - 1];
						next = offsetValues[index];
						offsetIndex = index - 1;
					}
					bottomOffset = (int) ((next - prev) * pro + prev);
				}
				srcRect.set(0, 0, bitmapWidth, bitmapHeight);
				int bottom = top + boardRect.height();
				// The bitmap keeps its bottom edge raised by bottomOffset and grows upward to
				// currentScale times the board height.
				dstRect.set(left, (int) (bottom - bottomOffset
						- currentScale * targetHeight), left
						+ targetWidth, bottom - bottomOffset);
				c.drawBitmap(bitmap, srcRect, dstRect,
						textPaint);
			}
			frame++;
			// sceneShown is cleared once the last frame has been drawn.
			if (frame >= 20)
				ScenePopupDelegate.sceneShown = false;
		}
	}

	/**
	 * The sprite sheet is recycled and decoded again on the next draw. The skin bitmap is only
	 * dropped, not recycled.
	 */
	public void release() {
		started = false;
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap = null;
		}
	}

}
