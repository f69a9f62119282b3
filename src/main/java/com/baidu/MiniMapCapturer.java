package com.baidu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.input.pub.GlobalState;

// 异步地截取候选区的“小地图”。
public class MiniMapCapturer extends BaseTask {
	private static boolean captureRunning = false;	// 异步任务是否已经在运行。
	private static boolean restartPending = false;
	private static TaskCallback pendingListener;	// 等待重新截取的监听者
	private static Bitmap cachedBitmap;			// 缓存的截图
	private static int result = 0;				// 最后执行结果

	/** 开始一次截取皮肤缩略图的异步任务。
	 *
	 * @param listener 监听任务结束。
	 */
	public static final void startCapture(final TaskCallback listener) {
		// A call made while a capture is running or pending only sets restartPending; no second
		// task starts. The capture restarts for the last such listener once the running one ends.
		synchronized (MiniMapCapturer.class) {
			if (restartPending || captureRunning) {
				restartPending = true;
				pendingListener = listener;

				return;
			}
			captureRunning = true;
		}

		// The cache is cleared first, so getCachedBitmap returns null until the new capture
		// completes.
		cachedBitmap = null;
		new MiniMapCapturer(listener).start();
	}

	private MiniMapCapturer(TaskCallback callback) {
		super(callback, 102);
	}

	/**
	 * 获取截图。
	 *
	 * @return 截图。
	 */
	public static Bitmap getCachedBitmap() {
		return cachedBitmap;
	}

	@Override
	protected final void execute() {
		// If the capture throws, 4 is kept; only 0 is reported as success.
		int ret = 4;

		try {
			ret = captureScreen();
		} catch (final Exception e) {
			// 截图失败时保留默认结果
		}
		result = ret;
		try {
			if (callback != null) {
				callback.onComplete(taskId, ret == 0 ? 1 : 0);
			}
		} finally {
			final boolean again;
			final TaskCallback next;

			synchronized (MiniMapCapturer.class) {
				captureRunning = false;
				again = restartPending;
				next = pendingListener;
				restartPending = false;
				pendingListener = null;
			}
			if (again) {
				startCapture(next);
			}
		}
	}

    private final int captureScreen() {
        Bitmap bmp;
        int ret = 0;

        bmp = CandSkin.buildCandBitmap();
        if (bmp == null) {
            ret = 2;
        }
        cachedBitmap = (GlobalState.miniMapMode > 0) ? cropBoard(bmp, GlobalState.boardL, GlobalState.boardR) : bmp;

        return ret;
    }

    private Bitmap cropBoard(Bitmap bmp, final int left, final int right) {
        Bitmap result = null;

        // right must exceed left, otherwise the result is null. Columns left to right are
        // stretched over the full width: with width 1080, left 100 and right 640, 540 pixels
        // are scaled 2x.
        if (bmp != null && right > left) {
            result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(result);
            final Rect src = new Rect(left, 0, right, bmp.getHeight());
            final Rect dest = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            final Paint drawPaint = new Paint();

            drawPaint.setAntiAlias(true);
            drawPaint.setFilterBitmap(true);
            canvas.drawBitmap(bmp, src, dest, drawPaint);
        }

        return result;
    }
}
