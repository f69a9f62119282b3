/*
 * Stores a history of words in SQLite, with a per-word count that recordUpload raises and
 * takeTopEntries resets, plus the time of the last change. One instance per process wraps a
 * HistoryDbHelper. Each public method opens the database, does its work and closes it in a finally
 * block. Exceptions thrown inside the query or update are swallowed, and the method returns what
 * it has, an empty list, 0 or -1. Registered DataSetObservers get notifyChanged after an update,
 * insert or single delete, and notifyInvalidated after clearAll.
 */
package com.baidu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class HistoryStore extends DataSetObservable {

    private HistoryDbHelper dbHelper;

    /**
     * volatile lets the unlocked first null check in getInstance see a fully built instance.
     */
    private static volatile HistoryStore instance;

    protected static final String TABLE_NAME = "history";

    protected static final String COLUMN_ID = "_id";

    protected static final String COLUMN_WORD_NAME = "name";

    protected static final String COLUMN_UPLOADED_COUNT = "uploaded_count";

    protected static final String COLUMN_UPDATE_TIME = "update_time";

    private HistoryStore(Context context) {
        dbHelper = new HistoryDbHelper(context);
    }

    /**
     * Only the context given on the first call is used to build the helper; later arguments are
     * ignored.
     */
    public static HistoryStore getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryStore.class) {
                if (instance == null) {
                    instance = new HistoryStore(context);
                }
            }
        }
        return instance;
    }

    public List<String> getNames() {
        List<String> maps = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = new String[] {
                COLUMN_WORD_NAME
        };
        Cursor cur = null;
        try {
            // Newest update_time comes first; if the query fails partway, the names read so far
            // are returned.
            cur = db.query(TABLE_NAME, columns, null, null, null, null, COLUMN_UPDATE_TIME + " desc");

            while (cur.moveToNext()) {
                String name = cur.getString(0);
                maps.add(name);
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return maps;
    }

    /**
     * Reads and resets on the same writable connection. Example: size 3 with counts a=5, b=2, c=2,
     * d=0 returns a, then b and c ordered by newer time, and skips d. Those three counts then
     * become 0, so the next call only returns words counted again since.
     */
    public List<WordCountEntry> takeTopEntries(int size) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<WordCountEntry> maps = null;
        try {
            maps = queryTopEntries(size, db);
            if (maps != null && maps.size() > 0) {
                List<String> names = new ArrayList<String>();
                for (WordCountEntry entry : maps) {
                    names.add(entry.getName());
                }
                resetUploadCounts(names, db);
            }
        } catch (Exception e) {
            return new ArrayList<WordCountEntry>();
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return maps;
    }

    private List<WordCountEntry> queryTopEntries(int size, SQLiteDatabase db) {

        // A size of zero or less falls back to 10 rows.
        if (size <= 0) {
            size = 10;
        }
        Cursor cur = null;
        List<WordCountEntry> maps = new ArrayList<WordCountEntry>();
        String[] columns = new String[] {
                COLUMN_WORD_NAME, COLUMN_UPLOADED_COUNT
        };
        try {
            // Only rows with a positive count qualify, ordered by count and then recency, and
            // capped at size rows through the LIMIT argument.
            cur = db.query(TABLE_NAME, columns, COLUMN_UPLOADED_COUNT + " >  0", null, null, null, COLUMN_UPLOADED_COUNT
                    + " desc , " + COLUMN_UPDATE_TIME + " desc", String.valueOf(size));

            while (cur.moveToNext()) {
                String name = cur.getString(0);
                int count = cur.getInt(1);
                maps.add(new WordCountEntry(name, count));
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }
        return maps;
    }

    /**
     * Returns the number of rows set to zero, or 0 when the list is null or empty. This also
     * avoids building an empty "in ( )" clause.
     */
    private int resetUploadCounts(List<String> names, SQLiteDatabase db) {
        int rowsUpdated = 0;
        if (names == null || names.size() == 0) {
            return rowsUpdated;
        }

        // names are bound as arguments, one placeholder each
        StringBuilder sb = new StringBuilder();
        sb.append("( ");
        for (String name : names) {
            sb.append("?").append(",");
        }
        // Removes the trailing comma, so for two names "( ?,?," becomes "( ?,?" and the clause
        // reads "name in ( ?,? )".
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(" )");
        String wherClause = COLUMN_WORD_NAME + " in " + sb.toString();

        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_UPLOADED_COUNT, 0);
            rowsUpdated = db.update(TABLE_NAME, cv, wherClause, names.toArray(new String[names.size()]));
            if (rowsUpdated > 0) {
                notifyChanged();
            }
        } catch (Exception e) {
        }
        return rowsUpdated;
    }

    /**
     * Deletes every row and returns how many were removed; observers are invalidated only when at
     * least one row went.
     */
    public int clearAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int rowsDeleted = 0;
        try {
            rowsDeleted = db.delete(TABLE_NAME, null, null);
            if (rowsDeleted > 0) {
                notifyInvalidated();
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return rowsDeleted;
    }

    public int removeByName(String name) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int rowsDeleted = 0;
        try {
            // The name is bound as an argument, and observers hear of the change only if a row
            // matched.
            rowsDeleted = db.delete(TABLE_NAME, COLUMN_WORD_NAME + " = ?", new String[] { name });
            if (rowsDeleted > 0) {
                notifyChanged();
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return rowsDeleted;
    }

    /**
     * Returns the row id: the existing id when the word is present, the new rowid after an insert,
     * or -1 when the insert or query fails.
     */
    public long recordUpload(String name) {
        long id = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] columns = new String[] {
                COLUMN_UPLOADED_COUNT, COLUMN_ID
        };
        Cursor cur = null;
        try {
            cur = db.query(TABLE_NAME, columns, COLUMN_WORD_NAME + " = ?", new String[] { name }, null, null, null);
            int uploadCount = 0;
            ContentValues cv = new ContentValues();
            // Existing word: the count goes up by one and the time is refreshed, so a row with id
            // 7 and count 2 becomes count 3 and 7 is returned.
            if (cur.moveToNext()) {
                cv.put(COLUMN_UPDATE_TIME, System.currentTimeMillis());
                uploadCount = cur.getInt(0) + 1;
                cv.put(COLUMN_UPLOADED_COUNT, uploadCount);
                id = cur.getInt(1);
                if (db.update(TABLE_NAME, cv, COLUMN_WORD_NAME + " = ?", new String[] { name }) > 0) {
                    notifyChanged();
                }
            } else {
                // New word: it is inserted with count 1 and the current time, and observers are
                // notified only when insert did not return -1.
                cv = new ContentValues();
                cv.put(COLUMN_WORD_NAME, name);
                cv.put(COLUMN_UPDATE_TIME, System.currentTimeMillis());
                cv.put(COLUMN_UPLOADED_COUNT, 1);
                id = db.insert(TABLE_NAME, COLUMN_ID, cv);
                if (-1 != id) {
                    notifyChanged();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return id;
    }

}
