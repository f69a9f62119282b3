/*
 * Draws a blocking hint overlay over the candidate bar and keyboard area, and dismisses the editor
 * popup on any press or release. prepareLayout loads the arrow and move-button bitmaps and three
 * strings, and layoutPopup creates the shared Paint; onDraw needs both done first, since every
 * draw step reads the paint. Each frame draws in a fixed order because each step positions itself
 * from the one before: a dark mask, then an arrow whose bounds give the baseline of a "press,
 * button, recovery" row, then a rounded box with the ok text placed below the button's bounds.
 * releaseHandlers drops all of these resources.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

public class CloseFloatHintDelegate extends PopupDelegate {
	
	public static boolean closeFloatVisible = false;
	
	public CloseFloatHintDelegate(EditorPopupView popup) {
		super(popup);
	}

	private int clipTop;
	private int maskTop;
	private BitmapDrawable arrowDrawable;
	private BitmapDrawable moveButtonDrawable;
	private String pressText;
	private String recoveryText;
	private String okText;
	private Paint paint;
	
	@Override
	public boolean isBlocking() {
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			// clipTop is where the canvas starts in screen coordinates, taking the canvas to reach
			// the screen bottom, and maskTop turns the top of the candidate bar plus keyboard into
			// canvas coordinates. For example, screenH 1920, clip height 900, lastSoftH 600 and
			// candViewH 100 give clipTop 1020 and maskTop 200.
			clipTop = GlobalState.screenH - canvas.getClipBounds().height();
			maskTop = GlobalState.screenH -(GlobalState.lastSoftH) - GlobalState.candViewH - clipTop;
			drawMask(canvas);
			drawArrow(canvas);
			drawMoveButton(canvas);
			drawCloseHint(canvas);
		}
	}

	@Override
	protected void onDown(int x, int y) {
		// onDown and onUp both dismiss, so the hint closes on whichever of the two events arrives
		// first.
		GlobalState.editorPopup.dismiss();
	}

	@Override
	protected void onMove(int x, int y) {
		
	}

	@Override
	protected void onUp(int x, int y) {
		GlobalState.editorPopup.dismiss();
	}

	@Override
	protected void setupResources() {

	}

	@Override
	protected void prepareLayout() {
		Resources res = GlobalState.getImeContext().getResources();
		if (res != null) {
			moveButtonDrawable = (BitmapDrawable)res.getDrawable(R.drawable.float_mode_move_button_normal);
			arrowDrawable = (BitmapDrawable)res.getDrawable(R.drawable.close_float_hint_arrow);
			pressText = res.getString(R.string.close_float_press);
			recoveryText = res.getString(R.string.close_float_recovery);
			okText = res.getString(R.string.close_float_ikonw);
		}
	}

	@Override
	protected void layoutPopup() {
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		// scale is inherited and multiplies both text sizes, in drawMoveButton and in
		// drawCloseHint; it is set to 2 only when all three conditions hold.
		if(GlobalState.isSpecialDevice() && GlobalState.isPortrait && imeService.imeConfig.type == 36){//特殊机型的处理
			scale = 2.0f;
		}
	}

	@Override
	protected int measureHeight(int keyboardHeight) {
		return 0;
	}

	@Override
	protected void releaseHandlers() {
		// After this, prepareLayout and layoutPopup must run again before the next onDraw, because
		// drawMask uses the paint without a null check.
		paint = null;
		moveButtonDrawable = null;
		arrowDrawable = null;
		pressText = null;
		recoveryText = null;
		okText = null;
	}

	private final void drawMask(Canvas canvas) {
		
		if (canvas != null) {
			Rect maskRect = new Rect(0, maskTop, GlobalState.screenW, GlobalState.screenH);
			paint.setColor(Color.BLACK);
			// setColor also resets alpha to opaque, so setAlpha has to follow it; 0xCC is about
			// 80% opacity.
			paint.setAlpha(0xCC);
			canvas.drawRect(maskRect, paint);
		}
	}
	
	private final void drawArrow(Canvas canvas) {
		
		if (canvas != null && arrowDrawable != null) {
			// The arrow starts a quarter of candBackH below the mask top and is a third of
			// lastSoftH tall.
			int arrowTop = maskTop + (GlobalState.candBackH >> 2);
			int arrowBottom = arrowTop + (GlobalState.lastSoftH) / 3;
			
			Bitmap bitmap = arrowDrawable.getBitmap();
			int width = bitmap.getWidth();
			// ratio is the vertical stretch, clamped to at least 1, and the width is divided by
			// it. A bitmap 80 wide and 100 tall stretched to 200 gets ratio 2 and width 40, while
			// one squeezed to 50 keeps width 80.
			float ratio = (arrowBottom - arrowTop) / (bitmap.getHeight() + 0.0f);
			ratio = ratio < 1.0f ? 1.0f : ratio;
			width /= ratio;
			
			// Centers the arrow within the board width, measured from boardL.
			int arrowLeft = GlobalState.boardL + ((GlobalState.boardW - width) >> 1);
			arrowDrawable.setBounds(arrowLeft, arrowTop, arrowLeft + width, arrowBottom);
			arrowDrawable.draw(canvas);
		}
	}
	
	private final void drawMoveButton(Canvas canvas){
		
		if (canvas != null && moveButtonDrawable != null) {
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(21.f * scale);
			paint.setColor(Color.WHITE);
			
			/****************************************************************
			 * 这部分代码的设计都基于按钮的高和“按住”文字高度相等的设定下
			 ****************************************************************/
			int textHeight = TextUtils.isEmpty(pressText) ? 0 : measureText(pressText, paint)[1];// 检测“按住”文字显示区域的高度
			int textWidth = TextUtils.isEmpty(pressText) ? 0 : measureText(pressText, paint)[0];// 检测“按住”文字显示区域的宽度
			
		    Bitmap bitmap = moveButtonDrawable.getBitmap();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            // The button is scaled to the height of the "press" text, as the note above says,
            // and keeps its own size when there is no such text.
            float ratio = textHeight > 0 ? height / (float) textHeight : 1.0f;

            // With a 60-pixel-tall bitmap and 30-pixel text, the ratio is 2, so both sides of the
            // button are halved.
            int buttonWidth = (int) (width / ratio);
            int buttonHeight = (int) (height / ratio);
            
            int recoveryWidth = TextUtils.isEmpty(recoveryText) ? 0 : measureText(recoveryText, paint)[0];// 检测“恢复正常键盘”文字显示区域的宽度
            
            // margin is four fontOS units and separates the text, the button and the recovery
            // text; the whole row, including both margins, is centered in the board. For example,
            // boardW 1000, widths 60, 40 and 200, and margin 20 give left = boardL + 330.
            int margin = (GlobalState.fontOS << 2);
			int left = GlobalState.boardL + ((GlobalState.boardW - (textWidth + buttonWidth + recoveryWidth + (margin << 1))) >> 1);
			// The row's baseline sits one button height plus one margin below the arrow, so
			// drawArrow must set the arrow bounds before this runs.
			int baseLine = arrowDrawable.getBounds().bottom + buttonHeight + margin;
			canvas.drawText(pressText, left, baseLine, paint);
			
			int buttonLeft = left + textWidth + margin;
			// The button box is buttonHeight tall and is shifted down one margin from the text
			// baseline on both edges.
			moveButtonDrawable.setBounds(buttonLeft, baseLine - buttonHeight + (GlobalState.fontOS << 2),
					buttonLeft + buttonWidth, baseLine + (GlobalState.fontOS << 2));
			moveButtonDrawable.draw(canvas);
			
			canvas.drawText(recoveryText, buttonLeft + buttonWidth + margin, baseLine, paint);
		}
	}
	
	private final void drawCloseHint(Canvas canvas){
		
		// Must run after drawMoveButton, because the box top is taken from the move button bounds
		// set there.
		paint.setTextSize(17.f * scale);
		// 获取目标文字的边框
		int[] areaArray = measureText(okText, paint);
		
		int contentWidth = areaArray[0];
		int contentHeight = areaArray[1];
		int left = GlobalState.boardL + ((GlobalState.boardW - contentWidth) >> 1);
		
		// The box pads the text by eight fontOS units sideways and three vertically, and it starts
		// one text height below the button's bottom.
		int hMargin = (GlobalState.fontOS) << 3;
		int vMargin = (GlobalState.fontOS) * 3;
		int top = moveButtonDrawable.getBounds().bottom + contentHeight;
		RectF hintRect = new RectF(left - hMargin, top - vMargin, left + contentWidth + hMargin, top + contentHeight + vMargin);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
		canvas.drawRoundRect(hintRect, 10.0f, 10.0f, paint);
		// The shared paint goes back to FILL so that the next frame's mask rectangle is filled
		// rather than outlined.
		paint.setStyle(Paint.Style.FILL);
		
		paint.setTextAlign(Paint.Align.CENTER);
		// The text is centered horizontally on the box, with its baseline two fontOS units below
		// the box center.
		canvas.drawText(okText, hintRect.centerX(), hintRect.centerY() + (GlobalState.fontOS << 1), paint);
	}
	
	private final int[] measureText(String text, Paint whichPaint) {
		// 检测数组存储依次为： [0]: 宽; [1]: 高
		int[] array = new int[2];
		
		if (!TextUtils.isEmpty(text) && whichPaint != null) {
        	Paint.FontMetrics fontMetrics = whichPaint.getFontMetrics();
        	// Height comes from the font metrics and not the glyphs, so every non-empty string
        	// gets the same height: ascent to descent rounded up, plus 2. Empty or null text, or a
        	// null paint, leaves both entries at 0.
        	array[1] = (int)(Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);
            array[0] = (int)whichPaint.measureText(text);
        }
		
		return array;
	}

	@Override
	protected void onSecondaryDown(MotionEvent event) {
		// do nothing
	}

	@Override
	protected void onSecondaryUp(MotionEvent event) {
		// do nothing
	}

	@Override
	protected void onMultiMove(MotionEvent event) {
		// do nothing
	}
}
