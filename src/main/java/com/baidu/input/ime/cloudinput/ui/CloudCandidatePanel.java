/*
 * Shows a bar of cloud suggestions in a popup above the input method's candidate strip, with a
 * logo, a candidate view and a right-hand toggle button. Requests arrive through requestShow as
 * handler messages. showCards builds the child views once via setupViews, positions the popup from
 * global keyboard metrics and passes the services to the candidate view. While the bar is active
 * it listens for keyboard height and mini map broadcasts and for input view layout changes.
 * dismiss tears all of this down, so the next showCards rebuilds the views. Clicking a suggestion
 * either opens a card panel or closes the bar.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.AnchoredPopup;
import com.baidu.BaseUtils;
import com.baidu.CandSkin;
import com.baidu.CandidateOffsetHelper;
import com.baidu.CandidateStyle;
import com.baidu.DisabledStateDrawable;
import com.baidu.InputHandler;
import com.baidu.KeyboardSettings;
import com.baidu.LocalBroadcastHelper;
import com.baidu.WordCommitAction;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.manage.CloudDataManager;
import com.baidu.input.ime.cloudinput.manage.PackageFilter;
import com.baidu.input.ime.editor.popupdelegate.VoiceInputPopup;
import com.baidu.input.layout.widget.OnPageChangeListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;
import com.baidu.util.ArrayUtil;

public class CloudCandidatePanel extends RelativeLayout implements SugClickListener, OnPageChangeListener
{
	CandParamHolder candParam;
	/**
	 * Holds the colours and nine-patch paddings that layout and the child views read; it is
	 * refreshed before each layout and each style change.
	 */
	private SugStyleUpdater styleUpdater;

	CloudCandidateView candView;
	/**
	 * Delays in milliseconds for the handler messages posted by onPageSelected and
	 * scheduleRefresh.
	 */
	private static final int PAGE_DELAY = 50;
	private static final int CLICK_DELAY = 100;
	private static final int REFRESH_DELAY = 50;
	private Drawable moreDrawable;
	private Drawable closeDrawable;
	CloudOutputService[] services;
	/**
	 * True from a successful showCards until dismiss; dismiss does nothing while it is false.
	 */
	private boolean active;
	private AnchoredPopup popup;
	/**
	 * Top of the popup as last computed by updatePopupPosition; it is zero after dismiss, and show
	 * applies the candidate offset only when it is nonzero.
	 */
	private int anchorY;
	private boolean overtopActive;
	/**
	 * Whether the toggle shows the close icon; it starts true, is set by updateExpandState and is
	 * cleared by dismiss.
	 */
	boolean expanded = true;
	boolean clickEnabled;
	private ImageView toggleView;
	private SugCardPanel cardPanel;
	/**
	 * Set by setInvisible while the popup stays open; while it is set, showCards only records the
	 * services and leaves needsRebuild true.
	 */
	boolean hidden;
	boolean keepHidden;
	public SugMoreView moreView;
	/**
	 * Set when services arrive while the bar is hidden, so restoreVisibility runs a full showCards
	 * instead of show.
	 */
	boolean needsRebuild;
	CandSkin keymapLoader;
	private Handler mHandler;
	private InputHandler inputHandler;
	ImeService imeService;
	/**
	 * Keeps register and unRegister from acting twice in a row.
	 */
	private boolean registered;
	/**
	 * Computed in addCloseButton and reserved on the right of the candidate view.
	 */
	private int rightButtonWidth;
	/**
	 * Snapshot of GlobalState.miniMapMode taken in setupViews; all mini map geometry reads this
	 * copy, not the global value.
	 */
	private int miniMapMode;
	/**
	 * Cleared by removeViewsIfInflated, so the next setupViews builds every child again.
	 */
	private boolean viewsCreated = false;

	private boolean cloudEnabled;
	private BroadcastReceiver configReceiver = new ConfigChangeReceiver(this);
	/**
	 * Created only on Honeycomb and later; it is kept as an Object and cast where it is
	 * registered.
	 */
	private Object layoutListener;

	/**
	 * Refreshes the style updater and passes it to the candidate view when one exists; before
	 * setupViews has run, only the updater changes.
	 */
	private void setCandParam(CandidateStyle candStyle)
	{
		this.candParam = new CandParamHolder(candStyle);
		this.styleUpdater.refresh();
		if(this.candView != null) {
			this.candView.setCandParam(this.styleUpdater);
		}

	}

	public CloudCandidatePanel(ImeService service, CandParamHolder param)
	{
		// A null param leaves the style as init built it, because setCandParam(CandParamHolder)
		// ignores null.
		this(service);
		this.setCandParam(param);
	}

	private CloudCandidatePanel(ImeService service)
	{
		super(service);
		this.imeService = service;
		this.init(service);
	}

	/**
	 * Builds the handler, a non-touchable popup without animation or background, and the style
	 * updater; the child views are created later by setupViews.
	 */
	private void init(ImeService imeService)
	{
		this.mHandler = new EmojiController(this);
		this.inputHandler = imeService.controller;
		this.setAnimation(null);
		this.popup = new AnchoredPopup(this, 0, 0);
		this.popup.setAnimationStyle(0);
		this.popup.setTouchable(false);
		this.popup.setBackgroundDrawable(null);
		this.popup.setClippingEnabled(false);
		this.styleUpdater = new SugStyleUpdater(this);
		if(ArrayUtil.hasHoneycomb()) {
			this.layoutListener = new LayoutChangeListener(this);
		}

	}



	/**
	 * The body runs once per viewsCreated cycle. The mini map mode is captured first because the
	 * divider and width getters depend on it. The style is refreshed before layoutChildren because
	 * the background, margins and tints read its paddings and colours.
	 */
	private void setupViews(ImeService imeService)
	{
		if(!this.viewsCreated)
		{
			this.miniMapMode = GlobalState.miniMapMode;
			this.cloudEnabled = PackageFilter.isEnabled();
			this.styleUpdater.refresh();
			this.layoutChildren();
			this.setWillNotDraw(true);
			this.cardPanel = new SugCardPanel(imeService);
			this.cardPanel.setOnPageChangeListener(this);
			this.cardPanel.setUnSelectCardListener(new SugStateListener(this));
			this.moreView = new SugMoreView(imeService, this, this.getBarHeight());
			this.viewsCreated = true;
			this.clickEnabled = true;
			this.register();
		}

	}

	/**
	 * Legacy style uses the untinted bitmaps and fixed border colours; any other theme tints them
	 * with the style colours.
	 */
	static boolean isLegacyStyle()
	{
		return GlobalState.isDefaultTheme && CandSkin.styleMode == 0 && !KeyboardSettings.supportsFlag32;
	}

	private int getDividerTop()
	{
		return this.styleUpdater.ninePatch.paddingTop;
	}

	private int getDividerBottom()
	{
		return this.styleUpdater.ninePatch.paddingBottom;
	}

	/**
	 * In mini map mode the bar spans the whole screen, so the margins add the gaps outside the
	 * candidate area on each side.
	 */
	private int getDividerLeft()
	{
		return this.styleUpdater.ninePatch.paddingLeft + (this.isMiniMapMode()?GlobalState.candL:0);
	}

	private int getDividerRight()
	{
		return this.styleUpdater.ninePatch.paddingRight + (this.isMiniMapMode()?GlobalState.screenW - GlobalState.candR:0);
	}

	/**
	 * Example with paddings of 2, screenW 1080, candL 100 and candR 980: in mini map mode left and
	 * right are both 102, so the width is 1080 - 204 = 876, the same as 880 - 4 in normal mode.
	 */
	private int getContentWidth()
	{
		return this.getBarWidth() - this.getDividerLeft() - this.getDividerRight();
	}

	private int getContentHeight()
	{
		return this.getBarHeight() - this.getDividerTop() - this.getDividerBottom();
	}

	private int getRightButtonWidth()
	{
		return this.rightButtonWidth;
	}

	/**
	 * The close button is added before the candidate view because addCloseButton computes
	 * rightButtonWidth, which addCandView reserves; in the other order, the first layout would
	 * reserve zero.
	 */
	private void layoutChildren()
	{
		BaseUtils.setBackground(this, new NinePatchDrawable(this.getResources(), this.styleUpdater.ninePatch.ninePatch));
		this.addLogo();
		this.addCloseButton();
		this.addCandView(this.isButtonHidden()?0:this.getRightButtonWidth());
	}

	/**
	 * The view fills the content area between the divider paddings, minus reservedWidth on the
	 * right; its drawing bounds have the same size and start at the origin.
	 */
	private void addCandView(int reservedWidth)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.getContentHeight());
		params.leftMargin = this.getDividerLeft();
		params.rightMargin = this.getDividerRight() + reservedWidth;
		params.topMargin = this.getDividerTop();
		params.bottomMargin = this.getDividerBottom();
		Rect bounds = new Rect();
		bounds.set(0, 0, this.getContentWidth() - reservedWidth, this.getContentHeight());
		this.candView = new CloudCandidateView(this.imeService, bounds);
		this.candView.setSugCallback(this);
		this.candView.setDismissListener(new CandidatePanelDismissListener(this));
		this.candView.setCandParam(this.styleUpdater);
		this.addView(this.candView, params);
	}

	/**
	 * The button is 45 units times sysScale wide, with an icon margin of 20 units. When
	 * selfScale/appScale is below 0.95, the bitmaps and both sizes shrink by that ratio. For
	 * example, sysScale 2 and a ratio of 0.8 give a width of 90 and then 72, and a margin of 40
	 * and then 32.
	 */
	private void addCloseButton()
	{
		if(!this.isButtonHidden())
		{
			RelativeLayout.LayoutParams iconParams;
			float scale = GlobalState.selfScale / GlobalState.appScale;
			this.rightButtonWidth = 45;
			// The compound assignment casts the product back to int.
			this.rightButtonWidth *= GlobalState.sysScale;
			int iconMargin = (int)(20 * GlobalState.sysScale);
			Bitmap closeBitmap;
			Bitmap moreBitmap;
			if(isLegacyStyle())
			{
				closeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sug_close);
				moreBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sug_more);
			} else
			{
				closeBitmap = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.sug_close), this.styleUpdater.borderColor);
				moreBitmap = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.sug_more), this.styleUpdater.borderColor);
			}

			if(scale < 0.95F)
			{
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				closeBitmap = Bitmap.createBitmap(closeBitmap, 0, 0, closeBitmap.getWidth(), closeBitmap.getHeight(), matrix, true);
				moreBitmap = Bitmap.createBitmap(moreBitmap, 0, 0, moreBitmap.getWidth(), moreBitmap.getHeight(), matrix, true);
				this.rightButtonWidth = (int)((float)this.rightButtonWidth * scale);
				iconMargin = (int)((float)iconMargin * scale);
			}

			// Both icons are built here so updateExpandState can swap between them without
			// decoding them again.
			this.closeDrawable = new DisabledStateDrawable(new BitmapDrawable(this.getResources(), closeBitmap));
			this.moreDrawable = new DisabledStateDrawable(new BitmapDrawable(this.getResources(), moreBitmap));
			RelativeLayout buttonLayout = new RelativeLayout(this.imeService);
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(this.rightButtonWidth, this.getContentHeight());
			buttonParams.rightMargin = this.getDividerRight();
			buttonParams.topMargin = this.getDividerTop();
			buttonParams.bottomMargin = this.getDividerBottom();
			// ALIGN_PARENT_RIGHT keeps the button over the space reserved in addCandView.
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The button shows frameColor when pressed and borderFill otherwise.
			BaseUtils.setBackground(buttonLayout, this.createPressedDrawable(this.styleUpdater.borderFill, this.styleUpdater.frameColor));
			this.addView(buttonLayout, buttonParams);
			this.toggleView = new ImageView(this.imeService);
			this.toggleView.setImageDrawable(this.closeDrawable);
			this.toggleView.setFocusable(false);
			iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			iconParams.rightMargin = iconMargin;
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The icon sits iconMargin from the button's right edge.
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			buttonLayout.addView(this.toggleView, iconParams);
			buttonLayout.setOnClickListener(new ToggleClickListener(this));
		}

	}

	private void addLogo()
	{
		// Offsets are 4 units times sysScale and shrink by the same ratio as the button icons when
		// that ratio is below 0.95.
		int leftOffset = (int)(4 * GlobalState.sysScale);
		int topOffset = (int)(4 * GlobalState.sysScale);
		float scale = GlobalState.selfScale / GlobalState.appScale;
		Bitmap logoBitmap;
		if(isLegacyStyle())
		{
			logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sug_log);
		} else
		{
			logoBitmap = VoiceInputPopup.tintBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.sug_log), this.styleUpdater.borderColor);
		}

		if(scale < 0.95F)
		{
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
			topOffset = (int)((float)topOffset * scale);
			leftOffset = (int)((float)leftOffset * scale);
		}

		ImageView logoView = new ImageView(this.imeService);
		logoView.setImageBitmap(logoBitmap);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = leftOffset + this.getDividerLeft();
		params.topMargin = topOffset + this.getDividerTop();
		// These pin the logo to the top-left corner, shifted by the divider padding.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(logoView, params);
	}

	/**
	 * A StateListDrawable uses the first state set that matches, so the empty set, which matches
	 * any state, is added last as the normalColor fallback.
	 */
	private StateListDrawable createPressedDrawable(int normalColor, int pressedColor)
	{
		StateListDrawable drawable = new StateListDrawable();
		ColorDrawable normalDrawable = new ColorDrawable(normalColor);
		ColorDrawable pressedDrawable = new ColorDrawable(pressedColor);
		drawable.addState(new int[]{16842919}, pressedDrawable);
		drawable.addState(new int[0], normalDrawable);
		return drawable;
	}

	final int getAnchorY()
	{
		return this.anchorY;
	}

	/**
	 * Cancels handler messages 0 to 3, stops listening, closes the popup and removes the child
	 * views, then resets the state. viewsCreated becomes false, so setupViews rebuilds the views
	 * and registers again. Callers that show the bar again afterwards must copy services and
	 * expanded first, because both are cleared here.
	 */
	public final void dismiss()
	{
		if(this.active)
		{
			this.active = false;
			this.mHandler.removeMessages(0);
			this.mHandler.removeMessages(1);
			this.mHandler.removeMessages(2);
			this.mHandler.removeMessages(3);
			this.unRegister();
			if(this.popup != null && this.popup.isShowing()) {
				this.popup.dismiss();
			}

			this.removeViewsIfInflated();
			this.services = null;
			this.anchorY = 0;
			this.expanded = false;
			this.hidden = false;
			this.keepHidden = false;
			this.dismissCardPanel();
			this.cardPanel = null;
			this.dismissMoreView();
			this.moreView = null;
			CandidateOffsetHelper.resetOffset();
		}

	}

	private void removeViewsIfInflated()
	{
		if(this.viewsCreated)
		{
			this.removeAllViews();
			this.viewsCreated = false;
		}

	}

	public final void dismissCardPanel()
	{
		if(this.cardPanel != null && this.cardPanel.isShowing()) {
			this.cardPanel.dismiss();
		}

	}

	/**
	 * The more view starts sliding out: a card opened from its list closes with it, and the bar
	 * drops the word selected there.
	 */
	final void onSugMoreClosing()
	{
		this.dismissCardPanel();
		if(this.candView != null) {
			this.candView.clearSelection();
		}
	}

	public final void dismissMoreView()
	{
		if(this.moreView != null && this.moreView.isShowing()) {
			this.moreView.dismiss();
		}

	}

	/**
	 * Listens for keyboard height and mini map broadcasts through ConfigChangeReceiver, and for
	 * input view layout changes when a layout listener exists.
	 */
	private void register()
	{
		if(!this.registered)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.baidu.input.action.KEYBORAD_HEIGHT_CHANGED");
			filter.addAction("action_mini_map_mode_changed");
			LocalBroadcastHelper.getInstance(this.imeService.getApplicationContext()).registerReceiver(this.configReceiver, filter);
			if(this.layoutListener != null && ArrayUtil.hasHoneycomb()) {
				this.imeService.inputView.addOnLayoutChangeListener((View.OnLayoutChangeListener)this.layoutListener);
			}

			this.registered = true;
		}

	}

	private void unRegister()
	{
		if(this.registered)
		{
			LocalBroadcastHelper.getInstance(this.imeService.getApplicationContext()).unregisterReceiver(this.configReceiver);
			if(this.layoutListener != null && ArrayUtil.hasHoneycomb()) {
				this.imeService.inputView.removeOnLayoutChangeListener((View.OnLayoutChangeListener)this.layoutListener);
			}

			this.registered = false;
		}

	}

	public final boolean isShowing()
	{
		return this.popup != null && this.popup.isShowing();
	}

	public void setCandParam(CandParamHolder param)
	{
		if(param != null) {

			this.setCandParam(param.candStyle);
		}

	}

	/**
	 * Drops any queued show request first, so only the latest services reach the handler; expand
	 * travels as arg1 (1 or 0) and the array as obj.
	 */
	public void requestShow(CloudOutputService[] cloudServices, boolean expand)
	{
		this.mHandler.removeMessages(2);
		this.mHandler.sendMessage(this.mHandler.obtainMessage(2, expand?1:0, 0, cloudServices));
	}

	/**
	 * Needs at least one service and a positive candidate height.
	 */
	private boolean canShow(CloudOutputService[] input)
	{
		return !ArrayUtil.isEmpty(input) && this.hasCandHeight();
	}

	/**
	 * Records the services and marks the panel active even while it is hidden; in that case
	 * needsRebuild stays true and restoreVisibility finishes the show later. Otherwise it builds
	 * the views if needed, updates the toggle icon, shows the popup and closes any open card panel
	 * or more view when the new set arrives.
	 */
	final void showCards(CloudOutputService[] cloudOutputServices, boolean expand)
	{
		if(this.canShow(cloudOutputServices))
		{
			this.active = true;
			this.services = cloudOutputServices;
			this.needsRebuild = true;
			if(!this.hidden)
			{
				if(this.shouldDismissFirst())
				{
					this.dismiss();
					this.active = true;
					this.services = cloudOutputServices;
				}

				this.needsRebuild = false;
				this.setupViews(this.imeService);
				this.updateExpandState(expand);
				this.show();
				this.candView.setServices(cloudOutputServices);
				this.candView.postInvalidate();
				if(this.cardPanel != null && this.cardPanel.isShowing()) {
					this.cardPanel.dismiss();
				}

				if(this.moreView != null && this.moreView.isShowing()) {
					this.moreView.dismiss();
				}
			}
		}

	}

	private boolean shouldDismissFirst()
	{
		return false;
	}

	/**
	 * The popup is attached only when the host candidate view has a window token and is shown;
	 * otherwise the touchable and position updates still run. The offset is applied after
	 * positioning, once anchorY has been computed.
	 */
	private void show()
	{
		this.setVisibility(View.VISIBLE);
		if(this.popup != null)
		{
			if(!this.popup.isShowing() && this.inputHandler != null)
			{
				View candView = this.inputHandler.getCandView();
				if(candView != null && candView.getWindowToken() != null && candView.isShown()) {
					this.popup.showAtLocation(candView, 0, 0, 0);
				}
			}

			this.popup.setTouchable(true);
			this.updatePopupPosition();
		}

		this.invalidate();
		if(this.anchorY != 0 && this.isShowing()) {
			CandidateOffsetHelper.applyOffset(this.anchorY);
		}

	}

	/**
	 * Does nothing while toggleView is null, that is, before addCloseButton has run.
	 */
	private void updateExpandState(boolean expand)
	{
		if(!this.isButtonHidden() && this.toggleView != null)
		{
			this.expanded = expand;
			if(expand) {
				this.toggleView.setImageDrawable(this.closeDrawable);
			} else {
				this.toggleView.setImageDrawable(this.moreDrawable);
			}

		}
	}

	/**
	 * The bar's top is the soft keyboard height plus the candidate view height, minus the host bar
	 * height and this bar's height; for example, 600 + 120 - 100 - 92 gives 528. Left is 0 in mini
	 * map mode, where the bar spans the screen, and candL otherwise.
	 */
	private void updatePopupPosition()
	{
		if(this.popup != null && this.inputHandler != null && this.inputHandler.getCandView() != null)
		{
			this.anchorY = GlobalState.lastSoftH + GlobalState.candViewH - this.inputHandler.getCandBarHeight() - this.getBarHeight();
			this.overtopActive = this.isOvertopActive();
			if(this.overtopActive) {
				this.anchorY += this.getWholeCandHeight() - this.getMainCandHeight();
			}

			int left = this.isMiniMapMode()?(short)0:GlobalState.candL;
			this.popup.update(left, this.anchorY, this.getBarWidth(), this.getBarHeight());
		}
	}

	/**
	 * Shows the same services again only when the overtop state differs from the one used at the
	 * last positioning.
	 */
	public void refreshIfChanged()
	{
		if(this.isShowing() && !ArrayUtil.isEmpty(this.services) && this.overtopChanged()) {
			this.showCards(this.services, this.expanded);
		}

	}

	private boolean overtopChanged()
	{
		return this.overtopActive != this.isOvertopActive();
	}

	final void onMiniMapModeChanged()
	{
		if(this.isShowing() && !ArrayUtil.isEmpty(this.services) && this.miniMapModeChanged())
		{
			// Copies services and expanded before dismiss clears them; the explicit setupViews
			// captures the new mode, so showCards lays out with it.
			CloudOutputService[] currentServices = this.services;
			boolean wasExpanded = this.expanded;
			this.dismiss();
			this.setupViews(this.imeService);
			this.showCards(currentServices, wasExpanded);
		}

	}

	// True when the mini map mode captured at setup differs from the current global one.
	private boolean miniMapModeChanged()
	{
		// Every nonpositive value counts as off: stored 0 and global -1 give false, stored 2 and
		// global 0 give true, and stored 2 and global 3 give true.
		boolean result = true;
		if(this.miniMapMode <= 0) {
			if(GlobalState.miniMapMode <= 0) {
				result = false;
			}
		} else if(GlobalState.miniMapMode <= 0) {
			if(this.miniMapMode <= 0) {
				result = false;
			}
		} else if(this.miniMapMode == GlobalState.miniMapMode) {
			result = false;
		}

		return result;
	}

	private boolean isButtonHidden()
	{
		return false;
	}

	private int getBarWidth()
	{
		return this.isMiniMapMode()?(int)GlobalState.screenW:GlobalState.candR - GlobalState.candL;
	}

	private boolean isMiniMapMode()
	{
		return this.miniMapMode > 0;
	}

	private int getMainCandHeight()
	{
		return GlobalState.candBackH;
	}

	private int getWholeCandHeight()
	{
		return GlobalState.candBackH;
	}

	private boolean supportsOvertop()
	{
		return false;
	}

	private boolean isOvertopActive()
	{
		return this.supportsOvertop() && GlobalState.overtopEnabled;
	}

	/**
	 * Example: with sysScale 2, the base is 88; a candBackH of 100 leaves it at 88, and top and
	 * bottom paddings of 2 make 92.
	 */
	final int getBarHeight()
	{
		return this.getBarHeightWithoutBorder() + this.getDividerTop() + this.getDividerBottom();
	}

	public int getBarHeightWithoutBorder()
	{
		int height = (int)(44.0F * GlobalState.sysScale);
		return Math.min(this.supportsOvertop()?this.getMainCandHeight():this.getWholeCandHeight(), height);
	}

	private boolean hasCandHeight()
	{
		return this.getMainCandHeight() > 0;
	}

	/**
	 * Acts only on a popup that is showing and not yet hidden. When keep is true the candidate
	 * offset stays in place; otherwise it is reset.
	 */
	public void setInvisible(boolean keep)
	{
		if(!this.hidden && this.isShowing())
		{
			this.hideWindow();
			this.hidden = true;
			this.keepHidden = keep;
			if(!keep) {
				CandidateOffsetHelper.resetOffset();
			}

		}
	}

	/**
	 * The popup stays showing but stops taking touches; update() applies the changed flag to the
	 * window already on screen.
	 */
	private void hideWindow()
	{
		this.setVisibility(View.INVISIBLE);
		if(this.popup != null && this.popup.isShowing() && this.popup.isTouchable())
		{
			this.popup.setTouchable(false);
			this.popup.update();
		}

	}

	public final void restoreVisibility()
	{
		if(this.hidden && this.isShowing())
		{
			this.hidden = false;
			// needsRebuild is true when showCards ran while the bar was hidden, so the new
			// services still have to be built; otherwise show displays the current views again.
			if(this.needsRebuild) {
				this.showCards(this.services, this.expanded);
			} else {
				this.show();
			}

		}
	}

	public void scheduleRefresh()
	{
		// Calls made within 50 ms of each other collapse into a single message 3.
		this.mHandler.removeMessages(3);
		this.mHandler.sendEmptyMessageDelayed(3, REFRESH_DELAY);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	public int getCandFirstTextNM()
	{
		return this.styleUpdater.getCandFirstTextNM();
	}

	public int getCandTextNM()
	{
		return this.styleUpdater.getCandTextNM();
	}

	/**
	 * Needs candView, which exists only after setupViews has run.
	 */
	public int getFontSize()
	{
		return this.candView.getFontSize();
	}

	@Override
	public void onPageSelected(int position)
	{
		// Cancels queued messages 0 and 1 so only the latest page counts. With the more view open,
		// it posts message 1 after 50 ms and message 0 after 100 ms with arg2 0; otherwise it
		// posts only message 0 after 50 ms with arg2 1.
		if(this.candView != null)
		{
			this.mHandler.removeMessages(0);
			this.mHandler.removeMessages(1);
			if(this.moreView != null && this.moreView.isShowing())
			{
				this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(1, position, 0), PAGE_DELAY);
				this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(0, position, 0), CLICK_DELAY);
			} else {
				this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(0, position, 1), PAGE_DELAY);
			}

		}
	}

	public int getOvertopCandHeight()
	{
		// Subtracts the extra height above the main candidate row when overtop is active;
		// otherwise it equals getBarHeight.
		return this.isOvertopActive()?this.getBarHeight() - (this.getWholeCandHeight() - this.getMainCandHeight()):this.getBarHeight();
	}

	final CandSkin getNowKeymapLoader()
	{
		// Returns null when any link from the global service to its current screen is missing.
		return GlobalState.imeService != null && GlobalState.imeService.inputView != null && GlobalState.imeService.inputView.currentScreen != null?GlobalState.imeService.inputView.currentScreen.getNowKeymapLoader():null;
	}

	@Override
	public void onSugClick(CloudOutputService service, int index, boolean openCard)
	{
		// There are three paths. A card-type suggestion with openCard logs the click, opens the
		// card panel at anchorY for that index and highlights the word. A card-type suggestion
		// without openCard closes the bar and builds a commit action for the word. Any other
		// suggestion closes the bar before running its own click.
		if(service.isCard2Click())
		{
			if(openCard)
			{
				CloudDataManager.getInstance().setCloudLog(1, service.word, service.getSugAction());
				// cardPanel is null after dismiss until setupViews runs again, so no card opens
				// during that time.
				if(this.cardPanel != null)
				{
					this.cardPanel.showCards(this.services, this.anchorY, index, true);
					CandidateOffsetHelper.commitPendingInput();
				}

				if(this.candView != null) {
					this.candView.selectWord(index, false);
				}
			} else
			{
				this.dismiss();
				(new WordCommitAction(service.word, service.type, false)).isEnabled();
			}
		} else
		{
			this.dismiss();
			service.click();
		}

	}
}
