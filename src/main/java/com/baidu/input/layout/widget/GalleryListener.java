package com.baidu.input.layout.widget;

/**
 * An interface specifies necessary callbacks for listeners.
 * 
 */
public interface GalleryListener {
    void onOpen();
    void onClose();
    /**
     * display carries the new visibility state for listeners to act on.
     */
    void onVisibilityChanged(boolean display);
}
