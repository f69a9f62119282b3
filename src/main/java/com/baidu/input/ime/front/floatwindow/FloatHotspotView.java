package com.baidu.input.ime.front.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 屏幕边缘的热点条, 在小图标不显示时标出可以滑出悬浮窗的位置.
 */
public class FloatHotspotView extends View {
    private final Animation showAnimation;

    public FloatHotspotView(Context context) {
        super(context);
        setBackgroundColor(0x334392db);
        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(300L);
    }

    /**
     * 淡入显示. 参数是触发这次检查的前后台标志和前台应用, 热点的样子与它们无关.
     */
    public void startAnimationShow(boolean isFlag, String text) {
        clearAnimation();
        setVisibility(View.VISIBLE);
        startAnimation(showAnimation);
    }

    public void onExit() {
        clearAnimation();
    }
}
