/*
 * A snapshot of a tapped suggestion, its index and whether its card is open, captured at ACTION_UP
 * so the listener can be called later with that state.
 */
package com.baidu.input.ime.cloudinput.ui;

import com.baidu.input.ime.cloudinput.CloudOutputService;

class PendingClick {
    final CloudCandidateView owner;
    private final CloudOutputService service;
    private final int index;
    private final boolean open;
    private final SugClickListener callback;

    public PendingClick(CloudCandidateView cloudCandidateView, CloudOutputService info, int idx, boolean opened, SugClickListener callback) {
        owner = cloudCandidateView;
        service = info;
        index = idx;
        open = opened;
        this.callback = callback;
    }

    public void click() {
        if (callback != null) {
            callback.onSugClick(service, index, open);
        }
    }
}
