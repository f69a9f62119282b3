/*
 * A RelativeLayout that inflates a header and a collapsible content view from layout attributes,
 * and animates the content open or closed when the header is clicked. show, hide and
 * HeaderClickListener each start an animation, set animating to true and post a task after
 * duration to clear it. Calls made while an animation runs are therefore ignored. The content
 * starts out GONE, and expandView and collapseView both use the duration read in initViews.
 */
package com.baidu.input.ime.front.expandable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.input_letv.R;

/**
 * 可折叠视图布局，点击头部控件展开或收起contentView
 */
public class ExpandableLayout extends RelativeLayout {

    /**
     * Animation length in ms, read from styleable index 2 or the platform short animation time. It
     * stays null when the view is built without attributes or in edit mode.
     */
    Integer duration;

    /**
     * 可折叠区域
     */
    FrameLayout contentLayout;

    /**
     * 点击区域
     */
    private FrameLayout headerLayout;

    /**
     * 是否正在播放动画，如果播放动画则不允许点击
     */
    Boolean animating = false;

    /**
     * 打开状态
     */
    Boolean opened = false;

    public ExpandableLayout(final Context context) {
        super(context);
    }

    public ExpandableLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);

    }

    public ExpandableLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    @SuppressLint("NewApi")
    private void initViews(final Context context, final AttributeSet attrs) {

        final View view = View.inflate(context, R.layout.view_expandable, this);

        headerLayout = (FrameLayout) view.findViewById(R.id.view_expandable_headerlayout);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);

        // Indexes 0 and 1 are the header and content layout resources; if either is missing, the
        // TypedArray is recycled and an exception is thrown.
        final int headerViewRes = typedArray.getResourceId(0, -1);
        final int contentViewRes = typedArray.getResourceId(1, -1);

        contentLayout = (FrameLayout) view
                .findViewById(R.id.view_expandable_contentLayout);

        if (headerViewRes == -1 || contentViewRes == -1) {
            typedArray.recycle();
            throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");
        }

        // In the layout editor the containers stay empty and duration is not set.
        if (isInEditMode()) {
            typedArray.recycle();
            return;
        }

        duration = typedArray.getInt(
                2,
                getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

        // HeaderLayout
        final View headerView = View.inflate(context, headerViewRes, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.addView(headerView);

        // ContentLayout
        final View contentView = View.inflate(context, contentViewRes, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(contentView);
        contentLayout
                .setVisibility(GONE);

        headerLayout
                .setOnClickListener(new HeaderClickListener(this));

        typedArray.recycle();
    }

    final void expandView(final View v) {
        // Measures the content at the parent's exact width with unbounded height to learn its
        // natural height. It then starts from height 0 and visible, so the animation grows it
        // toward targetHeight.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        final Animation animation = new ExpandAnimation(this, v, targetHeight);
        animation.setDuration(duration);
        v.startAnimation(animation);
    }

    final void collapseView(final View v) {
        // Collapses from the height measured in the last layout pass.
        final int initialHeight = v.getMeasuredHeight();

        final Animation animation = new CollapseAnimation(this, v, initialHeight);
        animation.setDuration(duration);
        v.startAnimation(animation);
    }

    public Boolean isOpened() {
        return opened;
    }

    /**
     * 动画效果显示内容布局
     */
    public void show() {

        if (animating) {
            return;
        }

        expandView(contentLayout);
        animating = true;
        // A Handler bound to the calling thread's looper clears the busy state once duration has
        // passed.
        new Handler().postDelayed(new ClearLayoutBusyTask(this), duration);
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * 动画效果关闭内容布局
     */
    public void hide() {
        if (animating) {
            return;
        }

        collapseView(contentLayout);
        animating = true;
        new Handler().postDelayed(new ClearLayoutBusyTaskAlt(this), duration);
    }

}
