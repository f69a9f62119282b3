/*
 * Dimmed overlay that rings an anchor view with a circle plus arrow and hint bitmaps, and writes
 * two hint lines and a button under a target view. Anchor, target and button rectangles are
 * computed lazily in window coordinates on the first draw and cleared on each size change so the
 * next draw recomputes them. Every touch is consumed and handed to the NinePatchButton together
 * with this view as its ButtonPressListener; onPressed asks the quick input view to remove the
 * hint.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * 浮动提示
 * 
 * 
 */
public class HintOverlayView extends View implements ButtonPressListener {

	private Bitmap arrowBitmap;
	private Bitmap hintBitmap;
	private Paint paint;
	private HintMetrics hintMetrics;

	private View anchorView;
	private View targetView;
	private Rect anchorRect;
	private Rect targetRect;
	private Rect hintRect;
	private NinePatchButton hintDrawer;

	private QuickInputView quickInputView;

	public HintOverlayView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画蒙版
		canvas.drawColor(0xD8000000);

		if (anchorView != null && anchorRect == null) {
			int[] location = new int[2];
			anchorView.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			anchorRect = new Rect(left, top, left + anchorView.getWidth(), top
					+ anchorView.getHeight());
		}
		if (anchorRect != null && arrowBitmap != null
				&& !arrowBitmap.isRecycled()) {
			// Radius is half the anchor's width less its left padding, plus 8 scaled pixels; width
			// 100, padding 20 and sysScale 2 give 40 + 16 = 56.
			canvas.drawCircle(anchorRect.centerX(), anchorRect.centerY(),
					((anchorView.getWidth() - anchorView.getPaddingLeft()) >> 1)
							+ 8 * GlobalState.sysScale,
					paint);
			// The arrow bitmap is drawn at the anchor's top-left offset by its left and top
			// padding.
			canvas.drawBitmap(arrowBitmap, anchorRect.left
					+ anchorView.getPaddingLeft(), anchorRect.top
					+ anchorView.getPaddingTop(), null);
			if (hintBitmap != null && !hintBitmap.isRecycled()) {
				// The hint bitmap is centred on the anchor and its bottom edge sits 10 scaled
				// pixels above the anchor's top.
				canvas.drawBitmap(hintBitmap,
						anchorRect.centerX() - (hintBitmap.getWidth() >> 1),
						anchorRect.top - hintBitmap.getHeight() - 10
								* GlobalState.sysScale, null);
			}
		}

		// targetRect is computed only when targetView is set.
		if (targetView != null && targetRect == null) {
			int[] location = new int[2];
			targetView.getLocationInWindow(location);
			targetRect = new Rect(location[0], location[1], location[0]
					+ targetView.getWidth(), location[1]
					+ targetView.getHeight());
		}

		// 画文字提示
		if (targetRect != null) {
			// top is one text size below the second hint line's baseline and places the button.
			int top = drawHintText(canvas);

			// 画知道了按钮
			if (hintRect == null) {
				// The button is centred on the target; its top is the returned position minus half
				// the button height plus 20 scaled pixels.
				int buttonLeft = targetRect.centerX()
						- (hintMetrics.hintWidth >> 1);
				int buttonTop = top - (hintMetrics.hintHeight >> 1)
						+ (int) (20 * GlobalState.sysScale);
				hintRect = new Rect(buttonLeft, buttonTop, buttonLeft
						+ hintMetrics.hintWidth, buttonTop
						+ hintMetrics.hintHeight);
			}
			hintDrawer.drawButton(canvas, getResources().getString(
					R.string.float_hint_kown), hintRect, hintMetrics.textSize,
					paint);
		}
	}

	/**
	 * Draws two centred lines: the first baseline at hintOffsetY below the target's top, the
	 * second two text sizes lower, returning that baseline plus one more text size. Example: top
	 * 300, offset 40, textSize 30 give baselines 340 and 400 and return 430.
	 */
	private int drawHintText(Canvas canvas) {
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(
				getResources().getString(R.string.float_shouji_text1),
				targetRect.centerX(), targetRect.top + hintMetrics.hintOffsetY,
				paint);
		int top = targetRect.top + hintMetrics.hintOffsetY
				+ (hintMetrics.textSize * 2);
		canvas.drawText(
				getResources().getString(R.string.float_shouji_text2),
				targetRect.centerX(), top, paint);
		top += hintMetrics.textSize;
		return top;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true consumes every event, so nothing beneath the overlay receives touches
		// even before hintDrawer is set.
		if (hintDrawer != null) {
			hintDrawer.handleTouch(event, this, hintRect);
		}
		return true;
	}

	/**
	 * Releases the arrow bitmap and drops the anchor, target and quick input references;
	 * afterwards the anchor rectangle is no longer recomputed and onPressed does nothing.
	 */
	public void recycleResources() {
		if (arrowBitmap != null && !arrowBitmap.isRecycled()) {
			arrowBitmap.recycle();
			arrowBitmap = null;
		}

		anchorView = null;
		targetView = null;
		quickInputView = null;
		if (hintDrawer != null) {
			hintDrawer.reset();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Clearing all three rectangles makes the next onDraw recompute positions for the new
		// size.
		anchorRect = null;
		targetRect = null;
		hintRect = null;
	}

	@Override
	public void onPressed() {
		// Null after recycleResources, so a late press is ignored.
		if (quickInputView != null) {
			quickInputView.removeHint();
		}
	}
}
