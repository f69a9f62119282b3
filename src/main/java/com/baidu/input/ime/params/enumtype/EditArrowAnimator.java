/*
 * Draws three fading arrows pointing outward from a rectangle, on two or four sides, and animates
 * them with a daemon Timer that runs ArrowFrameTask every 100 ms. draw shows nothing until start
 * has run. draw stores the bounds and direction that the task reads when it invalidates, rotates
 * the canvas about the rect's center and calls drawArrows once per side. stop resets the frame so
 * a restart begins at frame 0, and recycle also frees the bitmap.
 */
package com.baidu.input.ime.params.enumtype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.Timer;
import java.util.TimerTask;

public class EditArrowAnimator {
    /**
     * Alpha per step. The inner, middle and outer arrows use frame + 2, + 1 and + 0, so the
     * brightest step moves outward one arrow per tick; frame 0 gives 170, 215 and 250.
     */
    static final int[] alphaSteps = {250, 215, 170, 135, 100, 65, 30};
    private static final long DELAY = 0;
    private static final long PERIOD = 100;
    View view;
    private Context mContext;
    private Timer timer;
    private TimerTask frameTask;
    private Bitmap arrowBitmap;
    private Rect srcRect;
    private Paint paint;
    private int arrowWidth, arrowHeight;
    private int startOffset, spacing;
    private Rect dstRect;
    private final Rect turnedBounds = new Rect();
    private int arrowType;
    boolean reversed;
    Rect bounds;
    private boolean running;
    byte frame;

    /**
     * Type 1 or 2 picks the bitmap in init; any other type leaves it null and init throws when it
     * builds srcRect.
     */
    private static final int ARROW_TYPE_MINI_MAP = 1;
    private static final int ARROW_TYPE_FLOAT_MODE = ARROW_TYPE_MINI_MAP + 1;


    public EditArrowAnimator(View view, Context context, Rect bounds, int arrowType){
    	this.view = view;
        mContext = context;
        // Copied so that draw's set calls never change the caller's rect.
        this.bounds = new Rect(bounds);
        this.arrowType = arrowType;
        init();
    }

	private void init() {
        frame = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        switch (arrowType) {
        case ARROW_TYPE_MINI_MAP:
        	arrowBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.minimap_edit_arrow);
        	break;
        case ARROW_TYPE_FLOAT_MODE:
        	 arrowBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.float_mode_edit_arrow);
        	break;
        }
        initSizes();
        srcRect = new Rect(0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight());
        running = false;
	}

	private void initSizes() {
        // An arrowWidth of 0 marks the sizes as not yet computed; at selfScale 2 they become 18,
        // 32, 20 and 18.
        if (arrowWidth == 0) {
            arrowWidth = (int)(9 * GlobalState.selfScale);
            arrowHeight = (int)(16 * GlobalState.selfScale);
            startOffset = (int)(10 * GlobalState.selfScale);
            spacing = (int)(9 * GlobalState.selfScale);
        }
    }

    public int getExtent() {
        initSizes();
        // Spacing and width both come from 9 units, so this equals the outer arrow's far edge: 20
        // + 3 × 18 = 74 at selfScale 2.
        return startOffset + arrowWidth * 3;
    }

    public void start() {
        // The running guard keeps a second start from scheduling a second timer.
        if (!running) {
            timer = new Timer(true);
            frameTask = new ArrowFrameTask(this);
            timer.schedule(frameTask, DELAY, PERIOD);
            running = true;
        }
    }

    /**
     * 停止动画之后，恢复一下frame,不然以后再开启动画的时候，显示的不正确
     */
    public void stop() {
        frame = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (frameTask != null) {
            frameTask.cancel();
            frameTask = null;
        }
        running = false;
    }

    public void recycle() {
        stop();
        if (arrowBitmap != null && !arrowBitmap.isRecycled()) {
            arrowBitmap.recycle();
            arrowBitmap = null;
        }
    }

    public void draw(Canvas canvas, Rect bounds, boolean reversed) {
        if (running) {
            this.bounds.set(bounds);

            int start, increment;
            this.reversed = reversed;
            if (!reversed) {
                start = 90;
                increment = 180;
            } else {
                start = 0;
                increment = 90;
            }
            // Unreversed angles are 90 and 270, above and below; reversed adds 0 and 180 for all
            // four sides.
            for (int angle = start; angle < 360; angle += increment) {
                canvas.save();
                canvas.translate(bounds.centerX(), bounds.centerY());
                canvas.rotate(angle);
                // At 90 and 270 the rotated x axis runs along the rect's height, so width and
                // height are swapped before the offset is measured.
                if (angle % 180 == 0) {
                    drawArrows(canvas, bounds);
                } else {
                    turnedBounds.set(0, 0, bounds.height(), bounds.width());
                    drawArrows(canvas, turnedBounds);
                }
                canvas.restore();
            }
        }
    }

    public void drawArrows(Canvas canvas, Rect bounds) {
        if (dstRect == null) {
            dstRect = new Rect();
        }

        // The offset uses the width of the rect passed in. For the above and below positions, draw
        // passes a turned rect whose width is the height.
        int left = (bounds.width() >> 1) + startOffset;
        // Arrows are centred on the rotated x axis and drawn outward from the rect's edge.
        int top = -(arrowHeight >> 1);

        // 最内侧的箭头
        paint.setAlpha(alphaAt(frame + 2));
        dstRect.set(left, top, arrowWidth + left, arrowHeight + top);
        canvas.drawBitmap(arrowBitmap, srcRect, dstRect, paint);

        // 中间的箭头
        left += spacing;
        paint.setAlpha(alphaAt(frame + 1));
        dstRect.set(left, top, arrowWidth + left, arrowHeight + top);
        canvas.drawBitmap(arrowBitmap, srcRect, dstRect, paint);

        // 最外侧的箭头
        left += spacing;
        paint.setAlpha(alphaAt(frame));
        dstRect.set(left, top, arrowWidth + left, arrowHeight + top);
        canvas.drawBitmap(arrowBitmap, srcRect, dstRect, paint);
    }

	private int alphaAt(int nrFrame) {
        // frame + 2 can reach 8, so the index wraps modulo 7.
        int frame = nrFrame % alphaSteps.length;
        return alphaSteps[frame];
    }
}
