package com.baidu.input.layout.widget.asyncimgload;

import android.widget.ImageView;

/**
 * Names the view whose pending image load is to be cancelled.
 */
public class ProxyDynamicIconFactory {
    final ImageView view;

    public ProxyDynamicIconFactory(ImageView view) {
        this.view = view;
    }
}
