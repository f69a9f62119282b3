/*
 * Floating search panel attached to the window manager, with a search box, setting and close
 * buttons and a more-news link. Edit mode, entered by tapping the search box, makes the window
 * focusable and asks for the keyboard; exitEditMode makes it non-focusable again. hide() closes by
 * starting an out animation and leaves the view attached, while hideNow() detaches it at once. The
 * shown and showing flags gate both paths and are also cleared by HideWindowTask. toUI() hands
 * parsed network data, or an error code, to the handler and caches successful data.
 */
package com.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.search.CSrc;
import com.baidu.input_letv.R;

public class SearchFloatWindow extends RelativeLayout implements
        View.OnClickListener, INetListener {

    /**
     * The ids of the news views
     */
    private static int[] newsViewIds = {R.id.tv_news1, R.id.tv_news2, R.id.tv_news3, R.id.tv_news4};

    /**
     * Only type 1 makes a touch outside the window close it, see onTouchEvent.
     */
    private byte type;

    /**
     * The LayoutParams of {@link SearchFloatWindow}
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Package to open search results in; when it is empty or not installed, the manager's search
     * package is used.
     */
    private String targetPackage;

    /**
     * The WindowManager of {@link SearchFloatWindow}
     */
    WindowManager windowManager;

    /**
     * The parent of content of {@link SearchFloatWindow}
     */
    LinearLayout animationContainer;

    /**
     * The EditText of {@link SearchFloatWindow}
     */
    private EditText searchEdit;

    /**
     * The mask view of entering edit mode
     */
    private View maskView;

    /**
     * The Context.
     */
    private Context mContext;

    /**
     * The Handler.
     */
    private Handler mHandler;

    /**
     * The SearchFloatDialog
     */
    private SearchFloatDialog dialog;

    private SearchFloatData searchData;

    /**
     * Is the {@link SearchFloatWindow} in closing
     */
    private boolean closing;

    /**
     * Is the {@link SearchFloatWindow} is in edit mode,which will request
     * keyboard to show
     */
    private boolean editing;

    /**
     * Can be determine by whether the searchWindow add to
     * {@link WindowManager}
     */
    boolean shown;

    /**
     * Playing the show in animation;
     */
    boolean showing;

    protected SearchFloatWindow() {
        super(null);
    }

    /**
     * @return the shown
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Describe whether the EditText request focus
     * 
     * @return the editing
     */
    public boolean isEditing() {
        return editing;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_float_window_search:
            String searchKey = searchEdit.getText().toString();

            String searchUrl;
            // An empty box searches the hint text instead, with its own counter; with neither text
            // nor hint the click does nothing and the window stays open.
            if (TextUtils.isEmpty(searchKey)) {
                if (TextUtils.isEmpty(searchEdit.getHint())) {
                    break;
                } else {
                    CSrc src = new CSrc(CSrc.SubdivisionSource.SEARCH_FLOAT,
                            CSrc.InputType.AUTO);
                    searchUrl = SearchKeyword.buildUrl(searchEdit.getHint()
                            .toString(), src);
                    Statistics.getInstance().addCount(82);
                }
            } else {
                CSrc src = new CSrc(CSrc.SubdivisionSource.SEARCH_FLOAT,
                        CSrc.InputType.TEXT);
                searchUrl = SearchKeyword.buildUrl(searchKey, src);
                Statistics.getInstance().addCount(84);
            }
            // Opens the url before hiding, and counts every completed search once more on top of
            // the hint or text counter.
            openSearch(searchUrl);
            hide();
            Statistics.getInstance().addCount(80);
            break;
        case R.id.edt_float_window_search:
            enterEditMode();
            break;
        case R.id.btn_float_window_setting:
            showDialog();
            Statistics.getInstance().addCount(86);
            break;
        case R.id.btn_float_window_close:
            hide();
            Statistics.getInstance().addCount(88);
            break;
        case R.id.tv_float_window_more_news:
            openSearch("http://top.baidu.com/m?csrc=fyb_inputfyb_auto");
            hide();
            break;
        default:
            break;
        }
    }

    private void openSearch(String searchUrl) {
        // Falls back to the manager's search package when no target is set or the target package
        // is not installed.
        if (TextUtils.isEmpty(targetPackage)) {
            AdCache.openUrlInPackage(searchUrl, SearchFloatManager.getInstance()
                    .getSearchPackage());
        } else if (GlobalState.getPackageInfo(targetPackage, 0) != null) {
            AdCache.openUrlInPackage(searchUrl, targetPackage);
        } else {
            AdCache.openUrlInPackage(searchUrl, SearchFloatManager.getInstance()
                    .getSearchPackage());
        }
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new SearchFloatDialog(mContext);
        }
        dialog.show();
    }

    private void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void hide() {
        if (editing) {
            hideNow();
        }
        // When editing, hideNow above has already cleared shown, so the animated path below runs
        // only outside edit mode.
        if (shown || showing) {
            closing = true;
            // While the show-in animation is still playing, only the closing mark is set and
            // nothing is removed here.
            if (showing) {
                return;
            }

            hideDialog();
            Animation outAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.anim_search_float_window_out);
            // This path neither detaches the view nor clears shown; it only starts the out
            // animation with a listener bound to this window.
            outAnim.setAnimationListener(new AnimationEndListener(this));
            animationContainer.startAnimation(outAnim);
        }
    }

    public void hideNow() {
        if (shown || showing) {
            closing = true;
            if (showing) {
                return;
            }

            // Hides the content and drops any running out animation before detaching, so an
            // animated close in progress is cut short.
            animationContainer.setVisibility(GONE);
            animationContainer.clearAnimation();
            hideDialog();
            // false skips updateViewLayout because the view is removed on the next line.
            exitEditMode(false);
            windowManager.removeView(this);
            showing = false;
            shown = false;
        }
    }

    private void enterEditMode() {
        editing = true;
        // Dropping FLAG_NOT_FOCUSABLE lets the window take key focus and the input method.
        // NOT_TOUCH_MODAL still passes touches outside its bounds to the windows behind, and
        // WATCH_OUTSIDE_TOUCH reports them as ACTION_OUTSIDE.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;

        searchEdit.setCursorVisible(true);
        searchEdit.requestFocus();

        maskView.setVisibility(VISIBLE);
        // The box's click listener is removed while editing so further taps do not re-enter edit
        // mode; exitEditMode restores it.
        searchEdit.setOnClickListener(null);

        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * inWindow says whether the view stays attached so the new flags must be pushed with
     * updateViewLayout; callers about to remove the view pass false.
     */
    public void exitEditMode(boolean inWindow) {
        hideDialog();
        editing = false;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
        searchEdit.setCursorVisible(false);
        searchEdit.clearFocus();

        maskView.setVisibility(GONE);
        searchEdit.setOnClickListener(this);

        if (inWindow) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Detaches the view first, since hideNow needs windowManager and layoutParams, which are
     * cleared below; pending handler messages are dropped last.
     */
    public void destroy() {
        hideNow();

        if (dialog != null) {
            dialog.destroy();
            dialog = null;
        }

        if (layoutParams != null) {
            layoutParams = null;
        }

        if (animationContainer != null) {
            animationContainer = null;
        }

        if (searchData != null) {
            searchData = null;
        }

        if (windowManager != null) {
            windowManager = null;
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing focus while in edit mode closes the panel at once, without animation.
        if (!hasWindowFocus && editing) {
            hideNow();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // ACTION_OUTSIDE arrives because of FLAG_WATCH_OUTSIDE_TOUCH; it closes the panel only for
        // type 1.
        if ((action == MotionEvent.ACTION_OUTSIDE) && (type == 1)) {
            hide();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            // Back leaves edit mode when editing and otherwise closes the panel; Home closes it
            // directly. The event still reaches the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (editing) {
                    exitEditMode(true);
                } else {
                    hide();
                }

            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                hide();
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void toUI(int code, String[] arrStr) {
        boolean error = true;
        SearchFloatData data = null;
        // Success needs at least two strings with the first equal to true. The second is the JSON
        // reply, and a parse that returns null counts as an error.
        if (arrStr != null && arrStr.length > 1 && arrStr[0].equals("true")) {
            data = SearchFloatJson.parse(mContext, arrStr[1]);
            error = data == null;
        }
        // Message 1 signals an error, and message 0 carries the parsed data to the handler.
        Message msg = error ? mHandler.obtainMessage(1) : mHandler
                .obtainMessage(0, data);
        msg.sendToTarget();

        if (!error) {
            // Only data that parsed successfully is cached to the local file, after the handler
            // message is queued.
            SearchFloatJson.save(mContext, data);
        }
    }

}
