/*
 * Draws a dimmed overlay on the handwriting board while handwriting is not ready. The overlay
 * shows either download progress with three animated dots, or a prompt with a download (or
 * check-network) button and a cancel button. Touch-ups on those buttons are turned into actions.
 * One shared instance comes from getInstance, which rebinds it to the latest board, and clear
 * releases it. draw rebuilds the button rectangles on every pass and onTouchEvent hit-tests
 * against the stored ones, so a tap only reaches buttons drawn by the most recent prompt.
 * errorState switches the prompt to the network-error variant for a single draw pass.
 */
package com.baidu.input.ime.handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.baidu.LaunchDialog;
import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.NotificationTask;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.R;

public class HandWritingDownloadHint {
	/**
	 * Shared instance, created lazily under the class lock and set back to null by clear.
	 */
	private static HandWritingDownloadHint instance = null;

	/**
	 * 处理绑定的boardView
	 */
	private HandwritingBoard hostView;

	/**
	 * context
	 */
	private Context context;

	/**
	 * 用于在提示过程中修改Canvas
	 */
	private Paint paint;

	/**
	 * 控制小圆点的显示状态(0,1,2三个状态)
	 */
	private int dotIndex;

	/**
	 * When true, the next prompt shows the network-error text and a check-network button in place
	 * of the download button; draw resets it at the end of every pass.
	 */
	private boolean errorState;

	/**
	 * Hit area of the download button from the last prompt; null while it is not shown, so
	 * onTouchEvent ignores taps there.
	 */
	private RectF downloadRect;

	/**
	 * Hit area of the check-network button; it is non-null only when the prompt was drawn in the
	 * error state.
	 */
	private RectF checkNetRect;

	/**
	 * Hit area of the cancel button; it is set by every prompt draw and nulled by every overlay
	 * draw.
	 */
	private RectF cancelRect;

	/**
	 * Keeps the application context rather than the view's context, so the static instance reaches
	 * the board only through hostView.
	 */
	private HandWritingDownloadHint(HandwritingBoard hostView) {
		this.hostView = hostView;
		this.context = hostView.getContext().getApplicationContext();
		dotIndex = 0;
		errorState = false;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * Does nothing when no instance exists yet, so the flag cannot be set ahead of creation.
	 */
	public static final void setErrorState() {
		if (instance != null) {
			instance.errorState = true;
		}
	}

	/**
	 * Double-checked creation. When an instance already exists and a different board is passed,
	 * the instance is rebound to it so later invalidations reach the current board. The first
	 * check and the rebinding run outside the lock.
	 */
	public static final HandWritingDownloadHint getInstance(HandwritingBoard hostView) {
		if (instance == null) {
			synchronized (HandWritingDownloadHint.class) {
				if (instance == null) {
					instance = new HandWritingDownloadHint(hostView);
				}
			}
		} else if (hostView != instance.hostView) {
			instance.hostView = hostView;
		}
		return instance;
	}

	/**
	 * 清理资源
	 */
	public static final void clear() {
		// Takes the same class lock as creation inside getInstance, and discards the instance so
		// the next getInstance builds a fresh one.
		synchronized (HandWritingDownloadHint.class) {
			if (instance != null) {
				instance.clean();
				instance = null;
			}
		}
	}

	/**
	 * Nulls paint and context, so this object cannot draw again; clear drops it right after.
	 */
	private final void clean() {
		hostView = null;
		context = null;
		dotIndex = 0;
		paint = null;
	}

	/**
	 * The rectangles are nulled before drawing, so a progress frame leaves no stale buttons for
	 * onTouchEvent to hit. A registered default task means a download is under way. Progress is
	 * read only for notification or download tasks; any other task shows 0.
	 */
	public final void draw(Canvas canvas) {
		if (!GlobalState.isHandwritingReady()) {
			canvas.drawColor(0xaa000000); // 遮照
			downloadRect = null;
			checkNetRect = null;
			cancelRect = null;
			LinkTask task = TaskRegistry.getTask(TaskRegistry.DEFAULT_ID);
			if (task != null) {
				int progress = 0;
				if ((task instanceof NotificationTask) || (task instanceof DownloadTask)) {
					progress = task.getProgress();
				}
				drawProgress(canvas, progress);
			} else
				drawPrompt(canvas);
		}
		// Reset even when handwriting is ready and nothing was drawn, so an error shows for at
		// most one pass.
		errorState = false;
	}

	private final void drawPrompt(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16.0f * GlobalState.selfScale);
		final int resIdx = errorState ? R.string.network_err : R.string.hw_download_msg2;
		int x;
		int y;
		int textY;
		int textLen = 0;
		// Short landscape board: the message and both buttons share one horizontal row, with the
		// text at the left edge of the row.
		if ((!GlobalState.isPortrait) && (GlobalState.boardH < GlobalState.selfScale * 88)) {
			textLen = (int) (GlobalState.selfScale * 242 + paint.measureText(context.getString(resIdx)));
			y = (GlobalState.boardH >> 1) - (int) (GlobalState.selfScale * 18);
			// Subtraction binds tighter than the shift, so this is (screenW - textLen) / 2.
			// Example at scale 1: screenW 800 and a 100px message give textLen 342, startLeft 229
			// and a download button starting at x = 229 + 32 + 100 = 361.
			int startLeft = GlobalState.screenW - textLen >> 1;
			x = startLeft + (int) (GlobalState.selfScale * 32 + paint.measureText(context.getString(resIdx)));
			textY = (GlobalState.boardH >> 1) + (int) (paint.getTextSize() / 3);
			paint.setTextAlign(Paint.Align.LEFT);
		} else {
			// Buttons are 92 wide with a 32 gap, so the pair spans 216 and starting 108 left of
			// centre centres it. Three board-height bands then choose the vertical placement.
			x = (GlobalState.screenW >> 1) - (int) (GlobalState.selfScale * 108);
			if (GlobalState.boardH < GlobalState.selfScale * 120) {
				y = GlobalState.boardH >> 1;
				textY = (GlobalState.boardH >> 1) - (int) (GlobalState.selfScale * 24)
						- (int) (paint.getTextSize() / 3);
			} else if (GlobalState.boardH < GlobalState.selfScale * 167) {
				y = (GlobalState.boardH >> 1) + (int) (GlobalState.selfScale * 5);
				textY = (GlobalState.boardH >> 1) - (int) (GlobalState.selfScale * 24)
						- (int) (paint.getTextSize() / 3);
			} else {
				y = GlobalState.boardH - (int) (GlobalState.selfScale * 110);
				textY = y - (int) (GlobalState.selfScale * 45);
			}
		}
		// Exactly one of the download and check-network rectangles is non-null after this,
		// depending on errorState.
		if (!errorState) {
			downloadRect = new RectF(x, y, x + (int) (GlobalState.selfScale * 92),
					y + (int) (GlobalState.selfScale * 37));
			checkNetRect = null;
		} else {
			checkNetRect = new RectF(x, y, x + (int) (GlobalState.selfScale * 92), y
					+ (int) (GlobalState.selfScale * 37));
			downloadRect = null;
		}
		// Adding 124 (button width 92 plus the 32 gap) gives the cancel button's left edge.
		x += (int) (GlobalState.selfScale * 124);
		cancelRect = new RectF(x, y, x + (int) (GlobalState.selfScale * 92), y
				+ (int) (GlobalState.selfScale * 37));
		int dx = (int) (GlobalState.selfScale * 4);
		paint.setStyle(Paint.Style.STROKE);
		if (downloadRect != null) {
			canvas.drawRoundRect(downloadRect, dx, dx, paint);
		}
		if (checkNetRect != null) {
			canvas.drawRoundRect(checkNetRect, dx, dx, paint);
		}
		canvas.drawRoundRect(cancelRect, dx, dx, paint);
		// Left alignment was set only in the one-row landscape layout, where the message starts at
		// the row's left edge; otherwise it is centred on the screen.
		if (paint.getTextAlign() == Paint.Align.CENTER) {
			x = GlobalState.screenW >> 1;
		} else {
			x = GlobalState.screenW - textLen >> 1;
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(context.getString(resIdx), x, textY, paint);
		// Button labels are centred; adding a third of the text size to centerY roughly centres
		// the baseline vertically.
		paint.setTextAlign(Paint.Align.CENTER);
		if (downloadRect != null) {
			canvas.drawText(context.getString(R.string.bt_download), downloadRect.centerX(),
					downloadRect.centerY() + paint.getTextSize() / 3, paint);
		}
		if (checkNetRect != null) {
			canvas.drawText(context.getString(R.string.bt_check_net), checkNetRect.centerX(),
					checkNetRect.centerY() + paint.getTextSize() / 3, paint);
		}
		canvas.drawText(context.getString(R.string.bt_cancel), cancelRect.centerX(),
				cancelRect.centerY() + paint.getTextSize() / 3, paint);
	}

	/**
	 * Draws three dots 20 apart with the dotIndex dot highlighted, then the percentage text. It
	 * schedules its own redraw, so the dots keep animating while the overlay is shown.
	 */
	private final void drawProgress(Canvas canvas, final int progress) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(16.0f * GlobalState.selfScale);
		int x;
		int y;
		int textY;

		// One-row landscape layout: textWidth covers the dots plus the text. After the loop x has
		// moved 60 and then 12 more, which is the 72 used here, so dots and text are centred
		// together.
		if ((!GlobalState.isPortrait) && (GlobalState.boardH < GlobalState.selfScale * 88)) {
			int textWidth = (int) (GlobalState.selfScale * 72 + paint
					.measureText(context.getString(R.string.downloading)));
			y = GlobalState.boardH >> 1;
			textY = (int) (paint.getTextSize() / 3) + y;
			x = GlobalState.screenW - textWidth >> 1;
			paint.setTextAlign(Paint.Align.LEFT);
		} else {
			if (GlobalState.boardH < GlobalState.selfScale * 120) {
				y = (GlobalState.boardH >> 1) - (int) (GlobalState.selfScale * 20);
				textY = (GlobalState.boardH >> 1) + (int) (GlobalState.selfScale * 20);
			} else if (GlobalState.boardH < GlobalState.selfScale * 155) {
				y = (GlobalState.boardH >> 1) - (int) (GlobalState.selfScale * 25);
				textY = (GlobalState.boardH >> 1) + (int) (GlobalState.selfScale * 25);
			} else {
				y = (int) (GlobalState.selfScale * 70);
				textY = (int) (GlobalState.selfScale * 114);
			}
			paint.setTextAlign(Paint.Align.CENTER);
			// Starting 20 left of centre puts the three dots at centre - 20, centre and centre +
			// 20.
			x = (GlobalState.screenW >> 1) - (int) (GlobalState.selfScale * 20);
		}
		// A negative progress draws no dots or text and schedules no redraw.
		if (progress >= 0) {
			for (int i = 0; i < 3; i++) {
				if (i == dotIndex)
					paint.setColor(Color.WHITE);
				else
					paint.setColor(0xff686a6d);
				canvas.drawCircle(x, y, 4.0f * GlobalState.selfScale, paint);
				x = (int) (x + 20.0f * GlobalState.selfScale);
			}
			// Cycles 0, 1, 2 so each redraw highlights the next dot.
			dotIndex = (dotIndex + 1) % 3;

			if (paint.getTextAlign() == Paint.Align.LEFT) {
				x = (int) (x + 12.0f * GlobalState.selfScale);
			} else {
				x = GlobalState.screenW >> 1;
			}
			paint.setColor(Color.WHITE);
			canvas.drawText(context.getString(R.string.downloading) + progress + "%", x, textY, paint);
			// 延迟刷新
			if (progress < 97)
				hostView.postInvalidateDelayed(300);
			else
				hostView.postInvalidateDelayed(1000);
		}
	}

	/**
	 * Only acts on ACTION_UP while handwriting is not ready, and tests against the rectangles
	 * stored by the last drawPrompt.
	 */
	public final void onTouchEvent(MotionEvent event) {
		if (!GlobalState.isHandwritingReady() && (event.getAction() == MotionEvent.ACTION_UP)) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if ((downloadRect != null) && downloadRect.contains(x, y)) {
				NetworkUtil.isOnline(context);
				// The branch is chosen by GlobalState.netStat after the online check. A zero value
				// sets the error state, so the redraw 200 ms later shows the check-network prompt.
				if (GlobalState.netStat != 0) {
					new LaunchDialog(context);
				} else {
					errorState = true;
				}
				hostView.postInvalidateDelayed(200);
			} else if ((checkNetRect != null) && checkNetRect.contains(x, y)) {
				try {
					// Any exception from launching is caught and ignored, so the tap then has no
					// effect.
					IntentRouter.launchByType(context, (byte) 27, null);
				} catch (Exception e) {

				}
			} else if ((cancelRect != null) && cancelRect.contains(x, y)) {
				// Both globals are null-checked; the redraw afterwards repaints the board with the
				// switched keymap.
				if (GlobalState.imeService != null) {
					GlobalState.imeService.switchKeymapByOptionId((byte) 0);
				}

				if (GlobalState.settings != null) {
					GlobalState.settings.setData(1934, 0);
				}
				hostView.postInvalidateDelayed(200);
			}
		}
	}
}
