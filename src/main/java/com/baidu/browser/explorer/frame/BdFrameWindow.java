/*
 * Container that sizes and places up to six optional child views: a title bar at the top, the main
 * explore view under it, a toolbar pinned to the bottom, a toast just above the toolbar, a frame
 * menu under the title bar and a pop menu from the top edge. Each setter stores a view and adds it
 * as a child, so the order of setter calls sets drawing order. onLayout places children purely
 * from the sizes onMeasure gave them, and both passes skip children that are null or not VISIBLE.
 */
package com.baidu.browser.explorer.frame;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.explorer.utils.DensityUtils;
import com.baidu.browser.explorer.utils.DrawUtils;

public class BdFrameWindow extends ViewGroup {

    /**
     * Child slots, each filled by its setter; none is required, and both passes tolerate any of
     * them being null.
     */
    private View exploreView;
    private View frameMenu;
    private View popMenu;
    private View titleBar;
    private View toastView;
    private View toolBar;
    private Context mContext;

    public BdFrameWindow(Context context) {
        super(context);
        this.mContext = context;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public BdFrameWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public BdFrameWindow(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        this.mContext = context;
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Treats INVISIBLE like GONE: such a child is neither measured nor laid out, so it reserves no
     * space.
     */
    private boolean isViewVisible(final View view) {
        return null != view && view.getVisibility() == VISIBLE;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        int viewVmargin = 0;
        if (this.isViewVisible(this.titleBar)) {
            int tmpX = DrawUtils.centerViewX(width, this.titleBar);
            this.titleBar.layout(tmpX, 0, tmpX + this.titleBar.getMeasuredWidth(), 0
                    + this.titleBar.getMeasuredHeight());
            viewVmargin += this.titleBar.getMeasuredHeight();
        }

        // Frame menu top, which like the explore view sits below a visible title bar.
        int retractHeight = 0;
        if (this.isViewVisible(this.titleBar)) {
            retractHeight = this.titleBar.getMeasuredHeight();
        }
        if (this.isViewVisible(this.exploreView)) {
            int tmpX = DrawUtils.centerViewX(width, this.exploreView);
            this.exploreView.layout(tmpX, viewVmargin, tmpX + this.exploreView.getMeasuredWidth(), viewVmargin
                    + this.exploreView.getMeasuredHeight());
        }

        if (this.isViewVisible(this.toolBar)) {
            int tmpX = DrawUtils.centerViewX(width, this.toolBar);
            // Bottom-aligned: in a 1920 px frame with a 130 px toolbar, the toolbar spans y 1790
            // to 1920.
            int tmpY = height - this.toolBar.getMeasuredHeight();
            this.toolBar.layout(tmpX, tmpY, tmpX + this.toolBar.getMeasuredWidth(), tmpY
                    + this.toolBar.getMeasuredHeight());
        }

        if (this.isViewVisible(this.toastView)) {
            int tmpX = DrawUtils.centerViewX(width, this.toastView);
            int tmpY = height - this.toastView.getMeasuredHeight();

            // Lifts the toast above a visible toolbar: a 100 px toast in that frame spans 1690 to
            // 1790.
            if (this.isViewVisible(this.toolBar)) {
                tmpY -= this.toolBar.getMeasuredHeight();
            }

            this.toastView.layout(tmpX, tmpY, tmpX + this.toastView.getMeasuredWidth(), tmpY
                    + this.toastView.getMeasuredHeight());
        }

        if (this.isViewVisible(this.frameMenu)) {
            int tmpX = DrawUtils.centerViewX(width, this.frameMenu);
            this.frameMenu.layout(tmpX, retractHeight, tmpX + this.frameMenu.getMeasuredWidth(), retractHeight
                    + this.frameMenu.getMeasuredHeight());
        }

        if (this.isViewVisible(this.popMenu)) {
            int tmpX = DrawUtils.centerViewX(width, this.popMenu);
            this.popMenu.layout(tmpX, 0, tmpX + this.popMenu.getMeasuredWidth(), 0 + this.popMenu.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes as given, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        int toolBarHeight = 0;

        final int leftMargin = 0;
        final int rightMargin = 0;
        if (this.isViewVisible(this.titleBar)) {
            // The title bar gets an exact height of zero, so for a view that honours the spec its
            // measured height, and with it the explore view's top offset, is zero.
            titleBar.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }

        if (this.isViewVisible(this.toolBar)) {
            // Fixed 43.33 dp toolbar height converted to pixels for this context; it stays zero
            // when the toolbar is hidden, letting the explore view take the full height.
            toolBarHeight = DensityUtils.dipToPx(mContext, 43.33f);
            this.toolBar.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(toolBarHeight, MeasureSpec.EXACTLY));
        }
        if (this.isViewVisible(this.exploreView)) {
            // Exact size of the frame minus the toolbar, with both side margins zero; the 1920 px
            // example gives 1790 px, ending where the toolbar starts.
            this.exploreView.measure(MeasureSpec.makeMeasureSpec(width - DensityUtils.dipToPx(mContext, leftMargin + rightMargin), MeasureSpec.EXACTLY), MeasureSpec
                    .makeMeasureSpec(height - toolBarHeight, MeasureSpec.EXACTLY));

        }

        if (this.isViewVisible(this.toastView)) {
            this.toastView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        int topBar = 0;
        topBar += topBar;

        if (this.isViewVisible(this.frameMenu)) {
            // Reads the toolbar's measured height, so the toolbar must be measured earlier in this
            // method.
            int frameMenuHeight = height - topBar;

            if (this.isViewVisible(this.toolBar)) {
                frameMenuHeight -= this.toolBar.getMeasuredHeight();
            }

            this.frameMenu.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(frameMenuHeight, MeasureSpec.EXACTLY));
        }

        if (this.isViewVisible(this.popMenu)) {
            int popHeight = height;
            if (this.isViewVisible(this.toolBar)) {
                popHeight = height - this.toolBar.getMeasuredHeight();
            }

            this.popMenu.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(popHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * addView rejects a view that already has a parent, and setting a slot again leaves the
     * earlier view attached but no longer measured or placed here.
     */
    protected void setExploreView(final View exploreView) {
        this.exploreView = exploreView;
        if (null != this.exploreView) {
            this.addView(this.exploreView);
        }
    }

    protected void setFrameMenu(final View frameMenu) {
        this.frameMenu = frameMenu;
        if (null != this.frameMenu) {
            this.addView(this.frameMenu);
        }
    }

    protected void setPopMenu(final View popMenu) {
        this.popMenu = popMenu;
        if (null != this.popMenu) {
            this.addView(this.popMenu);
        }
    }

    protected void setTitleBar(final View titleBar) {
        this.titleBar = titleBar;
        if (null != this.titleBar) {
            this.addView(this.titleBar);
        }
    }

    protected void setToastView(final View toastView) {
        this.toastView = toastView;
        if (null != this.toastView) {
            this.addView(this.toastView);
        }
    }

    protected void setToolBar(final View toolBar) {
        this.toolBar = toolBar;
        if (null != this.toolBar) {
            this.addView(this.toolBar);
        }
    }
}
