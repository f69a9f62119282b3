/*
 * Shows stored clipboard records in a multi-column list under a themed title bar. The constructor
 * runs init (record store, title height, menu), then setupViews (colors, icons, listeners), then
 * handleIntent, which starts a RecordLoadTask on the store. refreshListView installs or updates
 * the adapter and switches between the list and the empty hint. register adds a local broadcast
 * receiver for record and note actions and unRegister removes it; onExit also closes the tracked
 * dialog. Both showAlertDialog variants attach their dialogs to the input view's window and
 * remember the last one shown.
 */
package com.baidu.input.ime.front;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaseUtils;
import com.baidu.CandSkin;
import com.baidu.DisabledStateDrawable;
import com.baidu.KeyboardSettings;
import com.baidu.LocalBroadcastHelper;
import com.baidu.ScreenInfo;
import com.baidu.Statistics;
import com.baidu.input.ime.editor.popupdelegate.VoiceInputPopup;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.RecordDataOperator;
import com.baidu.input.ime.front.clipboard.RecordListener;
import com.baidu.input.ime.front.clipboard.RecordManager;
import com.baidu.input.ime.front.clipboard.SourceClearListener;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input.ime.front.pla.MultiColumnListView;
import com.baidu.input.ime.front.recognition.RecognitionResult;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.ThemeColors;
import com.baidu.input_letv.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClipboardView extends RelativeLayout implements View.OnClickListener, FrontDataSource {
	private MultiColumnListView listView;
	/**
	 * Created by the first refreshListView call and reused after that.
	 */
	RecordListAdapter adapter;

	private TextView emptyHintView;
	/**
	 * The last dialog shown by either showAlertDialog; dismissAlertDialog closes only this one.
	 */
	private AlertDialog currentDialog;
	RecordDataOperator clipboardDatabase = null;

	/**
	 * Recognition results keyed by the exact record text; a lookup for text that was never added
	 * returns null.
	 */
	final Map<String, RecognitionResult> symbolMap = new HashMap<>();

	private int titleBarHeight;
	final Context mContext;

	private String[] menuLabels;
	/**
	 * Filled in init with the same length and order as menuLabels.
	 */
	RecordListener[] menuActions;

	Note note;

	/**
	 * Makes register and unRegister act only on a state change, so repeated calls neither add the
	 * receiver twice nor remove it twice.
	 */
	private boolean receiverRegistered = false;
	RecordListener defaultAction = new SourceClearListener();
	private BroadcastReceiver receiver = new RecordBroadcastReceiver(this);

	/**
	 * handleIntent passes clipboardDatabase, which init sets, to the load task, and
	 * refreshListView needs the list and hint views created by setupViews, so the order of these
	 * calls matters.
	 */
	public ClipboardView(final Context context, int width, int height) {
		super(context);
		mContext = context;
		init();
		setupViews();
		handleIntent(null);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			event.getKeyCode();
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Ignores the intent and loads records asynchronously through RecordLoadTask, reading from
	 * clipboardDatabase.
	 */
	@Override
	public void handleIntent(Intent data) {
		RecordLoadTask task = new RecordLoadTask(this);
		task.execute(new RecordDataOperator[] { clipboardDatabase });
	}

	public void init() {
		float density = this.getResources().getDisplayMetrics().density;
		clipboardDatabase = RecordManager.getInstance(mContext);

		// The title bar height follows GlobalState.candBackH when it is positive, otherwise 40 dp;
		// at density 2.0 that is 80 px.
		if (GlobalState.candBackH > 0) {
			this.titleBarHeight = GlobalState.candBackH;
		} else {
			this.titleBarHeight = (int) (40.0f * density);
		}

		// Five menu labels in display order; menuActions below holds the handler for each
		// position.
		menuLabels = new String[] { mContext.getString(R.string.bt_paste),
				mContext.getString(R.string.bt_edit),
				mContext.getString(R.string.bt_search),
				mContext.getString(R.string.bt_share),
				mContext.getString(R.string.bt_delete) };

		menuActions = new RecordListener[] {
				new UseRecordAction(this),
				new SendIdAction(this),
				new SaveRecordAction(this),
				new ClipboardViewShareAction(this),
				new ClipboardViewDeleteAction(this) };
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The left title button records statistic event 150 and launches a route of type 64.
		case R.id.btn_left:
			Statistics.getInstance().recordEvent(150);
			IntentRouter.launchByType(mContext, (byte) 64, null);
			break;
		case R.id.btn_right:
			// The right title button closes GlobalState.editorPopup when it is showing.
			if (GlobalState.editorPopup.isShowing()) {
				GlobalState.editorPopup.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onExit() {
		unRegister();
		dismissAlertDialog();
	}

	@TargetApi(16)
	public void setupViews() {
		setOnTouchListener(new TouchDismissListener(this));

		// nightMode is true only for the default skin with styleMode 0 and no skin override; that
		// case uses the fixed light palette below instead of the theme colors.
		boolean nightMode = GlobalState.defaultSkin && CandSkin.styleMode == 0
				&& !GlobalState.skinOverride;

		int textColor = ThemeColors.getTextColor();
		int bgColor = ThemeColors.getBackgroundColor();

		int titleBgColor;
		int dividerBaseColor;
		int titleTextColor;
		int hintColor;

		if (nightMode) {
			titleBgColor = 0xffeeeeee;
			dividerBaseColor = 0xffa9b0b8;
			bgColor = 0xfff4f4f4;
			titleTextColor = 0xff45455a;
			hintColor = 0xffbcc1c9;
		} else {
			// Keeps the RGB of the text color but caps alpha at 0x4c; for example, text 0xff333333
			// gives 0x4c333333.
			dividerBaseColor = 0x4cffffff & textColor;
			hintColor = textColor;
			titleTextColor = textColor;
			titleBgColor = bgColor;
		}

		// Divider and content background alpha depend on the skin style
		int dividerColor;
		int contentBgColor;
		// Each mask keeps RGB and caps alpha at 0xfa, 0xf4 or 0xf2; for example, 0xfff4f4f4 &
		// 0xfaffffff = 0xfaf4f4f4.
		if (GlobalState.defaultSkin && CandSkin.styleMode < 1) {
			dividerColor = 0xfaffffff & dividerBaseColor;
			contentBgColor = bgColor & 0xfaffffff;
		} else if (CandSkin.styleMode == 1) {
			dividerColor = dividerBaseColor & 0xf4ffffff;
			contentBgColor = bgColor & 0xf4ffffff;
		} else {
			dividerColor = dividerBaseColor & 0xf2ffffff;
			contentBgColor = bgColor & 0xf2ffffff;
		}

		LayoutInflater.from(mContext).inflate(R.layout.clipboard_control, this);

		// 标题
		RelativeLayout lvTitle = (RelativeLayout) this
				.findViewById(R.id.lv_title);
		// The header is added at full width and at the titleBarHeight computed in init.
		lvTitle.addView(LayoutInflater.from(mContext).inflate(
				R.layout.clipboard_control_header, null), ViewGroup.LayoutParams.MATCH_PARENT,
				titleBarHeight);

		lvTitle.setBackgroundColor(titleBgColor);
		lvTitle.findViewById(R.id.divider).setBackgroundColor(dividerColor);
		lvTitle.findViewById(R.id.top_divider).setBackgroundColor(dividerColor);
		TextView textCenter = (TextView) lvTitle.findViewById(R.id.text_center);
		ImageButton btnLeft = (ImageButton) lvTitle.findViewById(R.id.btn_left);
		ImageButton btnRight = (ImageButton) lvTitle
				.findViewById(R.id.btn_right);
		textCenter.setTextColor(titleTextColor);

		Drawable nonet;

		// The fixed-palette case uses selector drawables as they are. Otherwise each icon bitmap
		// is tinted with the text color, and the two buttons get DisabledStateDrawable wrappers
		// while the hint icon does not.
		if (nightMode) {
			Drawable clipSetting = mContext.getResources().getDrawable(
					R.drawable.front_list_clip_setting_selector);
			Drawable clipClose = mContext.getResources().getDrawable(
					R.drawable.front_list_clip_close_selector);
			nonet = mContext.getResources()
					.getDrawable(R.drawable.front_list_nonet);
			btnLeft.setImageDrawable(clipSetting);
			btnRight.setImageDrawable(clipClose);

		} else {
			Bitmap b = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.front_list_clip_setting);
			b = VoiceInputPopup
					.tintBitmap(b, textColor);
			Drawable tmp = new DisabledStateDrawable(new BitmapDrawable(
					mContext.getResources(), b));
			btnLeft.setImageDrawable(tmp);

			b = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.front_list_clip_close);
			b = VoiceInputPopup
					.tintBitmap(b, textColor);
			tmp = new DisabledStateDrawable(new BitmapDrawable(
					mContext.getResources(), b));
			btnRight.setImageDrawable(tmp);

			b = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.front_list_nonet);
			b = VoiceInputPopup
					.tintBitmap(b, textColor);
			nonet = new BitmapDrawable(mContext.getResources(), b);
		}

		RelativeLayout lvContent = (RelativeLayout) this
				.findViewById(R.id.lv_content);
		lvContent.setBackgroundColor(contentBgColor);

		listView = (MultiColumnListView) findViewById(R.id.list);
		emptyHintView = (TextView) findViewById(R.id.err_hint);
		emptyHintView.setText(R.string.front_clip_empty);
		emptyHintView.setTextColor(hintColor);

		emptyHintView.setCompoundDrawablesWithIntrinsicBounds(null, nonet,
				null, null);

		listView.setLongClickable(false);

		findViewById(R.id.btn_right).setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);

		// Buttons, title and hint shrink by selfScale/appScale when that ratio drops below 0.95;
		// 0.9/1.0 scales them to 90%, while 0.96 leaves them at full size.
		float scaleV = GlobalState.selfScale / GlobalState.appScale;

		if (scaleV < 0.95f) {
			btnLeft.setScaleX(scaleV);
			btnLeft.setScaleY(scaleV);
			btnRight.setScaleX(scaleV);
			btnRight.setScaleY(scaleV);
			textCenter.setScaleX(scaleV);
			textCenter.setScaleY(scaleV);

			emptyHintView.setScaleX(scaleV);
			emptyHintView.setScaleY(scaleV);
		}

		// A full-size ShadowView is added last, so it is drawn above the other children.
		if (KeyboardSettings.supportsFlag32) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

			ShadowView shadowView = new ShadowView(mContext);
			this.addView(shadowView, lp);
		}

	}

	final void showToast(final String s) {
		BaseUtils.showToast(s);
	}

	protected String filterNewline(String str) {
		return BaseUtils.filterNewline(str);
	}

	/**
	 * The view's text must already be a Spannable, since it is cast directly. Each non-null symbol
	 * gets its own span over start..end, and a null or empty list changes nothing, not even the
	 * highlight color.
	 */
	protected void markSymbols(TextView view, List<SymbolData> symbols) {
		if (symbols != null && symbols.size() > 0) {
			Spannable spannableString = (Spannable) view.getText();
			for (int i = 0; i < symbols.size(); i++) {
				SymbolData symbolData = symbols.get(i);
				if (symbolData != null) {
					spannableString.setSpan(getClickableSpan(),
							symbolData.getStart(), symbolData.getEnd(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			view.setHighlightColor(Color.RED);
		}
	}

	protected void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The first call creates the adapter; later calls swap in the records and notify. A null or
	 * empty list hides the list and shows the empty hint instead.
	 */
	protected void refreshListView(List<Record> items) {
		if (adapter == null) {
			adapter = new RecordListAdapter(this, items);
			listView.setAdapter(adapter);
		} else {
			adapter.setRecords(items);
			notifyDataSetChanged();
		}
		if (items != null && items.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyHintView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyHintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Listens through LocalBroadcastHelper for five record actions and two note actions.
	 */
	protected void register() {
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("INSERT_RECORD");
			filter.addAction("EDIT_RECORD");
			filter.addAction("DELETE_RECORDS");
			filter.addAction("CLEAN_RECORDS");
			filter.addAction("LIMIT_RECORDS");

			filter.addAction("INSERT_NOTE");
			filter.addAction("EDIT_NOTE");

			LocalBroadcastHelper.getInstance(mContext)
					.registerReceiver(receiver, filter);

			receiverRegistered = true;
		}
	}

	/**
	 * Optional parts use sentinels: -1 skips the icon or a button, and an empty title or message
	 * is left out.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected AlertDialog showAlertDialog(Context context, int iconResId,
			String title, String message, View extendView, int btRes1,
			DialogInterface.OnClickListener lis1, int btRes2, DialogInterface.OnClickListener lis2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);

		if (-1 != iconResId) {
			builder.setIcon(iconResId);
		}

		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}

		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}

		if (-1 != btRes1) {
			builder.setPositiveButton(btRes1, lis1);
		}

		if (-1 != btRes2) {
			builder.setNegativeButton(btRes2, lis2);
		}

		if (extendView != null) {
			builder.setView(extendView);
		}

		AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(new MessageDialogDismissListener(this, alertDialog));
		alertDialog.setCancelable(true);
		Window dialogWindow = alertDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Attaches the dialog as a sub-panel of the window that holds
		// GlobalState.imeService.inputView.
		lp.token = GlobalState.imeService.inputView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;

		// In full screen, when the loaded screen height exceeds GlobalState.screenH, the dialog is
		// pinned to the bottom and lifted by the difference; 1920 against 1800 gives y = 120.
		if (GlobalState.isFullScreen()) {
			ScreenInfo screenInfo = new ScreenInfo();
			screenInfo.load(mContext);
			if (screenInfo.getHeight() > GlobalState.screenH) {
				lp.gravity = Gravity.BOTTOM;
				lp.y = screenInfo.getHeight() - GlobalState.screenH;
			}
		}

		dialogWindow.setAttributes(lp);
		alertDialog.show();

		currentDialog = alertDialog;
		return alertDialog;
	}

	/**
	 * The list variant uses the same window setup, but applies the bottom offset whether or not
	 * the screen is full screen, and handles cancel through DialogCancelListener.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected AlertDialog showAlertDialog(Context context, CharSequence[] items,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);

		builder.setItems(items, listener);
		builder.setCancelable(true);

		builder.setOnCancelListener(new DialogCancelListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(new AlertDismissListener(this, alertDialog));
		alertDialog.setCancelable(true);
		Window dialogWindow = alertDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.token = GlobalState.imeService.inputView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;

		ScreenInfo screenInfo = new ScreenInfo();
		screenInfo.load(mContext);

		if (screenInfo.getHeight() > GlobalState.screenH) {
			lp.gravity = Gravity.BOTTOM;
			lp.y = screenInfo.getHeight() - GlobalState.screenH;
		}

		dialogWindow.setAttributes(lp);
		alertDialog.show();
		currentDialog = alertDialog;

		return alertDialog;
	}

	/**
	 * Only the last tracked dialog is closed; dialogs shown earlier are no longer referenced here.
	 */
	final void dismissAlertDialog(){
		if(currentDialog != null && currentDialog.isShowing()){
			currentDialog.dismiss();
		}
	}

	protected void unRegister() {
		if (receiverRegistered) {
			LocalBroadcastHelper.getInstance(mContext)
					.unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Returns the symbols recognized for this exact text, or null when none were stored.
	 */
	protected List<SymbolData> getSymbolDatasFromMap(String text) {
		RecognitionResult result = symbolMap.get(text);
		if (result != null) {
			return result.getSymbols();
		} else {
			return null;
		}
	}

	/**
	 * The same lookup, returning only the best symbol.
	 */
	protected SymbolData getShortcutFromMap(String text) {
		RecognitionResult result = symbolMap.get(text);
		if (result != null) {
			return result.getBestSymbol();
		}
		return null;
	}

	private ClickableSpan getClickableSpan() {
		// Builds a new span on each call, so no two ranges share one.
		ClickableSpan clickableSpan = new SymbolClickSpan(this);

		return clickableSpan;
	}

	/**
	 * Shows the five menu labels as a list dialog; RecordMenuClickListener is given the record the
	 * menu was opened for.
	 */
	final void showRecordMenu(final Record item) {
		showAlertDialog(mContext, menuLabels, new RecordMenuClickListener(this, item));
	}
}
