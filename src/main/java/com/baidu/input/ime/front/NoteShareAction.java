/*
 * Context action that hands a note's source to IntentRouter.launchByType with type 57; with an
 * empty or null source it shows the share-failure toast instead, and with a null note or context
 * it does nothing.
 */
package com.baidu.input.ime.front;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.input.ime.front.clipboard.ContextListener;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.R;

class NoteShareAction implements ContextListener<Note> {
    final NoteExpandableListView listView;

    NoteShareAction(final NoteExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged(final Context t, final Note note) {
        // Both the note and the context are needed: the context launches the intent or shows the
        // toast.
        if (note != null && t != null) {
            final String content = note.getSource();
            // 分享时，空仅toast并不执行任何操作
            if (!TextUtils.isEmpty(content)) {
                IntentRouter.launchByType(t,
                        (byte) 57, content);
            } else {
                Toast.makeText(t, R.string.front_quickinput_share_fail,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
