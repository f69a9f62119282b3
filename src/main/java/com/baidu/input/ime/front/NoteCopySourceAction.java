/*
 * Context action that hands a note's source text to IntentRouter.launchByType with type 53; a null
 * or empty source is passed as an empty string, and a null note or context does nothing.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.input.ime.front.clipboard.ContextListener;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input.pub.IntentRouter;

class NoteCopySourceAction implements
        ContextListener<Note> {
    final NoteExpandableListView listView;

    NoteCopySourceAction(final NoteExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged(final Context t,
                          final Note note) {
        if (note != null && t != null) {
            final String content = note.getSource();
            if (!TextUtils.isEmpty(content)) {
                IntentRouter.launchByType(t,
                        (byte) 53, content);
            } else {
                IntentRouter.launchByType(t,
                        (byte) 53, "");
            }
        }
    }
}
