package com.baidu.input.ime.front.expandable;

/**
 * Resets the animating flag on the layout held by the owner listener.
 */
class ClearLayoutFlagTask implements Runnable {
   final HeaderClickListener owner;

ClearLayoutFlagTask(HeaderClickListener headerclicklistener) {
        owner = headerclicklistener;
    }
    public void run() {
        owner.expandableLayout.animating = false;
    }
}
