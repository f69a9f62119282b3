package com.baidu.input.layout.store.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.input.emojis.EmojiItem;
import com.baidu.input.emojis.ExtendedEmojiPackage;
import com.baidu.input.layout.widget.ViewPager;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.theme.ThemeImageCache;
import com.baidu.input_letv.R;

import java.util.ArrayList;

/**
 * The detail of a store package, shown in the popup that show() is given: name, description,
 * preview pages with their dots, a download button and a share button. Picture packages page
 * through their preview pictures; an installed symbol package pages through its symbols, sorted
 * into pages on a worker thread and cached by uid. Touching the dim area around the panel closes
 * it.
 */
public class EmojiDetailDialog extends RelativeLayout implements View.OnClickListener {
	final Context mContext;
	/** The package shown, set once it is ready (message 3). */
	ZipEmojiPkg emojiItem;
	/** The package as show() was given it. */
	ZipEmojiPkg emojiInfo;
	EmojiDetailActionListener actionListener;
	ViewPager viewPager;
	DotIndicator pageIndicator;
	EmojiCache emojiCache = EmojiCache.getInstance();
	Thread loadTask;
	AsyncImageLoader imageOptions = ThemeImageCache.getThumbnailLoader();

	private final Handler handler = new EmojiDetailHandler(this);
	private EmojiDetailLoadListener popup;
	private EmojiStoreView owner;
	private int tabId;
	private final TextView nameView;
	private final TextView desView;
	private final Button downloadButton;

	public EmojiDetailDialog(Context context) {
		super(context);
		mContext = context;
		setBackgroundColor(0x99000000);
		setOnClickListener(this);

		int pad = (int) (10 * GlobalState.sysScale);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xffffffff);
		panel.setPadding(pad, pad, pad, pad);
		panel.setOnTouchListener(new TouchBlockListener(this));
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panelParams.addRule(CENTER_IN_PARENT);
		panelParams.setMargins(pad * 2, 0, pad * 2, 0);
		addView(panel, panelParams);

		nameView = new TextView(context);
		nameView.setTextSize(18);
		nameView.setTextColor(0xff333333);
		panel.addView(nameView);
		desView = new TextView(context);
		desView.setTextColor(0xff7c8b9d);
		panel.addView(desView);

		FrameLayout pages = new FrameLayout(context);
		viewPager = new ViewPager(context);
		viewPager.setOnPageChangeListener(new DetailPageChangeListener(this));
		pages.addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		ProgressBar pageLoading = new ProgressBar(context);
		pageLoading.setId(R.id.sym_detail_loading);
		pages.addView(pageLoading, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		panel.addView(pages, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (200 * GlobalState.sysScale)));

		pageIndicator = new DotIndicator(context);
		panel.addView(pageIndicator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pad * 2));

		LinearLayout buttons = new LinearLayout(context);
		downloadButton = new Button(context);
		downloadButton.setText(R.string.bt_download);
		downloadButton.setOnClickListener(this);
		buttons.addView(downloadButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button shareButton = new Button(context);
		shareButton.setText(R.string.bt_share);
		// No id, so the click listener maps it to action 6, a share offered to every app.
		shareButton.setOnClickListener(new EmojiButtonClickListener(this));
		buttons.addView(shareButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		panel.addView(buttons);

		ProgressBar infoLoading = new ProgressBar(context);
		infoLoading.setId(R.id.detail_loading_progress);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingParams.addRule(CENTER_IN_PARENT);
		addView(infoLoading, loadingParams);
	}

	/**
	 * Opens the popup and shows info; owner handles downloads and shares, tabId tells picture
	 * packages (0) from symbol packages (1).
	 */
	public void show(EmojiDetailLoadListener popup, ZipEmojiPkg info, EmojiStoreView owner,
			int tabId) {
		this.popup = popup;
		this.owner = owner;
		this.actionListener = owner;
		this.tabId = tabId;
		emojiInfo = info;
		popup.onLoadStart();
		handler.obtainMessage(3, info).sendToTarget();
	}

	public boolean isShowing() {
		return popup != null && !popup.isLoadCancelled();
	}

	public void dismiss() {
		if (popup != null) {
			popup.onLoadEnd();
		}
	}

	public ZipEmojiPkg getDisplayEmojiInfo() {
		return emojiInfo;
	}

	/**
	 * Fills the views from emojiItem and starts on its pages.
	 */
	final void setDate() {
		nameView.setText(emojiItem.name);
		desView.setText(emojiItem.des);
		emojiItem.refreshStatus();
		downloadButton.setEnabled(emojiItem.status != 3);
		if (tabId == 1) {
			EmojiPageData cached = emojiCache.getPage(emojiItem.uid);
			if (cached != null) {
				handler.obtainMessage(1, cached).sendToTarget();
			} else if (emojiItem.status == 3) {
				loadTask = new Thread(new EmojiSortTask(this), "emojiDetailSort");
				loadTask.start();
			} else {
				findViewById(R.id.sym_detail_loading).setVisibility(View.GONE);
			}
		} else {
			viewPager.setAdapter(new EmojiItemPagerAdapter(this, emojiItem));
			// More than ten pages fold into fewer dots, as DetailPageChangeListener folds the
			// selection.
			int count = viewPager.getAdapter().getCount();
			while (count > 10) {
				count >>= 1;
				if (count % 2 == 1) {
					count++;
				}
			}
			pageIndicator.setCount(count);
			findViewById(R.id.sym_detail_loading).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the worker thread: hands the package's symbols to the handler as page data. A
	 * package that could not be read gives no pages.
	 */
	final void doSort(ExtendedEmojiPackage pkg) {
		EmojiPageData data = new EmojiPageData();
		ArrayList<EmojiItem> items = pkg != null && pkg.items != null ? pkg.items
				: new ArrayList<EmojiItem>();
		data.symbols = new String[items.size()];
		for (int i = 0; i < data.symbols.length; i++) {
			data.symbols[i] = items.get(i).text;
		}
		data.pages = sort(data.symbols, 8);
		handler.obtainMessage(1, data).sendToTarget();
	}

	/**
	 * Splits symbols into pages of perPage cells, as renderPage lays them out: a symbol with a line
	 * break takes a column of four cells, one longer than ten characters a row of two, any other
	 * one cell. A symbol that does not fit starts the next page.
	 */
	static ArrayList<PageRange> sort(String[] symbols, int perPage) {
		ArrayList<PageRange> pages = new ArrayList<PageRange>();
		if (symbols == null) {
			return pages;
		}
		PageRange page = null;
		int used = 0;
		for (int i = 0; i < symbols.length; i++) {
			int cells = symbols[i].indexOf('\n') != -1 ? 4 : symbols[i].length() > 10 ? 2 : 1;
			// A row of two starts on a fresh row.
			int start = cells == 2 && used % 2 == 1 ? used + 1 : used;
			if (page == null || start + cells > perPage) {
				page = new PageRange();
				page.startIndex = i;
				pages.add(page);
				start = 0;
			}
			page.endIndex = i;
			used = start + cells;
		}
		return pages;
	}

	@Override
	public void onClick(View v) {
		if (v == downloadButton) {
			if (emojiItem == null || owner == null) {
				return;
			}
			owner.startDownload(emojiItem);
			// The popup closes once the download has been installed or has failed.
			if (emojiItem.tag instanceof EmojiDownloadCallback) {
				((EmojiDownloadCallback) emojiItem.tag).listener = new DismissOnDone(this);
			}
			downloadButton.setEnabled(false);
		} else if (v == this) {
			dismiss();
		}
	}

	/**
	 * A row of dots, one per page (DetailPageChangeListener and EmojiDetailHandler fold more than
	 * ten pages into fewer dots); the selected one is drawn darker.
	 */
	static final class DotIndicator extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int count;
		private int selection;

		DotIndicator(Context context) {
			super(context);
		}

		void setCount(int count) {
			this.count = count;
			selection = 0;
			invalidate();
		}

		void setSelection(int selection) {
			this.selection = selection;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (count <= 1) {
				return;
			}
			float r = getHeight() / 5f;
			float gap = r * 3;
			float x = (getWidth() - gap * (count - 1)) / 2f;
			for (int i = 0; i < count; i++) {
				paint.setColor(i == selection ? 0xff278deb : 0xffd5d9df);
				canvas.drawCircle(x + i * gap, getHeight() / 2f, r, paint);
			}
		}
	}
}
