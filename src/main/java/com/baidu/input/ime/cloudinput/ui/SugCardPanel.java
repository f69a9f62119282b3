/*
 * Shows cloud suggestion cards as a horizontally paged strip inside a popup laid over the
 * candidate area. A caller hands services to showCards, which posts a ShowCardsTask to the panel's
 * handler. show() builds the view tree on first use (image loaders, a ViewPager fed by
 * CardPagerAdapter, an optional swipe hint and a divider) and places the popup; dismiss() closes
 * the popup, tears the tree down, nulls the card state and then notifies the refresh listener.
 * filterCard2Clickable keeps only clickable services and records their original positions, so page
 * selections reach the outer listener as indexes into the unfiltered array. The package-visible
 * fields are the state shared with the task and the adapter, which both receive this panel.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.AnchoredPopup;
import com.baidu.InputHandler;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.ime.cloudinput.CardInfo;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.layout.widget.OnPageChangeListener;
import com.baidu.input.layout.widget.PagerAdapterBase;
import com.baidu.input.layout.widget.ViewPager;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.layout.widget.asyncimgload.ImageCacheDirs;
import com.baidu.input.layout.widget.asyncimgload.ImageCacheParams;
import com.baidu.input.layout.widget.asyncimgload.ImageLoader;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;
import com.baidu.util.ArrayUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SugCardPanel extends RelativeLayout
										implements CardDismissListener, OnPageChangeListener{
	private InputHandler controller;
	private ImeService imeService;
	private AnchoredPopup popupWindow;
	private boolean isInflated = false;
	/**
	 * Read and written only through the synchronized accessors below, so a value set on one thread
	 * is seen by the others.
	 */
	private volatile boolean cardRequestEnabled;
	private OnPageChangeListener pageListener;
	/**
	 * Created by initImageLoader on first setup, then released and nulled by dismiss, which lets
	 * the next setup build a new one.
	 */
	ImageLoader imageLoader;
	/**
	 * Two loaders with the same setup that differ only in their tag, 0 or 1.
	 */
	AsyncImageLoader[] imageLoaders;
	private CardRefreshListener unSelectListener;

	CloudOutputService[] clickServices;
	
	/**
	 * Maps a pager position to the service's index in the array last given to
	 * filterCard2Clickable; onPageSelected reads it and dismiss clears it.
	 */
	private int[] pageIndexes;
	
	Handler mHandler;
	
	/**
	 * Stays null when the hint preference is already false, and showHint and hideHint then do
	 * nothing.
	 */
	private RelativeLayout hintView;
	
	public SugCardPanel(ImeService context) {
		super(context);
		this.imeService = context;
		init(context);
	}
	
	final boolean isCardRequestEnabled() {
		synchronized (this) {
			return cardRequestEnabled;
		}
	}
	
	final void setEnableCardRequest(boolean enabled) {
		synchronized (this) {
			this.cardRequestEnabled = enabled;
		}
	}

	/**
	 * The popup starts non-touchable, and show() turns touch on. loadQueue is created only here,
	 * so dismiss leaves it in place.
	 */
	private void init(ImeService context) {
		this.controller = context.controller;
		mHandler = new Handler();

		setAnimation(null);
		popupWindow = new AnchoredPopup(this, 0, 0);
		popupWindow.setAnimationStyle(0);
		popupWindow.setTouchable(false);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setClippingEnabled(false);
		popupWindow.setDismissOnOutsideTouch(false);
		setOnClickListener(new DismissClickListener(this));
		loadQueue = new LinkedList<CardLoadTask>();
	}

	/**
	 * Does nothing while a loader exists. RGB_565 decoding stores 2 bytes per pixel instead of the
	 * 4 of ARGB_8888; the disk cache is 10 MB (10,485,760 bytes) and the memory cache is set to
	 * the fraction 0.06.
	 */
	private void initImageLoader(Context context){
		if(imageLoader == null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			imageLoaders = new AsyncImageLoader[2];
			imageLoaders[0] = new AsyncImageLoader();
			imageLoaders[0].setLoadingScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageLoaders[0].setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoaders[0].setMaxSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
			imageLoaders[0].setDecodeOptions(options);
			imageLoaders[0].setTags(new String[] { String.valueOf(0) });
			// The second loader is derived from the first and retagged 1, so the two can be told
			// apart.
			imageLoaders[1] = imageLoaders[0].copy();
			imageLoaders[1].setTags(new String[] { String.valueOf(1) });
			imageLoader = new ImageLoader(context);
			imageLoader.setFadeIn(true);
			imageLoader.setLoadingImage(R.drawable.loading_bg_big);
			imageLoader.setErrorImage(R.drawable.loading_bg_big);
			ImageCacheParams config = 
					new ImageCacheParams(context, "sug_card");
			config.compressFormat = Bitmap.CompressFormat.PNG;
			config.diskCacheSize = 1024 * 1024 * 10;
			config.setMemCacheSizePercent(context, 0.06f);
			ImageCacheDirs imageFolder = new ImageCacheDirs(config);
			imageLoader.setImageCache(imageFolder);
		}
	}

	/**
	 * Builds the tree once; isInflated blocks repeat calls until dismiss resets it.
	 */
	private void setupViews(ImeService imeService){
		if(!isInflated){

			initImageLoader(imeService);
			RelativeLayout layout = new RelativeLayout(imeService);
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, getCardHeight());
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			layout.setBackgroundColor(0xffececec);
			addView(layout, layoutParams);

			viewPager = new ViewPager(imeService);
			viewPager.setId(Math.abs((int) System.currentTimeMillis()));
			viewPager.setOnPageChangeListener(this);
			pagerAdapter = new CardPagerAdapter(this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setClipToPadding(false);
			// Spacing scales with sysScale, corrected by selfScale/appScale. With sysScale 2 and a
			// factor of 1, the left padding and the page gap are 13 px and the right padding is 40
			// px; with clipToPadding off, content may draw into that padding.
			float factor = GlobalState.selfScale / GlobalState.appScale;
			int pageMargin = (int) (6.5 * GlobalState.sysScale * factor);
			int rightPadding = (int) (20*GlobalState.sysScale*factor);
			viewPager.setPadding(pageMargin, 0, rightPadding, 0);
			viewPager.setPageMargin(pageMargin);
			LayoutParams pagerParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			pagerParams.topMargin = getTopMargin();

			pagerParams.bottomMargin = getBottomMargin();

			layout.addView(viewPager, pagerParams);
			// The hint is built only while the preference is still true (default true). Its width
			// equals the right padding, so it sits in that right-hand strip.
			if(PrefsManager.getInstance().getBoolean(PreferenceKeys.getInstance().getString(230), true)){
				hintView = new RelativeLayout(imeService);
				hintView.setVisibility(View.GONE);
				LayoutParams hintParams = new LayoutParams(rightPadding, LayoutParams.WRAP_CONTENT);
				hintParams.addRule(ALIGN_PARENT_RIGHT);
				hintParams.addRule(CENTER_VERTICAL);
				layout.addView(hintView, hintParams);
				ImageView hintImage = new ImageView(imeService);
				hintImage.setImageResource(R.drawable.sug_card_hint);
				hintView.addView(hintImage);
			}

			// A one-pixel translucent line added without layout rules, so it lies along the top of
			// the card box.
			View v = new View(imeService);
			v.setBackgroundColor(0x1a000000);
			layout.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

			setWillNotDraw(true);
			isInflated = true;
		}
	}

	final void showHint(){
		if(hintView != null){
			hintView.setVisibility(View.VISIBLE);
		}
	}

	private void hideHint(){
		if(hintView != null){
			hintView.setVisibility(View.GONE);
		}
	}



	public void setUnSelectCardListener(CardRefreshListener unSelectCardListener) {
		this.unSelectListener = unSelectCardListener;
	}

	/**
	 * The popup is closed first. Views are removed and the image loader released only if the tree
	 * was built, but the pager and the card arrays are nulled on every call, so the next show
	 * starts empty. The listener is refreshed last.
	 */
	public final void dismiss() {
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		if(isInflated){
			removeAllViews();
			if(imageLoader != null){
				imageLoader.release();
				imageLoader = null;
			}
			imageLoaders = null;
			isInflated = false;
		}
		pagerAdapter = null;
		viewPager = null;
		cardViews = null;
		cards = null;
		services = null;
		pageIndexes = null;
		if(unSelectListener != null){
			unSelectListener.refresh();
		}
	}

	public final boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	ViewPager viewPager;
	PagerAdapterBase pagerAdapter;
	SugCardView[] cardViews;
	CloudOutputService[] services;
	Queue<CardLoadTask> loadQueue;

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.pageListener = listener;
	}

	/**
	 * Returns before anything is shown: the task runs later on the thread whose looper mHandler
	 * was bound to when the panel was constructed.
	 */
	public void showCards(CloudOutputService[] cos, int childCount,
						  int xOffset, boolean byTouch) {
		ShowCardsTask task = new ShowCardsTask (this, childCount, cos, xOffset, byTouch);
		mHandler.post(task);
	}

	CardInfo[] cards;
	/**
	 * Sentinel instance; slots in cards are recognised as placeholders by identity, not by
	 * content.
	 */
	final CardInfo placeholderCard = new CardInfo();

	final boolean isPlaceholderAt(int position) {
		return isValidIndex(position) && placeholderCard == cards[position];
	}

	/**
	 * Checked before any cards access; false whenever ArrayUtil.isEmpty reports cards empty.
	 */
	final boolean isValidIndex(int position) {
		return !ArrayUtil.isEmpty(cards) && position >= 0 && position < cards.length;
	}


	/**
	 * Keeps the services whose isCard2Click is true, in order, and records each one's original
	 * index. Example: [A clickable, B not, C clickable] gives [A, C] with pageIndexes [0, 2]. For
	 * empty input the result has length zero and pageIndexes keeps its previous value.
	 */
	final CloudOutputService[] filterCard2Clickable(CloudOutputService[] cos){
		CloudOutputService[] ret;
		if(!ArrayUtil.isEmpty(cos)){
			List<CloudOutputService> list = new ArrayList<CloudOutputService>();
			List<Integer> temp = new ArrayList<Integer>();
			for (int i = 0; i < cos.length; i++) {
				if(cos[i].isCard2Click()){
					list.add(cos[i]);
					temp.add(i);
				}
			}
			ret = new CloudOutputService[list.size()];
			pageIndexes = new int[ret.length];
			for (int i = 0; i < list.size(); i++) {
				ret[i] = list.get(i);
				pageIndexes[i] = temp.get(i);
			}
		}else{
			ret = new CloudOutputService[0];
		}
		return ret;
	}

	final void show(int defaultHeight) {
		if (!isInflated) {
			setupViews(imeService);
			isInflated = true;
		}
		setVisibility(View.VISIBLE);
		if(popupWindow != null){
			// The popup is shown only against an anchor that is attached to a window and visible,
			// since showing needs the anchor's window token. Otherwise it stays hidden but is
			// still resized below.
			if(!popupWindow.isShowing() && controller != null){
				View anchor = controller.getCandView();
				if (anchor != null && anchor.getWindowToken() != null
						&& anchor.isShown()) {
					popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
				}
			}
			popupWindow.setTouchable(true);
			updatePopup(defaultHeight);
		}
		invalidate();
	}

	/**
	 * Places the popup at the candidate strip's left edge and width, one screen tall and ending at
	 * defaultHeight. Example: defaultHeight 800 and screenH 1920 give yLoc -1120, so the
	 * bottom-aligned card box ends at y 800.
	 */
	private void updatePopup(int defaultHeight) {
		if(popupWindow == null || controller == null || controller.getCandView() == null)
			return;
		int viewHeight = getViewHeight();
		int xLoc = GlobalState.candL;
		int yLoc = defaultHeight - viewHeight;
		popupWindow.update(xLoc, yLoc
				, GlobalState.candR - GlobalState.candL, viewHeight);
	}

	private int getCardHeight() {
		return getTopMargin() + getBottomMargin() + getResources().getDimensionPixelSize(R.dimen.card_content_height);
	}

	private int getTopMargin() {
		return getResources().getDimensionPixelSize(R.dimen.card_margin_top);
	}

	/**
	 * The bottom margin is never smaller than the input bar height minus the icon margin; for
	 * example, a 10 px dimen, inputBarH 60 and an icon margin of 8 give 52.
	 */
	private int getBottomMargin() {
		return Math.max(
				getResources().getDimensionPixelSize(R.dimen.card_margin_bottom)
				, GlobalState.inputBarH - getResources().getDimensionPixelSize(R.dimen.card_icon_margin));
	}

	private int getViewHeight() {
		return GlobalState.screenH;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(pageListener != null){
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions count only clickable cards, and pageIndexes translates them back:
		// position 1 with pageIndexes [0, 2] is reported as 2.
		if(pageListener != null && position < pageIndexes.length){
			pageListener.onPageSelected(pageIndexes[position]);
		}
		// The first page selection hides the hint and stores false, so later setups never build
		// it.
		if(PrefsManager.getInstance().getBoolean(PreferenceKeys.getInstance().getString(230), true)){
			hideHint();
			PrefsManager.getInstance().putBoolean(PreferenceKeys.getInstance().getString(230), false).apply();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(pageListener != null){
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onDismiss() {
		dismiss();
	}
}
