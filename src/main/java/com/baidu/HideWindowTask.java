/*
 * Runnable that detaches the listener's search float window and clears its shown and showing
 * flags.
 */
package com.baidu;

import android.view.View;

class HideWindowTask implements Runnable {

    final AnimationEndListener listener;

    HideWindowTask(AnimationEndListener hideWindowListener) {
        listener = hideWindowListener;
    }

    @Override
    public void run() {
        // Acts only while the content exists and the view is still attached, so a second run or a
        // run after destroy does nothing.
        if (listener.window.animationContainer != null
                && listener.window.getParent() != null) {
            /* Preventive protection here */

            listener.window.exitEditMode(false);
            listener.window.animationContainer.setVisibility(View.GONE);
            listener.window.windowManager.removeView(listener.window);
            listener.window.shown = false;
            listener.window.showing = false;
        }
    }

}
