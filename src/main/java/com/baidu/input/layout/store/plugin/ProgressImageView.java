/*
 * Shows a store image that can first carry a turning loading mark. showProgressBar sets the
 * loading drawable centred and unscaled and spins it in place, and the next drawable put through
 * setImageDrawable stops the spin and is fitted to the view.
 */
package com.baidu.input.layout.store.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.baidu.input_letv.R;

/**
 * A store image that shows a turning loading mark until its image arrives.
 */
public class ProgressImageView extends StoreImageView {
    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showProgressBar() {
        // Calls the ImageView version directly, so the override below does not treat the loading
        // mark as the image that arrived.
        super.setImageDrawable(getResources().getDrawable(R.drawable.loading));
        setScaleType(ScaleType.CENTER);
        // The pivot is half the view's width and height, so the mark turns about its own centre
        // once a second, without end, at even speed.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    /** An image put here ends the loading mark. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        clearAnimation();
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageDrawable(drawable);
    }
}
