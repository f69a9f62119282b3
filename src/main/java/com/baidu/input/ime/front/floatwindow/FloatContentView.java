/*
 * Panel of the floating window that shows a quick input box and can swap it for a note list. The
 * constructor builds both children and four animations whose listeners drive the flow. The show
 * animation slides the panel up from its own height, and the hide animation slides it down and
 * hands off to exitAnim. The switch animation fades the input out, and listShow fades the list in.
 * startAnimationShow resets state, registers a local broadcast receiver once and loads the input;
 * onExit unregisters it. While dragging, move offsets the panel sideways, and setStatus(UP) snaps
 * it back.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.baidu.LocalBroadcastHelper;
import com.baidu.input.ime.front.NoteExpandableListView;
import com.baidu.input.ime.front.QuickInputView;
import com.baidu.input.pub.GlobalState;

/**
 * 悬浮窗中的内容面板: 快速笔记输入框, 以及切换过去的笔记列表.
 */
public class FloatContentView extends RelativeLayout {

    /**
     * 面板的位置: DOWN未展开或正在展开, UP已展开完毕.
     */
    enum Status {
        DOWN, UP
    }

    final Context mContext;
    final FloatWindowManager config;
    /**
     * Starts as DOWN; resetView sets it back to DOWN, and setStatus(UP) also clears the sideways
     * offset.
     */
    Status status = Status.DOWN;
    QuickInputView inputView;
    NoteExpandableListView noteListView;
    /** 输入框退出动画的回调, 结束后收起面板. */
    final Animation.AnimationListener exitAnim;
    private final Animation showAnimation;
    private final Animation hideAnimation;
    private final Animation switchAnimation;
    final Animation listShowAnimation;
    /** 展开动画已结束. */
    boolean animationDone;
    /** 已切换到笔记列表. */
    boolean listOpened;
    private boolean registered;
    /**
     * Created once with the view; register and onExit add it to and remove it from local
     * broadcasts.
     */
    private final BroadcastReceiver receiver = new FloatContentReceiver(this);

    public FloatContentView(Context context) {
        super(context);
        mContext = context;
        config = FloatWindowManager.getInstance(context);

        inputView = new QuickInputView(context);
        inputView.setFinishOnClickListener(new ContentInputClickListener(this));
        inputView.setClipListOnClickListener(new ClipListClickListener(this));
        inputView.setNoteOnClickListener(new SwitchToListClickListener(this));
        // The input wraps its height while the list fills the panel; the two overlap, so
        // visibility decides which one shows.
        addView(inputView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        noteListView = new NoteExpandableListView(context);
        // The list starts hidden, so only the input shows until a switch.
        noteListView.setVisibility(View.GONE);
        addView(noteListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        exitAnim = new ContentShowAnimationListener(this);
        // Y runs from 1 to 0 of the panel's own height, so the panel slides up into place over 200
        // ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(200L);
        showAnimation.setAnimationListener(new ContentAnimationListener(this));
        // Reverse of the show slide: Y goes from 0 to 1 of the panel's height, moving it down out
        // of view.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        hideAnimation.setDuration(200L);
        hideAnimation.setAnimationListener(exitAnim);
        // No duration is set here; switchToList sets it to 200 ms or 0 on each call.
        switchAnimation = new AlphaAnimation(1f, 0f);
        switchAnimation.setAnimationListener(new FloatShowAnimationListener(this));
        listShowAnimation = new AlphaAnimation(0f, 1f);
        listShowAnimation.setDuration(200L);
        listShowAnimation.setAnimationListener(new NoteListLaunchListener(this));
    }

    /**
     * 打开面板并载入笔记. out为true时播放展开动画, 否则面板跟随拖动由move定位.
     */
    public void startAnimationShow(boolean out, boolean test, boolean isFirst) {
        // Registers before anything else so keyboard-height broadcasts arrive while the panel
        // shows; register skips a second registration.
        register();
        resetView();
        // Cleared so each new show starts as not done.
        animationDone = false;
        inputView.handleIntent(null);
        // When out is false no animation runs, and the panel stays where move places it.
        if (out) {
            // Drops any running show or hide so that only the new slide plays.
            clearAnimation();
            startAnimation(showAnimation);
        }
    }

    /**
     * 播放收起动画, 结束后面板被移除.
     */
    public void startAnimationHide() {
        clearAnimation();
        startAnimation(hideAnimation);
    }

    /**
     * 拖动中, 面板从图标所在的一侧露出newWidth宽.
     */
    public void move(int newWidth) {
        // The hidden part is the width not yet exposed and is never negative: width 600 and
        // newWidth 250 give 350, while newWidth 700 gives 0.
        int hidden = Math.max(0, getWidth() - newWidth);
        // The sign picks the side: with float enabled the panel shifts left by the hidden amount
        // (-350 in that example), otherwise right (+350).
        setTranslationX(FloatWindowConfig.getInstance(mContext).isFloatEnabled() ? -hidden : hidden);
    }

    final void setStatus(Status status) {
        this.status = status;
        // Reaching UP removes any drag offset so the fully shown panel sits at x 0; DOWN keeps the
        // offset.
        if (Status.UP == status) {
            setTranslationX(0);
        }
    }

    /**
     * 软键盘是否已显示.
     */
    final boolean isInputShown() {
        // False when no input method service exists, which makes the padding 0.
        return GlobalState.imeService != null && GlobalState.imeService.isInputViewShown();
    }

    /**
     * 展开完毕后对齐到键盘上方.
     */
    final void onShowFinished() {
        adjustToKeyboard();
    }

    /**
     * 底部留出键盘和候选条的高度.
     */
    final void adjustToKeyboard() {
        // Keyboard height plus candidate bar height: for example 700 + 120 gives 820 px of bottom
        // padding, and 0 when the keyboard is hidden.
        int keyboardHeight = isInputShown() ? GlobalState.lastSoftH + GlobalState.candBackH : 0;
        setPadding(0, 0, 0, keyboardHeight);
    }

    /**
     * 切到笔记列表前收起输入框的键盘.
     */
    final void prepareShow() {
        noteListView.setVisibility(View.GONE);
        inputView.clearFocus();
    }

    /**
     * 输入框淡出后显示笔记列表.
     */
    final void switchToList(boolean animate) {
        // A zero duration still runs the fade and its listener, so the switch happens with no
        // visible fade.
        switchAnimation.setDuration(animate ? 200L : 0L);
        // Animates only the input view; the panel itself keeps its position.
        inputView.startAnimation(switchAnimation);
    }

    /**
     * 回到初始状态: 显示输入框, 隐藏列表.
     */
    final void resetView() {
        // Resets status and listOpened and drops any animation, drag offset and keyboard padding,
        // so a reopened panel starts from the input view.
        status = Status.DOWN;
        listOpened = false;
        clearAnimation();
        setTranslationX(0);
        setPadding(0, 0, 0, 0);
        noteListView.setVisibility(View.GONE);
        inputView.setVisibility(View.VISIBLE);
    }

    public String getInputContent() {
        return inputView.getInputText();
    }

    public void onConfigureChaned(Configuration newConfig) {
        inputView.onConfigureChaned(newConfig);
        noteListView.onConfigureChaned(newConfig);
    }

    public void onExit() {
        // Guarded so that a second onExit, or one before any show, does not unregister twice.
        if (registered) {
            LocalBroadcastHelper.getInstance(mContext).unregisterReceiver(receiver);
            registered = false;
        }
        // The children are told to exit even when no receiver was registered.
        inputView.onExit();
        noteListView.onExit();
    }

    private void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            // Listens for two local actions, the keyboard height change and the activity-loaded
            // signal, both handled by FloatContentReceiver.
            filter.addAction("com.baidu.input.action.KEYBORAD_HEIGHT_CHANGED");
            filter.addAction("com.baidu.input.ime.front.floatwindow.action_activity_loaded");
            LocalBroadcastHelper.getInstance(mContext).registerReceiver(receiver, filter);
            registered = true;
        }
    }
}
