/*
 * Shows a drop-down panel of additional cloud suggestions in an AnchoredPopup over the keyboard.
 * show records the services and the selected index, builds the child views once through setupViews
 * and loadData, and starts the slide-in animation. It then shows the popup anchored to the
 * candidate view and sizes it with updatePopup. slideOut animates the content upward, and its
 * listener calls dismiss. dismiss closes the popup, removes every child and lets release drop the
 * adapter, setting bar and setting view, so the next show rebuilds everything. slideIn and
 * slideOut animate contentView, which exists only after setupViews has run from a show call.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.AnchoredPopup;
import com.baidu.InputHandler;
import com.baidu.ThemeColors;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;

public class SugMoreView extends RelativeLayout {
	private final ThemeColors themeColors;
	private ListView listView;
	private SugMoreSettingBar settingBar;
	private SugSettingView settingView;
	private ImeService imeService;
	private AnchoredPopup popupWindow;
	private int barHeight;
	private int candidateHeight;
	/**
	 * True while the child views are attached. dismiss resets it so that the next show rebuilds
	 * the views.
	 */
	private boolean isInflated = false;
	private InputHandler candidateHost;
	private SugMoreAdapter adapter;
	/**
	 * services and selectedItem are stored by show and read by loadData only at the moment the
	 * adapter is created.
	 */
	private CloudOutputService[] services;
	private View contentView;
	private int duration;
	private int selectedItem;
	/**
	 * Package-visible, so the slide listeners can reach the panel.
	 */
	CloudCandidatePanel owner;

	public SugMoreView(ImeService context, CloudCandidatePanel owner, int barHeight) {
		super(context);
		this.imeService = context;
		this.owner = owner;
		this.barHeight = barHeight;
		themeColors = new ThemeColors();
		init(context);
	}

	private void init(ImeService context) {

		candidateHost = context.controller;
		this.setAnimation(null);

		popupWindow = new AnchoredPopup(this, 0, 0);
		popupWindow.setAnimationStyle(0);
		// The popup starts out non-touchable. show turns touch on each time it displays the panel.
		popupWindow.setTouchable(false);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setClippingEnabled(false);

		// The platform's short animation time is used for both slides.
		duration = this.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	private void loadData() {
		// The adapter is created only once per build. Fresh data from a later show call reaches
		// the list only after dismiss has released the old adapter.
		if (adapter == null) {
			adapter = new SugMoreAdapter(owner);
			adapter.setServices(services);
			adapter.setSelectedPosition(selectedItem);
		}
	}

	private void setupViews() {

		if (!this.isInflated) {
			// A background strip one bar high is added first, so it sits at the top beneath the
			// content.
			View vb = new View(imeService);
			vb.setBackgroundColor(themeColors.getBackgroundColor());
			this.addView(vb, ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
			LayoutInflater inflater = (LayoutInflater) imeService.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.sug_more_delegate, null);
			contentView.setBackgroundColor(themeColors.getBackgroundColor());
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);

			settingBar = (SugMoreSettingBar) contentView.findViewById(R.id.sug_more_control_bar);
			settingBar.setSugMoreView(this);

			settingBar.getLayoutParams().height = barHeight;

			View divider = contentView.findViewById(R.id.sug_more_setbar_up_divider);
			divider.setBackgroundColor(themeColors.getDimmedColor());

			divider = contentView.findViewById(R.id.sug_more_setbar_down_divider);
			divider.setBackgroundColor(themeColors.getDimmedColor());

			listView = (ListView) contentView.findViewById(R.id.sug_more_listview);
			loadData();
			listView.setAdapter(adapter);
			// Scrolls the list so that the selected row, taken from the shared static field, comes
			// into view.
			listView.setSelection(adapter.getSelectedPosition());

			// In minimap mode the margins line the content up with the candidate area. For
			// example, with screenW 1080, candL 40 and candR 1000, the margins are 40 on the left
			// and 80 on the right.
			int cl = GlobalState.isMiniMapMode() ? GlobalState.candL : 0;
			int cr = GlobalState.isMiniMapMode() ? (GlobalState.screenW - GlobalState.candR) : 0;
			RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.leftMargin = cl;
			params.rightMargin = cr;
			this.addView(contentView, params);
			this.setOnKeyListener(new SugMoreKeyListener(this));

			isInflated = true;
		}
	}

	/**
	 * y is the popup's top, hCand is the candidate height used by getViewHeight, cs holds the
	 * services to list, and i is the row to select initially.
	 */
	public void show(int y, int hCand, CloudOutputService[] cs, int i) {
		candidateHeight = hCand;
		services = cs;
		selectedItem = i;
		if (!isInflated) {
			setupViews();
			isInflated = true;
		}
		// The slide-in starts before the popup is shown or repositioned.
		slideIn();
		setVisibility(View.VISIBLE);
		if (popupWindow != null) {
			if (!popupWindow.isShowing() && candidateHost != null) {
				View cv = candidateHost.getCandView();
				// The popup is shown only when the candidate view is attached to a window and is
				// visible. Otherwise it stays hidden on this call, but the touch setting and the
				// update still run.
				if (cv != null && cv.getWindowToken() != null && cv.isShown()) {
					popupWindow.showAtLocation(cv, 0, 0, 0);
				}
			}
			popupWindow.setTouchable(true);
			updatePopup(y);
		}
		invalidate();

	}

	private void updatePopup(int y) {
		if (popupWindow != null && candidateHost != null && candidateHost.getCandView() != null) {
			// In minimap mode x is 0, because the width spans the whole screen and the content
			// margins supply the offset. Otherwise x is candL.
			int cx = GlobalState.isMiniMapMode() ? 0 : GlobalState.candL;
			int cy = y;
			int cw = getViewWidth();
			int ch = getViewHeight();
			popupWindow.update(cx, cy, cw, ch);
		}
	}

	public void clearSelection() {
		if (adapter != null) {
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
		}
	}

	public void setSelectedItem(int selectedTag) {
		if (adapter != null) {
			adapter.setSelectedPosition(selectedTag);
			adapter.notifyDataSetChanged();
		}
		if (listView != null) {
			// Scrolls only when the target is at or beyond the edges of the visible range. For
			// example, with rows 3 to 8 visible, selecting 5 does not scroll, but selecting 8 or 2
			// does.
			if (selectedTag <= listView.getFirstVisiblePosition() || selectedTag >= listView.getLastVisiblePosition()) {
				listView.smoothScrollToPosition(selectedTag);
			}
		}
	}

	public void showSettingView() {

		// The setting view is created once, with the panel's full height, and added last so that
		// it covers the list. Later calls only make it visible again.
		if (settingView == null) {
			int vh = getViewHeight();
			settingView = new SugSettingView(imeService, this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vh);
			this.addView(settingView, params);
			settingView.setVisibility(View.VISIBLE);
		} else {
			settingView.setVisibility(View.VISIBLE);
		}
	}

	public void hideSettingView() {
		if (settingView != null)
			settingView.setVisibility(View.GONE);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// In minimap mode the input view is redrawn after the popup closes.
		if (GlobalState.miniMapMode > 0 && imeService.inputView != null)
			imeService.inputView.postInvalidate();
		if (isInflated) {
			this.removeAllViews();
			isInflated = false;
		}
		// release runs on every dismiss, even when the views were not built.
		release();
	}

	/**
	 * Also closes the owning candidate panel.
	 */
	public void dismissAll() {
		this.dismiss();
		if (owner != null) {
			owner.dismiss();
		}
	}

	private void slideIn() {
		// Starts one full height of the content above its place and slides down into position.
		// slideOut runs the reverse movement.
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		ta.setDuration(duration);
		ta.setInterpolator(new AccelerateDecelerateInterpolator());
		ta.setAnimationListener(new SugMoreSlideInListener(this));
		contentView.clearAnimation();
		contentView.startAnimation(ta);
		// startNow begins the animation at once instead of waiting for the next draw.
		ta.startNow();
	}

	public void slideOut() {
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
		ta.setAnimationListener(new SugMoreSlideOutListener(this));
		ta.setDuration(duration);
		ta.setInterpolator(new AccelerateDecelerateInterpolator());
		contentView.clearAnimation();
		contentView.startAnimation(ta);
		ta.startNow();
	}

	/**
	 * The height is the soft keyboard height (lastSoftH, then boardH, else 0) plus candBackH plus
	 * the candidate height. For example, 600 + 20 + 100 gives 720. In portrait minimap mode the
	 * board's bottom offset is subtracted.
	 */
	private int getViewHeight() {
		int sh = 0;
		if (GlobalState.lastSoftH > 0)
			sh = GlobalState.lastSoftH;
		else if (GlobalState.boardH > 0)
			sh = GlobalState.boardH;
		int ch = sh + GlobalState.candBackH + candidateHeight;
		if (GlobalState.isPortrait && GlobalState.miniMapMode > 0) {
			// 竖屏 minimap 模式下减去底部偏移
			ch -= BoardLayout.getBottom();
		}
		return ch;
	}

	private int getViewWidth() {
		// Uses the full screen width in minimap mode, otherwise the candidate area from candL to
		// candR.
		return GlobalState.isMiniMapMode() ? (int) GlobalState.screenW : GlobalState.candR - GlobalState.candL;
	}

	public final boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * Clears and drops the adapter, the setting bar and the setting view, so that the next show
	 * starts from a fresh build.
	 */
	private void release() {
		if (settingBar != null) {
			settingBar.clear();
			settingBar = null;
		}
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}

		if (settingView != null) {
			settingView.clear();
			settingView = null;
		}
		listView = null;
		services = null;
		listView = null;
	}
}
