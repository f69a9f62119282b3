/*
 * Handles a tap on the card's action button: it hides the card and tells the dismiss listener
 * first. Then, if a card and a suggestion action are both present, it opens the action's primary
 * command for the current card.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final SugCardView owner;

    ActionClickListener(SugCardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
        if (owner.dismissListener != null) {
            owner.dismissListener.onDismiss();
        }

        // The card is hidden even when there is nothing to open, so a tap before a card is bound
        // still closes it.
        if (owner.currentInfo == null || owner.service.getSugAction() == null) return;

        owner.currentInfo.openCommand(owner.service.word, owner.service.data, owner.service.getSugAction(), owner.service.getSugAction().command);
    }
}
