/*
 * Routes each touch on the hotspot to one of three outcomes. Presses inside the soft keyboard area
 * hand the whole gesture to the keyboard. Horizontal drags past touchSlop either pull out the
 * notebook content or slide out the float input icon. A short tap hides the hotspot until a
 * delayed recheck. State for the gesture lives on the shared FloatHotspotView, so flags set on
 * ACTION_DOWN decide what ACTION_MOVE and ACTION_UP do.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.Statistics;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

/**
 * Touch handler for the hotspot. A horizontal drag past touchSlop pulls out the notebook or the
 * float input, a short tap hides the hotspot for a while, and touches over the keyboard are
 * forwarded to it.
 */
class HotspotTouchListener implements View.OnTouchListener{
	
	/**
	 * Raw screen X at ACTION_DOWN, the origin for every horizontal drag distance.
	 */
	private int downX;
	final FloatHotspotView hotspotView;
	
	HotspotTouchListener(FloatHotspotView hotspotView) {
		this.hotspotView = hotspotView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Once forwarding starts on a down, every later event of the gesture goes to the keyboard
		// until UP or CANCEL clears the flag.
		if (hotspotView.forwardingTouch) {
			hotspotView.dispatchToKeyboard((int)event.getRawX(), (int)event.getRawY(), event.getAction());
			if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
				hotspotView.forwardingTouch = false;
			}
		} else {
			int x = (int) event.getRawX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hotspotView.forwardingTouch = false;
				boolean hwKeyboard = hotspotView.isKeyboardShown();
				
				if (hwKeyboard) {
					// With screenH 1920, lastSoftH 600 and candBackH 100, keyboardTop is 1220; in
					// inline mode with inputBarH 80 it drops to 1140, and a press at rawY 1300 is
					// forwarded.
					hotspotView.keyboardTop = (short)(GlobalState.screenH - GlobalState.lastSoftH - GlobalState.candBackH);
					if (ImeService.keyStateManager.inlineMode && GlobalState.inputBarH > 0) {
						hotspotView.keyboardTop -= GlobalState.inputBarH;
					}
					// 按在键盘区域内时，事件转交给键盘
					if (event.getRawY() > hotspotView.keyboardTop) {
						hotspotView.forwardingTouch = true;
						hotspotView.dispatchToKeyboard((int)event.getRawX(), (int)event.getRawY(), event.getAction());
						break;
					}
				}

				// View-local coordinates drive the tap test, while raw coordinates drive drag
				// distance.
				hotspotView.touchDownX = (int) event.getX();
				hotspotView.touchDownY = (int) event.getY();
				downX = (int) event.getRawX();

				hotspotView.draggingNotebook = false;
				hotspotView.draggingInput = false;
				hotspotView.clickPending = true;

				// Sampled once per gesture, so an icon shown during this drag does not switch the
				// mode.
				hotspotView.notebookOnly = hotspotView.floatManager.isIconShown();
				break;
			case MotionEvent.ACTION_MOVE:
				// Calculate distance.
				if (hotspotView.clickPending) {
					// Moving more than 20 px on either axis turns the gesture from a tap into a
					// move.
					int deltaX = Math.abs(((int)event.getX() - hotspotView.touchDownX));
					int deltaY = Math.abs(((int)event.getY() - hotspotView.touchDownY));
					if (deltaX > 20 || deltaY > 20) {
						hotspotView.clickPending = false;
					}
				}
				// x is reused as the absolute horizontal distance from the down point.
				x = Math.abs(x - downX);
				// Ignored apps and an already shown icon both make the drag pull out the notebook
				// instead of the input icon.
				if (hotspotView.appConfig.isIgnoredApp(hotspotView.currentPackage) || hotspotView.notebookOnly) {
					if (x > hotspotView.touchSlop || hotspotView.draggingNotebook) {// 按下一定距离滑出浮动笔记本
						if (!hotspotView.draggingNotebook) {
							hotspotView.draggingNotebook = true;
							// Content is shown only on the first move past the slop; later moves
							// only reposition it.
							hotspotView.floatManager.showContent(false, false, false);
						}
						hotspotView.floatManager.moveContent(x);
						// The icon lags the finger by touchSlop, so it starts moving from zero
						// when the drag begins.
						hotspotView.floatManager.moveIconHorizontal(x - hotspotView.touchSlop, true);
					}
				} else {
					if (x > hotspotView.touchSlop || hotspotView.draggingInput) {// 按下一定距离设置浮动输入框模式
						if (!hotspotView.draggingInput) {
							hotspotView.draggingInput = true;
							hotspotView.floatManager.showIcon(hotspotView.appMode, false);
						}
						hotspotView.floatManager.moveIconHorizontal(x - hotspotView.touchSlop, false);
					}
				}
				
				break;
			case MotionEvent.ACTION_CANCEL:
				hotspotView.floatManager.recheck();
				hotspotView.floatManager.hideContent();
				break;
			case MotionEvent.ACTION_UP:
				if (hotspotView.draggingNotebook) {
					// x is the raw X of this event here, so the distance is taken again; a release
					// short of half the content width retracts the content.
					if (Math.abs(x - downX) < hotspotView.floatManager.getContentHalfWidth()) {
						hotspotView.floatManager.hideContent();
						hotspotView.floatManager.recheck();
					} else {
						hotspotView.floatManager.hideHotspot();
						hotspotView.floatManager.hideIcon();
						hotspotView.floatManager.showContent(true, false, false);
						
						hotspotView.floatManager.getHelper().showFloatWindowIfNeeded();
						
						hotspotView.floatManager.removeHalfPanel();
						
						// Counter updates need settings to exist; the Statistics records below
						// them do not.
						if (GlobalState.settings != null) {
							if (hotspotView.appMode) {
								GlobalState.settings.addCount((short) 436);
								GlobalState.settings.addCount((short) 526);
								Statistics.getInstance().record(144);
							} else {
								GlobalState.settings.addCount((short) 440);
								GlobalState.settings.addCount((short) 526);
								Statistics.getInstance().record(98);
							}
						}
						if (hotspotView.appMode)
							Statistics.getInstance().record(44);
						else
							Statistics.getInstance().record(44);
					}
				} else if (hotspotView.draggingInput) {
					// A release within a quarter of the icon width past the slop withdraws the
					// icon, and anything beyond that leaves it half shown at the edge.
					if (Math.abs(x - downX) - hotspotView.touchSlop < hotspotView.floatManager.getIconWidth() / 4) {
						// With touchSlop 16 and icon width 80, a 30 px drag gives 14, under 20, so
						// the icon is withdrawn.
						hotspotView.floatManager.hideIcon();
					} else {
						hotspotView.floatManager.changeIcon2Half();
					}
					
					hotspotView.floatManager.getHelper().showFloatWindowIfNeeded();
					
					hotspotView.floatManager.removeHalfPanel();
				} else if (hotspotView.clickPending) {
					hotspotView.floatManager.hideHotspot();
					// A tap hides the hotspot and the recheck after 3000 ms brings it back.
					hotspotView.floatManager.getHandler().postDelayed(new HideFloatRunnable(this), 3000);
				}
				break;
			default:
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
