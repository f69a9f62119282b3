/*
 * A ListView that opens ExpandableLayoutItem rows on click and keeps the other visible rows closed
 * while one opens. performItemClick records the clicked position, hides and disables other items,
 * then posts a delayed selection and a delayed show. While an item is open, dispatchTouchEvent
 * swallows touches outside it and fires the Collapsible callback on press. It also blocks moves
 * inside the open item unless the parent has disallowed interception. reset closes open items and
 * clears the position, intercept and long-click state.
 */
package com.baidu.input.ime.front.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.input.pub.ReflectUtils;

/**
 * ListView
 * 展开Item的时候，Item上显示contentView，执行相关操作
 */
public class ExpandableLayoutListView extends ListView {
    /**
     * 是否拦截触摸事件
     * item展开的时候，拦截展开的Item以外的触摸事件
     */
    private boolean interceptTouches = false;
    /**
     * 长按
     * 触摸点击item展开的时候， 不执行任何长按动作
     */
    private boolean longClickable = true;
    /**
     * 记录通过触摸点击打开的Item位置 如果没有打开为-1
     */
    int position = -1;

    /**
     * 打开item回调
     */
    ExpandableListener expandListener;

    /**
     * 自动关闭回调
     */
    Collapsible autoCollapseListener;

    public ExpandableLayoutListView(final Context context) {
        super(context);
        init(context);
    }

    public ExpandableLayoutListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandableLayoutListView(final Context context, final AttributeSet attrs,
                                    final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * item打开的时候 触摸除自身展开item之外的item会自动关闭item
     * 如果自身展开了item则可以点击展开item，其余点击底层屏蔽掉
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent e) {
        if (interceptTouches) {

            // pointToPosition gives the adapter position under the touch, or INVALID_POSITION off
            // any row, which counts as outside the open item.
            final int touchedPosition = pointToPosition((int) e.getX(), (int) e.getY());
            //触摸的不是展开的item，拦截事件
            if (position != touchedPosition) {
                //按下时触发自动关闭
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // autoCollapseListener has to be set before an item opens by click, since it
                    // is called here without a null check.
                    autoCollapseListener.onCollapse();
                } else if (MotionEvent.ACTION_UP == e.getAction()) {
                    return true;
                }
                // Every other action outside the open item is consumed as well, so the rows
                // underneath never see the gesture.
                return true;
            } else {
                //父布局未要求禁止拦截时，拦截展开item上的滑动
                if (!isParentDisallowingIntercept()) {
                    // Moves over the open item are consumed so the list does not scroll, unless a
                    // parent has asked for no interception.
                    if (MotionEvent.ACTION_MOVE == e.getAction()) {
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean isLongClickable() {
        //拦截长按之后不执行
        return longClickable;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 点击已展开的item则收起，否则收起其他item并展开该item
     *
     * @param view     item
     * @param position 位置
     * @param id       ID
     * @return 父类的处理结果
     */
    @Override
    public boolean performItemClick(
            final View view,
            final int position, final long id) {
        // The expansion logic runs only with no choice mode; otherwise the click goes straight to
        // the superclass.
        if (getChoiceMode() == CHOICE_MODE_NONE) {
            this.position = position;
            long duration = 0;

            boolean opened = false;
            // Row views are indexed relative to the first visible position, so position 12 with
            // first visible 10 is child 2. The item is found by the tag it sets on itself.
            final ExpandableLayoutItem child = (ExpandableLayoutItem) getChildAt(position
                    - getFirstVisiblePosition()).findViewWithTag(ExpandableLayoutItem.class.getName());
            if (null != child) {
                // The clicked item is re-enabled first, since an earlier click may have disabled
                // it.
                child.setEnabled(true);

                opened = child.isOpened();

                // Clicking an open item ends interception and allows long clicks again; clicking a
                // closed one starts interception and blocks long clicks while it opens.
                if (opened) {
                    longClickable = true;
                    interceptTouches = false;
                } else {
                    longClickable = false;
                    interceptTouches = true;
                }

            }

            for (int i = 0; i < getChildCount(); i++) {

                if (i == position - getFirstVisiblePosition()) {
                    continue;
                }

                final View selected = getChildAt(i);

                final ExpandableLayoutItem tmp = (ExpandableLayoutItem) selected.findViewWithTag(ExpandableLayoutItem.class.getName());

                // Every other visible item is hidden; these items are disabled while the clicked
                // item opens and re-enabled when it is being closed.
                if (null != tmp) {
                    //当前 item复位
                    tmp.hide();
                    if (opened) {
                        tmp.setEnabled(true);
                    } else {
                        //不点自身的其他item不予反应
                        tmp.setEnabled(false);
                    }
                }
            }

            //已展开则收起，否则延时展开
            if (null != child) {
                if (opened) {
                    child.hide();
                } else {

                    if (null != expandListener) {
                        // expandListener is told first, with the clicked view and its position.
                        expandListener.onItemClosed(view, position);
                    }

                    duration = child.getDuration();

                    // Selection runs after one duration and the show after two, so with duration
                    // 200 ms these fire at 200 and 400 ms.
                    postDelayed(new ListSelectRunnable(this, position), duration);
                    postDelayed(new ListShowItemRunnable(this, child, position), (duration << 1));
                }
            }
        }

        return super.performItemClick(view, position, id);
    }

    /**
     * 收起所有已展开的item并复位状态
     */
    public void reset() {

        int visible = 0;
        for (; visible < getChildCount(); visible++) {

            final ExpandableLayoutItem child = (ExpandableLayoutItem) getChildAt(visible).findViewWithTag(ExpandableLayoutItem.class.getName());
            if (null != child && child.isOpened()) {
                //当前item复位 自动播放动画
                child.hide();

                //复位之后可继续激活 监听
                child.setEnabled(true);
            }
        }

        //状态置位

        longClickable = true;
        interceptTouches = false;
        // -1 marks that no item is open.
        position = -1;
    }

    @Override
    public void setOnScrollListener(
            final AbsListView.OnScrollListener l) {
        // Only a ListScrollListener is accepted and any other listener throws, so the one set in
        // init cannot be replaced by another kind.
        if (l instanceof ListScrollListener) {
            super.setOnScrollListener(l);
        } else {
            throw new IllegalArgumentException(
                    "OnScrollListner must be an OnExpandableLayoutScrollListener");
        }
    }

    private void init(final Context context) {
        setOnScrollListener(new ListScrollListener(this));
    }

    protected int disallowInterceptFlag = -1;

    /**
     * @return returns whether our container wants no touch events  intercepted
     */
    private boolean isParentDisallowingIntercept() {

        // The hidden FLAG_DISALLOW_INTERCEPT constant is read by reflection once and cached; -1
        // means it has not been read yet.
        if (-1 == disallowInterceptFlag) {
            final Object tmp = ReflectUtils.getFieldValue(ViewGroup.class, "FLAG_DISALLOW_INTERCEPT", null);
            if (null != tmp && tmp instanceof Integer) {
                disallowInterceptFlag = (Integer) tmp;
            }
        }

        Object valueInt;
        // mGroupFlags is read on every call; if reflection yields no Integer, interception is
        // treated as allowed.
        valueInt = ReflectUtils.getFieldValue(ViewGroup.class, "mGroupFlags", this);


        if (null != valueInt && valueInt instanceof Integer) {
            final int mGroupFlags = (Integer) valueInt;
            return ((mGroupFlags & disallowInterceptFlag) != 0);
        }

        return false;
    }

    /**
     * @param listener listener
     */
    public void setExpandListener(ExpandableListener listener) {
        expandListener = listener;
    }

    public void setAutoCollapseListener(Collapsible listener) {
        autoCollapseListener = listener;
    }
}
