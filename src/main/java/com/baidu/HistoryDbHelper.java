/*
 * Opens "history.db" at schema version 5 and creates the one table whose names HistoryStore
 * defines: an autoincrement id, the word text, an upload count and an update time. Upgrades leave
 * the table untouched, while a downgrade drops and rebuilds it, so every stored row is lost.
 */
package com.baidu;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class HistoryDbHelper extends SQLiteOpenHelper {

    public HistoryDbHelper(Context context) {
        super(context, "history.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        // update_time用于排序，uploaded_count记录上传次数.
        String format = " %1$s(%2$s integer primary key autoincrement, "
                + " %3$s text, %4$s integer, %5$s integer, unique(%6$s));";
        // The word column is passed twice, once as a column and once inside unique(...), so each
        // word can occupy only one row.
        String sqlCommand = "CREATE TABLE IF NOT EXISTS "
                + String.format(format, HistoryStore.TABLE_NAME, HistoryStore.COLUMN_ID, HistoryStore.COLUMN_WORD_NAME,
                HistoryStore.COLUMN_UPLOADED_COUNT, HistoryStore.COLUMN_UPDATE_TIME, HistoryStore.COLUMN_WORD_NAME);
        db.execSQL(sqlCommand);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        createTables(db);
        try {
            // The base SQLiteOpenHelper.onDowngrade throws. Catching it here keeps the freshly
            // rebuilt table in use instead of failing the open.
            super.onDowngrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dropTables(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ").append(HistoryStore.TABLE_NAME);
        db.execSQL(sb.toString());
    }

}
