package com.baidu.browser.explorer.frame.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A toolbar button showing one icon; a disabled one is drawn faded.
 */
public class BdToolbarButton extends ImageView {

    public BdToolbarButton(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
    }

    public void setIconBitmap(Bitmap icon) {
        setImageBitmap(icon);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setImageAlpha(enabled ? 255 : 80);
    }
}
