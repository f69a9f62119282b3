/*
 * Runs an editing popup panel: it sizes the panel, lays out its buttons in a grid or around a
 * ring, draws them, and turns touches into key codes sent through inputState. measureHeight picks
 * layoutType from orientation and free height. layoutPopup then calls updateItemIds to choose the
 * button ids and gives each DragRegionState its rectangles. Touches map to positions in itemIds;
 * itemIds maps a position to an id, and itemStates maps an id to its state. Releasing on a button
 * runs handleItemClick, and holding a repeating button makes the instance re-post itself as a
 * Runnable. prepareLayout must run before setupResources and measureHeight, because it creates
 * bitmapPaint and resets layoutType.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.baidu.CandidateBar;
import com.baidu.ClipboardMonitor;
import com.baidu.ClipHelper;
import com.baidu.KeyboardSettings;
import com.baidu.LicenseState;
import com.baidu.Statistics;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.ime.toucheffect.FeedbackFactory;
import com.baidu.input.pub.GlobalState;
import com.baidu.util.FileUtil;
import com.baidu.util.GraphicsLibrary;

/**
 * The instance itself is the Runnable posted to editor for long-press repeats, so
 * removeCallbacks(this) cancels any pending repeat.
 */
public final class EditPanelDelegate extends PopupDelegate implements Runnable {

	public EditPanelDelegate(final EditorPopupView parent) {
		super(parent);
		// isShowing() on this object decides whether computeEditMode returns 0 or a
		// floating-window mode.
		stateChecker = FloatWindowConfig.getInstance(imeService);
	}

	@Override
	protected void setupResources() {
		// bitmapPaint is only created in prepareLayout, so this method must run after it.
		bitmapPaint.setColor(Color.WHITE);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		onAlpha = Color.alpha(normalBtnColor);
		offAlpha = Color.alpha(pressedColor);
		// A LightingColorFilter with multiply 0 replaces each icon pixel's RGB with the added
		// color and keeps the pixel's alpha, so icons are painted as solid silhouettes in
		// normalBtnColor or pressedColor.
		onFilter = new LightingColorFilter(0x000000, normalBtnColor);
		offFilter = new LightingColorFilter(0x000000, pressedColor);
		// anchorBounds is the space every layout divides; its top and bottom come from elsewhere.
		anchorBounds.left = GlobalState.candL + leftOffset;
		anchorBounds.right = GlobalState.candR - rightOffset;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		drawPopup(canvas);
		// draw dots for the ring layout
		if (6 == layoutType || 5 == layoutType) {
			// Only the ring layouts (types 5 and 6) have dot circles, and they are drawn before
			// the items so that buttons paint on top.
			drawDots(canvas);
		}
		drawItems(canvas);
	}

	@Override
	protected void onDown(final int x, final int y) {
		dispatchTouch(MotionEvent.ACTION_DOWN, x, y);
	}

	@Override
	protected void onMove(final int x, final int y) {
		dispatchTouch(MotionEvent.ACTION_MOVE, x, y);
	}

	@Override
	protected void onSecondaryDown(final MotionEvent event) {
	}

	@Override
	protected void onSecondaryUp(final MotionEvent event) {
	}

	@Override
	protected void onMultiMove(final MotionEvent event) {
	}

	@Override
	protected void onUp(final int x, final int y) {
		dispatchTouch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Always reports true. When move mode is on, it also dispatches one of two key codes: 111 if a
	 * held key left the tracked cursor state changed, otherwise 110.
	 */
	@Override
	public final boolean isBlocking() {
		final boolean visible = CandidateBar.isMoveMode();
		if (null != inputState.cursorTracker && keyHeld) {
			if (inputState.cursorTracker.isTracking()) {
				final boolean textStatus = inputState.cursorTracker.isChanged();
				if (visible && textStatus) {
					inputState.dispatchKeyCode(111);
					return true;
				}
			}
		}
		if (visible) {
			inputState.dispatchKeyCode(110);
		}
		return true;
	}

	/**
	 * Long-press repeat task, first posted 500 ms after a down on a long-pressable item. Each run
	 * dispatches the same key code that a click on that item sends, then re-posts itself: every 63
	 * ms for item 2 and every 200 ms for items 3 to 6. It stops once pressedIndex becomes negative
	 * or the callback is removed on ACTION_UP.
	 */
	@Override
	public final void run() {
		if (null == inputState || pressedIndex < 0) {
			return;
		}
		final DragRegionState rs = getItemState(pressedIndex);
		if (null != rs) {
			int delay = 0;
			switch (rs.index) {
			case 2:
				delay = 63;
				inputState.dispatchKeyCode(36);
				break;
			case 3:
				delay = 200;
				inputState.dispatchKeyCode(51);
				break;
			case 4:
				delay = 200;
				inputState.dispatchKeyCode(52);
				break;
			case 5:
				delay = 200;
				inputState.dispatchKeyCode(49);
				break;
			case 6:
				delay = 200;
				inputState.dispatchKeyCode(50);
				break;
			}
			// Items without a repeat case keep delay at 0, so the chain ends.
			if (delay > 0) {
				editor.postDelayed(this, delay);
			}
		}
	}

	public void show() {
		if (null == imeService || null == imeService.inputView) {
			return;
		}
		editor.showPopup(imeService.inputView, true);
	}

	// 编辑模式：
	// editMode == 0, 浮窗未开启
	// editMode == 1, 浮窗开启，有选中文本
	// editMode == 2, 浮窗开启，无选中文本
	private int editMode;
	/**
	 * Bounds used by the grid layouts: anchorBounds minus the patch's top and bottom padding.
	 */
	private Rect layoutRect;
	/**
	 * Circle midway between the large and center ring circles; direction highlights are stroked on
	 * it.
	 */
	private RectF arcRect;
	/**
	 * Large outer ring circle; it is also the reference for placing the four direction squares.
	 */
	private Rect topDotRect;
	private Rect centerDotRect;
	private Rect bottomLeftDotRect;
	private Rect bottomRightDotRect;
	/**
	 * Keyed by item id, not by position; entries are created once and kept, so active flags
	 * persist across layouts.
	 */
	private SparseArray<DragRegionState> itemStates;
	private Paint fillPaint;
	private Paint strokePaint;
	private Paint dotPaint;
	/**
	 * Position-to-id table rebuilt by updateItemIds; all index-based lookups go through it.
	 */
	private int[] itemIds;
	/**
	 * 1 to 4 and 7 to 8 are grid layouts and 5 to 6 are ring layouts; 0 means not yet measured.
	 */
	private int layoutType;
	/**
	 * Position touched on ACTION_DOWN; it is cleared once the finger slides off that item, which
	 * stops repeats and cancels the click.
	 */
	private int pressedIndex;
	/**
	 * Set only by clicks on items 3 to 6 and read by isBlocking.
	 */
	private boolean keyHeld;
	private Rect destRect;
	private Rect srcRect;
	private Paint bitmapPaint;
	private float iconScale;
	private ColorFilter onFilter;
	private ColorFilter offFilter;
	private int onAlpha = 0xFF;
	private int offAlpha = 0xFF;
	private ClipHelper imageLoader;
	private final FloatWindowConfig stateChecker;

	@Override
	protected boolean usesCustomColors() {
		return true;
	}

	@Override
	protected void prepareLayout() {
		imageLoader = new ClipHelper();
		// drawItemIcon indexes the loaded entities by item id, so the set must hold images for ids
		// up to 14.
		imageLoader.load("edit_panel", scale);
		keyHeld = false;
		pressedIndex = -1;
		bitmapPaint = new Paint();
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setAlpha(0xA6);
		iconScale = FileUtil.checkScale(scale);
		srcRect = new Rect();
		destRect = new Rect();
		layoutRect = new Rect();
		// Until measureHeight assigns a type, updateItemIds yields null and layoutPopup lays out
		// nothing.
		layoutType = 0x00;
	}

	/**
	 * Drops layout and drawing objects; prepareLayout has to run again before the panel can be
	 * laid out or drawn.
	 */
	@Override
	protected void releaseHandlers() {
		itemIds = null;
		if (null != itemStates) {
			itemStates.clear();
			itemStates = null;
		}
		bitmapPaint = null;
		fillPaint = null;
		if (null != imageLoader) {
			imageLoader.clean();
			imageLoader = null;
		}
		srcRect = null;
		destRect = null;
		layoutRect = null;
		onFilter = null;
		offFilter = null;
	}

	@Override
	protected void layoutPopup() {
		// Rebuilds the item list on every layout, so a change of floating-window state or
		// selection shows up on the next layout.
		updateItemIds();
		if (null == itemIds) {
			return;
		}
		switch (layoutType) {
		case 1:
		case 2:
		case 3:
		case 4:
			layoutRect.set(anchorBounds);
			layoutRect.top += patchPadding[1];
			layoutRect.bottom -= patchPadding[3];
			// Two rows with 5 columns in portrait (10 items in the type 1 and 2 lists) or 6
			// columns otherwise (12 items in the type 3 and 4 lists).
			layoutGrid(2, GlobalState.isPortrait ? 5 : 6, 4, 8, layoutRect, 0,
					itemIds.length);
			break;
		case 5:
		case 6:
			// The left 13/24 holds the ring; for example, a width of 480 gives wb 260. The right
			// part gets a 3x2 grid for positions 0 to 5, and layoutDots places positions 6 to 12
			// (ids 10, 3, 4, 5, 6, 8 and 7).
			final int wb = anchorBounds.width() * 13 / 24;
			final Rect r = new Rect(anchorBounds);
			r.left = anchorBounds.left + wb;
			r.bottom -= patchPadding[3];
			layoutGrid(3, 2, 3, 14, r, 0, 6);
			layoutDots(wb);
			break;
		case 7:
		case 8:
			layoutRect.set(anchorBounds);
			layoutRect.top += patchPadding[1];
			layoutRect.bottom -= patchPadding[3];
			layoutGrid(2, 6, 4, 8, layoutRect, 0, itemIds.length);
			break;
		}
	}

	@Override
	protected int measureHeight(int height) {
		// In portrait with the flagged settings, the board's bottom part is taken off the space
		// the panel may use.
		if (GlobalState.isPortrait && GlobalState.miniMapMode > 0
				&& GlobalState.settings.getFlag(70)
				&& GlobalState.imeService.imeConfig.type != 37
				&& GlobalState.imeService.imeConfig.type != 36) {
			height -= BoardLayout.getBottom();
		}
		int minEditorHeight;
		if (GlobalState.isPortrait) {
			// 竖屏
			minEditorHeight = (int) (190 * scale);
			if (height >= minEditorHeight) {
				arrowUp = true;
				layoutType = 5;
				height = minEditorHeight;
			} else {
				minEditorHeight = (int) (120 * scale);
				arrowUp = height >= minEditorHeight;
				layoutType = arrowUp ? 1 : 2;
			}
		} else {
			// 横屏
			minEditorHeight = (int) (120 * scale);
			// Outside full screen, landscape only uses grid types 3 (enough room) or 4.
			arrowUp = height >= minEditorHeight;
			layoutType = arrowUp ? 3 : 4;
			if (GlobalState.isFullScreen()) {
				final float aspectRatio = 1.0f * GlobalState.boardW
						/ GlobalState.boardH;
				// Wide full-screen boards never get the ring. For example, 1000 by 400 gives a
				// ratio of 2.5 and type 7 or 8; 800 by 400 gives 2.0 and may get ring type 6 when
				// 190 dp fit.
				if (aspectRatio > 2.1f) {
					minEditorHeight = (int) (120 * scale);
					if (height < minEditorHeight) {
						arrowUp = false;
						layoutType = 8;
					} else {
						arrowUp = true;
						layoutType = 7;
					}
				} else {
					minEditorHeight = (int) (190 * scale);
					if (height >= minEditorHeight) {
						arrowUp = true;
						layoutType = 6;
						height = minEditorHeight;
					} else {
						minEditorHeight = (int) (120 * scale);
						arrowUp = height >= minEditorHeight;
						layoutType = arrowUp ? 7 : 8;
					}
				}
			}
		}
		// In the ring cases height was already capped at the threshold, so both values are equal
		// there.
		return Math.min(minEditorHeight, height);
	}

	/**
	 * Acts on the position that findItemAt stored in anchorIndex. keyHeld is reset first and set
	 * again only for the repeating items 3 to 6. Each case records a usage count, dispatches a key
	 * code and usually refreshes which items look enabled. Item 9 dismisses the popup, and item 14
	 * sets flag 2624, which hides its hint balloon. anchorIndex is cleared at the end so that the
	 * pressed highlight goes away.
	 */
	private void handleItemClick() {
		if (anchorIndex < 0) {
			anchorIndex = -1;
			return;
		}
		keyHeld = false;
		final DragRegionState rs = getItemState(anchorIndex);
		if (null == rs) {
			anchorIndex = -1;
			return;
		}
		// 添加反馈
		FeedbackFactory.getCurrentFeedback().setSoundType(1);
		switch (rs.index) {
		case 1:
			GlobalState.settings.addCount((short) 48);
			inputState.dispatchKeyCode(39);
			refreshItemEnabled();
			break;
		case 2:
			GlobalState.settings.addCount((short) 46);
			inputState.dispatchKeyCode(36);
			refreshItemEnabled();
			break;
		case 3:
			GlobalState.settings.addCount((short) 26);
			keyHeld = true;
			inputState.dispatchKeyCode(51);
			break;
		case 4:
			GlobalState.settings.addCount((short) 28);
			keyHeld = true;
			inputState.dispatchKeyCode(52);
			break;
		case 5:
			GlobalState.settings.addCount((short) 22);
			keyHeld = true;
			inputState.dispatchKeyCode(49);
			break;
		case 6:
			GlobalState.settings.addCount((short) 24);
			keyHeld = true;
			inputState.dispatchKeyCode(50);
			break;
		case 7:
			GlobalState.settings.addCount((short) 52);
			inputState.dispatchKeyCode(43);
			refreshItemEnabled();
			break;
		case 8:
			GlobalState.settings.addCount((short) 50);
			inputState.dispatchKeyCode(42);
			refreshItemEnabled();
			break;
		case 9:
			GlobalState.settings.addCount((short) 20);
			inputState.dispatchKeyCode(46);
			GlobalState.editorPopup.dismiss();
			break;
		case 10:
			GlobalState.settings.addCount((short) 12);
			inputState.dispatchKeyCode(61);
			refreshItemEnabled();
			break;
		case 11:
			ClipboardMonitor.setNoteInserted(true);
			GlobalState.settings.addCount((short) 16);
			inputState.dispatchKeyCode(45);
			refreshItemEnabled();
			break;
		case 12:
			ClipboardMonitor.setNoteInserted(true);
			GlobalState.settings.addCount((short) 18);
			inputState.dispatchKeyCode(44);
			refreshItemEnabled();
			break;
		case 13:
			GlobalState.settings.addCount((short) 14);
			inputState.dispatchKeyCode(47);
			refreshItemEnabled();
			break;
		case 14:
			inputState.dispatchKeyCode(76);
			refreshItemEnabled();
			GlobalState.settings.setFlag(2624, true);
			Statistics.getInstance().onEvent(148);
			break;
		}
		// 添加反馈
		FeedbackFactory.getCurrentFeedback().play(editor.getContext(),
				FeedbackFactory.getCurrentFeedback().getFallbackIndex(rs.index));
		// Also cleared on the early returns, so a stale position never stays highlighted.
		anchorIndex = -1;
	}

	/**
	 * Ties the active flag of ids 10 and 3 to 8 to whether inputState is selecting; ids without a
	 * state are skipped by setItemEnabled.
	 */
	private void refreshItemEnabled() {
		if (inputState.selecting) {
			setItemEnabled(10, true);
			setItemEnabled(3, true);
			setItemEnabled(4, true);
			setItemEnabled(5, true);
			setItemEnabled(6, true);
			setItemEnabled(7, true);
			setItemEnabled(8, true);
		} else {
			setItemEnabled(10, false);
			setItemEnabled(3, false);
			setItemEnabled(4, false);
			setItemEnabled(5, false);
			setItemEnabled(6, false);
			setItemEnabled(7, false);
			setItemEnabled(8, false);
		}
	}

	private void dispatchTouch(final int action, final int x, final int y) {
		final int absX = x;
		// Touch y comes in view coordinates; adding offset brings it into the same space as
		// anchorBounds and the item rects.
		final int absY = y + offset;
		// findItemAt on down and move also sets anchorIndex, which drives the pressed highlight.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!anchorBounds.contains(absX, absY)) {
				break;
			}
			pressedIndex = findItemAt(absX, absY);
			if (pressedIndex < 0 || !isLongPressable(pressedIndex)) {
				break;
			}
			// Starts the repeat chain in run after 500 ms, only for items 2 to 6.
			editor.postDelayed(this, 500L);
			break;
		case MotionEvent.ACTION_MOVE:
			// Tracks only while the finger stays on the item pressed at down; once it leaves,
			// pressedIndex is cleared and later moves are ignored.
			if (anchorBounds.contains(absX, absY) && !isPressedOutside(absX, absY)) {
				findItemAt(absX, absY);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Cancels any pending or repeating run before the release is handled.
			editor.removeCallbacks(this);
			if (anchorBounds.contains(absX, absY)) {
				if (isPressedOutside(absX, absY)) {
					anchorIndex = -1;
					break;
				}
				findItemAt(absX, absY);
				handleItemClick();
				break;
			} else {
				// A release outside the panel closes it and returns without invalidating.
				editor.dismiss();
				return;
			}
		default:
			break;
		}
		editor.postInvalidate();
	}

	/**
	 * Returns false only when the point lies in the rect of the item pressed at down. Any miss
	 * clears pressedIndex, so returning to that item later in the same gesture does not make it
	 * clickable again.
	 */
	private boolean isPressedOutside(int x, int y) {
		if (pressedIndex < 0 || pressedIndex >= itemIds.length)
			return true;
		final DragRegionState ris = getItemState(pressedIndex);
		if (null == ris) {
			return true;
		}
		if (ris.endRect.contains(x, y)) {
			// 本次点击区域与新区域要相同才可以点击
			return false;
		} else {
			pressedIndex = -1;
		}
		return true;
	}

	/**
	 * Linear scan returning the first position whose endRect contains the point, or -1. The result
	 * is a position in itemIds, not an item id.
	 */
	private int findItemAt(final int x, final int y) {
		anchorIndex = -1;
		if (null == itemIds) {
			return anchorIndex;
		}
		if (itemIds.length <= 0) {
			return anchorIndex;
		}
		int i = 0;
		for (; i < itemIds.length; i++) {
			final DragRegionState img = getItemState(i);
			if (img == null) {
				continue;
			}
			if (img.endRect != null && img.endRect.contains(x, y)) {
				if (anchorIndex == i) {
					break;
				}
				anchorIndex = i;
				break;
			}
		}
		return anchorIndex;
	}

	private void drawItems(final Canvas canvas) {
		int i = 0;
		final Rect r = new Rect();
		for (; i < itemIds.length; i++) {
			final DragRegionState rs = getItemState(i);
			if (rs == null || null == rs.startRect) {
				continue;
			}
			r.set(rs.startRect);
			// Item rects live in anchorBounds coordinates; subtracting offset undoes the shift
			// added in dispatchTouch.
			r.offset(0, -offset);
			drawItemBackground(canvas, r, i);
			drawItemIcon(canvas, r, i);
		}
	}

	/**
	 * In ring layouts, direction items 3 to 6 and round items 7, 8 and 10 get a background only
	 * while pressed. Other items draw the normal patch with normalPaint's alpha cut to 40% (255
	 * becomes 102), and a pressed item gets the pressed patch under it. In grid layouts a pressed
	 * item gets only the pressed patch. The alpha is always restored afterwards.
	 */
	private void drawItemBackground(final Canvas canvas, final Rect r,
			final int index) {
		// 绘制按键背景
		if (6 == layoutType || 5 == layoutType) {
			final DragRegionState rs = getItemState(index);
			if (null == rs) {
				return;
			}
			switch (rs.index) {
			case 3:
			case 4:
			case 5:
			case 6:
				if (anchorIndex >= 0 && index == anchorIndex) {
					drawArcHighlight(canvas, rs.index);
				}
				break;
			case 7:
			case 8:
			case 10:
				if (anchorIndex >= 0 && index == anchorIndex) {
					drawCircleHighlight(canvas, rs.startRect);
				}
				break;
			default:
				final int a = normalPaint.getAlpha();
				normalPaint.setAlpha((int) (a * 0.4));
				if (anchorIndex >= 0 && index == anchorIndex) {
					btnPressedPatch.draw(canvas, r);
					btnNormalPatch.draw(canvas, r);
				} else {
					btnNormalPatch.draw(canvas, r);
				}
				normalPaint.setAlpha(a);
				break;
			}
		} else {
			if (anchorIndex >= 0 && index == anchorIndex) {
				btnPressedPatch.draw(canvas, r);
			} else {
				final int a = normalPaint.getAlpha();
				normalPaint.setAlpha((int) (a * 0.4));
				btnNormalPatch.draw(canvas, r);
				normalPaint.setAlpha(a);
			}
		}
	}

	private void drawItemIcon(final Canvas canvas, final Rect r,
			final int index) {
		final DragRegionState rs = getItemState(index);
		if (null == rs) {
			return;
		}
		// The icon is looked up by item id. It keeps its own aspect, is scaled by iconScale and
		// centered in r: a 40x40 icon at scale 1.5 becomes 60x60, so with r centered at (100,50)
		// it lands at (70,20)-(130,80).
		final Bitmap icon = imageLoader.entities[rs.index].bitmap;
		srcRect.set(0, 0, icon.getWidth(), icon.getHeight());
		final int width = (int) (srcRect.width() * iconScale);
		final int height = (int) (srcRect.height() * iconScale);
		final int left = r.centerX() - (width >> 1);
		final int top = r.centerY() - (height >> 1);
		destRect.set(left, top, left + width, top + height);
		// Active items use the pressed-color tint and switch to the normal tint while pressed.
		// Inactive ids 1, 2, 9, 11, 12 and 13 always use the normal tint, and other inactive items
		// flip to the pressed tint while pressed.
		if (rs.active) {
			if (anchorIndex < 0 || index != anchorIndex) {
				bitmapPaint.setColorFilter(offFilter);
				bitmapPaint.setAlpha(offAlpha);
			} else {
				bitmapPaint.setColorFilter(onFilter);
				bitmapPaint.setAlpha(onAlpha);
			}
		} else {
			switch (rs.index) {
			case 1:
			case 2:
			case 9:
			case 11:
			case 12:
			case 13:
				bitmapPaint.setColorFilter(onFilter);
				bitmapPaint.setAlpha(onAlpha);
				break;
			default:
				if (anchorIndex >= 0 && index == anchorIndex) {
					bitmapPaint.setColorFilter(offFilter);
					bitmapPaint.setAlpha(offAlpha);
				} else {
					bitmapPaint.setColorFilter(onFilter);
					bitmapPaint.setAlpha(onAlpha);
				}
				break;
			}
		}
		canvas.drawBitmap(icon, srcRect, destRect, bitmapPaint);
		if (rs.index == 14) {
			// The hint balloon shows over item 14 until a click on it sets flag 2624.
			if (!GlobalState.settings.getFlag(2624)) {
				final Bitmap ballon = CandidateBar.getScrollHintBitmap();
				if (ballon != null) {
					int balloonTop = top - ballon.getHeight();
					// Centers the balloon horizontally on the icon's right edge, sitting just
					// above the icon.
					final int balloonLeft = left
							- (ballon.getWidth() >> 1) + width;
					// Keeps a balloon over a top-row icon from being cut off above the canvas.
					if (balloonTop < 0) {
						balloonTop = 0;
					}
					canvas.drawBitmap(ballon, balloonLeft, balloonTop, new Paint());
				}
			}
		}
	}

	// 绘制编辑区辅助图标
	private void drawDots(final Canvas canvas) {
		// Outline circles use half of each rect's width as the radius; the rects are square.
		canvas.drawCircle(topDotRect.centerX(), topDotRect.centerY(),
				topDotRect.width() >> 1, dotPaint);
		canvas.drawCircle(centerDotRect.centerX(), centerDotRect.centerY(),
				centerDotRect.width() >> 1, dotPaint);
		canvas.drawCircle(bottomLeftDotRect.centerX(),
				bottomLeftDotRect.centerY(), bottomLeftDotRect.width() >> 1,
				dotPaint);
		canvas.drawCircle(bottomRightDotRect.centerX(),
				bottomRightDotRect.centerY(), bottomRightDotRect.width() >> 1,
				dotPaint);
	}

	/**
	 * Canvas angles run clockwise from three o'clock, so each 90° sweep covers one side. Id 3
	 * starts at 135 (left), 4 at 315 (right), 5 at 225 (top), and anything else at 45 (bottom, id
	 * 6).
	 */
	private void drawArcHighlight(final Canvas canvas, final int index) {
		final RectF rect = new RectF(arcRect);
		int start = 45;
		switch (index) {
		case 3:
			start = 135;
			break;
		case 4:
			start = 315;
			break;
		case 5:
			start = 225;
			break;
		}
		// STROKE is set again each time because drawCircleHighlight switches the shared paint to
		// FILL.
		strokePaint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(rect, start, 90, false, strokePaint);
	}

	private void drawCircleHighlight(final Canvas canvas, final Rect r) {
		strokePaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(r.centerX(), r.centerY(), r.width() >> 1, strokePaint);
	}

	/**
	 * Items 2 to 6 are the ones that auto-repeat in run.
	 */
	private boolean isLongPressable(final int index) {
		if (index < 0 || null == itemIds || itemIds.length <= index) {
			return false;
		}
		final DragRegionState rs = getItemState(index);
		if (null == rs) {
			return false;
		}
		switch (rs.index) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return true;
		}
		return false;
	}

	public int getEditMode() {
		return editMode;
	}

	/**
	 * Mode 0 when the floating window is hidden. Otherwise 1 if the extracted text has a non-empty
	 * selection, or 2 if it has none; a missing connection or text counts as no selection.
	 */
	private int computeEditMode() {
		int mode = 0x00;
		// 首先判断浮窗是否开启
		if (stateChecker.isShowing()) {
			boolean isOn = false;
			// 文本框中是否有选中内容
			final InputConnection ic = inputState.inputConnection;
			if (null != ic) {
				final ExtractedText et = ic.getExtractedText(
						new ExtractedTextRequest(), 0);
				if (null != et) {
					isOn = et.selectionStart != et.selectionEnd;
				}
			}
			// 浮窗开启，未选择状态中
			if (!isOn) {
				mode = 0x02;
			} else {
				// 浮窗开启，选择状态中
				mode = 0x01;
			}
		} else {
			// 浮窗未开启
			mode = 0x00;
		}
		return mode;
	}

	private void updateItemIds() {
		editMode = computeEditMode();
		if (editMode == 0x00) {
			switch (layoutType) {
			case 1:
			case 2:
				itemIds = new int[] { 10, 3, 4, 5, 6, 13, 11, 9, 12, 2 };
				break;
			case 3:
			case 4:
			case 7:
			case 8:
				itemIds = new int[] { 8, 5, 7, 10, 13, 2, 3, 6, 4, 12, 11, 9 };
				break;
			case 5:
			case 6:
				itemIds = new int[] { 13, 2, 11, 1, 12, 9, 10, 3, 4, 5, 6, 8, 7 };
				break;
			default:
				itemIds = null;
				break;
			}
		} else {
			// 浮窗开启，选择状态或者未选择状态，条目相同，内容不同
			int keyId = 0;
			// With a selection, the slot holding keyId shows item 12; without one, it shows item
			// 13.
			if (0x01 == editMode) {
				keyId = 12;
			} else {
				keyId = 13;
			}
			switch (layoutType) {
			case 1:
			case 2:
				itemIds = new int[] { 10, 3, 4, 5, 6, keyId, 11, 9, 14, 2 };
				break;
			case 3:
			case 4:
			case 7:
			case 8:
				itemIds = new int[] { 8, 5, 7, 10, keyId, 2, 3, 6, 4, 9, 11, 14 };
				break;
			case 5:
			case 6:
				itemIds = new int[] { keyId, 2, 11, 1, 9, 14, 10, 3, 4, 5, 6, 8,
						7 };
				break;
			default:
				itemIds = null;
				break;
			}
		}
		// A state is made only for ids not seen before, so switching lists keeps earlier rects and
		// active flags for ids that come back.
		if (null != itemIds && itemIds.length > 0) {
			if (null == itemStates) {
				itemStates = new SparseArray<DragRegionState>();
			}
			for (final int id : itemIds) {
				if (null == itemStates.get(id)) {
					itemStates.put(id, new DragRegionState(id));
				}
			}
		}
	}

	// 根据下标获取区域信息
	private DragRegionState getItemState(final int index) {
		// 下标不合法
		if (index < 0) {
			return null;
		}
		// 区域条目为空
		if (null == itemIds) {
			return null;
		}
		// 下标越界
		if (index >= itemIds.length) {
			return null;
		}
		// 区域信息不存在
		if (null == itemStates) {
			return null;
		}
		// Translates a position to its item id and state; it returns null for a negative or
		// out-of-range position, or before the lists exist.
		return itemStates.get(itemIds[index]);
	}

	// 设置相关状态
	private void setItemEnabled(final int id, final boolean enabled) {
		// Addresses items by id rather than by position, unlike getItemState.
		if (null == itemStates) {
			return;
		}
		final DragRegionState rs = itemStates.get(id);
		if (null != rs) {
			rs.active = enabled;
		}
	}

	/**
	 * 各个区域布局方案
	 * 
	 * @param yPart
	 *            将某个区域竖直划分为几块
	 * @param xPart
	 *            将某个区域水平划分为几块
	 * @param padding_dp
	 *            区域块之间的间隙
	 * @param spaceDp
	 *            区域边缘距离
	 * @param bounds
	 *            区域
	 * @param fromIndex
	 *            起始下标
	 * @param toIndex
	 *            区域块个数
	 * 
	 */
	private void layoutGrid(final int yPart, final int xPart,
			final int padding_dp, final int spaceDp, final Rect bounds,
			final int fromIndex, final int toIndex) {
		// Padding and margins are given in dp and converted with scale.
		final int padding = (int) (padding_dp * scale);
		final int spacing = (int) (spaceDp * scale);
		// For example, bounds 480 wide at scale 1 with 5 columns, padding 4 and spacing 8 give wb
		// 448, cells 89 wide and a remainder of 3.
		final int wb = bounds.width() - (spacing << 1) - (xPart - 1) * padding;
		final int widthBig = wb / xPart;
		final int widthSmall = wb % xPart;
		final int hb = bounds.height() - (spacing << 1) - (yPart - 1) * padding;
		final int heightBig = hb / yPart;
		final int heightSmall = hb % yPart;
		int i = 1, k = 1;
		// toIndex is a count, not an end index; cells fill left to right and wrap to the next row
		// after xPart columns.
		for (int j = fromIndex; j < fromIndex + toIndex; j++) {
			final Rect r = new Rect();
			// Half the leftover pixels shift every cell, centering the grid: with a remainder of
			// 3, every left edge moves by 1.
			r.left = bounds.left + spacing + (k - 1) * (padding + widthBig)
					+ (widthSmall >> 1);
			r.top = bounds.top + spacing + (i - 1) * (padding + heightBig)
					+ (heightSmall >> 1);
			r.right = r.left + widthBig;
			r.bottom = r.top + heightBig;
			// 添加
			final DragRegionState rs = itemStates.get(itemIds[j]);
			if (null != rs) {
				// startRect and endRect share one Rect here, so hit tests and drawing use the same
				// area.
				rs.startRect = r;
				rs.endRect = r;
			}
			k++;
			if (k > xPart) {
				i++;
				k = 1;
			}
		}
	}

	// 环形方向键布局
	private void layoutDots(final int wb) {
		// Needs states for ids 10, 5, 6, 3, 4, 8 and 7, which both ring item lists provide. r is
		// the left ring area, and all sizes are dp scaled by scale.
		final Rect r = new Rect(anchorBounds);
		r.right = anchorBounds.left + wb;
		final int big = (int) (131.6 * scale);
		final int mid = (int) (52.0f * scale);
		final int small = (int) (32.4 * scale);
		// Shift binds looser than minus, so this is (big - mid) / 2, the ring band width: 39 at
		// scale 1 (131 minus 52, halved).
		final int padding = big - mid >> 1;
		final int ttop = (int) (15.1 * scale);
		final int lleft = (int) (17.7 * scale);
		final int bleft = (int) (22.2 * scale);
		int left = 0, top = 0;
		DragRegionState rs;
		// 画大圆圈
		left = r.centerX() - (big >> 1);
		// The large circle is centered horizontally in the ring area, ttop below its top; the
		// center circle shares its center.
		top = ttop + r.top;
		topDotRect = new Rect(left, top, left + big, big + top);
		// 画中圆
		left = r.centerX() - (mid >> 1);
		top = topDotRect.centerY() - (mid >> 1);
		centerDotRect = new Rect(left, top, left + mid, top + mid);
		// 添加中圆
		rs = itemStates.get(10);
		rs.startRect = centerDotRect;
		rs.endRect = new Rect(rs.startRect);
		// 画上菱形
		left = topDotRect.centerX() - (padding >> 1);
		int pTop = topDotRect.top;
		// The top square sits centered in the band between the large and center circles' tops; the
		// bottom, left and right squares use the same rule.
		top = pTop + (centerDotRect.top - topDotRect.top - padding >> 1);
		// 添加上菱形
		rs = itemStates.get(5);
		rs.startRect = new Rect(left, top, left + padding, top + padding);
		rs.endRect = new Rect(rs.startRect);
		// 画下菱形
		pTop = centerDotRect.bottom;
		top = pTop + (topDotRect.bottom - centerDotRect.bottom - padding >> 1);
		// 添加下菱形
		rs = itemStates.get(6);
		rs.startRect = new Rect(left, top, left + padding, top + padding);
		rs.endRect = new Rect(rs.startRect);
		// 画左菱形
		pTop = topDotRect.left;
		left = pTop + (centerDotRect.left - topDotRect.left - padding >> 1);
		top = topDotRect.centerY() - (padding >> 1);
		// 添加左菱形
		rs = itemStates.get(3);
		rs.startRect = new Rect(left, top, left + padding, top + padding);
		rs.endRect = new Rect(rs.startRect);
		// 画右菱形
		pTop = centerDotRect.right;
		left = pTop + (topDotRect.right - centerDotRect.right - padding >> 1);
		// 添加右菱形
		rs = itemStates.get(4);
		rs.startRect = new Rect(left, top, left + padding, top + padding);
		rs.endRect = new Rect(rs.startRect);
		// 画小圆圈
		left = r.left + lleft;
		top = r.bottom - bleft - small;
		// 添加小圆圈
		rs = itemStates.get(8);
		bottomLeftDotRect = new Rect(left, top, left + small, top + small);
		rs.startRect = bottomLeftDotRect;
		rs.endRect = new Rect(rs.startRect);
		// 画对称圆圈
		pTop = r.centerX() * 2;
		// Mirrors the bottom-left circle about r's center: left = 2 * centerX - right of the first
		// circle.
		left = pTop - rs.startRect.right;
		// 添加小圆圈
		rs = itemStates.get(7);
		bottomRightDotRect = new Rect(left, top, left + small, top + small);
		rs.startRect = bottomRightDotRect;
		rs.endRect = new Rect(rs.startRect);
		// 画圆弧
		arcRect = new RectF();
		// Shift binds looser than plus, so each edge is the average of the two circles' edges.
		arcRect.left = topDotRect.left + centerDotRect.left >> 1;
		arcRect.top = topDotRect.top + centerDotRect.top >> 1;
		arcRect.right = topDotRect.right + centerDotRect.right >> 1;
		arcRect.bottom = topDotRect.bottom + centerDotRect.bottom >> 1;
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		// Ring color: a fixed light value, night-mode converted when supportsFlag32 is set, or
		// otherwise pressedColor at alpha 0x33.
		if (LicenseState.isKeyboardVisible()) {
			if (!KeyboardSettings.supportsFlag32) {
				strokePaint.setColor(0xffe9edf1);
			} else {
				strokePaint.setColor(
						GraphicsLibrary.changeToNightMode(0xffe9edf1));
			}
		} else {
			strokePaint.setColor(pressedColor);
			strokePaint.setAlpha(0x33);
		}
		// The stroke width equals the band thickness, so a highlight arc on arcRect fills the band
		// between the two circles.
		final int strWidth = topDotRect.width() - centerDotRect.width() >> 1;
		strokePaint.setStrokeWidth(strWidth);
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Paint.Style.STROKE);
		// Dot outlines get 2 px on screens with scale 2 or more, otherwise 1 px.
		if (scale >= 2.0f) {
			dotPaint.setStrokeWidth(2.0f);
		} else {
			dotPaint.setStrokeWidth(1.0f);
		}
		// Dot color: a fixed value, night-mode converted when supportsFlag32 is set, or otherwise
		// normalBtnColor at 40% of its alpha.
		if (LicenseState.isKeyboardVisible()) {
			dotPaint.setColor(0xa5cad5e3);
			if (KeyboardSettings.supportsFlag32) {
				dotPaint.setColor(
						GraphicsLibrary.changeToNightMode(0xa5cad5e3));
			}
		} else {
			dotPaint.setColor(normalBtnColor);
			dotPaint.setAlpha((int) (Color.alpha(normalBtnColor) * 0.4));
		}
	}

}
