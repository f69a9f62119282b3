/*
 * Builds a title bar over a frame that stacks the notification list and a hidden detail view, and
 * moves between list, multi-select and detail. The title button toggles select mode or select-all;
 * back leaves detail first, then select mode, then the screen. Notifications come from the shared
 * NotificationCache, which is synced on open when online and otherwise read locally. Its download
 * and lock callbacks are posted through a handler made with the activity, and their runnables show
 * progress, errors or a reload. Both cache listeners are set on create and cleared on destroy.
 */
package com.baidu.input_letv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input.noti.DownloadCallback;
import com.baidu.input.noti.LockCallback;
import com.baidu.input.noti.NotiDetailView;
import com.baidu.input.noti.NotiListView;
import com.baidu.input.noti.NotiMessage;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.layout.widget.ActivityTitle;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;

/**
 * 通知中心：通知列表（可多选删除）和单条通知的详情；打开时向服务器同步一次通知。
 */
public class ImeNotiCenterActivity extends ImeAbsActivity implements View.OnClickListener,
        DownloadCallback, LockCallback {
    NotiListView notiView;
    /** 通知详情，切换动画开始时暂停，结束时填入通知 */
    NotiDetailView itemAnimator;
    AlertDialog errorDialog;
    /**
     * Set whenever the list has been loaded into the view.
     */
    boolean hasLoaded;
    private ProgressDialog progressDialog;
    private TextView titleButton;
    /**
     * Mirrors the select-all checkbox on the title button; a click flips it and checks or unchecks
     * every row to match.
     */
    private boolean checkOn;
    /**
     * Created with the activity on the main thread, so it posts to that thread's looper whatever
     * thread a cache callback runs on.
     */
    private final Handler handler = new Handler();
    private final NotiCenterAnimationStartListener hideListener =
            new NotiCenterAnimationStartListener(this);
    private final NotiCenterAnimationEndListener showListener =
            new NotiCenterAnimationEndListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceStrings.loadResources(this, true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ActivityTitle title = (ActivityTitle) LayoutInflater.from(this).inflate(
                R.layout.activity_title, root, false);
        title.setListener(this);
        title.setHeading(getString(R.string.noti_center));
        titleButton = (TextView) title.findViewById(R.id.bt_title);
        root.addView(title);
        FrameLayout content = new FrameLayout(this);
        notiView = new NotiListView(this);
        content.addView(notiView);
        itemAnimator = new NotiDetailView(this);
        itemAnimator.setVisibility(View.GONE);
        content.addView(itemAnimator);
        root.addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Starts in normal mode, which shows the edit text on the title button.
        setSelect(false);

        NotificationCache cache = NotificationCache.getInstance();
        // Both listeners are set before the sync request, so its callbacks reach this screen.
        cache.setLockListener(this);
        cache.setListener(this);
        if (NetworkUtil.isOnline(this)) {
            // The progress runnable is posted, not run, so it appears after onCreate returns; in
            // this branch the list is left for the callbacks.
            handler.post(new NotiCenterProgressRunnable(this));
            cache.requestSync(ResourceStrings.uriFormats[8], true);
        } else {
            cache.ensureLoaded();
            notiView.load();
            hasLoaded = true;
        }
        // -1 means no notification to open; for a key, the cache is loaded first so indexOfKey can
        // look it up.
        int key = getIntent().getIntExtra("notiKey", -1);
        if (key >= 0) {
            cache.ensureLoaded();
            showDetail(cache.getItem(cache.indexOfKey(key)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        itemAnimator.resume();
    }

    @Override
    protected void onPause() {
        itemAnimator.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        NotificationCache cache = NotificationCache.getInstance();
        // The cache is a singleton that outlives this screen, so its listeners are cleared to stop
        // callbacks into a destroyed activity.
        cache.setListener(null);
        cache.setLockListener(null);
        // Open dialogs are dismissed so no window is left attached to the finished activity.
        dismissProgress();
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        itemAnimator.destroy();
        super.onDestroy();
    }

    /**
     * 显示一条通知的详情，null时不做任何事
     */
    public void showDetail(NotiMessage item) {
        if (item == null) {
            return;
        }
        showListener.setNotiItem(item);
        // The detail slides in from one of its own widths to the right over 200 ms. The list and
        // the title button stay hidden while the detail shows.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        in.setDuration(200L);
        in.setAnimationListener(showListener);
        notiView.setVisibility(View.GONE);
        itemAnimator.setVisibility(View.VISIBLE);
        itemAnimator.startAnimation(in);
        titleButton.setVisibility(View.GONE);
    }

    /**
     * 关闭详情，回到重新载入的通知列表
     */
    public void showList() {
        if (itemAnimator.getVisibility() == View.VISIBLE) {
            // The detail slides back out to the right and is stopped and set gone at once. The
            // list is reloaded each time this runs, even when no detail was open.
            Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            out.setDuration(200L);
            out.setAnimationListener(hideListener);
            itemAnimator.startAnimation(out);
            itemAnimator.stop();
            itemAnimator.setVisibility(View.GONE);
        }
        notiView.setVisibility(View.VISIBLE);
        notiView.load();
        hasLoaded = true;
        setSelect(false);
    }

    /**
     * 进入或退出多选删除
     */
    public void setSelect(boolean select) {
        // Mode 1 is multi-select and 0 is normal; the button is made visible in both because
        // showDetail hides it.
        notiView.setMode(select ? (byte) 1 : (byte) 0);
        titleButton.setVisibility(View.VISIBLE);
        if (notiView.getMode() == 1) {
            // In select mode the button shows only the checkbox drawable, reset to off on each
            // entry.
            titleButton.setText("");
            setCheckOn(false);
        } else {
            titleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleButton.setText(R.string.bt_edit);
        }
    }

    /**
     * 全选框的状态，只在多选时显示
     */
    public void setCheckOn(boolean on) {
        checkOn = on;
        titleButton.setCompoundDrawablesWithIntrinsicBounds(on
                ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background, 0, 0, 0);
    }

    final void buildProgress(String title, String message) {
        // One dialog is created and reused, with only its title and message changed on each call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    final void dismissProgress() {
        // Does nothing when no dialog was ever built or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's back closes the screen only when goBack found no detail or select mode
        // to leave.
        if (v.getId() == R.id.banner_back) {
            if (!goBack()) {
                finish();
            }
        } else if (v.getId() == R.id.bt_title) {
            if (notiView.getMode() == 1) {
                notiView.setAllChecked(!checkOn);
                setCheckOn(!checkOn);
            } else if (notiView.getNotiCount() > 0) {
                setSelect(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when goBack left detail or select mode; otherwise the default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && goBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回先关闭详情，再退出多选；都不在时返回false
     */
    private boolean goBack() {
        if (itemAnimator.getVisibility() == View.VISIBLE) {
            showList();
            return true;
        }
        if (notiView.getMode() == 1) {
            setSelect(false);
            return true;
        }
        return false;
    }

    @Override
    public void onDownloadSuccess(int noti) {
        handler.post(new NotiCenterLoadRunnable(this, noti));
    }

    @Override
    public void onDownloadFail(int code, String info) {
        // 回调里的错误码已取反，还原后交给错误对话框
        handler.post(new NotiCenterErrorDialogRunnable(this, -code));
    }

    @Override
    public void lockOn() {
        // While the cache holds its lock, the progress dialog is shown; on release, lockOff posts
        // the reload runnable to refresh the screen.
        handler.post(new NotiCenterProgressRunnable(this));
    }

    @Override
    public void lockOff() {
        handler.post(new NotiCenterReloadRunnable(this));
    }
}
