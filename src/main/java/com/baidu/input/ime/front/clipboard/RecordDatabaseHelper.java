/*
 * Opens the clipboard.db SQLite database and creates its single clipboard table the first time it
 * is opened.
 */
package com.baidu.input.ime.front.clipboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 剪切板记录的数据库, 只有一张clipboard表.
 */
public class RecordDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name SQLiteOpenHelper opens or creates in the app's database directory.
     */
    private static final String DATABASE_NAME = "clipboard.db";
    /**
     * Version 1 with an empty onUpgrade, so raising this number without adding upgrade steps
     * leaves an existing table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    public RecordDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns are those RecordColumns reads and writes; content holds the encrypted text.
        db.execSQL("CREATE TABLE IF NOT EXISTS clipboard (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " content TEXT, md5 TEXT, created_time INTEGER, updated_time INTEGER,"
                + " opt_type INTEGER, deleted INTEGER DEFAULT 0, cursor_position INTEGER DEFAULT -1,"
                + " system_clipboard INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
