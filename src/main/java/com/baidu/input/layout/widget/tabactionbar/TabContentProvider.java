package com.baidu.input.layout.widget.tabactionbar;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * actionID receives the subCount passed to TabActionBar.addTab. A returned null holder is still
 * stored at that tab's position.
 */
public interface TabContentProvider {
    /**
     * create tab information. With several pages, the page count must equal
     * the tab labels count.
     */
    TabHolder createTabContent(int actionID, Bundle param);

    /**
     * on tab selected change,this method will be called.
     */
    void onTabSelected(int index);

    /**
     * called when the host pauses or resumes.
     */
    void pause();

    void resume();

    /**
     * forward onKeyDown.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * forward onKeyUp.
     */
    boolean onKeyUp(int keyCode, KeyEvent event);

    /**
     * release all held resources.
     */
    void release();
}
