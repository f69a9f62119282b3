/*
 * Runs a search screen that takes a keyword or URL from the launching intent. It either loads that
 * input into an embedded browser frame or shows an input panel with history, suggestions and hot
 * words. handleIntent picks the path, and keyword searches go through searchKeyword,
 * buildSearchUrl and loadSearchUrl; loadSearchUrl creates the frame on first use and swaps it with
 * the suggestion scroll view. Background work goes through SearchHandler messages and TaskRegistry
 * tasks 241 and 242. The url and keyword are saved to preferences on stop or Home and cleared
 * after each handleIntent, and exitProcess ends the whole process.
 */
package com.baidu.input_letv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.ClipboardUtils;
import com.baidu.CustomUrlTaskStarter;
import com.baidu.DataFileCache;
import com.baidu.HistoryStore;
import com.baidu.PeriodicFileLogger;
import com.baidu.browser.explorer.frame.BdBrowserFrame;
import com.baidu.browser.explorer.frame.BdFrameWindow;
import com.baidu.input.layout.widget.BaseWebView;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.task.HotWordsTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.noti.UpdateNotiHelper;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.Option4Process;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.search.CSrc;
import com.baidu.input.search.CSrc.InputType;
import com.baidu.input.search.CSrc.SubdivisionSource;
import com.baidu.input.search.SearchExtListView;
import com.baidu.input.search.SearchExtScrollView;
import com.baidu.input.search.SearchHotWordsView;
import com.baidu.input.search.SearchParser;
import com.baidu.input.search.SearchUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索画面
 */
public class ImeSearchActivity extends ImeHomeFinishActivity implements View.OnClickListener, TaskStateListener {

	/**
	 * Both are found lazily by setupListView and reset to null whenever handleIntent installs a
	 * new layout, so they always refer to the current content view.
	 */
	private SearchExtListView listView = null;
	private SearchExtScrollView scrollView = null;

	private TextWatcher textWatcher;
	VelocityTracker velocityTracker;
	/**
	 * A null adapter tells refreshList that the list has not been wired to the current layout yet.
	 */
	SearchListAdapter adapter = null;
	/**
	 * Taken from the ime_search_type extra; the value 1 adds an extra statistics write in logStat
	 * and in the search-button path.
	 */
	private int type; 
	private SearchHotWordsView hotWordsView = null;
	
	String keyword = "";
	String url = "";
	
	/**
	 * Message codes handled by SearchHandler; MSG_PRELOAD_SUGGEST is removed before each send, so
	 * only the newest pending request survives.
	 */
	static final int MSG_HISTORY_LOAD = 0;
	static final int MSG_HOTWORDS_LOAD = 1;
	static final int MSG_PRELOAD_SUGGEST = 2;
	
	/**
	 * Set on every intent so the next loadSearchUrl applies the banner setting for this intent's
	 * uc_browser flag exactly once.
	 */
	private boolean pendingFrameInit = false;
	
	/**
	 * onStop and exitProcess persist url and keyword only while this is true and the browser frame
	 * is visible; it is raised by onHomePressed and onExit(true).
	 */
	boolean saveOnExit = false;
	/**
	 * Becomes true once a non-empty URL reaches loadSearchUrl; with an empty keyword, the search
	 * button then returns to the page instead of exiting.
	 */
	private boolean hasLoadedUrl = false;
	List<String> historyList = new ArrayList<String>();
	List<String> suggestions = new ArrayList<String>();
	/**
	 * results and suggestions are shared by reference with SearchListAdapter, so refilling them
	 * and calling refreshList updates the list.
	 */
	List<String> results = new ArrayList<String>();
	/**
	 * A default source tag, replaced by the trimmed file contents in loadFromCodeFile and written
	 * into the from= parameter by buildSearchUrl.
	 */
	private String fromTag = "1001560r";

	boolean newIntentFlag = false;
	boolean autoSearched = false;
	/**
	 * The layout currently installed; handleIntent compares it with the new intent's choice to
	 * decide whether to rebuild.
	 */
	boolean fullScreen = false;
	
	boolean firstIntent = true;
	/** 本次输入的统计已记录 */
	boolean textStatReported = false;

	/**
	 * Static, so it outlives a single activity instance within the process; init creates it only
	 * once, and each statistics call checks isOptionReady first.
	 */
	public static Option4Process option;

	EditText searchEdit;

	Handler handler;

	/**
	 * Registered with HistoryStore in init and unregistered in exitProcess before the process is
	 * killed.
	 */
	private DataSetObserver dataObserver = new SearchDataSetObserver(this);
	private final String keywordPrefKey = PreferenceKeys.getInstance().getString(177);
    private final String urlPrefKey = PreferenceKeys.getInstance().getString(179);
	
	/** 网页容器 */
	BdBrowserFrame webFrame;
	/** 网页容器窗口 */
	private BdFrameWindow frameWindow;
	private TaskStateListener taskListener;
    private SubdivisionSource subdivisionSource;
    private InputType inputType;
    private Button searchButton;

    private PrefsManager prefs;
    private boolean ucBrowser;
    private boolean noSearch;

    /**
     * The window feature must be requested before any setContentView, which happens inside
     * handleIntent; init must run first because handleIntent uses the handler, prefs and the
     * static option.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
		loadHistory();
		handleIntent(getIntent());
	}

	/**
	 * The same instance is reused, and handleIntent resets all per-intent state before acting on
	 * the new extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webFrame != null) {
			webFrame.onResume();
		}
	}
	
	/**
	 * The frame sees the result before the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (webFrame != null) {
			webFrame.onActivityResult(requestCode, resultCode, data);
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (webFrame != null) {
			webFrame.onPause();
		}
	}
	
	/**
	 * url is refreshed from the frame on every stop, but it is written only when saving was
	 * requested and the page is showing; option data and logs are flushed each time.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		// 保存当前网址和搜索词
		if (webFrame != null) {
			url = webFrame.getCurrentUrl();
		} else {
			url = "";
		}
		
		if (saveOnExit && isWebFrameVisible()) {
			saveState(url, keyword);
		}
		option.save(true);
		PeriodicFileLogger.saveAll(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		exitProcess(false);
	}

	@Override
	public void onHomePressed() {
		exitProcess(true);
	}

	/**
	 * The parameter overwrites the field: onDestroy passes false so nothing is saved there, while
	 * Home passes true. Exceptions from destroy are swallowed so the observer is still
	 * unregistered and the process is still killed.
	 */
	private void exitProcess(boolean saveOnExit) {
		this.saveOnExit = saveOnExit;
		if (this.saveOnExit && isWebFrameVisible()) {
			if (webFrame != null) {
				url = webFrame.getCurrentUrl();
			} else {
				url = "";
			}
			saveState(url, keyword);
		}
		// webFrame置为null前先销毁
		if (webFrame != null) {
			try {
				webFrame.destroy();
			} catch (Exception e) {
				
			}
			webFrame = null;
		}
		HistoryStore.getInstance(this).unregisterObserver(dataObserver);
		// Kills the whole process, so the static option and every pending handler message end
		// here.
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * If the frame consumes the key, default activity handling is skipped.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (webFrame != null && webFrame.onKeyUp(keyCode, event)) {
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	// 显示对话框，提示正在下载
	public void onExit(boolean saveOnExit) {
		if (webFrame != null && webFrame.isDownloadInProgress()) {
			UpdateNotiHelper.showDialog(this, R.drawable.noti, 
					getString(R.string.search_exit_title), getString(R.string.search_exit_message), 
					R.string.bt_confirm, new ConfirmClickListener(this, saveOnExit), 
					R.string.bt_cancel, new DismissClickListener(this));
		} else {
			if (saveOnExit) {
				this.saveOnExit = true;
			}
			super.finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		onExit(false);
	}

	// 确认后不等下载结束，直接退出
	final void exitSearch() {
		super.finish();
	}
	
	// 初始化参数
	private void init() {
	    prefs = PrefsManager.getInstance();
	    
		AbsLinkHandler.setContext(this);
		handler = new SearchHandler(this);
		ResourceStrings.loadResources(this, true);
		NetworkUtil.initContext(this);
		NetworkUtil.getSysParam(getResources());
		NetworkUtil.initDevice(this);
		NetworkUtil.checkSdcard(this);
		
		loadFromCodeFile();
		if (option == null) {
			option = new Option4Process((byte) 1);
			option.logResetVer(GlobalState.verName);
		}
		
		HistoryStore.getInstance(this).registerObserver(dataObserver);
		
		taskListener = new SearchTaskListener(this);
	}
	
	/**
	 * 从系统文件中读取来源标记
	 */
	private void loadFromCodeFile() {
		// The path is the system file directory plus two dirNames entries; if open returns null,
		// the default fromTag stays.
		byte[] data = PubFileUtil.open(GlobalState.sysFilePath+
				ResourceStrings.dirNames[98] + 
				ResourceStrings.dirNames[104], 
			false);
		if (data != null) {
			fromTag = new String(data).trim();
		}
	}

	final boolean isOptionReady() {
		return option != null;
	}
	
	/**
	 * 处理搜索词/网址，直接搜索
     * 如果搜索词/网址为空，显示历史记录
     * 如果历史记录为空，显示输入面板和键盘
	 */
	private void handleIntent(Intent intent) {
		saveOnExit = false;
		newIntentFlag = false;
		hasLoadedUrl = false;
		boolean hasBundle = intent != null && intent.getExtras() != null;
		
		subdivisionSource = SubdivisionSource.SEARCH_SDK;
        inputType = InputType.AUTO;
		String name = intent.getStringExtra("ime_subdivision_source");
		if (!TextUtils.isEmpty(name)) {
		    subdivisionSource = SubdivisionSource.valueOf(name);
		}
		name = intent.getStringExtra("ime_input_type");
		if (!TextUtils.isEmpty(name)) {
		    inputType = InputType.valueOf(name);
		}
		CSrc src = new CSrc(subdivisionSource, inputType);
		
		// This local shadows the field and is honoured only when a non-empty URL came with the
		// intent.
		boolean fullScreen = false;
		url = "";
		keyword = "";
		ucBrowser = false;
		noSearch = false;
		type = 0;
		if (hasBundle) {
			url = intent.getExtras().getString("ime_search_url");
			keyword = intent.getExtras().getString(
					"ime_search_keyword");
			ucBrowser = intent.getExtras().getBoolean("uc_browser", false);
			noSearch = intent.getExtras().getBoolean("no_search", false);
			type = intent.getExtras().getInt(
					"ime_search_type",
					0);
			if (!TextUtils.isEmpty(url)) {
				fullScreen = intent.getExtras().getBoolean(
				        "ime_search_full_screen", false);
			}
		}
		
		// The XOR is true when the requested mode differs from the installed one. For example, an
		// installed half-screen layout plus an intent with a URL and ime_search_full_screen true
		// rebuilds with the full-screen layout.
		if (firstIntent || fullScreen ^ this.fullScreen) {
			if (fullScreen) {
				setContentView(R.layout.search_full_screen);
				findViewById(R.id.search_container).setVisibility(View.GONE);
			} else {
				setContentView(R.layout.search_not_full_screen);
				findViewById(R.id.search_container).setVisibility(View.VISIBLE);
				// Only the non-full-screen layout wires the edit box and search button, so
				// searchEdit can stay null in full-screen mode.
				setupViews();
			}
			if (webFrame != null) {
				try {
					webFrame.destroy();
				} catch (Exception e) {
					
				}
			}
			// The old frame's window belonged to the replaced content view, so every lazily found
			// view is dropped and looked up again in the new layout.
			webFrame = null;
			frameWindow = null;
			adapter = null;
			listView = null;
			scrollView = null;
			hotWordsView = null;
			this.fullScreen = fullScreen;
			firstIntent = false;
		}
		
		// A full-screen request always loads its URL, whatever no_search said.
		if (this.fullScreen) {
			this.noSearch = false;
		}
		
		// 网页框架创建后需要重新设置
		pendingFrameInit = true;
		// 如果有搜索词/网址，直接显示结果
		// 否则获取保存的记录，显示输入面板
		// 如果记录为空，显示输入面板和键盘
		if (!noSearch) {
			// 如果有搜索词，直接显示结果
			if (!TextUtils.isEmpty(keyword)) {
			    if (SearchUtils.isWebUrl(keyword)) {
			        url = keyword;
			        if (!SearchUtils.startsWithScheme(url)) {
			            url = "http://"+url;
			        }
			        loadSearchUrl(url, null, true);
			        keyword = "";
                } else {
                    searchKeyword(keyword, src, true);
                }
                setInputMode(true);
			} 
			else {
			    // 如果有网址，加载网址
			    if (!TextUtils.isEmpty(url)) {
			        // A URL with no keyword loads immediately, without the 100 ms delay.
			        setInputMode(true);
			        loadQuery(url, null, src, false);
			    }
			    // 如果没有网址，显示输入面板
			    else {
			        // 恢复上次保存的搜索词和网址
			        restoreState();
			        // Reached only when neither keyword nor URL came with the intent; a URL saved
			        // by an earlier Home exit is reloaded with a delay.
			        if (!TextUtils.isEmpty(url)) {
			            setInputMode(true);
			            loadQuery(url, null, src, true);
			        } else {
			            setInputMode(false);
			            showSuggestionPanel();
			            // History is always posted; an empty keyword shows hot words and cancels
			            // any pending suggestion task, otherwise suggestions are requested for it.
			            postQuery(keyword);
	                    // 如果这时还没有搜索关键字，显示搜索引导
	                    if (TextUtils.isEmpty(keyword)) {
	                        postHotWords(null);
	                        cancelSuggestions();
	                    } else {
	                        requestSuggestions(keyword);
	                    }
			        }
			        
	                // These statistics are counted only on the restore or panel path, and
	                // autoSearched later adds an extra write to button searches.
	                if (isOptionReady()){ 
	                	option.addShort(88);
	                }
	                autoSearched = true;
	                
	                logStat();
			    }
			}
		}
		else {
		    // no_search shows the input panel with the keyboard and requests suggestions for the
		    // keyword without loading anything.
		    setInputMode(false);
		    requestSuggestions(keyword);
		}
		
		if (!fullScreen) {
		    // Uses the local flag, which matches the installed layout after the rebuild check, so
		    // searchEdit exists here.
		    setKeyword(keyword);
		}
		
		// Saved state is consumed once, so a later launch without extras starts empty unless Home
		// saves again.
		clearState();
	}
	
	/**
	 * Here true means results are shown: the keyboard is forced hidden and the edit box loses
	 * focus. false keeps the keyboard always visible.
	 */
	private void setInputMode(boolean fullScreen) {
	    if (fullScreen) {
        	getWindow().setSoftInputMode(
        			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        	clearSearchFocus();
	    } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    }
	}
	
	/**
	 * Writes entry 10 for every auto search and also 18 when the intent's type is 1.
	 */
	private void logStat() {
        DataFileCache.getInstance().write(10);
        if (type == 1) {
            DataFileCache
                    .getInstance()
                    .write(18);
        }
	}
	
	/**
	 * Select-all on focus lets new typing replace the old keyword; the text watcher is added last
	 * so the listeners are in place first.
	 */
	private void setupViews() {
		// 关闭按钮
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
		
		// 获取控件
		searchButton = ((Button) findViewById(R.id.search_button));
		searchButton.setOnClickListener(this);
		searchEdit = ((EditText) findViewById(R.id.search_edittext));
		searchEdit.setOnKeyListener(new SearchKeyListener(this));
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		
		// 监听输入状态
        textWatcher = new SearchTextWatcher(this);
        searchEdit.setSelectAllOnFocus(true);
        searchEdit.addTextChangedListener(textWatcher);
	}
	
	private void setupListView() {
		// 滚动列表
		scrollView = (SearchExtScrollView)findViewById(R.id.scrollView);
	    // Touches on the scroll view go to VelocityTouchListener.
	    scrollView.setOnTouchListener(new VelocityTouchListener(this));
		// 搜索引导列表
		listView = (SearchExtListView) findViewById(R.id.listview);
		adapter = new SearchListAdapter(this, results, suggestions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SuggestItemClickListener(this));
		listView.setOnItemLongClickListener(new SearchItemLongClickListener(this));
	}
	
	/**
	 * The hot-words view is found and filled on first use, so visibility calls work before any
	 * explicit setup.
	 */
	private void setHotWordsVisible(boolean visible) {
		if (hotWordsView == null) {
			setupHotWords();
		}
		if (visible) {
			hotWordsView.setVisibility(View.VISIBLE);
		} else {
			hotWordsView.setVisibility(View.GONE);
		}
	}
	
	private void setupHotWords() {
		hotWordsView = (SearchHotWordsView)findViewById(R.id.hotwords_container);
		// Initial entries come from SearchParser.loadHotWords; later results arrive through
		// postHotWords, and clicks return through SearchHotWordCallback.
		String[] data = SearchParser.loadHotWords(this);
		hotWordsView.setData(data);
		hotWordsView.setSearchHotWordsListener(new SearchHotWordCallback(this));
	}
	
	private void setupWebFrame() {
		// The static clear and init calls run before each new frame is constructed.
		BdBrowserFrame.clearDownloadData(this);
		BdBrowserFrame.init(this);

		// 初始化框架
		webFrame = new BdBrowserFrame(this);
		webFrame.setActivity(this);
		webFrame.setHandler(handler);
		webFrame.registerContextMenu(this);
		webFrame.setPopMenuListener(new SearchPopMenuListener(this));
		webFrame.setMenuListener(new SearchMenuCallback(this));
		webFrame.setDownloadListener(new SearchDownloadListener(this));

		RelativeLayout.LayoutParams params;
		// FILL_PARENT and MATCH_PARENT have the same value; both branches make the frame fill
		// content_container.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// 加入网页框架
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
		} else {
			// 加入网页框架
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		frameWindow = webFrame.getFrameWindow();
		((RelativeLayout) findViewById(R.id.content_container)).addView(
				frameWindow, params);
	}
	
	/**
	 * Broadcasts the result code with fromSearch set; code 1 adds url and ttl_notie, code 2 adds
	 * pic_path, and any other code sends only those two extras.
	 */
	public void showPageResult(byte result, String path, String notie, String picPath) {
		Intent intent = new Intent();
		intent.setAction("com.baidu.input.mm");
		intent.putExtra("result", result);
		intent.putExtra("fromSearch", true);
		switch (result) {
		case 1:
			intent.putExtra("url", path);
			intent.putExtra("ttl_notie", notie);
			break;
		case 2:
			intent.putExtra("pic_path", picPath);
			break;
		default:
			break;
		}
		sendBroadcast(intent);
	}
	
	/**
	 * These visibility helpers do nothing while frameWindow or scrollView is null, so they can be
	 * called before lazy setup.
	 */
	private void showWebFrame() {
		if (frameWindow != null && frameWindow.getVisibility() != View.VISIBLE) {
			frameWindow.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isWebFrameVisible(){
		return frameWindow != null && frameWindow.getVisibility() == View.VISIBLE;
	}
	
	private void hideWebFrame() {
		if (frameWindow != null && frameWindow.getVisibility() == View.VISIBLE) {
			frameWindow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null or empty URL only switches from the panel back to the existing page, which the search
	 * button relies on. A URL matched by checkWebViewFlaw is replaced by about:blank. Delayed
	 * loads run in LoadUrlTask after 100 ms; immediate loads use the keyword as referer when one
	 * is given.
	 */
	private void loadSearchUrl(String url, String keyword, boolean delay) {
        if (isOptionReady()){ 
        	option.addShort(68);
        }
        
		if (webFrame == null) {
			setupWebFrame();
		}
		if (pendingFrameInit) {
		    webFrame.setBannerSuppressed(ucBrowser);
		    pendingFrameInit = false;
		}
		
		hideScrollView();
		showWebFrame();
		
		if(!TextUtils.isEmpty(url)) {
			hasLoadedUrl = true;
			if (BaseWebView.checkWebViewFlaw(url)) {
				webFrame.loadUrl("about:blank");
			} else {
				// 加载网页
				if (delay) {
					handler.postDelayed(new LoadUrlTask(this, keyword, url), 100);
				} else if (!TextUtils.isEmpty(keyword)) {
					webFrame.loadUrlWithReferer(url, keyword);
				} else {
					webFrame.loadUrl(url);
				}
			}
		}
		
		clearSearchFocus();
	}

	/**
	 * An empty adapter hides the list and shows the hot words instead; a non-empty one does the
	 * reverse.
	 */
	final void refreshList() {
		if (adapter == null) {
			setupListView();
		}
		if (adapter != null) {
			if (adapter.getCount() == 0) {
				listView.setVisibility(View.GONE);
				setHotWordsVisible(true);
			} else {
				listView.setVisibility(View.VISIBLE);
				setHotWordsVisible(false);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The reverse of loadSearchUrl's view swap: the page is hidden and the panel takes focus with
	 * the keyboard.
	 */
	final void showSuggestionPanel() {
		hideWebFrame();
		showScrollView();
		focusAndShowKeyboard(searchEdit);
	}
	
	private void showScrollView() {
		if (scrollView != null && scrollView.getVisibility() != View.VISIBLE) {
			scrollView.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isScrollViewVisible() {
		return scrollView != null && scrollView.getVisibility() == View.VISIBLE;
	}
	
	private void hideScrollView() {
		if (scrollView != null && scrollView.getVisibility() == View.VISIBLE) {
			scrollView.setVisibility(View.GONE);
		}
	}
	
	private void focusAndShowKeyboard(View edit) {
		// The keyboard is requested only if the view actually took focus.
		if (edit.requestFocus()) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	private void clearSearchFocus() {
		if (searchEdit != null) {
		    searchEdit.clearFocus();
		    hideSoftKeyboard(searchEdit);
	    }
	}
	
	final void hideSoftKeyboard(View edit) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				edit.getWindowToken(), 0);
	}

	/**
	 * Cancels a pending task 241, if one is registered, whenever suggestions are no longer wanted.
	 */
	final void cancelSuggestions() {
		if (TaskRegistry.hasTask(241)) {
			TaskRegistry.getTask(241).cancel();
		}
	}

	/**
	 * Cancels any running task 242, the id startFetchTask registers, so a new fetch does not
	 * overlap an old one.
	 */
	final void prepareShare() {
		if (TaskRegistry.hasTask(242)) {
			TaskRegistry.getTask(242).cancel();
		}
	}

	/**
	 * Debounces suggestion requests: the pending message is removed and a new one with the encoded
	 * key is sent after 20 ms, so quick typing leaves only the last text.
	 */
	final void requestSuggestions(final String key) {
	    handler.removeMessages(MSG_PRELOAD_SUGGEST);
	    Message msg = handler.obtainMessage(MSG_PRELOAD_SUGGEST, encode(key));
	    handler.sendMessageDelayed(msg, 20L);
	}

	final void startFetchTask(final String referer, final String query, final String url) {
		// The query is encoded with the same unescaping rules as searches before the task is
		// started under id 242.
		String realUrl = encode(query);
		CustomUrlTaskStarter starter = new CustomUrlTaskStarter(
				referer, realUrl, url, 242, taskListener);
		starter.start();
	}
	
	final void loadHistory() {
		// Replaces the cached names with a fresh copy from HistoryStore.
		historyList.clear();
		HistoryStore store = HistoryStore.getInstance(this);
		List<String> list = store.getNames();
		for (String s : list) {
			historyList.add(s);
		}
	}

	final void postQuery(final String key) {
		Message message = handler.obtainMessage(MSG_HISTORY_LOAD, key);
		handler.sendMessage(message);
	}

	final void postHotWords(final String[] words) {
		Message msg = handler.obtainMessage(MSG_HOTWORDS_LOAD, words);
		handler.sendMessage(msg);
	}

	/**
	 * Null or empty input is returned unchanged. Otherwise the text is trimmed, the escapes \\,
	 * \%, \_ and '' are undone, and the result is URL-encoded as UTF-8. For example, " 50\% off "
	 * becomes "50% off" and then "50%25+off". UTF-8 is always supported, so the catch only keeps
	 * the unescaped text.
	 */
	private String encode(String url) {
		if (!TextUtils.isEmpty(url)) {
			// 还原转义字符
			url = url.trim().replace("\\\\", "\\").replace("\\%", "%")
					.replace("\\_", "_").replace("''", "'");
			try {
				url = URLEncoder.encode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// ignore
			}
		}
		return url;
	}
	
	/**
	 * Both keys are written together and applied once; clearState removes the same pair.
	 */
	private void saveState(String url, String keyword) {
	    if (prefs != null)
	    prefs.putString2(urlPrefKey, url).putString2(keywordPrefKey, keyword).apply();
	}
	
	private void restoreState() {
	    if (prefs != null) {
	        keyword = prefs.getString(keywordPrefKey, "");
	        url = prefs.getString(urlPrefKey, "");
	    }
	}
	
	private void clearState() {
	    if (prefs != null) 
	    prefs.remove2(keywordPrefKey).remove2(urlPrefKey).apply();
	}
	
	/**
	 * Null becomes "". The watcher is detached while the text is set, so a programmatic change is
	 * not treated as typing, and the cursor moves to the end.
	 */
	final void setKeyword(String keyword) {
		this.keyword = TextUtils.isEmpty(keyword) ? "" : keyword;
		
        searchEdit.removeTextChangedListener(textWatcher);
        searchEdit.setText(this.keyword);
        searchEdit.setSelection(this.keyword.length());
        searchEdit.addTextChangedListener(textWatcher);
        updateSearchButton(this.keyword);
	}
	
	/**
	 * Skipped once finishing. A non-empty keyword shows a Search label. An empty one shows Cancel,
	 * visible only when the panel covers a page that was already loaded.
	 */
	final void updateSearchButton(String keyword) {
	    if (!isFinishing()) {
    	    if (!TextUtils.isEmpty(keyword)) {
    	        searchButton.setText(getResources().getString(R.string.bt_search));
    	        showSearchButton();
    	    } else {
    	        searchButton.setText(getResources().getString(R.string.bt_cancel));
    	        if (isScrollViewVisible() && hasLoadedUrl) {
    	            showSearchButton();
    	        } else {
    	            hideSearchButton();
    	        }
    	    }
	    }
	}
	
	private void showSearchButton() {
	    searchButton.setVisibility(View.VISIBLE);
	}
	
	private void hideSearchButton() {
	    searchButton.setVisibility(View.GONE);
	}
	
	/**
	 * Finds the first "&from=" or "?from=" and replaces its value up to the next '&' with fromTag.
	 * For example, "...?from=abc&x=1" becomes "...?from=" + fromTag + "&x=1". When no from
	 * parameter exists, or its value is empty, "&from=" + fromTag is appended instead.
	 */
	private String buildSearchUrl(String query, CSrc src) {
		String url = SearchUtils.appendSearchParams(BdBrowserFrame.getDefaultHomeUrl(this), src);
		url += encode(query);
		// 替换url中from标签的值，没有则加入from标签
		String[] links = new String[] { "&from=", "?from=" };
		int start = 0;
		int end = 0;
		for (String f : links) {
			int pos = url.indexOf(f);
			if (pos != -1) {
				start = pos + f.length();
				String rest = url.substring(start);
				end = start + rest.length();
				int index = rest.indexOf("&");
				if (index != -1) {
					end = start + index;
				}
				break;
			}
		}
		if (end > start) {
			if (end < url.length()) {
				url = url.substring(0, start) + fromTag + url.substring(end);
			} else {
				url = url.substring(0, start) + fromTag;
			}
		} else {
			url += "&from=" + fromTag;
		}
		return url;
	}
	
	private void loadQuery(String url, String query, CSrc src, boolean delay) {
	    // Adds the source parameters to a URL that was given directly, then loads it like a search
	    // result.
	    url = SearchUtils.appendSearchParams(url, src);
	    loadSearchUrl(url, query, delay);
	}
	
	/**
	 * An empty key does nothing. Otherwise pending suggestions are cancelled and the key is
	 * recorded in history before the built URL is loaded.
	 */
	final void searchKeyword(String key, CSrc src, boolean delay) {
		if (!TextUtils.isEmpty(key)) {
			if (isOptionReady()) {
				option.addShort(66);
			}
			DataFileCache.getInstance().write(0);
			cancelSuggestions();
			HistoryStore.getInstance(this).recordUpload(key);
			String url = buildSearchUrl(key, src);
			loadSearchUrl(url, key, delay);
		}
	}

	@SuppressLint("NewApi")
	final void copyUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			// An empty URL skips the clipboard and shows only the failure toast.
			ClipboardUtils.copyToClipboard(this, url);//将网址复制到剪切板上
			Toast.makeText(getApplicationContext(), R.string.explorer_copy_url_suceesd,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), R.string.explorer_copy_url_failed,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	final String getInputText() {
	    // Trimmed, so whitespace-only input counts as empty for the back and close statistics.
	    return searchEdit.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// Uses the keyword field rather than the edit text, always as a typed TEXT search from
		// SEARCH_SDK. The button label is refreshed afterwards in either case.
		if (v.getId() == R.id.search_button) {
		    // 如果搜索框里没有输入内容
		    if (TextUtils.isEmpty(keyword)) {
		        // 如果已加载过网页
		        if (hasLoadedUrl) {
		            // 显示网页
		            loadSearchUrl(null, null, false);
		        }
		        // 否则退出搜索画面
		        else {
		            onExit(false);
		        }
		    }
		    // 否则搜索输入的内容
		    else {
                CSrc src = new CSrc(SubdivisionSource.SEARCH_SDK, InputType.TEXT);
                searchKeyword(keyword, src, false);
                if (isOptionReady()) {
                    option.addShort(90);
                }
                DataFileCache.getInstance().write(2);
                if (type == 1) {
                    DataFileCache.getInstance().write(20);
                }
                if (autoSearched) {
                    DataFileCache.getInstance().write(22);
                }
            }
		    updateSearchButton(keyword);
		} else if (v.getId() == R.id.back_button || v.getId() == R.id.close_btn) {
			// The statistics entry depends on whether the box was empty, but both buttons then
			// exit through onExit(false).
			if (TextUtils.isEmpty(getInputText())) {
				if (isOptionReady()) {
					option.addShort(84);
				}
				DataFileCache.getInstance().write(14);
			} else {
				if (isOptionReady()) {
					option.addShort(86);
				}
				DataFileCache.getInstance().write(16);
			}
			onExit(false);
		}
	}

	@Override
	public void onStateChange(LinkTask task, int state) {
		// 搜索热词
		if (state == 3) {
			if (task.isSuccess()) {
				String[] data = ((HotWordsTask) task).getResults();
				postHotWords(data);
			}  else if (task.getErrorCode() == 2) {
				TaskRegistry.queueTask(this, task);
			}
		}
	}

	// 按Home键时结束画面
	@Override
	protected boolean shouldFinishWhenHome() {
		// Tells the base class to finish on Home, and onHomePressed saves state before the process
		// is killed.
		return true;
	}
	
}
