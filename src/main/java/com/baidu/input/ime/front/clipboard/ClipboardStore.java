/*
 * Stores clipboard records in the SQLite table clipboard, through a RecordDatabaseHelper that this
 * object owns. Each method opens its own database handle and closes it in finally. Exceptions are
 * swallowed and reported as null or 0. insert and edit keep md5 values unique: a duplicate insert
 * is routed into edit, and edit removes other rows with the same md5. When the saved record
 * carries the system clipboard flag, both methods clear that flag on every other row. getAll and
 * queryRecentRecords skip rows marked deleted, while get, getCount, limitRecords and cleanRecords
 * do not.
 */
package com.baidu.input.ime.front.clipboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.List;

/**
 * RecordDatabaseHelper的辅助类 用于对剪切板中数据的操作
 */
public class ClipboardStore implements RecordDataOperator {

    /**
     * Owns the helper that every method uses to open a short-lived database handle.
     */
    private final SQLiteOpenHelper dbHelper;

    ClipboardStore(Context context) {
        dbHelper = new RecordDatabaseHelper(context);
    }

    /**
     * 根据md5去重 保存一条输入
     */
    @Override
    public Record insert(Record record) {
        // A null record or empty content is rejected before the database is touched, so the caller
        // gets null.
        if (record == null || TextUtils.isEmpty(record.getContent())) {
            return null;
        }

        SQLiteDatabase writableDb = null;
        Cursor cursor = null;

        //检查db中是否存在md5相同的记录
        try {

            // Looks up an existing row by md5; any exception here is ignored and the code falls
            // through to a plain insert.
            writableDb = dbHelper.getReadableDatabase();
            String selection = "md5 = ?";
            String[] selectionArgs = new String[]{String.valueOf(record.getMd5())};
            cursor = writableDb.query("clipboard", RecordColumns.getColumns(), selection, selectionArgs, null, null, null);
            List<Record> rs = RecordColumns.fromCursor(cursor);
            if (rs != null && rs.size() > 0) {//说明已经存在,需要更新
                // The stored row keeps its id and created time. Only the system clipboard flag and
                // the content come from the new record, and edit's result is returned.
                Record r = rs.get(0);
                r.setSystemClipboard(record.isSystemClipboard());
                r.setContent(record.getContent());
                return edit(r);
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (writableDb != null) {
                writableDb.close();
            }
        }

        //如果不存在 则执行插入
        try {

            writableDb = dbHelper.getWritableDatabase();
            // Both timestamps are set to the same instant, so a fresh row has created_time equal
            // to updated_time.
            record.setUpdatedTime(System.currentTimeMillis());
            record.setCreatedTime(record.getUpdatedTime());
            record.setOptType(Record.OptType.OPT_INSERTED);

            // insert returns -1 on failure, which maps to null; the record's id is set only once
            // the row exists.
            long id = writableDb.insert("clipboard", "_id", RecordColumns.toContentValues(record));

            if (id == -1) {
                return null;
            }

            // The new row keeps the system clipboard flag and every other flagged row is reset to
            // 0, with the new id excluding itself.
            if (record.isSystemClipboard()) {
                //更新system_clipboard等于1的记录为0
                String expression = "system_clipboard=1 and _id!=" + id;
                final ContentValues snapshotValues = new ContentValues();
                snapshotValues.put("system_clipboard", "0");

                writableDb.update("clipboard", snapshotValues, expression, null);
            }
            record.setId(id);


        } catch (Exception e) {
            return null;
        } finally {
            if (writableDb != null) {
                writableDb.close();
            }
        }

        return record;
    }

    /**
     * Update Record
     *
     * @param record 记录
     * @return 更新操作完成之后的Record
     */
    @Override
    public Record edit(Record record) {
        // Same rule as insert: empty content yields null.
        if (record == null || TextUtils.isEmpty(record.getContent())) {
            return null;
        }

        SQLiteDatabase writableDb = null;
        Cursor cursor = null;

        //把其他为该md5但是id不为该id的记录删除
        try {
            // Rows with the same md5 but a different id are collected and removed through delete,
            // so after an edit that md5 appears on this row alone.
            writableDb = dbHelper.getReadableDatabase();
            String selection = "md5 = ? and _id != " + record.getId();
            String[] selectionArgs = new String[]{String.valueOf(record.getMd5())};
            cursor = writableDb.query("clipboard", RecordColumns.getColumns(), selection, selectionArgs, null, null, null);
            List<Record> rs = RecordColumns.fromCursor(cursor);

            if (rs != null && rs.size() > 0) {
                //批量删除
                Record[] recs = new Record[rs.size()];
                rs.toArray(recs);
                delete(recs);
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (writableDb != null) {
                writableDb.close();
            }
        }
        try {
            writableDb = dbHelper.getWritableDatabase();
            record.setUpdatedTime(System.currentTimeMillis());
            record.setOptType(Record.OptType.OPT_UPDATED);

            // The row is matched by id; if no row is updated, for example because the id is not in
            // the table, the method returns null.
            int rows = writableDb.update("clipboard", RecordColumns.toContentValues(record), "_id=" + record.getId(), null);
            if (rows <= 0) {
                return null;
            }

            // Keeps the single system clipboard row rule, as in insert.
            if (record.isSystemClipboard()) {
                //更新system_clipboard等于1的记录为0
                String expression = "system_clipboard=1 and _id!=" + record.getId();
                final ContentValues snapshotValues = new ContentValues();
                snapshotValues.put("system_clipboard", "0");

                writableDb.update("clipboard", snapshotValues, expression, null);
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (writableDb != null) {
                writableDb.close();
            }
        }

        return record;
    }

    /**
     * 批量删除剪切板中的记录
     * 输入一个记录的数组
     *
     * @param records records
     * @return 删除成功的条数
     */
    @Override
    public int delete(Record[] records) {
        // An empty or null array returns 0 without opening the database.
        if (records == null || records.length == 0) {
            return 0;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("( ");

        // Builds an IN list of quoted ids; for ids 3 and 7 the clause becomes _id in ( '3','7' )
        // once the trailing comma is removed.
        for (Record record : records) {
            builder.append("'").append(record.getId()).append("'").append(",");
        }

        builder.deleteCharAt(builder.lastIndexOf(","));
        builder.append(" )");
        String expression = "_id in " + builder.toString();
        SQLiteDatabase writableDb = null;

        try {

            writableDb = dbHelper.getWritableDatabase();
            // Returns the number of deleted rows, or 0 when none matched or an error occurred.
            int cols = writableDb.delete("clipboard", expression, null);
            if (cols > 0) {
                return cols;
            }

        } catch (Exception e) {

        } finally {
            if (writableDb != null) {
                writableDb.close();
            }
        }

        return 0;
    }

    /**
     * 返回剪切板中的所有记录
     *
     * @return 所有记录 出错返回null
     */
    @Override
    public List<Record> getAll() {
        SQLiteDatabase readableDb = null;
        Cursor cursor = null;

        try {
            readableDb = dbHelper.getReadableDatabase();
            // Soft-deleted rows are hidden; the flagged system clipboard row sorts first, then the
            // rest newest first.
            String selection = "deleted != 1";
            String orderBy = "system_clipboard desc,updated_time desc";
            cursor = readableDb.query("clipboard", RecordColumns.getColumns(), selection, null, null, null, orderBy);
            return RecordColumns.fromCursor(cursor);

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (readableDb != null) {
                readableDb.close();
            }
        }
        return null;
    }

    /**
     * 获取输入的总条目数
     *
     * @return 总条目数
     */
    @Override
    public int getCount() {
        Cursor cursor = null;
        int count = 0;

        // Counts every row by _id, including rows flagged deleted, so it can exceed the size of
        // getAll.
        String sql = String.format("select count(%1$s) from %2$s", "_id", "clipboard");
        SQLiteDatabase readableDb = null;
        try {
            readableDb = dbHelper.getReadableDatabase();
            cursor = readableDb.rawQuery(sql, null);
            // An empty cursor or any error leaves count at 0.
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (readableDb != null) {
                readableDb.close();
            }
        }

        return count;
    }

    /**
     * 获取该表中最近一段时间的平均长度
     *
     * @return 最近一个星期的平均长度
     */
    @Override
    public int getLimit() {

        // Looks back 7 days of 86400000 ms each; no records or a failed query gives 0.
        List<Record> rs = queryRecentRecords(86400000L, 7);
        int avg = 0;
        if (rs != null && rs.size() != 0) {

            int total = rs.size();
            long length = 0;

            for (Record r : rs) {
                if (r != null) {
                    // Averages source text, not content; a null record or empty source adds 0
                    // length but still counts toward total. For sources of length 10, 0 and 5 the
                    // result is 15 / 3 = 5, and integer division drops any remainder.
                    String content = r.getSource();
                    length += (TextUtils.isEmpty(content) ? 0 : content.length());
                }
            }

            avg = (int) (length / total);
        }

        return avg;
    }

    /**
     * 获取过去length天之内的记录
     *
     * @param msecsPerDay 一天的毫秒数
     * @param length      几天
     * @return 最近length天的记录
     */
    private List<Record> queryRecentRecords(long msecsPerDay, int length) {
        Cursor cursor = null;
        SQLiteDatabase readableDb = null;
        try {
            // The cutoff is length days before now; for 7 days of 86400000 ms it is 604800000 ms
            // ago, and the product is a long because msecsPerDay is long.
            long fiveDaysAgo = System.currentTimeMillis() - length * msecsPerDay;
            readableDb = dbHelper.getReadableDatabase();
            String selection = "deleted != 1 and updated_time > " + fiveDaysAgo;
            String orderBy = "updated_time desc";
            cursor = readableDb.query("clipboard", RecordColumns.getColumns(), selection, null, null, null, orderBy);
            return RecordColumns.fromCursor(cursor);
        } catch (final Exception ignore) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (readableDb != null) {
                readableDb.close();
            }
        }

        return null;
    }

    /**
     * 根据md5返回剪切板中的一条记录
     *
     * @param md5 md5
     * @return 找到的记录
     */
    @Override
    public Record get(String md5) {
        // A null or empty md5 returns null without a query; otherwise the first matching row is
        // returned, whether deleted or not.
        if (!TextUtils.isEmpty(md5)) {
            SQLiteDatabase readableDb = null;
            Cursor c = null;
            try {
                readableDb = dbHelper.getReadableDatabase();
                String selection = "md5 = ?";
                c = readableDb.query("clipboard", RecordColumns.getColumns(), selection, new String[]{md5}, null, null, null);

                List<Record> rs = RecordColumns.fromCursor(c);
                if (rs != null && rs.size() > 0) {
                    return rs.get(0);
                }

            } catch (Exception e) {
            } finally {
                if (c != null) {
                    c.close();
                }
                if (readableDb != null) {
                    readableDb.close();
                }
            }
        }
        return null;
    }

    /**
     * 把db中总数大于 length条的记录仅仅保留最近的 length条
     */
    @Override
    public void limitRecords(int length) {

        SQLiteDatabase writableDb = null;
        try {
            writableDb = dbHelper.getWritableDatabase();
            // Deletes rows older than the oldest of the newest length rows, and only when the
            // table holds more than length rows. For length 3 and updated times 10, 20, 30, 40 and
            // 50, the newest three have a minimum of 30, so the rows at 10 and 20 are deleted.
            // Rows tied with that minimum survive, so more than length rows may remain.
            String sql = String.format("delete from %2$s where (select count(%1$s) from %2$s )> " +
                            "%3$d and %4$s < (select min(%4$s) from (select %4$s from %2$s order by %4$s desc limit %3$d))",

                    "_id",
                    "clipboard",
                    length, "updated_time");
            writableDb.execSQL(sql);

        } catch (Exception e) {
        } finally {
            if (writableDb != null) {
                writableDb.close();
            }
        }
    }

    /**
     * 清除剪切板中的所有记录
     */
    @Override
    public int cleanRecords() {
        SQLiteDatabase writableDb = null;
        try {
            writableDb = dbHelper.getWritableDatabase();
            // Deletes every row, soft-deleted or not, and returns how many were removed; an error
            // returns 0.
            return writableDb.delete("clipboard", null, null);
        } catch (Exception e) {
        } finally {
            if (writableDb != null) {
                writableDb.close();
            }
        }

        return 0;
    }
}
