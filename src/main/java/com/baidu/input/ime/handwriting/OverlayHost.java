package com.baidu.input.ime.handwriting;

import android.view.View;

/**
 * A view that an overlay can be laid over.
 */
public interface OverlayHost {
    View getView();

    void setOverlay(HandwritingOverlay overlay);

    void removeOverlay(HandwritingOverlay candidate);
}
