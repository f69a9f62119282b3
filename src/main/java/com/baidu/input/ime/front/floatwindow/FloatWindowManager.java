/*
 * Process-wide singleton that places the floating input views (a small icon, an edge hotspot, a
 * full-screen half panel, a content panel and a top banner) as overlay windows and decides which
 * of them show. Events enter through postCheck and onSystemBroadcast, are posted with a short
 * delay to FloatWindowHandler, and come back as calls to updateFloatViews, recheck, the hide
 * methods or release. updateFloatViews compares the new background flag and text with the last
 * ones to skip redundant work, then shows or hides the icon, half panel and hotspot. Each show
 * method creates its view and LayoutParams on first use and adds the view; the matching hide
 * method removes it and clears its shown flag.
 */
package com.baidu.input.ime.front.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.baidu.BaseUtils;
import com.baidu.DeviceInfo;
import com.baidu.input.ime.front.FloatWindowState;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.HashSet;

/**
 * 悬浮窗口显示效果的控制类
 *
 */
@SuppressLint("NewApi")
public class FloatWindowManager {

    /**
     * Its canShowFloatWindow decides whether the half panel is shown, and removeHalfPanel sets its
     * float flag.
     */
    private FloatWindowState helper;

    /**
     * Obtained on the first show call; hide and move paths act only after a shown flag or view set
     * by a show, so it is present by then.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams iconParams;
    private WindowManager.LayoutParams halfPanelParams;
    private WindowManager.LayoutParams contentParams;
    private WindowManager.LayoutParams hotspotParams;
    private WindowManager.LayoutParams bannerParams;

    private FloatIconView floatIcon;
    private FloatContentView contentView;
    FloatBannerView bannerView;

    private FloatHotspotView hotspotView;

    private final FloatViewFactory viewFactory;

    /**
     * Screen size in pixels from the display metrics, refreshed by init on each configuration
     * change.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Portrait top position of the icon, read from resources on first use; -1 means it has not
     * been read yet.
     */
    private int topOffset = -1;

    /**
     * volatile so the double-checked getInstance publishes a fully built instance.
     */
    private static volatile FloatWindowManager instance;
    /**
     * This flag and iconAdded, bannerShown and hotspotAdded record whether each view was added;
     * the hide methods check them before removing anything.
     */
    private boolean contentShown;

    // 控制显示图标的配置
    FloatWindowConfig settings;

    // 已经显示过添加过的图标
    private boolean iconAdded;
    // 浮动面板
    private SlipHintView halfPanel;

    private boolean bannerShown;
    // 边缘热点是否已经显示在屏幕上
    private boolean hotspotAdded;

    // 选择上一次用于判断是否需要更新
    private String packageName;
    /**
     * Last background flag and text that updateFloatViews acted on; recheck replays them. lastText
     * is null after a background event.
     */
    private boolean lastFlag;
    private String lastText;
    /**
     * Texts that already showed the auto-hide icon; each text shows it once, and nothing here
     * clears the set.
     */
    private HashSet<String> shownTexts;

    // 默认配置
    private final int iconWidth;
    private final int iconHeight;
    private final int hotspotHeight;
    private final int hotspotWidth;
    private final int bannerWidth;
    private final int contentHalfWidth;
    /**
     * Clamp range for the hotspot top in getHotspotY; maxIconY keeps the hotspot a status bar
     * height plus its own height above the bottom.
     */
    private int minIconY;
    private int maxIconY;

    private Handler mHandler;
    private final Context mContext;

    /**
     * Reads every pixel size from resources once. contentHalfWidth truncates the dimension before
     * halving, so 601.5 px gives 601 and then 300.
     */
    private FloatWindowManager(Context context) {
        mContext = context;
        viewFactory = new FloatViewFactory();
        settings = FloatWindowConfig.getInstance(context);
        iconWidth = (int) context.getResources().getDimension(R.dimen.float_icon_width);
        iconHeight = (int) context.getResources().getDimension(R.dimen.float_icon_height);
        hotspotHeight = (int) context.getResources().getDimension(R.dimen.float_hotspot_height);
        hotspotWidth = (int) context.getResources().getDimension(R.dimen.float_hotspot_width);
        contentHalfWidth =
                (int) context.getResources().getDimension(R.dimen.float_content_width) / 2;
        minIconY = (int) context.getResources().getDimension(R.dimen.float_quickinput_min_y);
        bannerWidth = hotspotWidth;
        helper = new FloatWindowState(mContext);
        init();
        mHandler = new FloatWindowHandler(this);
    }

    /**
     * Reads the display size and derives maxIconY, e.g. height 1920, status bar 72 and hotspot 200
     * give 1648. onConfigureChaned calls it again so a rotation updates all three.
     */
    private void init() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        maxIconY = mHeight - BaseUtils.getStatusBarHeight(mContext)
                - getHotspotHeight();
    }

    private void initWindowManager() {
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 节流逻辑，延迟100ms发送检查消息，合并短时间内的多次调用
     */
    public void postCheck(boolean bgEvent, String content) {
        // The dragging flag is switched on once the device supports and permits float windows;
        // while it stays off nothing is posted.
        if (!settings.isDragging() && DeviceInfo.isFloatWindowSupported(mContext)
                && DeviceInfo.isFloatWindowPermitted(mContext)) {
            settings.setDragging(true);
        }
        if (settings.isDragging()) {
            // Dropping the pending message first means only the last call within 100 ms reaches
            // updateFloatViews. bgEvent travels as arg1, 1 or 0.
            mHandler.removeMessages(FloatWindowHandler.BROADCAST_MSG);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FloatWindowHandler.BROADCAST_MSG,
                    bgEvent ? 1 : 0, 0, content), 100);
        }
    }

    /**
     * Double-checked lazy singleton; the first caller's context is kept for the life of the
     * instance and later contexts are ignored.
     */
    public static FloatWindowManager getInstance(Context context) {
        if (null == instance) {
            synchronized (FloatWindowManager.class) {
                if (null == instance) {
                    instance = new FloatWindowManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Removing the icon and hotspot first means neither is shown, which alone satisfies the update
     * condition in updateFloatViews.
     */
    public void refreshAll() {
        hideIcon();
        hideHotspot();
        recheck();
    }

    /**
     * Replays the stored flag and text, so updateFloatViews acts only through its other triggers:
     * half panel allowed, nothing shown, or a flag forced true by the lock.
     */
    public void recheck() {
        updateFloatViews(lastFlag, lastText);
    }

    /**
     * 在使用到悬浮窗口的时候，需要统一的判断来更新小图标或者是边缘热点
     */
    final void updateFloatViews(boolean bgEvent, String content) {
        // Does nothing until postCheck has switched dragging on.
        if (settings.isDragging()) {
            if (null == packageName) {
                packageName = mContext.getPackageName();
            }
            boolean isFlag = bgEvent;
            String text = content;

            // While locked during a call, the event is handled as background with no text,
            // whatever was passed in.
            if (settings.isClipboardEnabled()
                    && settings.isAvailable()
                    && settings.isLocked()) {
                text = null;
                isFlag = true;
            }

            // Work is done if the half panel may show, or neither icon nor hotspot is up, or the
            // background flag changed, or a foreground event brings a different text. Example: a
            // second foreground event with the same text, the icon already up and the half panel
            // not allowed skips everything.
            if (helper.canShowFloatWindow() || !isIconShown() && !isHotspotShown()
                    || lastFlag ^ isFlag || !isFlag && !TextUtils.equals(text, lastText)) {
                // Background events show the icon only when the clipboard is enabled.
                if (isFlag) {
                    if (settings.isClipboardEnabled()) {
                        showIcon(isFlag, false);
                    } else {
                        hideIcon();
                    }
                } else if (settings.isBannerEnabled() && settings.isAutoHide()
                        && 3 > settings.getHotspotMargin()) {
                    // Foreground path with banner on, auto-hide on and hotspot margin below 3.
                    if (null == shownTexts) {
                        shownTexts = new HashSet<String>();
                    }
                    // A new text other than this app's package shows the icon with reset state and
                    // is remembered; this app's package always hides it; a text seen before hides
                    // it only when it differs from the last text, so repeating the same text
                    // leaves the icon as it was. A null text is stored like any other, since
                    // HashSet accepts null.
                    if (!shownTexts.contains(text) && !TextUtils.equals(text, packageName)) {
                        showIcon(isFlag, true);
                        shownTexts.add(text);
                    } else if (TextUtils.equals(text, packageName)) {
                        hideIcon();
                    } else if (!TextUtils.equals(text, lastText)) {
                        hideIcon();
                    }
                } else {
                    hideIcon();
                }

                // When the half panel is allowed, showHalfPanel first takes down the icon and
                // hotspot set above; nothing is shown for this app's own package.
                if (helper.canShowFloatWindow()) {
                    if (!TextUtils.equals(text, packageName)) {
                        if (isFlag && settings.isClipboardEnabled()) {
                            // Offset from the hotspot top to the icon top: icon top 300, icon 100
                            // and hotspot 200 put the hotspot at 250, giving 50.
                            int offset = getIconTopY() - getHotspotY();
                            showHalfPanel(iconHeight, offset, true);
                        } else {
                            showHalfPanel(hotspotHeight, 0, false);
                        }
                    }
                } else {
                    removeHalfPanel();
                }

                // The hotspot shows whenever the banner is on, except for a background event with
                // the clipboard enabled, which uses the icon instead.
                if (settings.isBannerEnabled()
                        && (!(isFlag && settings.isClipboardEnabled()))) {
                    showHotspot(isFlag, text);
                } else {
                    hideHotspot();
                }

                // The raw arguments are stored, not the lock-adjusted ones, so recheck replays
                // what the caller sent; a background event stores null text.
                lastFlag = bgEvent;
                lastText = content;
                if (bgEvent) {
                    lastText = null;
                }
            }

        }
    }

    /**
     * 显示或者是刷新小图标
     */
    public final void showIcon(boolean withAnim, boolean isResetState) {
        if (settings.isDragging()) {
            if (null == windowManager) {
                initWindowManager();
            }

            if (null == floatIcon) {
                floatIcon = viewFactory.createIconView(mContext);
            }

            if (null == iconParams) {
                iconParams = new WindowManager.LayoutParams();
                iconParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                iconParams.format = PixelFormat.RGBA_8888;
                iconParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                iconParams.gravity = Gravity.LEFT | Gravity.TOP;
                iconParams.width = iconWidth;
                iconParams.height = iconHeight;
            }
            // Position is set only when the icon is not yet added; calling again for an added icon
            // only replays its animation.
            if (!iconAdded) {
                // Failures are swallowed; if addView throws, iconAdded stays false and the next
                // showIcon tries again.
                try {
                    if (settings.isFloatEnabled()) {
                        // Float enabled puts the icon at the left edge, otherwise at the right:
                        // width 1080 and icon 120 give x 960.
                        iconParams.x = 0;
                    } else {
                        iconParams.x = mWidth - iconParams.width;
                    }
                    int newIconY = getIconTopY();
                    if (newIconY != iconParams.y) {
                        // 更新小图标的位置
                        iconParams.y = newIconY;
                    }
                    // With no parent but a window token still set, removeView is tried, its
                    // failure ignored, before adding again, since the window manager rejects
                    // adding a view that is still attached.
                    if (null == floatIcon.getParent()) {
                        if (null == floatIcon.getWindowToken()) {
                            windowManager.addView(floatIcon, iconParams);
                        } else {
                            try {
                                windowManager.removeView(floatIcon);
                            } catch (Exception ignored) {
                            }
                            windowManager.addView(floatIcon, iconParams);
                        }
                        iconAdded = true;
                    } else {
                        // A parent already present means the view is attached; it is only moved to
                        // the new position.
                        iconAdded = true;
                        moveIcon(iconParams.x, iconParams.y);
                    }
                } catch (Exception ignore) {
                }
            }
            // The show animation starts on every call while dragging, whether or not the add
            // succeeded.
            floatIcon.startAnimationShow(withAnim, true, isResetState);
        }
    }

    public void showBanner(String tag, SymbolData symbolData) {
        if (settings.isDragging()) {
            if (null == windowManager) {
                initWindowManager();
            }

            if (null == bannerView) {
                bannerView = viewFactory.createBannerView(mContext);
            }

            // Width follows the current screen width, which a rotation changes.
            if (null == bannerParams) {
                bannerParams = new WindowManager.LayoutParams();
                bannerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                bannerParams.format = PixelFormat.RGBA_8888;
                bannerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                bannerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            bannerParams.width = mWidth;

            try {
                if (null == bannerView.getParent()) {
                    if (null == bannerView.getWindowToken()) {
                        windowManager.addView(bannerView, bannerParams);
                    } else {
                        try {
                            windowManager.removeView(bannerView);
                        } catch (Throwable ignored) {
                        }
                        windowManager.addView(bannerView, bannerParams);
                    }
                }
                // Set even when the view was already attached; each show restarts a 5 s timer
                // whose BANNER_MSG starts the hide animation.
                bannerShown = true;
                bannerView.startAnimationShow(tag, symbolData);
                mHandler.removeMessages(FloatWindowHandler.BANNER_MSG);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(FloatWindowHandler.BANNER_MSG),
                        5000L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示边缘热点
     */
    private void showHotspot(boolean isFlag, String text) {
        if (settings.isDragging()) {
            // A disabled banner also takes the hotspot down here.
            if (!settings.isBannerEnabled()) {
                hideHotspot();
                return;
            }

            if (null == windowManager) {
                initWindowManager();
            }

            if (null == hotspotView) {
                hotspotView = viewFactory.createHotspotView(mContext);
            }
            if (null == hotspotParams) {
                hotspotParams = new WindowManager.LayoutParams();
                hotspotParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                hotspotParams.format = PixelFormat.RGBA_8888;
                hotspotParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                hotspotParams.gravity = Gravity.LEFT | Gravity.TOP;
                hotspotParams.width = hotspotWidth;
                hotspotParams.height = hotspotHeight;
            }
            try {
                // Position is computed only on first add; later moves go through updateHotspot or
                // moveHotspot.
                if (!hotspotAdded) {
                    if (settings.isFloatEnabled()) {
                        hotspotParams.x = 0;
                    } else {
                        hotspotParams.x = mWidth - hotspotParams.width;
                    }
                    hotspotParams.y = getHotspotY();  //与小图标的位置对应
                    if (null == hotspotView.getParent()) {
                        if (null == hotspotView.getWindowToken()) {
                            windowManager.addView(hotspotView, hotspotParams);
                        } else {
                            try {
                                windowManager.removeView(hotspotView);
                            } catch (Throwable ignored) {
                            }
                            windowManager.addView(hotspotView, hotspotParams);
                        }
                    } else {
                        // An attached hotspot is moved instead of re-added.
                        moveHotspot(hotspotParams.x, hotspotParams.y);
                    }
                    hotspotAdded = true;
                }
                // The animation replays on every call with the current flag and text.
                hotspotView.startAnimationShow(isFlag, text);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 显示悬浮内容面板
     */
    public void showContent(boolean out, boolean test, boolean isFirst) {
        // Needs both dragging and dock enabled. contentParams gets no flags, so unlike the other
        // windows this one can take focus and is touch modal.
        if (settings.isDragging() && settings.isDockEnabled()) {
            if (null == windowManager) {
                initWindowManager();
            }

            if (null == contentView) {
                contentView = viewFactory.createContentView(mContext);
            }
            if (null == contentParams) {
                contentParams = new WindowManager.LayoutParams();
                contentParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                contentParams.format = PixelFormat.RGBA_8888;
            }

            try {
                if (null == contentView.getParent()) {
                    if (null == contentView.getWindowToken()) {
                        windowManager.addView(contentView, contentParams);
                    } else {
                        try {
                            windowManager.removeView(contentView);
                        } catch (Throwable ignored) {
                        }
                        windowManager.addView(contentView, contentParams);
                    }
                }
            } catch (Exception e) {
                // On an add failure contentShown stays false and no animation starts.
                return;
            }
            contentShown = true;
            contentView.startAnimationShow(out, test, isFirst);
        }
    }

    /**
     * Takes the icon and hotspot down first. The panel is laid out only when created, so later
     * calls with another height or offset leave an existing panel unchanged until removeHalfPanel
     * clears it.
     */
    private void showHalfPanel(int menuHeight, int offset, boolean withAni) {
        if (settings.isDragging()) {

            hideHotspot();
            hideIcon();

            if (null == windowManager) {
                initWindowManager();
            }

            if (null == halfPanelParams) {
                halfPanelParams = new WindowManager.LayoutParams();
                halfPanelParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                halfPanelParams.format = PixelFormat.RGBA_8888;
                halfPanelParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                halfPanelParams.gravity = Gravity.LEFT | Gravity.TOP;
            }
            // Sized to the whole screen from the global screen size on every call.
            halfPanelParams.width = GlobalState.screenW;
            halfPanelParams.height = GlobalState.screenH;

            if (null == halfPanel) {
                halfPanel = viewFactory.createFloatMenuView(mContext);
                halfPanel.layout(settings.isFloatEnabled(), getHotspotY(), hotspotWidth,
                        hotspotHeight, menuHeight, offset, withAni);
            }

            try {
                if (null == halfPanel.getParent()) {
                    if (null == halfPanel.getWindowToken()) {
                        windowManager.addView(halfPanel, halfPanelParams);
                    } else {
                        try {
                            windowManager.removeView(halfPanel);
                        } catch (Throwable ignored) {
                        }
                        windowManager.addView(halfPanel, halfPanelParams);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 直接隐藏窗口图标
     */
    public void hideIcon() {
        // The flag is cleared before removal, so a failed removeView still counts the icon as
        // hidden.
        if (iconAdded) {
            iconAdded = false;
            if (null != floatIcon) {
                try {
                    floatIcon.onExit();
                    windowManager.removeView(floatIcon);
                } catch (Exception ignore) {
                }
            }
        }
    }

    public void hideHotspot() {
        if (hotspotAdded) {
            hotspotAdded = false;
            if (hotspotView != null) {
                try {
                    hotspotView.onExit();
                    windowManager.removeView(hotspotView);
                } catch (Exception ignore) {
                }
            }
        }
    }

    public void hideBanner() {
        if (bannerShown) {
            bannerShown = false;
            if (null != bannerView) {
                try {
                    bannerView.onExit();
                    windowManager.removeView(bannerView);
                } catch (Exception ignore) {
                }
            }
        }
    }

    public void removeHalfPanel() {
        // A removeView failure is ignored, so halfPanel is still cleared.
        // Clearing halfPanel lets the next showHalfPanel build and set up a new one.
        if (halfPanel != null) {
            try {
                windowManager.removeView(halfPanel);
            } catch (Exception ignore) {
            }
            halfPanel.onDestory();
            helper.setFloatFlag();
            halfPanel = null;
        }
    }

    public void hideContent() {
        if (contentShown) {
            contentShown = false;
            if (null != contentView) {
                try {
                    contentView.onExit();
                    windowManager.removeView(contentView);
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * 隐藏并释放图标、内容面板、边缘热点和横幅
     */
    final void release() {
        // Each view is hidden and then dropped, so the next show creates a new one; LayoutParams
        // and the half panel are kept.
        hideIcon();
        if (null != floatIcon) {
            floatIcon = null;
        }
        hideContent();
        if (null != contentView) {
            contentView = null;
        }
        hideHotspot();
        if (null != hotspotView) {
            hotspotView = null;
        }
        hideBanner();
        if (null != bannerView) {
            bannerView = null;
        }
    }

    /**
     * Only starts the hide animation; contentShown stays set.
     */
    public void animateContentHide() {
        if (contentShown && null != contentView) {
            contentView.startAnimationHide();
        }
    }

    /**
     * Writes into iconParams so later layouts keep the moved position; acts only on an added icon.
     */
    public void moveIcon(int x, int y) {
        if (iconAdded && null != floatIcon && null != iconParams) {
            iconParams.x = x;
            iconParams.y = y;
            windowManager.updateViewLayout(floatIcon, iconParams);
        }
    }

    public void changeIcon2Half() {
        if (null != floatIcon && iconAdded) {
            floatIcon.changeIcon2Half();
        }
    }

    /**
     * 水平移动小图标，未重置时位移不超过图标宽度的一半
     */
    public void moveIconHorizontal(int x, boolean reset) {
        if (null != floatIcon && iconAdded) {
            int newX = x;
            if (!reset) {
                // Icon width 120 caps x at 60; with reset the value passes through unchanged.
                newX = Math.min(x, iconWidth / 2);
            }
            floatIcon.moveHorizontal(newX, reset);
        }
    }

    public void moveContent(int newWidth) {
        if (null != contentView && contentShown) {
            contentView.move(newWidth);
        }
    }

    /**
     * An added hotspot is repositioned in place; otherwise it is shown with the last flag and
     * text.
     */
    public void updateHotspot() {
        if (hotspotAdded) {
            if (settings.isFloatEnabled()) {
                hotspotParams.x = 0;
            } else {
                hotspotParams.x = mWidth - hotspotParams.width;
            }
            hotspotParams.y = getHotspotY();
            windowManager.updateViewLayout(hotspotView, hotspotParams);
        } else {
            showHotspot(lastFlag, lastText);
        }
    }

    private void moveHotspot(int left, int top) {
        if (hotspotView != null && hotspotParams != null) {
            hotspotParams.x = left;
            hotspotParams.y = top;
            windowManager.updateViewLayout(hotspotView, hotspotParams);
        }
    }

    public int getHotspotY() {
        // Centers the hotspot on the icon, then clamps: icon top 300, icon 100 and hotspot 200
        // give 250, raised to minIconY or lowered to maxIconY when outside them.
        int result = getIconTopY() - hotspotHeight / 2 + iconHeight / 2;
        if (result < minIconY) {
            result = minIconY;
        }
        if (result > maxIconY) {
            result = maxIconY;
        }
        return result;
    }

    public int getHotspotHeight() {
        return hotspotHeight;
    }

    public int getHotspotWidth() {
        return hotspotWidth;
    }

    /**
     * Defaults to the resource offset in portrait and a quarter of the screen height in landscape,
     * e.g. 1080 high gives 270; any stored value other than Integer.MIN_VALUE replaces the
     * default.
     */
    private int getIconTopY() {
        int result;
        int pos;
        if (GlobalState.isPortrait) {
            if (-1 == topOffset) {
                topOffset = (int) mContext.getResources().getDimension(R.dimen.front_icon_top_offset);
            }
            result = topOffset;
            pos = settings.getPositionX();
        } else {
            result = mHeight / 4;
            pos = settings.getPositionY();
        }
        if (Integer.MIN_VALUE != pos) {
            result = pos;
        }

        return result;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getContentHalfWidth() {
        return contentHalfWidth;
    }

    public int getMinIconY() {
        return minIconY;
    }

    public int getMaxIconY() {
        return maxIconY;
    }

    public boolean isContentShown() {
        return contentShown;
    }

    public boolean isBannerShown() {
        return bannerShown;
    }

    public boolean isIconShown() {
        return iconAdded;
    }

    public boolean isHotspotShown() {
        return hotspotAdded;
    }

    public String getInputContent() {
        if (contentShown && null != contentView) {
            return contentView.getInputContent();
        }

        return null;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public FloatWindowState getHelper() {
        return helper;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Top for a vertically centered icon: height 1920 and icon 100 give 910.
     */
    public int getIconCenterY() {
        return mHeight / 2 - iconHeight / 2;
    }

    /**
     * Each action drops pending messages it supersedes and posts its own after 100 ms: screen off
     * schedules release, screen on schedules a recheck and content hide, the launcher action hides
     * the panel and banner, phone state passes param as arg1 for the call logic, and closing
     * system dialogs posts a message whose code is param.
     */
    public void onSystemBroadcast(String action, int param) {
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Screen off cancels pending screen-on and launcher messages so only the release runs.
            mHandler.removeMessages(FloatWindowHandler.SCREENON_MSG);
            mHandler.removeMessages(FloatWindowHandler.LAUNCHER_MSG);
            mHandler.removeMessages(FloatWindowHandler.DESTROY_MSG);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FloatWindowHandler.DESTROY_MSG),
                    100);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mHandler.removeMessages(FloatWindowHandler.SCREENON_MSG);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FloatWindowHandler.SCREENON_MSG),
                    100);
        } else if ("com.baidu.input.entry.launcer".equals(action)) {
            mHandler.removeMessages(FloatWindowHandler.BROADCAST_MSG);
            mHandler.removeMessages(FloatWindowHandler.LAUNCHER_MSG);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FloatWindowHandler.LAUNCHER_MSG),
                    100);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            mHandler.removeMessages(FloatWindowHandler.BROADCAST_MSG);
            mHandler.removeMessages(FloatWindowHandler.CALLSTATE_MSG);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FloatWindowHandler.CALLSTATE_MSG,
                    param, 0), 100);
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            mHandler.removeMessages(FloatWindowHandler.BROADCAST_MSG);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(param), 100);
        }
    }

    /**
     * Re-reads the screen size, then takes every view but the banner down and rechecks, so
     * positions are recomputed from the new metrics.
     */
    public final void onConfigureChaned(Configuration newConfig) {
        init();
        if (contentView != null) {
            contentView.onConfigureChaned(newConfig);
        }
        hideIcon();
        hideContent();
        hideHotspot();
        removeHalfPanel();
        recheck();
    }
}
