/*
 * Handles a tap on a card's input: it closes the card, tells the dismiss listener, then builds a
 * word commit action from the service's word and type.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.View;

import com.baidu.WordCommitAction;

class CardInputClickListener implements View.OnClickListener {
    final SugCardView owner;

    CardInputClickListener(SugCardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
        if (owner.dismissListener != null) {
            owner.dismissListener.onDismiss();
        }

        if (owner.service != null) {
            new WordCommitAction(owner.service.word, owner.service.type, false).isEnabled();
        }
    }
}
