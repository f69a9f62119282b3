/*
 * Thin colored strip at the screen edge that fades in and takes touches through
 * HotspotTouchListener. It holds the per-gesture state that listener updates, plus the foreground
 * flag and package recorded by startAnimationShow. dispatchToKeyboard lets the listener pass a
 * gesture on to the input method window by rebuilding each event in that window's coordinates. It
 * keeps the down time of the forwarded gesture, so later move and up events belong to the same
 * gesture.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.baidu.input.pub.GlobalState;

/**
 * 屏幕边缘的热点条, 在小图标不显示时标出可以滑出悬浮窗的位置.
 */
public class FloatHotspotView extends View {
    private final Animation showAnimation;

    final FloatWindowManager floatManager;
    final FloatWindowConfig appConfig;
    /** 拖动超过这个距离才滑出笔记本或小图标. */
    final int touchSlop;

    /** 最近一次显示时的前后台标志和前台应用. */
    boolean appMode;
    String currentPackage;

    /** 本次手势的状态, 由HotspotTouchListener维护. */
    boolean notebookOnly;
    boolean draggingNotebook;
    boolean draggingInput;
    boolean clickPending;
    boolean forwardingTouch;
    int touchDownX;
    int touchDownY;
    /** 键盘顶部的屏幕坐标, 在它下面按下的手势转交给键盘. */
    short keyboardTop;
    private long forwardDownTime;

    public FloatHotspotView(Context context) {
        super(context);
        setBackgroundColor(0x334392db);
        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(300L);
        floatManager = FloatWindowManager.getInstance(context);
        appConfig = FloatWindowConfig.getInstance(context);
        // System touch slop, scaled for the display density, in pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 不可点击的View收不到按下之后的事件
        setClickable(true);
        setOnTouchListener(new HotspotTouchListener(this));
    }

    /**
     * 淡入显示. 参数是触发这次检查的前后台标志和前台应用, 拖动时据此选择滑出的内容.
     */
    public void startAnimationShow(boolean isFlag, String text) {
        appMode = isFlag;
        currentPackage = text;
        // Restarts the fade from transparent even if an earlier fade is still running.
        clearAnimation();
        setVisibility(View.VISIBLE);
        startAnimation(showAnimation);
    }

    public void onExit() {
        clearAnimation();
    }

    /**
     * 软键盘是否已显示.
     */
    final boolean isKeyboardShown() {
        return GlobalState.imeService != null && GlobalState.imeService.inputView != null
                && GlobalState.imeService.isInputViewShown();
    }

    /**
     * 把屏幕坐标上的一个触摸事件转交给输入法窗口, 由它分给候选条或键盘.
     */
    final void dispatchToKeyboard(int rawX, int rawY, int action) {
        // Forwards nothing while the keyboard or its input view is missing or hidden.
        if (!isKeyboardShown()) {
            return;
        }
        View root = GlobalState.imeService.inputView.getRootView();
        int[] location = new int[2];
        // The root's screen position turns raw coordinates into root-local ones: raw (300, 1500)
        // with the root at (0, 1100) gives (300, 400).
        root.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        if (MotionEvent.ACTION_DOWN == action) {
            // Only a down event starts a new gesture time; later events reuse it, so they must
            // follow a forwarded down.
            forwardDownTime = now;
        }
        MotionEvent event = MotionEvent.obtain(forwardDownTime, now, action,
                rawX - location[0], rawY - location[1], 0);
        root.dispatchTouchEvent(event);
        // The event came from obtain, so it goes back to the pool after dispatch.
        event.recycle();
    }
}
