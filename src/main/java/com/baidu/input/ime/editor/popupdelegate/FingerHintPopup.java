/*
 * Animated hint that draws a finger image over one keyboard key, shrinking and regrowing it in
 * loops, with hint text beside the key. prepareLayout scales the image once. updateHintRect finds
 * the key and converts its bounds to popup coordinates, and updatePosition places the finger near
 * the key's lower right corner. Each onDraw draws one frame through advanceAnimation and
 * drawFinger, then advances frameIndex and schedules the next redraw, flipping direction at each
 * loop end.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * 手指提示动画
 */
public class FingerHintPopup extends AnimatedPopupDelegate {

    protected int posX;
    protected int posY;
    protected int frameDelay;
    protected float scale;// 图片的缩放尺寸
    protected int scaledWidth;
    protected int scaledHeight;
    protected Drawable fingerDrawable;
    protected boolean reverse = false;

    public FingerHintPopup(EditorPopupView editor) {
        super(editor);
    }

    /** 加载资源文件 */
    @Override
    protected void prepareLayout() {
        clearFlag();
        // The scaled bitmap and its drawable are built only while fingerBitmap is null; later
        // calls reuse them.
        if (fingerBitmap == null) {
            Bitmap bmp = BitmapFactory.decodeResource(imeService.getResources(),
                    R.drawable.ophint_finger);
            int w = (int) (50 * GlobalState.selfScale);
            // Width is 50 times selfScale, and the height keeps the source aspect ratio; for
            // example, a 100x140 source at scale 2 gives 100x140.
            int h = bmp.getHeight() * w / bmp.getWidth();
            fingerBitmap = Bitmap.createScaledBitmap(bmp, w, h, true);
            // createScaledBitmap can return the source itself when the size is unchanged, so the
            // source is recycled only when a new bitmap was made.
            if (bmp != fingerBitmap) {
                bmp.recycle();
            }
            fingerDrawable = new BitmapDrawable(GlobalState.appContext.getResources(), fingerBitmap);
        }
    }

    /** 显示提示区域 */
    @Override
    protected void updateHintRect() {
        if (imeService == null) {
            hintRect = null;
            return;
        }
        hintRect = new Rect();
        int top = getYOffset();
        // A result of -1 means the key is not on the current screen; hintRect is then null and no
        // position is computed.
        int index = imeService.inputView.currentScreen.findKeyIndex((byte) 2, 983050);

        if (index != -1) {
            hintRect.set(imeService.inputView.currentScreen.keys[index].bounds);
        } else {
            hintRect = null;
        }

        if (hintRect != null) {
            // 键盘绘图的Y坐标是从键盘绘图开始的，而DialogView绘图是从全屏的顶端开始布局的
            hintRect.offset(0, top);
            updatePosition();
        }
    }

    /**
     * 按钮的位置，可继承之动态改动
     */
    protected void updatePosition() {
        if (hintRect != null) {
            // With sysScale 2, the finger's top-left corner sits 20 pixels left of and 30 pixels
            // above the key's lower right corner.
            posX = hintRect.right - (int) (10 * GlobalState.sysScale);
            posY = hintRect.bottom - (int) (15 * GlobalState.sysScale);
        }
    }

    /** 根据提示框笔的位置设置提示文字的位置 */
    @Override
    protected void drawHintText() {
        // hintRect must be non-null here; the text starts 46 times selfScale right of the key,
        // with its baseline on the key's vertical center.
        int x = (int) (hintRect.right + 46 * GlobalState.selfScale);
        int y = hintRect.centerY();
        canvas.drawText(getHintText(), x, y, paint);
    }

    /** 前进到下一帧动画 */
    @Override
    protected void advanceAnimation() {
        // Animation stops when a forward pass reaches frameCount + holdFrames - 2, or a reverse
        // pass drops below frame 2; the current frame is still drawn.
        if (frameIndex >= frameCount + holdFrames - 2 && !reverse
                || reverse && frameIndex < 2)
            setAnimating(false);
        drawFinger();
    }

    /**
     * 绘制动画箭头
     */
    @Override
    protected void drawFinger() {
        // In reverse, progress counts down from frameCount, so the finger grows back.
        int startPoint = reverse ? frameCount - frameIndex : frameIndex;
        drawX = posX;
        drawY = posY;
        // Scale falls linearly from 1 at progress 0 to 0.7 at frameCount; for example, frameCount
        // 10 and progress 5 give 0.85.
        scale = 1f - 0.3f * startPoint / frameCount;// 图片的缩放尺寸
        scaledWidth = (int) (scale * fingerBitmap.getWidth());
        scaledHeight = (int) (scale * fingerBitmap.getHeight());
        fingerDrawable.setBounds(drawX, drawY, drawX + scaledWidth, drawY + scaledHeight);
        fingerDrawable.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvasSys) {
        canvasSys.save();
        canvas = canvasSys;
        // screenOffset is the screen height not covered by the canvas clip.
        screenOffset = GlobalState.screenH - canvas.getClipBounds().height();
        // If drawing is not yet possible, the popup reposts itself and skips this frame.
        if (!canDraw()) {
            editor.post(this);
            return;
        }
        clearFrame();
        // The state saved above is restored after clearing, so the finger and text draw without
        // anything clearFrame set.
        canvas.restore();
        advanceAnimation();
        drawHintText();

        // Frames advance only up to endFrame; beyond it, no further redraw is scheduled from here.
        if (frameIndex <= endFrame) {
            frameIndex++;
            // At frameCount the index wraps to 0, loopCount rises and the direction flips, so
            // loops alternate shrinking and regrowing.
            if (frameIndex == frameCount) {
                frameIndex = 0;
                loopCount++;
                if (!reverse)
                    reverse = true;
                else
                    reverse = false;
                // From the fourth loop on, the popup posts itself after 500 ms instead of
                // scheduling the next redraw.
                if (loopCount >= 4) {
                    editor.postDelayed(this, 500);
                    return;
                }
            }
            editor.postInvalidateDelayed(frameDelay);
        }
    }

    /**
     * 启动动画
     * 
     * @param state 动画状态
     */
    @Override
    public void startAnimation(byte state, boolean reset) {
        animState = state;
        setBlendMode(0);
        setGravity(7);
        setStrokeMode(0);
        // endFrame covers four loops' worth of frames, and loopCount restarts so the four-loop
        // check in onDraw counts from here.
        endFrame = frameCount * 4;
        lastPos = -1;
        loopCount = 0;
        margin = (int) (20 * GlobalState.selfScale);
        // 手指动画帧间延时
        frameDelay = 23;
    }

    /** 加载布局 */
    @Override
    protected void layoutPopup() {
        super.layoutPopup();
        // An ARGB value of -1 is opaque white, so the hint text draws white.
        paint.setColor(-1);
    }
}
