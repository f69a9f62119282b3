/*
 * Dims the whole view and draws a guide panel with the left or right slip area, a hand and arrow
 * picture, hint text and a button labelled with knownText; pressing that button closes the guide.
 * layout() must run before the first draw, because onDraw and drawSlipArea read the rectangles and
 * style it builds. For the right side, the area patches and pictures are drawn through a
 * horizontal mirror, so the same left-side art appears at the right edge. onDestory frees the
 * bitmaps.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.BaseUtils;
import com.baidu.input.ime.front.ButtonPressListener;
import com.baidu.input.ime.front.NinePatchButton;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * 悬浮引导界面上，左右手滑动区域1，2;
 * 
 */
public class SlipHintView extends View implements ButtonPressListener{
    /**提示的文字，*/
    private String slipHint, slipAreaText, knownText, menuText;

    /**图片素材，*/
    private Bitmap handBitmap, arrowBitmap;
    private NinePatch leftAreaPatch;
    private NinePatch rightAreaPatch;
    /**辅助Matrix，relect图片等等；*/
    private Matrix matrix;
    /**辅助画笔；*/
    private Paint paint;

    private Context mContext;

    /**区域布局所需的矩形*/
    private Rect slipAreaRect, rightAreaRect;
    private Rect panelRect;

    private Rect hintRect;
    private NinePatchButton touchHelper;

    private boolean leftSide;
    /**区域1的长度和偏移量*/
    private int areaOffset, areaLength;

    private SlipHintStyle style;

    /**判断slip区域是横向，还是纵向*/
    private boolean verticalLayout;

    public SlipHintView(Context ctx) {
        super(ctx);
        mContext = ctx;

        paint = new Paint();
        paint.setAntiAlias(true);
        style = new SlipHintStyle(this);
        paint.setTextSize(style.textSize);

        slipAreaText = mContext.getResources().getString(R.string.float_hint_slip_area);
        menuText = mContext.getResources().getString(R.string.float_hint_open_menu);
        knownText = mContext.getResources().getString(R.string.float_hint_kown);
        matrix = new Matrix();
        handBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.float_slip_hint_hand);
        arrowBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.float_slip_hint_arrow);

        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.float_slip_hint_area1);
        leftAreaPatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);

        touchHelper = new NinePatchButton(mContext, this);
    }

    public void layout(boolean isLeft, int top, int width, int height, int areaWidth, int y, boolean verticalLayout) {
        // A new style is needed because textX, handX and hintX are shifted below; reusing the old
        // one would add the shifts up on each layout.
        style = new SlipHintStyle(this);
        this.verticalLayout = verticalLayout;
        if (!this.verticalLayout) {
            this.areaLength = height;
            this.areaOffset = 0;
        } else {
            this.areaLength = areaWidth;
            this.areaOffset = y;
            this.areaOffset = this.areaOffset < 0 ? 0 : this.areaOffset;
            this.areaOffset = this.areaOffset > height - areaWidth ? (height - areaWidth) : this.areaOffset;
        }

        // top is clamped so the panel fits below the status bar. With screenH 1920, height 300 and
        // a status bar of 60, the largest top is 1560.
        if (top < 0) {
            top = 0;
        }
        else if (top > GlobalState.screenH - height - BaseUtils.getStatusBarHeight(mContext)) {
            top = GlobalState.screenH - height - BaseUtils.getStatusBarHeight(mContext);
        }
        leftSide = isLeft;
        panelRect = new Rect(0, top, GlobalState.screenW, top + height);
        int right = 0 + width;
        int move = top + this.areaOffset;
        slipAreaRect = new Rect(0, move, right, move + this.areaLength);
        slipHint = mContext.getResources().getString(R.string.float_hint_left_to_right);

        // The button starts at the panel centre for the left side and ends at the centre for the
        // right side, and its top sits 14 scaled px below the centre.
        int tmpX = 0;
        if (isLeft) {
            tmpX = panelRect.centerX();
        } else {
            tmpX = panelRect.centerX() - style.hintWidth;
        }
        int tmpY = (int) (panelRect.centerY() + 14 * GlobalState.sysScale);
        hintRect = new Rect(tmpX, tmpY, tmpX + style.hintWidth, tmpY + style.hintHeight);

        // Text is placed just past the slip area's width; for the right side, this offset and
        // handX are then measured from the panel's right edge.
        style.textX += slipAreaRect.width();

        if (!isLeft) {
            style.textX = panelRect.right - style.textX;
            style.handX = panelRect.right - style.handX;
        }

        // rightAreaPatch and rightAreaRect are built only on the first layout; later layouts keep
        // that first rectangle even if the area position changes.
        if (rightAreaPatch == null) {
            Bitmap bitmapr = BitmapFactory.decodeResource(getResources(), R.drawable.float_slip_hint_area2);
            rightAreaPatch = new NinePatch(bitmapr, bitmapr.getNinePatchChunk(), null);
            int rightXTmp = slipAreaRect.right;
            int rightWTmp = bitmapr.getWidth();
            rightAreaRect = new Rect(rightXTmp, this.panelRect.top + this.areaOffset, rightXTmp + rightWTmp,
                    this.panelRect.top + this.areaOffset + this.areaLength);
        }

        // The left-side text starts hintX left of centre (left-aligned), and the right-side text
        // ends hintX right of centre (right-aligned).
        style.hintX = panelRect.centerX() + (isLeft ? -style.hintX : style.hintX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xd8000000);
        if (!leftSide) {
            canvas.save();
            // Scaling by -1 and then translating by panelRect.right maps x to right - x, so a
            // patch at x 0 on a 1080-wide panel lands at 1080. canvas.setMatrix replaces the
            // current matrix, and the save/restore pair undoes it before the unmirrored drawing.
            matrix.setScale(-1, 1);
            matrix.postTranslate(panelRect.right, 0);
            canvas.setMatrix(matrix);
        }

        if (slipAreaRect != null && leftAreaPatch != null) {
            leftAreaPatch.draw(canvas, slipAreaRect, paint);
        }
        if (rightAreaRect != null && rightAreaPatch != null) {
            rightAreaPatch.draw(canvas, rightAreaRect, paint);
        }

        if (!leftSide) {
            canvas.restore();
        }

        // Vertical text is drawn only in horizontal layout; it reads rightAreaRect, so it depends
        // on layout having run.
        if (!verticalLayout) {
            drawSlipArea(canvas);
        } 

        if (handBitmap != null && !handBitmap.isRecycled()) {
            // On the right side, the hand is mirrored about handX, which was already measured from
            // the right edge; on both sides it is centred vertically on the panel.
            if (!leftSide) {
                matrix.setScale(-1, 1);
                matrix.postTranslate(style.handX, panelRect.centerY() - (handBitmap.getHeight() >> 1));
            } else {
                matrix.setTranslate(style.handX, panelRect.centerY() - (handBitmap.getHeight() >> 1));
            }
            canvas.drawBitmap(handBitmap, matrix, paint);
        }
        if (arrowBitmap != null && !arrowBitmap.isRecycled()) {
            // In horizontal layout, the arrow is positioned using the hand bitmap's height; in
            // vertical layout, it is centred on the slip area at top + areaOffset + areaLength/2.
            if (!this.verticalLayout) {
                if (!leftSide) {
                    matrix.setScale(-1, 1);
                    matrix.postTranslate(panelRect.right, panelRect.centerY() - (handBitmap.getHeight() >> 1));
                }
                else {
                    matrix.setTranslate(0, panelRect.centerY() - (handBitmap.getHeight() >> 1));
                }
                canvas.drawBitmap(arrowBitmap, matrix, paint);
            }
            else {
                if (!leftSide) {
                    matrix.setScale(-1, 1);
                    matrix.postTranslate(panelRect.right, this.panelRect.top + areaOffset + (areaLength >> 1)
                            - arrowBitmap.getHeight() / 2);
                }
                else {
                    matrix.setTranslate(0,this.panelRect.top + areaOffset + (areaLength >> 1)
                            - arrowBitmap.getHeight() / 2);
                }
                canvas.drawBitmap(arrowBitmap, matrix, paint);
            }
        }
        paint.setColor(Color.WHITE);
        paint.setTextAlign(leftSide ? Align.LEFT : Align.RIGHT);
        // The baselines sit above the panel centre. With a textSize of 28, slipHint is drawn at
        // centre - 112 + 14 = centre - 98, and menuText at centre - 28.
        canvas.drawText(slipHint, style.hintX, panelRect.centerY() - (style.textSize << 2) + (style.textSize >> 1),
                paint);
        canvas.drawText(menuText, style.hintX, panelRect.centerY() - style.textSize, paint);

        touchHelper.drawButton(canvas, knownText, hintRect, style.textSize, paint);
    }

    private void drawSlipArea(Canvas canvas) {
        paint.setColor(0xff4392db);
        paint.setTextAlign(leftSide ? Align.LEFT : Align.RIGHT);
        // slipAreaText is drawn one character per line, moving down by textSize each time,
        // starting from 2 textSize above the right area's centre, plus half a textSize.
        int drawYTmp = this.rightAreaRect.centerY() - (style.textSize << 1);
        int tx = drawYTmp + (style.textSize >> 1);
        if (slipAreaText != null) {
            for (int i = 0; i < slipAreaText.length(); i++) {
                canvas.drawText(slipAreaText.substring(i, i + 1), style.textX, tx, paint);
                tx += style.textSize;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed; the helper reacts only to touches that fall in hintRect.
        touchHelper.handleTouch(event, this, hintRect);
        
        return true;
    }

    /**
     * After this call, onDraw skips the hand and arrow through its isRecycled checks and skips the
     * patches through its null checks.
     */
    public void onDestory() {
        recycleBitmap(handBitmap);
        recycleBitmap(arrowBitmap);
        
        rightAreaPatch = null;
        leftAreaPatch = null;

        if (touchHelper !=null) {
            touchHelper.reset();
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onPressed() {
        FloatWindowManager.getInstance(mContext).removeHalfPanel();
        FloatWindowManager.getInstance(mContext).hideContent();
        FloatWindowManager.getInstance(mContext).recheck();
    }
}
