/*
 * Base view for the input method's keyboard and candidate panels. It passes touches through a
 * TouchTracker into the subclass's onTouchEvent. It draws the subclass content, then a fading
 * finger trail, a floating-mode alpha mask and two mini-map controls. Long presses and delayed
 * redraws share one mechanism: beginHold or draw posts this view as a Runnable, and run later acts
 * on whichever static pending flag is set. Trail, hold and mini-map state are static, so all views
 * share them; activeViewType records which view type owns the current trail or hold, and release
 * clears it.
 */
package com.baidu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.input.ime.editor.EditorUtil;
import com.baidu.input.ime.editor.popupdelegate.EmojiCellPopup;
import com.baidu.input.ime.editor.popupdelegate.QuickPastePopup;
import com.baidu.input.ime.editor.popupdelegate.VoiceInputPopup;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.noti.UpdateNotiHelper;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;
import com.baidu.util.ArrayUtil;

public abstract class AbstractKeyView extends View implements Runnable
{
	public InputHandler imeController;
	public EditorUtil popupWindow;
	protected KeyboardState keyboardConfig;

	public ImeRuntimeState keyboardState;
	protected ImeComposer gestureState;

	/**
	 * Built lazily by layoutMiniMap; index 0 holds the minictrl image's rect and index 1 the
	 * miniedit image's rect.
	 */
	protected static Rect[] miniMapRects = null;
	/**
	 * Slots 0 and 1 mark a pressed control and slot 2 whether the controls are enabled;
	 * layoutMiniMap allocates five slots.
	 */
	protected static boolean[] miniMapPressed = null;
	private static Bitmap miniCtrlBitmap = null;
	private static Bitmap miniCtrlFlippedBitmap = null;
	private static Bitmap miniEditBitmap = null;
	private static NinePatch miniPressedPatch = null;

	/**
	 * Flags that the next run of a view acts on; cancelHold and release clear them.
	 */
	protected static boolean popupUpdatePending;
	protected static short focusIconPending;
	/**
	 * Key recorded by beginHold; when the timer fires, run acts only if getHoldKey still returns
	 * this same object.
	 */
	protected static LayoutElement pendingHoldKey = null;
	public boolean hasSublist;
	protected PopupView sublist;

	/** the type of this view **/
	private byte viewType;

	/**
	 * 触控笔尾迹
	 */
	private static boolean trailRedrawPending;
	private static Paint trailPaint;
	private static int trailColor;
	/**
	 * View type that owns the current trail and hold; draw and run ignore the shared state in
	 * views of any other type.
	 */
	private static byte activeViewType;
	/**
	 * Ring buffer of x,y pairs, two ints per point: trailHead indexes the newest point, trailCount
	 * the number of valid points (at most trailLength), and trailTimer counts frames before and
	 * during the fade.
	 */
	private static int[] trailPoints;
	/**
	 * Sets the repeat rate of the hold key: each run tick deletes repeatCount >> 3 characters.
	 */
	private static short repeatCount;
	private static byte trailHead;
	private static byte trailLength;
	protected static byte trailCount;
	protected static int trailTimer;

	protected TouchTracker touchTracker;

	/**
	 * Set by beginHold when the hold targets the sublist rather than a key; a recognised swipe
	 * clears it.
	 */
	private boolean scrollStartPending = false;
	/**
	 * Once a swipe is recognised, the smaller defaultMoveSlop applies until the next ACTION_UP.
	 */
	private boolean touchMoved = false;
	protected boolean firstLoad = true;
	public static int defaultMoveSlop = 0;

	/** touch status **/
	protected byte touchState;

	protected boolean sublistVisible;

	/**
	 * Last KeyboardSettings.supportsFlag32 seen by prepareMiniBitmaps; a change forces the mini
	 * bitmaps to be rebuilt.
	 */
	protected boolean lastPluginMode;

	/**
	 * viewType must be stored before createTouchTracker runs, because it picks the tracker class;
	 * the controller, state and config are read from the service once and kept.
	 */
	public AbstractKeyView(ImeService service, byte type)
	{
		super(service);
		viewType = type;
		imeController = service.controller;
		keyboardState = service.imeState;
		keyboardConfig = service.imeConfig;
		gestureState = ImeService.keyStateManager;
		suspended = false;
		hidden = false;
		attached = false;

		this.createTouchTracker();
	}

	/**
	 * Subclasses return an icon id; with this default of 0, run never matches a pending focus icon
	 * and only clears focusIconPending.
	 */
	public short getFocusIcon()
	{
		return 0;
	}

	/**
	 * Runs each time this view is posted. It first handles the pending trail redraw, popup refresh
	 * and focus-icon actions, then the long-press work.
	 */
	@Override
	public final void run()
	{
		if (trailRedrawPending)
		{
			trailRedrawPending = false;
			postInvalidate();
		}

		if (popupUpdatePending)
		{
			popupUpdatePending = false;
			if (popupWindow != null)
			{
				popupWindow.refresh();
			}
		}

		if (focusIconPending > 0)
		{
			if (GlobalState.focusTracker != null
					&& GlobalState.focusTracker.isActive()
					&& focusIconPending == getFocusIcon())
			{
				GlobalState.needsRefresh = true;

				// Only candidate views act on the focus icon: a hover on slot 0 anchors the editor
				// popup there with handler 1 and shows it over the input view.
				if (this instanceof CandidateView)
				{
					int pos = ((CandidateView) this).candidates.getHoverSlot();
					((CandidateView) this).candidates.resetHover();

					if (pos == 0)
					{
						((CandidateView) this).candidates.setPopupAnchor(pos);
						GlobalState.editorPopup.setPopupHandler((byte) 1);
						GlobalState.editorPopup.show(imeController.service.inputView);
					}
				}
			}

			// Cleared whether or not the icon matched.
			focusIconPending = 0;
		}

		// Long-press work needs this view's type to own the hold and holdActive to still be set;
		// cancelHold clears it.
		if (activeViewType != viewType || !keyboardState.holdActive)
		{
			return;
		}

		// Hold on the sublist rather than a key: config type 50 hands it to the sublist, and any
		// other non-busy config posts event (9,3,0) and dispatches key code 117. A busy config
		// falls through to the key check below.
		if (scrollStartPending)
		{
			scrollStartPending = false;
			if (keyboardConfig.type == 50)
			{
				keyboardState.holdActive = false;
				sublist.onHold(true);
				imeController.update();
				return;
			}
			if (!keyboardConfig.isBusy())
			{
				GlobalState.postEvent(
						(byte) 9,
						(byte) 3,
						(byte) 0);
				keyboardState.holdActive = false;
				imeController.dispatchKeyCode(117);
				return;
			}
		}

		// The key under the finger must still be the one beginHold recorded, and the key state
		// must be in mode 2; otherwise the hold is dropped.
		final LayoutElement key = this.getHoldKey();
		if (key == null)
		{
			keyboardState.holdActive = false;
		}
		else if (key == pendingHoldKey
				&& TouchKeyHandler.keyState.mode == 2)
		{
			// Repeat key: the delete count is repeatCount >> 3, capped at 8. beginHold sets
			// repeatCount to 8, so the first tick deletes one; after eight more ticks (repeatCount
			// 16) two go per tick, and from 64 on eight. It reposts every 63 ms until cancelHold
			// removes the callback or the key under the finger changes.
			if (key.typeFlags == 983076)
			{
				if (GlobalState.hasComposition && !GlobalState.stateFlags[4])
				{
					this.imeController.clearComposition();
				}

				TouchKeyHandler.keyState.reset();
				int count = repeatCount >> 3;
				if (count > 8)
				{
					count = 8;
				}

				final boolean selKeyAction = GlobalState.stateFlags[4];

				for (int i = 0; i < count; i++)
				{
					imeController.deleteBack();
				}

				// With stateFlags[4] set the view is refreshed instead and repeatCount stays put,
				// so the rate does not grow.
				if (selKeyAction)
				{
					imeController.update();
				}
				else
				{
					++repeatCount;
				}
				this.postDelayed(this, 63);
			}
			else
			{
				// Voice key: when ArrayUtil.hasGingerbread() holds it dispatches key code 72, sets
				// flag 1939, bumps counter 404 and returns. Otherwise only a toast is shown and
				// control falls through; since isVoiceKey requires extraValue 0, it ends in the
				// last branch.
				if (this.isVoiceKey(key))
				{
					if (ArrayUtil.hasGingerbread()) // 2.3
					{
						if (GlobalState.hasComposition && !GlobalState.stateFlags[4])
						{
							imeController.clearComposition();
						}

						keyboardState.voicePending = true;
						TouchKeyHandler.keyState.reset();
						VoiceInputPopup.keepOfflineHeight = true;
						imeController.dispatchKeyCode(72);

						if (GlobalState.settings != null)
						{
							GlobalState.settings.setFlag(1939, true);
						}

						if (GlobalState.settings != null)
						{
							GlobalState.settings.addCount((short) 404);
						}

						return;
					}

					Toast toast = Toast.makeText(this.getContext(), this.getResources().getString(R.string.voice_rec_not_supported), Toast.LENGTH_LONG);
					toast.show();
				}

				/** check if there is any function on the key **/
				final int type = key.extraValue;

				// This test must come before the mask test, because 983162 & 0xff0000 also equals
				// 983040.
				if (type == 983162)
				{
					this.keyboardState.holdActive = false;
					this.imeController.finishPending();
					GlobalState.keyRect = new Rect(key.bounds);
					final char[] codes = key.description.toCharArray();
					this.imeController.showMultiHint(codes, false, false);
				}
				else if ((type & 0xff0000) == 983040)
				{
					this.keyboardState.holdActive = false;
					TouchKeyHandler.keyState.reset();
					TouchKeyHandler.keyEventState.mask = type;
					TouchKeyHandler.keyEventState.pending = true;
					GlobalState.needsRefresh = true;
					this.imeController.update();
				}
				else if (type > 0 && type <= 65535)
				{
					this.imeController.hideHint();

					this.keyboardState.holdActive = false;
					TouchKeyHandler.keyState.reset();
					TouchKeyHandler.keyEventState.mask = type;
					TouchKeyHandler.keyEventState.pending = true;
					GlobalState.needsRefresh = true;
					this.imeController.update();
				}
				else
				{
					this.keyboardState.holdActive = false;
					this.imeController.finishPending();

					if (!GlobalState.stateFlags[4])
					{
						final char[] codes = key
								.collectCodes((keyboardConfig.type != 34
										&& keyboardConfig.type != 39 && keyboardConfig.type != 38));
						if (codes[15] + codes[17] > 1)
						{
							GlobalState.keyRect = new Rect(key.bounds);
							this.imeController.showMultiHint(codes, true, false);
						}
						else if (codes[16] > 0)
						{
							this.imeController.commitText(String.valueOf(codes[0]));
							this.imeController.showMultiHint(null, true, true);
							GlobalState.needsRefresh = true;
						}
					}
				}
			}
		}
		else
		{
			keyboardState.holdActive = false;
		}
	}

	/**
	 * Clears the shared trail, hold and pending flags as well as this view's touch state, so the
	 * next view to attach starts from empty state; subclasses add their own cleanup in onRelease.
	 */
	public final void release()
	{
		attached = false;
		trailCount = 0;
		trailTimer = 0;
		trailRedrawPending = false;

		popupUpdatePending = false;
		focusIconPending = 0;
		pendingHoldKey = null;
		firstLoad = true;
		touchState = 0;
		this.onRelease();
	}

	protected void onRelease()
	{

	}

	public void onPreTouch(MotionEvent event)
	{
	}

	/**
	 * Every event first updates the emoji popup flags, marks floating-mode touches and dismisses a
	 * quick-paste popup. res starts true, so any path that skips onTouchEvent, including a
	 * detached or blocked view, missing permissions on API 23+ or a consumed update prompt,
	 * reports the event as handled.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event)
	{
		EmojiCellPopup.sReady = false;
		boolean res = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (EmojiCellPopup.isShowing())
			{
				EmojiCellPopup.dismissIfShowing();
				EmojiCellPopup.sVisible = false;
			}
			else
			{
				EmojiCellPopup.sVisible = true;
			}
		}
		if (GlobalState.isFloating())
		{
			FadePaint.markTouch();
		}

		if (GlobalState.editorPopup != null && GlobalState.editorPopup.isShowing() &&
				GlobalState.editorPopup.getPopupHandler() instanceof QuickPastePopup)
		{
			GlobalState.editorPopup.dismiss();
		}

		if (!GlobalState.touchBlocked && attached)
		{
			//6.0没有权限不可用输入法
			if (GlobalState.sdkVersion >= 23 && GlobalState.targetSdkVersion >= 23 && !PermissionManager.getInstance().hasCorePermissions())
			{
				return true;
			}

			if (UpdateNotiHelper.consumePendingPrompt(getContext()))
			{
				return res;
			}
			/**
			 * Called for preparation before touch
			 */
			this.onPreTouch(event);

			// The tracker must see the event before its points are read; its pointerCount selects
			// which tracked point is used.
			this.touchTracker.onTouchStart(event);
			final int index = this.touchTracker.pointerCount;
			final Point startPoint = this.touchTracker.getStartPoint(index);
			final Point endPoint = this.touchTracker.getEndPoint(index);

			if (startPoint == null || endPoint == null || this.touchTracker.isInvalidPointer(index))
			{
				return res;
			}

			int startX = startPoint.x, startY = startPoint.y;
			int endX = endPoint.x, endY = endPoint.y;

			int action = this.touchTracker.action;

			/**
			 * Abandon following if loading animation is detected
			 */
			if (!this.keyboardState.isPlaying() || !this.isTouchAccepted(startX, startY))
			{
				// The switch and onTouchEvent run only when isPlaying() is false or
				// isTouchAccepted rejects the start point; otherwise the event is consumed
				// unhandled.
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						GlobalState.settings.addByte(1911);
						// Down starts a new tap in touchState and, with
						// KeyboardSettings.vibrateEnabled set, restarts the trail at the start
						// point with this view type as owner.
						this.touchState = 1;
						if (KeyboardSettings.vibrateEnabled)
						{
							activeViewType = this.viewType;

							int[] arr = trailPoints;
							arr[0] = startX;
							arr[1] = startY;
							trailHead = 0;
							trailCount = 1;
							trailTimer = 0;
						}

						// A licensed candidate scroll animation is stopped: its queued callback is
						// removed and it is paused.
						if (GlobalState.imeService.candView != null)
						{
							SkinAnimation animation = GlobalState.imeService.candView.scrollController;
							if (animation.isLicensed())
							{
								this.removeCallbacks(animation);
								animation.pause();
							}
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						// Up adds bit 2, so a down followed by an up leaves touchState at 3, the
						// value the sublist scroll methods require. Setting trailTimer to
						// trailLength makes the next advanceTrail start shrinking at once.
						touchState |= 2;
						trailTimer = trailLength;
						if (action == MotionEvent.ACTION_UP)
						{
							touchMoved = false;
						}
						// For view type 2 the event is moved to the tracked end point before
						// onTouchEvent sees it.
						if (this.viewType == 2)
						{
							event.setLocation(endX, endY);
						}
						break;
					default:
						// Move: until the first swipe of a gesture, and unless fineMove is set,
						// the slop is twice moveAdjustSize (6 gives 12); after that it is
						// defaultMoveSlop. Moves within the slop return before onTouchEvent.
						int moveSlop = defaultMoveSlop;
						if (!touchMoved && !keyboardState.fineMove)
						{
							moveSlop = GlobalState.moveAdjustSize << 1;
						}
						if (!touchTracker.isSwipe(moveSlop))
						{
							return res;
						}

						// A real swipe cancels any pending sublist hold start and popup refresh.
						touchMoved = true;
						scrollStartPending = false;
						AbstractKeyView.popupUpdatePending = false;

						if (KeyboardSettings.vibrateEnabled)
						{
							// trailLength + 1 makes the next advanceTrail return 2, so the trail
							// waits one 127 ms tick before shrinking. The head then moves forward
							// around the ring, and the count grows up to trailLength.
							trailTimer = trailLength + 1;
							if (++trailHead >= trailLength)
							{
								trailHead = 0;
							}
							int pos = trailHead << 1;
							int[] arr = trailPoints;
							arr[pos + 0] = startX;
							arr[pos + 1] = startY;
							if (trailCount < trailLength)
							{
								++trailCount;
							}
						}
						break;
				}

				res = this.onTouchEvent(event);

				this.touchTracker.onTouchMove(event);

				// On release, a multimedia result hidden by the gesture is dropped and the
				// candidate bar is redrawn and marked for reflow, unless the candidates are still
				// sliding.
				if (action == MotionEvent.ACTION_UP
						&& this.gestureState.multimediaResult != null
						&& this.gestureState.hidden
						&& !GlobalState.imeService.candView.candidates
								.isSliding())
				{
					this.gestureState.multimediaResult = null;
					this.gestureState.hidden = false;
					this.gestureState.needRedraw = false;
					this.imeController.service.candView.invalidate();
					CandidateBar.needsReflow = true;

				}
			}
		}

		return res;
	}

	// The lists handed on by the input handler are the popup views of the keyboards.
	public final void setSublist(Sublist sublist)
	{
		// The cast throws ClassCastException for any Sublist that is not a PopupView; null clears
		// hasSublist.
		this.sublist = (PopupView) sublist;
		this.hasSublist = sublist != null;
	}


	public final void resetSublist()
	{
		if (sublist != null)
		{
			this.sublist.reset();
		}
	}

	public final boolean isInputBusy()
	{
		return this.suspended || this.hidden;
	}


	public final void setNeedStickScrollBar(boolean needStickScrollBar)
	{
		if (sublist != null)
		{
			sublist.setNeedStickScrollBar(needStickScrollBar);
		}
	}

	/**
	 * Task that turns off the sticky scroll bar and redraws; cancelStickScroll removes any queued
	 * run of it.
	 */
	protected Runnable stickScrollTask = new StickScrollTask(this);

	public final void cancelStickScroll()
	{
		if (stickScrollTask != null)
		{
			this.removeCallbacks(stickScrollTask);
		}
	}

	public final void setFirstLoad(boolean firstLoad)
	{
		this.firstLoad = firstLoad;
	}


	/**
	 * firstLoad is true after construction and after release, and changes otherwise only through
	 * setFirstLoad.
	 */
	public boolean canLoadSublist()
	{
		return sublist != null && sublist.isLoadable() && firstLoad;
	}

	/**
	 * touchState 3 means the view saw both the down and the up of the current tap; only then may
	 * the sublist scroll one step.
	 */
	public final boolean tryScrollUp()
	{
		if (this.touchState == 3 && this.sublist != null && sublist.canScrollUp())
		{
			this.sublist.scrollUp();
			return true;
		}
		return false;
	}

	public final boolean tryScrollDown()
	{
		if (this.touchState == 3 && this.sublist != null && sublist.canScrollDown())
		{
			this.sublist.scrollDown();
			return true;
		}
		return false;
	}

	public final boolean canScrollSublist()
	{
		return this.touchState == 3 && sublist != null ? sublist.isScrollable() : false;
	}

	protected boolean isTouchAccepted(int xIn, int yIn)
	{
		return true;
	}

	/** 是否允许绘制蒙版 */
	protected boolean shouldDrawAlphaMask()
	{
		return true;
	}

	/**
	 * Draw order: content first, then the trail if this view type owns it, then the alpha mask
	 * over everything. advanceTrail picks the next frame: 1 redraws in 31 ms, and 2 requeues run
	 * in 127 ms so that run posts the redraw. The removeCallbacks(this) there drops any queued run
	 * of this view, hold timers included.
	 */
	@Override
	public final void draw(Canvas canvas)
	{
		if (attached)
		{
			if (this.keyboardState.voicePending)
			{
				this.imeController.clearComposition();
			}

			this.drawContent(canvas);

			if (KeyboardSettings.vibrateEnabled && activeViewType == viewType)
			{
				this.drawTrail(canvas, trailPaint);
				switch (advanceTrail())
				{
					case 1:
						this.postInvalidateDelayed(31);
						break;
					case 2:
						trailRedrawPending = true;
						this.removeCallbacks(this);
						this.postDelayed(this, 127);
						break;
				}
			}

			if (GlobalState.editorPopup != null && GlobalState.editorPopup.needsUpdate())
			{
				// Only a view of type 1 pushes a pending editor popup update.
				if (viewType == 1)
				{
					GlobalState.editorPopup.update();
				}
			}

			drawAlphaMask(canvas);
		}
	}

	/**
	 * Over opaque pixels, Porter-Duff XOR leaves alpha 1 - source alpha, so drawing (0xff - alpha)
	 * << 24 brings the view to the float alpha. For example, alpha 0xC0 gives source 0x3F000000,
	 * and the pixels end near 0xC0. A fully opaque setting of 0xff skips the pass.
	 */
	private void drawAlphaMask(Canvas canvas)
	{
		if (shouldDrawAlphaMask() && GlobalState.isFloating())
		{
			int alpha = PanelLayout.getFloatAlpha();
			if (alpha != 0xff)
			{
				canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
				int value = 0xff - alpha;
				int originAlpha = value << 24;
				canvas.drawColor(originAlpha, PorterDuff.Mode.XOR);
			}
		}
	}

	/**
	 * Walks the ring backwards from the newest point, drawing each step as two half segments
	 * through midpoints to smooth the path. The stroke width starts at trailLength and drops 0.5
	 * per half, and the oldest step gets a gradient fading to color & 0x33FFFFFF. Needs at least
	 * two points and a non-zero color.
	 */
	private final void drawTrail(Canvas canvas, Paint paint)
	{
		if (trailCount > 1 && trailColor != 0)
		{
			final int color = trailColor;
			canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setDither(true);
			float strokeWidth = trailLength;
			paint.setStrokeWidth(strokeWidth);

			int index = trailHead << 1;
			int startX = trailPoints[index + 0];
			int startY = trailPoints[index + 1];
			paint.setColor(color);
			// Example: trailLength 8 and trailCount 5 give three passes with widths 8, 7.5, 7,
			// 6.5, 6 and 5.5, then the final segment at width 5.
			for (int i = 2; i < trailCount; i++)
			{
				// Stepping back past slot 0 wraps to the end of the used part of the array,
				// trailLength * 2 ints.
				if ((index -= 2) < 0)
				{
					index += (trailLength << 1);
				}
				paint.setStrokeWidth(strokeWidth);
				final int endX = (trailPoints[index + 0] + startX) >> 1;
				final int endY = (trailPoints[index + 1] + startY) >> 1;
				final int middleX = (startX + endX) >> 1;
				final int middleY = (startY + endY) >> 1;
				canvas.drawLine(startX, startY, middleX, middleY, paint);
				strokeWidth -= 0.5;
				paint.setStrokeWidth(strokeWidth);
				canvas.drawLine(middleX, middleY, endX, endY, paint);
				startX = endX;
				startY = endY;
				strokeWidth -= 0.5;
			}

			if ((index -= 2) < 0)
			{
				index += (trailLength << 1);
			}
			final int endX = (trailPoints[index + 0] + startX) >> 1;
			final int endY = (trailPoints[index + 1] + startY) >> 1;

			Shader shader = new LinearGradient(startX, startY, endX, endY, color, color & 0x33FFFFFF, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawLine(startX, startY, endX, endY, paint);
			// The paint is static and shared by all views, so its shader and style are reset after
			// use.
			paint.setShader(null);
			paint.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Returns 0 when there is nothing to animate, 2 while trailTimer is still at or above
	 * trailLength after its decrement, and 1 while the trail shrinks by one point per call.
	 * Example with trailLength 8: a move sets the timer to 9, and the next call leaves 8 and
	 * returns 2. Later calls return 1, dropping one point each, until fewer than two points
	 * remain.
	 */
	public static final byte advanceTrail()
	{
		byte result = 0;
		if (trailCount < 2 || trailTimer <= 0)
		{
			return result;
		}
		result = 2;
		if (--trailTimer < trailLength)
		{
			result = 1;
			if (--trailCount <= 0)
			{
				trailHead = 0;
				trailTimer = 0;
			}
		}

		return result;
	}

	/**
	 * The 20-int buffer holds 10 points, enough for the largest trailLength. trailLength becomes
	 * 7, 8 or 10 by screen scale and also sets the trail's starting stroke width.
	 */
	public static final void initTrail(int trailColor)
	{
		if (trailPoints == null)
		{
			trailPoints = new int[20];
		}

		trailLength = 8; // 默认设置为8
		if (GlobalState.selfScale < 1) // 小屏不高于标准屏，强制为7
		{
			trailLength--;
		}
		else if (GlobalState.selfScale >= 1.5) // 超大屏不低于标准屏，强制为10
		{
			trailLength += 2;
		}

		trailCount = 0;
		trailHead = 0;
		trailTimer = 0;
		trailRedrawPending = false;
		AbstractKeyView.trailColor = trailColor;

		if (trailPaint == null)
		{
			trailPaint = new Paint();
		}
	}

	protected LayoutElement getHoldKey()
	{
		return null;
	}

	/**
	 * Decides whether a long press may start and schedules run after 450 ms, or 500 ms for the
	 * repeat key, which also resets repeatCount to 8. With no key, a focused, hold-enabled sublist
	 * on a non-busy config arms scrollStartPending instead. When nothing qualifies, pendingHoldKey
	 * is cleared.
	 */
	protected final void beginHold(LayoutElement key)
	{
		long timeout = 450;
		boolean available = false;

		scrollStartPending = false;
		if (key != null)
		{
			if ((key.extraValue & 0xff0000) == 983040)
			{
				available = true;
			}
			else if (key.typeFlags == 983076)
			{
				timeout = 500;
				repeatCount = 8;
				available = true;
			}
			else if (!keyboardConfig.isBusy()
					&& TouchKeyHandler.keyState.mode == 2)
			{
				available = true;
			}
		}
		else if (!keyboardConfig.isBusy() && sublist != null)
		{
			if (sublist.getFocusIndex() >= 0 && sublist.isHoldEnabled())
			{
				scrollStartPending = true;
				available = true;
			}
		}

		if (available)
		{
			activeViewType = viewType;
			pendingHoldKey = key;
			keyboardState.holdActive = true;

			this.postDelayed(this, timeout);
		}
		else
		{
			pendingHoldKey = null;
		}
	}

	/**
	 * Removes queued runs of this view only when a hold, focus icon or popup refresh is pending,
	 * which also drops a queued trail redraw; pendingHoldKey is cleared either way.
	 */
	public final void cancelHold()
	{
		if (keyboardState.holdActive || focusIconPending > 0
				|| AbstractKeyView.popupUpdatePending)
		{
			focusIconPending = 0;
			keyboardState.holdActive = false;
			AbstractKeyView.popupUpdatePending = false;

			this.removeCallbacks(this);
		}

		pendingHoldKey = null;
	}

	/**
	 * Lazily creates the rects, pressed flags, bitmaps and pressed nine-patch, then places both
	 * controls. Rects are measured upward from the board bottom, and drawMiniMap maps them with
	 * yOff - value, so top is numerically above bottom.
	 */
	protected final void layoutMiniMap()
	{
		if (AbstractKeyView.miniMapPressed != null)
		{
			AbstractKeyView.miniMapPressed[1] = AbstractKeyView.miniMapPressed[0] = false;
		}

		if (GlobalState.miniMapMode > 0)
		{
			if (AbstractKeyView.miniMapRects == null)
			{
				AbstractKeyView.miniMapRects = new Rect[2];
				AbstractKeyView.miniMapRects[0] = new Rect();
				AbstractKeyView.miniMapRects[1] = new Rect();
			}

			if (AbstractKeyView.miniCtrlBitmap == null || AbstractKeyView.miniCtrlFlippedBitmap == null)
			{
				AbstractKeyView.miniMapPressed = new boolean[5];
			}
			prepareMiniBitmaps(KeyboardSettings.supportsFlag32);

			if (AbstractKeyView.miniPressedPatch == null)
			{
				Bitmap data = BitmapFactory.decodeResource(this.getResources(), R.drawable.minipressed);
				AbstractKeyView.miniPressedPatch = new NinePatch(data, data.getNinePatchChunk(), null);
			}

			switch (GlobalState.miniMapMode)
			{
				// Mode 1 centres both controls in the strip right of boardR: with boardW 1080,
				// boardR 880 and a 60-pixel bitmap, the centre is 980, giving left 950 and right
				// 1010. Mode 2 centres them at boardL / 2.
				case 1:
					AbstractKeyView.miniMapRects[1].right = GlobalState.boardW - (GlobalState.boardW - GlobalState.boardR) / 2 + AbstractKeyView.miniEditBitmap.getWidth() / 2;
					AbstractKeyView.miniMapRects[1].left = AbstractKeyView.miniMapRects[1].right - AbstractKeyView.miniEditBitmap.getWidth();
					AbstractKeyView.miniMapRects[0].right = GlobalState.boardW - (GlobalState.boardW - GlobalState.boardR) / 2 + AbstractKeyView.miniCtrlBitmap.getWidth() / 2;
					AbstractKeyView.miniMapRects[0].left = AbstractKeyView.miniMapRects[0].right - AbstractKeyView.miniCtrlBitmap.getWidth();
					break;
				case 2:
					AbstractKeyView.miniMapRects[1].left = GlobalState.boardL / 2 - AbstractKeyView.miniEditBitmap.getWidth() / 2;
					AbstractKeyView.miniMapRects[1].right = AbstractKeyView.miniMapRects[1].left + AbstractKeyView.miniEditBitmap.getWidth();
					AbstractKeyView.miniMapRects[0].left = GlobalState.boardL / 2 - AbstractKeyView.miniCtrlBitmap.getWidth() / 2;
					AbstractKeyView.miniMapRects[0].right = AbstractKeyView.miniMapRects[0].left + AbstractKeyView.miniCtrlBitmap.getWidth();
					break;
			}

			// The miniedit rect sits 5 scaled pixels above the board bottom; the minictrl rect has
			// its top at the midpoint of boardH and BoardLayout.getBottom(), plus miniModeGap.
			AbstractKeyView.miniMapRects[1].top = GlobalState.boardH - (int) (5.0F * GlobalState.appScale);
			AbstractKeyView.miniMapRects[1].bottom = AbstractKeyView.miniMapRects[1].top - AbstractKeyView.miniEditBitmap.getHeight();
			AbstractKeyView.miniMapRects[0].bottom = ((GlobalState.boardH + BoardLayout.getBottom()) >> 1)
					- AbstractKeyView.miniCtrlBitmap.getHeight() + GlobalState.miniModeGap;
			AbstractKeyView.miniMapRects[0].top = AbstractKeyView.miniMapRects[0].bottom + AbstractKeyView.miniCtrlBitmap.getHeight();
		}
	}

	/**
	 * With supportsFlag32 set, an existing bitmap is reused and passed through toNightMode;
	 * otherwise the resource is decoded afresh.
	 */
	private Bitmap loadMiniBitmap(int resId, boolean targetMode, Bitmap origin)
	{
		if (!KeyboardSettings.supportsFlag32 || origin == null)
		{
			origin = BitmapFactory.decodeResource(this.getResources(), resId);
		}
		return KeyboardSettings.supportsFlag32 ? PluginUtil.getInstance().toNightMode(origin) : origin;
	}

	/**
	 * Rebuilds the images when they are missing or supportsFlag32 differs from lastPluginMode. The
	 * flipped image is the minictrl image rotated 180 degrees; it is recreated only when missing
	 * or when the flag is off, and converted with toNightMode when the flag is on.
	 */
	private void prepareMiniBitmaps(boolean targetMode)
	{
		if (AbstractKeyView.miniCtrlBitmap == null || AbstractKeyView.miniCtrlFlippedBitmap == null || lastPluginMode != KeyboardSettings.supportsFlag32)
		{
			AbstractKeyView.miniCtrlBitmap = loadMiniBitmap(R.drawable.minictrl, targetMode, AbstractKeyView.miniCtrlBitmap);

			Matrix matrix = new Matrix();
			matrix.postRotate(180);
			if (AbstractKeyView.miniCtrlFlippedBitmap == null || !KeyboardSettings.supportsFlag32)
			{
				AbstractKeyView.miniCtrlFlippedBitmap = Bitmap.createBitmap(AbstractKeyView.miniCtrlBitmap, 0, 0, AbstractKeyView.miniCtrlBitmap.getWidth(), AbstractKeyView.miniCtrlBitmap.getHeight(), matrix, false);
			}

			if (KeyboardSettings.supportsFlag32)
			{
				AbstractKeyView.miniCtrlFlippedBitmap = PluginUtil.getInstance().toNightMode(AbstractKeyView.miniCtrlFlippedBitmap);
			}
		}
		if (AbstractKeyView.miniEditBitmap == null || lastPluginMode != KeyboardSettings.supportsFlag32)
		{
			AbstractKeyView.miniEditBitmap = loadMiniBitmap(R.drawable.miniedit, targetMode, AbstractKeyView.miniEditBitmap);
		}
		lastPluginMode = KeyboardSettings.supportsFlag32;
	}

	/**
	 * Enabled means canLongPress is set and no editor popup is showing; the result is stored in
	 * miniMapPressed[2]. Disabled controls draw at alpha 0x77, enabled ones at 0xAA with
	 * supportsFlag32 or 0xFF otherwise. Each clip is replaced by the control's rect widened by the
	 * scaled pad, and a pressed flag draws the nine-patch behind it. Dock mode 1 uses the flipped
	 * image.
	 */
	protected final void drawMiniMap(Canvas canvas, Paint paint, int yOff, boolean canLongPress)
	{
		if (GlobalState.miniMapMode == 1 || GlobalState.miniMapMode == 2)
		{
			if (AbstractKeyView.miniMapPressed != null)
			{
				AbstractKeyView.miniMapPressed[2] = (GlobalState.miniMapMode == 1 || GlobalState.miniMapMode == 2) && !GlobalState.editorPopup.isShowing() && canLongPress;
				paint.setAlpha(!AbstractKeyView.miniMapPressed[2]
						? 0x77 : (KeyboardSettings.supportsFlag32 ? 0xAA : 0xFF));
				Rect scratch;
				final int sidePad = (int) (5.0F * GlobalState.appScale);
				scratch = new Rect();
				scratch.left = AbstractKeyView.miniMapRects[0].left;
				scratch.right = AbstractKeyView.miniMapRects[0].right;
				scratch.top = yOff - AbstractKeyView.miniMapRects[0].top;
				scratch.bottom = yOff - AbstractKeyView.miniMapRects[0].bottom;
				canvas.clipRect(new Rect(scratch.left - sidePad, scratch.top - sidePad, scratch.right + (sidePad << 1), scratch.bottom + sidePad), Region.Op.REPLACE);
				if (AbstractKeyView.miniMapPressed[0])
				{
					AbstractKeyView.miniPressedPatch.draw(canvas, new Rect(scratch.left - sidePad, scratch.top - sidePad, scratch.right + (sidePad << 1), scratch.bottom + sidePad));
				}
				if (BoardLayout.getDockMode() == 1)
				{
					canvas.drawBitmap(AbstractKeyView.miniCtrlFlippedBitmap, null, scratch, paint);
				}
				else
				{
					canvas.drawBitmap(AbstractKeyView.miniCtrlBitmap, null, scratch, paint);
				}

				scratch = new Rect();
				scratch.left = AbstractKeyView.miniMapRects[1].left;
				scratch.right = AbstractKeyView.miniMapRects[1].right;
				scratch.top = yOff - AbstractKeyView.miniMapRects[1].top;
				scratch.bottom = yOff - AbstractKeyView.miniMapRects[1].bottom;
				canvas.clipRect(new Rect(scratch.left - sidePad, scratch.top - sidePad, scratch.right + sidePad, scratch.bottom + sidePad), Region.Op.REPLACE);
				if (AbstractKeyView.miniMapPressed[1])
				{
					AbstractKeyView.miniPressedPatch.draw(canvas, new Rect(scratch.left - sidePad, scratch.top - sidePad, scratch.right + sidePad, scratch.bottom + sidePad));
				}
				canvas.drawBitmap(AbstractKeyView.miniEditBitmap, null, scratch, paint);
				paint.setAlpha(miniMapPressed[2]
						? (KeyboardSettings.supportsFlag32 ? 0xFF : 0xFF) : 0x77);
			}
		}
		else if (GlobalState.miniMapMode == -1 && AbstractKeyView.miniMapPressed != null)
		{
			miniMapPressed[2] = false;
		}
	}

	/**
	 * 是否为语音输入按键
	 */
	public boolean isVoiceKey(LayoutElement key)
	{
		// Requires KeyboardSettings.spellHintEnabled, extraValue 0 and typeFlags 983078; null is
		// never a voice key.
		return key != null
				&& KeyboardSettings.spellHintEnabled && key.extraValue == 0 && key.typeFlags == 983078;
	}

	/**
	 * Called by draw only while attached, before the trail and alpha mask are painted over it.
	 */
	protected abstract void drawContent(Canvas canvas);

	/**
	 * indicate the suspend state
	 */
	protected boolean suspended;
	/**
	 * indicate the hidden state
	 */
	protected boolean hidden;
	/**
	 * indicate the view is attached
	 */
	protected boolean attached;

	/**
	 * create the touch tracker
	 */
	protected final void createTouchTracker()
	{
		// View type 1 gets a MultiTouchTracker and every other type a single TouchTracker.
		if (this.viewType == 1)
		{
			this.touchTracker = new MultiTouchTracker();
		}
		else
		{
			this.touchTracker = new TouchTracker();
		}
	}
}
