package com.baidu.input.layout.widget.asyncimgload;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Told by the image loader when the load of an image into a view starts and when it completes;
 * subclasses act on what they need.
 */
public class ClearHandler {
    public void onLoadingStarted(String imageUrl, View view) {
    }

    public void onLoadingComplete(String imageUrl, View view, BitmapDrawable loadedImage) {
    }
}
