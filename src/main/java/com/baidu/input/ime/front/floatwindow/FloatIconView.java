/*
 * Shows the floating icon resting at a screen edge, animates it between rest positions and moves
 * it sideways while dragged. Position is a horizontal margin offset on the inner ImageView:
 * setStatus picks it from the rest status and side, updateMovingPosition derives it from the drag
 * distance, and setMargin applies it. startAnimationShow rebuilds the touch rects, resets to INIT
 * and posts a slide or bounce runnable on the manager's handler after 2 seconds; a new show and
 * onExit cancel those runnables. The side is read from floatConfig.isFloatEnabled(), and the
 * helper listeners and runnables work on this view's package fields.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.input.ime.front.FrontDataSource;
import com.baidu.input_letv.R;

/**
 * 悬浮窗口图标View类，负责动画及手势相关操作
 */
public class FloatIconView extends RelativeLayout implements FrontDataSource {

    /**
     * Used for inflation, string resources and fetching the manager and config singletons.
     */
    Context mContext;

    FloatWindowConfig floatConfig;
    FloatWindowManager imeController;

    /**
     * Copied from the manager's icon size in init; mWidth is the unit for every margin and drag
     * threshold below.
     */
    int mWidth;
    private int mHeight;

    int screenType;

    /**
     * Half of mWidth, used as the width of edgeRect.
     */
    private int halfWidth;
    /**
     * Touch area of the icon's half at mid height on the current side; null makes
     * startAnimationShow rebuild it.
     */
    Rect halfRect;
    /**
     * Full-height strip halfWidth wide along the current side; downs inside it are dispatched even
     * outside halfRect.
     */
    Rect edgeRect;

    ImageView iconView;
    View leftArrowView;
    View rightArrowView;

    private Animation hideAnimation;
    AnimationSet leftBounceSet;

    Animation leftShakeAnim;
    AnimationSet rightBounceSet;

    Animation rightShakeAnim;

    Animation leftSlideAnim;
    Animation rightSlideAnim;


    boolean isShowing;
    /**
     * Cached side; setStatus and startAnimationShow refresh it from floatConfig.
     */
    boolean isLeftSide;
    boolean isDragging;
    boolean isHome;
    boolean isInit;
    boolean isGuide;

    boolean isHidden;

    int touchSlop;
    int lastX;
    int lastY;
    int touchDownX;
    int touchDownY;

    /**
     * Current horizontal shift of iconView in pixels, negative toward the left; setMargin applies
     * it as left margin m and right margin -m.
     */
    private int marginOffset;
    int moveDistance;

    private Animation.AnimationListener hideEndListener = new HideEndListener(this);

    private Animation.AnimationListener exitListener = new ExitAnimationListener(this);


    Runnable bounceRunnable = new ShowBounceRunnable(this);

    private Animation.AnimationListener slideListener = new SlideAnimationListener(this);

    /**
     * Set by startAnimationShow and cleared when a drag ends with up in moveHorizontal.
     */
    boolean started = false;
    boolean hasVibrated = false;
    boolean isMoved = false;

    private Status status = Status.HALF;

    /**
     * 图标的位置: INIT完全显示, HALF半隐藏在屏幕边缘, MOVABLE正被拖动.
     */
    enum Status {
        INIT, HALF, MOVABLE
    }

    /**
     * Last resting status, HALF or INIT; MOVABLE never overwrites it, so drag math knows where the
     * drag began.
     */
    private Status lastRestStatus = status;

    Runnable vibrateRunnable = new VibrateRunnable(this);

    Runnable slideRunnable = new SlideRunnable(this);

    private OnTouchListener touchListener = new FloatIconTouchListener(this);

    private String showLogFormat = "FloatIconView-->startAnimationShow, isHome = %s, init = %s, guide = %s";

    public FloatIconView(Context context) {
        this(context, null);
    }

    /**
     * init loads sizes and the config singletons, then setupViews inflates the layout and builds
     * the slide animations.
     */
    public FloatIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        setupViews();
    }

    /**
     * On ACTION_DOWN, a touch outside both halfRect and edgeRect returns false, so this view gets
     * none of that gesture's later events. Rects stay null until the first startAnimationShow, or
     * the next one after a side change, and until then every touch is dispatched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down inside halfRect, or any down before the rects exist, falls through to the
                // default branch and is dispatched.
                if (halfRect != null && edgeRect != null &&
                        !halfRect.contains((int) event.getX(), (int) event.getY())) {
                    if (!edgeRect.contains((int) event.getX(), (int) event.getY())) {
                        // touches outside the icon and the edge area are not handled
                        handled = false;
                        break;
                    } else {
                        handled = super.dispatchTouchEvent(event);
                        break;
                    }
                }
            default:
                handled = super.dispatchTouchEvent(event);
                break;
        }
        return handled;
    }


    /**
     * No-op when the status is unchanged. Otherwise rereads the side and sets the margin from it:
     * with mWidth 100 on the left, HALF gives -50 and INIT gives -100, mirrored to +50 and +100 on
     * the right. MOVABLE reuses the current margin, so setMargin does nothing and
     * updateMovingPosition moves the icon instead.
     */
    final void setStatus(Status status) {
        if (this.status != status) {
            int margin = marginOffset;
            this.status = status;
            boolean leftSide = floatConfig.isFloatEnabled();
            if (leftSide != this.isLeftSide) {
                // Only halfRect is dropped; that alone makes dispatchTouchEvent pass every touch
                // and makes the next startAnimationShow rebuild both rects for the new side.
                halfRect = null;
            }
            this.isLeftSide = leftSide;
            if (this.status == Status.HALF) {
                lastRestStatus = this.status;
                margin = isLeftSide ? -mWidth / 2 : mWidth / 2;
            } else if (status == Status.MOVABLE) {
                // don't change lastRestStatus
            } else if (status == Status.INIT) {
                lastRestStatus = this.status;
                margin = isLeftSide ? -mWidth : mWidth;
            }

            setMargin(margin);
        }
    }

    /**
     * Hides and stops the icon and any arrows, then returns to INIT; the arrows stay null until
     * the guide animations are first set up.
     */
    public final void reset() {
        iconView.setVisibility(View.GONE);
        iconView.clearAnimation();

        if (rightArrowView != null) {
            rightArrowView.setVisibility(View.GONE);
            rightArrowView.clearAnimation();
        }

        if (leftArrowView != null) {
            leftArrowView.setVisibility(View.GONE);
            leftArrowView.clearAnimation();
        }

        setStatus(Status.INIT);
    }

    /**
     * offseX is the drag distance from the rest position. On release, a visible icon dragged past
     * its rest offset starts the hide animation; with mWidth 100, a drag of 60 from HALF exceeds
     * 50 and hides, while the same drag from INIT must exceed 100.
     */
    public final void moveHorizontal(int offseX, boolean up) {
        this.setStatus(Status.MOVABLE);

        updateMovingPosition(offseX);
        if (up) {
            started = false;
            if (iconView.getVisibility() == View.VISIBLE) {
                if ((Status.HALF == lastRestStatus && offseX > mWidth / 2) ||
                        (Status.INIT == lastRestStatus && offseX > mWidth)) {
                    iconView.clearAnimation();
                    iconView.startAnimation(hideAnimation);
                    hideAnimation.setAnimationListener(hideEndListener);
                }
            }
        }
    }

    /**
     * Only acts in MOVABLE, pulling the margin toward zero by the drag distance. With mWidth 100
     * on the left from HALF, offset 20 gives -50 + 20 = -30; offset 0 or less keeps the current
     * margin; offset 50 or more leaves the margin at 0.
     */
    final void updateMovingPosition(int offset) {
        int tempMargin = 0;
        switch (status) {
            case INIT:
                break;
            case MOVABLE:
                if (Status.HALF == lastRestStatus) {
                    if (offset > 0 && offset < mWidth / 2) {
                        tempMargin = isLeftSide ? -mWidth / 2 + offset : mWidth / 2 - offset;
                    } else if (offset < mWidth / 2) {
                        tempMargin = marginOffset;
                    }
                } else if (Status.INIT == lastRestStatus) {
                    if (offset > 0 && offset < mWidth) {
                        tempMargin = isLeftSide ? -mWidth + offset : mWidth - offset;
                    } else if (offset < mWidth) {
                        tempMargin = marginOffset;
                    }
                } else {
                    tempMargin = marginOffset;
                }
                setMargin(tempMargin);
                break;
            case HALF:
                break;
            default:
                break;
        }
    }

    /**
     * Skips the layout update when the margin is unchanged, so repeated calls with the same value
     * cost nothing.
     */
    private void setMargin(final int margin) {
        if (margin != this.marginOffset) {
            this.marginOffset = margin;
            RelativeLayout.LayoutParams params = (LayoutParams) iconView.getLayoutParams();
            params.setMargins(marginOffset, 0, -marginOffset, 0);
            iconView.setLayoutParams(params);
        }
    }

    /**
     * Reshows with the stored isHome and init and guide false; both the home and non-home paths
     * then end in HALF.
     */
    public void changeIcon2Half() {
        startAnimationShow(isHome, false, false);
    }

    /**
     * set icon to init or half
     */
    public final void startAnimationShow(boolean home, boolean init, boolean guide) {
        // Rebuilds the touch rects when missing or when the configured side changed. Example:
        // mWidth 100, mHeight 300 on the left gives halfRect (0,100,50,200) and edgeRect
        // (0,0,50,300).
        if (halfRect == null || edgeRect == null ||
                this.isLeftSide != this.floatConfig.isFloatEnabled()) {
            this.isLeftSide = this.floatConfig.isFloatEnabled();
            if (this.isLeftSide) {
                halfRect = new Rect(0, mHeight / 2 - mWidth / 2, mWidth / 2, mHeight / 2 + mWidth / 2);
                edgeRect = new Rect(0, 0, halfWidth, mHeight);
            } else {
                halfRect = new Rect(mWidth / 2, mHeight / 2 - mWidth / 2, mWidth, mHeight / 2 + mWidth / 2);
                edgeRect = new Rect(mWidth - halfWidth, 0, mWidth, mHeight);
            }
        }

        // Cancels any slide or bounce posted by an earlier show so that only the new schedule
        // runs.
        imeController.getHandler().removeCallbacks(slideRunnable);
        imeController.getHandler().removeCallbacks(bounceRunnable);

        iconView.clearAnimation();
        // Forcing INIT first makes a later setStatus(HALF) a real change so its margin is applied;
        // a later setStatus(INIT) is then a no-op.
        setStatus(Status.INIT);

        final int visible = View.VISIBLE;
        iconView.setVisibility(visible);
        if (leftArrowView != null) {
            leftArrowView.setVisibility(View.GONE);
        }
        if (rightArrowView != null) {
            rightArrowView.setVisibility(View.GONE);
        }

        this.isHome = home;
        this.isInit = init;
        started = true;
        if (home) {
            // With the clipboard enabled on the home path, the icon goes to HALF and no slide is
            // posted.
            if (floatConfig.isClipboardEnabled()) {
                setStatus(Status.HALF);
            } else {
                if (init) {
                    setStatus(Status.INIT);
                    imeController.getHandler().postDelayed(slideRunnable, 2000L);
                } else {
                    imeController.hideHotspot();
                    setStatus(Status.HALF);
                    imeController.getHandler().postDelayed(slideRunnable, 2000L);
                }
            }
        } else {
            if (init) {
                // Guide mode builds the arrow animations once, with a null leftArrowView marking
                // them unbuilt, then posts the bounce, which moves the icon to HALF itself.
                if (guide) {
                    if (leftArrowView == null) {
                        setupArrowAnimations();
                    }
                    imeController.getHandler().postDelayed(bounceRunnable, 2000L);
                } else {
                    setStatus(Status.INIT);
                    imeController.getHandler().postDelayed(slideRunnable, 2000L);
                }
            } else {
                imeController.hideHotspot();
                setStatus(Status.HALF);
                imeController.getHandler().postDelayed(slideRunnable, 2000L);
            }
        }

    }

    /**
     * Replaces any running animation with the hide animation; exitListener handles its end.
     */
    public final void startAnimationHide() {
        iconView.clearAnimation();
        iconView.startAnimation(hideAnimation);
        hideAnimation.setAnimationListener(exitListener);
    }


    /**
     * Vibrates for 50 ms.
     */
    final void vibrate() {
        Context context = getContext();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50L);
    }

    /**
     * Sizes are copied once here, so later size changes in the manager are not seen by this view.
     */
    public void init() {
        imeController = FloatWindowManager.getInstance(mContext);

        mWidth = imeController.getIconWidth();
        mHeight = imeController.getIconHeight();
        screenType = imeController.getBannerWidth();
        halfWidth = mWidth / 2;
        floatConfig = FloatWindowConfig.getInstance(mContext);
    }

    /**
     * Inflates into this layout and builds two 200 ms slides that shift the icon by half its own
     * width, both ending in slideListener.
     */
    public void setupViews() {
        LayoutInflater.from(mContext).inflate(R.layout.float_icon_view, this);
        iconView = (ImageView) findViewById(R.id.icon);
        hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.float_icon_hide);
        // slide to half
        leftSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        leftSlideAnim.setAnimationListener(slideListener);
        leftSlideAnim.setDuration(200L);

        rightSlideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        rightSlideAnim.setAnimationListener(slideListener);
        rightSlideAnim.setDuration(200L);

        this.setOnTouchListener(touchListener);
    }


    /**
     * Builds one bounce set per side: a 400 ms grow from zero, then 200 ms steps alternating a 0.8
     * shrink and a 1.25 grow until 1200 ms; since 0.8 × 1.25 = 1, each pair returns to full size.
     * The left set pivots on its left edge, the right set on its right edge, and both share the
     * bounce and scale end listeners.
     */
    private void setupArrowAnimations() {
        leftArrowView = findViewById(R.id.left_arrow);
        rightArrowView = findViewById(R.id.right_arrow);

        // left bounce animation
        BounceSetListener bounceSetListener = new BounceSetListener(FloatIconView.this);
        ScaleEndListener scaleEndListener = new ScaleEndListener(FloatIconView.this);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200L);
        alphaAnimation.setAnimationListener(new AlphaAnimationListener(FloatIconView.this));

        ArrowShakeListener shakeListener = new ArrowShakeListener(FloatIconView.this, alphaAnimation);
        Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400L);

        Animation scaleAnimation2 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(200L);
        scaleAnimation2.setStartOffset(400L);

        Animation scaleAnimation3 = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation3.setDuration(200L);
        scaleAnimation3.setStartOffset(600L);
        // scaleEndListener is attached to the step starting at 600 ms, in both the left and right
        // sets.
        scaleAnimation3.setAnimationListener(scaleEndListener);

        Animation scaleAnimation4 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation4.setDuration(200L);
        scaleAnimation4.setStartOffset(800L);

        Animation scaleAnimation5 = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation5.setDuration(200L);
        scaleAnimation5.setStartOffset(1000L);


        leftBounceSet = new AnimationSet(true);
        leftBounceSet.setAnimationListener(bounceSetListener);
        leftBounceSet.addAnimation(scaleAnimation);
        leftBounceSet.addAnimation(scaleAnimation2);
        leftBounceSet.addAnimation(scaleAnimation3);
        leftBounceSet.addAnimation(scaleAnimation4);
        leftBounceSet.addAnimation(scaleAnimation5);

        leftShakeAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        // Repeat count 4 in REVERSE mode gives 5 passes of 400 ms, 2000 ms in all, ending back at
        // its rest position after starting a tenth of the parent width away.
        leftShakeAnim.setRepeatCount(4);
        leftShakeAnim.setRepeatMode(Animation.REVERSE);
        leftShakeAnim.setDuration(400L);
        leftShakeAnim.setAnimationListener(shakeListener);

        // right bounce animation
        Animation scaleAnimation6 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation6.setDuration(400L);
        Animation scaleAnimation7 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation7.setDuration(200L);
        scaleAnimation7.setStartOffset(400L);

        Animation scaleAnimation8 = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation8.setDuration(200L);
        scaleAnimation8.setStartOffset(600L);
        scaleAnimation8.setAnimationListener(scaleEndListener);

        Animation scaleAnimation9 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation9.setDuration(200L);
        scaleAnimation9.setStartOffset(800L);

        Animation scaleAnimation10 = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation10.setDuration(200L);
        scaleAnimation10.setStartOffset(1000L);

        rightBounceSet = new AnimationSet(true);
        rightBounceSet.setAnimationListener(bounceSetListener);
        rightBounceSet.addAnimation(scaleAnimation6);
        rightBounceSet.addAnimation(scaleAnimation7);
        rightBounceSet.addAnimation(scaleAnimation8);
        rightBounceSet.addAnimation(scaleAnimation9);
        rightBounceSet.addAnimation(scaleAnimation10);

        rightShakeAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.1f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        rightShakeAnim.setRepeatCount(4);
        rightShakeAnim.setRepeatMode(Animation.REVERSE);
        rightShakeAnim.setDuration(400L);
        rightShakeAnim.setAnimationListener(shakeListener);

    }

    /**
     * reset does not remove posted runnables, so both are removed here to keep them from
     * restarting animations after exit.
     */
    @Override
    public void onExit() {
        reset();
        imeController.getHandler().removeCallbacks(slideRunnable);
        imeController.getHandler().removeCallbacks(bounceRunnable);
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    public void onConfigureChaned(Configuration config) {

    }

}
