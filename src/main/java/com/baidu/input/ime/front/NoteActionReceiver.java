/*
 * Keeps the quick input view's current note in step with note broadcasts. An insert or edit of the
 * same note swaps in the broadcast copy and sets opt to 3; a delete batch containing the current
 * note swaps in an empty note, sets opt to 1 and clears the input text.
 */
package com.baidu.input.ime.front;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.baidu.input.ime.front.note.Note;
import com.baidu.input.ime.front.note.NoteFactory;

class NoteActionReceiver extends BroadcastReceiver {
	final QuickInputView inputView;

	NoteActionReceiver(QuickInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("INSERT_NOTE".equals(action)) {
			Note note = intent
					.getParcelableExtra("extra_note");
			// equals decides the match, so only a copy of the current note replaces it;
			// inputView.note must be non-null here.
			if (inputView.note.equals(note)) {
				inputView.note = note;
				inputView.opt = 3;
			}
		} else if ("EDIT_NOTE".equals(action)) {
			Note toEdit = intent
					.getParcelableExtra("extra_note");
			if (inputView.note.equals(toEdit)) {
				inputView.note = toEdit;
				inputView.opt = 3;
			}
		} else if ("DELETE_NOTES".equals(action)) {
			Parcelable[] notes = intent
					.getParcelableArrayExtra("extra_notes");
			// A delete needs a non-empty array; the array length alone drives the loop.
			if (notes != null && notes.length > 0) {
				Note[] array = new Note[notes.length];
				for (int i = 0; i < array.length; i++) {
					// Each element must be a Note or the cast throws ClassCastException.
					array[i] = (Note) notes[i];
				}

				for (Note note : array) {
					if (inputView.note.equals(note)) {
						inputView.note = NoteFactory.createEmpty();
						inputView.opt = 1;
						// 删除了当前笔记，清空当前输入框对应的笔记
						inputView.setInputText("");
						// Stops at the first match, since the current note has already been
						// replaced by an empty one.
						break;
					}
				}
			}
		}
	}
}
