/*
 * Converts Record objects to and from rows of the clipboard table. toContentValues fills every
 * column except _id, taking content and md5 from the record's getters, which may first derive them
 * from plain text. fromCursor walks the cursor and reads each column by its position in COLUMNS,
 * so queries must use getColumns. An unknown opt_type code becomes a null opt type.
 */
package com.baidu.input.ime.front.clipboard;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * clipboard表(由RecordDatabaseHelper创建)的列, 以及Record与数据库行之间的转换.
 * 只保存加密后的content, 明文由Record按需解出.
 */
final class RecordColumns {

    /**
     * Same layout as the notes columns, plus system_clipboard at index 8.
     */
    private static final String[] COLUMNS = {"_id", "content", "md5", "created_time",
            "updated_time", "opt_type", "deleted", "cursor_position", "system_clipboard"};

    private RecordColumns() {
    }

    static String[] getColumns() {
        return COLUMNS.clone();
    }

    /**
     * 不写入_id, 由数据库分配.
     */
    static ContentValues toContentValues(Record record) {
        ContentValues values = new ContentValues();
        values.put("content", record.getContent());
        values.put("md5", record.getMd5());
        values.put("created_time", record.getCreatedTime());
        values.put("updated_time", record.getUpdatedTime());
        // A null opt type is stored as 0, the OPT_NONE code.
        values.put("opt_type", record.getOptType() == null ? 0 : record.getOptType().getCode());
        values.put("deleted", record.isDeleted() ? 1 : 0);
        values.put("cursor_position", record.getCursorPosition());
        // Booleans are stored as 1 or 0 and read back as true only for 1.
        values.put("system_clipboard", record.isSystemClipboard() ? 1 : 0);
        return values;
    }

    /**
     * 游标须按getColumns的列查询. 空游标返回空列表.
     */
    static List<Record> fromCursor(Cursor cursor) {
        List<Record> records = new ArrayList<>();
        // A null cursor gives an empty list, never null; the cursor is not closed here.
        if (cursor == null) {
            return records;
        }
        while (cursor.moveToNext()) {
            Record record = new Record();
            record.setId(cursor.getLong(0));
            record.setContent(cursor.getString(1));
            record.setMd5(cursor.getString(2));
            record.setCreatedTime(cursor.getLong(3));
            record.setUpdatedTime(cursor.getLong(4));
            record.setOptType(Record.OptType.fromCode(cursor.getInt(5)));
            record.setDeleted(cursor.getInt(6) == 1);
            record.setCursorPosition(cursor.getInt(7));
            record.setSystemClipboard(cursor.getInt(8) == 1);
            records.add(record);
        }
        return records;
    }
}
