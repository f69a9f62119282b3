/*
 * Draws the candidate strip above the keyboard and routes touch and key input to it. Drawing
 * stacks a cached background bitmap (built by drawBackground), an optional hint strip, the sublist
 * row and the candidate bar. The static touchState2 decides which part gets input: 1 the sublist,
 * 2 the bar, 3 a further key state, 0 none. Touch and key handlers leave a pending action on the
 * bar (animState, selectionPending), and update() later turns it into page moves, selections or
 * key dispatches. init() must run before update() acts, and initPages() must run before getStrs(),
 * which reads pageOffsets.
 */
package com.baidu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.baidu.input.ime.editor.EditorUtil;
import com.baidu.input.ime.editor.popupdelegate.EmojiCellPopup;
import com.baidu.input.ime.toucheffect.FeedbackFactory;
import com.baidu.input.ime.toucheffect.TouchFeedback;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;
import com.baidu.util.ArrayUtil;

import java.util.ArrayList;

public final class CandidateView extends AbstractKeyView {
	/**
	 * Static, so every instance shares it; setTouchState writes it, and it turns a request for 2
	 * into 0 when there is no bar.
	 */
	public static byte touchState2;
	public CandidateBar candidates;
	public SkinAnimation scrollController;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	/**
	 * Static background image for the sublist and bar bands; drawBackground reuses it when the
	 * needed height is unchanged and replaces it otherwise.
	 */
	public static Bitmap candBitmap;
	/**
	 * Together with previousEventTime and lastTapTime, times the last stretch of a sublist press.
	 * Down at 1000, moves at 1100 and 1200, up at 1250 gives a duration of 1250 - 1100 = 150; with
	 * fewer than two moves the duration is counted from downTime.
	 */
	private long downTime;
	private long previousEventTime;
	private long lastTapTime;
	Paint paint = new Paint();
	private SessionState sessionState;
	// Shows the hint strip over the candidates while prelearn is on.
	private PopupOverlayView hintOverlay;
	/**
	 * Supplies the hint height through computeOffset and also paints skinned backgrounds through
	 * drawWith.
	 */
	public CandidateBackground hintRenderer;
	private Paint bitmapPaint;
	// The tool row over the candidates, which key 111 opens or closes; nothing creates one yet.
	public Toolbar toolbar;
	/**
	 * Used by the candidate bar to close or reset its emoji cells.
	 */
	public final EmojiHelper emojiHelper = new EmojiHelper();

	public interface Toolbar {
		void toggle();
	}

	/** The emoji cells that the candidate bar pops up. */
	public static final class EmojiHelper {
		/**
		 * Clears the visible flag after the dismiss so later checks see the cells as closed.
		 */
		public void close() {
			EmojiCellPopup.dismissIfShowing();
			EmojiCellPopup.sVisible = false;
		}

		/** Forgets where the cells were anchored; the bar sets it again when it draws. */
		public void clear() {
			EmojiCellPopup.sCandBounds = null;
		}
	}
	public CandidateView(ImeService ime) {
		super(ime, (byte) 2);
		setLongClickable(true);
		GlobalState.candViewShown = false;
		popupWindow = EditorUtil.createPopup(ime);
		sessionState = ime.controller.sessionState;
		hintRenderer = new CandidateBackground();
		scrollController = new SkinAnimation(this);
		ViewConfiguration vc = ViewConfiguration.get(ime);
		// At least 300 px scaled by sysScale, or the system minimum if that is larger; with
		// sysScale 2 and a system minimum of 150 this is 600.
		minFlingVelocity = (int)Math.max(300.0F * GlobalState.sysScale, vc.getScaledMinimumFlingVelocity());
		maxFlingVelocity = (int)(-minFlingVelocity * 1.5f);
	}
	@Override
	protected final void drawContent(Canvas canvas) {
		if (keyboardState.candEnabled || keyboardConfig.isBusy()) {
			suspended = false;
			if (hasSublist && sublist.isShown((byte) 2))
				suspended = true;
			if (candBitmap != null) {
				paint.setAlpha(255);
				// REPLACE drops any clip left from earlier drawing so the background can cover the
				// whole view.
				canvas.clipRect(0, 0, GlobalState.boardW, GlobalState.candViewH, Region.Op.REPLACE);
				// The bitmap is bottom-aligned, so any extra height init() added for the hint
				// stays free at the top. With candViewH 130 and a 100 px bitmap it is drawn at y =
				// 30.
				canvas.drawBitmap(candBitmap, 0, GlobalState.candViewH - candBitmap.getHeight(), paint);
			}
			int hintHeight = 0;
			if (GlobalState.imeService.inputView.isKeyEnabledForType(false)) {
				hintHeight = hintRenderer.computeOffset(true);
				if (hintHeight > 0) {
					// With prelearn on, the hint floats in hintOverlay (created once, then
					// reused); otherwise it is painted inside this view and any overlay is
					// dismissed.
					if (KeyboardSettings.prelearnEnabled){
						if (GlobalState.inputMode == 2 || imeController.service.isInputViewShown()) {
							if (hintOverlay == null)
								hintOverlay = new PopupOverlayView(this, hintHeight);
							hintOverlay.showAt(this, hintHeight);
						}
					} else {
						if (hintOverlay != null)
							hintOverlay.dismiss();
						// Limits drawing to the top band, whose height is candViewH - candBackH,
						// i.e. the hint height init() added.
						canvas.clipRect(0, 0, GlobalState.boardW,
								GlobalState.candViewH - GlobalState.candBackH, Region.Op.REPLACE);
						if (bitmapPaint == null)
							bitmapPaint = new Paint();
						hintRenderer.draw(canvas, bitmapPaint);
						// Restores the full-view clip so the sublist and bar below are not cut
						// off.
						canvas.clipRect(0, 0, GlobalState.boardW, GlobalState.candViewH,
								Region.Op.REPLACE);
					}
				} else if (hintOverlay != null) {
					hintOverlay.dismiss();
				}
			} else {
				if (hintOverlay != null)
					hintOverlay.dismiss();
			}
			if (suspended) {
				// When canLoadSublist allows it, stickScrollTask is scheduled 1500 ms later.
				if (canLoadSublist()) {
					setFirstLoad(false);
					setNeedStickScrollBar(true);
					postDelayed(stickScrollTask, 1500);
				}
				sublist.draw(canvas, 0);
			}
			hidden = false;
			if (sublistVisible && GlobalState.candPosType == 2) {
				hidden = true;
				canvas.clipRect(0, 0, GlobalState.boardW, GlobalState.candViewH,
						Region.Op.REPLACE);
				candidates.draw(canvas);
				// While the bar animation runs, it flags a reflow and asks for another frame; once
				// it ends, the candidate state is set to 1.
				if (candidates.updateAnimation()) {
					CandidateBar.needsReflow = true;
					postInvalidate();
				} else {
					keyboardState.setCandState((byte) 1, false);
				}
			}
			if (suspended) {
				// The sublist keeps scrolling in 15 ms frames. When both directions stop, any
				// pending stickScrollTask is removed before it is posted again, so only one stays
				// queued, and the candidate state becomes 3.
				if (tryScrollDown() || tryScrollUp()) {
					postInvalidateDelayed(15);
				} else {
					if (canScrollSublist()) {
						setFirstLoad(false);
						removeCallbacks(stickScrollTask);
						postDelayed(stickScrollTask, 1500);
					}
					keyboardState.setCandState((byte) 3, false);
				}
			}
			if (scrollController.isAnimating()) {
				// The hint height is passed as a negative offset.
				scrollController.draw(canvas, -hintHeight, getHeight());
			}
		}
	}
	@Override
	public void onPreTouch(MotionEvent me){
		super.onPreTouch(me);
		// Velocity is tracked before the switch, so the UP or CANCEL event is already recorded
		// when the swipe ends.
		trackVelocity(me);
		switch (me.getAction()) {
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				cancelSwipe(me);
				break;
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_MOVE :
				break;
		}
	}
	private void trackVelocity(MotionEvent me) {
		// When reservedEnabled is set, no velocity is tracked at all.
		if (KeyboardSettings.reservedEnabled)
			return;
		// The tracker is obtained on the first DOWN and kept for later gestures rather than
		// recycled here.
		if (me.getAction() == MotionEvent.ACTION_DOWN && velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		if (velocityTracker != null) {
			velocityTracker.addMovement(me);
			// leaving the candidate board ends the swipe
			if (candidates != null && candidates.boardRect != null && me.getAction() != MotionEvent.ACTION_DOWN
					&& (me.getX() <= candidates.boardRect.left
							|| me.getX() >= candidates.boardRect.right
							|| me.getY() <= candidates.boardRect.top
						|| me.getY() >= candidates.boardRect.bottom)) {
				cancelSwipe(me);
			}
		}
	}
	private boolean cancelSwipe(MotionEvent me) {
		return false;
	}
	@Override
	public final boolean onTouchEvent(MotionEvent me) {
		// Coordinates come from touchTracker, not from the MotionEvent. x and y are the start
		// point of the current pointer, and px and py are its end point.
		int x = touchTracker.getStartPoint(touchTracker.pointerCount).x;
		int y = touchTracker.getStartPoint(touchTracker.pointerCount).y;
		int px = touchTracker.getEndPoint(touchTracker.pointerCount).x;
		int py = touchTracker.getEndPoint(touchTracker.pointerCount).y;
		int action = touchTracker.action;

		CandidateBar.needsReflow = true;

		switch (action) {
			case MotionEvent.ACTION_DOWN :
				GlobalState.touchCanceled = false;
				touchState2 = 0;
				boolean handled = false;
				// The bar gets the first chance at a DOWN. The sublist takes it only if the bar
				// did not, the sublist is showing and the point lies inside it.
				if (hidden && keyboardState.candEnabled) {
					handled = candidates.onTouchDown(x, y);
					if (handled) {
						setTouchState((byte) 2, false);
					}
				}
				if (!handled && suspended && sublist.contains(x, y)) {
					sublist.onTouchDown(x, y);
					setTouchState((byte) 1, false);
				}
				// Picks the key-down sound for whichever part took the touch. For the bar, a sound
				// is set only if a selection exists in lastKey mode, or if the hover slot is not 0
				// otherwise.
				switch (touchState2) {
					case 1 :
						FeedbackFactory.getCurrentFeedback().setSoundType(6);
						break;
					case 2 :
						if (candidates.lastKey) {
							if (candidates.selectedIndex != -1) {
								FeedbackFactory.getCurrentFeedback().setSoundType(2);
							}
						} else {
							if (candidates.hoverIndex != 0) {
								FeedbackFactory.getCurrentFeedback().setSoundType(3);
							}
						}
						break;
				}
				downTime = System.currentTimeMillis();
				lastTapTime = 0;
				previousEventTime = 0;
				break;
			case MotionEvent.ACTION_UP :
				// After a canceled touch, the bar is reset whichever part had focus.
				if (GlobalState.touchCanceled) {
					candidates.resetState(false, false);
				} else {
					cancelHold();
					switch (touchState2) {
						case 0 :
							if (candidates != null)
								candidates.resetState(false, false);
							break;
						case 1 :
							if (lastTapTime == 0) {
								lastTapTime = downTime;
							}
							// The selection is read before onTouchUp changes it, so that a fling
							// can put the old selection back instead of committing.
							int index = sublist.getSelectedIndex();
							sublist.onTouchUp(x, y);
							sublist.setPressDuration(System.currentTimeMillis() - lastTapTime);
							boolean touching = sublist.contains(x, y);
							if (sublist.isScrolling())
								keyboardState.setCandState((byte) 3, true);
							if (sublist.wasFlung()) {
								sublist.stopFling();
								sublist.restoreSelection(index);
							} else {
								// Commits the selected item, passing whether the lift point is
								// still inside the sublist.
								commitSelection(touching);
							}
							break;
						case 2 :
							if (candidates != null)
								candidates.onTouchUp(x, y);
							break;
					}
				}
				break;
			default :
				switch (touchState2) {
					case 1 :
						sublist.drag(px, py, x, y);
						// Keeps the time of the move before last, which the UP branch uses as the
						// start of the press duration.
						lastTapTime = previousEventTime;
						previousEventTime = System.currentTimeMillis();
						break;
					case 2 :
						if (!GlobalState.touchCanceled && candidates != null)
							candidates.handleTouch(x, y, px);
						break;
				}
				break;
		}

		// Every event sets the redraw flag, and the method returns true so the view consumes every
		// touch.
		GlobalState.redrawFlag = 1;
		imeController.update();

		return true;
	}
	/**
	 * Runs the action of the tool slot under the pointer, chosen by its type from toolConfig. The
	 * types that open a popup also set the popup anchor and remember the slot in pressSlot after
	 * the hover is cleared. The other handled types only dispatch, log or open the editor popup.
	 */
	private final void handleFunctionKey() {
		int hoverIndex = candidates.getHoverSlot();
		if (hoverIndex >= 0) {
			int hoverIcon = -1;
			switch (GlobalState.toolConfig.getType(hoverIndex)) {
				case 3844 :
					if (GlobalState.funcLockState == 0) {
						candidates.setPopupAnchor(hoverIndex);
						imeController.dispatchKeyCode(73);
						hoverIcon = hoverIndex;
						break;
					}
					// otherwise handled like any other icon
				default :
					hoverIcon = hoverIndex;
					break;
				case 3845 :
					candidates.setPopupAnchor(hoverIndex);
					imeController.dispatchKeyCode(112);
					hoverIcon = hoverIndex;
					break;
				case 3843 :
					if (ArrayUtil.hasGingerbread()) {
						candidates.setPopupAnchor(hoverIndex);
						imeController.dispatchKeyCode(72);
						hoverIcon = hoverIndex;
					} else {
						// On platforms where ArrayUtil.hasGingerbread() is false, only a toast is
						// shown and no slot is marked pressed.
						Toast.makeText(getContext(), getResources().getString(R.string.voice_rec_not_supported),
								Toast.LENGTH_LONG).show();
					}
					break;
				case 3846 :
					if (GlobalState.noticeCounts[1] > 0) {
						GlobalState.noticeCounts[1] = 0;
						GlobalState.settings.setFlag(1709, false);
					}
					GlobalState.settings.addCount((short) 0x6c);
					GlobalState.settings.addShort(2460);
					Statistics.getInstance().record(0x86);
					imeController.dispatchKeyCode(7);
					break;
				case 3847 :
					GlobalState.settings.setFlag(2480, true);
					imeController.dispatchKeyCode(113);
					break;
				case 3848 :
					// Logs the slot as hoverIndex + 1, so slot 0 is logged as 1.
					GlobalState.logAction((byte) 4, (byte) 1, (byte) (hoverIndex + 2 - 1));
					CandidateBar.extraFlag = false;
					candidates.setPopupAnchor(hoverIndex);
					CandidateBar.extraFlag = false;
					GlobalState.editorPopup.setPopupHandler((byte) 1);
					GlobalState.editorPopup.show(imeController.service.inputView);
					// Clears the slot mask and the key selection after the editor popup is shown.
					KeyMapper.slotMask = 0;
					KeyMapper.trySelectKey(-1);
					break;
				case 3849 :
					imeController.dispatchKeyCode(126);
					break;
			}
			candidates.resetHover();
			if (hoverIcon >= 0) {
				candidates.pressSlot = hoverIcon;
			}
		}
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (GlobalState.directCommitMode
				&& (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)) {
			handled = sublist.moveSelection(1);
			if (handled) {
				commitSelection(true);
			}
		} else {
			handled = false;
		}
		if (!handled) {
			switch (touchState2) {
				case 1 :
					switch (keyCode) {
						// After a move, directCommitMode scrolls to the item and commits it at
						// once; in other modes the sublist only scrolls, except for typeGroup 16.
						case KeyEvent.KEYCODE_DPAD_LEFT : {
							handled = sublist.moveSelection(-1);
							if (handled) {
								if (GlobalState.directCommitMode) {
									sublist.scrollToSelection();
									commitSelection(true);
								} else if (keyboardConfig.typeGroup != 16) {
									sublist.scrollToSelection();
								}
							}
							break;
						}
						case KeyEvent.KEYCODE_DPAD_RIGHT : {
							handled = sublist.moveSelection(1);
							if (handled) {
								if (GlobalState.directCommitMode) {
									sublist.scrollToSelection();
									commitSelection(true);
								} else if (keyboardConfig.typeGroup != 16) {
									sublist.scrollToSelection();
								}
							}
							break;
						}
						case KeyEvent.KEYCODE_DPAD_UP : {
							// With nothing selected yet, UP selects the first item instead of
							// moving a row.
							if (!(sublist.getSelectedIndex() >= 0)) {
								sublist.selectItem(0);
								handled = true;
							} else {
								handled = sublist.selectPrevRow();
							}
							if (handled) {
								if (GlobalState.directCommitMode) {
									sublist.scrollToSelection();
									commitSelection(true);
								} else if (keyboardConfig.typeGroup != 16) {
									sublist.scrollToSelection();
								}
							}
							break;
						}
						case KeyEvent.KEYCODE_DPAD_DOWN : {
							// DOWN always hands focus to the bar. The sublist selection is cleared
							// first only for typeGroup 16 when arrowMode is not 5.
							if ((sublist.arrowMode != 5) && (keyboardConfig.typeGroup == 16)) {
								sublist.selectItem(-1);
							}
							setTouchState((byte) 2, true);
							handled = true;
							break;
						}
						case KeyEvent.KEYCODE_DPAD_CENTER :
							if ((sublist.getSelectedIndex() >= 0)) {
								sublist.scrollToSelection();
								sublist.getSelectedIndex();
								commitSelection(true);
								handled = true;
							}
					}
					break;
				case 2 :
					if (suspended) {
						// On the first page, with the sublist showing, UP moves focus up into the
						// sublist and selects its first item.
						if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (pageIndex <= 1)) {
							setTouchState((byte) 1, true);
							if (sublist.arrowMode != 5) {
								sublist.selectItem(0);
								if (keyboardConfig.typeGroup != 16) {
									sublist.scrollToSelection();
								}
							}
							handled = true;
						}
					}
					if (!handled) {
						// Any other key is mapped to a bar action. A positive result is stored in
						// animState, which update() carries out later.
						byte animState = candidates.mapKeyToAction(keyCode);
						if (animState > 0) {
							candidates.animState = animState;
							if (popupWindow != null)
								popupWindow.show(GlobalState.curEntry);
							handled = true;
						}
					}
					break;
				case 3 :
					switch (keyCode) {
						// From state 3, UP enters the sublist if it is shown; LEFT, RIGHT and DOWN
						// enter the bar if it is drawn.
						case KeyEvent.KEYCODE_DPAD_UP :
							if (suspended) {
								setTouchState((byte) 1, true);
								sublist.selectItem(0);
								if (GlobalState.directCommitMode) {
									sublist.scrollToSelection();
									commitSelection(true);
								} else if (keyboardConfig.typeGroup != 16) {
									sublist.scrollToSelection();
								}
								handled = true;
							}
							break;
						case KeyEvent.KEYCODE_DPAD_LEFT :
						case KeyEvent.KEYCODE_DPAD_RIGHT :
						case KeyEvent.KEYCODE_DPAD_DOWN :
							if (hidden) {
								setTouchState((byte) 2, true);
								handled = true;
							}
							break;
					}
					break;
			}
		}
		if (handled) {
			GlobalState.redrawFlag = 1;
			imeController.update();
		}
		return true;
	}
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed by global layout values. In directCommitMode, each measure restarts
		// paging at page 1 through initPages.
		setMeasuredDimension(GlobalState.boardW, GlobalState.candViewH);
		if (keyboardState.candEnabled && candidates != null && GlobalState.directCommitMode)
			initPages();
	}
	/**
	 * The current page, counted from 1. pageOffsets.get(k) is where page k+1 starts, which is
	 * where page k ends. If page 1 shows 8 words and page 2 shows 7, the list is [0, 8, 15].
	 */
	private int pageIndex;
	private ArrayList<Short> pageOffsets;
	/**
	 * Does nothing while candLayoutLock is set. Otherwise it rebuilds the heights from zero:
	 * candBackH = sublist height (if shown) + bar height (when candPosType is 2), and candViewH =
	 * candBackH + hint height. For example 40 + 60 = 100, and with a 30 px hint, candViewH = 130.
	 */
	public final void init() {
		if (GlobalState.candLayoutLock != 0)
			return;
		GlobalState.candViewH = GlobalState.candBackH = GlobalState.candAreaH = 0;
		if (hasSublist) {
			int avticity = sublist.style.alignMode;
			// alignMode 0–3 maps to position 1 or 2, pinned or not. Other values leave the
			// previous settings.
			switch (avticity) {
				case 0 : {
					keyboardState.sublistPosition = 1;
					keyboardState.sublistPinned = true;
					break;
				}
				case 1 : {
					keyboardState.sublistPosition = 1;
					keyboardState.sublistPinned = false;
					break;
				}
				case 2 : {
					keyboardState.sublistPosition = 2;
					keyboardState.sublistPinned = true;
					break;
				}
				case 3 : {
					keyboardState.sublistPosition = 2;
					keyboardState.sublistPinned = false;
					break;
				}
			}
			if (sublist.isShown((byte) 2)) {
				GlobalState.candBackH += sublist.height;
			}
		}
		sublistVisible = false;
		if (keyboardState.candEnabled && candidates != null) {
			sublistVisible = candidates.layoutCandBoard(GlobalState.candBackH);
			candidates.init();
			if (GlobalState.candPosType == 2) {
				GlobalState.candAreaH = candidates.boardRect.height();
				GlobalState.candBackH += GlobalState.candAreaH;
			}
		} else {
			CandidateBar.resetMoveState();
			keyboardState.setCandState((byte) 1, false);
		}
		// Runs after sublistVisible and boardRect are set, because the bitmap size is computed
		// from them.
		drawBackground();
		if (sublistVisible) {
			candidates.updateExtraColors();
		}
		GlobalState.candViewH = GlobalState.candBackH;
		if (!KeyboardSettings.prelearnEnabled && GlobalState.imeService.inputView.isKeyEnabledForType(false)) {
			int baseHeight = hintRenderer.computeOffset(true);
			if ((baseHeight > 0)
					&& ((GlobalState.stateFlags[42]) || !imeController.service.onEvaluateFullscreenMode())) {
				GlobalState.candViewH += baseHeight;
				if (candidates != null)
					candidates.setOffset(baseHeight);
				if (hasSublist && keyboardState.sublistPosition == 2) {
					sublist.setOffset(baseHeight);
				}
			}
		}
		if (!GlobalState.isKeepCand)
			keyboardState.setCandState((byte) 1, false);
		// From here on update() processes pending actions; setCandler clears this again.
		attached = true;
		suspended = hidden = false;
		// When stateFlags[42] is set, no new layout is requested.
		if (!GlobalState.stateFlags[42]) {
			requestLayout();
		}
	}
	/**
	 * Does nothing until init() has run. It handles the pending bar action, switching layout first
	 * unless the action is 15 or the layout is already current, and then clears it. A pending
	 * selection cancels the delayed popup runnable before selecting. The redraw flag is reset only
	 * when drawing is not locked, so a requested redraw survives a lock. Finally it plays the
	 * current feedback sound.
	 */
	public final void update() {
		if (!attached) {
			return;
		}
		if (candidates != null && candidates.animState > 0) {
			if (candidates.animState != 15
					&& !imeController.isLayoutCurrent()) {
				imeController.switchLayout();
			}
			handleStateAction(candidates.animState);
			if (candidates != null)
				candidates.animState = 0;
		}
		if (candidates != null && candidates.selectionPending) {
			popupUpdatePending = false;
			removeCallbacks(this);
			candidates.selectionPending = false;
			selectCandidate(candidates.selectedIndex);
		}
		if (!keyboardState.drawLocked) {
			if (GlobalState.redrawFlag == 1) {
				invalidate();
			}
			GlobalState.redrawFlag = 0;
		}
		TouchFeedback feedback = FeedbackFactory.getCurrentFeedback();
		feedback.play(getContext(), feedback.getCurrentSoundIndex());
	}
	/**
	 * Restarts paging at page 1 with offsets [0, end of page 1]; without a bar the list is [0, 0].
	 * The initial entry 0 must exist before getStrs reads pageOffsets.get(0).
	 */
	public final void initPages() {
		pageIndex = 1;
		pageOffsets = new ArrayList<Short>();
		pageOffsets.add((short) 0);
		if (candidates == null) {
			pageOffsets.add((short) 0);
		} else {
			candidates.resetSelection(true);
			final int totalStrings = getStrs();
			pageOffsets.add((short) totalStrings);
			if (!keyboardState.drawLocked) {
				invalidate();
				GlobalState.redrawFlag = 2;
			}
		}
	}
	/**
	 * Ignores indexes outside the shown words and unavailable entries. The logged position is
	 * absolute: index plus the page start, then 1-based and capped at 17. Entries with index -13
	 * add 49 instead and cap at 64, and -18 always logs 33. Index 3 on a page starting at 8 logs
	 * 12, or 60 for a -13 entry.
	 */
	public final void selectCandidate(int index) {
		if (index < 0 || index >= candidates.candWordCount)
			return;
		final CoreString candidate = candidates.cands[index];
		if (!candidate.isAvailable())
			return;
		if (candidate.index == -18) {
			index = 33;
		} else {
			final int selIndex = pageIndex > 0 ? pageOffsets.get(pageIndex - 1) : 0;
			index += selIndex;
			if (candidate.index == -13) {
				if (index < 0) {
					index = 64;
				} else {
					index += 49;
					if (index > 64)
						index = 64;
				}
			} else if (index < 0) {
				index = 17;
			} else if (++index > 16) {
				index = 17;
			}
		}
		GlobalState.logAction((byte) 3, (byte) 1, (byte) index);
		if (GlobalState.directCommitMode) {
			// In directCommitMode the text is committed directly. Unless the entry has flag 8 it
			// is passed to PlAdjustCnWordbyUni, and key 4 is dispatched unless the list chosen
			// last in commitSelection keeps itself open.
			imeController.commitText(candidate.value);
			if (!candidate.hasFlag((short) 8))
				GlobalState.inputCore.PlAdjustCnWordbyUni(candidate.value, "", 0);
			if (!GlobalState.listKeepsOpen[GlobalState.selectedListIndex])
				imeController.dispatchKeyCode(4);
		} else {
			imeController.selectCand(candidate);
		}
	}
	public final void copyCandidate(int index) {
		// Does nothing for keyboard type 17 variant 2.
		if ((keyboardConfig != null)
				&& (keyboardConfig.type == 17)
				&& (keyboardConfig.variant == 2)) {
			return;
		}
		if (index < 0 || index >= candidates.candWordCount)
			return;
		final CoreString candidate = candidates.cands[index];
		if (!candidate.isAvailable())
			return;
		// Commits the pending input string first, then the candidate, using the getWubiText result
		// instead when it is not null, and then ends composition.
		imeController.commitText(gestureState.getInputString());
		String text = candidate.value;
		final String key = imeController.getWubiText(candidate);
		if (key != null) {
			text = key;
		}
		imeController.commitText(text);
		imeController.finishComposing();
	}
	private final void resetPendingSelection() {
		// Applies only when stateFlags[44] is set or the bar is in draw mode 1. If no cloud result
		// is ready, it cancels the cloud request, marks the result with index -12 and returns the
		// bar to draw mode 0.
		if ((GlobalState.stateFlags[44])
				|| (candidates.drawMode == 1)) {
			if (!GlobalState.cloudResult.isAvailable()) {
				GlobalState.imeService.cloudInputManager.cancel(true);
				if (GlobalState.cloudResult != null) {
					GlobalState.cloudResult.index = -12;
				}
				candidates.drawMode = 0;
			}
		}
	}
	private final void handleStateAction(byte animState) {
		// The label lets any case leave the whole switch with break container.
		container : {
			switch (animState) {
				case 1 :
					// Dispatches key 9 unless page 1 is already the last page or typeGroup is 48.
					if (pageIndex == 1 && candidates.atEnd || keyboardConfig.typeGroup == 48) {
						break container;
					}
					imeController.dispatchKeyCode(9);
					break container;
				case 2 :
				case 8 :
				case 11 :
				case 12 :
					// 2, 8, 11 and 12 go back one page, and 12 tries to go back a second one; only
					// 2 plays the swipe animation. On page 1, 8 and 11 set swipeLock to 1, and the
					// others only request a repaint.
					if (pageIndex > 1) {
						pageIndex--;
						if (animState == 2) {
							candidates.startSwipe(1);
						}
						resetPendingSelection();
						getStrs();
						if (animState == 12) {
							if (pageIndex > 1) {
								pageIndex--;
								getStrs();
							} else {
								CandidateBar.swipeLock = 1;
							}
						}
					} else {
						resetPendingSelection();
						switch (animState) {
							case 8 :
							case 11 :
								CandidateBar.swipeLock = 1;
								break container;
							default :
								CandidateBar.needsInvalidate = true;
								break container;
						}
					}
					break container;
				case 3 :
				case 9 :
				case 10 :
				case 13 : {
					// The slot just after the shown words being occupied is treated as a sign that
					// a further page exists. A new page's end offset is appended only on its first
					// visit, so offsets for pages already seen are kept.
					CoreString lastCand = candidates.cands[candidates.candWordCount];
					if ((lastCand != null) && lastCand.isOccupted()) {
						pageIndex++;
						if (animState == 3) {
							candidates.startSwipe(-1);
						}
						resetPendingSelection();
						final int totalStrings = getStrs();
						if (pageIndex >= pageOffsets.size()) {
							pageOffsets.add((short) totalStrings);
						}
						if (animState == 13) {
							lastCand = candidates.cands[candidates.candWordCount];
							if ((lastCand != null) && lastCand.isOccupted()) {
								pageIndex++;
								final int nextPageTs = getStrs();
								if (pageIndex >= pageOffsets.size()) {
									pageOffsets.add((short) nextPageTs);
								}
							} else {
								// A double forward step that finds no second page sets swipeLock
								// to 2 after the first step.
								CandidateBar.swipeLock = 2;
							}
						}
					} else {
						resetPendingSelection();
						switch (animState) {
							case 9 :
							case 10 :
								CandidateBar.swipeLock = 2;
								break container;
							default :
								CandidateBar.needsInvalidate = true;
								break container;
						}
					}
					break container;
				}
				case 14 : {
					imeController.dispatchKeyCode(8);
					break container;
				}
				case 15 : {
					removeCallbacks(this);
					popupUpdatePending = true;
					// Only indexes 0–16 show a popup. The view's own runnable is reposted 800 ms
					// later with popupUpdatePending set.
					if (candidates.selectedIndex >= 0
							&& candidates.selectedIndex <= 16)
						popupWindow
								.show(candidates.cands[candidates.selectedIndex]);
					postDelayed(this, 800);
					break container;
				}
				case 16 : {
					focusIconPending = 0;
					CandidateEntry itn = candidates.getHoverItem();
					if (itn != null) {
						int keyCode = itn.code;
						// a linked entry is resolved to its target entry
						if (itn.isLinked) {
							short idx = itn.getLinkId();
							if (idx > 0
									&& idx <= candidates.candInfo.keyboard.getLayout().keyCount) {
								itn = candidates.candInfo.keyboard.getKey(idx);
								keyCode = itn.code;
							}
						}
						// Splits the code into a high part and a low 16-bit part. 983049 & 0xFFFF
						// is 9, the same key case 1 dispatches, and it is blocked by the same
						// last-page rule unless the keyboard type is 33.
						int keyHi = keyCode & 0xff0000;
						int keyLo = keyCode & 0xFFFF;
						if (keyCode == 983071) {
							if (candidates.showAuxPopup()) {
								imeController
										.dispatchKeyCode(31);
							}
						} else if (keyCode == 983054) {
							handleFunctionKey();
						} else if (keyHi == 983040) {
							candidates.resetSelection(false);
							if ((keyCode == 983049)
									&& (keyboardConfig.type != 33)
									&& (pageIndex == 1) && candidates.atEnd) {
								break container;
							}
							imeController.dispatchKeyCode(keyLo);
						} else {
							// Other codes commit text: the entry's own text when the high part is
							// 0x10000 and text exists, otherwise the low part as a single
							// character.
							if ((keyHi == 0x10000) && (itn.text != null)) {
								imeController.commitText(itn.text);
							} else {
								imeController.commitText(String.valueOf((char) keyLo));
							}
							imeController.finishComposing();
						}
					}
					break container;
				}
				case 17 : {
					removeCallbacks(this);
					// The delayed runnable is posted only when some icon has hover focus.
					focusIconPending = getFocusIcon();
					if (focusIconPending > 0) {
						postDelayed(this, 800);
					}
					break container;
				}
				case 18 : {
					popupUpdatePending = false;
					focusIconPending = 0;
					removeCallbacks(this);
					break container;
				}
				case 19 : {
					refreshPopup();
					break container;
				}
				case 20 : {
					cancelHold();
					KeyMapper.trySelectKey(-1);
					break container;
				}
				default : {
					break container;
				}
			}
		}
	}
	public final int getStrs() {
		// Fills the bar starting at the previous page's end offset and returns the new end offset:
		// start plus the count relayout() placed. It may enable cloud draw mode on the first page.
		// It sets atEnd once the end reaches totalCount but never clears it here, and it also
		// clears swipeLock.
		final short prevOffset = pageOffsets.get(pageIndex - 1);
		gestureState.fillCandidates(candidates.cands, (byte) GlobalState.candSource, prevOffset, false);
		if (gestureState.totalCount > 0) {
			popupWindow.show(GlobalState.curEntry);
		}
		final int curOffset = prevOffset + candidates.relayout();
		candidates.drawMode = 0;
		if (prevOffset == 0) {
			final boolean isFirstCand = candidates.cands != null
					&& candidates.cands[0] != null
					&& candidates.cands[0].value != null
					&& candidates.cands[0].value.length() <= 2;
			if (GlobalState.cloudInputType == 1
					&& (GlobalState.stateFlags[9] || !isFirstCand)) {
				candidates.drawMode = 1;
			}
		}
		candidates.atStart = (prevOffset == 0);
		if (!candidates.atEnd)
			candidates.atEnd = (curOffset < gestureState.totalCount ? false : true);
		CandidateBar.swipeLock = 0;
		// In inputMode 2 with the bar focused, the first word of the new page is preselected.
		if (GlobalState.inputMode == 2 && touchState2 == 2) {
			candidates.selectedIndex = 0;
		}
		return curOffset;
	}
	/**
	 * Builds candBitmap with the sublist band on top and the board band below it. Its height is
	 * the sublist height plus the board height; at 0 nothing is redrawn and the old bitmap stays.
	 * Style mode 3 hands the whole image to hintRenderer and returns, skipping both bands.
	 */
	private final void drawBackground() {
		int candAreaOffset = 0;
		int imageHeight = 0;
		if (hasSublist) {
			candAreaOffset += sublist.height;
			imageHeight += sublist.height;
		}
		if (sublistVisible) {
			imageHeight += candidates.boardRect.height();
		}
		if (imageHeight != 0) {
			if (imageHeight == (candBitmap != null ? candBitmap.getHeight() : 0)) {
				candBitmap.eraseColor(0);
			} else {
				candBitmap = Bitmap.createBitmap(GlobalState.boardW, imageHeight,
						Bitmap.Config.ARGB_8888);
			}
			Canvas draw = new Canvas(candBitmap);
			boolean hasBar = false;
			// A bar image is used only when styleMode is positive and barHeightPrev is above 0.
			if (CandSkin.styleMode > 0) {
				hasBar = true;
			}
			if (CandSkin.barHeightPrev <= 0) {
				hasBar = false;
			}
			if(GlobalState.miniMapMode > 0 && CandSkin.barHeightPrev > 0){
				CandSkin.drawMiniMap(draw, null, 0, (byte) 0);
			}
			if (hasBar) {
				switch (CandSkin.styleMode) {
					case 3 :
						hintRenderer.drawWith(draw, candAreaOffset, imageHeight, CandSkin.themeConfig);
						return;
					default :
						draw.drawBitmap(CandSkin.barBitmap, 0, 0, null);
						break;
				}
			}
			final Rect bounds = new Rect();
			bounds.left = GlobalState.candL;
			bounds.right = GlobalState.candR;
			Paint p = new Paint();
			if (hasSublist) {
				if (sublist.background != null) {
					bounds.bottom = sublist.height;
					// The unpressed sublist state is painted only without a bar image; the pressed
					// state is painted in both cases, tagged 1 when a bar exists.
					if (!hasBar)
						if (sublist.background != null)
							sublist.background.drawState(draw, p, bounds, false, (byte) 0);
					if (sublist.background != null)
						sublist.background.drawState(draw, p, bounds, true,
								hasBar ? (byte) 1 : (byte) 0);
				}
			}
			if (sublistVisible && candidates.candStyle != null) {
				bounds.bottom = imageHeight;
				bounds.top = imageHeight - candidates.boardRect.height();
				boolean bPainted = false;
				SkinImage bkImg = CandSkin.resources.getImage(candidates.candStyle.imageId);
				if (bkImg != null && bkImg.source != null) {
					bPainted = true;
				}
				// A skin image with a source clips a full-screen-width band and is painted by
				// hintRenderer; otherwise the style's states are painted within candL..candR.
				if (bPainted)
					draw.clipRect(0, bounds.top, GlobalState.screenW, bounds.bottom, Region.Op.REPLACE);
				else
					draw.clipRect(bounds);
				if (!hasBar) {
					if (bPainted) {
						if (bkImg != null && bkImg.bitmap != null && !bkImg.bitmap.isRecycled())
							hintRenderer.drawWith(draw, candAreaOffset, imageHeight, bkImg);
					} else if (candidates.candStyle != null) {
						candidates.candStyle.drawState(draw, p, bounds, false, (byte) 0);
						candidates.candStyle.drawState(draw, p, bounds, true,
								(byte) 0);
					}
				} else if (!bPainted && candidates.candStyle != null)
					candidates.candStyle.drawState(draw, p, bounds, true,
							hasBar ? (byte) 1 : (byte) 0);
			}
		}
	}
	/**
	 * A null bar marks the sublist as not visible. Clearing attached makes update() wait until
	 * init() runs again.
	 */
	public final void setCandler(CandidateBar deligate) {
		candidates = deligate;
		sublistVisible = deligate != null;
		attached = false;
	}
	public final void copyFirstWord() {
		if (candidates != null)
			GlobalState.curEntry.copy(candidates.cands[0]);
	}
	public final void setListItems(String[] items) {
		if (sublist != null)
			if (items == null) {
				// A null array empties the list and resets its arrow mode; the second argument is
				// true for keyboard ids below 14.
				sublist.setItems(null, keyboardState.keyboardId < 14);
				sublist.arrowMode = 0;
				sublist.reset();
			} else
				sublist.loadItems(keyboardConfig, items);
	}
	/**
	 * Moves input focus. For the bar, word numbers are shown only in inputMode 2, and sync
	 * preselects word 0. For the sublist or state 3, sync clears the bar selection instead.
	 * Without a visible bar, a request for 2 falls back to 0.
	 */
	public final void setTouchState(byte state, boolean sync) {
		touchState2 = state;
		if (sublistVisible) {
			switch (state) {
				case 2 : {
					if (GlobalState.inputMode == 2) {
						candidates.showIndices = true;
					} else {
						candidates.showIndices = false;
					}
					if (sync)
						candidates.selectedIndex = 0;
					CandidateBar.needsInvalidate = true;
					break;
				}
				case 1 : {
					candidates.showIndices = false;
					if (sync) {
						CandidateBar.needsInvalidate = true;
						candidates.selectedIndex = -1;
					}
					break;
				}
				case 3 : {
					candidates.showIndices = false;
					if (sync) {
						CandidateBar.needsInvalidate = true;
						candidates.selectedIndex = -1;
					}
					break;
				}
			}
		} else {
			if (state == 2) {
				touchState2 = 0;
			}
		}
	}
	/**
	 * A result of 2 from performItem remembers the item in selectedListIndex, which
	 * selectCandidate later checks in listKeepsOpen, and dispatches key 123.
	 */
	private final void commitSelection(boolean touching) {
		final int index = sublist.getSelectedIndex();
		final int ret = sublist.performItem(index, touching, sessionState, true);
		switch (ret) {
			case 2 :
				GlobalState.selectedListIndex = index;
				imeController.dispatchKeyCode(123);
				break;
		}
	}
	public final boolean handleDigitKey(int keyCode) {
		// With character codes, '1'–'9' (49–57) map to slots 0–8 and '0' (48) to slot 9.
		int candIndex = (keyCode == 48 ? 9 : (keyCode & 0x0f) - 1);
		switch (touchState2) {
			case 2 : {
				// Selects only while the bar has focus and there are candidates or
				// directCommitMode is on. Otherwise control falls out of the switch and false is
				// returned.
				if (gestureState.totalCount > 0 || GlobalState.directCommitMode) {
					selectCandidate(candIndex);
					return true;
				}
			}
		}
		return false;
	}
	@Override
	public final short getFocusIcon() {
		return candidates == null ? 0 : candidates.hoverIndex;
	}
	public final void refreshPopup() {
		// Only when the bar has an extra rect does it set candidate state 1 and request a redraw.
		if (candidates != null) {
			Rect rect = candidates.getExtraRect();
			if (rect != null) {
				keyboardState.setCandState((byte) 1, true);
				postInvalidate();
			}
		}
	}
	/**
	 * Rebuilds the current page in place. The page end is passed to gestureState unless the first
	 * word fits, then the page is refilled and its stored end offset is replaced. pageOffsets must
	 * already hold an entry at pageIndex. If nothing was filled and stateFlags[9] is set,
	 * composition ends.
	 */
	public final void refreshPageStrings() {
		int curOffset = 0;
		if (pageOffsets != null && gestureState != null) {
			if (!candidates.fitsFirstCand()) {
				gestureState.actionEnd = pageOffsets.get(pageIndex);
			} else {
				gestureState.actionEnd = 0;
			}
			gestureState.buildActionCodes();
			pageOffsets.remove(pageIndex);
			curOffset = getStrs();
			pageOffsets.add(pageIndex, (short) curOffset);
		}
		if (curOffset == 0 && GlobalState.stateFlags[9])
			imeController.finishComposing();
	}
	/** Takes the hint strip off the candidates. */
	public final void clearHint() {
		if (hintOverlay != null)
			hintOverlay.dismiss();
	}
	/**
	 * Returns a copy of the bar's extra rect, moved down by candBackH when candPosType is below 2,
	 * or null if there is no bar or the rect is empty. With candBackH 40, (10,0,50,40) becomes
	 * (10,40,50,80).
	 */
	public final Rect getFLaunchRect() {
		if (candidates != null) {
			Rect res = null;
			Rect r = candidates.getExtraRect();
			if (r != null) {
				res = new Rect(r);
				if (GlobalState.candPosType < 2) {
					res.offset(0, GlobalState.candBackH);
				}
				if (res.width() > 0 && res.height() > 0) {
					return res;
				}
			}
		}
		return null;
	}
	@Override
	public IBinder getWindowToken() {
		// In floating mode, popups use the placeholder view's window token instead of this view's.
		if (GlobalState.isFloating() && GlobalState.imeService.candPlaceholder != null) {
			return GlobalState.imeService.candPlaceholder.getWindowToken();
		}
		return super.getWindowToken();
	}
}
