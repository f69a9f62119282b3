/*
 * Hosts the two front-end lists, clipboard records and notes, in one layout and switches between
 * them with a 3D flip or by simply showing one and hiding the other. The constructor runs init,
 * which gets the float-window singletons, and then setupViews, which inflates the layout, wires
 * the tab and close listeners and sizes the slide animations. handleIntent reads the wanted type
 * from the intent, calls switchToClip without the flip to show that list, and then resets it. The
 * touchEnabled flag is shared by touch, back-key and tab-switch handling, and switchToClip clears
 * it while a flip is running. Touches on this view and the back key close the content through
 * closeView.
 */
package com.baidu.input.ime.front;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.baidu.BaseUtils;
import com.baidu.Rotate3dAnimation;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input.pub.Global;
import com.baidu.input_letv.R;

/**
 Front End ContentView to hold tabs and action views
 * */
public class FrontContentView extends RelativeLayout implements FrontDataSource {
    private com.baidu.input.ime.front.floatwindow.FloatWindowConfig floatWindowManager;
    private com.baidu.input.ime.front.floatwindow.FloatWindowManager windowController;
    private Context mContext;
    AbsExpandableListView<Record> recordListView;
    AbsExpandableListView<Note> noteListView;
    RelativeLayout rootLayout;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    Rotate3dAnimation flipInClipAnimation;
    Rotate3dAnimation flipOutClipAnimation;
    Rotate3dAnimation flipInNoteAnimation;
    Rotate3dAnimation flipOutNoteAnimation;
    /**
     * Gates touch, back-key and tab-switch handling; switchToClip sets it false when a flip
     * starts, and handleIntent sets it true again.
     */
    boolean touchEnabled;
    boolean animating;
    /**
     * Only handleIntent sets this, to the same value as currentType, so switchToClip can compare
     * the two to choose which flip-out to run.
     */
    private int previousType = 0;
    /**
     * 1 selects the note list and 2 selects the record list, as used by switchToClip, handleIntent
     * and dispatchKeyEvent.
     */
    int currentType = 0;
    /**
     * The flip pivot is cached here; a value of 0 means it has not been measured yet.
     */
    int centerX;
    int centerY;
    private Animation.AnimationListener animationListener = new ContentAnimationListener(this);

    public FrontContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        touchEnabled = true;
        init();
        setupViews();
    }

    public FrontContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrontContentView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A press that reaches this view closes the content, and it also counts event 506 when
            // settings are available; the event is still passed to super afterwards.
            if (touchEnabled) {
                com.baidu.input.ime.front.floatwindow.FloatWindowManager.getInstance(mContext).getHelper().markFloatPending();
                if (Global.settings != null) {
                    Global.settings.addCount((short) 506);
                }
                closeView(false);
            }
            break;

        default:
            break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (touchEnabled) {
                    // The visible list gets the back key first; only if that list does not consume
                    // it is the content closed.
                    if (2 == currentType && recordListView.dispatchKeyEvent(event)) {
                        return true;
                    } else if (1 == currentType && noteListView.dispatchKeyEvent(event)) {
                        return true;
                    }
                    if (Global.settings != null) {
                        Global.settings.addCount((short) 506);
                    }
                    
                    com.baidu.input.ime.front.floatwindow.FloatWindowManager.getInstance(mContext).getHelper().markFloatPending();
                    closeView(true);
                    return true;
                }
                break;
            // Menu and search presses are consumed, so they never reach the parent while this view
            // has focus.
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                break;
            }
        }
        // This is also reached for back when touchEnabled is false, so back is ignored by this
        // class during a flip.
        return super.dispatchKeyEvent(event);
    }

    final void closeView(boolean finishActivity) {
        // With an Activity context the activity is finished; otherwise the float-window controller
        // hides the content.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        } else {
            windowController.hideContent();
        }
        // For the back key (true), showContent is also called on the controller after the hide or
        // finish.
        if (finishActivity) {
            windowController.showContent(true, true, true);
        }
    }

    /**
     * Only hiding is asked for: the content closes as on a touch outside it.
     */
    final void setContentShown(boolean shown) {
        // Passing true does nothing here.
        if (!shown) {
            com.baidu.input.ime.front.floatwindow.FloatWindowManager.getInstance(mContext).getHelper().markFloatPending();
            closeView(false);
        }
    }

    final void refreshClipSession() {
        BaseUtils.refreshClipSession();
    }

    public void switchToClip(final int type, boolean changeTab, Intent intent) {
        if (!touchEnabled) {
            return;
        }
        currentType = type;
        refreshClipSession();
        if (changeTab) {
            // The pivot is the layout's center, for example 360 by 640 for a 720 by 1280 layout;
            // if the layout has not been measured, the width is 0, no animation is built, nothing
            // flips, and the next call tries again.
            if (centerX == 0) {
                centerX = rootLayout.getWidth() / 2;
                centerY = rootLayout.getHeight() / 2;
            }
            if (flipOutClipAnimation == null && centerX != 0 && centerY != 0) {
                // The depth scales with the system scale, so a sysScale of 1.5 gives 465.
                float roateZ = 310 * Global.sysScale;
                // Each pair of animations is built only once. The clip and note pairs use mirrored
                // angle arguments, and each has its own listeners for the end of the flip-out and
                // flip-in.
                flipInClipAnimation = new Rotate3dAnimation(-90, 0, centerX, centerY, roateZ, false);
                flipInClipAnimation.setDuration(500);
                flipInClipAnimation.setFillAfter(true);
                flipInClipAnimation.setInterpolator(new DecelerateInterpolator());
                flipInClipAnimation.setAnimationListener(new FrontSwitchLoadListener(this));
                flipOutClipAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, roateZ, true);
                flipOutClipAnimation.setDuration(500);
                flipOutClipAnimation.setInterpolator(new AccelerateInterpolator());
                flipOutClipAnimation.setAnimationListener(new FrontSwitchFadeOutListener(this));
            }
            if (flipOutNoteAnimation == null && centerX != 0 && centerY != 0) {
                float roateZ = 310 * Global.sysScale;
                flipInNoteAnimation = new Rotate3dAnimation(90, 0, centerX, centerY, roateZ, false);
                flipInNoteAnimation.setDuration(500);
                flipInNoteAnimation.setFillAfter(true);
                flipInNoteAnimation.setInterpolator(new DecelerateInterpolator());
                flipInNoteAnimation.setAnimationListener(new FrontSwitchReloadListener(this));
                flipOutNoteAnimation = new Rotate3dAnimation(0, -90, centerX, centerY, roateZ, true);
                flipOutNoteAnimation.setDuration(500);
                flipOutNoteAnimation.setInterpolator(new AccelerateInterpolator());
                flipOutNoteAnimation.setAnimationListener(new FrontSwitchFadeInListener(this));
            }
            // When the type differs from the one set by handleIntent, the clip flip-out runs;
            // otherwise the note flip-out runs. Either way touch stays disabled until something
            // sets it back.
            if (previousType != currentType) {
                if (flipOutClipAnimation != null) {
                    touchEnabled = false;
                    rootLayout.startAnimation(flipOutClipAnimation);
                }
            } else {
                if (flipOutNoteAnimation != null) {
                    touchEnabled = false;
                    rootLayout.startAnimation(flipOutNoteAnimation);
                }
            }
        } else {
            // Without the flip, the chosen list is shown at once and handles the intent, while the
            // other list is hidden.
            if (type == 1) {
                noteListView.setVisibility(View.VISIBLE);
                noteListView.handleIntent(intent);
                recordListView.setVisibility(View.GONE);
            } else {
                recordListView.setVisibility(View.VISIBLE);
                recordListView.handleIntent(intent);
                noteListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // A null intent or a missing extra both default to 1, the note list.
        currentType = intent == null ? 1 : intent.getIntExtra("extra_type", 1);
        // Making previousType equal to currentType here means the next tab switch runs the clip
        // flip-out if the type has changed.
        previousType = currentType;
        touchEnabled = true;
        switchToClip(currentType, false, intent);
        if (2 == currentType) {
           recordListView.reset();
        } else {
            noteListView.reset();
        }
        // This drops any leftover flip, whose flip-in kept its end state because of setFillAfter,
        // before the layout is shown again.
        rootLayout.clearAnimation();
        rootLayout.setVisibility(View.VISIBLE);
    }

    public void init() {
        // These must be set before any close, since closeView uses windowController.
        windowController = com.baidu.input.ime.front.floatwindow.FloatWindowManager.getInstance(mContext);
        floatWindowManager = com.baidu.input.ime.front.floatwindow.FloatWindowConfig.getInstance(mContext);
    }

    public void setupViews() {
        inflate(mContext, R.layout.activity_quick_content, this);
        rootLayout = (RelativeLayout)findViewById(R.id.root);
        // Keeps the drawing cache during animations, which the flips on rootLayout use.
        rootLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        recordListView = (ClipExpandableListView)findViewById(R.id.recordListView);
        recordListView.setLeftOnClickListener(new FrontClipClickListener(this));
        recordListView.setRightOnClickListener(new ContentCloseListener(this));
        noteListView = (NoteExpandableListView)findViewById(R.id.noteListView);
        noteListView.setLeftOnClickListener(new ClipTabClickListener(this));
        noteListView.setRightOnClickListener(new ContentHideListener(this));
        // Moves horizontally from 0 to -1 of its own width, so the view slides out to the left;
        // slideIn moves from 0 to +1, to the right.
        slideOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        slideOutAnimation.setAnimationListener(animationListener);
        slideInAnimation.setAnimationListener(animationListener);
        // This must follow the creation of the two slide animations, because it sets their
        // durations.
        onConfigureChaned(null);
    }
    
    public void onConfigureChaned(Configuration newConfig) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The duration in ms is the width in dp times 0.5555556: a 1080 px screen at density 3 is
        // 360 dp, which gives 200 ms.
        slideOutAnimation.setDuration((long)(dm.widthPixels * 0.5555556f / dm.density));
        slideInAnimation.setDuration((long)(dm.widthPixels * 0.5555556f / dm.density));
        recordListView.onConfigureChaned(newConfig);
        noteListView.onConfigureChaned(newConfig);
    }

    @Override
    public void onExit() {
        // Both lists are told to exit, whichever one is visible.
        recordListView.onExit();
        noteListView.onExit();
    }
}
