/*
 * Declares three calls: show centered, check whether a popup shows, dismiss it.
 */
package com.baidu.input.theme;

public interface LoadCallback {
    void showCentered();

    boolean isPopupShowing();

    void dismissPopup();
}
