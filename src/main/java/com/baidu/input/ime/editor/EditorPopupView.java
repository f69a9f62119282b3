/*
 * Hosts one popup at a time inside an anchored PopupWindow. A type byte given to setPopupHandler
 * builds a delegate that supplies the size, offsets, drawing and touch handling, and this view
 * only forwards onDraw and onTouchEvent to it. showPopup first settles the keyboard state, or only
 * refreshes the candidate bar when state flag 4 is set. It then calls the delegate's init before
 * reading its offsets and placing the window. dismiss undoes that work, releases the delegate and,
 * if pendingReshow was set, goes back through showPopupMenu. The shared state is the delegate, the
 * type byte and the last offsets, which needsUpdate compares against the delegate's current
 * values.
 */
package com.baidu.input.ime.editor;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.AnchoredPopup;
import com.baidu.CandidateBar;
import com.baidu.InputHandler;
import com.baidu.KeyMapper;
import com.baidu.LaunchDialog;
import com.baidu.input.ime.editor.popupdelegate.LogoMenuDelegate;
import com.baidu.input.ime.editor.popupdelegate.ScenePopupDelegate;
import com.baidu.input.ime.editor.popupdelegate.FingerHintPopup;
import com.baidu.input.ime.editor.popupdelegate.SpaceVoiceHintPopup;
import com.baidu.input.ime.editor.popupdelegate.VoiceInputPopup;
import com.baidu.input.ime.editor.popupdelegate.WxSessionHintPopup;
import com.baidu.input.ime.editor.popupdelegate.TipPopupDelegate;
import com.baidu.input.ime.editor.popupdelegate.SwitcherPopupDelegate;
import com.baidu.input.ime.editor.popupdelegate.OptionPopupDelegate;
import com.baidu.input.ime.editor.popupdelegate.InfoPopupDelegate;
import com.baidu.input.ime.editor.popupdelegate.MenuPopupDelegate;
import com.baidu.input.ime.editor.popupdelegate.AnimatedPopupDelegate;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;

public final class EditorPopupView extends RelativeLayout {
	/**
	 * Package-private so PopupDelayTask can read it; stays null until a handler is set, and
	 * dismiss clears it only when the delegate reports isBlocking.
	 */
	com.baidu.input.ime.editor.popupdelegate.PopupDelegate popupDelegate;
	/**
	 * Last byte passed to setPopupHandler(byte); the handler overload leaves it alone, so dismiss,
	 * isShowingSubMenu and PopupDelayTask may see a type that no longer matches the delegate.
	 */
	byte popupType;
	private Rect clipRect;
	private ImeService imeService;
	private InputHandler keyboardView;

	/**
	 * showPopup resets this to false, so it only has an effect when setNeedEnCap(true) is called
	 * after the popup opens; dismiss consumes it.
	 */
	private boolean needEnCap;
	/**
	 * Set when showing had to close a busy config or the handwriting view, or when showPopupMenu
	 * ran while a popup was up; dismiss consumes it to call showPopupMenu again.
	 */
	private boolean pendingReshow;
	private AnchoredPopup popupWindow;
	/**
	 * Recomputed on every draw and passed to the delegate's draw.
	 */
	private int clipOffsetY;
	/**
	 * Offsets stored by update(View,int,int) for needsUpdate; both stay 0 until that method runs.
	 */
	private int lastXOffset;
	private int lastYOffset;
	/**
	 * Assigned only when the alert is built with netStat 0, and read later by
	 * NetworkAlertClickListener, so it keeps the value from the last such alert.
	 */
	CheckBox hwDownloadCheckBox;

	@SuppressLint("NewApi")
	public EditorPopupView(ImeService context) {
		super(context, null);
		// RelativeLayout skips onDraw by default. Without this, draw on the delegate would never
		// run.
		setWillNotDraw(false);
		// setLayerType exists from API 11, so older platforms skip it.
		if (GlobalState.sdkVersion >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		imeService = context;
		keyboardView = imeService.controller;
		clipRect = new Rect();
		popupWindow = new AnchoredPopup(this);
		// With clipping off the window may be placed partly beyond the screen edges.
		popupWindow.setClippingEnabled(false);
	}

	/**
	 * Types 4, 10 and any unlisted value remove the child views and change popupType but keep the
	 * previous delegate.
	 */
	public final void setPopupHandler(byte menuItem) {
		popupType = menuItem;
		if (getChildCount() > 0)
			removeAllViews();
		switch (menuItem) {
		case 1:
			popupDelegate = new SwitcherPopupDelegate(this);
			break;
		case 2:
			popupDelegate = new LogoMenuDelegate(this);
			break;
		case 3:
			popupDelegate = new MenuPopupDelegate(this);
			break;
		case 5:
			popupDelegate = new AnimatedPopupDelegate(this);
			break;
		case 6:
			popupDelegate = new VoiceInputPopup(this);
			break;
		case 7:
			popupDelegate = new com.baidu.input.ime.editor.popupdelegate.UpdatePopupDelegate(
					this);
			break;
		case 8:
			popupDelegate = new com.baidu.input.ime.editor.popupdelegate.HandwritingGuide(
					this);
			break;
		case 9:
			popupDelegate = new com.baidu.input.ime.editor.popupdelegate.EditPanelDelegate(
					this);
			break;
		case 11:
			popupDelegate = new WxSessionHintPopup(this);
			break;
		case 12:
			popupDelegate = new com.baidu.input.ime.editor.popupdelegate.HeightAdjustDelegate(
					this);
			break;
		case 13:
			popupDelegate = new FingerHintPopup(this);
			break;
		case 14:
			popupDelegate = new com.baidu.input.ime.editor.popupdelegate.AnimationPopup(
					this);
			break;
		case 15:
			popupDelegate = new TipPopupDelegate(this);
			break;
		case 16:
			popupDelegate = new OptionPopupDelegate(this);
			break;
		case 17:
			popupDelegate = new InfoPopupDelegate(this);
			break;
		case 18:
			popupDelegate = new SpaceVoiceHintPopup(this);
			break;
		case 19:
			popupDelegate = new com.baidu.input.ime.editor.popupdelegate.ConfigPopupDelegate(
					this);
			break;
		case 20:
			popupDelegate = new ScenePopupDelegate(this);
			break;
		case 21:
			popupDelegate = new com.baidu.input.ime.editor.popupdelegate.CloseFloatHintDelegate(
					this);
			break;
		case 22:
			popupDelegate = new com.baidu.input.ime.editor.popupdelegate.FlaunchGuide(
					this);
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves popupType and the child views as they were, so the type checks in dismiss still see
	 * the last byte given.
	 */
	public final void setPopupHandler(
			com.baidu.input.ime.editor.popupdelegate.PopupDelegate handler) {
		popupDelegate = handler;
	}

	public void setNeedEnCap(boolean needEnCap) {
		this.needEnCap = needEnCap;
	}

	public com.baidu.input.ime.editor.popupdelegate.PopupDelegate getPopupHandler() {
		return popupDelegate;
	}

	public PopupWindow getParentPopupWindow() {
		return popupWindow;
	}

	public final void show(View parent) {
		showPopup(parent, false);
	}

	public final void showPopup(View parent, boolean overrideCircumstance) {
		needEnCap = false;
		// With flag 4 set and no override, nothing is shown; only the candidate bar is refreshed.
		if (GlobalState.stateFlags[4]
				&& !overrideCircumstance) {
			imeService.candView.candidates.resetHover();
			CandidateBar.needsReflow = true;
			imeService.candView.update();
		} else {
			if (imeService != null && imeService.imeConfig != null) {
				// A busy config resets key state, panels and system state; otherwise an open
				// handwriting view is hidden and cleared. Either path sets pendingReshow, so
				// dismiss later calls showPopupMenu.
				if (imeService.imeConfig.isBusy()) {
					ImeService.keyStateManager.reset();
					keyboardView.hidePanels();
					imeService.resetSysState();
					pendingReshow = true;
				} else if (imeService.inputView.handwritingView != null
						&& imeService.inputView.handwritingView.isShowing()) {
					imeService.inputView.handwritingView.hide();
					pendingReshow = true;
					imeService.inputView.clearHandwriting();
					imeService.inputView.requestLayout();
					imeService.inputView.update();
					keyboardView.clearCandCounters();
				}
				// Bit 6 stays set until the next onDraw or dismiss clears it.
				imeService.imeState.setBit((byte) 6, true);
			}

			if (popupDelegate != null) {
				// init runs before getExtraHeight and getBottomOffset are read, so placement uses
				// the delegate's state after its setup.
				popupDelegate.init();
				int popupOffset = popupDelegate.getExtraHeight();
				int menuOffset = popupDelegate.getBottomOffset();
				// showAtLocation needs an attached parent with a window token; when there is none,
				// only a redraw is posted and the window stays hidden.
				if (parent != null && parent.getWindowToken() != null
						&& parent.isShown())
					update(parent, popupOffset, menuOffset);
				postInvalidate();
				keyboardView.showCloudPopup();
			}
		}
	}

	/**
	 * The first call sizes and shows the window; every call then ends in popupWindow.update with
	 * the delegate's current size, so size changes after showing still apply. Callers here pass
	 * getExtraHeight as xOffset and getBottomOffset as yOffset.
	 */
	public final void update(View parent, int xOffset, int yOffset) {
		if (popupDelegate != null) {
			lastXOffset = xOffset;
			lastYOffset = yOffset;
			popupWindow.setUseLeftAnchor(popupDelegate.isInterceptingTouch());
			if (!popupWindow.isShowing()) {
				popupWindow.setWidth(popupDelegate.viewWidth);
				popupWindow.setHeight(popupDelegate.viewHeight);
				popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xOffset,
						yOffset);
			}
			popupWindow.update(xOffset, yOffset, popupDelegate.viewWidth,
					popupDelegate.viewHeight);
		}
	}

	/**
	 * Needs a delegate: the offsets are read from popupDelegate before update(View,int,int) does
	 * its null check.
	 */
	public final void update() {
		update(GlobalState.imeService.inputView,
				popupDelegate.getExtraHeight(), popupDelegate.getBottomOffset());
	}

	public final void dismiss() {
		if (needEnCap) {
			needEnCap = false;
			// Key code 10 goes out only for types 2, 6 and 9.
			if (2 == popupType
					|| 6 == popupType
					|| 9 == popupType) {
				keyboardView.dispatchKeyCode(10);
				keyboardView.update();
			}
		}

		if (imeService.imeState != null)
			imeService.imeState.hideRequested = false;

		// Runs on every dismiss, whether or not a popup was showing.
		KeyMapper.slotMask = 3;

		if (popupDelegate != null) {
			popupDelegate.release();
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update(0, 0);
			popupWindow.dismiss();
		}

		if (keyboardView != null) {
			if (keyboardView.selecting)
				keyboardView.dispatchKeyCode(61);
			if (imeService.imeState.keyboardShown) {
				if (imeService.inputView.emojiController != null)
					imeService.inputView.emojiController.setVisible(false);
				if (GlobalState.lastSoftH > 0)
					keyboardView.update();
			}
		}

		if (imeService != null && imeService.candView != null
				&& imeService.imeState.keyboardShown) {
			if (imeService.candView.candidates != null) {
				imeService.candView.candidates.resetHover();
				CandidateBar.needsReflow = true;
				GlobalState.pendingState = 1;
				imeService.candView.update();
			}
		}

		// Non-blocking delegates stay set, so a later show can reuse them without calling
		// setPopupHandler.
		if (popupDelegate != null && popupDelegate.isBlocking()) {
			popupDelegate = null;
		}
		if (pendingReshow) {
			// Cleared before showPopupMenu, which may open the guide popup and set the flag again.
			pendingReshow = false;
			if (imeService != null && imeService.imeConfig.typeIndex > 0) {
				showPopupMenu();
			}
		}
		if (imeService != null && imeService.imeState != null)
			imeService.imeState.setBit((byte) 6, false);
		keyboardView.hideCloudPopup();
		System.gc();
	}

	/**
	 * True while a popup shows away from where its delegate now puts it, for example after the
	 * keyboard changed height.
	 */
	public final boolean needsUpdate() {
		// Example: after update(view, 40, 120), a delegate now reporting 40 and 90 makes this
		// true.
		return isShowing() && popupDelegate != null
				&& (popupDelegate.getExtraHeight() != lastXOffset
						|| popupDelegate.getBottomOffset() != lastYOffset);
	}

	public final byte getType() {
		return popupType;
	}

	public final boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.getClipBounds(clipRect);
		// Example: screenH 1920 with a 600-pixel-tall clip gives clipOffsetY 1320.
		clipOffsetY = GlobalState.screenH - clipRect.height();
		if (imeService != null && imeService.imeState != null) {
			imeService.imeState.setBit((byte) 6, false);
		}
		if (popupDelegate != null) {
			popupDelegate.draw(clipOffsetY, canvas);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (popupDelegate != null) {
			popupDelegate.onTouchEvent(event);
		}
		// Always returns true, even with no delegate, so touches never pass through the popup.
		return true;
	}

	public final ImeService getIMEService() {
		return imeService;
	}

	/**
	 * While a popup is showing, only pendingReshow is set. Offline, the network check runs and
	 * then the handwriting view shows; online, the guide popup takes over when needed and the
	 * handwriting view shows only if it was not.
	 */
	public final void showPopupMenu() {
		if (isShowing()) {
			pendingReshow = true;
		} else {
			if (!GlobalState.isOnlineMode()) {
				checkNetworkStatus();
			} else if (showGuidePopup()) {
				return;
			}
			if (imeService.inputView.handwritingView != null)
				imeService.inputView.handwritingView.show(
						imeService.imeConfig.typeIndex, true);
		}
	}

	private final void checkNetworkStatus() {
		if (!TaskRegistry.hasTask(TaskRegistry.DEFAULT_ID)) {
			// The result is ignored; the switch below reads GlobalState.netStat.
			NetworkUtil.isOnline(getContext());
			// For 0 to 2, the download alert appears when setting 1934 is nonzero and typeIndex is
			// 3 or 4. For 3, LaunchDialog opens when typeIndex is neither 3 nor 4 or setting 1934
			// is nonzero. Either way 1934 is zeroed first, so that branch does not repeat. Other
			// values do nothing.
			switch (GlobalState.netStat) {
			case 0:
			case 1:
			case 2:
				if (GlobalState.settings
						.getData(1934) != 0
						&& (imeService.imeConfig.typeIndex == 4 || imeService.imeConfig.typeIndex == 3)) {
					GlobalState.settings.setData(
							1934, 0);
					showHwDownloadAlert();
				}
				break;
			case 3:
				if ((imeService.imeConfig.typeIndex != 4 && imeService.imeConfig.typeIndex != 3)
						|| GlobalState.settings
								.getData(1934) != 0) {
					GlobalState.settings.setData(
							1934, 0);
					new LaunchDialog(getContext());
				}
				break;
			default:
				break;
			}
		}
	}

	private final boolean showGuidePopup() {
		// The guide shows unless setting 1924 equals 1; the returned flag tells showPopupMenu to
		// skip the handwriting view.
		boolean needShow = GlobalState.settings
				.getData(1924) != 1;
		if (needShow) {
			setPopupHandler((byte) 8);
			show(imeService.inputView);
			// notify the guide shortly after it is shown
			postDelayed(new PopupDelayTask(this), 31L);
		}
		return needShow;
	}

	private void showHwDownloadAlert() {
		final InputAlertDialog alert = new InputAlertDialog(getContext());
		alert.setTitle(R.string.bt_hint);

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.hw_download_alert, null);
		TextView message = (TextView) view.findViewById(R.id.msg);
		message.setText(R.string.handkey_hw_download_msg);

		// Only with netStat 0 does the checkbox appear and the positive button read as check-net.
		if (GlobalState.netStat == 0) {
			hwDownloadCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
			hwDownloadCheckBox.setVisibility(View.VISIBLE);
		}

		alert.setView(view);
		alert.setPositiveButton(
				(GlobalState.netStat != 0) ? R.string.bt_confirm
						: R.string.bt_check_net,
				new NetworkAlertClickListener(this));
		alert.setNegativeButton(R.string.bt_cancel, null);
		// Not cancelable, so only the two buttons close it.
		alert.setCancelable(false);

		GlobalState.dialog = alert;

		Window window = GlobalState.dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is attached to the input view's window through its token, since an input
		// method service has no activity window of its own.
		lp.token = imeService.inputView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

		window.setAttributes(lp);
		GlobalState.dialog.show();
	}

	public final boolean isShowingSubMenu() {
		// True only while a type-16 popup is showing.
		return isShowing() && popupType == 16;
	}

}
