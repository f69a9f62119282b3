/*
 * Handles local broadcasts about clipboard records and keeps ClipboardMonitor's static state in
 * step with them. An insert or edit of the record whose source equals the last recorded clip marks
 * that clip as copied rather than inserted. Deleting the system-clipboard record that matches the
 * last read text, or cleaning all records, shows the empty notification, forgets that text and
 * overwrites the clipboard with a single space.
 */
package com.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.note.FrontNoteNotifier;

final class ClipboardActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("INSERT_RECORD".equals(action)
                || "EDIT_RECORD".equals(action)) {
            Record note = intent.getParcelableExtra("extra_note");
            if (note != null && TextUtils.equals(ClipboardMonitor.lastClipText, note.getSource())) {
                ClipboardMonitor.noteInserted = false;
                ClipboardMonitor.noteCopied = true;
            }
        } else if ("DELETE_RECORDS".equals(action)) {
            // When no clipboard text is tracked there is nothing to clear, so the record list is
            // not read.
            if (TextUtils.isEmpty(ClipboardMonitor.lastNoteText)) {
                return;
            }
            Parcelable[] notes = intent.getParcelableArrayExtra("extra_notes");
            if (notes == null || notes.length <= 0) {
                return;
            }
            Record[] elems = new Record[notes.length];
            for (int i = 0; i < elems.length; ++i) {
                // Each parcelable is cast to Record, so the extra must hold only Record objects.
                elems[i] = (Record) notes[i];
            }
            // clear the clipboard only if the deleted records include the current system clip
            boolean erasedLast = false;
            for (Record r : elems) {
                if (r.isSystemClipboard() && TextUtils.equals(ClipboardMonitor.lastNoteText, r.getSource())) {
                    erasedLast = true;
                    break;
                }
            }
            if (erasedLast) {
                FrontNoteNotifier.getInstance(context).showEmptyNotification();
                ClipboardMonitor.lastNoteText = null;
                // A single space is written because copyToClipboard ignores empty text.
                // checkClipboard then finds the clip blank and records nothing.
                ClipboardUtils.copyToClipboard(context, " ");
            }
        } else if ("CLEAN_RECORDS".equals(action)) {
            FrontNoteNotifier.getInstance(context).showEmptyNotification();
            ClipboardMonitor.lastNoteText = null;
            ClipboardUtils.copyToClipboard(context, " ");
        }
    }
}
