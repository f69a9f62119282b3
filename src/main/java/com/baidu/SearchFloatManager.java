package com.baidu;

import android.app.AlertDialog;
import android.content.Context;

import com.baidu.input.pub.GlobalState;

/**
 * Process-wide holder of the float window, its screen-event receiver and the prompt dialog.
 */
public class SearchFloatManager {

    /**
     * volatile is required for the double-checked locking in getInstance() to publish a fully
     * built instance.
     */
    private static volatile SearchFloatManager instance;

    private SearchFloatWindow searchWindow;

    private ScreenEventReceiver receiver;

    private AlertDialog dialog;

    private long timestamp = -1;

    /**
     * The package of which application will search web
     */
    private String searchPackage;

    /**
     * The activity on top last time
     */
    private String lastPackage;

    private Context mContext;

    /**
     * The state to make float window stay hidden
     */
    private boolean suppressed;

    /**
     * Set by ScreenEventReceiver on the home key. While it is true, the launcher-entry broadcast
     * does not hide the window again.
     */
    static boolean homeKeyPressed;

    private SearchFloatManager() {
        mContext = GlobalState.getAppContext();
    }

    /**
     * @return the searchPackage
     */
    public String getSearchPackage() {
        return searchPackage;
    }

    /**
     * Determine whether the user is in editing mode
     * 
     * @return true if user in edit mode, false otherwise.
     */
    public boolean isEditing() {
        return searchWindow == null ? false : searchWindow
                .isEditing();
    }

    /**
     * Determine whether the float window shown in screen
     * 
     * @return true if the float window is shown, false otherwise.
     */
    public boolean isWindowShown() {
        return searchWindow == null ? false : searchWindow.isShown();
    }

    public static SearchFloatManager getInstance() {
        if (instance == null) {
            synchronized (SearchFloatManager.class) {
                if (instance == null) {
                    instance = new SearchFloatManager();
                }
            }
        }
        return instance;
    }

    /**
     * With the prompt dialog showing, the dismissal stores the time under 2584, increments 2583,
     * saves and releases everything. Otherwise a shown window is removed at once, after the
     * keyboard is hidden when hideSoft is true.
     */
    public void dismissWindow(boolean hideSoft) {
        if (dialog != null && dialog.isShowing()) {
            GlobalState.settings.toBytes(
                    (short) 2584,
                    System.currentTimeMillis());
            GlobalState.settings.setData(2583,
                    GlobalState.settings.getData(2583) + 1);
            GlobalState.settings.save(true);
            dialog.dismiss();
            release();
        } else if (searchWindow != null
                && (searchWindow.isShown() || searchWindow.isShowing())) {

            if (GlobalState.imeService != null && hideSoft) {
                GlobalState.imeService.hideSoft(true);
            }
            searchWindow.hideNow();
        }
    }

    /**
     * Always hides the soft keyboard as well.
     */
    final void hideWindow() {
        dismissWindow(true);
    }

    public void resetSearchMode() {
        // Only for an attached window, because exitEditMode(true) updates the window layout.
        if (searchWindow != null && searchWindow.isShown()) {
            searchWindow.exitEditMode(true);
        }
    }

    public void onPackageSwitch(String activityName) {
    }

    /**
     * Every part is nulled after it is released, so repeated calls do nothing. suppressed is left
     * unchanged.
     */
    public void release() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }

        if (searchWindow != null) {
            searchWindow.destroy();
            searchWindow = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        lastPackage = null;

    }

    /**
     * Only ever clears suppressed, either for the three listed packages or when the same package
     * comes back to the top.
     */
    public void updatePackageState(String activityName) {
        if ("com.baidu.browser.apps".equals(activityName)
                || "com.baidu.browser.apps_sj"
                        .equals(activityName)
                || "com.baidu.hao123"
                        .equals(activityName)) {
            suppressed = false;
        }

        // When turn to the same activity, just change the suppressed state
        if (lastPackage != null) {
            if (lastPackage.equals(activityName)) {
                suppressed = false;
            }
        }
    }
}
