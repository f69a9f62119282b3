/*
 * An icon button that accepts clicks and scales its picture down to fit, centred; setIcon swaps
 * the bitmap.
 */
package com.baidu.browser.explorer.frame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A button that shows one icon, centred.
 */
public class BdImageButton extends ImageView {

    public BdImageButton(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
    }

    public void setIcon(Bitmap icon) {
        setImageBitmap(icon);
    }
}
