/*
 * Maps Note objects to and from rows of the notes table. toContentValues builds the values for an
 * insert or update and leaves the row id out. fromCursor rebuilds a list of notes from a cursor,
 * reading each field by its fixed index. Both methods share the column order held in COLUMNS, so
 * callers must query with getColumns for fromCursor to read the right fields.
 */
package com.baidu.input.ime.front.clipboard;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.input.ime.front.note.Note;
import com.baidu.input.ime.front.note.Note$OptType;

import java.util.ArrayList;
import java.util.List;

/**
 * notes表(由NoteDbHelper创建)的列, 以及Note与数据库行之间的转换.
 * 只保存加密后的content, 明文由Note按需解出.
 */
public final class NoteColumns {

    /**
     * Order matters: fromCursor reads index 0 as _id, 1 as content, and so on through 7 as
     * cursor_position.
     */
    private static final String[] COLUMNS = {"_id", "content", "md5", "created_time",
            "updated_time", "opt_type", "deleted", "cursor_position"};

    private NoteColumns() {
    }

    public static String[] getColumns() {
        // Returns a copy, so a caller that changes the array does not change the shared column
        // order.
        return COLUMNS.clone();
    }

    /**
     * 不写入_id, 由数据库分配.
     */
    public static ContentValues toContentValues(Note note) {
        ContentValues values = new ContentValues();
        values.put("content", note.getContent());
        values.put("md5", note.getMd5());
        values.put("created_time", note.getCreatedTime());
        values.put("updated_time", note.getUpdatedTime());
        // A null opt type is stored as 0.
        values.put("opt_type", note.getOptType() == null ? 0 : note.getOptType().getCode());
        values.put("deleted", note.isDeleted() ? 1 : 0);
        values.put("cursor_position", note.getCursorPosition());
        return values;
    }

    /**
     * 游标须按getColumns的列查询. 空游标返回空列表.
     */
    public static List<Note> fromCursor(Cursor cursor) {
        List<Note> notes = new ArrayList<>();
        // A null cursor gives an empty list, never null; the cursor is not closed here.
        if (cursor == null) {
            return notes;
        }
        while (cursor.moveToNext()) {
            Note note = new Note();
            note.setRowId(cursor.getLong(0));
            note.setContent(cursor.getString(1));
            note.setMd5(cursor.getString(2));
            note.setCreatedTime(cursor.getLong(3));
            note.setUpdatedTime(cursor.getLong(4));
            note.setOptType(Note$OptType.fromCode(cursor.getInt(5)));
            // Deleted is true only for a stored 1; any other value reads as false.
            note.setDeleted(cursor.getInt(6) == 1);
            note.setCursorPosition(cursor.getInt(7));
            notes.add(note);
        }
        return notes;
    }
}
