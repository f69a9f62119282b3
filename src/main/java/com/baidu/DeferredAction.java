/*
 * Holds an action type, data string and title fixed at construction. When the selection callback
 * fires, it passes them unchanged to the owner's launchPlugin.
 */
package com.baidu;

import com.baidu.input.StateCallback;

/**
 * Forwards a selection to the owning composer.
 */
class DeferredAction implements StateCallback {
    final ImeComposer owner;
    final byte actionType;
    final String actionData;
    final String actionTitle;

    DeferredAction(ImeComposer composer, byte type, String data, String title) {
        this.owner = composer;
        this.actionType = type;
        this.actionData = data;
        this.actionTitle = title;
    }

    @Override
    public final void onSelected(byte selection) {
        // The selection byte is ignored; only the captured fields are passed on.
        owner.launchPlugin(actionType, actionData, actionTitle);
    }

    /**
     * Dismissal does nothing.
     */
    @Override
    public final void onDismissed(byte selection) {
    }
}
