/*
 * Holds the input method's shared state as public static fields grouped by area, plus static
 * helpers that read them. The engine is created at most once by initCore and initImeCore under the
 * class lock; resetCore closes it and reloadCore reopens the same InputCore instance. initState
 * fills appContext, sysFilePath and settings when they are still null, and helpers that use
 * appContext or settings need those set first. Statistics helpers forward to cloudStats or
 * dailyStats and skip a null store. Many query methods are aliases over one check, such as float
 * mode, user-experience consent or the handwriting file.
 */
package com.baidu.input.pub;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.inputmethod.EditorInfo;

import com.baidu.BackgroundTask;
import com.baidu.CandSkin;
import com.baidu.DeviceInfo;
import com.baidu.ExtraConfig;
import com.baidu.FastInputHelper;
import com.baidu.KeyboardSettings;
import com.baidu.ModeTable;
import com.baidu.RecentWords;
import com.baidu.StatisticsHelper;
import com.baidu.TouchTracker;
import com.baidu.TypingStats;
import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.emojis.EmojiStore;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.multimedia.MutiErrHandler;
import com.baidu.input.noti.NotiData;
import com.baidu.input_letv.ImeApplication;
import com.baidu.input_letv.ImeService;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * Process-wide state of the input method: the engine, the options, the running service and the
 * flags and counters that its parts share. Like PIAbsGlobal, plain static fields, not synchronized.
 * Global is the same class under its older name.
 */
public class GlobalState extends PIAbsGlobal {

	/** File name of the engine library under sysFilePath; assets/sys holds the copy to install. */
	public static final String		ENGINE_LIB				= "inputcore_20160504";

	// 进程与服务
	public static ImeApplication	application;
	public static Context			appContext;
	public static ImeService		imeService;
	/**
	 * Null until initImeCore creates it; engine helpers return early, return false or return -1
	 * while it is null.
	 */
	public static InputCore			inputCore;
	/**
	 * Created by initImeCore or initState as ImeOptionData(false) when still null; reloadConfig
	 * and the receiver's DIY-emoji branch reload it.
	 */
	public static ImeOptionData		settings;
	/** Guards dictionary installs that replace engine files. */
	public static final Object		installLock				= new Object();
	/**
	 * Fixed at class load from the running platform; isSlideSupported compares it with 14 and
	 * canNotify with 24.
	 */
	public static int				sdkVersion				= Build.VERSION.SDK_INT;
	public static int				targetSdkVersion;
	public static String			language;
	public static String			localeType;
	public static int				currentVersion;
	public static String			manInfo;
	public static String			qid;
	public static String			cfrom;
	public static String			mainKeycodePath;
	public static String			testKeycodePath;
	public static int				sdState;
	public static int				runMode;
	public static int[]				engineFileInfo;
	/** Progress marks of start, teardown and input steps, kept for crash reports. */
	public static int[]				debugTrace				= new int[32];
	/**
	 * Set true by initImeCore before the engine files are copied; isInitialized reports false
	 * while it is true.
	 */
	public static boolean			coreLoading;
	public static boolean			xt9Enabled;
	public static boolean			dictInputEnabled;
	public static boolean			hasTestKeycode;
	public static boolean			disabled;
	public static boolean			limitedMode;
	public static boolean			expDisabled;
	public static boolean			lockScreen;
	public static boolean			reuseConnection;

	// 状态标志
	public static boolean[]			stateFlags				= new boolean[48];
	public static boolean[]			pageFlags;
	public static boolean[]			listKeepsOpen;
	public static boolean[]			listLocks;
	public static boolean[]			guideStates;
	public static boolean[]			enabledKeyCodes;
	/**
	 * Fixed sizes: timestamps has 10 entries, lastTimes 12 and noticeCounts 4; an index past the
	 * end throws ArrayIndexOutOfBoundsException.
	 */
	public static long[]			timestamps				= new long[10];
	public static long[]			lastTimes				= new long[12];
	public static int[]				noticeCounts			= new int[4];
	/**
	 * A byte of refresh bits; updateStatus sets only the bit of value 1 and leaves the others as
	 * they are.
	 */
	public static byte				refreshFlags;
	public static int				refreshFlag;
	public static int				redrawFlag;
	public static int				updateFlags;
	public static int				updateFlag;
	public static int				infoFlags;
	public static boolean			multiFlag;
	public static boolean			needRefresh;
	public static boolean			needsRefresh;
	public static boolean			needReload;
	public static boolean			pendingRefresh;
	public static boolean			refreshPending;
	public static boolean			updatePending;
	public static boolean			settingsChanged;
	public static int				settingsState;
	public static boolean			configChanged;
	public static boolean			prefsDirty;
	public static boolean			prefClicked;
	public static boolean			rectDirty;
	public static boolean			isUpdating;
	public static boolean			isSyncing;
	public static boolean			syncBusy;
	public static Object			syncValue;
	/**
	 * isBusy treats any count above zero as busy, so zero and negative counts both read as idle.
	 */
	public static int				busyCount;
	public static int				pendingTasks;
	public static int				pendingState;
	public static int				storeResumeState;
	/**
	 * Zero means no check has been recorded yet; onNoUpdate stores the current wall-clock time in
	 * milliseconds.
	 */
	public static long				lastUpdateCheck;
	public static long				lastOperatingCheck;
	public static long				lastNoticeCheck;

	// 输入状态
	public static int				inputMode;
	public static boolean			subMode;
	public static int				panelMode;
	public static int				viewState;
	public static int				renderMode;
	public static int				reflowMode;
	public static int				mmMode;
	public static int				engineType;
	public static int				shiftState;
	public static int				hintState;
	public static int				loadingState;
	public static int				privacyMode;
	public static int				funcLockState;
	public static int				textMark;
	public static int				lastKeyCode;
	public static boolean			composing;
	public static boolean			hasComposing;
	public static boolean			hasComposition;
	public static boolean			keepComposing;
	public static boolean			directCommitMode;
	public static boolean			skipVoiceCommit;
	public static boolean			numericMode;
	public static boolean			wechatMode;
	public static boolean			simpleMode;
	public static boolean			varMode;
	public static boolean			silentMode;
	public static boolean			searchInput;
	public static boolean			fromCellSpace;
	public static boolean			blockInput;
	public static boolean			touchBlocked;
	public static boolean			touchCanceled;
	public static boolean			scrollPending;
	public static boolean			pendingSelect;
	public static boolean			injectEmojiPending;
	public static boolean			emojiCommitting;
	public static boolean			wordsTransferring;
	public static boolean			hardkeyAvailable;
	public static boolean			hardKeyHint;
	public static boolean			hardKeyDirty;
	public static boolean			hardKeyLayout;
	public static boolean			hardSelecting;
	public static boolean			handwritingOn;
	public static boolean			handwritingBlocked;
	public static boolean			showHwModeLabel;
	public static boolean			spellEnabled;
	public static boolean			spellDirty;
	public static boolean			gramEnabled;
	public static boolean			gramHintEnabled;
	public static boolean			gramInstalled;
	public static boolean			gramRefreshed;
	public static boolean			gramCleanupEnabled;
	public static boolean			dictInstalling;
	public static boolean			sysDictInstalled;
	public static boolean			sysDictEnabled;
	public static boolean			phraseLoaded;
	public static boolean			contactsUpdated;
	public static boolean			userDataChanged;
	public static boolean			cellSyncing;
	public static boolean			cloudChanged;
	public static boolean			traceEnabled;
	public static boolean			customTraceColor;
	public static boolean			adaptiveColor;
	public static boolean			multimediaOn;
	public static boolean			altSpFlag;
	public static String			altSp;
	public static String			defaultSp;
	public static String			currentPackage;
	public static String			composeText;
	public static String			composingText;
	public static String			trackedText;
	public static String			pendingPrefix;
	public static String			pendingText;
	public static String			lastInput;
	public static String			lastEmojiText;
	public static Object			handwritingCache;
	public static Object			handwritingResult;
	public static Object			pendingMap;

	// 候选
	public static CoreString		curEntry				= new CoreString();
	/**
	 * Like curEntry, selectedCand and resultString, created at class load and non-null from the
	 * start; cloudResult and lastSelection below start null.
	 */
	public static CoreString		firstCand				= new CoreString();
	public static CoreString		selectedCand			= new CoreString();
	public static CoreString		resultString			= new CoreString();
	public static CoreString		cloudResult;
	public static CoreString		lastSelection;
	public static CoreString[]		curEntryList;
	public static CoreString[]		candidates;
	public static List<String>		candHistory;
	public static String[]			wordList;
	public static int				candIdx;
	public static int				candSource;
	public static int				candidateSource;
	public static int				candMode;
	public static int				candLayoutLock;
	public static int				candTouchState;
	public static int				candRefreshFlag;
	public static int				candRefreshType;
	public static byte				candOffset;
	public static byte				candType;
	public static byte				candRefresh;
	public static int				packedCand;
	public static int				selectedIndex;
	public static int				selectedListIndex;
	public static int				sublistIndex;
	public static int				focusIndex;
	public static int				pageIndexA;
	public static int				pageIndexB;
	public static int				currentPage;
	public static int				cloudInputType;
	public static int				cloudAssocMode;
	public static byte				cloudStatus;
	public static short				commaOffset;
	public static boolean			candShown;
	public static boolean			candVisible;
	public static boolean			candViewShown;
	public static boolean			candMoved;
	/** A touch on the word row of a touch bar picks the word under it; no setting turns it off. */
	public static boolean			candTouchEnabled		= true;
	public static boolean			forceShowCands;
	public static boolean			focusOnCand;
	public static boolean			hasCandidates;
	public static boolean			restorePage;
	public static boolean			fullLayout;

	// 界面
	public static EditorPopupView	editorPopup;
	public static Dialog			dialog;
	public static Rect				keyRect;
	public static Rect				popupAnchor;
	/** The soft keyboard view (SoftKeyboardView) while the input method runs; ImeService sets it. */
	public static Object			boardView;
	public static boolean			popupFromBoard;
	public static boolean			keepOpaque;
	public static boolean			pluginStoreShowing;
	public static boolean			searchBarEnabled;
	public static boolean			overtopEnabled;
	public static boolean			transparentMode;
	public static boolean			useSoftHeight;
	public static boolean			useStreamLoad;
	public static boolean			loadFromAssets;
	public static boolean			guideEnabled;
	public static boolean			guideShown;
	public static boolean			isDefaultLabel;
	public static String[]			bdChars;
	public static String[]			fhChars;
	public static short[]			glyphChars;
	public static short[]			glyphOffsets;
	/** Night mode's filter: each colour channel halved and alpha kept, as GraphicsLibrary.changeToNightMode does. */
	public static float[]			colorMatrix = { 0.5f, 0, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 0, 1, 0 };

	// 皮肤
	public static String[]			skinNames;
	public static int[]				colorTable;
	public static int[]				traceColors;
	public static String			currentSkinToken;
	public static Object			skinBitmapA;
	public static Object			skinBitmapB;
	public static ExtraConfig		currentExtra;
	public static boolean			isDarkSkin;
	public static boolean			useSkinRes;
	public static boolean			useSkin;
	public static boolean			skinEnabled;
	public static boolean			skinDisabled;
	public static boolean			skinApplied;
	public static boolean			skinChanged;
	public static boolean			skinDirty;
	public static boolean			skinOverride;
	public static boolean			skinCustomized;
	public static boolean			skinReloadPending;
	public static boolean			keepSkin;
	public static boolean			defaultSkin;
	public static boolean			customSkin;
	public static boolean			useDefaultSkin;
	public static boolean			useSystemSkin;
	public static boolean			isDefaultTheme;
	public static boolean			isCustomTheme;
	public static boolean			darkTheme;
	public static boolean			nightMode;
	public static boolean			oledMode;
	public static boolean			autoStyle;
	public static boolean			styleLocked;
	public static boolean			colorsChanged;
	public static boolean			useAltHintIcon;
	public static boolean			tintAltHintIcon;

	// 各模块
	public static EmojiPkgManager	emojiManager;
	public static EmojiPkgCache		emojiCache;
	public static FastInputHelper	fastInputHelper;
	public static RecentWords		recentWords;
	public static ModeTable			modeTable;
	public static ConfigLoader		configLoader;
	public static CellTowerInfo			cellInfo;
	public static MutiErrHandler	errorHandler;
	public static TypingStats		cloudStats;
	public static StatisticsHelper	dailyStats;
	public static BackgroundTask	primaryDirTask;
	public static BackgroundTask	secondaryDirTask;
	public static BackgroundTask	skinDirTask;
	public static TouchTracker		focusTracker;
	public static NotiData			noticeDetail;
	public static boolean			notiDownloading;
	public static boolean			whitelistDownloading;
	public static boolean			wxEnabled;
	public static boolean			wxReady;
	public static boolean			wxEmojiSent;
	public static boolean			wxShareFlag;
	public static int				boutiqueNewCount;

	// 其他部件
	public static ToolConfig		toolConfig				= new ToolConfig();
	public static FieldFilter		fieldFilter;
	public static EditorInfo		currentEditor;
	public static int				currentMode;
	public static EmoticonManager	emoticonManager;
	public static AppCategories		appCategories;
	public static LogBuffer			keyLog;
	public static LogBuffer			wordRecorder;
	public static InputFilter		specialFilter;
	public static SymbolStore		symbolStore;
	public static CandSkin			keymap;
	public static CandSkin			skinParams;
	public static UserPhrase		userPhrase;
	public static KeyState			keyState;
	public static WordManager		wordManager;
	public static DisplayMetrics	screenMetrics;
	public static ScaleHelper		scaleHelper;
	public static EmojiStore		emojiStore;
	public static LeAuthManager		userInfo;
	public static LogBuffer			veLog;
	public static LogBuffer			meLog;
	public static NotiCenterManager	notiCenterManager;

	/** Whether the data-traffic notice is still to be shown before a download. */
	private static boolean			showFlowDialog			= true;

	/**
	 * Returns appContext, which stays null until something sets it, for example initState;
	 * getAppContext and getResourceRoot return the same field.
	 */
	public static final Context getContext() {
		return appContext;
	}

	public static final Context getAppContext() {
		return appContext;
	}

	public static final ImeApplication getApplication() {
		return application;
	}

	/**
	 * Returns the same object as getApplication, typed as Context.
	 */
	public static final Context getApp() {
		return application;
	}

	/** The running input method service, or the application while none runs. */
	public static final Context getImeContext() {
		return imeService != null ? imeService : appContext;
	}

	public static final Context getResourceRoot() {
		return appContext;
	}

	/**
	 * Returns null when the package is not installed.
	 */
	public static final PackageInfo getPackageInfo(String packageName, int flags) {
		try {
			// Needs appContext set; a package that is not installed raises NameNotFoundException,
			// which becomes null here.
			return appContext.getPackageManager().getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Mode 1 looks for the package's launch intent, any other mode for its PackageInfo. Null
	 * means not found.
	 */
	public static final Object findPackage(String packageName, int mode) {
		if (packageName == null) {
			return null;
		}
		// getLaunchIntentForPackage gives null for a package without a launcher entry; other modes
		// look up PackageInfo with flags 0.
		if (mode == 1) {
			return appContext.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		return getPackageInfo(packageName, 0);
	}

	// 引擎

	/**
	 * Starts the engine once per process: loads the options, copies the engine files and the
	 * engine library into sysFilePath, and initialises the engine with them.
	 */
	public static final synchronized void initCore(Context context) {
		// Checked again inside initImeCore; both methods are static synchronized, so the second
		// check runs under the same class lock.
		if (inputCore == null) {
			initImeCore(context);
		}
	}

	/**
	 * Returns at once when an engine exists, so repeated calls do nothing. sysFilePath gets a
	 * trailing slash because paths are built by plain concatenation, as in sysFilePath +
	 * iptFiles[24].
	 */
	public static final synchronized void initImeCore(Context context) {
		if (inputCore != null) {
			return;
		}
		if (sysFilePath == null) {
			sysFilePath = context.getFilesDir().getPath() + "/";
		}
		if (ResourceStrings.dirNames == null) {
			ResourceStrings.loadResources(context, false);
		}
		if (settings == null) {
			settings = new ImeOptionData(false);
		}
		coreLoading = true;
		// The engine library is copied from the assets before PubFileUtil.init and InputCore.init
		// run, so the engine starts with its files in place.
		PubFileUtil.copyAssets(context, new String[] { ENGINE_LIB });
		PubFileUtil.init(context, ResourceStrings.iptFiles, ResourceStrings.sysFiles);
		// inputCore is assigned before init runs, so a later call returns early even if init
		// throws.
		inputCore = new InputCore();
		inputCore.init(context);
	}

	/** Flushes and closes the engine; reloadCore opens it again. */
	public static final void resetCore() {
		// Only closes the engine; inputCore keeps its instance, which reloadCore needs in order to
		// reopen it.
		if (inputCore != null) {
			inputCore.close();
		}
	}

	/** Opens the engine again on the current files, after resetCore or a closed engine. */
	public static final void reloadCore(Context context) {
		// Does nothing while inputCore is null, so initCore must have run first; the files are
		// prepared again before the engine is initialised.
		if (inputCore != null) {
			PubFileUtil.init(context, ResourceStrings.iptFiles, ResourceStrings.sysFiles);
			inputCore.init(context);
		}
	}

	/**
	 * Only reopens, exactly as reloadCore does; the engine is not closed first.
	 */
	public static final void reopenCore(Context context) {
		reloadCore(context);
	}

	/**
	 * restartEngine and reloadData both close and then reopen, while reloadCore alone skips the
	 * close.
	 */
	public static final void restartEngine(Context context) {
		resetCore();
		reloadCore(context);
	}

	public static final void reloadData(Context context) {
		resetCore();
		reloadCore(context);
	}

	/** Releases the engine when the service ends. */
	public static final void releaseKeyMap() {
		// Closes without clearing inputCore, so initCore will not rebuild the engine; reloadCore
		// is the way back.
		resetCore();
	}

	public static final void reloadConfig() {
		// The options are reloaded from storage only once settings exists.
		if (settings != null) {
			settings.loadData();
		}
	}

	/**
	 * Loads an installed handwriting data file into the engine; 0 means success.
	 */
	public static final int loadExtDict(Context context, String path) {
		// Returns -1 when no engine exists; otherwise returns the engine's own result code.
		if (inputCore == null) {
			return -1;
		}
		// Locks on the engine object, so this load waits for, and blocks, other code synchronized
		// on the same InputCore.
		synchronized (inputCore) {
			return inputCore.PlHandWritingRefresh(path);
		}
	}

	/**
	 * False before the engine exists and also while coreLoading remains true.
	 */
	public static final boolean isInitialized() {
		return inputCore != null && !coreLoading;
	}

	public static final boolean canUseSpTable() {
		return inputCore != null;
	}

	/** Keeps the current state flags with the options. */
	public static final void saveState(boolean[] flags) {
		// Writes the options with save(true); nothing happens before settings exists.
		if (settings != null) {
			settings.save(true);
		}
	}

	/** Cell counts changed: the engine writes its cell list out. */
	public static final void refreshCells() {
		if (inputCore != null) {
			inputCore.PlFlush();
		}
	}

	// 手写
	public static final boolean hasHandwriting() {
		// Tests whether entry 24 of iptFiles exists under sysFilePath, and gives false before
		// sysFilePath is set. isHwInstalled, isHwLibReady and isHandwritingReady return this same
		// check.
		return sysFilePath != null
				&& new File(sysFilePath + ResourceStrings.iptFiles[24]).exists();
	}

	public static final boolean isHwInstalled() {
		return hasHandwriting();
	}

	public static final boolean isHwLibReady() {
		return hasHandwriting();
	}

	public static final boolean isHandwritingReady() {
		return hasHandwriting();
	}

	/** The user's own handwriting file appears once handwriting has been used. */
	public static final boolean isHandwritingUsed(Context context) {
		// The same file test as hasHandwriting, on entry 25 of iptFiles.
		return sysFilePath != null
				&& new File(sysFilePath + ResourceStrings.iptFiles[25]).exists();
	}

	public static final boolean isHandwriting() {
		return handwritingOn;
	}

	/** Handwriting data needs NEON, as the handwriting settings also check. */
	public static final boolean canAutoDownloadHw(Context context) {
		// Decided by NetworkUtil.isNeonSupported alone.
		return NetworkUtil.isNeonSupported();
	}

	public static final boolean isHandwritingCached() {
		return handwritingCache != null;
	}

	/** Size 0 drops the cached handwriting result. */
	public static final void setHandwritingCache(int size) {
		// Zero or negative sizes clear both the cache and the result; a positive size changes
		// nothing.
		if (size <= 0) {
			handwritingCache = null;
			handwritingResult = null;
		}
	}

	/** The handwritten text is done: its candidates stay, the pending strokes go. */
	public static final void endHandwrite() {
		// handwritingResult is left as it is, unlike setHandwritingCache(0), which clears it too.
		handwritingCache = null;
		hasComposing = false;
	}

	public static final void clearComposing() {
		// Resets both text fields and both flags; hasComposition is a separate field and is not
		// touched.
		composeText = null;
		composingText = null;
		hasComposing = false;
		composing = false;
	}

	public static final void setShiftState(int state) {
		shiftState = state;
	}

	/** Switches state flag 5 and lets the keyboard redraw for it. */
	public static final void setMode(boolean on, boolean special) {
		// Sets the flag before updateStatus, which here always requests a redraw, whatever the
		// value of on.
		stateFlags[5] = on;
		updateStatus(true, special);
	}

	public static final void setHintState(boolean shown, boolean special) {
		// shown becomes the redraw argument: false still marks needRefresh but leaves refreshFlags
		// unchanged.
		updateStatus(shown, special);
	}

	/** The keyboard's labels follow a mode change on the next refresh. */
	public static final void updateStatus(boolean redraw, boolean special) {
		needRefresh = true;
		if (redraw) {
			// A compound OR on a byte: with refreshFlags at 6 the result is 7; at 1 it stays 1.
			refreshFlags |= 1;
		}
	}

	public static final void updateMetrics() {
		if (appContext != null) {
			// Takes the display density scale, for example 2.0 on a screen at twice the baseline
			// density; skipped while appContext is null.
			appScale = appContext.getResources().getDisplayMetrics().density;
		}
	}

	// 窗口模式
	public static final boolean isFloatMode() {
		// Every window-mode query below reads this one setting: isFloating, isPadMode,
		// isFadeEnabled and the two tablet checks return it, while isDockedMode and isFixedLayout
		// return its negation.
		return KeyboardSettings.floatEnabled;
	}

	public static final boolean isFloating() {
		return isFloatMode();
	}

	public static final boolean isPadMode() {
		return isFloatMode();
	}

	public static final boolean isFadeEnabled() {
		return isFloatMode();
	}

	public static final boolean isDockedMode() {
		return !isFloatMode();
	}

	public static final boolean isFixedLayout() {
		return !isFloatMode();
	}

	/** Popups are placed in the input window's own coordinates, so no shift is added. */
	public static final int getFloatOffsetY() {
		return 0;
	}

	public static final int getStatusOffset() {
		return 0;
	}

	public static final boolean isFullscreen() {
		// False when no service runs; otherwise the service's isFullscreenMode decides.
		return imeService != null && imeService.isFullscreenMode();
	}

	public static final boolean isFullScreen() {
		return isFullscreen();
	}

	/** The service's own views stand in for the keyboard, which floats in its own window. */
	public static final boolean isTabletLayout() {
		return isFloatMode();
	}

	public static final boolean isTabletLayoutDisabled() {
		return isFloatMode();
	}

	/** Width in density-independent pixels: 600 in portrait, 800 in landscape or more. */
	public static final boolean isWideScreen() {
		// False when the service or its startupTask is missing; appScale is passed for both scale
		// arguments.
		return imeService != null && imeService.startupTask != null
				&& imeService.startupTask.getLayoutInfo().isWideScreen(appScale, appScale);
	}

	public static final boolean isSpecialDevice() {
		// Uses the same guards as isWideScreen, then the layout info's own tablet test.
		return imeService != null && imeService.startupTask != null
				&& imeService.startupTask.getLayoutInfo().isTabletLayout();
	}

	/** A background picture smaller than the keyboard in either direction is tiled over it. */
	public static final boolean needTile(int width, int height) {
		// With a 1080x600 board, a 720x800 picture is narrower, so it is tiled; only a picture at
		// least 1080 wide and 600 high is not.
		return width < boardW || height < boardH;
	}

	public static final boolean needsSpaceCheck() {
		// True only while the editor popup exists and is attached to a parent popup window.
		return editorPopup != null && editorPopup.getParentPopupWindow() != null;
	}

	public static final boolean isFloatWindowAllowed(Context context) {
		// All three device checks must pass; any one failing refuses the floating window.
		return DeviceInfo.isSupportedDevice() && DeviceInfo.hasFloatPermission(context)
				&& !DeviceInfo.isFloatBlocked(context);
	}

	public static final boolean isImeActive(Context context) {
		String current = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
		// The setting holds a package/class component string. Matching on the package name plus a
		// slash keeps a.b from matching a.bc/.Service.
		return current != null && current.startsWith(context.getPackageName() + "/");
	}

	public static final boolean isBusy() {
		return busyCount > 0;
	}

	// 网络
	public static final boolean isOnlineMode() {
		return netStat > 0;
	}

	public static final boolean isNetworkOk() {
		return netStat > 0;
	}

	public static final boolean hasNetworkAccess(Context context) {
		// Asks NetworkUtil at call time, unlike isOnlineMode, isNetworkOk and isCloudDisabled,
		// which read the stored netStat.
		return NetworkUtil.isOnline(context);
	}

	public static final boolean isCloudDisabled() {
		// The exact complement of isOnlineMode: netStat at zero or below.
		return netStat <= 0;
	}

	public static final boolean needShowFlowDialog() {
		return showFlowDialog;
	}

	/**
	 * Held in a private static field, so the choice lasts only as long as the process.
	 */
	public static final void setShowFlowDialog(boolean show) {
		showFlowDialog = show;
	}

	/** A download on a mobile network asks first. */
	public static final boolean needNetworkConfirm() {
		// While the notice is still enabled, any connection other than WIFI asks first; after
		// setShowFlowDialog(false), no network asks.
		return needShowFlowDialog() && xG != WIFI;
	}

	public static final boolean canNotify(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// areNotificationsEnabled exists from API level 24; below that, having a
		// NotificationManager counts as allowed.
		return nm != null && (sdkVersion < 24 || nm.areNotificationsEnabled());
	}

	/** Follows the auto-update setting. */
	public static final boolean isSyncAllowed(Context context) {
		// Preference key 117, defaulting to true; setAutoUpdate writes the same key and stores
		// only its enabled argument.
		return PrefsManager.getInstance().getBoolean(PreferenceKeys.getInstance().getKey(117), true);
	}

	public static final void setAutoUpdate(Context context, boolean enabled, boolean notify) {
		PrefsManager.getInstance().putBoolean(PreferenceKeys.getInstance().getKey(117), enabled)
				.apply();
	}

	public static final boolean isUpdateChecked(Context context) {
		// True once onNoUpdate has stored a time.
		return lastUpdateCheck != 0;
	}

	public static final void onNoUpdate() {
		// Stores milliseconds since the epoch; any nonzero value makes isUpdateChecked true.
		lastUpdateCheck = System.currentTimeMillis();
	}

	// 用户体验计划
	/**
	 * The user experience screen asks once for consent to the network features; its answer is
	 * the user experience setting.
	 */
	public static final boolean shouldAskUserExperience() {
		// True while expDisabled is false and the key 122 preference is not true. Key 122 defaults
		// to false, so a fresh install asks. The seven methods below all return this value.
		return !expDisabled && !PrefsManager.getInstance()
				.getBoolean(PreferenceKeys.getInstance().getKey(122), false);
	}

	public static final boolean canShowExperienceDialog() {
		return shouldAskUserExperience();
	}

	public static final boolean needsUserExperienceConfirm() {
		return shouldAskUserExperience();
	}

	public static final boolean needsExperienceConsent() {
		return shouldAskUserExperience();
	}

	public static final boolean needsUserConsent() {
		return shouldAskUserExperience();
	}

	public static final boolean needUserAgreement() {
		return shouldAskUserExperience();
	}

	public static final boolean isFeatureEnabled() {
		return shouldAskUserExperience();
	}

	public static final boolean isGuideEnabled() {
		return shouldAskUserExperience();
	}

	/** Usage statistics are kept only while the user takes part in the user experience plan. */
	public static final boolean isStatEnabled() {
		// Reads option flag 1813; false while settings is null.
		return settings != null && settings.getFlag(1813);
	}

	public static final boolean isSlideSupported() {
		return sdkVersion >= 14;
	}

	public static final boolean isFullFeatureDevice(Context context) {
		// Any keyboard value other than KEYBOARD_NOKEYS counts, including KEYBOARD_UNDEFINED.
		return context.getResources().getConfiguration().keyboard
				!= android.content.res.Configuration.KEYBOARD_NOKEYS;
	}

	public static final boolean isFullFeatureBuild() {
		return true;
	}

	// 使用统计：记入 flag 1812 开启的 cloudStats，异步与提交一类记入 flag 1822 开启的 dailyStats；
	// 未开启的为 null，不记录。只存本地，不发送
	public static final void stat(byte group, byte type, byte value) {
		// record widens the byte value to int and drops the call when the store is null.
		record(cloudStats, group, type, value);
	}

	/**
	 * Records into dailyStats rather than cloudStats.
	 */
	public static final void statAlt(byte group, byte type, byte value) {
		record(dailyStats, group, type, value);
	}

	public static final void statKeys(byte group, byte type, short[] keys) {
		// Each key becomes its own record with the same group and type; an empty array records
		// nothing.
		for (short key : keys) {
			record(cloudStats, group, type, key);
		}
	}

	public static final void recordEvent(byte group, byte type, byte value) {
		record(cloudStats, group, type, value);
	}

	public static final void postEvent(byte group, byte type, byte value) {
		record(cloudStats, group, type, value);
	}

	public static final void logAction(byte group, byte type, byte value) {
		record(cloudStats, group, type, value);
	}

	public static final void recordAction(byte group, byte type, byte value) {
		record(cloudStats, group, type, value);
	}

	public static final void recordCount(byte group, byte type, int value) {
		record(cloudStats, group, type, value);
	}

	public static final void recordCountAsync(byte group, byte type, int value) {
		record(dailyStats, group, type, value);
	}

	/** The time is kept in seconds. */
	public static final void recordTime(byte group, long time) {
		// Milliseconds are divided by 1000 and truncated before the int cast: 2500 ms records 2.
		record(cloudStats, group, (byte) 0, (int) (time / 1000));
	}

	public static final void recordTimeAsync(byte group, long time) {
		record(dailyStats, group, (byte) 0, (int) (time / 1000));
	}

	public static final void recordText(byte group, String text) {
		recordText(cloudStats, group, (byte) 0, text);
	}

	public static final void traceInput(byte group, String text) {
		recordText(cloudStats, group, (byte) 0, text);
	}

	public static final void traceCommit(byte group, String text) {
		// Goes to dailyStats with type 0, while recordText and traceInput use cloudStats.
		recordText(dailyStats, group, (byte) 0, text);
	}

	public static final void storeStringData(byte group, byte type, String data) {
		recordText(cloudStats, group, type, data);
	}

	public static final void addUserTask(byte group, byte type, String data) {
		recordText(cloudStats, group, type, data);
	}

	public static final void onTextCommitted() {
	}

	public static final void onSessionEnd() {
	}

	/**
	 * Every numeric statistic passes through here; a null store drops the event silently.
	 */
	private static void record(TypingStats store, byte group, byte type, int value) {
		if (store != null) {
			store.record(group, type, value);
		}
	}

	private static void recordText(TypingStats store, byte group, byte type, String text) {
		if (store != null) {
			store.record(group, type, text);
		}
	}

	// 配置
	public static final String getConfig(String key) {
		// Null when the key has no stored value.
		return PrefsManager.getInstance().getString(key, null);
	}

	public static final void setConfig(String key, String value) {
		// Writes through putString2 and then calls apply; putPref makes the same call.
		PrefsManager.getInstance().putString2(key, value).apply();
	}

	public static final void putPref(String key, String value) {
		setConfig(key, value);
	}

	public static final void initState(Context context) {
		// Each of the three fields is filled only when still null, so repeated calls keep the
		// first values.
		if (appContext == null) {
			// Keeps the application context rather than the passed one, so a service or activity
			// context is not held here.
			appContext = context.getApplicationContext();
		}
		if (sysFilePath == null) {
			sysFilePath = context.getFilesDir().getPath() + "/";
		}
		if (settings == null) {
			settings = new ImeOptionData(false);
		}
	}

	/** Chinese locales keep their language; every other one uses English. */
	public static final String mapLanguage(String lang) {
		// Only the exact string zh is kept: zh-CN, fr and null all map to en.
		return "zh".equals(lang) ? lang : "en";
	}

	public static final String getLocaleType(String lang) {
		return mapLanguage(lang);
	}

	/** The channel id is used as stored. */
	public static final String decodeId(String id) {
		return id;
	}

	public static final String formatCuid(String cuid) {
		// null becomes an empty string; otherwise leading and trailing whitespace is removed, so "
		// abc " gives abc.
		return cuid != null ? cuid.trim() : "";
	}

	public static final String urlEncode(String s) {
		try {
			// ENC_UTF8 names the charset; for example "a b&c" encodes to a+b%26c.
			return URLEncoder.encode(s, ENC_UTF8);
		} catch (Exception e) {
			// Any failure, including a null input, returns the input unchanged.
			return s;
		}
	}
}
