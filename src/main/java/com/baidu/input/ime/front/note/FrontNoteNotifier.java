/*
 * Keeps one ongoing notification that mirrors the latest clipboard text, with buttons whose clicks
 * come back as broadcasts to NoteActionReceiver. getInstance builds one shared object, and
 * register must run first, because showCopiedText and showEmptyNotification return early while the
 * receiver is unregistered. showCopiedText removes newlines from the text and caches one
 * recognition result per filtered text in shortcuts. It then shows a float window banner or a
 * ticker, and posts a layout themed to the status bar. Each button's PendingIntent carries an
 * action number, the content and a random per-instance token that the receiver checks before
 * acting.
 */
package com.baidu.input.ime.front.note;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.BaseUtils;
import com.baidu.ClipboardMonitor;
import com.baidu.DeviceInfo;
import com.baidu.LocalBroadcastHelper;
import com.baidu.NotificationBuilder;
import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.front.recognition.RecognitionResult;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.ime.front.recognition.SymbolData$SymbolType;
import com.baidu.input.ime.front.recognition.SymbolRecognizer;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.R;
import com.baidu.input.ImeUserExperienceActivity;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Notify front note status by notification.
 */
public class FrontNoteNotifier {
    // Shown by notification mechanism. Could be disabled by clicking close button.
    static boolean clipboardEnabled = true;

    /**
     * Every post and cancel uses this one id, so each new notification replaces the previous one
     * in place.
     */
    private final static int ID_NOTE_NOTIFICATION = 4369;
    /**
     * Action names are this prefix plus a number from 1 to 6; the receiver parses that number back
     * out of the action to pick its handler.
     */
    public static final String ACTION_CLICK_SELF_PREFIX = "ime.front.note.ACTION_CLICK_SELF";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile FrontNoteNotifier instance = null;

    // While positive, openFrontNote() skips the user experience activity.
    private static int suppressCount = 0;

    /**
     * Each call makes one later openFrontNote take its else branch instead of starting the
     * activity, so two calls cover two opens.
     */
    public static void suppressNextNotify() {
        suppressCount ++;
    }

    /**
     * Read by collapseStatusBar to choose which hidden method name to call.
     */
    private final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Package-private so NoteActionReceiver can use the same context, as it does
     * floatWindowManager.
     */
    final Context mContext;
    private final NotificationManager notificationManager;
    private final LocalBroadcastHelper broadcastHelper;
    // Attached to every action intent; the receiver only handles intents carrying it.
    final String actionToken = new BigInteger(128, new SecureRandom()).toString(16);

    /*
     * Recognized shortcut for each copied text, keyed by the filtered text.
     */
    protected final Map<String, RecognitionResult> shortcuts = new HashMap<String, RecognitionResult>();
    /**
     * The receiver keeps a back reference to this object for the token, the cache and the
     * follow-up calls.
     */
    private BroadcastReceiver receiver = new NoteActionReceiver(this);
    /**
     * Stops register and unRegister from acting twice, and gates both show methods.
     */
    private boolean registered = false;
    private final FloatWindowConfig floatWindowSettings;
    final FloatWindowManager floatWindowManager;
    /**
     * Starts at 0, so the first changed text always passes the 30-second ticker check.
     */
    private long lastNotifyTime;
    /**
     * Reset at the start of each show call and set true only when showCopiedText shows a banner.
     */
    private static boolean symbolShown = false;

    /**
     * Keeps the context as passed in and fetches the float settings, float window and local
     * broadcast singletons once.
     */
    private FrontNoteNotifier(Context context) {
        mContext = context;
        floatWindowSettings = FloatWindowConfig.getInstance(mContext);
        floatWindowManager = FloatWindowManager.getInstance(mContext);
        notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        broadcastHelper = LocalBroadcastHelper.getInstance(mContext);
    }

    /**
     * Clear the clip time if the given text is the last clipped text.
     */
    final void dismissIfCurrent(String text) {
        // Clears the clip time only when the last clip is non-empty and equal to text, so a null
        // text never matches.
        String current = ClipboardMonitor.getLastClipText(mContext);
        
        if(!TextUtils.isEmpty(current) && TextUtils.equals(current, text)){
            ClipboardMonitor.clearClipTime(mContext);
        }
    }

    /**
     * Open front note
     */
    final void openFrontNote() {
        // Starts the activity only when nothing is suppressed, notes are enabled or supported, and
        // float mode is off; otherwise control goes to the router.
        if (suppressCount <= 0 && (DeviceInfo.isNoteEnabled(mContext) || DeviceInfo.isNoteSupported(mContext)) && !DeviceInfo.isFloatMode(mContext)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND); 
            intent.setClass(mContext, ImeUserExperienceActivity.class);
            intent.putExtra("key", (byte) 15);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);            
            mContext.startActivity(intent);
            
            // After the activity starts, the float window's content is hidden.
            floatWindowManager.hideContent();
        } else {
            // Decrements only while positive, so the count never drops below 0; a call that fails
            // the other conditions uses up nothing.
            if (suppressCount > 0) {
                suppressCount--;
            }
            // In float mode, dragging is switched on if it is not already.
            if(!floatWindowSettings.isDragging() && DeviceInfo.isFloatMode(mContext)){
                floatWindowSettings.setDragging(true);
            }
            IntentRouter.launchByType(mContext, (byte) 69, null);
        }
    }

    /**
     * Get instance of {@link #FrontNoteNotifier}.
     */
    public static FrontNoteNotifier getInstance(Context context) {
        // The first check skips the lock once built; only the first caller's context is kept and
        // later contexts are ignored.
        if (instance == null) {
            synchronized (FrontNoteNotifier.class) {
                if (instance == null) {
                    instance = new FrontNoteNotifier(context);
                }
            }
        }
        return instance;
    }

    public void register() {
        if(!registered){
            IntentFilter filter = new IntentFilter();
            // Registers all six prefixed actions, matching the numbers createActionIntent
            // receives.
            for (int i = 1; i <= 6; i++) {
                filter.addAction(ACTION_CLICK_SELF_PREFIX + i);
            }
            mContext.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void unRegister() {
        // Undoing registration also removes the receiver from the local broadcast helper.
        if(registered){
            mContext.unregisterReceiver(receiver);
            broadcastHelper.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Returns null when nothing is cached for key; otherwise the cached result's best symbol,
     * which callers null-check.
     */
    protected SymbolData getShortcutFromMap(String key) {
        RecognitionResult result = shortcuts.get(key);
        return result != null ? result.getBestSymbol() : null;
    }

    @SuppressLint("NewApi") public void showCopiedText(String text, boolean change) {
        // Nothing is shown when keep-alive is off, the receiver is unregistered, or the text is
        // null or empty.
        if (!floatWindowSettings.isKeepAlive() || !registered || TextUtils.isEmpty(text)) {
            return;
        }
        
        // A changed clip turns the notification back on after the close button; a repeat post
        // while closed does nothing.
        if(change){
            clipboardEnabled = true;
        } else if(!clipboardEnabled){
            return;
        }
        
        symbolShown = false;
        
        NotificationThemeDetector detector = NotificationThemeDetector.getInstance(mContext);
        detector.detectColors();
        // Defaults to the light layout when the detector could not read the status bar colors.
        boolean lightTheme = true;
        if (detector.isColorDetected()) {
            lightTheme = detector.isLightTheme();
        }

        // The unfiltered text goes only to the content click intent; the title, cache key and
        // buttons use the filtered text.
        String originalText = text;
        text = BaseUtils.filterNewline(text);

        if (GlobalState.settings != null) {
            GlobalState.settings.addCount((short) 510);
        }
        
        NotificationBuilder builder = new NotificationBuilder(mContext);
        builder.setContentTitle(text).setContentText(mContext.getString(R.string.front_noti_hint)).setContentIntent(createActionIntent(5, originalText))
               .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX).setOngoing(true).setSmallIcon(R.drawable.front_noti_copy);
        
        //Recognize symbol
        if (!shortcuts.containsKey(text)) {
            // Recognition runs once per distinct filtered text; nothing in these files removes
            // entries, so the map only grows.
            shortcuts.put(text, SymbolRecognizer.getInstance(mContext).recognize(text));
        }
        
        SymbolData symbol = getShortcutFromMap(text);
        if(change){
            // A banner shows unless the symbol is a NUMBER equal to the whole text; for "12345"
            // recognized as NUMBER "12345", the ticker branch runs instead.
            if(symbol != null && (SymbolData$SymbolType.NUMBER != symbol.getType() || !TextUtils.equals(text, symbol.getContent()))) {
                symbolShown = true;
                floatWindowManager.showBanner(text, symbol);
            } else {
                // Copies at 0 s and 10 s give one ticker; the cancel lets the next post play it
                // afresh.
                if(System.currentTimeMillis() - lastNotifyTime > 30 * 1000) {
                    cancelNotification();
                    builder.setTicker(mContext.getString(R.string.front_noti_title));
                    lastNotifyTime = System.currentTimeMillis();
                }
            }            
        }
        
        // The built notification's content view is then replaced by the custom layout below.
        Notification notification = builder.build();
        RemoteViews rv;
        if (lightTheme) {
            rv = new RemoteViews(mContext.getPackageName(), R.layout.front_noti_clip_white);
        } else {
            rv = new RemoteViews(mContext.getPackageName(), R.layout.front_noti_clip_black);
        }

        if (symbol != null) {
            rv.setTextViewText(R.id.btn_symbol, mContext.getString(symbol.getTitleRes(mContext)));
        } else {
            rv.setTextViewText(R.id.btn_symbol, mContext.getString(R.string.bt_search));
        }

        rv.setTextViewText(R.id.title, mContext.getResources().getString(R.string.clipboard));
        rv.setTextViewText(R.id.text, text);

        // The symbol and share buttons get the filtered text; the close icon gets action 4 with no
        // content.
        rv.setOnClickPendingIntent(R.id.btn_symbol, createActionIntent(6, text));
        rv.setOnClickPendingIntent(R.id.btn_share, createActionIntent(2, text));
        rv.setOnClickPendingIntent(R.id.right_icon, createActionIntent(4, null));
        // Set visible here, while showEmptyNotification hides these three views.
        rv.setViewVisibility(R.id.btn_share, View.VISIBLE);
        rv.setViewVisibility(R.id.btn_symbol, View.VISIBLE);
        rv.setViewVisibility(R.id.divider, View.VISIBLE);
        notification.contentView = rv;

        notificationManager.notify(ID_NOTE_NOTIFICATION, notification);
    }

    @SuppressLint("NewApi") public void showEmptyNotification() {
        // Also needs clipboardEnabled; with no change flag this method cannot turn the
        // notification back on.
        if (!floatWindowSettings.isKeepAlive() || !registered || !clipboardEnabled) {
            return;
        }

        symbolShown = false;
        
        if (GlobalState.settings != null) {
            GlobalState.settings.addCount((short) 510);
        }

        NotificationThemeDetector detector = NotificationThemeDetector.getInstance(mContext);
        detector.detectColors();
        boolean lightTheme = true;
        if (detector.isColorDetected()) {
            lightTheme = detector.isLightTheme();
        }
        
        NotificationBuilder builder = new NotificationBuilder(mContext);
        // Action 5 here has null content, so the receiver's dismissIfCurrent matches nothing.
        builder.setContentTitle(mContext.getString(R.string.front_empty_noti_title)).setContentText(mContext.getString(R.string.front_empty_noti_hint))
               .setContentIntent(createActionIntent(5, null)).setWhen(System.currentTimeMillis())
               .setPriority(Notification.PRIORITY_MAX).setOngoing(true)                          
               .setSmallIcon(R.drawable.front_noti_copy);

        Notification notification = builder.build();
        RemoteViews rv;
        if (lightTheme) {
            rv = new RemoteViews(mContext.getPackageName(), R.layout.front_noti_clip_white);
        } else {
            rv = new RemoteViews(mContext.getPackageName(), R.layout.front_noti_clip_black);
        }

        rv.setTextViewText(R.id.title, mContext.getString(R.string.front_empty_noti_title));
        rv.setTextViewText(R.id.text, mContext.getString(R.string.front_empty_noti_hint));
        // Only the close icon stays wired in this version of the layout.
        rv.setViewVisibility(R.id.btn_share, View.GONE);
        rv.setViewVisibility(R.id.btn_symbol, View.GONE);
        rv.setViewVisibility(R.id.divider, View.GONE);

        notification.contentView = rv;
        rv.setOnClickPendingIntent(R.id.right_icon, createActionIntent(4, null));
        notificationManager.notify(ID_NOTE_NOTIFICATION, notification);
    }

    public void cancelNotification() {
        notificationManager.cancel(ID_NOTE_NOTIFICATION);
    }

    protected PendingIntent createActionIntent(int action, String content) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CLICK_SELF_PREFIX + action);
        // Limits delivery of the broadcast to this app's own receivers.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("extra_content", content);
        intent.putExtra("extra_token", actionToken);
        // Request code 0 for all; the distinct action names give each button its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras on each post.
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    final void collapseStatusBar() {
        Object statusBarService = mContext.getSystemService("statusbar");
        try {
            // StatusBarManager is hidden, so it is reached by reflection
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            // API 16 and below name the method collapse; later levels use collapsePanels. Any
            // exception is swallowed and the panel simply stays open.
            if (sdkVersion <= 16) {
                Method collapse = statusbarManager.getMethod("collapse");
                collapse.invoke(statusBarService);
            } else {
                Method collapsePanels = statusbarManager.getMethod("collapsePanels");
                collapsePanels.invoke(statusBarService);
            }
        } catch (Exception ex) {
        }
    }
}
