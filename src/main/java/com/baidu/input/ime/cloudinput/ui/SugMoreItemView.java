/*
 * Draws a single cloud suggestion as text in one of two colors, chosen by highlighted. The
 * suggestion measures its own width and paints itself through getDrawingAreaWidth and draw. The
 * owner pushes colors and font size in through setters, and onMeasure caches the rectangle used
 * for drawing.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.pub.GlobalState;

public class SugMoreItemView extends View{

	private CloudOutputService sugInfo;
	private Paint paint;
	private Rect itemRect;
	
	private int mWidth;
	private int mHeight;
	
	/**
	 * Changing it does not invalidate the view, so the new color appears on the next redraw.
	 */
	public boolean highlighted = false;
    private int candTextHL;
    private int candTextNM;

	private float fontSize;

	
	public SugMoreItemView(Context context) {
		super(context);
		init();
	}
	
	public SugMoreItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SugMoreItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setCandTextHL(int color) {
		candTextHL = color;
	}

	public void setCandTextNM(int color) {
		candTextNM = color;
	}
	
	public void setFontSize(float size) {
		this.fontSize = size;
		if (paint == null) {
			init();
		}
		paint.setTextSize(fontSize);
	}
	
	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	
	/**
	 * Rebuilds itemRect only when the measured size differs from the cached size.
	 */
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mWidth != getMeasuredWidth() || mHeight != getMeasuredHeight()) {
			mWidth = getMeasuredWidth();
			mHeight = getMeasuredHeight();
			itemRect = new Rect(0, 0, mWidth, mHeight);
		}
	}
	
	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (sugInfo != null && itemRect != null) {
			drawBackground(canvas, paint);
			drawContent(canvas, paint, 0, 0);
		}
	}
	
	private void drawBackground(Canvas canvas, Paint paint) {
		paint.setColor(0x00000000);
		canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
	}
	
	private void drawContent(Canvas canvas, Paint paint, int offsetX, int offsetY) {
		if (sugInfo != null && itemRect != null) {
			int currentColor ;
			if (highlighted)
	    		currentColor = candTextHL;
	    	else
	    		currentColor = candTextNM;
	    	
			itemRect.offset(offsetX, offsetY);
	    	paint.setColor(currentColor);
			// itemRect is reused across draws. Its right edge is replaced by the width the
			// suggestion reports for this paint and rect, shifted by offsetX.
			int rightOffset = sugInfo.getDrawingAreaWidth(paint, itemRect);
			itemRect.right = rightOffset+offsetX;
			float fontSize = this.fontSize;
			// The baseline centres the text vertically: a 40 px rect and font size 20 give
			// (40+20)/2 = 30, minus the global fontOS.
			offsetY = offsetY + ((itemRect.height() + (int)fontSize) >> 1) - GlobalState.fontOS;
			sugInfo.draw(canvas, offsetX, offsetY, itemRect, paint, false, currentColor);
		}
	}
	
	/**
	 * Redraws with the new suggestion; with null, onDraw draws nothing.
	 */
	public void setContent(CloudOutputService newSugInfo) {
		this.sugInfo = newSugInfo;
		invalidate();
	}
	
	public CloudOutputService getSugInfo() {
		return sugInfo;
	}
}
