package com.baidu.input.layout.widget.asyncimgload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that, by default, lets go of its image when it leaves the window, so that the
 * bitmaps of pages that scrolled away can be freed.
 */
public class RecyclingImageView extends ImageView {
    private boolean clearDrawableAfterDetached = true;

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClearDrawableAfterDetached(boolean clear) {
        clearDrawableAfterDetached = clear;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (clearDrawableAfterDetached) {
            setImageDrawable(null);
        }
        super.onDetachedFromWindow();
    }
}
