/*
 * Keeps download tasks across runs in one SQLite table, one row per task key, behind a single
 * shared helper. Callers add a task with insertTask, change or remove it by key with update and
 * delete, then reload everything with getAllTasks and pass that list through filterValid to drop
 * rows whose file is gone. The synchronized methods share the helper's lock, so their writes and
 * reads do not interleave.
 */
package com.baidu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.browser.download.DownloadUtils;
import com.baidu.browser.download.task.BdDLinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks kept across runs, one row per task key.
 */
public final class DownloadDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "tasks";
    private static DownloadDatabase instance;

    /**
     * The application context is stored, so the one instance outlives any activity that first asks
     * for it.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadDatabase(Context context) {
        super(context, "bddownload.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " key TEXT UNIQUE, url TEXT, filename TEXT, savepath TEXT, status INTEGER,"
                + " style TEXT, priority INTEGER, type TEXT, extra TEXT, manual INTEGER,"
                + " hidden INTEGER, extrainfo TEXT, total INTEGER, current INTEGER,"
                + " category TEXT, extradata TEXT, createtime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored task is lost rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 if the insert fails. Because key is UNIQUE and conflicts
     * replace, inserting a key that already exists removes the old row and writes a fresh one with
     * a new _id, current reset to 0 and createtime set to now.
     */
    public synchronized long insertTask(String key, String url, String fileName, String savePath,
            int status, String style, int priority, String type, String extra, int manual,
            int hidden, String extraInfo, long total, String category, String extraData) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("url", url);
        values.put("filename", fileName);
        values.put("savepath", savePath);
        values.put("status", status);
        values.put("style", style);
        values.put("priority", priority);
        values.put("type", type);
        values.put("extra", extra);
        values.put("manual", manual);
        values.put("hidden", hidden);
        values.put("extrainfo", extraInfo);
        values.put("total", total);
        values.put("current", 0);
        values.put("category", category);
        values.put("extradata", extraData);
        values.put("createtime", System.currentTimeMillis());
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes values into the rows of the given task keys.
     */
    public synchronized void update(ContentValues values, String[] keys) {
        SQLiteDatabase db = getWritableDatabase();
        // Each key is its own statement with no shared transaction, so a failure partway leaves
        // earlier keys written; an empty array writes nothing.
        for (String key : keys) {
            db.update(TABLE, values, "key = ?", new String[] { key });
        }
    }

    public synchronized void delete(String[] keys) {
        SQLiteDatabase db = getWritableDatabase();
        for (String key : keys) {
            db.delete(TABLE, "key = ?", new String[] { key });
        }
    }

    public synchronized List<BdDLinfo> getAllTasks() {
        List<BdDLinfo> list = new ArrayList<BdDLinfo>();
        // Ordering by _id returns tasks in insertion order; a task re-inserted through insertTask
        // moves to the end.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                BdDLinfo info = new BdDLinfo();
                info.rowId = c.getLong(c.getColumnIndexOrThrow("_id"));
                info.key = c.getString(c.getColumnIndexOrThrow("key"));
                // taskId mirrors key, and totalSize and downloadedSize mirror total and current,
                // so the duplicate fields always start equal.
                info.taskId = info.key;
                info.mUrl = c.getString(c.getColumnIndexOrThrow("url"));
                info.fileName = c.getString(c.getColumnIndexOrThrow("filename"));
                info.savePath = c.getString(c.getColumnIndexOrThrow("savepath"));
                info.status = DownloadUtils.codeToStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                info.style = c.getString(c.getColumnIndexOrThrow("style"));
                info.priority = c.getInt(c.getColumnIndexOrThrow("priority"));
                info.type = c.getString(c.getColumnIndexOrThrow("type"));
                info.extra = c.getString(c.getColumnIndexOrThrow("extra"));
                info.manual = c.getInt(c.getColumnIndexOrThrow("manual"));
                info.hidden = c.getInt(c.getColumnIndexOrThrow("hidden"));
                info.extraInfo = c.getString(c.getColumnIndexOrThrow("extrainfo"));
                info.total = c.getLong(c.getColumnIndexOrThrow("total"));
                info.totalSize = info.total;
                info.current = c.getLong(c.getColumnIndexOrThrow("current"));
                info.downloadedSize = info.current;
                info.category = c.getString(c.getColumnIndexOrThrow("category"));
                info.extraData = c.getString(c.getColumnIndexOrThrow("extradata"));
                info.createTime = c.getLong(c.getColumnIndexOrThrow("createtime"));
                // Rows written with a null style are read back as "normal".
                if (info.style == null) {
                    info.style = "normal";
                }
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Drops the records whose file is gone, except finished ones, and deletes their rows.
     */
    public List<BdDLinfo> filterValid(List<BdDLinfo> records) {
        List<BdDLinfo> valid = new ArrayList<BdDLinfo>();
        for (BdDLinfo info : records) {
            // Any null key, url, path or name makes a record invalid. Otherwise the file is
            // checked only for unfinished tasks: a SUCCESS record is kept even when its file is
            // gone. The path is savePath and fileName joined as they stand, so "/sdcard/dl/" and
            // "a.apk" give "/sdcard/dl/a.apk".
            if (info.key == null || info.mUrl == null || info.savePath == null || info.fileName == null
                    || (info.status != BdDLinfo.Status.SUCCESS
                            && !new File(info.savePath + info.fileName).exists())) {
                // A record without a key has no row that can be matched, so it is only left out of
                // the result.
                if (info.key != null) {
                    delete(new String[] { info.key });
                }
            } else {
                valid.add(info);
            }
        }
        return valid;
    }
}
