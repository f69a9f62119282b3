/*
 * Runnable that clears the animating flag of the ExpandableLayout it reaches through the
 * listener's expandableLayout field.
 */
package com.baidu.input.ime.front.expandable;

class ClearLayoutFlagTask implements Runnable {
   final HeaderClickListener owner;

ClearLayoutFlagTask(HeaderClickListener listener) {
        owner = listener;
    }
    public void run() {
        owner.expandableLayout.animating = false;
    }
}
