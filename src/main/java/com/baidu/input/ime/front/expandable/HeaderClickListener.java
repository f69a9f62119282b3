/*
 * Toggles an ExpandableLayout's content when its header is clicked, collapsing visible content or
 * expanding hidden content. It then marks the layout busy until a task posted after duration runs.
 */
package com.baidu.input.ime.front.expandable;

import android.os.Handler;
import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final ExpandableLayout expandableLayout;

    HeaderClickListener(final ExpandableLayout layout) {
        expandableLayout = layout;
    }

    @Override
    public void onClick(final View v) {
        // Clicks during a running animation are ignored.
        if (expandableLayout.animating) {
            return;
        }

        if (expandableLayout.contentLayout.getVisibility() == View.VISIBLE) {
            expandableLayout.collapseView(expandableLayout.contentLayout);
        } else {
            expandableLayout.expandView(expandableLayout.contentLayout);
        }

        expandableLayout.animating = true;
        new Handler().postDelayed(
                new ClearLayoutFlagTask(this),
                expandableLayout.duration);

    }
}
