/*
 * Plays an eight-frame skin animation as a horizontal strip across the keyboard. The frames are
 * cut from one asset image. draw starts a daemon Timer whose FrameTicker advances frameIndex every
 * 200 ms and redraws the views, and after three loops the ticker pauses. run pauses when global
 * flags 4, 42 or 9 are set and otherwise calls start, which marks the animation as running only
 * when the startup task is licensed.
 */
package com.baidu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

//皮肤动画类
public class SkinAnimation implements Runnable {
    byte frameIndex;
    Bitmap[] frames;
    byte loopCount = 0;
    private boolean running;
    private Timer timer;
    private TimerTask tickTask;
    private View view;
    private Paint paint;

    //动画初始化
    public SkinAnimation(View view) {
        this.view = view;
        paint = new Paint();
    }

    //加载动画帧
    private void loadFrames() throws IOException {
        // The array is created before the asset is opened, so a failed open leaves eight null
        // frames; drawFrame then draws nothing while frames[0] is null.
        frames = new Bitmap[8];
        InputStream in = GlobalState.imeService.getAssets().open("720/skin_ani" + ResourceStrings.extNames[4]);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        Matrix matrix = null;
        if (bitmap != null) {
            float scale = GlobalState.selfScale / 2f;
            if (matrix == null) {
                matrix = new Matrix();
            }
            matrix.setScale(scale, scale);
            int width = bitmap.getWidth();
            // The image is split into eight equal horizontal bands, each scaled by selfScale / 2;
            // for example, an image 800 pixels high gives 100 pixels per frame.
            int biasY = bitmap.getHeight() / frames.length;
            for (int i = 0; i < frames.length; i++) {
                frames[i] = Bitmap.createBitmap(bitmap, 0, biasY * i, width, biasY, matrix, false);
            }
        }
    }

    //设置/重设动画帧
    public void prepareFrames(byte flag) {
        // Flag 0 loads only when no frames exist, and flag 1 always reloads; load errors are
        // swallowed.
        switch (flag) {
            case 0:
                try {
                    if (frames == null) {
                        loadFrames();
                        break;
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    break;
                }
            case 1:
                try {
                    loadFrames();
                    break;
                } catch (Exception e2) {
                    break;
                }
        }
    }

    public boolean isLicensed() {
        return GlobalState.imeService.startupTask != null ? GlobalState.imeService.startupTask.licensed : false;
    }

    public boolean isAnimating() {
        return running && isLicensed();
    }

    /**
     * Each draw call restarts the ticker if pause has cleared it.
     */
    public void draw(Canvas canvas, int y, int height) {
        startTimer();
        drawFrame(canvas, y, height);
    }

    private void updateAlpha() {
        if (loopCount == 2) {
            if (paint != null) {
                // Fades during the third loop: frames 0 and 1 get alpha 192, frames 2 and 3 get
                // 129, frames 4 and 5 get 66, and frames 6 and 7 get 3.
                paint.setAlpha(255 - ((frameIndex / 2 + 1) * 63));
                return;
            }
            return;
        }
        paint.setAlpha(255);
    }

    private void drawFrame(Canvas canvas, int y, int height) {
        if (frames != null && frameIndex < frames.length && frames[0] != null) {
            updateAlpha();
            if (KeyboardSettings.supportsFlag32) {
                if (CandSkin.grayFilter == null) {
                    CandSkin.grayFilter = new ColorMatrixColorFilter(GlobalState.colorMatrix);
                }
                paint.setColorFilter(CandSkin.grayFilter);
            } else {
                paint.setColorFilter(null);
            }
            canvas.clipRect(GlobalState.boardL, 0, GlobalState.boardR, height);
            int tile = 0;
            int x = GlobalState.boardL;
            while (x < GlobalState.boardR) {
                // Each tile shows a later frame: with frameIndex 7, tiles 0, 1 and 2 show frames
                // 1, 2 and 3.
                int frame = (frameIndex + 2 + tile) % frames.length;
                if (frames[frame] != null && !frames[frame].isRecycled()) {
                    canvas.drawBitmap(frames[frame], x, y, paint);
                }
                // Tiles step by the first frame's width until they reach the right edge of the
                // board.
                x += frames[0].getWidth();
                tile++;
            }
        }
    }

    public void startTimer() {
        prepareFrames((byte) 0);
        if (frames == null) {
            return;
        }
        // Only one timer and task exist at a time. The first tick runs at once, and frameIndex
        // restarts at 0.
        if (timer == null || tickTask == null) {
            timer = new Timer(true);
            frameIndex = (byte) 0;
            tickTask = new FrameTicker(this);
            timer.schedule(tickTask, 0, 200);
        }
    }

    /**
     * Called from the timer thread, so it uses postInvalidate.
     */
    final void invalidateViews() {
        if (view != null) {
            view.postInvalidate();
        }
        if (GlobalState.imeService.controller.popupMenu != null) {
            GlobalState.imeService.controller.popupMenu.postInvalidate();
        }
    }

    public void start() {
        // Starting resets loopCount, so three fresh loops play.
        if (isLicensed()) {
            running = true;
            loopCount = (byte) 0;
        }
    }

    public void pause() {
        if (tickTask != null) {
            tickTask.cancel();
        }
        // Both references are cleared so that the next startTimer creates a new timer, since a
        // cancelled Timer cannot schedule again.
        tickTask = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        running = false;
        loopCount = (byte) 0;
        invalidateViews();
    }

    public void stop() {
        pause();
        // frames becomes null, so the next draw reloads the asset.
        recycleFrames();
    }

    private void recycleFrames() {
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] != null && !frames[i].isRecycled()) {
                    frames[i].recycle();
                }
            }
        }
        frames = null;
    }

    public void run() {
        if (GlobalState.stateFlags[4] || GlobalState.stateFlags[42] || GlobalState.stateFlags[9]) {
            pause();
            return;
        }
        start();
        invalidateViews();
    }
}
