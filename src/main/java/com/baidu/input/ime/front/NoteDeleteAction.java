/*
 * Context action that deletes one note only after confirmation: it shows an alert through the list
 * view whose confirm button deletes via dataManager and whose cancel button just dismisses.
 */
package com.baidu.input.ime.front;

import android.content.Context;

import com.baidu.input.ime.front.clipboard.ContextListener;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input_letv.R;

class NoteDeleteAction implements ContextListener<Note> {
    final NoteExpandableListView listView;

    NoteDeleteAction(final NoteExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged(final Context context, final Note note) {
        // Without a note or a data manager no prompt is shown, so the confirm handler never sees a
        // null dataManager from here.
        if (note != null && listView.dataManager != null) {
            listView.showAlertDialog(context, R.drawable.icon, "",
                    context.getString(R.string.front_list_delete_warning),
                    null, R.string.bt_confirm,
                    new NoteDeleteConfirmListener(this, note),
                    R.string.bt_cancel,
                    new DismissDialogListener(this));
        }
    }
}
