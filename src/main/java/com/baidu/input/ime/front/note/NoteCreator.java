/*
 * Parcelable creator for Note: createFromParcel and newArray pass to typed helpers that build a
 * Note from a parcel or a Note array of the given size.
 */
package com.baidu.input.ime.front.note;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteCreator implements Parcelable.Creator {    
    public Note readNote(Parcel parcel) {
        return new Note(parcel);
    }

    public Note[] newNoteArray(int size) {
        return new Note[size];
    }
    
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readNote(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newNoteArray(size);
    }
}
