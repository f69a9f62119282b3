/*
 * Shows a popup panel of six input-mode items, each an icon with a label, and switches the
 * keyboard to the mode the user taps. measureHeight picks the panel height and whether it opens
 * upward, layoutPopup turns that into bounds and one Rect per item, and onDraw paints the
 * background, arrow, icons and labels from those Rects. Touches are shifted by offset, then
 * hit-tested against the item Rects; releasing inside the panel commits the item, and releasing
 * outside dismisses the panel. The highlighted item comes from the keyboard's current state
 * through updateSelectedIndex, which prepareLayout calls once the key-code table exists.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.CandidateBar;
import com.baidu.FloatKeyboard;
import com.baidu.KeyboardSettings;
import com.baidu.KeyboardState;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.ThemeColors;
import com.baidu.input_letv.R;
import com.baidu.util.GraphicsLibrary;

/**
 * Also a Runnable posted on the editor view; once running it reposts itself every 200 ms, and each
 * touch event removes it from the editor's queue.
 */
public class SwitcherPopupDelegate extends PopupDelegate implements Runnable {
	
	public static byte modeFlag = 0;
	/**
	 * 当前输入方式的键码
	 */
	private byte keyCode;
	
	/**
	 * Static and shared by all instances; in portrait layoutPopup scales it by selfScale into
	 * innerLeft, shifting every item to the right by that amount.
	 */
	public static int topPadding = 0;
	
	@Override
	protected void onDraw(Canvas c) {
		// laidOut is set only at the end of layoutPopup and cleared by releaseHandlers, so nothing
		// is drawn between a release and the next layout.
		if(laidOut) {
			drawBackground(c);
			
			//画字
			drawItems(c, bounds.top - offset);
		}
	}

	/**
	 * 画面板背景、边框和箭头
	 */
	protected final Rect drawBackground(Canvas canvas) {
		// popupRect is built from bounds and offset on the first draw only and reused on later
		// draws, so it does not follow later changes to either.
		if(popupRect == null) {
			popupRect = new Rect();
			popupRect.set(bounds);
			popupRect.top -= offset;
			popupRect.bottom -= offset;
		}
		// When docked (no floating keyboard), opening upward and using the dock background, a
		// shadow over the candidate area replaces the border patch.
		if(!FloatKeyboard.isShown() && arrowUp && ThemeColors.useDockBackground()) {
			// Cached like popupRect; the top uses the same three-way formula as the bottom
			// variable in layoutPopup, so the shadow starts where the panel does.
			if(candRect == null) {
				candRect = new Rect();
				candRect.left = GlobalState.candL;
				candRect.right = GlobalState.candR;
				int top = GlobalState.popupFromBoard
						? GlobalState.keyRect.bottom < GlobalState.candViewH - GlobalState.candAreaH
								? GlobalState.screenH - GlobalState.lastSoftH - offset - GlobalState.candAreaH
								: GlobalState.screenH - offset - GlobalState.lastSoftH
						: GlobalState.screenH - offset - GlobalState.keyRect.bottom;
				candRect.top = top;
				// In portrait mini-map mode the board's bottom strip is excluded, as layoutPopup
				// also does for the panel bounds.
				int bottom = GlobalState.isPortrait && GlobalState.miniMapMode > 0
						? GlobalState.screenH - offset - BoardLayout.getBottom()
						: GlobalState.screenH - offset;
				candRect.bottom = bottom;
			}
			drawShadow(canvas, candRect);
		} else {
			borderPatch.draw(canvas, popupRect);
		}
		bgPatch.draw(canvas, popupRect);
		// The arrow is first clamped horizontally so that it stays inside the panel's left and
		// right patch padding.
		if(arrowBitmap != null && arrowBorderBitmap != null) {
			//箭头不超出面板左右边界
			if(arrowX < bounds.left + patchPadding[0]) {
				arrowX = bounds.left + patchPadding[0];
			} else if(arrowX + arrowBitmap.getWidth() > bounds.right - patchPadding[2]) {
				arrowX = bounds.right - patchPadding[2] - arrowBitmap.getWidth();
			}
			if(arrowUp) {
				// The arrow sits above the panel, overlapping it by the top padding so that it
				// joins the background.
				int arrowY = popupRect.top - arrowBitmap.getHeight() + patchPadding[1];
				// The alpha mask of the arrow is drawn before the icon, so the arrow's shape is
				// painted with bgPaint underneath the icon.
				canvas.drawBitmap(arrowBitmap.extractAlpha(), arrowX, arrowY, bgPaint);
				canvas.drawBitmap(arrowBorderBitmap, arrowX, arrowY, bgPaint);
			} else {
				// Opening downward, the arrow hangs below the panel, starting inside the bottom
				// padding.
				int arrowY = popupRect.bottom - patchPadding[3];
				canvas.drawBitmap(arrowBitmap.extractAlpha(), arrowX, arrowY, bgPaint);
				canvas.drawBitmap(arrowBorderBitmap, arrowX, arrowY, bgPaint);
			}
		}
		return popupRect;
	}

	// 选项的Rect
	protected Rect[] itemRects;
	// 选项数量
	private int length;
	// 整体矩形区域
	private Rect bounds;
	// 是否已经摆放完毕?
	protected boolean laidOut;
	
	
	// 显示的文字
	private String[] itemLabels;
	// 对应的keycode
	private byte[] itemKeyCodes;

	// 选项普通颜色
	private int normalColor;
	// 选项中选择颜色
	private int selectedColor;
	// 内部Padding
	private int innerLeft,  innerTop;
	// 内边距
	private int contentPadding;
	// 内部坐标
	private int contentLeft, contentTop;
	// 每个选项宽度
	private int itemWidth;
	// 每个选项高度
	private int itemHeight;
	// 字体高度
	private int fontHeight;
	// 选项文字画笔
	private Paint textPaint ;
	
	private Bitmap[]  normalIcons;
	
	private Bitmap[]  selectedIcons;
	
	// 每行的选项数
	private int columnCount;
	
	// 正在使用的输入法的orderID
	private int  selectedIndex;
	// 图片数组的最宽值
	private int maxIconWidth;
	// 图片数组的最高值
	private int maxIconHeight;
	
	//面板高度
	private int mHeight;
	//面板宽度
	@SuppressWarnings("unused")
	private int mWidth;
	
	// 上次触摸点位X值
	private int downX;
	// 上次触摸点位Y值
	private int downY;
	//是否触发长按事件
	private boolean longPressFired;
	// 待确认的选项
	private int pendingIndex = -1;

	public SwitcherPopupDelegate(EditorPopupView ev) {
		super(ev);
		// Setting 70 is read here; the same setting, as a flag, shortens the available space in
		// measureHeight.
		byte landMapMode = GlobalState.settings.getData(70);
		
		// Label set follows the same variant check that commitSelection uses to pick handwriting
		// code 12 or 13.
		if(imeService.imeConfig.resolveVariant((byte) 2) == 1) {
			itemLabels = imeService.getResources().getStringArray(R.array.logonames_gh);
		} else {
			itemLabels = imeService.getResources().getStringArray(R.array.logonames_fh);
		}
		
		if(landMapMode == 1 && GlobalState.isPortrait) {
			topPadding = 0;
		} else {
			topPadding = 0;
		}
	}

	@Override
	protected void setupResources() {
	}
	
	
	/**
	 * 值或尺寸变动之后，需要重新建立自己的记录，数组尺寸等等
	 */
	@Override
	protected void prepareLayout() {
		//图片总数
		length = 6;
		// All three arrays are indexed by item position 0..5, matching itemLabels and
		// itemKeyCodes.
		itemRects = new Rect[length];
		normalIcons = new Bitmap[length];
		selectedIcons = new Bitmap[length];
		
		
		// 设置普通色和选中色
		normalColor = ThemeColors.getNormalColor();
		selectedColor = ThemeColors.getSelectedColor();
		int textColor;
		// Each icon is decoded twice and tinted once with the normal colour and once with the
		// selected colour, so drawItems can swap bitmaps without tinting at draw time.
		if(GlobalState.darkTheme) {
			normalIcons[0] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_py_9_dark),normalColor);
			normalIcons[1] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_py_26_dark),normalColor);
			normalIcons[2] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_en_dark),normalColor);
			normalIcons[3] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_bh_dark),normalColor);
			normalIcons[4] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_hw_dark),normalColor);
			normalIcons[5] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_wb_dark),normalColor);
			selectedIcons[0] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_py_9_dark),selectedColor);
			selectedIcons[1] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_py_26_dark),selectedColor);
			selectedIcons[2] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_en_dark),selectedColor);
			selectedIcons[3] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_bh_dark),selectedColor);
			selectedIcons[4] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_hw_dark),selectedColor);
			selectedIcons[5] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_wb_dark),selectedColor);
			textColor = 0xff7b8b9e;
			// In dark theme, when supportsFlag32 is set, GraphicsLibrary is also switched to night
			// mode with a fixed colour.
			if(KeyboardSettings.supportsFlag32) {
				GraphicsLibrary.changeToNightMode(0xffd1d1d1);
			}
		} else {	
			normalIcons[0] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_py_9_normal),normalColor);
			normalIcons[1] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_py_26_normal),normalColor);
			normalIcons[2] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_en_normal),normalColor);
			normalIcons[3] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_bh_normal),normalColor);
			normalIcons[4] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_hw_normal),normalColor);
			normalIcons[5] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_wb_normal),normalColor);
			selectedIcons[0] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_py_9_selected),selectedColor);
			selectedIcons[1] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_py_26_selected),selectedColor);
			selectedIcons[2] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_en_selected),selectedColor);
			selectedIcons[3] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_bh_selected),selectedColor);
			selectedIcons[4] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_hw_selected),selectedColor);
			selectedIcons[5] = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(imeService.getResources(),R.drawable.switcher_wb_selected),selectedColor);
			textColor = normalColor;
			int iconColor = normalColor;
		}
		textPaint = new Paint();
		textPaint.setTextSize(GlobalState.selfScale * 12.0F);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Rounded-up line height of the 12-unit label font at the current selfScale.
		fontHeight = (int) Math.ceil(fm.descent - fm.ascent);
		

		//取icon最大宽度和高度
		for(int i = 0; i < length; i++) {
			// maxIconWidth and maxIconHeight only ever grow here; they start from whatever a
			// previous prepareLayout left.
			if(i < length) {
				if(normalIcons[i].getWidth() > maxIconWidth) {
					maxIconWidth = normalIcons[i].getWidth();				
				}
				if(normalIcons[i].getHeight() > maxIconHeight) {
					maxIconHeight = normalIcons[i].getHeight();				
				}			
			}

		}
		
		//与按键值的对应关系
		itemKeyCodes = new byte[6];
		// Item order to key code: 9-key, 26-key, English, stroke, handwriting, Wubi.
		// updateSelectedIndex searches this table to find the highlighted item.
		itemKeyCodes[0] = 10;		
		itemKeyCodes[1] = 11;	
		itemKeyCodes[2] = 6;
		itemKeyCodes[3] = 1;
		itemKeyCodes[4] = 12;
		itemKeyCodes[5] = 3;
		

		// Cleared so that updateSelectedIndex recomputes keyCode from the current configuration.
		keyCode = -1;
		updateSelectedIndex();
		
	}
	
	/**
	 * 候选dock或键盘区的上下平移发生后，面板也需要动态更新区域
	 */
	@Override
	protected void layoutPopup() {

		int bottom;
		// bottom is where the candidate area meets the panel; it is taken from the board or from
		// the key Rect, depending on where the popup was opened from.
		if(GlobalState.popupFromBoard) {
			if(GlobalState.keyRect.bottom < GlobalState.candViewH - GlobalState.candAreaH) {
				bottom = GlobalState.screenH - GlobalState.lastSoftH - offset - GlobalState.candAreaH;
			} else {
				bottom = GlobalState.screenH - offset - GlobalState.lastSoftH;
			}
		}  else {
			bottom = GlobalState.screenH - offset - GlobalState.keyRect.bottom;
		}
		
		//按钮朝上覆盖展开
		if (arrowUp) {
			// Opening upward, the panel spans from bottom down to the screen edge less 30 scaled
			// units, and in portrait mini-map mode it also stops above the board's bottom strip.
			if(GlobalState.isPortrait && GlobalState.miniMapMode > 0) {
				 bounds = new Rect(
							GlobalState.candL + leftOffset,
							bottom,
							GlobalState.candR - rightOffset,
							GlobalState.screenH - offset - BoardLayout.getBottom() - (int)(GlobalState.selfScale * 30.0F));
			} else {
				bounds = new Rect(
							GlobalState.candL + leftOffset, 
							bottom,
							GlobalState.candR - rightOffset,
							GlobalState.screenH - offset - (int)(GlobalState.selfScale * 30.0F));
			}
		}
		//按钮朝下展开
		else {
			// Opening downward, the panel is mHeight tall and ends one candidate-view height above
			// bottom.
			bounds = new Rect(
						GlobalState.candL + leftOffset,
						bottom - GlobalState.candViewH -(mHeight),
						GlobalState.candR - rightOffset,
						bottom - GlobalState.candViewH);
		}
			
		
		// columnCount decides where the portrait loop wraps; 3 in portrait gives rows 0-2 and 3-5.
		if(length > 0) {
			if (GlobalState.isPortrait) {
				columnCount = 3;
			} else {
				columnCount = 6;
			}
			//行数
			int line = length / columnCount;
			if(length % columnCount != 0) {
				line++;
			}
		}
		
		int rows;
		int columns;
		// Fixed grid: 3 columns by 2 rows in portrait, and 6 by 1 in landscape, which holds all
		// six items.
		if(GlobalState.isPortrait) {
			rows = 2;
			columns = 3;
		} else {
			columns = 6;
			rows = 1;
		}
	
		if(GlobalState.isPortrait) {	
			innerTop = (int)(GlobalState.selfScale * 0.0F);
			innerLeft = (int)(GlobalState.selfScale * topPadding);
		} else {
			innerTop = (int)(GlobalState.selfScale * 0.0F);
			innerLeft = (int)(GlobalState.selfScale * 0.0F);
		}
		contentLeft =(int)(GlobalState.selfScale * 0.0F) + bounds.left;
		contentPadding =(int)(GlobalState.selfScale * 0.0F);
		contentTop = (int)(GlobalState.selfScale * 0.0F);
		
		// Worked example: bounds 720 wide with 10 px left and right padding gives (720 - 20) / 3 =
		// 233 px per portrait item. Integer division drops the remainder at the right edge.
		itemWidth =  (bounds.width() - patchPadding[0] - patchPadding[2]) / columns;
		itemHeight = (bounds.height() - patchPadding[1] - patchPadding[3])  / rows;
		if(itemRects != null && length > 0) {
			// Item x is absolute, but y starts at the top padding relative to bounds.top; hitTest
			// and drawItems add or remove bounds.top to match.
			int nextX = contentLeft + contentPadding + innerLeft + patchPadding[0];
			int nextY = contentTop + innerTop + patchPadding[1];

			int index = 0;
			int count = length;
			
			// After each item whose index ends a row (2 and 5 with three columns), x returns to
			// the left edge and y moves down one item height.
			if ( GlobalState.isPortrait) {
				while(index < count) {
					itemRects[index] = new Rect();
			
					itemRects[index].left = nextX;
					nextX += itemWidth;
					itemRects[index].right = nextX;
					itemRects[index].top = nextY;
					itemRects[index].bottom = nextY + itemHeight;
					
					//一行排满后换行
					if((index % columnCount) == columnCount -1) {	
						nextX = contentLeft + contentPadding + innerLeft + patchPadding[0];
						nextY += itemHeight;
					}
						index++;
					}
				} else {
					
					// Landscape keeps every item on a single row, one itemWidth apart.
					index = 0;
					while(index < count) {
						itemRects[index] = new Rect();
						
						itemRects[index].left = nextX;
						nextX += itemWidth;
						itemRects[index].right = nextX;
						itemRects[index].top = nextY;
						itemRects[index].bottom = nextY + itemHeight;
						index++;
					}
					
				}
			}
		laidOut = true;
		}
	
	
	/**
	 * 根据可用空间计算面板高度，并决定向上还是向下展开
	 */
	@Override
	protected int measureHeight(int spaceHeight) {
		
		// In portrait mini-map mode with setting 70 on, the board's bottom strip is taken from the
		// space, except for config types 36 and 37.
		if(GlobalState.isPortrait && GlobalState.miniMapMode > 0 && GlobalState.settings.getFlag(70) && GlobalState.imeService.imeConfig.type != 37 && GlobalState.imeService.imeConfig.type != 36) {
			spaceHeight = spaceHeight - BoardLayout.getBottom();
		}
		if(GlobalState.isPortrait) {
			// Worked example with scale 2 and 10 px top and bottom padding: miniHeight = 322 + 20
			// = 342 and tempHeight = 368 + 10 = 378. Space 400 gives 378, opening upward; space
			// 350 gives 350, opening upward; space 300 gives 342, opening downward.
			int miniHeight = (int) (161.22 * scale) + patchPadding[3] + patchPadding[1];
			int tempHeight = (int) (184.0F * scale) + patchPadding[3];
			if (spaceHeight < tempHeight) {
				if (spaceHeight < miniHeight) {
					mHeight = miniHeight;
					arrowUp = false;
				}
				else {
					mHeight = spaceHeight;
					arrowUp = true;
				}
			}
			else {
				mHeight = tempHeight;
				arrowUp = true;
			}
		}
		else {
			// Landscape has no upper cap: the panel takes all available space unless that is under
			// 140 scaled units, when it opens downward.
			int miniHeight = (int) (140.0F * scale);
			if (spaceHeight < miniHeight) {
				mHeight = miniHeight;
				arrowUp = false;
			}
			else {
				mHeight = spaceHeight;
				arrowUp = true;
			}
		}
		
		// Width is the candidate span less the side offsets.
		mWidth = GlobalState.candR - GlobalState.candL - rightOffset - leftOffset;
		return mHeight;
	}
	
	
	/**
	 * 按照Rect ，在格子里写字
	 * 画选项文字
	 */
	private void drawItems(Canvas canvas, int boundsTop){ 
	
		// boundsTop converts item y values, which are relative to bounds.top, into canvas y, with
		// offset already subtracted by onDraw.
		if(itemRects != null) {
			//以ITEM次序画背景
			for(int i = 0; i < length; i++) {
				int left = 0;
				int top = 0;
				left = itemRects[i].left;
				//图片宽度
				int bitmapWidth  = normalIcons[i].getWidth();
				// Centres the icon horizontally in its cell; the right shift halves the spare
				// width.
				left = left + ((itemRects[i].width() - bitmapWidth) >> 1);
				// The icon's bottom edge is placed on the cell's vertical middle, leaving the
				// lower half for the label.
				if(i < length){
					if(i >=3&& GlobalState.isPortrait)
						top = itemRects[i].top  + boundsTop+(itemRects[i].height() >> 1) - normalIcons[i].getHeight() ;
					else
						top = itemRects[i].top  + boundsTop+(itemRects[i].height() >> 1) - normalIcons[i].getHeight() ;
					
				} else {
					top = itemRects[i].top  + boundsTop +((itemRects[i].height() - normalIcons[i].getHeight()) >> 1);
				}
				
				// With reservedEnabled the icon is pushed down a further 12 scaled units.
				if(KeyboardSettings.reservedEnabled) {
					top += (int) (GlobalState.selfScale * 12.0F);
				}
				//按下的选项画背景
				if(i == anchorIndex) {
					// anchorIndex is the item under the finger; its whole cell gets the pressed
					// patch behind the icon.
					Rect target=new Rect();
					target.set(itemRects[i]);
					target.offset(0, boundsTop);
					btnPressedPatch.draw(canvas, target);
				}
				//正在使用的选项，用选中的图标和颜色
				if(i == selectedIndex) {
					
					Rect target=new Rect();
					target.set(itemRects[i]);
					target.offset(0, boundsTop);
					// The current mode shows its pre-tinted selected icon, and the paint colour is
					// then switched so that its label matches.
					canvas.drawBitmap(selectedIcons[i], left, top, textPaint);
					
					textPaint.setColor(selectedColor);
					
				} else {
					//画图标
					canvas.drawBitmap(normalIcons[i], left, top, textPaint);
					textPaint.setColor(normalColor);
				}
				
				
				//画文字
				if(i < length){
					// Label metrics are recomputed per item because the paint colour, but not its
					// size, changes per item.
					Paint.FontMetrics fm = textPaint.getFontMetrics();
					int height = (int) Math.ceil(fm.descent - fm.ascent);
					int textWidth = (int) textPaint.measureText(itemLabels[i], 0, itemLabels[i].length());
					
					// The baseline is one font height below the cell middle plus 5 scaled units;
					// outside portrait row two it goes 3 units lower. x centres the label under
					// the icon.
					int base = height + (itemRects[i].top + boundsTop + (itemRects[i].height() >> 1) + (int) (5.0F * GlobalState.selfScale));
					if(i >=3&& GlobalState.isPortrait)
						canvas.drawText(itemLabels[i], left - ((textWidth - bitmapWidth) >> 1), base , textPaint);
					else
						canvas.drawText(itemLabels[i], left - ((textWidth - bitmapWidth) >> 1), base + (GlobalState.selfScale * 3.0F) , textPaint);
				}	
		}


	}
	}
	
	
	/**
	 * 根据X，Y坐标，确定该用户点到了哪个选项
	 * @param x
	 * @param y
	 */
	protected void hitTest(int x, int y) {
		// Converts y to the item Rects' coordinates, which are relative to bounds.top; x is
		// already absolute.
		y = y - (int)(bounds.top);
		for(int i = 0; i < length; i++) {
			if(itemRects[i] != null) {
				boolean contains = itemRects[i].contains(x, y);
				if(contains ) {
					anchorIndex = i;
				}
			}
			
		}	
		
		// pendingIndex keeps the last hit item across events because dispatchTouch clears
		// anchorIndex on every event.
		if(anchorIndex >=0) {
			pendingIndex = anchorIndex;
		}
		
	}

	@Override
	protected void releaseHandlers() {
		// Resets drawing and selection state; bounds becomes null, so layoutPopup must run again
		// before touches are handled.
		laidOut = false;
		selectedIndex = -1;
		anchorIndex = -1;
		pendingIndex = -1;
		
		bounds = null;
		
	}

	//鼠标或者手指或者轨迹球按下
	@Override
	protected void onDown(int x, int y) {
		// Adds offset so that the view's y lines up with bounds, which layoutPopup builds without
		// subtracting offset.
		y += offset;
		dispatchTouch(MotionEvent.ACTION_DOWN, x, y);
		editor.invalidate();
	}
	
	@Override
	protected void onSecondaryDown(MotionEvent me) {
	}

	@Override
	protected void onMove(int x, int y) {
		y += offset;
		dispatchTouch(MotionEvent.ACTION_MOVE,x,y);
		editor.invalidate();
	}

	@Override
	protected void onMultiMove(MotionEvent me) {
	}

	@Override
	protected void onUp(int x, int y) {
		y += offset;
		dispatchTouch(MotionEvent.ACTION_UP,x,y);
		editor.invalidate();
	}
	
	@Override
	protected void onSecondaryUp(MotionEvent me) {
	}
	
	/*
	 * 触摸模拟事件
	 */
	public final void dispatchTouch(final int eventtype,
			final int x, final int y) {
		// Cleared on every event, so the pressed highlight shows only while the current point is
		// over an item.
		anchorIndex = -1;

		switch (eventtype) {
		case MotionEvent.ACTION_DOWN:

			// A new press starts without the repeat flag, and any pending run from the last
			// gesture is cancelled.
			longPressFired = false;
			editor.removeCallbacks(this);
			downX = x;
			downY = y;
			if(bounds.contains(x,y)){
				hitTest(x, y);
			}	
			break;
		case MotionEvent.ACTION_UP:
			editor.removeCallbacks(this);
			// Releasing inside commits the item under the finger; releasing outside dismisses
			// without changing mode.
			if(bounds.contains(x,y)){
				hitTest(x, y);
				commitSelection();
			} else {
				GlobalState.editorPopup.dismiss();
			}
			
	
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving past moveAdjustSize on either axis cancels a pending run unless it has
			// already fired.
			if ((Math.abs(x - downX) > GlobalState.moveAdjustSize || Math.abs(y - downY) > GlobalState.moveAdjustSize)
					&& !longPressFired) {
				editor.removeCallbacks(this);
			}
						
			if(bounds.contains(x,y)){
				hitTest(x, y);
			}
			break;
		}
	}
	
	/**
	 * 松开手指，确认一个选项
	 */
	protected void commitSelection() {
		// Does nothing unless a press landed on an item.
		if(pendingIndex > -1) {
			
		byte chosenCode = -1;
			if(pendingIndex > -1 && pendingIndex <6) {
				if(keyCode > -1) {
					//选中的就是当前输入方式，直接关闭
					if(keyCode == itemKeyCodes[pendingIndex]) {
						// Tapping the mode already in use only closes the panel.
						anchorIndex = -1;
						pendingIndex = -1;
						GlobalState.editorPopup.dismiss();
						return;
					} else if((keyCode == 13 || keyCode == 12) && pendingIndex == 4) {//手写
						anchorIndex = -1;
						pendingIndex = -1;
						GlobalState.editorPopup.dismiss();
						return;
					} 
					
				} 	
			}
			switch(pendingIndex) {
				case 0://9键
				case 1://26键
				case 2://全英
				case 3://笔画
				case 5://五笔
					chosenCode = itemKeyCodes[pendingIndex];
					break;
				case 4://手写
					 // Handwriting becomes code 13, or 12 when variant check 2 returns 1.
					 chosenCode = 13;
					 int variantInt = imeService.imeConfig.resolveVariant((byte) 2);
					 if (variantInt == 1) {
						 chosenCode = 12;
					 }
					break;
				case 6:
				{
					if (GlobalState.editorPopup != null && GlobalState.editorPopup.isShowing()) {
						GlobalState.editorPopup.dismiss();
					}
					anchorIndex = -1;
					pendingIndex = -1;
					chosenCode = -1;
					break;
				}
				case 7:
				{
					IntentRouter.launchByType(imeService, (byte) 2, null);
					GlobalState.editorPopup.dismiss();
					chosenCode = -1;
					break;
				}	
				default :
					chosenCode = -1;	
			}
			
			// A real choice sets the new keyboard state, marks it for refresh, rebuilds the
			// layout, closes the panel and then updates the input view.
			if(chosenCode != -1) {
				imeService.imeConfig.setState(chosenCode);
				// Codes 4 and 6 also apply a mode change through the controller; item 2 (English)
				// maps to code 6.
				if(chosenCode == 4 || chosenCode == 6) {
					imeService.imeConfig.applyModeChange(imeService.controller);
				}
				imeService.imeState.needRefresh = true;
				imeService.inputView.resetLayout();
				GlobalState.editorPopup.dismiss();
				imeService.inputView.update();
			}
	}
		
	}


	@Override
	protected boolean usesCustomColors() {
		return true;
	}
	/**
	 * 点面板外面时收起候选的按下和悬停状态，并阻塞事件传播
	 */
	@Override
	public final boolean isBlocking() {
		
		// Ends an active selection by dispatching key code 61, clears hover and the sublist, and
		// refreshes the input state when a soft keyboard height is recorded.
		if(inputState!=null){
		if(inputState.selecting) {
			inputState.dispatchKeyCode(61);
		}
		if(imeService.candView.candidates!=null){
			imeService.candView.candidates.resetHover();
		}
		
		imeService.candView.resetSublist();
		
		if(GlobalState.lastSoftH > 0) {
			inputState.update();
		}
		}
		// When the candidate bar is visible, its hover is cleared again and the bar is marked for
		// reflow and redrawn.
		if(imeService != null && imeService.candView != null && imeService.imeState.candBarVisible) {
			if(imeService.candView.candidates != null) {//取消悬停
				imeService.candView.candidates.resetHover();	
				CandidateBar.needsReflow = true;
				GlobalState.candRefreshFlag = 1;
				imeService.candView.update();
				
			}
		}
		// Always true, so touches outside the panel are not passed through.
		return true;
		
	}

	@Override
	public void run() {
		// Sets the long-press flag, then reposts every 200 ms while inputState is non-null.
		if(inputState != null) {
			longPressFired = true;
			editor.postDelayed(this, 200L);
		}	
	}
	
	/**
	 * 根据当前输入方式确定高亮的选项
	 */
	public void updateSelectedIndex(){
		// keyCode is the current state derived from config type and variant; commitSelection later
		// compares it with the tapped item.
		keyCode = KeyboardState.stateForType(imeService.imeConfig.type,imeService.imeConfig.variant);
			// States 8 and 9 do not map to an item directly, so the saved type decides. For
			// example, saved type 33 selects item 0 with variant 1 and item 1 otherwise.
			if(keyCode == 8 || keyCode == 9){
				byte savedType=imeService.imeConfig.getSavedType();
				if(17==savedType){
					selectedIndex=2;
					return;
				}
				
				if(34==savedType){
					selectedIndex=3;
					return;
				}
				
				if(36==savedType ||37==savedType ){
					selectedIndex=4;
					return;
				}
				
				if(35==savedType ){
					selectedIndex=5;
					return;
				}
				
				if(33==savedType){
					if(imeService.imeConfig.variant==1){
						selectedIndex=0;
					}else{
						selectedIndex=1;
					}
					return;
				}
			}
			// Both handwriting codes highlight item 4, since the table holds only 12.
			if(keyCode == 13 || keyCode == 12) {//手写
			selectedIndex = 4;	
			} else if(itemKeyCodes != null) {
				// Takes the first matching code; with no match selectedIndex keeps its previous
				// value.
				for(int i = 0; i < itemKeyCodes.length; i ++) {
					if(keyCode == itemKeyCodes[i]) {
						selectedIndex = i;
						break;
					}
				}	
		}
	}


}
