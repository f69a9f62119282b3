/*
 * RelativeLayout banner that shows a detected symbol with a title, content text and icon, fading
 * in and out over 500 ms. startAnimationShow fills the views from SymbolData, looks up a contact
 * name for phone numbers and bumps usage counters. It keeps the content and symbol in
 * package-visible fields next to hasContact. Clicks on the icon and on the root share one
 * FloatBannerClickListener. showAlertDialog builds an item dialog attached to this view's window
 * and shows it only while the FloatWindowManager says the banner is shown.
 */
package com.baidu.input.ime.front.floatwindow;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaseUtils;
import com.baidu.ClipboardMonitor;
import com.baidu.HistoryCounter;
import com.baidu.input.ime.front.FrontDataSource;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.ime.front.recognition.SymbolData$SymbolType;
import com.baidu.input_letv.R;

public class FloatBannerView extends RelativeLayout implements
		FrontDataSource
{

	Context mContext;
	FloatWindowManager config;
	private ImageView symbolImageView;
	private TextView titleTextView;
	private TextView contentTextView;
	
	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;
	private RelativeLayout rootLayout;
	SymbolData symbolData;
	String content;
	boolean hasContact;
	
	public FloatBannerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		// init must run first so config holds the FloatWindowManager instance before the views and
		// listeners exist.
		init();
		setupViews();
	}



	public FloatBannerView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}


	public FloatBannerView(Context context)
	{
		this(context, null);
	}
	
	
	
	public final void startAnimationShow(String content ,SymbolData symbolData)
	{
		// The field keeps the caller's text. Later assignments change only the parameter, which is
		// what gets displayed.
		this.content  = content;
		this.symbolData = symbolData;
		String title;
		// A phone number with a known contact keeps the caller's content and uses the send-to
		// title. Without a name, the number itself is shown under the call-or-save title.
		if(SymbolData$SymbolType.TELPHONE ==symbolData.getType()){
			String name = BaseUtils.findContactName(mContext, symbolData.getContent());
			if(TextUtils.isEmpty(name)){
				hasContact = false;
				title = mContext.getString(R.string.front_shortcut_phone_or_save);
				content = symbolData.getContent();
				
				HistoryCounter.getInstance().incrementById(50040, 7);//电话，没有名字
			}else{
				hasContact = true;
				title = mContext.getString(R.string.front_noti_send_to);
				HistoryCounter.getInstance().incrementById(50040, 8);//电话，有名字
			}		
		}else{
			title = mContext.getString(symbolData.getTitleRes(mContext));
			content = symbolData.getContent();
			// For other symbol types the counter sub-id comes from the type's own id.
			HistoryCounter.getInstance().incrementById(50040, symbolData.getType().getId());
			
		}
		titleTextView.setText(title);
		contentTextView.setText(content);
		symbolImageView.setImageResource(symbolData.getBannerRes(mContext));
		// Clearing first cancels any running fade, so the new one always starts from its first
		// frame.
		rootLayout.clearAnimation();
		rootLayout.startAnimation(this.showAnimation);
	}

	public final void startAnimationHide()
	{
		
		rootLayout.clearAnimation();
		rootLayout.startAnimation(this.hideAnimation);
	}

	public void init()
	{
		this.config = FloatWindowManager.getInstance(mContext);

	}

	public void setupViews()
	{
		
		// Inflating with this as root attaches the layout's children here. The findViewById calls
		// below depend on that.
		inflate(mContext, R.layout.front_noti_banner, this);
		rootLayout = (RelativeLayout) this.findViewById(R.id.root);
		this.contentTextView = (TextView) this.findViewById(R.id.content);
		this.titleTextView = (TextView) this.findViewById(R.id.title);
		this.symbolImageView = (ImageView) this.findViewById(R.id.btn_symbol);
		FloatBannerClickListener listener = new FloatBannerClickListener(this);
		this.symbolImageView.setOnClickListener(listener);
		rootLayout.setOnClickListener(listener);
		this.findViewById(R.id.btn_close).setOnClickListener(new BannerCloseClickListener(this));
		showAnimation = new AlphaAnimation(0,1f);
		showAnimation.setDuration(500);
		hideAnimation = new AlphaAnimation(1f,0);
		hideAnimation.setDuration(500);
		// The fade-out gets a listener so work can happen once the banner has faded away.
		hideAnimation.setAnimationListener(new HideAnimationListener(this));

		this.onConfigureChaned(null);

	}



	/**
	 * The Builder constructor that takes a theme needs API 11, hence the Honeycomb target.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected AlertDialog showAlertDialog(Context context, CharSequence[] items, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(items, listener);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// TYPE_APPLICATION_ATTACHED_DIALOG needs a window token. Using this view's token attaches
		// the dialog to the banner's window.
		lp.token = this.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		dialog.setOnShowListener(new DialogShowListener(this));
		dialog.setOnDismissListener(new DialogDismissListener(this,dialog));
		dialog.setCancelable(true);
		// When the banner is not shown, the dialog is still built and returned, but left hidden.
		if(this.config.isBannerShown()) {
			dialog.show();
		}
		return dialog;
	}





	@Override
	public void onExit()
	{
	}

	/* 当配置改变的时候 */
	public void onConfigureChaned(Configuration config)
	{

	}

	
	/**
	 * Clears the stored clip time only when the last clipboard text is non-empty and equal to
	 * expectedText. Null or empty expected text never matches a non-empty clip.
	 */
	final void clearIfMatches(String expectedText) {
	    String lastClipText = ClipboardMonitor.getLastClipText(mContext);
	    if (!TextUtils.isEmpty(lastClipText) && TextUtils.equals(lastClipText, expectedText))
	      ClipboardMonitor.clearClipTime(mContext);
	  }
	@Override
	public void handleIntent(Intent intent)
	{
		
	}

	 

		
}
