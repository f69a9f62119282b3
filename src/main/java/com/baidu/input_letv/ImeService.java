/*
 * Runs the input method as an Android InputMethodService, with most shared state kept in static
 * fields of GlobalState. onCreate builds the core objects and registers broadcast receivers, and
 * onInitializeInterface creates or reattaches the keyboard and candidate views. Each editor
 * session passes through onStartInput and onStartInputView, which classify the field in
 * updateEditorState and then enter soft mode (GlobalState.inputMode 1) or hard keyboard mode (2)
 * through resetSysState. Key events go to the controller, hardKeyHandler or the superclass
 * depending on that mode, and deferred rebuild or redraw work is posted by startRunner and done in
 * run. updateEditorState must run before resetSysState in hard mode, because hardKeyHandler and
 * the hard candidate list are only created there; onFinishInput, onWindowHidden and onDestroy
 * clear the session, and save2Core writes settings and statistics.
 */
package com.baidu.input_letv;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.baidu.KeyboardState;
import com.baidu.TextModeHelper;
import com.baidu.KeyMapper;
import com.baidu.ImeRuntimeState;
import com.baidu.TextPredictor;
import com.baidu.ModeTable;
import com.baidu.StatisticsHelper;
import com.baidu.TypingStats;
import com.baidu.BackgroundTask;
import com.baidu.InputTraceWriter;
import com.baidu.PopupView;
import com.baidu.CandidateHandlerBase;
import com.baidu.CandidateBar;
import com.baidu.CandidateView;
import com.baidu.HardCandidateHandler;
import com.baidu.CandidateArrowView;
import com.baidu.ZeroHeightView;
import com.baidu.PanelLayout;
import com.baidu.FadePaint;
import com.baidu.FloatModeView;
import com.baidu.LauncherBroadcast;
import com.baidu.ClipboardMonitor;
import com.baidu.DeviceInfo;
import com.baidu.HardKeyHandler;
import com.baidu.HardKeyPinyinHandler;
import com.baidu.HardKeyStrokeHandler;
import com.baidu.TouchKeyHandler;
import com.baidu.SoftKeyboardView;
import com.baidu.ComposingPopup;
import com.baidu.ContextHolder;
import com.baidu.CandSkin;
import com.baidu.KeyboardStyle;
import com.baidu.SkinAnimation;
import com.baidu.LicenseState;
import com.baidu.ImeComposer;
import com.baidu.InputHandler;
import com.baidu.KeyboardSettings;
import com.baidu.CandidateHelper;
import com.baidu.ContactsSyncManager;
import com.baidu.AdCache;
import com.baidu.DailyActiveTracker;
import com.baidu.PeriodicFileLogger;
import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.emojis.EmojiManager;
import com.baidu.input.ime.cloudinput.manage.CloudRequestManager;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.editor.popupdelegate.EditPanelDelegate;
import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.front.floatwindow.FloatWindowReceiver;
import com.baidu.input.ime.insert.InsertTextHandler;
import com.baidu.input.ime.toucheffect.FeedbackFactory;
import com.baidu.input.ime.toucheffect.HeadsetPlugReceiver;
import com.baidu.input.ime.toucheffect.TouchFeedback;
import com.baidu.input.layout.store.plugin.PluginInstallManager;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.BackupListReq;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.noti.NotiMessage;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.noti.UpdateNotiHelper;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.CellTowerInfo;
import com.baidu.input.pub.ConfigLoader;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.EventReceiver;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.switchguide.SwitchGuideHelper;
import com.baidu.input.wxapi.WXApiHelper;
import com.baidu.NotificationHelper;
import com.baidu.PermissionManager;
import com.baidu.CrashLogTask;
import com.baidu.StartupTask;
import com.baidu.UpdateNotifyTask;
import com.baidu.NetCheckTask;
import com.baidu.GlyphWidthTask;
import com.baidu.SyncTask;
import com.baidu.SearchFloatManager;
import com.baidu.ThemeDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The service is itself the Runnable that startRunner posts to handler, so
 * handler.removeCallbacks(this) in onFinishInput and startRunner with a negative delay both cancel
 * any pending run.
 */
@SuppressLint("NewApi")
public final class ImeService extends InputMethodService implements Runnable {

	/**
	 * Created on a fresh (non-restarting) onStartInput while settings flag 1813 is set. save2Core
	 * saves it under the same flag, and onDestroy drops the reference.
	 */
	public static InputTraceWriter periodicTask;

	/**
	 * Built once in onCreate and shared statically; flushed at each onStartInput and in hideSoft,
	 * and it lazily holds the separator characters and the sptable code table.
	 */
	public static ImeComposer keyStateManager;

	/**
	 * Cached in onCreate; onStartInput fetches it again if it is still null.
	 */
	private Resources resources;

	/**
	 * Receives most of the per-key, composition and candidate work; nearly every lifecycle method
	 * here calls into it.
	 */
	public InputHandler controller;

	/**
	 * 输入法选项
	 */
	public int imeOptions;

	/**
	 * Snapshot of the configuration taken at every non-shortcut onStartInput. onStartInput uses it
	 * to detect a device with no physical keyboard, and onConfigurationChanged compares against it
	 * to skip work in hard mode.
	 */
	private Configuration lastConfig;

	/**
	 * Set by updateEditorState from IME_FLAG_NO_EXTRACT_UI and read only by
	 * onEvaluateFullscreenMode.
	 */
	private boolean noFullscreen = false;

	/**
	 * Shared by onCreate, registerMmRec and registerDiyRec; left null when the registrations in
	 * onCreate throw, so onDestroy then skips unregistering it.
	 */
	private EventReceiver eventReceiver;

	/**
	 * 插拔耳机及蓝牙状态广播
	 */
	private HeadsetPlugReceiver headsetReceiver;

	/**
	 * Non-null only between registerAppRec(true) and registerAppRec(false).
	 */
	private ImeAppRecommendReceiver appRecReceiver;

	/**
	 * 浮窗广播
	 */
	private FloatWindowReceiver floatReceiver;

	/**
	 * Created lazily in onStartInput and dropped in onFinishInput, so startRunner and
	 * restoreFloatWindow have no effect on it between the end of one field and the start of the
	 * next.
	 */
	private Handler handler;

	/**
	 * 消息提示
	 */
	private Toast toast;

	/**
	 * Number of back presses that still show the hint toast; showBackKeyToast decrements it once
	 * per press while it is above zero.
	 */
	public byte backKeyCount;

	/**
	 * Loaded from resources on the first hint toast and reused afterwards.
	 */
	private String backKeyText;

	/**
	 * Package seen by the previous isHomePackage call, used to tell a package change from a
	 * restart in the same app.
	 */
	private String lastPackage = null;

	/**
	 * Cross-call switches indexed by number: 0 records a TYPE_NULL editor, 1 marks a pending
	 * configuration change, 2 holds the portrait state at the last skin refresh, 3 requests the
	 * startup tasks, 5 is raised only while onStartInputView runs, and 7 records a change in
	 * password state.
	 */
	public boolean[] flags = new boolean[9];

	/**
	 * 输入类型
	 */
	public int inputType;

	/**
	 * 输入框id
	 */
	public int fieldId;

	/**
	 * Per-session runtime state; its refreshFlags, needSysReset and candidate fields drive the
	 * work done in run and resetSysState.
	 */
	public ImeRuntimeState imeState;

	/**
	 * Current keyboard state: typeIndex, typeGroup, pendingFlag and spareFlag are read throughout
	 * to pick layouts and candidate behaviour.
	 */
	public KeyboardState imeConfig;

	/**
	 * 键盘输入类
	 */
	public SoftKeyboardView inputView;

	public InsertTextHandler insertTextHandler;

	public ZeroHeightView fullInputView;

	/**
	 * 候选类
	 */
	public CandidateView candView;

	/**
	 * Created in onCreate and refreshed at the end of every onInitializeInterface.
	 */
	public LicenseState startupTask;

	/**
	 * 硬键盘事件处理
	 */
	public HardKeyHandler hardKeyHandler;

	/**
	 * Cleared on the first onStartInputView after startup or after hideSoft, which is when the
	 * keyboard view is asked to show its dialog unless settings flag 2438 is set.
	 */
	private boolean firstInput = true;

	/**
	 * Toggles on each fresh start in a field without a cursor, so the sync check in onStartInput
	 * runs on every second such field; a field with a cursor clears it.
	 */
	private boolean pendingStartCheck = false;

	/**
	 * Zero-height view given to the framework as the candidate view in tablet layout, where
	 * candView is not attached.
	 */
	public ZeroHeightView candPlaceholder;

	public ComposingPopup composingPopup;

	/**
	 * 云输入管理器
	 */
	public CloudRequestManager cloudInputManager;

	/**
	 * 浮窗管理器
	 */
	private FloatWindowManager floatWindowManager;

	/**
	 * 硬键盘候选区
	 */
	private CandidateHandlerBase hardCandHandler;

	/**
	 * Built from the hard candidate handler's info when the hard layout loads, and applied to
	 * subCandList in resetSysState.
	 */
	private KeyboardStyle candTable;

	/**
	 * Popup list for hard keyboard candidates, created with the hard layout and handed to the
	 * controller by switchCandHandler.
	 */
	private PopupView subCandList;

	/**
	 * Builds the global objects in a fixed order: resources and network parameters first, then the
	 * core, composer, state and controller, then receivers, float window, cloud input and insert
	 * handler.
	 */
	@Override
	public final void onCreate() {
		super.onCreate();

		// debugTrace[10] records how far the service lifecycle got: 0 to 2 during onCreate, 3 and
		// 4 in onInitializeInterface, and 5 in onDestroy.
		GlobalState.debugTrace[10] = 0;

		resources = getResources();

		ResourceStrings.loadResources(this, false);
		// The keyboard skins are read from the skin folders of the assets.
		GlobalState.useSkinRes = true;
		GlobalState.useStreamLoad = true;
		NetworkUtil.initContext(this);
		NetworkUtil.getSysParam(resources);
		NetworkUtil.initDevice(this);

		GlobalState.debugTrace[10] = 1;

		GlobalState.initCore(this);
		GlobalState.curEntry = new CoreString();

		GlobalState.manInfo = resources.getString(R.string.maninfo);

		keyStateManager = new ImeComposer(this);

		imeConfig = new KeyboardState();

		imeState = new ImeRuntimeState();
		controller = new InputHandler(this);

		startupTask = new LicenseState();
		KeyMapper.setKeyboard(imeConfig);
		TouchKeyHandler.attach(this);
		CandidateHandlerBase.attach(this);

		// Value 3 sets bits 1 and 2, so the first updateEditorState both reloads every skin and,
		// on a device with a hard keyboard, loads the hard layout.
		GlobalState.refreshFlags = 3;
		GlobalState.needRefresh = true;

		// Both timestamps start at creation time, so the sync in onStartInput waits 600000 ms (10
		// minutes) and the network check 21600000 ms (6 hours) from service start.
		long time = System.currentTimeMillis();
		GlobalState.timestamps[3] = time;
		GlobalState.timestamps[2] = time;

		ContextHolder.setContext(this);
		AbsLinkHandler.setContext(this);
		composingPopup = new ComposingPopup(this);
		try {
			//关机广播及包安装广播
			eventReceiver = new EventReceiver(this);
			// One receiver object serves shutdown, the private mm action and package add, change
			// and remove broadcasts; the package filter needs the "package" data scheme to match
			// those intents.
			registerReceiver(eventReceiver,
					new IntentFilter(Intent.ACTION_SHUTDOWN));
			registerReceiver(eventReceiver,
					new IntentFilter("com.baidu.input.mm"));
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			packageFilter.addDataScheme("package");
			registerReceiver(eventReceiver, packageFilter);
		} catch (Exception ex) {
			eventReceiver = null;
		}

		// Fills homePackages before the first onStartInput so that isHomePackage can match
		// launchers.
		updateHomePackages();

		GlobalState.imeService = this;
		// Asks the next onInitializeInterface to start its background tasks.
		flags[3] = true;

		GlobalState.debugTrace[10] = 2;

		WXApiHelper.initWxApi(this);

		if(GlobalState.cellInfo == null)
			GlobalState.cellInfo = new CellTowerInfo(this);

		FloatWindowConfig floatConfig = FloatWindowConfig.getInstance(this);
		// Dragging is forced on when the device is not supported, lacks the float permission, or
		// has floats blocked; otherwise it is turned off.
		if (!DeviceInfo.isSupportedDevice()
				|| !DeviceInfo.hasFloatPermission(this)
				|| DeviceInfo.isFloatBlocked(this)) {
			floatConfig.setDragging(true);
		} else {
			floatConfig.setDragging(false);
		}
		floatWindowManager = FloatWindowManager.getInstance(this);
		floatReceiver = new FloatWindowReceiver();
		floatReceiver.register(this);

		ClipboardMonitor.registerClipListener(this);

		cloudInputManager = new CloudRequestManager(this, controller);
		cloudInputManager.getStatistics().readLocalVersion();

		insertTextHandler = new InsertTextHandler();

		controller.uiState.initState();

		//插拔耳机及蓝牙切换监听
		headsetReceiver = new HeadsetPlugReceiver();
		// The same receiver gets two registrations, one for headset plugging and one for
		// Bluetooth. unregisterReceiver in onDestroy removes every filter registered for it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		this.registerReceiver(headsetReceiver, filter);
		// Before Ice Cream Sandwich the Bluetooth adapter state action is watched; from then on
		// the headset connection state action is used.
		if (GlobalState.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			this.registerReceiver(headsetReceiver, filter);
		} else {
			filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			this.registerReceiver(headsetReceiver, filter);
		}
	}

	/**
	 * Called by the framework after creation and after configuration changes; resets the
	 * controller, then builds or reattaches the input and candidate views for the current layout.
	 */
	@Override
	public final void onInitializeInterface() {

		GlobalState.debugTrace[10] = 3;

		// Clears keys, panels, float views, association and composition left from the previous
		// layout before views are replaced.
		controller.resetKeys(false);
		controller.hidePanels();
		if (inputView != null && imeState.handwritingActive) {
			inputView.setHandwritingActive(false);
		}
		controller.hideFloatViews();
		controller.resetAssociation();
		controller.clearComposition();
		// The zero-height views are kept across calls; an existing one is detached first because a
		// view that still has a parent cannot be added to a new one.
		if (candPlaceholder == null)
			candPlaceholder = new ZeroHeightView(this);
		else
			removeViewFromParent(candPlaceholder);
		if (fullInputView == null) {
			fullInputView = new ZeroHeightView(this);
		} else {
			removeViewFromParent(fullInputView);
		}

		NetworkUtil.getSysParam(getResources());

		KeyboardSettings.loadSettings(this, true);

		FloatModeView.destroy();
		//设置键盘和候选区
		if (GlobalState.isTabletLayout()) {
			// In tablet layout the framework gets the zero-height view, and the soft keyboard view
			// is created but not attached here.
			setInputView(fullInputView);
			if (inputView == null) {
				inputView = new SoftKeyboardView(this);
			}
		} else {
			if (inputView == null) {
				inputView = new SoftKeyboardView(this);
			}
			removeViewFromParent(inputView);
			setInputView(inputView);
		}
		GlobalState.boardView = inputView;

		if (candView == null) {
			candView = new CandidateView(this);
		}
		imeState.candBarVisible = true;

		if (GlobalState.isTabletLayout()) {
			setCandidatesView(candPlaceholder);
		} else {
			removeViewFromParent(candView);
			setCandidatesView(candView);
		}

		if (GlobalState.editorPopup == null)
			GlobalState.editorPopup = new EditorPopupView(this);
		imeState.handwritingActive = false;
		// GlyphWidthTask starts whenever flags[3] is set. CrashLogTask starts and flags[3] is
		// cleared only when settings flag 1800 is false, so while 1800 stays set both checks
		// repeat on later initialisations.
		if (flags[3]) {
			if (!GlobalState.settings.getFlag(1800)) {
				flags[3] = false;
				new CrashLogTask().start();
			}

			NetworkUtil.isOnline(getApplicationContext());
			new GlyphWidthTask(this).start();
		}
		//配置文件加载
		if (GlobalState.configLoader == null) {
			GlobalState.configLoader = new ConfigLoader();
		}
		// The config loader is created once but loaded on every interface initialisation.
		GlobalState.configLoader.load();

		GlobalState.debugTrace[10] = 4;

		startupTask.refreshLicense();
	}

	/**
	 * Does nothing when the view has no parent; the cast assumes any parent is a ViewGroup.
	 */
	public void removeViewFromParent(View childView) {
		ViewGroup parent = (ViewGroup)childView.getParent();
		if(parent != null) {
			parent.removeView(childView);
		}
	}

	/**
	 * When reuseConnection is set on a restart with either the composing popup shown under
	 * pendingFlag 2 or keyboard type 50, only the input connection is rebound and all other state
	 * is kept. onStartInputView repeats the same test and then clears the flag.
	 */
	@Override
	public final void onStartInput(EditorInfo attribute, boolean restarting) {
		GlobalState.debugTrace[8] = 0;

		//是否重用IC
		if (GlobalState.reuseConnection && restarting
				&& ((imeConfig.pendingFlag == 2
				&& composingPopup.isShowing()) || imeConfig.type == 50)) {
			controller.inputConnection = getCurrentInputConnection();
			return;
		}

		if (lastConfig == null){
			lastConfig = new Configuration();
		}
		if (resources == null)
			resources = getResources();

		// Refreshes the snapshot used below to check for a physical keyboard and later by
		// onConfigurationChanged.
		lastConfig.updateFrom(resources.getConfiguration());

		controller.resetKeys(false);
		controller.cancelSpecialInput();

		ContactsSyncManager.getInstance().updateObserverRegistration();
		imeState.needSysReset = false;
		imeState.candShown = false;

		GlobalState.debugTrace[8] = 1;
		// Mode is cleared on a fresh field, or after a configuration change even on restart, so
		// onStartInputView or enterHardKeyboard choose it again.
		if (!restarting || flags[1]) {
			GlobalState.inputMode = 0;
		}
		controller.clearComposition();

		GlobalState.debugTrace[8] = 2;
		controller.switchLayout();
		controller.resetCapsState();

		GlobalState.debugTrace[8] = 3;
		if (controller.voiceInput != null) {
			controller.voiceInput.clean();
			controller.voiceInput = null;
		}

		if (keyStateManager != null)
			keyStateManager.flushAll();

		inputType = attribute.inputType;
		GlobalState.currentPackage = attribute.packageName.trim();
		GlobalState.debugTrace[8] = 4;

		//是否有光标位置
		imeConfig.spareFlag = attribute.initialSelStart >= 0
				|| attribute.initialSelEnd >= 0;
		// Without a cursor position hard mode is dropped back to 0.
		if(!imeConfig.spareFlag){
			if(GlobalState.inputMode == 2)
				GlobalState.inputMode = 0;
			// The hint is cleared when no physical keyboard is present.
			if(lastConfig.keyboard == Configuration.KEYBOARD_NOKEYS &&
					lastConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
					GlobalState.hardKeyHint = false;
		}

		// Classifies the field and may rebuild skins or the hard layout; it also clears
		// GlobalState.needRefresh so onStartInputView can skip a second pass.
		updateEditorState(attribute.inputType, attribute.imeOptions, attribute.fieldId);
		controller.sessionState.start(attribute.fieldId);
		GlobalState.debugTrace[8] = 5;

		if (handler == null) {
			handler = new Handler();
		}

		NotificationCache.getInstance().ensureLoaded();

		GlobalState.debugTrace[8] = 6;
		// Tells the runtime state that a new input has started; the byte code 10 is passed as it
		// stands.
		imeState.updateState((byte) 10, false);

		// Starts the trace writer only for a fresh field, while settings flag 1813 is on.
		if (!restarting && GlobalState.settings.getFlag(1813)) {
			if (periodicTask == null)
				periodicTask = new InputTraceWriter();
			periodicTask.start();
		}

		GlobalState.debugTrace[8] = 7;
		if (GlobalState.settings.getFlag(1814)) {
			if (GlobalState.primaryDirTask == null) {
				GlobalState.primaryDirTask = new BackgroundTask(
						ResourceStrings.dirNames[44]);
			}
			GlobalState.primaryDirTask.start();
		}
		// The start time is recorded synchronously here and again asynchronously below when a skin
		// token is present.
		if (!restarting && imeConfig.spareFlag) {
			GlobalState.recordTime((byte) 22, System.currentTimeMillis());
		}

		if (GlobalState.settings.getFlag(1814)) {
			if (GlobalState.secondaryDirTask == null) {
				GlobalState.secondaryDirTask = new BackgroundTask(
						ResourceStrings.dirNames[93]);
			}
			GlobalState.secondaryDirTask.start();
		}

		if (KeyboardSettings.skinTokenPresent) {
			if (GlobalState.skinDirTask == null) {
				GlobalState.skinDirTask = new BackgroundTask(
						ResourceStrings.dirNames[96]);
			}
			GlobalState.skinDirTask.start();
			if (!restarting && imeConfig.spareFlag) {
				GlobalState.recordTimeAsync((byte) 22, System.currentTimeMillis());
			}
		}

		GlobalState.debugTrace[8] = 8;
		if (GlobalState.settings.getFlag(1812)) {
			if (GlobalState.cloudStats == null) {
				GlobalState.cloudStats = new TypingStats();
			}
		}

		GlobalState.debugTrace[8] = 9;
		if (GlobalState.settings.getFlag(1822)) {
			if (GlobalState.dailyStats == null) {
				GlobalState.dailyStats = new StatisticsHelper();
			}
		}

		GlobalState.debugTrace[8] = 10;
		// Per-package bookkeeping runs once per fresh field: the table count for the package feeds
		// the emoji scale, and search-action fields (stateFlags[21]) record event 8 while
		// go-action or URI fields (stateFlags[23]) record event 4.
		if (!restarting) {
			if (GlobalState.modeTable == null) {
				GlobalState.modeTable = new ModeTable(this);
			}
			int skinIndex = GlobalState.modeTable.getCount(GlobalState.currentPackage);
			if (GlobalState.stateFlags[21]) {
				GlobalState.settings.addShort(1907);
				GlobalState.modeTable.record((byte) 8,
						GlobalState.currentPackage);
			} else if (GlobalState.stateFlags[23]) {
				GlobalState.settings.addShort(1906);
				GlobalState.modeTable.record((byte) 4,
						GlobalState.currentPackage);
			}
			// A trace event is written only for a field with a cursor and a positive count; the
			// input code comes from the editor's input type.
			if (GlobalState.settings.getFlag(1813) && periodicTask != null && imeConfig.spareFlag) {
				if (skinIndex > 0) {
					periodicTask.recordEvent(1, skinIndex,
							periodicTask.getInputCode(attribute.inputType));
				}
			}

			// Counts are recorded twice, synchronously and asynchronously, each with the package
			// count when it is positive and a sampled value from BackgroundTask.
			if (imeConfig.spareFlag) {
				if (skinIndex > 0) {
					GlobalState.recordCount((byte) 21, (byte) 11, (byte) skinIndex);
				}
				GlobalState.recordCount((byte) 21, (byte) 17,
						BackgroundTask.sampleValue());
			}
			if (imeConfig.spareFlag) {
				if (skinIndex > 0) {
					GlobalState.recordCountAsync((byte) 21, (byte) 11,
							(byte) skinIndex);
				}
				GlobalState.recordCountAsync((byte) 21, (byte) 17,
						BackgroundTask.sampleValue());
			}

			EmojiManager.getInstance().setScale(skinIndex);
		}

		GlobalState.debugTrace[8] = 11;
		// Clears composer state from the previous field so nothing left over is shown or redrawn.
		if (keyStateManager.multimediaResult != null) {
			keyStateManager.multimediaResult = null;
		}
		keyStateManager.needRedraw = false;
		keyStateManager.hidden = false;

		if (keyStateManager.separators == null) {
			keyStateManager.loadSegmentChars(this);
		}

		// With input blocked, the startup tasks, hard keyboard entry, sync checks, emoji, and
		// launcher handling below are all skipped.
		if (GlobalState.blockInput) {
			return;
		}
		GlobalState.debugTrace[8] = 12;
		// While flag 1800 is set, the startup task runs once a storage card is present and sdState
		// is 0; clearing the flag and raising sdState stops repeats and makes resetSysState
		// callers wait. Otherwise data 1935 equal to 1 triggers an update notice once online,
		// after which it is set to 2.
		if (GlobalState.settings.getFlag(1800)) {
			if (GlobalState.hasSDcard &&
					GlobalState.sdState == 0 &&
					StartupTask.isIdle()) {
				GlobalState.settings.setFlag(1800, false);
				GlobalState.sdState++;
				new StartupTask(this).start();
			}
		} else {
			if (UpdateNotifyTask.isIdle()
					&& GlobalState.settings.getData(1935) == 1) {
				NetworkUtil.isOnline(this);
				if (GlobalState.netStat > 0) {
					GlobalState.settings.setData(1935, 2);
					if (GlobalState.isSyncAllowed(this)
						&& GlobalState.isNetworkOk()) {
						new UpdateNotifyTask(this).start();
					}
				}
			}
		}
		GlobalState.debugTrace[8] = 13;
		// A hard keyboard already in use puts this field straight into hard mode.
		if (GlobalState.hardkeyReady) {
			enterHardKeyboard(attribute.inputType);
		}
		GlobalState.debugTrace[8] = 14;
		insertTextHandler.handleEvent(false);

		//每隔一次无光标的输入框启动时检查同步
		if (!restarting && !GlobalState.blockInput) {
			if (!imeConfig.spareFlag) {
				// A fresh cursorless field first arms pendingStartCheck, and the next one runs the
				// check. Example: fields A and B without a cursor check on B, while a field with a
				// cursor in between disarms it.
				if (pendingStartCheck) {
					pendingStartCheck = false;
					long time = System.currentTimeMillis();
					// The sync starts at most once per 600000 ms (10 minutes). The network check
					// additionally needs more than 604800000 ms (7 days) since the time stored at
					// 1784 and 21600000 ms (6 hours) since the last check.
					if (time > 600000L + GlobalState.timestamps[3]) {
						NetworkUtil.isOnline(this);
						GlobalState.timestamps[3] = time;
						if (!GlobalState.syncBusy) {
							new SyncTask(this, true).start();
						}

						if (GlobalState.netStat > 0) {
							if (time >
									GlobalState.settings.toLong((short) 1784) +
											604800000L
									&& time > GlobalState.timestamps[2] +
									21600000L) {
								GlobalState.timestamps[2] = time;
								new NetCheckTask(this).start();
							}
							// A logged-in account asks for its backup list unless settings flag
							// 2506 is set.
							if (AccountManager.getAccount().isLogin()
									&& !GlobalState.settings.getFlag(2506)) {
								new BackupListReq(this, null, (byte) 2).connect();
							}
						}
					}
				} else {
					pendingStartCheck = true;
				}
			} else {
				pendingStartCheck = false;
			}
		}

		//表情
		GlobalState.debugTrace[8] = 15;
		if (GlobalState.emojiManager == null) {
			GlobalState.emojiManager = new EmojiPkgManager(this);
		}

		//微信
		GlobalState.debugTrace[8] = 16;
		flags[6] = false;
		if (GlobalState.wxEnabled && GlobalState.settings.getFlag(2439)) {
			WXApiHelper.registerApp();
		}
		// The reset task is posted with a 2000 ms delay on the handler owned by WXApiHelper.
		if (GlobalState.wxReady && WXApiHelper.handler != null &&
				WXApiHelper.resetTask != null) {
			WXApiHelper.handler.postDelayed(WXApiHelper.resetTask, 2000);
		}

		// The launcher broadcast is sent only when input moves into a home package from a
		// different one.
		if (isHomePackage()) {
			LauncherBroadcast.sendLauncherBroadcast(this);
		}

		GlobalState.debugTrace[8] = 17;
		TextModeHelper.refreshDebugState();
		SearchFloatManager.getInstance().onPackageSwitch(attribute.packageName);
	}

	/**
	 * 检查悬浮窗权限，没有则延时弹出提示
	 */
	private final void checkOverlayPermission() {
		//targetSDK不小于23且OS不小于23时才会动态申请
		if((GlobalState.sdkVersion < Build.VERSION_CODES.M)||(GlobalState.targetSdkVersion < Build.VERSION_CODES.M)){
			return;
		}

		// ImeServiceCheckTask runs 50 ms later on a new Handler created on the calling thread.
		if(!PermissionManager.getInstance().hasCorePermissions()){
			new Handler().postDelayed(new ImeServiceCheckTask(this), 50);
		}
	}

	/**
	 * Shows the keyboard for the field: it may repeat the connection-reuse shortcut, refreshes
	 * editor state if needed, chooses soft mode, updates notification badges on fresh fields, and
	 * ends with resetSysState when no startup task is running.
	 */
	@Override
	public final void onStartInputView(EditorInfo attribute,
			boolean restarting) {

		// Both the panel layout and the UI state are told about the package; the latter reads the
		// name stored by onStartInput.
		PanelLayout.onPackageChanged(attribute.packageName);
		controller.uiState.setPackage(GlobalState.currentPackage);

		if (KeyboardSettings.wildcardEnabled) {
			showStatusIcon(R.drawable.logo);
		}
		UpdateNotiHelper.setPendingPrompt(true);
		// The dialog request happens only on the first show after startup or hideSoft.
		if (firstInput && !GlobalState.settings.getFlag(2438)) {
			firstInput = false;
			inputView.needCikuDialog = true;
		}

		// The shortcut flag lives for just one onStartInput and onStartInputView pair and is
		// cleared here whether or not the shortcut is taken.
		if (GlobalState.reuseConnection) {
			GlobalState.reuseConnection = false;
			if (restarting && ((imeConfig.pendingFlag == 2 && composingPopup.isShowing())
					|| imeConfig.type == 50)) {
				controller.inputConnection = getCurrentInputConnection();
				inputView.requestLayout();
				return;
			}
		}

		// Raised only for the duration of this method and cleared again before the float window is
		// restored.
		flags[5] = true;
		imeConfig.spareFlag = attribute.initialSelStart >= 0
				|| attribute.initialSelEnd >= 0;

		// onStartInput normally already ran updateEditorState and cleared needRefresh;
		// onFinishInput and onConfigurationChanged set it again.
		if (GlobalState.needRefresh) {
			updateEditorState(attribute.inputType, attribute.imeOptions,
					attribute.fieldId);
		}

		// Soft mode is set up unless hard mode is active, and on a restart only when the mode is
		// not already 1 or a config change, a TYPE_NULL editor or a password-state change is
		// pending.
		if (GlobalState.inputMode != 2
				&& (!restarting || GlobalState.inputMode != 1
						|| flags[1]
						|| flags[0]
						|| flags[7])) {
			GlobalState.inputMode = 1;
			flags[7] = false;
			flags[0] = attribute.inputType == EditorInfo.TYPE_NULL;
			controller.setupInputType(attribute.inputType);
		}
		// The mm private command "ime_on" is paired with "ime_off" sent from onWindowHidden.
		if (isMmEdit()) {
			getCurrentInputConnection().performPrivateCommand("ime_on", null);
		}
		TouchKeyHandler.hotLetterReady = true;
		cloudInputManager.getExtraData().tryEditorAction(
				GlobalState.currentPackage,
				imeOptions, inputType,
				attribute.hintText, this);
		// Badge counts are rebuilt for fresh fields only: [0] is the number of pending items, [2]
		// the count of type 10, and [3] the shown badge.
		if (!restarting) {
			GlobalState.timestamps[4] = System.currentTimeMillis();
			if (GlobalState.noticeCounts != null) {
				GlobalState.noticeCounts[0] = 0;
				GlobalState.noticeCounts[3] = 0;
				GlobalState.noticeCounts[2] = 0;
			}
			GlobalState.noticeDetail = null;

			if (GlobalState.noticeCounts == null) {
				GlobalState.noticeCounts = new int[4];
			}
			if (GlobalState.settings.getFlag(1709)) {
				GlobalState.noticeCounts[1] = 1;
			}

			NotificationCache.getInstance().refreshActive();
			List<NotiMessage> msgs = NotificationCache.getInstance().getPendingItems();
			GlobalState.noticeCounts[0] = msgs == null ? 0 : msgs.size();
			GlobalState.noticeCounts[2] = NotificationCache.getInstance().countType(10);
			// With flag 2150, [3] starts at [0] and gains one when flag 2162 is set and [2] is
			// positive. Example: 3 pending items and 1 item of type 10 give [3] = 4.
			if (GlobalState.settings.getFlag(2150)) {
				GlobalState.noticeCounts[3] = GlobalState.noticeCounts[0];
				if (GlobalState.settings.getFlag(2162) &&
						GlobalState.noticeCounts[2] > 0) {
					GlobalState.noticeCounts[3]++;
				}
			}
			GlobalState.noticeDetail = NotificationCache.getInstance().buildEntrance();

			// Data 1913 counts up elsewhere; once it reaches the network delay it is reset to 0
			// and the stored notification file, read as UTF-16LE text, is posted as notification
			// 68. Any failure while posting is swallowed.
			int delay = NotificationCache.getNetDelay();
			if (GlobalState.settings.getData(1913) >= delay) {
				GlobalState.settings.setData(1913, 0);
				byte[] data = PubFileUtil.open(GlobalState.sysFilePath +
						"notification", true);
				if (data != null && data.length > 0) {
					try {
						String detail = new String(data, "UTF-16LE");
						PendingIntent intent = PendingIntent.getActivity(
								this, -1, IntentRouter.createUpdateIntent(this, 4, -1, true),
								PendingIntent.FLAG_UPDATE_CURRENT);
						com.baidu.input.pub.NotificationHelper.showNotification(68, detail,
								getString(R.string.ciku_biword),
								true, intent);
					} catch (Exception e) {
					}
				}
			}

			// A cloud request is issued only when the extra data is ready.
			if (cloudInputManager.isExtraReady()) {
				cloudInputManager.request(null, (byte) 2, (byte) 1);
			}
		}
		imeState.updateState((byte) 6, false);
		GlobalState.stateFlags[14] = false;
		// With a startup task running (sdState above 0), the system state rebuild is postponed.
		if(GlobalState.sdState == 0){
			resetSysState();
			inputView.requestLayout();
		}
		// Sound type 4 marks the keyboard appearing; onWindowHidden plays type 5.
		TouchFeedback soundPlayer = FeedbackFactory.getCurrentFeedback();
		soundPlayer.setSoundType(4);
		soundPlayer.play(getApplicationContext(), soundPlayer
				.getCurrentSoundIndex());

		// A pending hard key refresh is applied when the composing popup is hidden and no config
		// change is pending, by dispatching key 1 and posting run immediately.
		if (GlobalState.hardKeyDirty && !composingPopup.isShowing()
				&& !flags[1]) {
			GlobalState.hardKeyDirty = false;
			controller.dispatchKeyCode(1);
			GlobalState.stateFlags[47] = true;
			startRunner(0);
		}
		// Clears the config-change marker only after the mode choice above has used it.
		flags[1] = false;
		insertTextHandler.handleEvent(true);
		if (!restarting) {
			GlobalState.recordCount((byte) 22, (byte) 4, imeState.activeKey);
		}
		if (!restarting) {
			GlobalState.recordCountAsync((byte) 22, (byte) 4, imeState.activeKey);
		}

		// The selection position is recorded once while it is still 0 and a recorder exists.
		if (controller.stateRecorder != null && imeState.candSelectPos == 0)
			imeState.candSelectPos = controller.stateRecorder.recordInfo(attribute);
		flags[5] = false;
		if (candView != null)
			candView.scrollController.start();

		// Followed by dismissing a search float that is shown but not being edited, updating the
		// lock-screen flag and checking overlay permission.
		restoreFloatWindow();
		if (SearchFloatManager.getInstance().isWindowShown() &&
				!SearchFloatManager.getInstance().isEditing()) {
			SearchFloatManager.getInstance().dismissWindow(false);
		}
		getLockScreen();
		checkOverlayPermission();
		DailyActiveTracker.getInstance().reportDailyActive();
	}

	/**
	 * Acts only while the float window is showing; a clip note or a paste is acted on only when
	 * under 30 s old. Example: a clip 12 s ago gives 12000 < 30000, so the load task is posted
	 * after 100 ms; an older one just clears the stored time.
	 */
	private void restoreFloatWindow()
	{
		FloatWindowConfig floatConfig = FloatWindowConfig.getInstance(this);
		if (floatConfig.isShowing()) {
			if (ClipboardMonitor.hasPendingNote(this)) {
				if (System.currentTimeMillis() - ClipboardMonitor.getClipTime(this) < 30 * 1000) {
					if (handler == null) {
						handler = new Handler();
					}
					handler.postDelayed(new ImeServiceLoadTask(this), 100);
				} else {
					ClipboardMonitor.clearClipTime(this);
				}
			} else {
				if (ClipboardMonitor.hasRecentPaste(this)) {
					if (System.currentTimeMillis() - ClipboardMonitor.getPasteTime(this) < 30 * 1000) {
						if (handler == null) {
							handler = new Handler();
						}
						handler.postDelayed(new ImeServiceUnloadTask(this), 100);
					} else {
						ClipboardMonitor.clearPasteTime(this);
					}
				}
			}
		}
	}

	/**
	 * 切换输入框
	 */
	@Override
	public final void onFinishInput() {

		super.onFinishInput();

		// Dropping the handler stops startRunner from posting until the next onStartInput creates
		// a new one.
		if (handler != null) {
			handler.removeCallbacks(this);
			handler = null;
		}

		if (imeState.handwritingActive) {
			imeState.handwritingActive = false;
			inputView.setHandwritingEnabled(false);
			GlobalState.handwritingCache = null;
			GlobalState.handwritingResult = null;
		}

		makeToast(null, 0);
		controller.clearComposition();
		GlobalState.needRefresh = true;

		// Per-field screens and caches are released only when no startup task is running.
		if (GlobalState.sdState == 0)
			cleanKeyMaps(false);

		// The mode stays set while the input view is still visible.
		if (!isInputViewShown()) {
			GlobalState.inputMode = 0;
		}
		GlobalState.pendingText = null;
	}

	/**
	 * Teardown order: hide the keyboard, fully release skins, save everything with both flags
	 * true, then unregister receivers and release global objects; the method ends by calling
	 * System.exit(0), so the process does not outlive the service.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		hideSoft(false);
		cleanKeyMaps(true);
		save2Core(true, true);
		if (eventReceiver != null)
			unregisterReceiver(eventReceiver);
		unregisterReceiver(headsetReceiver);
		ContactsSyncManager.getInstance().unregisterObserver();
		if (floatReceiver != null) {
			floatReceiver.unRegister(this);
			floatReceiver = null;
		}
		ClipboardMonitor.unregisterClipListener(this);

		registerAppRec(false);
		TaskRegistry.clearAll();
		AdCache.release();

		// The core's key map is released and the core reference cleared while holding the core
		// object's monitor.
		synchronized (GlobalState.inputCore) {
			GlobalState.releaseKeyMap();
			GlobalState.inputCore = null;
		}
		GlobalState.destroyEncrypt();

		if (periodicTask != null)
			periodicTask = null;

		// Cancels notification 4369 after marking debugTrace[10] as 5.
		GlobalState.debugTrace[10] = 5;
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(4369);
		SwitchGuideHelper.cleanUpServices(getApplicationContext());
		SearchFloatManager.getInstance().release();
		NotificationHelper.getInstance().clean();
		System.exit(0);
	}

	/**
	 * Consumes every key while input is blocked or the runtime state is playing; otherwise handles
	 * back, D-pad, system and menu keys first, may switch to hard mode on a printable key, then
	 * routes the key by mode.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		if (GlobalState.blockInput || imeState.isPlaying())
			return true;
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// The back key is let through to the app in an mm field whose editor action is search.
			boolean passToApp = isMmEdit() && GlobalState.stateFlags[21];
			switch (GlobalState.inputMode) {
			// In soft mode, with stateFlags[4] set, back shows the hint while backKeyCount lasts,
			// otherwise an open panel consumes it; if neither, the keyboard hides.
			case 1:
				if (GlobalState.stateFlags[4] ? showBackKeyToast() : hasOpenPanel()) {
					return true;
				}
				controller.hideKeyboard();
				return !passToApp;
			// In hard mode back is consumed only to hide the keyboard while the candidate view is
			// shown.
			case 2:
				if (GlobalState.stateFlags[4] && showBackKeyToast()) {
					return true;
				}
				if (candView.isShown()) {
					controller.hideKeyboard();
					return !passToApp;
				}
				return false;
			default:
				return false;
			}
		}
		// D-pad keys take the controller's result as they are and never reach the hard key
		// handler.
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return controller.handleDpad(keyCode);
		// These keys are never handled, so they reach the app or system.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_SEARCH:
			return false;
		// Menu is consumed only while a panel is open in soft mode; otherwise it falls through to
		// the routing below.
		case KeyEvent.KEYCODE_MENU:
			if (GlobalState.inputMode == 1 && hasOpenPanel()) {
				return true;
			}
			break;
		default:
			// The whole input type is compared, so only exactly TYPE_CLASS_PHONE or
			// TYPE_CLASS_NUMBER pass keys to the app. Example: 0x2002 (number with decimal flag)
			// is not equal to 2 and continues below.
			if (inputType == EditorInfo.TYPE_CLASS_PHONE || inputType == EditorInfo.TYPE_CLASS_NUMBER) {
				return false;
			}
			break;
		}
		// A printable character (Unicode value at least 32, key code up to 127) in a field with a
		// cursor, outside hard mode, with feature flag 3 on, switches to hard mode for the rest of
		// the field.
		if (imeConfig.spareFlag &&
				GlobalState.inputMode != 2 &&
				!GlobalState.hardkeyReady &&
				KeyboardSettings.featureFlags[3] &&
				event.getUnicodeChar() >= 32 &&
				keyCode <= 127) {
			// Bit 1 of refreshFlags makes the following updateEditorState load the hard layout and
			// create hardKeyHandler before enterHardKeyboard uses it.
			GlobalState.hardKeyHint = (GlobalState.hardkeyMode == 0);
			GlobalState.refreshFlags |= 1;
			updateEditorState(inputType, imeOptions, fieldId);
			GlobalState.hardkeyReady = true;
			enterHardKeyboard(inputType);
			if (GlobalState.boardH > 0) {
				updateInputViewShown();
				inputView.requestLayout();
			}
		}
		// The superclass handles the key when there is no hard keyboard, when a TYPE_NULL editor
		// has not entered hard mode, or when no hard handler exists yet.
		if (GlobalState.hardkeyMode == 0) {
			handled = super.onKeyDown(keyCode, event);
		} else if (!GlobalState.hardkeyReady &&
				inputType == EditorInfo.TYPE_NULL) {
			handled = super.onKeyDown(keyCode, event);
		} else if (hardKeyHandler == null) {
			handled = super.onKeyDown(keyCode, event);
		} else {
			// Any key but menu and search re-enters hard mode when the mode was cleared; if the
			// mode is still 0 or the handler declines, the superclass handles it.
			if (GlobalState.inputMode == 0 &&
					keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_SEARCH) {
				enterHardKeyboard(inputType);
			}
			if (GlobalState.inputMode == 0 || !hardKeyHandler.dispatchKeyDown(keyCode, event)) {
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

	/**
	 * 硬键盘抬起事件处理
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// Mirrors onKeyDown: blocked input swallows keys, system keys pass, and exact phone or
		// number fields pass other keys to the app.
		if (GlobalState.blockInput || imeState.isPlaying())
			return true;
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			if (GlobalState.inputMode == 1 && hasOpenPanel()) {
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_SEARCH:
			return false;
		default:
			if (inputType == EditorInfo.TYPE_CLASS_PHONE || inputType == EditorInfo.TYPE_CLASS_NUMBER) {
				return false;
			}
			break;
		}
		// Back release always goes to the superclass (unless a panel consumed it above); other
		// keys go to the hard handler only outside mode 0.
		if (keyCode == KeyEvent.KEYCODE_BACK ||
				GlobalState.hardkeyMode == 0) {
			handled = super.onKeyUp(keyCode, event);
		} else if (!GlobalState.hardkeyReady && inputType == EditorInfo.TYPE_NULL) {
			handled = super.onKeyUp(keyCode, event);
		} else if (hardKeyHandler == null) {
			handled = super.onKeyUp(keyCode, event);
		} else if (GlobalState.inputMode != 0 && hardKeyHandler.dispatchKeyUp(keyCode, event)) {
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	/**
	 * True when stateFlags[4] is set, the key panel is open, the gesture panel is handling, or the
	 * editor popup shows type 8 or 15; back and menu use it to close such panels first.
	 */
	private final boolean hasOpenPanel() {
		return GlobalState.stateFlags[4]
				|| inputView != null && inputView.keyPanel != null && inputView.keyPanel.isOpen
				|| inputView != null && inputView.gesturePanel != null && inputView.gesturePanel.isHandling()
				|| GlobalState.editorPopup != null &&
						GlobalState.editorPopup.isShowing() &&
						(GlobalState.editorPopup.getType() == 8 || GlobalState.editorPopup.getType() == 15);
	}

	// 当键盘弹出时，不挡住编辑框
	@Override
	public final void onComputeInsets(Insets outInsets) {

		super.onComputeInsets(outInsets);
		// Outside fullscreen the content inset is made equal to the visible inset, so the app lays
		// out its content above the keyboard.
		if (!isFullscreenMode()) {
			outInsets.contentTopInsets = outInsets.visibleTopInsets;
		}
	}

	/**
	 * Marks the session for rebuild on a configuration change: updates the language, closes popups
	 * and composition, saves settings, and decides which refresh bits the next updateEditorState
	 * uses.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		String newLang = GlobalState.mapLanguage(newConfig.locale.getLanguage());
		if(!(GlobalState.language.equals(newLang))) {
			GlobalState.language = newLang;
		}
		if(GlobalState.editorPopup != null &&
				GlobalState.editorPopup.isShowing()) {
			GlobalState.editorPopup.dismiss();
		}
		// flags[1] makes the next onStartInput clear the mode and onStartInputView set it up
		// again; configChanged makes updateEditorState reload keyboard settings.
		flags[1] = true;
		GlobalState.configChanged = true;
		// In hard mode an unchanged configuration returns early, after the two markers above are
		// already set.
		if (GlobalState.inputMode == 2
				&& lastConfig != null && lastConfig.equals(newConfig))
			return;
		if (GlobalState.inputMode == 1) {
			inputView.resetLayout();
			imeState.forceFullscreen = false;
			if (imeConfig.typeIndex != 0 && inputView.keyPanel != null) {
				inputView.keyPanel.updateLayout();
			}
		}
		makeToast(null, 0);
		controller.hideFloatViews();
		controller.resetAssociation();
		controller.clearComposition();
		if (imeConfig.isBusy()) {
			if (composingPopup != null) {
				composingPopup.dismiss();
			}
		}
		GlobalState.settings.save(false);
		//横竖屏状态是否变化
		if (flags[2] != (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
			// flags[2] holds the portrait state at the last skin refresh; a rotation sets refresh
			// bits 1 and 2 for a full reload, while a visible hard keyboard without rotation only
			// sets bit 1 to reload its layout.
			GlobalState.reuseConnection = false;
			GlobalState.refreshFlags = 3;
		} else if (newConfig.hardKeyboardHidden !=
				Configuration.HARDKEYBOARDHIDDEN_YES) {
			GlobalState.refreshFlags |= 1;
		}
		// Raised on every configuration change that reaches this point and cleared again by
		// onStartInput.
		flags[6] = true;
		if (floatWindowManager != null) {
			floatWindowManager.onConfigureChaned(newConfig);
		}
		GlobalState.needRefresh = true;
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * True only while an input connection is bound and mmMode is 1.
	 */
	public final boolean isMmEdit() {
		if (controller.inputConnection != null) {
			return GlobalState.mmMode == 1;
		} else {
			return false;
		}
	}

	/**
	 * Resets the session when the keyboard window hides, records counts, may open the list editor,
	 * saves with both flags false, pauses candidate animation and cancels cloud and theme
	 * downloads.
	 */
	@Override
	public final void onWindowHidden() {

		TouchFeedback soundPlayer = FeedbackFactory.getCurrentFeedback();
		soundPlayer.setSoundType(5);
		soundPlayer.play(getApplicationContext(), soundPlayer
				.getCurrentSoundIndex());
		hideStatusIcon();
		if (isMmEdit()) {
			getCurrentInputConnection().performPrivateCommand("ime_off", null);
		}
		// Window-hide counts are recorded, and table event 2 is added for the current package
		// while settings flag 1815 is on.
		GlobalState.recordCount((byte) 19, (byte) 7, (byte) 0);
		if (GlobalState.settings.getFlag(1815)) {
			if (GlobalState.modeTable != null) {
				GlobalState.modeTable.record((byte) 2,
						GlobalState.currentPackage);
			}
		}
		controller.resetKeys(true);
		if (GlobalState.editorPopup != null &&
				GlobalState.editorPopup.isShowing())
			GlobalState.editorPopup.dismiss();
		if (GlobalState.inputMode == 1) {
			controller.switchLayout();
			imeState.forceFullscreen = false;
		}
		makeToast(null, 0);
		controller.hidePanels();
		controller.clearComposition();
		controller.cancelSpecialInput();
		if (controller.voiceInput != null) {
			controller.voiceInput.clean();
			controller.voiceInput = null;
		}
		if (GlobalState.inputMode == 1 &&
				imeState.handwritingActive) {
			inputView.setHandwritingActive(false);
		}
		controller.hideFloatViews();
		controller.resetAssociation();
		controller.resetCapsState();
		// If the input view is still shown the mode becomes 1; otherwise pending refresh bits and
		// pendingFlag are cleared and soft mode falls back to 0.
		if (isInputViewShown()) {
			GlobalState.inputMode = 1;
		} else {
			imeState.refreshFlags = 0;
			imeConfig.pendingFlag = 0;
			if (GlobalState.inputMode == 1) {
				GlobalState.inputMode = 0;
			}
		}
		// A reserved request opens ImeListEditorActivity in a new task with the language group and
		// the current screen's alternate candidates, and hides float window content.
		if (imeConfig.reservedFlag) {
			imeConfig.reservedFlag = false;
			Intent intent = new Intent();
			intent.setClass(this, ImeListEditorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("langtype", imeConfig.typeGroup);
			intent.putExtra("label", inputView.currentScreen.candidatesAlt);
			startActivity(intent);
			if (floatWindowManager != null)
				floatWindowManager.hideContent();
		}
		// Later starts cannot take the connection-reuse shortcut after the window hides.
		GlobalState.reuseConnection = false;
		CandSkin.releaseCache();

		// Saves without the secure and final flags, unlike onDestroy.
		save2Core(false, false);
		if (GlobalState.imeService.candView != null) {
			SkinAnimation scrollController =
					GlobalState.imeService.candView.scrollController;
			if (scrollController.isAnimating()) {
				scrollController.pause();
			}
		}
		if (GlobalState.isTabletLayout()) {
			FloatModeView.getInstance(this).dismiss();
		}
		if (ImeSkinTryActivity.getInstance() != null) {
			ImeSkinTryActivity.getInstance().finish();
		}

		// After the activity checks, the offline voice plugin state is reconciled and search
		// editing is reset.
		checkOfflineVoicePlugin();
		SearchFloatManager manager = SearchFloatManager.getInstance();
		if (manager.isEditing()) {
			manager.resetSearchMode();
		}
		DailyActiveTracker.getInstance().reportDailyActive();
		// Pending cloud requests are cancelled with false, and a running theme download is
		// stopped.
		cloudInputManager.cancel(false);
		if (ThemeDownloadManager.getInstance().isDownloading()) {
			ThemeDownloadManager.getInstance().cancelDownload();
		}
	}

	/**
	 * IC绑定的时候
	 */
	@Override
	public final void onBindInput() {
		// Only clears composition when a new connection binds.
		controller.clearComposition();
	}

	/**
	 *  IC被解绑的时候
	 */
	@Override
	public final void onUnbindInput() {
		// Also runs the one-time startup task when the field unbinds, with the same conditions as
		// onStartInput plus a fresh network context.
		GlobalState.hardKeyHint = false;
		if (GlobalState.settings.getFlag(1800) &&
				StartupTask.isIdle() && GlobalState.sdState == 0) {
			NetworkUtil.initContext(this);
			if (GlobalState.hasSDcard) {
				GlobalState.sdState++;
				GlobalState.settings.setFlag(1800, false);
				new StartupTask(this).start();
			}
		}
		controller.clearComposition();
		hideSoft(true);
	}

	/**
	 * Tablet layout or a missing view never goes fullscreen; otherwise the screen type decides
	 * first and the settings after.
	 */
	@Override
	public final boolean onEvaluateFullscreenMode() {
		boolean fullscreen = false;
		if (inputView == null || GlobalState.isTabletLayout()) {
			return false;
		}
		// Screen type 1 forces fullscreen and 2 forbids it.
		switch (inputView.getScreenType()) {
		case 1:
			fullscreen = true;
			break;
		case 2:
			fullscreen = false;
			break;
		default:
			// With fullscreen enabled, pads never go fullscreen and phones follow the framework
			// unless the editor asked for no extract UI. Example: a landscape phone field with
			// IME_FLAG_NO_EXTRACT_UI gives false.
			if (KeyboardSettings.fullscreenEnabled) {
				if (GlobalState.isPadMode)
					fullscreen = false;
				else
					fullscreen = super.onEvaluateFullscreenMode() && !noFullscreen;
			} else if (GlobalState.isPortrait) {
				fullscreen = false;
			} else if (floatWindowManager != null
					&& floatWindowManager.isContentShown()) {
				fullscreen = true;
			}
		}
		return fullscreen;
	}
	/**
	 * In tablet layout every click on the editor marks a touch for FadePaint.
	 */
	@Override
	public void onViewClicked(boolean focusChanged) {
		super.onViewClicked(focusChanged);
		if(GlobalState.isTabletLayout()){
			FadePaint.markTouch();
		}
	}
	/**
	 * Passes each selection change to the controller, the track recognizer and the voice input,
	 * then applies auto-caps, refreshes the edit panel and resets association as needed.
	 */
	@Override
	public final void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {

		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);
		if(GlobalState.isTabletLayout()){
			FadePaint.markTouch();
		}
		// Both controller callbacks get the same six positions, first as a selection update and
		// then as a cursor update.
		if (controller != null) {
			controller.onSelectionUpdate(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);
			controller.onCursorUpdate(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);
		}
		if(inputView != null && inputView.trackRecognizer != null)
			inputView.trackRecognizer.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);


		//自动还原大写键状态
		if (KeyboardSettings.autoReturnEnabled
				&& imeConfig.typeGroup == 16) {
			// Auto-caps runs only for a collapsed cursor, and in forced fullscreen only at
			// position 0.
			if (newSelStart == newSelEnd
					&& (!imeState.forceFullscreen || newSelStart == 0 )){
				if (GlobalState.editorPopup != null) {
					GlobalState.editorPopup.setNeedEnCap(false);
				}
				// When capitals are needed and neither state flag 1 nor 2 is on, key 10 is
				// dispatched; when the editor popup is showing, it is only told to capitalise
				// later.
				boolean needCap = controller.canAutoCap();
				if (needCap && !GlobalState.stateFlags[1] &&
						!GlobalState.stateFlags[2]) {
					if (GlobalState.editorPopup != null &&
							GlobalState.editorPopup.isShowing()) {
						GlobalState.editorPopup.setNeedEnCap(true);
					} else {
						controller.dispatchKeyCode(10);
						controller.update();
					}
				} else if (!needCap && (GlobalState.stateFlags[1] || GlobalState.stateFlags[2])) {
					// When capitals are no longer needed, flag 9 resets caps entirely; otherwise
					// the shift state is reset unless the popup is showing or the controller is in
					// pending mode 1 with shift on at candidate index 0.
					if (GlobalState.stateFlags[9]) {
						controller.resetCapsState();
					} else {
						if (GlobalState.editorPopup != null &&
								GlobalState.editorPopup.isShowing()) {
							GlobalState.editorPopup.setNeedEnCap(true);
						} else if ((controller.pendingMode != 1 || !imeConfig.shiftFlag || controller.candSelectIndex != 0)
								&& GlobalState.stateFlags[1]) {
							controller.resetShiftState();
						}
					}
				}
			}
		}
		// A composing voice input only has its composing mark cleared; otherwise a ready voice
		// input is cleaned while selecting, or follows the selection, and is cleaned if that
		// throws.
		if (controller.voiceInput != null &&
				controller.voiceInput.checkSelection(newSelStart, newSelEnd)) {

			if (!controller.voiceInput.composing) {
				if (controller.voiceInput.isReady()) {
					if(controller.selecting) {
						controller.voiceInput.clean();
					} else {
						try {
							controller.voiceInput.onSelectionChanged(oldSelStart, oldSelEnd, newSelStart, newSelEnd);
						} catch (Exception e) {
							controller.voiceInput.clean();
						}
					}
				}
			} else
				controller.voiceInput.composing = false;
		}

		// The XOR is true when the selection changes between empty and non-empty. Example: 5..5 to
		// 5..9 gives true, so an edit panel in a non-zero edit mode is shown again.
		if(GlobalState.editorPopup != null &&
				GlobalState.editorPopup.isShowing() &&
				((newSelEnd - newSelStart != 0) ^
				(oldSelEnd - oldSelStart != 0)) &&
				GlobalState.editorPopup.getPopupHandler() != null &&
				GlobalState.editorPopup.getPopupHandler() instanceof EditPanelDelegate){
			EditPanelDelegate editPanel =
				(EditPanelDelegate)GlobalState.editorPopup.getPopupHandler();
			if(editPanel.getEditMode() != 0)
				editPanel.show();
		}
		// Association is reset when the cursor jumps to 0..0 from elsewhere, unless composition is
		// being kept.
		if (!GlobalState.keepComposing &&
				controller.hasAssociation() &&
				newSelStart == 0 && newSelEnd == 0 &&
				!(oldSelStart == 0 && oldSelEnd == 0)) {
			controller.resetAssociation();
		}
	}

	/**
	 * Posted by startRunner; outside mode 0 it applies a pending system reset and the refresh bits
	 * from the runtime state, and it always checks the layout.
	 */
	@Override
	public final void run() {

		if (GlobalState.inputMode != 0) {
			// reloadSkin sets needSysReset and posts this method, so the heavy resetSysState runs
			// here rather than inside reloadSkin.
			if (imeState.needSysReset) {
				imeState.needSysReset = false;
				GlobalState.settings.addByte(1912);
				resetSysState();
				inputView.requestLayout();
				GlobalState.recordCount((byte) 8, (byte) 4, imeState.activeKey);
				GlobalState.recordCountAsync((byte) 8, (byte) 4, imeState.activeKey);
			}
			if (imeState.refreshFlags != 0) {
				// Only the low two bits of refreshFlags select the work. 1 rebuilds the composing
				// and candidate state; 2 only resets the trackers and redraws.
				switch ((byte) (imeState.refreshFlags & 0x03)) {
				// Refresh bit 1 switches the screen and clears refreshFlags before rebuilding the
				// composing popup and candidates.
				case 1:
					GlobalState.debugTrace[18] = 1;
					inputView.switchScreen();
					imeState.refreshFlags = 0;
					controller.hintKey.reset();
					controller.currentKey.reset();
					GlobalState.debugTrace[18] = 2;
					// Handwriting types 1 and 2 drop the focus index whenever pendingFlag is 1;
					// types 3 and 4 do so only when focus is on candidates.
					switch (imeConfig.typeIndex) {
					case 1:
					case 2:
						if (imeConfig.pendingFlag == 1)
							GlobalState.focusIndex = -1;
						break;
					case 3:
					case 4:
						if ((imeConfig.pendingFlag == 1) &&
							GlobalState.focusOnCand)
							GlobalState.focusIndex = -1;
						break;
					default:
						break;
					}
					GlobalState.debugTrace[18] = 3;
					composingPopup.selectRenderer();
					// Candidate layout 2 needs the candidate handler chosen again before the popup
					// is shown.
					if (imeState.candLayout == 2) {
						switchCandHandler();
						inputView.requestLayout();
					}
					GlobalState.debugTrace[18] = 4;
					composingPopup.show(inputView);
					controller.refreshCandidates();
					GlobalState.debugTrace[18] = 5;
					GlobalState.debugTrace[21] = imeConfig.pendingFlag;
					inputView.updateHandwritingState();
					break;
				// Refresh bit 2 only resets key trackers and redraws; unlike bit 1 it leaves
				// refreshFlags set.
				case 2:
					GlobalState.debugTrace[18] = -1;
					controller.hintKey.reset();
					controller.currentKey.reset();
					GlobalState.debugTrace[18] = -2;
					if (imeState.candShown)
						candView.postInvalidate();
					GlobalState.debugTrace[18] = -3;
					inputView.postInvalidate();
					GlobalState.debugTrace[18] = -4;
					GlobalState.debugTrace[21] = 0;
					break;
				default:
					break;
				}
			}
		}
		// The layout check runs even in mode 0.
		if (!controller.isLayoutCurrent()) {
			controller.switchLayout();
		}
		if(GlobalState.isTabletLayout() &&
				FloatModeView.getInstance(this).isShowing()){
			FloatModeView.getInstance(this).refreshLayout(false);
		}
	}

	/**
	 * Decides whether the soft keyboard is shown; any path other than the superclass returning
	 * true yields false.
	 */
	@Override
	public final boolean onEvaluateInputViewShown() {
		// While a startup task runs (sdState above 0) the keyboard is hidden and never shown.
		if (GlobalState.sdState > 0) {
			if (isInputViewShown()) {
				hideSoft(true);
			}
		} else if (GlobalState.inputMode != 2) {
			// Data 1888 at 3 is bumped past 3 and launches type 36 instead of the keyboard once; a
			// theme install in progress opens the update activity instead.
			if (GlobalState.settings.getData(1888) == 3) {
				GlobalState.settings.addByte(1888);
				IntentRouter.launchByType(this, (byte) 36, null);
			} else if (ThemeDownloadManager.getInstance().isInstalling()) {
				ThemeDownloadManager.getInstance().launchUpdateActivity(this);
			} else if (super.onEvaluateInputViewShown()) {
				return true;
			} else {
				// A false answer from the framework clears soft mode.
				GlobalState.inputMode = 0;
			}
		}
		return false;
	}

	/**
	 * The light form releases screens, the composing renderer and the skin cache; the full form
	 * also loads skin indexes from skinCount - 1 down to 0 with false, releases feedback and
	 * bitmaps, and flushes the core key map.
	 */
	public final void cleanKeyMaps(boolean full) {
		GlobalState.lastSoftH = 0;
		GlobalState.keepSkin = true;
		if (inputView != null)
			inputView.releaseAllScreens();
		if (composingPopup != null) {
			composingPopup.releaseRenderer();
		}
		CandSkin.releaseCache();
		// Full cleanup also sets activeKey to -1, which reloadSkin tests against 0.
		if (full) {
			for (int i = CandSkin.skinCount - 1; i >= 0; --i) {
				CandSkin.load((byte) i, false);
			}
			FeedbackFactory.getCurrentFeedback().release();
			GlobalState.skinBitmapA = null;
			GlobalState.skinBitmapB = null;
			CandidateBar.releaseBitmaps();
			CandSkin.clearNightMode();
			CandSkin.releaseAll();
			imeState.activeKey = -1;
			if (GlobalState.inputCore != null)
				GlobalState.inputCore.PlFlush();
		}
	}

	/**
	 * Classifies the new field into editor-action and type flags, recomputes the hard keyboard
	 * mode, applies the GlobalState.refreshFlags bits once, and clears needRefresh; onStartInput,
	 * onStartInputView and onKeyDown call it.
	 */
	private final void updateEditorState(int inputType, int imeOptions, int fieldID) {
		fieldId = fieldID;
		this.imeOptions = imeOptions;
		// onEvaluateFullscreenMode reads it so the editor can refuse extract mode.
		noFullscreen = (this.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) == EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		// Every field flag is cleared first so nothing carries over from the previous field.
		GlobalState.stateFlags[17] = false;
		GlobalState.stateFlags[21] = false;
		GlobalState.stateFlags[23] = false;
		GlobalState.stateFlags[27] = false;
		GlobalState.stateFlags[46] = false;
		GlobalState.stateFlags[40] = false;
		GlobalState.stateFlags[43] = false;
		// The previous password state is kept so a change can be detected after the type switch.
		final boolean wasPassword = GlobalState.stateFlags[28];
		GlobalState.stateFlags[28] = false;
		// The field is single-line when TYPE_TEXT_FLAG_MULTI_LINE is clear. In
		// multi-line fields only IME_ACTION_NEXT survives. Every other action is stripped from
		// imeOptions.
		boolean singleLine = (inputType & EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) == 0;
		// When neither IME_FLAG_NO_ACCESSORY_ACTION nor IME_FLAG_NO_ENTER_ACTION
		// is set, the action is read from the low byte (IME_MASK_ACTION). A
		// single-line field with 0x10000003 (no-extract plus IME_ACTION_SEARCH) keeps 3 and sets
		// keyFlags[21]. The same value in a multi-line field becomes 0x10000000.
		if ((imeOptions & (EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) == 0) {
			// Only the action bits are kept, so the flag bits of imeOptions are dropped in this
			// branch.
			this.imeOptions = imeOptions & EditorInfo.IME_MASK_ACTION;
			if (singleLine) {
				switch (this.imeOptions) {
				case EditorInfo.IME_ACTION_GO:
					GlobalState.stateFlags[23] = true;
					break;
				case EditorInfo.IME_ACTION_SEARCH:
					GlobalState.stateFlags[21] = true;
					break;
				case EditorInfo.IME_ACTION_SEND:
					GlobalState.stateFlags[27] = true;
					break;
				case EditorInfo.IME_ACTION_NEXT:
					GlobalState.stateFlags[17] = true;
					break;
				default:
					break;
				}
				// URI fields get keyFlags[23] even when the editor names no action.
				if ((inputType & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_URI) {
					GlobalState.stateFlags[23] = true;
				}
			} else {
				switch (this.imeOptions) {
				case EditorInfo.IME_ACTION_NEXT:
					GlobalState.stateFlags[17] = true;
					break;
				default:
					// Here the action bits are cleared and all flag bits from the editor are kept.
					this.imeOptions = imeOptions & ~EditorInfo.IME_MASK_ACTION;
					break;
				}
			}
		} else {
			// With either no-action flag set, URI fields still get stateFlags[23] in multi-line
			// fields, and the action is removed.
			if (!singleLine && ((inputType & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_URI)) {
					GlobalState.stateFlags[23] = true;
			}
			this.imeOptions = imeOptions & ~EditorInfo.IME_MASK_ACTION;
		}

		// Number, phone and datetime set keyFlags[43], and the variation is not examined for them.
		switch (inputType & EditorInfo.TYPE_MASK_CLASS) {
		case EditorInfo.TYPE_CLASS_NUMBER:
		case EditorInfo.TYPE_CLASS_PHONE:
		case EditorInfo.TYPE_CLASS_DATETIME:
				GlobalState.stateFlags[43] = true;
				break;
		default:
			switch (inputType & EditorInfo.TYPE_MASK_VARIATION) {
			case EditorInfo.TYPE_TEXT_VARIATION_URI:
				GlobalState.stateFlags[46] = true;
				break;
			case EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				GlobalState.stateFlags[40] = true;
				break;
			// The three password variations (text, visible, web) share keyFlags[28]. A
			// change in this flag between fields sets flags[7] below.
			case EditorInfo.TYPE_TEXT_VARIATION_PASSWORD:
			case EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
			case EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD:
				GlobalState.stateFlags[28] = true;
				break;
			default:
				break;
			}
			break;
		}
		// flags[7] is OR-ed so a change stays recorded until onStartInputView uses it to set up
		// the input type again.
		boolean needRefresh = wasPassword !=
			GlobalState.stateFlags[28];
		flags[7] |= needRefresh;
		// Pending map, composer candidates and controller are reset for every field.
		GlobalState.pendingMap = null;

		keyStateManager.setCandidates(null);
		controller.reset();

		NetworkUtil.getSysParam(resources);
		// A TYPE_NULL field always drops out of hard keyboard mode.
		GlobalState.hardkeyReady = GlobalState.hardkeyReady && inputType != EditorInfo.TYPE_NULL;
		// The device's hard keyboard: 1 a full keyboard, 2 a phone keypad, 0 none.
		int keyboard = getResources().getConfiguration().keyboard;
		GlobalState.hardkeyMode = (byte) (keyboard == Configuration.KEYBOARD_QWERTY ? 1
				: keyboard == Configuration.KEYBOARD_12KEY ? 2 : 0);
		// hardkeyAvailable simply mirrors a non-zero mode.
		GlobalState.hardkeyAvailable = GlobalState.hardkeyMode != 0;
		// Keyboard settings are reloaded with the config-change marker, which is then cleared so
		// only the first call after a change sees it.
		KeyboardSettings.loadSettings(this, GlobalState.configChanged);
		GlobalState.configChanged = false;

		KeyMapper.refreshSlots();

		if (controller.hintPopup == null)
			controller.hintPopup = new CandidateHelper(this);
		// The refresh bits are consumed only when no startup task runs; otherwise they wait for a
		// later call.
		if (GlobalState.refreshFlags != 0 && GlobalState.sdState == 0) {
			byte oldFlags = GlobalState.refreshFlags;
			GlobalState.refreshFlags = 0;
			// Bit 2 reloads every skin and resets emoji; bit 4, used only without bit 2, reloads
			// skins 1 upward (skin 0 is skipped) and the hard skin.
			if ((oldFlags & 2) != 0) {
				imeState.skinReloadB = false;
				imeState.skinReloadA = false;
				cleanKeyMaps(true);
				CandSkin.load((byte) 0, true);
				EmojiManager.getInstance().reset();
			} else if ((oldFlags & 4) != 0) {
				cleanKeyMaps(false);

				for (int i = CandSkin.skinCount - 1; i > 0; --i) {
					CandSkin.load((byte) i, false);
				}

				if (GlobalState.hardkeyMode != 0) {
					CandSkin.prepareHardSkin();
					if (hardCandHandler != null && CandSkin.current != null)
						hardCandHandler.setCandParam(CandSkin.current.topLayer);
				}
			}
			// Bit 1 with a hard keyboard loads a layout: a custom layout name reads a file under
			// the system path, while the default name reads an asset chosen by mode 1 or 2.
			// Example: refreshFlags 3 from onCreate on a QWERTY device reloads skins and creates
			// HardKeyPinyinHandler.
			if ((oldFlags & 1) != 0 &&
					GlobalState.hardkeyMode != 0) {
				byte[] layoutData = null;
				StringBuilder sb = new StringBuilder();
				if (!KeyboardSettings.defaultLayoutName.equals(ResourceStrings.defaultLabel)) {
					sb.append(GlobalState.sysFilePath).append(
							ResourceStrings.dirNames[12]);
					layoutData = PubFileUtil.open(sb.toString(),
							false);

				} else {
					sb.append(ResourceStrings.dirNames[11]);
					if (GlobalState.hardkeyMode == 1)
						sb.append(ResourceStrings.dirNames[26]);
					else
						sb.append(ResourceStrings.dirNames[27]);
					layoutData = PubFileUtil.load(this,
							sb.toString());
				}
				// A new handler is created on each layout load, with the pinyin handler for mode 1
				// and the stroke handler for mode 2.
				if (GlobalState.hardkeyMode == 1)
					hardKeyHandler = new HardKeyPinyinHandler(this);
				else
					hardKeyHandler = new HardKeyStrokeHandler(this);
				hardKeyHandler.layoutLoader.load(layoutData, true);
				CandSkin.prepareHardSkin();
				// The hard candidate handler is made once, by the mode in effect at that time, and
				// reused on later loads.
				if (hardCandHandler == null) {
					if (GlobalState.hardkeyMode == 1)
						hardCandHandler = new HardCandidateHandler();
					else
						hardCandHandler = new CandidateArrowView();
				}
				if (subCandList == null){
					subCandList = new PopupView();
				}
				if (CandSkin.instances[0] != null) {
					hardCandHandler.setCandParam(CandSkin.instances[0].topLayer);
					GlobalState.skinBitmapA =
						CandSkin.instances[0].symbolLayer;
				}
				// candTable is rebuilt from the handler's candidate info on each load and applied
				// in resetSysState.
				candTable = KeyboardStyle.fromConfig(hardCandHandler.candInfo);
			}
			// Recorded portrait state that onConfigurationChanged compares to detect rotation.
			flags[2] = GlobalState.isPortrait;
		}
		GlobalState.needRefresh = false;
		GlobalState.stateFlags[9] = false;
		CandidateBar.slideMode = 0;
		controller.refreshEditorState();
		if (KeyboardSettings.emojiEnabled) {
			controller.refreshEmoji();
		}
		// The hard-key tip strings are loaded once when a hard keyboard exists.
		if (GlobalState.hardkeyMode != 0 && ResourceStrings.spNames == null) {
			ResourceStrings.spNames = resources.getStringArray(R.array.hardtip);
		}
	}

	/**
	 * 进入硬键盘模式
	 * @param editorInputType
	 */
	private final void enterHardKeyboard(final int editorInputType) {
		// Loads the hard symbol names once, then sets mode 2 before setupInputType and
		// resetSysState so both take their hard-mode branches.
		KeyboardSettings.hardTipShown = false;
		controller.currentKey.reset();
		if (ResourceStrings.prefixNames == null) {
			ResourceStrings.prefixNames = PubFileUtil.read(this, "hardsym");
		}
		GlobalState.inputMode = 2;
		flags[0] = editorInputType == EditorInfo.TYPE_NULL;
		controller.setupInputType(editorInputType);
		// Skinned hard mode follows the gesture setting but is off for type group 16 and when skin
		// 0 has no extra layer; it expects CandSkin.instances[0] to be loaded.
		imeState.hardKeyWithSkin = KeyboardSettings.gestureEnabled;
		if (imeConfig != null && imeConfig.typeGroup == 16) {
			imeState.hardKeyWithSkin = false;
		}
		if (imeState.hardKeyWithSkin) {
			if (CandSkin.instances[0].extraLayer == null) {
				imeState.skinFlag = false;
				imeState.hardKeyWithSkin = false;
			} else {
				imeState.skinFlag = true;
				GlobalState.skinBitmapB = CandSkin.instances[0].extraLayer;
			}
		}

		// While a startup task runs, hard mode is cancelled and hardkeyReady cleared; otherwise
		// blocked input also drops the mode after the reset.
		if (GlobalState.sdState == 0) {
			resetSysState();
			if (GlobalState.blockInput)
				GlobalState.inputMode = 0;
		} else {
			GlobalState.inputMode = 0;
			GlobalState.hardkeyReady = false;
		}
		// A pending configuration change counts as handled once hard mode is entered.
		flags[1] = false;
	}

	/**
	 * Delay 0 posts run now, a negative delay cancels pending runs, and a positive delay posts
	 * after that many milliseconds; nothing happens while handler is null.
	 */
	public final void startRunner(int delay) {
		if (handler != null) {
			if (delay == 0)
				handler.post(this);
			else if (delay < 0)
				handler.removeCallbacks(this);
			else
				handler.postDelayed(this, delay);
		}
	}

	/**
	 * 隐藏键盘前，清状态
	 * @param removeSelf
	 */
	public final void hideSoft(boolean removeSelf) {

		// Records the hide count, flushes the composer and hides candidates before the window.
		GlobalState.recordCount((byte) 8, (byte) 7, (byte) 0);

		keyStateManager.flushAll();

		setCandidatesViewShown(false);
		if (imeConfig.typeIndex > 0) {
			controller.finishHandwrite();
		}

		if (imeState.handwritingActive) {
			imeState.handwritingActive = false;
			if (inputView != null)
				inputView.setHandwritingEnabled(false);
			GlobalState.handwritingCache = null;
			GlobalState.handwritingResult = null;
		}
		// Resetting firstInput lets the next onStartInputView request the dialog again.
		firstInput = true;
		hideWindow();
		// removeSelf also asks the framework to hide the input method with flags 0; in every case
		// the mode is cleared and activeKey set to -1.
		if (removeSelf)
			requestHideSelf(0);
		GlobalState.inputMode = 0;
		imeState.activeKey = -1;
	}

	/**
	 * Empty, so clicks on the extracted text view do nothing beyond the click itself.
	 */
	@Override
	public final void onExtractedTextClicked() {
	}

	@Override
	public void setCandidatesViewShown(boolean shown) {
		super.setCandidatesViewShown(shown);
		// Since Android 12 the area that holds the candidates frame takes the frame's visibility
		// only when the window lays out its fullscreen mode, before the views start.
		View cands = GlobalState.isTabletLayout() ? candPlaceholder : candView;
		// Only when shown: the frame is the parent of the active candidate view, and its own
		// parent is made visible.
		View frame = shown && cands != null ? (View) cands.getParent() : null;
		if (frame != null && frame.getParent() instanceof View) {
			((View) frame.getParent()).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With candidate layout 2 and no swap the candidate view is reset first; true then shows the
	 * candidate view if it should be kept and is hidden, false hides panels and the view unless
	 * the candidates are kept.
	 */
	public final void changeCandState(boolean restoreStates) {
		if (imeState.candLayout == 2 && !imeState.candSwap) {
			candView.init();
			if (imeConfig.typeIndex > 1 && inputView != null) {
				inputView.clearHandwriting();
			}
		}
		if (restoreStates) {
			if (imeState.candShown
					&& (GlobalState.candPosType == 2 || imeState.candLayout == 2)
					&& !candView.isShown()) {
				setCandidatesViewShown(true);
			}
		} else {
			controller.hidePanels();
			// The candidate view stays when candidate position type 2 is kept, or when layout 2 is
			// swapped.
			if ((GlobalState.candPosType != 2 || !GlobalState.isKeepCand) &&
					(!imeState.candSwap || imeState.candLayout != 2)) {
				setCandidatesViewShown(false);
				controller.hideCloudPopup();
			}
		}
	}

	/**
	 * Rebuilds the session for the current mode: core key map and SP setting, layout or hard
	 * candidate metrics, candidate handler, mode-specific setup, saved type settings and the input
	 * connection. debugTrace[16] steps from 0 to 14 as it goes.
	 */
	public final void resetSysState() {
		GlobalState.debugTrace[16] = 0;
		// The text predictor is created once, when the SP table can be used.
		if (controller.stateRecorder == null &&
				GlobalState.canUseSpTable()) {
			controller.stateRecorder = new TextPredictor(this);
		}

		CandSkin.langType = imeConfig.variant;
		CandSkin.lastKeyCode = imeConfig.type;

		if (!imeConfig.isBusy())
			GlobalState.inputCore.PlCleanKeyMap();
		// The core's key map is cleaned first when the keyboard is not busy.
		GlobalState.debugTrace[16] = 1;
		if (GlobalState.inputCore != null) {
			// Cloud input on an allowed type sets the alternate SP for variant 1 when the
			// alternate flag is on, otherwise the default SP, and loads the sptable code table
			// into the composer once; in other cases the SP is set to an empty string.
			if (KeyboardSettings.cloudEnabled && imeConfig.isAllowedType()) {
				if (GlobalState.altSpFlag &&
						imeConfig.variant == 1) {
					GlobalState.inputCore.PlSetSP(
							GlobalState.altSp);
				} else {
					GlobalState.inputCore.PlSetSP(
							GlobalState.defaultSp);
				}
				if (keyStateManager.codeTable == null) {
					byte[] data = PubFileUtil.load(controller.service,
							"sptable");
					if (data != null) {
						keyStateManager.loadCodeTable(data);
					}
				}
			} else {
				GlobalState.inputCore.PlSetSP("");
			}
		}
		GlobalState.debugTrace[16] = 2;
		CandSkin.updateMiniMode(imeConfig.type == 36 || imeConfig.type == 37);
		// Soft mode resets the keyboard layout; any other mode marks the system ready, applies
		// candTable to the sub list and takes its height, and applies mode changes when not busy.
		if (GlobalState.inputMode == 1) {
			GlobalState.debugTrace[16] = 3;
			inputView.resetLayout();
		} else {
			GlobalState.debugTrace[16] = 4;
			imeState.sysReady = true;
			if (subCandList != null) {
				subCandList.applyStyle(candTable);
				imeState.candHeight = (short)subCandList.height;
			}
			if (!imeConfig.isBusy()) {
				GlobalState.hardKeyLayout = GlobalState.hardkeyMode == 1;
				imeConfig.applyModeChange(controller);
			}
			GlobalState.lastSoftH = 0;
		}
		// Integer division sets the default move slop to a third of the adjust size, for example
		// 30 gives 10 and 31 also gives 10.
		SoftKeyboardView.defaultMoveSlop = GlobalState.moveAdjustSize / 3;
		GlobalState.debugTrace[16] = 5;
		controller.resetKeys(false);
		makeToast(null, 0);
		controller.selecting = false;
		if (imeState.skinReloadB || imeState.skinReloadA) {
			controller.hintPopup.init();
		}
		GlobalState.debugTrace[16] = 6;
		keyStateManager.updateInlineMode();
		if (imeState.hardKeyWithSkin) {
			controller.floatPanel.resetHeight();
		}
		GlobalState.debugTrace[16] = 7;
		if (inputView.trackRecognizer != null &&
				GlobalState.stateFlags[39] &&
				imeState.pendingKey == 0) {
			inputView.trackRecognizer.resetRecognizer();
		}
		// The composer's input limit is set to 63 on every reset.
		keyStateManager.maxInput = 63;
		GlobalState.debugTrace[16] = 8;
		switchCandHandler();
		GlobalState.debugTrace[16] = 9;
		if (imeState.candShown) {
			// Kept candidates are restored only when position type 2 is kept or layout 2 is
			// swapped, and in hard mode only with a skinned hard keyboard.
			boolean imeReady = (GlobalState.candPosType == 2 && GlobalState.isKeepCand) ||
				(imeState.candLayout == 2 && imeState.candSwap);
			if (imeReady) {
				if (GlobalState.inputMode == 2) {
					if (imeState.hardKeyWithSkin) {
						changeCandState(true);
					}
				} else {
					changeCandState(true);
				}
			}
		}
		GlobalState.debugTrace[16] = 10;
		controller.refreshCandidates();
		GlobalState.debugTrace[16] = 11;

		switch (GlobalState.inputMode) {
		case 1:
			// In soft mode the selected index is read from the recorder when settings flag 2438 is
			// on and no dialog is showing.
			if (GlobalState.settings.getFlag(2438) &&
					(GlobalState.dialog == null ||
					!GlobalState.dialog.isShowing()) &&
					controller.stateRecorder != null){
				imeState.candSelectPos =
						controller.stateRecorder.getSelectedIndex();
			}
			updateFullscreenMode();
			break;
		case 2:
			// In hard mode with the default layout and a cursor, a non-empty hint from the
			// recorder is shown as a short toast; the shift is applied with true only for mode 1.
			if (KeyboardSettings.defaultLayoutName.equals(
					ResourceStrings.defaultLabel) &&
					imeConfig.spareFlag && controller.stateRecorder != null) {
				String hint = controller.stateRecorder.getHintText();
				if (hint.length() > 0)
					makeToast(hint, Toast.LENGTH_SHORT);
			}
			GlobalState.hardSelecting = false;
			controller.clearCandCounters();
			hardKeyHandler.applyShift(GlobalState.hardkeyMode == 1);
			break;
		default:
			break;
		}

		GlobalState.debugTrace[16] = 12;
		// Hard mode stores the hard keyboard mode as the variant before the settings are saved.
		if (GlobalState.inputMode == 2) {
			imeConfig.variant = GlobalState.hardkeyMode;
		}
		imeConfig.saveSettings(controller.specialInput, getApplicationContext());
		// The connection is re-read after every reset, so later commits go to the current field.
		controller.inputConnection = getCurrentInputConnection();
		GlobalState.renderMode = 1;
		GlobalState.debugTrace[16] = 13;
		controller.update();
		GlobalState.debugTrace[16] = 14;
	}

	/**
	 * 处理硬键盘按键状态
	 */
	public final void handleShiftStat() {
		// Advances the hard key shift only when its state is 0.
		if (hardKeyHandler.getShiftState() == 0) {
			hardKeyHandler.advanceShift();
		}
	}


	/**
	 * keyFlags[42] always uses the soft handler. Otherwise soft mode keeps the current handler
	 * when busy, dropping it only for candLayout 2. Hard mode always shows the hard candidate list.
	 */
	public final void switchCandHandler() {
		// The chosen handler is always followed by candView.init(), so the candidate view restarts
		// with the new one.
		if(GlobalState.stateFlags[42]) {
			candView.setCandler(inputView.candidatePanel);
		} else {
			switch (GlobalState.inputMode) {
				case 1:
					if (imeConfig.isBusy()) {
						if (imeState.candLayout == 2) {
							candView.setCandler(null);
						}
					} else {
						imeState.candShown = true;
						candView.setCandler(inputView.candidatePanel);
					}
					break;
				case 2:
					imeState.candShown = true;
					controller.setSublist(subCandList);
					candView.setCandler(hardCandHandler);
					break;
				default:
					break;
			}
		}
		candView.init();
	}

	/**
	 * The stored offset is the height minus 3, kept as a byte so only -128..127 fit. Example:
	 * height 40 stores 37, and a later 40 does nothing; a change reloads skins 1 upward and
	 * rebuilds the session.
	 */
	public final void onKeyboardHeightChanged(int height) {
		height = height - 3;
		if (KeyboardSettings.portraitOffset != height) {
			KeyboardSettings.portraitOffset = (byte)height;
			cleanKeyMaps(false);

			for (int i = CandSkin.skinCount - 1; i > 0; --i) {
				CandSkin.load((byte) i, false);
			}
			resetSysState();
			inputView.requestLayout();
			candView.requestLayout();
		}
	}

	/**
	 * Saves in a fixed order, each store under the same settings flag or token that created it;
	 * secure and finalVal are passed as they are. onDestroy passes true, true and onWindowHidden
	 * false, false.
	 */
	public final void save2Core(boolean secure, boolean finalVal) {

		keyStateManager.flushIfNeeded(secure, finalVal);

		GlobalState.settings.save(true);

		if (GlobalState.settings.getFlag(1812)) {
			if (GlobalState.cloudStats != null)
				GlobalState.cloudStats.save(secure);
		}

		if (keyStateManager != null) {
			GlobalState.settings.save(secure);
		}
		if (GlobalState.settings.getFlag(1813)) {
			if (periodicTask != null)
				periodicTask.save(secure);
		}

		if (GlobalState.settings.getFlag(1814)) {
			if (GlobalState.primaryDirTask != null)
				GlobalState.primaryDirTask.save(secure);
		}

		if (GlobalState.settings.getFlag(1814)) {
			if (GlobalState.secondaryDirTask != null)
				GlobalState.secondaryDirTask.save(secure);
		}

		if (KeyboardSettings.skinTokenPresent) {
			if (GlobalState.skinDirTask != null)
				GlobalState.skinDirTask.save(secure);
		}

		if (GlobalState.settings.getFlag(1815)) {
			if (GlobalState.modeTable != null) {
				GlobalState.modeTable.save(secure);
			}
		}

		if (GlobalState.settings != null)
			GlobalState.settings.save(secure);

		if (GlobalState.settings != null)
			GlobalState.settings.save(secure);

		if (GlobalState.settings.getFlag(1822)) {
			if (GlobalState.dailyStats != null)
				GlobalState.dailyStats.save(secure);
		}

		// Notification items and the periodic loggers are saved last, regardless of settings
		// flags.
		NotificationCache.getInstance().saveItems(secure);
		PeriodicFileLogger.saveAll(secure);
	}

	/**
	 * 重新加载皮肤
	 */
	public final void reloadSkin(boolean rotated) {
		// With key 0 active, key 4 is dispatched first; rotated toggles setting flag 32, persists
		// it and marks the skin dirty.
		if (imeState.activeKey == 0)
			controller.dispatchKeyCode(4);
		if (rotated) {
			KeyboardSettings.supportsFlag32 = !KeyboardSettings.supportsFlag32;
			GlobalState.settings.setFlag(32,
					KeyboardSettings.supportsFlag32);
			GlobalState.skinDirty = true;
		}
		imeState.updateState((byte) 5, true);
		imeState.skinReloadB = false;
		imeState.skinReloadA = false;
		cleanKeyMaps(true);
		CandSkin.load((byte) 0, true);
		GlobalState.stateFlags[14] = false;
		// The system rebuild is deferred to run, posted at once, after skin 0 is loaded.
		imeState.needSysReset = true;
		startRunner(0);
		controller.resetAssociation();
	}

	/**
	 * Records the switch flag, updates the active slot for the current type, and forces a
	 * candidate reflow and redraw.
	 */
	public final void refreshSwitchWithHW(boolean refresh) {
		GlobalState.stateFlags[37] = refresh;
		KeyMapper.updateActiveSlot(imeConfig.type);
		CandidateBar.needsReflow = true;
		GlobalState.renderMode = 1;
		controller.update();
	}

	/**
	 * Copies from the composing popup when pendingFlag is 1, otherwise from the candidate view.
	 */
	public final void copyFirstWord() {
		if (imeConfig.pendingFlag == 1) {
			composingPopup.copyFirstWord();
		}else {
			candView.copyFirstWord();
		}
	}

	/**
	 * Registering twice does nothing, and unregistering without a receiver does nothing; onDestroy
	 * always calls it with false.
	 */
	public final void registerAppRec(boolean enable) {
		if (enable) {
			if (appRecReceiver == null) {
				appRecReceiver = new ImeAppRecommendReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
				filter.addDataScheme("package");
				registerReceiver(appRecReceiver, filter);
			}
		} else if (appRecReceiver != null) {
			unregisterReceiver(appRecReceiver);
			appRecReceiver = null;
		}
	}

	/**
	 * Each call adds another registration of the shared receiver for the mm action.
	 */
	public final void registerMmRec() {
		if (eventReceiver == null)
			eventReceiver = new EventReceiver(this);
		registerReceiver(eventReceiver, new IntentFilter("com.baidu.input.mm"));
	}

	/**
	 * Settings are saved before the shared receiver is registered for the diy emoji action.
	 */
	public final void registerDiyRec() {
		if (GlobalState.settings != null)
			GlobalState.settings.save(true);
		if (eventReceiver == null)
			eventReceiver = new EventReceiver(this);
		registerReceiver(eventReceiver,
				new IntentFilter("com.baidu.input.diyemoji"));
	}


	/**
	 * 显示消息，msg为null时取消当前提示
	 *
	 * @param msg
	 */
	public final void makeToast(String msg, int duration) {
		// A null message only cancels the current toast.
		if (msg == null) {
			// Each non-null call shows a new toast and keeps only the newest one in the field,
			// which the next null call cancels.
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
		} else {
			toast = Toast.makeText(this, msg, duration);
			toast.show();
		}
	}

	//返回键按下时，在键盘上方显示提示信息
	private final boolean showBackKeyToast() {
		// Each back press uses up one hint. Example: with count 2, two presses show the toast and
		// the third returns false so the caller hides the keyboard.
		if (backKeyCount > 0){
			--backKeyCount;
			if (backKeyText == null){
				backKeyText = getString(R.string.toast_backkey);
			}
			makeToast(backKeyText, Toast.LENGTH_SHORT);
			// The toast is lifted by the sum of keyboard, candidate back, input bar and font
			// heights so it appears above the keyboard.
			toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0,
					GlobalState.boardH +
					GlobalState.candBackH +
					GlobalState.inputBarH +
					GlobalState.fontOS);
		} else {
			return false;
		}
		return true;
	}


	/**
	 * Does nothing until the keyboard view is shown, when there is no other slot, or when optionId
	 * already is the other slot.
	 */
	public final void switchKeymapByOptionId(byte optionId) {
		// 未初始化键盘
		if (inputView == null || !inputView.isShown())
			return ;
		byte nextSlot = KeyMapper.getOtherKey();
		if (nextSlot < 0){
			return;
		}
		if (nextSlot == optionId) {
			return;
		}

		// A valid active slot that differs from optionId is swapped before the type is set from
		// the option and key 118 is dispatched.
		byte activeSlot = KeyMapper.getActiveKey();
		if (activeSlot >= 0) {
			if (activeSlot != optionId) {
				KeyMapper.swapSlot(optionId);
			}
		}
		imeConfig.setTypeFromKey(optionId);
		controller.dispatchKeyCode(118);
		controller.update();
	}

	/**
	 * Preference 217 marks a wanted offline voice plugin: once installed the mark is cleared, and
	 * while missing with the mark set and network state 3, an install starts with a pending intent
	 * to the offline voice settings.
	 */
	private void checkOfflineVoicePlugin() {
		if (PluginManager.getInstance() != null) {
			PrefsManager pref = PrefsManager.getInstance();
			if (PluginManager.getInstance().isPluginInstalled(
					"com.baidu.input.plugin.kit.offlinevoicerec")) {

				if (pref != null
						&& pref.getBoolean(PreferenceKeys.getInstance()
								.getString(217),
								false)) {
					pref.putBoolean(
							PreferenceKeys.getInstance().getString(217),
							false).apply();
				}
			} else {
				if (pref != null
						&& pref.getBoolean(PreferenceKeys.getInstance()
								.getString(217),
								false)) {
					NetworkUtil.isOnline(this);
					if (GlobalState.netStat == 3) {
						Intent intent = new Intent();
						intent.setClass(this,
								ImeOffLineVoiceSettingActivity.class);
						PendingIntent pendingIntent = PendingIntent
								.getActivity(this, 0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);

						PluginInstallManager.getInstance(this).install(
								"com.baidu.input.plugin.kit.offlinevoicerec", 0,
								pendingIntent);
					}
				}
			}
		}
	}

	public void getLockScreen(){
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Lock-screen mode is set only when the current package is the keyguard or system UI and
		// the keyguard restricts input.
		if (("com.android.keyguard".equals(GlobalState.currentPackage) || "com.android.systemui".equals(GlobalState.currentPackage))
				&& keyguardManager.inKeyguardRestrictedInputMode()) {
			GlobalState.lockScreen = true;
		}else{
			GlobalState.lockScreen = false;
		}
	}

	/**
	 * Packages of activities that answer the home intent; null after a failed query.
	 */
	private ArrayList<String> homePackages;

	/**
	 * Adds any launcher not yet listed and never removes entries; any exception sets the list to
	 * null, and isHomePackage retries later.
	 */
	public final void updateHomePackages() {
		try {
			final PackageManager pm = getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> launchers = pm.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (homePackages == null) {
				homePackages = new ArrayList<String>();
			}
			for (ResolveInfo launcher : launchers) {
				if (!homePackages.contains(launcher.activityInfo.packageName)){
					homePackages.add(launcher.activityInfo.packageName);
				}
			}
		} catch (Exception e) {
			homePackages = null;
		}
	}

	/**
	 * 当前应用切换为桌面时返回true
	 */
	private final boolean isHomePackage() {
		boolean isHome = false;
		// A repeat of the same package returns false but still tells the float manager whether it
		// is home. Example: app then launcher gives true, launcher then launcher again gives
		// false.
		if (lastPackage != null && lastPackage.equals(GlobalState.currentPackage)) {
			if (homePackages != null && homePackages.contains(GlobalState.currentPackage)){
				isHome = true;
			}
			if (floatWindowManager != null)
				floatWindowManager.postCheck(isHome, GlobalState.currentPackage);
			return false;
		} else {
			// On a package change the list is rebuilt first if the last query failed, and the new
			// package becomes the one compared next time.
			if (homePackages == null)
				updateHomePackages();

			lastPackage = GlobalState.currentPackage;

			if (homePackages != null && homePackages.contains(GlobalState.currentPackage)){
				isHome = true;
			}
			if (floatWindowManager != null)
				floatWindowManager.postCheck(isHome, GlobalState.currentPackage);
		}

		return isHome;
	}
}
