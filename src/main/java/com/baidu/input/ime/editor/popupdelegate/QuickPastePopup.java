/*
 * Shows a quick-paste bubble inside the editor popup and builds its background at runtime, tinted
 * with the theme background colour. The constructor calls init, which reads and scales dimensions
 * and then builds the nine-patch background, which also fills the padding array. Only after that
 * does it create the views, because setupViews needs both. setupViews replaces every child of the
 * editor with one clickable RelativeLayout holding a caption and the clipboard text, then plays
 * the entry animation. refresh updates the text and restarts a 5-second delayed runnable.
 * animateOut, dismiss and releaseHandlers take the view down, and QuickPasteClickListener reads
 * the package-private fields when the bubble is tapped.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.SkinResources;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.ThemeColors;
import com.baidu.input_letv.R;

public class QuickPastePopup extends PopupDelegate {

    private NinePatch background;
    private int textColor;
    private int textSize;
    private int paddingPx;
    private int quickPasteWidth;
    private int quickPasteHeight;
    /**
     * Padding read from the background's nine-patch chunk, stored as left, top, right, bottom to
     * match setPadding's argument order; it is null until createBackground runs.
     */
    private int[] ninePatchPadding;

    /**
     * text, mContext and useSecondaryAction are package-private because QuickPasteClickListener
     * reads them.
     */
    String text;
    Context mContext;
    RelativeLayout container;
    /**
     * Non-null while the container is meant to be showing; dismiss uses it to ignore repeat calls,
     * and releaseHandlers uses it to decide whether to dismiss.
     */
    private View visibleView;
    private TextView textView;
    /**
     * True makes a tap clear the clip time, false the paste time.
     */
    boolean useSecondaryAction;
    /**
     * Posted on the container by refresh with a 5000 ms delay, and removed again by refresh and
     * dismiss.
     */
    Runnable hideRunnable = new OwnerRefreshRunnable(this);

    /**
     * mContext must be assigned before init, which reads resources through it.
     */
    public QuickPastePopup(EditorPopupView editor, String text, boolean dismissAfterInsertion) {
        super(editor);
        this.text = text;
        useSecondaryAction = dismissAfterInsertion;
        mContext = editor.getContext();
        init(editor);
    }

    /**
     * Reuses the existing views instead of rebuilding them. Each call cancels any running
     * animation and the pending hideRunnable, then posts it again, so every refresh restarts the
     * 5-second countdown. If container is null, only the two fields change.
     */
    public void refresh(String text, boolean useSecondaryAction) {
        this.text = text;
        this.useSecondaryAction = useSecondaryAction;
        if (container != null) {
            if (textView != null) {
                textView.setText(text);
            }
            visibleView = container;
            container.setVisibility(View.VISIBLE);
            container.clearAnimation();
            container.removeCallbacks(hideRunnable);
            container.postDelayed(hideRunnable, 5000);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init(EditorPopupView editor) {
        quickPasteWidth = mContext.getResources().getDimensionPixelSize(R.dimen.front_quickpaste_width);
        paddingPx = mContext.getResources().getDimensionPixelSize(R.dimen.front_quickpaste_padding);
        textSize = mContext.getResources().getDimensionPixelSize(R.dimen.front_quickpaste_textsize);
        quickPasteHeight = mContext.getResources().getDimensionPixelSize(R.dimen.front_quickpaste_height);
        textColor = ThemeColors.getTextColor();

        // Padding and width are multiplied by selfScale / appScale, and compound assignment on an
        // int truncates: padding 10 with ratio 1.25 becomes 12.
        float ratio = GlobalState.selfScale / GlobalState.appScale;
        paddingPx *= ratio;
        quickPasteWidth *= ratio;
        // textSize goes to TextView.setTextSize(float), which reads the value as sp; here it is
        // scaled by the ratio and divided by sysScale, so 30 px with ratio 1 and sysScale 2 gives
        // 15.
        textSize = (int) (ratio * textSize / GlobalState.sysScale);

        // createBackground must run before setupViews, because it sets both background and
        // ninePatchPadding, which setupViews reads.
        background = createBackground();
        setupViews();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupViews() {
        // Clears whatever the editor held before, so the bubble ends up as its only child.
        editor.removeAllViews();

        container = new RelativeLayout(mContext);
        // View.setBackground exists from API 16; older releases fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.setBackground(new NinePatchDrawable(mContext.getResources(), background));
        } else {
            container.setBackgroundDrawable(new NinePatchDrawable(mContext.getResources(),
                    background));
        }

        // Content is inset on each side by the nine-patch's own padding plus the scaled extra
        // padding.
        container.setPadding(
                paddingPx + ninePatchPadding[0],
                paddingPx + ninePatchPadding[1],
                paddingPx + ninePatchPadding[2],
                paddingPx + ninePatchPadding[3]);

        TextView caption = new TextView(mContext);
        caption.setTextSize(textSize);
        // ANDing keeps the RGB bytes and leaves the alpha byte at 0x80 or 0, so opaque 0xFF333333
        // becomes 0x80333333, about half-transparent.
        caption.setTextColor(textColor & 0x80FFFFFF);
        caption.setSingleLine(true);
        caption.setText(R.string.front_click_to_paste);
        // The caption needs an id so that the text view can be placed under it with
        // RelativeLayout.BELOW.
        caption.setId(android.R.id.title);
        RelativeLayout.LayoutParams rl =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(caption, rl);

        textView = new TextView(mContext);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        // Long clipboard text is cut to two lines ending in an ellipsis.
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl.addRule(RelativeLayout.BELOW, caption.getId());
        container.addView(textView, rl);

        // The bubble is getViewWidth() wide and pinned to the editor's bottom-right corner.
        rl = new RelativeLayout.LayoutParams(getViewWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.setOnClickListener(new QuickPasteClickListener(this));
        container.setVisibility(View.GONE);
        editor.addView(container, rl);

        final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.quickpaste_explicit);
        anim.setAnimationListener(new PopupShowListener(this));

        // Marks the bubble as showing before the entry animation starts; PopupShowListener
        // receives that animation's callbacks.
        visibleView = container;
        container.setVisibility(View.VISIBLE);
        container.startAnimation(anim);
    }

    /**
     * Plays the exit animation on the container, and PopupAnimationListener decides what happens
     * when it ends. The container must already exist, which setupViews ensures during
     * construction.
     */
    final void animateOut() {
        final Animation anim = AnimationUtils
                .loadAnimation(mContext, R.anim.quickpaste_implicit);
        anim.setAnimationListener(new PopupAnimationListener(this));
        container.startAnimation(anim);
    }

    /**
     * Calling this again is a no-op because visibleView is cleared at the end. The animation and
     * the pending hide are cancelled before detaching, so neither acts on a removed view. With
     * andAnimate, DismissRunnable is posted on the editor.
     */
    final void dismiss(boolean andAnimate) {
        if (visibleView == null) {
            return;
        }

        container.clearAnimation();
        container.removeCallbacks(hideRunnable);
        editor.removeView(container);
        if (andAnimate) {
            editor.post(new DismissRunnable(this));
        }
        visibleView = null;
    }

    /**
     * Copies the resource's nine-patch layout onto a new bitmap of the same size. The border
     * bitmap is drawn first and the background's alpha mask on top of it, both through one paint
     * in the theme background colour. Because the returned NinePatch reuses chunk c, its stretch
     * areas and padding match the resource.
     */
    private NinePatch createBackground() {
        Bitmap bgOrig = BitmapFactory.decodeResource(imeService.getResources(), R.drawable.front_quickpaste_background);
        int w = bgOrig.getWidth(), h = bgOrig.getHeight();
        byte[] c = bgOrig.getNinePatchChunk();
        // Set every color entry of the chunk to 1
        for (int idx = 48; idx < c.length; ) {
            c[idx++] = 1;
            c[idx++] = 0;
            c[idx++] = 0;
            c[idx++] = 0;
        }

        // Each padding value is a little-endian number built from two chunk bytes, low byte first:
        // bytes 0x10, 0x01 give 16 + 256 = 272. Offsets 12, 16, 20 and 24 go to slots 0, 2, 1 and
        // 3.
        ninePatchPadding = new int[4];
        ninePatchPadding[0] =
                ((c[12] & 0xFF) + ((c[13] & 0xFF) << 8));
        ninePatchPadding[2] =
                ((c[16] & 0xFF) + ((c[17] & 0xFF) << 8));
        ninePatchPadding[1] =
                ((c[20] & 0xFF) + ((c[21] & 0xFF) << 8));
        ninePatchPadding[3] =
                ((c[24] & 0xFF) + ((c[25] & 0xFF) << 8));

        // extractAlpha keeps only the shape's alpha, so drawing it with paint p fills that shape
        // with p's colour.
        NinePatch bgMask = new NinePatch(bgOrig.extractAlpha(), c, null);
        bgOrig = BitmapFactory.decodeResource(imeService.getResources(), R.drawable.front_quickpaste_border);
        NinePatch bgBorder = new NinePatch(bgOrig, c, null);

        Paint p = new Paint();
        p.setColor(ThemeColors.getBackgroundColor());
        // Alpha is 250 in transparent mode when styleMode is below 1, 244 whenever styleMode is 1,
        // and 242 otherwise; for example, transparentMode false with styleMode 0 gives 242.
        if (GlobalState.transparentMode && SkinResources.styleMode < 1) {
            p.setAlpha(250);
        } else if (SkinResources.styleMode == 1) {
            p.setAlpha(244);
        } else {
            p.setAlpha(242);
        }
        bgMask.setPaint(p);
        bgBorder.setPaint(p);
        Bitmap bgCombin = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        Canvas bgCanvas = new Canvas(bgCombin);
        RectF region = new RectF(0, 0, w, h);
        // The border is drawn first and the filled mask is painted over it.
        bgBorder.draw(bgCanvas, region);
        bgMask.draw(bgCanvas, region);

        return new NinePatch(bgCombin, c, null);
    }

    @Override
    public boolean isInterceptingTouch() {
        return true;
    }

    @Override
    public int getExtraHeight() {
        return GlobalState.boardR - getViewWidth();
    }

    @Override
    public int getBottomOffset() {
        return -getViewHeight();
    }

    @Override
    protected int getViewWidth() {
        return quickPasteWidth;
    }

    @Override
    protected int getViewHeight() {
        return quickPasteHeight;
    }

    /**
     * The drawing and touch hooks do nothing here, because the bubble is an ordinary view in the
     * editor and takes taps through its own click listener.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    protected void onDown(int x, int y) {
    }

    @Override
    protected void onMove(int x, int y) {
    }

    @Override
    protected void onUp(int x, int y) {
    }

    @Override
    protected void setupResources() {
    }

    @Override
    protected void prepareLayout() {
    }

    @Override
    protected void layoutPopup() {
    }

    @Override
    protected int measureHeight(int lineScale) {
        return 0;
    }

    /**
     * Takes the bubble down without posting DismissRunnable, then drops the background.
     * NinePatch.getBitmap() exists only from API 19, so on older releases the reference is only
     * cleared. The isRecycled check avoids recycling the bitmap twice.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void releaseHandlers() {
        if (visibleView != null) {
            dismiss(false);
        }
        if (background != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && background.getBitmap() != null
                    && !background.getBitmap().isRecycled()) {
                background.getBitmap().recycle();
            }
            background = null;
        }
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    protected void onSecondaryDown(MotionEvent me) {
    }
    @Override
    protected void onMultiMove(MotionEvent me) {
    }

    @Override
    protected void onSecondaryUp(MotionEvent me) {
    }
}
