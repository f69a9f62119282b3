/*
 * Hosts a settings page with two content views in one container under a shared title banner: a
 * manage view (mode 2) and a sort view (mode 1). setPageIndex swaps in a fresh content panel and
 * sets the title and the sort-button visibility. setActive maps the current mode plus a forward or
 * back action onto the next index, and any index other than 1 or 2 finishes the activity. The
 * constructor's flag picks the content source for both modes.
 */
package com.baidu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input.layout.widget.ActivityTitle;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeLayoutActivity;
import com.baidu.input_letv.R;

/**
 * 候选区管理页
 */
public final class CandidateManagePage extends LayoutPage implements View.OnClickListener {
    private LinearLayout rootLayout;
    private TextView mTitle;
    private LinearLayout contentContainer;
    private TextView sortButton;
    /** 1 为排序页，2 为管理页 */
    private int mode = 2;
    
    /**
     * 0 selects DragSortView.createBuiltin and PluginListPanel.createSortPanel; any other value
     * selects createPlugin and createToolPanel.
     */
    private final int flag;
    
    /**
     * The panel currently inside contentContainer; onHide releases it when it is a
     * PluginListPanel.
     */
    private ViewGroup currentContent;

    public CandidateManagePage(ImeLayoutActivity activity, int flag) {
        super(activity);
        rootLayout = new LinearLayout(activity, null);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(0xffebebed);
        
        LinearLayout bannerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_title, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(bannerLayout, params);
        
        contentContainer = new LinearLayout(activity, null);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0, 1f);
        // Height 0 with weight 1 makes the container take all the height left under the banner.
        rootLayout.addView(contentContainer, params);
        
        this.flag = flag;
        // Runs after the banner is added, because initViews looks up the banner's views through
        // rootLayout.
        initViews();
    }

    private void initViews() {
        rootLayout.findViewById(R.id.banner_imageview).setVisibility(View.INVISIBLE);
        ActivityTitle bannerView = (ActivityTitle) rootLayout.findViewById(R.id.banner_activity);
        bannerView.setListener(this);
        mTitle = (TextView) bannerView.findViewById(R.id.banner_heading);
        
        sortButton = (TextView) bannerView.findViewById(R.id.bt_title);
        sortButton.setOnClickListener(this);
        sortButton.setVisibility(View.VISIBLE);
        sortButton.setText(R.string.cand_sort);
    }

    @Override
    public View createPageView() {
        return rootLayout;
    }
    
    @Override
    public final void setPageIndex(int index) {
        // The container is cleared before the switch, so an unknown index leaves it empty while
        // the activity finishes.
        contentContainer.removeAllViews();
        switch (index) {
        case 1:
             mTitle.setText(getActivity().getString(R.string.cand_sort));
            sortButton.setVisibility(View.GONE);
            if (flag == 0) {
                currentContent = DragSortView.createBuiltin(this);
            } else {
                currentContent = DragSortView.createPlugin(this);
            }
            break;
        case 2:
            sortButton.setVisibility(View.VISIBLE);
            if (flag == 0) {
                 mTitle.setText(getActivity().getString(R.string.cand_manage));
                currentContent = PluginListPanel.createSortPanel(this);
            } else {
                mTitle.setText(getActivity().getString(R.string.front_customtool_manage));
                currentContent = PluginListPanel.createToolPanel(this);
            }
            break;
        default:
            getActivity().finish();
            return;
        }
        // Only reached for 1 or 2, so mode holds no other value.
        mode = index;

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        contentContainer.addView(currentContent, param);
    }

    @Override
    public void setActive(boolean active) {
        // In mode 1 (sort), forward stays on 1 and back returns to 2. In mode 2 (manage), forward
        // opens 1 and back yields 0, which setPageIndex treats as finish.
        int index = 1;
        switch (mode) {
        case 1:
            index = active ? 1 : 2;
            break;
        case 2:
            index = active ? 1 : 0;
            break;
        default:
            break;
        }
        setPageIndex(index);
    }

    @Override
    public int getPageCount() {
        return mode;
    }

    @Override
    public void refreshPage() {
        // Rebuilds the current view with a newly created panel.
        setPageIndex(mode);
    }

    @Override
    public void onHide() {
        if (currentContent instanceof PluginListPanel) {
            ((PluginListPanel) currentContent).onRelease();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.banner_back:
            // Back from sort returns to manage; back from manage finishes the activity.
            setActive(false);
            break;
        case R.id.bt_title:
            if (GlobalState.settings != null) {
                // The click is counted only while GlobalState.settings is non-null.
                GlobalState.settings.addCount((short) 366);
            }
            setActive(true);
            break;
        } // end switch
    }

    public void setConfirmEnabled(boolean enabled) {
        if (sortButton != null) {
            sortButton.setEnabled(enabled);
        }
    }
} // end class CandidateManagePage
