/*
 * Draws a theme-colored bar with a settings icon on the left and a back icon on the right, plus a
 * separator line and a gradient shadow in front of the right icon. onMeasure recomputes the icon
 * hit rectangles whenever the size changes. A touch down records which rectangle was hit and
 * highlights it, and the touch up calls showSettingView (and adds a count to Statistics) or
 * slideOut on the attached SugMoreView. clear recycles the icon bitmaps and drops the drawing
 * resources.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.Statistics;
import com.baidu.ThemeColors;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

public class SugMoreSettingBar extends View{
	
	private BitmapDrawable leftIcon;
	private BitmapDrawable rightIcon;
	private Rect leftIconRect;
	private Rect rightIconRect;
	private int leftIconPadding;
	private int rightIconPadding;

	private Paint paint;
	private ThemeColors themeColors;
	private Rect fullRect;
	
	private GradientDrawable shadowDrawable;
	private static final float colorMatrix[] = new float[] {
		1, 0, 0, 0, 0,
		0, 1, 0, 0, 0,
		0, 0, 1, 0, 0,
		0, 0, 0, 0.7f, 0
	};

	private Context mContext;
	private int mWidth;
	private int mHeight;
	
	/**
	 * -1 for none, 1 for the left icon area and 2 for the right; set on touch down and reset on
	 * touch up.
	 */
	private int pressedArea = -1;
	private SugMoreView listener;
	
	public SugMoreSettingBar(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public SugMoreSettingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public SugMoreSettingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}
	
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mWidth != getMeasuredWidth() || mHeight != getMeasuredHeight()) {
			mWidth = getMeasuredWidth();
			mHeight = getMeasuredHeight();
			updateRects();
		}
	}

	private void init() {
		themeColors = new ThemeColors();
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		// Both icons are scaled to a square of 21.33 × selfScale and tinted with the theme's color
		// filter.
		leftIcon = ThemeColors.createScaledDrawable(R.drawable.emoji_diy_setting
				, GlobalState.selfScale * 21.33f
				, GlobalState.selfScale * 21.33f
				, themeColors.getColorFilter());
		rightIcon = ThemeColors.createScaledDrawable(R.drawable.emoji_back
				, GlobalState.selfScale * 21.33f
				, GlobalState.selfScale * 21.33f
				, themeColors.getColorFilter());
				
		// Extra width added beside each icon: at selfScale 1.5 the left is 45 px and the right is
		// 160/4 × 1.5 = 60 px.
		leftIconPadding = (int)(30f * GlobalState.selfScale);
		rightIconPadding = (int)(160f / 4f * GlobalState.selfScale);
	}
	
	/**
	 * Each icon rect spans the full height and is as wide as the icon plus its padding, measured
	 * from the left or the right edge. For example, a 32 px icon in a 720 px bar at selfScale 1.5
	 * gives [0,77) and [628,720). A rect that would not fit keeps its old value or stays null, so
	 * that icon is neither drawn nor hit.
	 */
	private void updateRects() {
		fullRect = new Rect(0, 0, mWidth, mHeight);
		if (leftIcon != null && leftIcon.getBitmap() != null) {
			int leftWidth = leftIcon.getBitmap().getWidth() + leftIconPadding;
			if (leftWidth > 0 && leftWidth < mWidth) {
				leftIconRect = new Rect(0, 0, leftWidth, mHeight);
			}
		}
		if (rightIcon != null && rightIcon.getBitmap() != null) {
			int rightWidth = rightIcon.getBitmap().getWidth() + rightIconPadding;
			if (rightWidth > 0 && rightWidth < mWidth) {
				rightIconRect = new Rect(mWidth - rightWidth, 0, mWidth, mHeight);
			}
		}
	}
	
	/**
	 * Fills the bar, then draws both icons, then the shadow, which lies left of the right icon and
	 * so does not cover it.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(themeColors.getHighlightColor());
		canvas.drawRect(fullRect, paint);
		drawLeftIcon(canvas);
		drawRightIcon(canvas);
		drawShadow(canvas);
	}
	
	private void drawLeftIcon(Canvas canvas) {
		if (leftIcon != null && leftIconRect != null) {
			if (pressedArea == 1) {
				paint.setColor(themeColors.getAltIndicatorColor());
				canvas.drawRect(leftIconRect, paint);
			}
			leftIcon.setGravity(Gravity.CENTER);
			leftIcon.setBounds(leftIconRect);
			leftIcon.draw(canvas);
		}
	}
	
	private void drawRightIcon(Canvas canvas) {
		if (rightIcon != null && rightIconRect != null) {
			if (pressedArea == 2) {
				paint.setColor(themeColors.getAltIndicatorColor());
				canvas.drawRect(rightIconRect, paint);
			}
			rightIcon.setGravity(Gravity.CENTER);
			rightIcon.setBounds(rightIconRect);
			rightIcon.draw(canvas);
		}
	}
	
	private void drawShadow(Canvas canvas) {
		// The gradient is built once, with the faint tint at its right end; its bounds are set
		// again on every draw from the current right rect.
		if (shadowDrawable == null) {
			shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
					new int[]{0x18040405, 0x00040405});
			shadowDrawable.setSize((int)(GlobalState.selfScale *10f), mHeight);
		}
		if (paint != null && themeColors != null && rightIconRect != null) {
			paint.setColor(themeColors.getHighlightColor());
			canvas.drawLine(rightIconRect.left, 0, rightIconRect.left, mHeight, paint);
			shadowDrawable.setBounds(rightIconRect.left - (int)(GlobalState.selfScale * 10f), 0, rightIconRect.left, mHeight);
			shadowDrawable.draw(canvas);
		}
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedArea = hitTest((int)event.getX(), (int)event.getY());
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (pressedArea == 1 && listener != null) {
				listener.showSettingView();
				Statistics.getInstance().addCount(262);
			}
			if(pressedArea == 2 && listener != null) {
				listener.slideOut();
			}
			pressedArea = -1;
			postInvalidate();
			break;
		}
		return true;
	}
	
	/**
	 * Reports an area only when both rects exist and do not overlap, so an overlapping layout
	 * yields -1 and no action. The left rect is tested first.
	 */
	private int hitTest (int x, int y) {
		int area = -1;
		// Rect.intersects leaves both rects untouched
		if (leftIconRect != null && rightIconRect != null && !Rect.intersects(rightIconRect, leftIconRect)) {
			if (leftIconRect.contains(x, y)) {
				area = 1;
			} else if (rightIconRect.contains(x, y)) {
				area = 2;
			}
		}
		return area;
	}
	
	public void setSugMoreView(SugMoreView moreView) {
		this.listener = moreView;
	}

	public void clear() {
		if (themeColors != null) {
			themeColors = null;
		}
		if (fullRect != null) {
			fullRect = null;
		}
		if (leftIconRect != null) {
			leftIconRect = null;
		}
		if (leftIcon != null) {
			if (leftIcon.getBitmap() != null && !leftIcon.getBitmap().isRecycled()) {
				leftIcon.getBitmap().recycle();
			}
			leftIcon = null;
		}
		if (rightIconRect != null) {
			rightIconRect = null;
		}
		if (rightIcon != null) {
			if (rightIcon.getBitmap() != null && !rightIcon.getBitmap().isRecycled()) {
				rightIcon.getBitmap().recycle();
			}
			rightIcon = null;
		}
		if (shadowDrawable != null) {
			shadowDrawable = null;
		}
		if (paint != null) {
			paint = null;
		}
	}
}
