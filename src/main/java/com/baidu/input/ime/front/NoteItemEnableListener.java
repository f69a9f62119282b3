/*
 * Passes an expandable row's enabled state on to that row's content text view; the adapter is
 * stored alongside the row's holder.
 */
package com.baidu.input.ime.front;

import com.baidu.input.ime.front.expandable.Enableable;

class NoteItemEnableListener implements Enableable {

    final NoteItemClickListener holder;
    final NoteListAdapter adapter;

    NoteItemEnableListener(NoteListAdapter adapter, NoteItemClickListener holder) {

        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void setEnabled(boolean enabled) {
        holder.contentTextView.setEnabled(enabled);
    }
}
