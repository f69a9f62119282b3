/*
 * Keeps the clipboard panel's record list in step with record changes announced by broadcast. Each
 * record action either patches a copy of the adapter's list and hands it to refreshListView, or
 * starts a RecordLoadTask that reloads every record from the panel's database. The reload happens
 * when the sender's record count doesn't fit the local list. Note actions only show a toast when
 * the note matches the panel's current note. Nothing happens when there is no action or the panel
 * has no adapter yet.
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
import com.baidu.input.ime.front.clipboard.RecordDataOperator;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class RecordBroadcastReceiver extends BroadcastReceiver {
    final ClipboardView panel;

    RecordBroadcastReceiver(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && this.panel.adapter != null) {
            int i;
            // A shallow copy is edited, so the adapter's own list is not changed here.
            List clone = (ArrayList) this.panel.adapter.getRecords().clone();
            Record record;
            int intExtra;
            if ("INSERT_RECORD".equals(action)) {
                record = (Record) intent.getParcelableExtra("extra_note");
                intExtra = intent.getIntExtra("extra_count", 0);
                // The local list is out of sync with the sender: reload everything.
                if (record == null || !(intExtra == clone.size() + 1 || intExtra == clone.size())) {
                    new RecordLoadTask(this.panel).execute(new RecordDataOperator[]{this.panel.clipboardDatabase});
                } else {
                    // Counts of the local size or the size plus one are accepted; with 4 local
                    // records, for example, 4 or 5 pass. A record equal to a listed one replaces
                    // it at the same position, which keeps the order.
                    i = 0;
                    while (i < clone.size()) {
                        if (record.equals((Record) clone.get(i))) {
                            clone.set(i, record);
                            this.panel.refreshListView(clone);
                            return;
                        }
                        i++;
                    }
                    // The loop reached the end without a match, so the new record goes to the top
                    // of the list.
                    if (clone != null && clone.size() == i) {
                        clone.add(0, record);
                        this.panel.refreshListView(clone);
                        return;
                    }
                    return;
                }
            } else if ("EDIT_RECORD".equals(action)) {
                record = (Record) intent.getParcelableExtra("extra_note");
                intExtra = intent.getIntExtra("extra_count", 0);
                // An edit must leave the count unchanged, so only an exact size match avoids a
                // full reload.
                if (record == null || intExtra != clone.size()) {
                    new RecordLoadTask(this.panel).execute(new RecordDataOperator[]{this.panel.clipboardDatabase});
                    return;
                }
                // If no listed record equals the edited one, the list is left as it is.
                for (i = 0; i < clone.size(); i++) {
                    if (record.equals((Record) clone.get(i))) {
                        clone.set(i, record);
                        this.panel.refreshListView(clone);
                        return;
                    }
                }
            } else if ("DELETE_RECORDS".equals(action)) {
                intExtra = intent.getIntExtra("extra_count", 0);
                Parcelable[] parcelableArrayExtra = intent.getParcelableArrayExtra("extra_notes");
                // A delete fits when the remaining count plus the removed records equals the local
                // size, for example 3 remaining and 2 removed against 5 local. Otherwise, or when
                // the removed array is missing or empty, everything reloads.
                if (parcelableArrayExtra == null || parcelableArrayExtra.length <= 0 || intExtra + parcelableArrayExtra.length != clone.size()) {
                    new RecordLoadTask(this.panel).execute(new RecordDataOperator[]{this.panel.clipboardDatabase});
                    return;
                }
                Record[] recordArr = new Record[parcelableArrayExtra.length];
                for (i = 0; i < recordArr.length; i++) {
                    recordArr[i] = (Record) parcelableArrayExtra[i];
                    // When a removed record is the system clipboard entry, the clipboard is
                    // overwritten with a single space.
                    if (recordArr[i].isSystemClipboard()) {
                        ClipboardUtils.copyToClipboard(this.panel.mContext, " ");
                    }
                }
                // removeAll matches by equals and removes every occurrence, duplicates included.
                clone.removeAll(Arrays.asList(recordArr));
                this.panel.refreshListView(clone);
            } else if (!("CLEAN_RECORDS".equals(action) || "LIMIT_RECORDS".equals(action))) {
                if ("INSERT_NOTE".equals(action) || "EDIT_NOTE".equals(action)) {
                    Note note = (Note) intent.getParcelableExtra("extra_note");
                    // A note matches the panel's note by equality, by equal getMd5 values or by
                    // equal source text. Only then is the success toast shown.
                    if (note != null && this.panel.note != null && (note.equals(this.panel.note) || TextUtils.equals(this.panel.note.getMd5(), note.getMd5()) || TextUtils.equals(this.panel.note.getSource(), note.getSource()))) {
                        Toast.makeText(this.panel.mContext, R.string.float_quickinput_note_content_suceesd, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (intent.getIntExtra("extra_count", 0) != clone.size()) {
                new RecordLoadTask(this.panel).execute(new RecordDataOperator[]{this.panel.clipboardDatabase});
            }
        }
    }
}
