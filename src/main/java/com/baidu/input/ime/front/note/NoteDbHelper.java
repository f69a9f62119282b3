package com.baidu.input.ime.front.note;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class NoteDbHelper extends SQLiteOpenHelper {
    public static final String TAG = NoteDbHelper.class.getSimpleName();
    
    /**
     * Database information
     */
    private static final String DATABASE_NAME = "notes.db";
    /**
     * Opening a database with a higher stored version calls onDowngrade, which drops the notes
     * table.
     */
    private static final int DATABASE_VERSION = 5;
      
    public NoteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns are those NoteColumns reads and writes; content holds the encrypted text.
        db.execSQL("CREATE TABLE IF NOT EXISTS notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " content TEXT, md5 TEXT, created_time INTEGER, updated_time INTEGER,"
                + " opt_type INTEGER, deleted INTEGER DEFAULT 0, cursor_position INTEGER DEFAULT -1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * The table is dropped first. The default onDowngrade from Honeycomb on throws, so that call
     * is caught and only logged. The table is then created again, empty.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        onCreate(db);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            try {
                super.onDowngrade(db, oldVersion, newVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void dropTables(SQLiteDatabase db) {
        db.execSQL(new StringBuilder("DROP TABLE IF EXISTS ").append("notes").toString());
    }
}
