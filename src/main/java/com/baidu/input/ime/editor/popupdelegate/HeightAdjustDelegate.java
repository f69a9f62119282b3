/*
 * Lets the user drag a dashed line to pick one of nine keyboard height levels, 0 to 8, and saves
 * the choice. setupResources reads the current level from setting 30 in portrait or 31 otherwise,
 * and clamps it to 0–8. layoutPopup creates anchorRect, which each onDraw refits around the
 * indicator. A press outside that rectangle dismisses the popup; otherwise onDown records the
 * start Y, onMove updates the current Y and redraws, and onUp picks the nearest level, stores it
 * and notifies the service. The Y values here include offset, so drag deltas and indicator
 * positions share one coordinate space.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.CandSkin;
import com.baidu.KeyboardSettings;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

public final class HeightAdjustDelegate extends PopupDelegate {
	private Paint linePaint;
	private Bitmap indicatorBitmap;
	private int dragStartY; // 按下刻度条的Y坐标
	private int dragCurrentY; // 移动过程中，当前的Y坐标
	private int levelIndex; // 当前高度
	private int maxLevelIndex; // 按屏幕宽高比得到的档位
	private int[] levelPositions; 
	private String[] levelLabels; 
	
	public HeightAdjustDelegate(EditorPopupView popup) {
		super(popup);
		linePaint = new Paint();
	}
	
	@Override
	protected final void setupResources() {
		// levelPositions holds one height per level, read at indices 0 to 8; drawIndicator treats
		// them as distances up from the screen bottom, converting each with screenH minus the
		// value.
		levelPositions = CandSkin.makeGradientColors(9);
		linePaint.setStyle(Paint.Style.STROKE);
		// Uses dashes and gaps of 8 pixels each, starting one pixel into the pattern.
		linePaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 1));
		linePaint.setStrokeWidth(2);
		
		if (GlobalState.isPortrait) {
			levelIndex = GlobalState.settings.getData(30);
		} else {
			levelIndex = GlobalState.settings.getData(31);
		}
		
		if (levelIndex < 0) {
			levelIndex = 0;
		} else if (levelIndex > 8) {
			levelIndex = 8;
		}
		
		// maxLevelIndex depends on the height-to-width ratio; for example, 1920 by 1080 gives
		// about 1.78. The level it names gets its own label in drawIndicator.
		float ratio = (GlobalState.screenH + 0.f) / GlobalState.screenW;
		maxLevelIndex = GlobalState.settings.getScreenClass(ratio);
	}

	@Override
	protected void layoutPopup() {
		anchorRect = new Rect();
	}

	@Override
	protected int measureHeight(int keyboardHeight) {
		return 0;
	}

	@Override
	protected final void prepareLayout() {
		indicatorBitmap = BitmapFactory.decodeResource(imeService.getResources()
				, R.drawable.height_adjust_indicator); 
		levelLabels = imeService.getResources().getStringArray(R.array.keymapheight);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		canvas.save();
		// Tints from the top of the candidate bar and keyboard, shifted by offset, down to the
		// screen bottom; the save and restore pair keeps this clip off the indicator drawn next.
		canvas.clipRect(0, GlobalState.screenH - (GlobalState.lastSoftH) - GlobalState.candViewH - offset, GlobalState.screenW, GlobalState.screenH);
		canvas.drawColor(0x78000000);
		canvas.restore();
		
		drawIndicator(canvas);
	}

	@Override
	public final void onDown(int x, int y) {
		// anchorRect stays empty until the first onDraw sizes it, so a press before then also
		// dismisses.
		if (anchorRect == null || !anchorRect.contains(x, y)) {
			GlobalState.editorPopup.dismiss();
		}
		dragStartY = offset + y;
		dragCurrentY = dragStartY;
	}

	@Override
	public void onMove(int x, int y) {
		// y is shifted by offset to match dragStartY, which onDown stored the same way.
		commitHeight(MotionEvent.ACTION_MOVE, x, y + offset);
		editor.invalidate();
	}

	@Override
	public void onUp(int x, int y) {
		commitHeight(MotionEvent.ACTION_UP, x, y + offset);
		GlobalState.editorPopup.dismiss();
	}

	@Override
	protected void releaseHandlers() {
		indicatorBitmap = null;
		levelLabels = null;
		levelPositions = null;
	}
	
	/**
	 * 判断鼠标拖动到那个等级
	 */
	private final int findNearestLevel() {
		// Without movement, the current level stays selected.
		int i = levelIndex;
		int dy = dragCurrentY - dragStartY;

		if (dy != 0 && levelPositions != null) {
			// Dragging up gives a negative dy and a larger target, so only the levels from the
			// current one up to 8 are scanned; dragging down scans the levels from 0 up to the
			// current one.
			int targetPosition = levelPositions[levelIndex] - dy; // 目标高度
			int startIndex;

			int endIndex;

			if (dy < 0) {  // 向上拖动
				startIndex = levelIndex;
				endIndex = 8;
			} else {
				startIndex =  0;
				endIndex = levelIndex ;
			}
			
			i = startIndex;
			// The scan moves on while the next level is at least as close, and it stops at the
			// first level that is nearer than its successor. If the positions began 100, 200, 300,
			// 400, 500, with levelIndex 2 and dy -120, the target is 420: 300 loses to 400, then
			// 400 beats 500, giving level 3.
			for (int j = startIndex; j <= endIndex - 1; j++) {
				// i记录最接近目标高度的标志
				if (Math.abs(levelPositions[j] - targetPosition) < Math.abs(levelPositions[j + 1] - targetPosition)) {
					break;
				} else {
					i = j + 1;
				}
			}
		}
		
		return i;
	}
	
	private final void drawIndicator(Canvas canvas) {
		if (levelPositions != null) {
			
			int i = findNearestLevel();
			
			int indicatorY;
			String notice = null;
			linePaint.setColor(0xFF4392DB);
			Paint noticePaint = new Paint();
			noticePaint.setAntiAlias(true);
			noticePaint.setColor(0xFF4392DB);
			noticePaint.setTextSize(16 * GlobalState.selfScale);
			
			// Levels 0 and 8 turn the line and the label red; the level from the screen ratio
			// keeps the blue and gets its own label; other levels show no label.
			if (i == 0) {
				notice = levelLabels[2];
				linePaint.setColor(0xFFFF0000);
				noticePaint.setColor(0xFFFF0000);
			} else if (i == 8) {
				notice = levelLabels[1];
				linePaint.setColor(0xFFFF0000);
				noticePaint.setColor(0xFFFF0000);
			} else if (i == maxLevelIndex) {
				notice = levelLabels[0];
			}
		
			// The line follows the finger directly rather than snapping to a level. It is clamped
			// between levelPositions[0] and levelPositions[8], then flipped into canvas Y with
			// offset and 2 pixels taken off.
			indicatorY = levelPositions[levelIndex] - dragCurrentY + dragStartY;  // 目标高度
			// 越界处理
			if (indicatorY > levelPositions[8]) {
				indicatorY = levelPositions[8];
			}
			if (indicatorY < levelPositions[0]) {
				indicatorY = levelPositions[0];
			}
			indicatorY = GlobalState.screenH - indicatorY - offset - 2;
			canvas.drawLine(0, indicatorY, GlobalState.screenW, indicatorY, linePaint);
			
			int indicatorX = GlobalState.screenW / 2 - indicatorBitmap.getWidth() / 2;
			int indicatorRight = indicatorX + indicatorBitmap.getWidth();
			int indicatorTop = indicatorY - indicatorBitmap.getHeight() / 2;
			int indicatorBottom = indicatorTop + indicatorBitmap.getHeight();
			canvas.drawBitmap(indicatorBitmap, indicatorX, indicatorTop, null);
			
			// 扩展触摸区域
			int tmpx = 0;
			int tmpy = indicatorTop;
			int tmpr = GlobalState.screenW;
			int tmpb = indicatorBottom;
			// The touch area spans the full width and reaches one bitmap height times (1 +
			// sysScale) beyond the bitmap, above and below, so a press near the line counts as a
			// press on it.
			tmpy -= (indicatorBitmap.getHeight() * (1 + GlobalState.sysScale));
			tmpb += (indicatorBitmap.getHeight() * (1 + GlobalState.sysScale));
			anchorRect.set(tmpx, tmpy, tmpr, tmpb);
			
			if (notice != null) {
				canvas.drawText(notice, 0, indicatorY - 10, noticePaint);
			}
		}
	}
	
	/**
	 * 记录当前Y坐标，抬起时保存选中的高度等级
	 */
	private void commitHeight(int action, int x, int y) {
		dragCurrentY = y;
		// Only the release commits: the level is saved for the current orientation, the service is
		// told, and the popup closes before the optional report and the broadcast.
		if (action == MotionEvent.ACTION_UP) {
			int index = findNearestLevel();
			
			if (GlobalState.isPortrait) {
				GlobalState.settings.setData(30, index);
			} else {
				GlobalState.settings.setData(31, index);
			}
			
			imeService.onKeyboardHeightChanged(index);
			
			GlobalState.editorPopup.dismiss();
			
			if (KeyboardSettings.skinTokenValid) {
				// The reported string is the token file contents, or empty if the file cannot be
				// read, followed by the current time in milliseconds and boardH, with the parts
				// separated by "|".
				StringBuilder userTaskUrl = new StringBuilder();
				byte[] tokenBytes = PubFileUtil.open(GlobalState.sysFilePath + "skin.token", false);
				if (tokenBytes != null) {
					userTaskUrl.append(new String(tokenBytes));
				} else {
					userTaskUrl.append("");
				}
				userTaskUrl.append("|").append(System.currentTimeMillis()).append("|").append(GlobalState.boardH);
				
				GlobalState.addUserTask((byte) 24,
						(byte) 16,
						userTaskUrl.toString());
			}
			
			IntentRouter.broadcastKeyboardHeight(imeService, (byte) 60);
		}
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
	
	@Override
	public boolean isBlocking() {
		return true;
	}
}
