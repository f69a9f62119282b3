/*
 * A list item view that inflates a header and a content layout from attributes. It animates the
 * content open over the header, or closed back down to the header's height. Its opened and enabled
 * state is mirrored into an optional ExpandableItemData status object, so the list data can
 * remember which item is open, and enabled changes are reported to an Enableable listener. The
 * animating flag blocks new animations until a posted task clears it after duration. The root tag
 * set in initViews is how ExpandableLayoutListView finds this item inside a row.
 */
package com.baidu.input.ime.front.expandable;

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
 * 由Header和Content两个布局构成的可折叠item
 */
public class ExpandableLayoutItem extends RelativeLayout implements ExpandableItemData {

    private FrameLayout contentLayout;

    /**
     * 头部区域布局，监听触摸
     */
    FrameLayout headerLayout;

    /**
     * 是否正在播放动画，播放期间不响应show和hide
     */
    boolean animating = false;

    /**
     * 打开状态
     */
    private boolean opened = false;

    /**
     * 设置动画时长
     */
    private int duration;

    public ExpandableLayoutItem(final Context context) {
        super(context);
    }

    public ExpandableLayoutItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ExpandableLayoutItem(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public final FrameLayout getContentLayout() {
        return contentLayout;
    }

    public final FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * 动画效果隐藏内容布局
     */
    public void hide() {
        if (!animating) {

            // The collapse runs only when the content is showing, but the busy flag is set and
            // later cleared either way.
            if (contentLayout.getVisibility() == View.VISIBLE) {
                collapseView(contentLayout);
            }

            animating = true;
            new Handler().postDelayed(new ClearItemBusyTask(this), duration);
        }

        //更新打开的记录
        setCloseByUserOfData(false);
    }

    /**
     * 直接隐藏，并不会触发动画效果
     */
    public void hideNow() {

        // Resets without animation: the header shows again, and the content height drops to 0
        // before the content is hidden.
        headerLayout.setVisibility(View.VISIBLE);
        contentLayout.getLayoutParams().height = 0;
        contentLayout.invalidate();
        contentLayout.setVisibility(View.GONE);

        //更新当前item的状态
        opened = false;

        //更新打开的记录
        setOpenedOfData(false);
    }

    @Override
    public boolean isCloseByUserOfData() {
        // With no status object the item reports not closed by the user and not opened, while
        // isEnabledOfData defaults to true.
        return statusListener != null && statusListener.isCloseByUserOfData();
    }

    @Override
    public boolean isOpenedOfData() {
        return statusListener != null && statusListener.isOpenedOfData();
    }

    @Override
    public void setCloseByUserOfData(boolean user) {
        if (statusListener != null) {
            statusListener.setCloseByUserOfData(user);
        }
    }

    @Override
    public void setOpenedOfData(boolean opened) {
        if (statusListener != null) {
            statusListener.setOpenedOfData(opened);
        }
    }

    @Override
    public boolean isEnabledOfData() {
        //默认为可用
        return statusListener == null || statusListener.isEnabledOfData();
    }

    @Override
    public void setEnabledOfData(boolean enabled) {
        if (statusListener != null) {
            statusListener.setEnabledOfData(enabled);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * 设置item当前状态是否可用，并通知监听和数据
     *
     * @param enabled enabled
     */
    @Override
    public void setEnabled(boolean enabled) {

        // Listeners and data are notified only on an actual change, so repeated calls with the
        // same value do nothing.
        if (!(this.isEnabled() == enabled)) {//状态有改变
            super.setEnabled(enabled);

            if (enableListener != null) {
                enableListener.setEnabled(enabled);
            }

            setEnabledOfData(enabled);
        }
    }

    private Enableable enableListener;

    /**
     * 设置回调监听
     *
     * @param listener 回调监听
     */
    public void setEnableListener(Enableable listener) {
        enableListener = listener;
    }

    private ExpandableItemData statusListener;

    public void setStatus(ExpandableItemData statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * @param listener 回调监听
     * @param position item的位置
     */
    public void show(final ExpandableListener listener, final int position) {

        if (animating) {
            return;
        }

        // The header is hidden while the content expands in its place.
        if (headerLayout.getVisibility() == View.VISIBLE) {
            headerLayout.setVisibility(View.INVISIBLE);
        }

        if (!(contentLayout.getVisibility() == View.VISIBLE)) {
            expandView(contentLayout, listener, position);
        }

        animating = true;
        new Handler().postDelayed(new ClearItemBusyTaskAlt(this), duration);
    }

    /**
     * 直接显示 不会触发动画效果
     */
    public void showNow() {
        // Does nothing when already opened; otherwise it opens at once and lets the content size
        // itself.
        if (!isOpened()) {
            headerLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);

            //更新当前item的状态
            opened = true;

            //更新打开的记录
            setOpenedOfData(true);

            //修改contentLayout高度为自适应
            contentLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            contentLayout.invalidate();
        }
    }

    //关闭动画
    private void collapseView(final View view) {

        //更新当前item的状态
        opened = false;

        //更新打开的记录
        setOpenedOfData(false);

        // Collapses from the current content height down to the header height, with
        // ItemCloseAnimationListener attached to the animation.
        final int currentHeight = view.getMeasuredHeight();
        final int landHeight = headerLayout.getMeasuredHeight();
        final Animation animation = new ItemCollapseAnimation(this, view, currentHeight, landHeight);
        animation.setAnimationListener(new ItemCloseAnimationListener(this));
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    //开启动画效果添加的监听
    private void expandView(final View view, final ExpandableListener listener, final int position) {
        //更新当前item的状态
        opened = true;

        //更新打开的记录
        setOpenedOfData(true);

        // Measures at this item's exact width with unbounded height to get the content's natural
        // height. It then starts the content at height 0 and visible, so ItemExpandAnimation can
        // work between the header height and that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int headerHeight = headerLayout.getMeasuredHeight();

        //测量得到contentlayout所期望的高度
        final int height = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        final Animation animation = new ItemExpandAnimation(this, view, headerHeight, height);
        animation.setDuration(duration);

        // The list callback and position are handed to ItemAnimationListener rather than called
        // here.
        animation.setAnimationListener(new ItemAnimationListener(this, listener, position));

        view.startAnimation(animation);
    }

    public int getDuration() {
        return duration;
    }

    private void initViews(final Context context, final AttributeSet attrs) {
        final View view = View.inflate(context, R.layout.view_expandable, this);

        headerLayout = (FrameLayout) view.findViewById(R.id.view_expandable_headerlayout);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);

        final int headerViewRes = typedArray.getResourceId(0, -1);
        final int contentViewRes = typedArray.getResourceId(1, -1);

        contentLayout = (FrameLayout) view
                .findViewById(R.id.view_expandable_contentLayout);
        if (headerViewRes == -1 || contentViewRes == -1) {
            typedArray.recycle();
            throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");
        }

        if (isInEditMode()) {
            typedArray.recycle();
            return;
        }

        // Duration comes from attribute index 2 and defaults to the platform short animation time.
        duration = typedArray.getInt(2, getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime));

        // HeaderLayout
        final View headerView = View.inflate(context, headerViewRes, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.addView(headerView);

        //修改tag
        this.setTag(ExpandableLayoutItem.class.getName());

        // ContentLayout
        final View contentView = View.inflate(context, contentViewRes, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(contentView);
        contentLayout
                .setVisibility(GONE);
        // Header touches go to ItemTouchListener, not to a click listener.
        headerLayout
                .setOnTouchListener(new ItemTouchListener(this));

        if (typedArray != null) {
            typedArray.recycle();
        }
    }
}
