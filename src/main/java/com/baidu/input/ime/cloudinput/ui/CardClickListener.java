/*
 * Handles a tap on the card body by opening the suggestion action's second command. Unlike the
 * action button, it leaves the card showing and does nothing until a card and an action exist.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.View;

class CardClickListener implements View.OnClickListener {
    final SugCardView owner;

    CardClickListener(SugCardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.currentInfo == null || owner.service.getSugAction() == null) return;

        owner.currentInfo.openCommand(owner.service.word, owner.service.data, owner.service.getSugAction(), owner.service.getSugAction().command2);
    }
}
