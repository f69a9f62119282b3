/*
 * Receives note broadcasts and applies each to the cached note list of a NoteExpandableListView.
 * Every action carries a note count that is checked against the cache; a match patches
 * pendingItems and notifies the view, and a mismatch or missing extra starts a LoadNotesTask over
 * the view's dataManager instead.
 */
package com.baidu.input.ime.front;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.input.ime.front.note.Note;
import com.baidu.input.ime.front.note.NoteRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps pendingItems in step with note broadcasts. When the count carried in the intent does not
 * match the cache, it reloads everything instead.
 */
class NoteBroadcastReceiver extends BroadcastReceiver {
    final NoteExpandableListView listView;

    NoteBroadcastReceiver(final NoteExpandableListView listView) {
        this.listView = listView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Broadcasts with no action, or arriving before the adapter exists, are ignored.
        if (TextUtils.isEmpty(action) || listView.adapter == null) {
            return;
        }

        // The first broadcast snapshots the adapter's list into pendingItems; later broadcasts
        // change only that copy.
        if (listView.pendingItems == null) {
            listView.pendingItems = (List<Note>) listView.adapter
                    .getItemsList().clone();
        }

        if ("INSERT_NOTE".equals(action)) {
            final Note note = intent
                    .getParcelableExtra("extra_note");
            final int count = intent.getIntExtra(
                    "extra_count", 0);

            // 数量与缓存一致或多一条时直接更新缓存，否则重新加载
            final boolean increased = count == listView.pendingItems.size() + 1;
            final boolean unchanged = count == listView.pendingItems.size();
            if (note == null || !increased && !unchanged) {
                new LoadNotesTask(listView)
                        .execute(new NoteRepository[]{listView.dataManager});
                return;
            }
            int i = 0;
            for (i = 0; i < listView.pendingItems.size(); i++) {
                // Matching uses Note.equals, so an equal note is replaced in place by the received
                // one.
                if (note.equals(listView.pendingItems
                        .get(i))) {
                    listView.pendingItems.set(i, note);
                    listView.notifyDataSetChangedByModified();
                    return;
                }
            }
            // 不存在时放到队头
            // 再次检查数量，避免错误插入
            if (listView.pendingItems != null
                    && listView.pendingItems.size() == i) {
                // A new note goes to index 0, the head of the list.
                listView.pendingItems.add(0, note);
                listView.notifyDataSetChangedByModified();
            }

        } else if ("EDIT_NOTE".equals(action)) {
            final Note note = intent
                    .getParcelableExtra("extra_note");
            final int count = intent.getIntExtra(
                    "extra_count", 0);
            // An edit must leave the count equal to the cache size; otherwise everything is
            // reloaded.
            if (note == null || count != listView.pendingItems.size()) {
                new LoadNotesTask(listView)
                        .execute(new NoteRepository[]{listView.dataManager});
                return;
            }

            for (int i = 0; i < listView.pendingItems.size(); i++) {
                if (note.equals(listView.pendingItems.get(i))) {
                    listView.pendingItems.set(i, note);
                    // Sorting after the replace moves the edited note to the place its natural
                    // ordering gives it; an edited note not found in the cache changes nothing.
                    Collections.sort(listView.pendingItems);
                    listView.notifyDataSetChangedByModified();
                    return;
                }
            }

        } else if ("DELETE_NOTES".equals(action)) {
            final int count = intent.getIntExtra(
                    "extra_count", 0);
            final Parcelable[] parcelables = intent
                    .getParcelableArrayExtra("extra_notes");

            // extra_count is the number left after deleting: 8 cached notes with 3 deleted need a
            // count of 5, since 5 + 3 = 8.
            if (parcelables == null || parcelables.length <= 0 || count
                    + parcelables.length != listView.pendingItems.size()) {
                new LoadNotesTask(listView)
                        .execute(new NoteRepository[]{listView.dataManager});
                return;
            }

            final Note[] notes = new Note[parcelables.length];
            for (int i = 0; i < notes.length; i++) {
                notes[i] = (Note) parcelables[i];
            }

            final List<Note> deleted = Arrays.asList(notes);
            // Deleted notes leave both the cache and the selection, and selection mode is ended
            // before the view is notified.
            listView.pendingItems.removeAll(deleted);
            listView.selectedItems.removeAll(deleted);
            listView.updateSelectedText();
            if (listView.selectionController.isSelectionMode()) {
                listView.selectionController.setSelectionMode(false);
            }
            listView.notifyDataSetChangedByModified();
        } else if ("LIMIT_NOTES".equals(action)
                || "CLEAN_NOTES".equals(action)) {
            final int count = intent.getIntExtra(
                    "extra_count", 0);
            // Limit and clean broadcasts change nothing locally; they only reload when the count
            // no longer matches.
            if (count != listView.pendingItems.size()) {
                new LoadNotesTask(listView)
                        .execute(new NoteRepository[]{listView.dataManager});
            }
        }
    }
}
