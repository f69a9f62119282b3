/*
 * On any click, closes the edit panel if one exists, then ends editing with true. The two dismiss
 * listeners pass false instead.
 */
package com.baidu.input_letv;

import android.view.View;

class NoteListDismissRefreshClickListener implements View.OnClickListener {
    NoteListDismissRefreshClickListener(ImeNoteListActivity activity) {
        noteListActivity = activity;
    }

    public void onClick(View v) {
        if (noteListActivity.editPanel != null) {
            noteListActivity.editPanel.close();
        }
        noteListActivity.finishEdit(true);
    }
    
    final ImeNoteListActivity noteListActivity;
}
