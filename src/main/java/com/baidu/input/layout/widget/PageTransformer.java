/*
 * Callback that receives a page view and its float position so that it can adjust that page.
 */
package com.baidu.input.layout.widget;

import android.view.View;

public interface PageTransformer {
    void transformPage(View page, float position);
}
