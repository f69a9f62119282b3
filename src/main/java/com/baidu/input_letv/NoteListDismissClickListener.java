/*
 * On any click, closes the edit panel if one exists, then ends editing with false.
 * NoteListDismissRefreshClickListener passes true instead.
 */
package com.baidu.input_letv;

import android.view.View;

class NoteListDismissClickListener implements View.OnClickListener {
    NoteListDismissClickListener(ImeNoteListActivity activity) {
        noteListActivity = activity;
    }

    public void onClick(View v) {
        if (noteListActivity.editPanel != null) {
            noteListActivity.editPanel.close();
        }
        noteListActivity.finishEdit(false);
    }
    
    final ImeNoteListActivity noteListActivity;
}
