/*
 * Keeps the clipboard list in step with record broadcasts. When the broadcast's count agrees with
 * a working copy of the adapter's items, the copy is edited in place; when it does not,
 * LoadNotesTask reloads everything. The working copy, pendingItems, is shared with the list view:
 * the first broadcast clones it from the adapter, and a finished reload clears it, so the next
 * broadcast starts a fresh copy. Note broadcasts only show a toast when they match the list's
 * reference note.
 */
package com.baidu.input.ime.front;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.ClipboardUtils;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input.ime.front.note.NoteRepository;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 接收剪贴板记录改变的广播.
 */
class ClipBroadcastReceiver extends BroadcastReceiver {
    /**
     * 外部引用.
     */
    final ClipExpandableListView clipListView;

    /**
     * 构造.
     *
     * @param clipListView 外部引用.
     */
    ClipBroadcastReceiver(ClipExpandableListView clipListView) {
        super();
        this.clipListView = clipListView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action carry nothing to apply and are dropped.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Without an adapter there is no item list to clone or update, so the broadcast is
        // ignored.
        if (clipListView.adapter == null) {
            return;
        }
        // The first broadcast after a load takes a shallow clone of the adapter's list, so later
        // adds, removes and replacements go to this copy rather than to the adapter's own list.
        if (clipListView.pendingItems == null) {
            clipListView.pendingItems = (ArrayList) clipListView.adapter
                    .getItemsList().clone();
        }

        if ("INSERT_RECORD".equals(action)) {
            // 新增剪贴板记录
            Record record = intent.getParcelableExtra("extra_note");
            int count = intent.getIntExtra("extra_count", 0);
            // The count is the sender's record total. It is accepted when it is one more than the
            // copy, for a new record, or equal to it, for an existing record inserted again. With
            // 5 pending items, 5 or 6 passes, while 7 or a missing record triggers a full reload.
            if (record == null
                    || (count != (clipListView.pendingItems.size() + 1) && count != clipListView.pendingItems
                    .size())) {
                new LoadNotesTask(clipListView)
                        .execute(new NoteRepository[]{clipListView.dataManager});
                return;
            }
            // Only one record may carry the system-clipboard flag, so the flag is cleared on the
            // pending records before the new one is merged.
            if (record.isSystemClipboard()) {
                for (Record rc : clipListView.pendingItems) {
                    if (rc.isSystemClipboard()) {
                        rc.setSystemClipboard(false);
                    }
                }
            }
            int i;
            // A record equal to a pending one replaces it in place and keeps its position in the
            // list.
            for (i = 0; i < clipListView.pendingItems.size(); i++) {
                if (record.equals(clipListView.pendingItems.get(i))) {
                    clipListView.pendingItems.set(i, record);
                    clipListView.notifyDataSetChangedByModified();
                    return;
                }
            }
            // Reaching the end of the loop means no equal record exists, so the new record goes to
            // the top of the list.
            if (clipListView.pendingItems != null
                    && clipListView.pendingItems.size() == i) {
                clipListView.pendingItems.add(0, record);
                clipListView.notifyDataSetChangedByModified();
            }
        } else if ("EDIT_RECORD".equals(action)) {
            // 编辑剪贴板记录
            Record record = intent.getParcelableExtra("extra_note");
            int count = intent.getIntExtra("extra_count", 0);
            // An edit never changes the total, so the count must match the copy exactly; any other
            // count reloads the list.
            if (record == null || count != clipListView.pendingItems.size()) {
                new LoadNotesTask(clipListView)
                        .execute(new NoteRepository[]{clipListView.dataManager});
                return;
            }
            if (record.isSystemClipboard()) {
                for (Record rc : clipListView.pendingItems) {
                    if (rc.isSystemClipboard()) {
                        rc.setSystemClipboard(false);
                    }
                }
            }

            // Only a record already present is replaced; an edit for a record not in the copy
            // changes nothing.
            for (int i = 0; i < clipListView.pendingItems.size(); i++) {
                if (record.equals(clipListView.pendingItems.get(i))) {
                    clipListView.pendingItems.set(i, record);
                    clipListView.notifyDataSetChangedByModified();
                    return;
                }
            }
        } else if ("DELETE_RECORDS".equals(action)) {
            // 删除剪贴板记录
            int count = intent.getIntExtra("extra_count", 0);
            Parcelable[] records = intent.getParcelableArrayExtra("extra_notes");

            // The count is the total left after deletion, so it plus the number deleted must equal
            // the copy's size: with 10 pending and 3 deleted, the count must be 7. A missing or
            // empty array also forces a reload.
            if (records == null || records.length <= 0
                    || (count + records.length != clipListView.pendingItems.size())) {
                new LoadNotesTask(clipListView)
                        .execute(new NoteRepository[]{clipListView.dataManager});
                return;
            }
            int num = records.length;
            Record[] reArr = new Record[num];
            for (int i = 0; i < reArr.length; i++) {
                reArr[i] = (Record) records[i];
                // Deleting a record that holds the system clipboard overwrites the clipboard with
                // a single space.
                if (reArr[i].isSystemClipboard()) {
                    ClipboardUtils.copyToClipboard(clipListView.mContext, " ");
                }
            }
            // Deleted records are dropped from both the pending copy and the selection, the
            // selection text is refreshed, and any active selection mode is turned off.
            List toDelete = Arrays.asList(reArr);
            clipListView.pendingItems.removeAll(toDelete);
            clipListView.selectedItems.removeAll(toDelete);
            clipListView.updateSelectedText();
            if (clipListView.selectionController.isSelectionMode()) {
                clipListView.selectionController.setSelectionMode(false);
            }
            clipListView.notifyDataSetChangedByModified();
        } else if ("CLEAN_RECORDS".equals(action) || "LIMIT_RECORDS".equals(action)) {
            // 清空或限制剪贴板记录, 数量不一致时重新加载
            int count = intent.getIntExtra("extra_count", 0);
            // Clearing or trimming needs no merge: an equal count means the copy already matches,
            // and any other count reloads everything.
            if (count == clipListView.pendingItems.size()) {
                return;
            }
            new LoadNotesTask(clipListView)
                    .execute(new NoteRepository[]{clipListView.dataManager});
        } else if ("INSERT_NOTE".equals(action) || "EDIT_NOTE".equals(action)) {
            // 新增或编辑笔记
            Note note = intent.getParcelableExtra("extra_note");
            // Note broadcasts only matter while the list holds a reference note.
            if (note == null || clipListView.noteRef == null) {
                return;
            }
            // A match by equality, by MD5 or by source text counts as the same note and shows the
            // success toast.
            if (note.equals(clipListView.noteRef)
                    || TextUtils.equals(clipListView.noteRef.getMd5(), note.getMd5())
                    || TextUtils.equals(clipListView.noteRef.getSource(), note.getSource())) {
                Toast.makeText(clipListView.mContext,
                        R.string.float_quickinput_note_content_suceesd,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
