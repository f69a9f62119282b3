/*
 * Stores notes in the SQLite table notes through NoteDbHelper and implements NoteStore on top of
 * it. Each method opens a connection from the helper, runs its query or statement, and closes the
 * cursor and connection in finally. Exceptions are swallowed, so failures come back as null, 0 or
 * an empty list. Notes are keyed by _id and deduplicated by md5: insert hands an existing md5 to
 * edit, and edit removes the other rows with that md5 through delete. Rows flagged deleted are
 * left out of getAll and the recent-note query, but getCount and findByMd5 still see them.
 */
package com.baidu.input.ime.front.note;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.input.ime.front.clipboard.NoteColumns;


import java.util.ArrayList;
import java.util.List;

/**
 * 笔记数据库存储的实现类
 *
 */
public class NoteDatabase implements NoteStore {

    // 保存笔记的数据库, 在初始化时创建, 但是不保存当前的打开状态.
    private final SQLiteOpenHelper dbHelper;

    /**
     * Only creates the helper; no database is opened until a method asks the helper for one.
     */
    NoteDatabase(Context context) {
        dbHelper = new NoteDbHelper(context);
    }

    /**
     * 存储record 到数据库, 如果已经有相同md5 记录则替换
     */
    public Note insert(Note record) {

        Note result = null;
        // A null note, or one with empty content, returns null before any database access, so a
        // note whose content is still null cannot be stored.
        if (record == null || TextUtils.isEmpty(record.getContent())) {
            return result;
        }
        // 先判断是否已经存储过了.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // 打开db
            db = dbHelper.getReadableDatabase();
            final String selection = "md5 = ?";
            // Matching is by md5 alone, rows flagged deleted included, so two notes with the same
            // md5 count as one record.
            cursor = db.query("notes", NoteColumns.getColumns(),
                    selection, new String[]{record.getMd5()}, null,
                    null, null);
            // 将Cursor 转成List.
            List<Note> list = NoteColumns.fromCursor(cursor);
            // Only the first match is used. edit() then removes any other rows with the same
            // md5.
            if (list != null && list.size() > 0) {
                // 存在记录, 相当于更新. 内容和时间.
                Note tmp = list.get(0);
                // Only content is copied from the incoming note; the stored row id, md5 and source
                // stay, and edit then sets a new update time and marks the row updated.
                tmp.setContent(record.getContent());
                // 替换数据库记录
                return edit(tmp);
            }
        } catch (Exception e) {
        } finally {
            // Runs whether or not a match was found; an exception during the lookup is swallowed
            // and control falls through to a plain insert.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        // 如果没有存储过则创建.
        try {
            // 打开db
            db = dbHelper.getWritableDatabase();
            // Created and updated times are set to the same instant, replacing any times already
            // on the note.
            record.setCreatedTime(System.currentTimeMillis());
            record.setUpdatedTime(record.getCreatedTime());
            // 操作类型为插入
            record.setOptType(Note$OptType.OPT_INSERTED);

            // 插入数据库时不需要插入到主键.
            long id = db.insert("notes", "_id",
                    NoteColumns.toContentValues(record));
            // SQLiteDatabase.insert returns -1 on failure, which leaves the result null; otherwise
            // the same note object passed in is returned.
            if (id != -1) {
                result = record;
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    @Override
    public Note get(String md5) {
        // Delegates to findByMd5, which returns the first row with that md5 (even one flagged
        // deleted) or null.
        return findByMd5(md5);
    }

    /**
     * 根据record 中的主键更新笔记内容
     */
    public Note edit(Note record) {

        Note result = null;

        // A null note returns null; any other note is expected to carry the row id of an existing
        // row.
        if (record == null) {
            return result;
        }

        // 先查找相同md5 的其他记录.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // 打开db
            db = dbHelper.getReadableDatabase();
            // The row id is concatenated into the SQL while md5 is bound, which selects every
            // other row sharing this md5 and excludes the note's own row.
            final String selection = "md5 = ? and _id != " + record.getRowId();
            cursor = db.query("notes", NoteColumns.getColumns(),
                    selection, new String[]{record.getMd5()}, null,
                    null, null);
            // 将Cursor 转成List.
            List<Note> list = NoteColumns.fromCursor(cursor);
            if (list != null && list.size() > 0) {

                // 更新笔记有重复, 删除较多记录
                Note[] notes = new Note[list.size()];
                list.toArray(notes);

                // Removes all duplicates in one call, so this row is left as the only one with the
                // md5.
                delete(notes);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        try {
            // 打开db
            db = dbHelper.getWritableDatabase();

            // 更新时间, 操作类型改为更新
            record.setUpdatedTime(System.currentTimeMillis());
            record.setOptType(Note$OptType.OPT_UPDATED);

            // The update targets a single _id and writes every column from toContentValues. A row
            // id that matches no row changes 0 rows, and the method then returns null.
            final String whereClause = "_id= " + record.getRowId();
            // 更新数据库
            int affect = db.update("notes", NoteColumns.toContentValues(record),
                    whereClause, null);
            if (affect > 0) {
                result = record;
            }
        } catch (Exception e) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 根据主键删除笔记, 按 {@link Note#getRowId()} 一次删除所有给定的笔记.
     *
     * @return 删除的条数
     */
    @Override
    public int delete(Note[] notes) {

        int affect = 0;

        // A null or empty array returns 0 without opening the database.
        if (notes == null || notes.length == 0) {
            return affect;
        }

        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("( ");
        boolean first = true;
        for (Note note : notes) {

            if (first) {
                first = false;
            } else {
                selectionBuilder.append(",");
            }
            // Example: notes with row ids 3 and 7 build ( '3','7' ), which gives the selection _id
            // in ( '3','7' ).
            selectionBuilder.append("'").append(note.getRowId()).append("'");
        }
        selectionBuilder.append(" )");

        SQLiteDatabase db = null;
        try {
            // 打开db
            db = dbHelper.getWritableDatabase();
            final String selection = "_id in " + selectionBuilder.toString();

            // 删除笔记
            int result = db.delete("notes", selection, null);
            // Returns the number of rows removed; any failure leaves it at 0.
            if (result > 0) {
                affect = result;
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return affect;
    }

    @Override
    public List<Note> getAll() {

        SQLiteDatabase db = null;
        Cursor c = null;

        List<Note> notes = new ArrayList<>();
        try {
            db = dbHelper.getReadableDatabase();
            // Rows flagged deleted are skipped and the rest come newest update first. On any error
            // an empty list is returned, never null.
            final String selection = "deleted != 1";
            c = db.query("notes", NoteColumns.getColumns(),
                    selection, null, null,
                    null, "updated_time desc");

            notes.addAll(NoteColumns.fromCursor(c));
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return notes;
    }

    @Override
    public int getCount() {

        int result = 0;

        // Counts every row, including those flagged deleted, so the result can exceed
        // getAll().size().
        String sql = String.format("select count(%1$s) from %2$s",
                "_id", "notes");

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            // 打开db
            db = dbHelper.getReadableDatabase();
            c = db.rawQuery(sql, null);
            // An empty result or a failed query leaves the count at 0.
            if (c != null && c.moveToNext()) {
                result = c.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 获取最近7天数据, 计算数据的平均长度
     * @return 长度平均
     */
    @Override
    public int getLimit() {
        final long oneDayMili = 1000 * 60 * 60 * 24; // 1 day data
        final int selectDays = 7; // select 7 days data
        List<Note> notes = queryRecentNotes(oneDayMili, selectDays);

        int result = 0;

        if (notes == null || notes.size() == 0) {
            return result;
        }

        // 计算平均值
        long total = 0;
        int count = notes.size();
        for (Note note : notes) {
            if (note != null) {
                // Averages the length of source, not content. Notes with null or empty source add
                // 0 but still count in the divisor.
                total += (TextUtils.isEmpty(note.getSource()) ? 0 : note.getSource().length());
            }
        }
        // Integer division truncates: source lengths 10, 0 and 25 give 35 / 3 = 11.
        result = (int) (total / count);

        return result;
    }


    /**
     * 最近的记录, 返回最近selectDays天内数据
     *
     * @param oneDayMili 对应的mili 秒
     * @param selectDays 需要集中的天数
     */
    private List<Note> queryRecentNotes(long oneDayMili, int selectDays) {

        SQLiteDatabase db = null;
        Cursor c = null;

        List<Note> notes = new ArrayList<>();
        try {

            // Example: with 7 days the cutoff is now minus 604,800,000 ms, and only rows updated
            // strictly after it are returned.
            long minUpdatedTime = System.currentTimeMillis() - (selectDays * oneDayMili);

            // 打开db
            db = dbHelper.getReadableDatabase();
            final String selection = "deleted != 1 and updated_time > " + minUpdatedTime;
            c = db.query("notes", NoteColumns.getColumns(),
                    selection, null, null,
                    null, "updated_time desc");

            notes.addAll(NoteColumns.fromCursor(c));
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return notes;
    }

    public Note findByMd5(String md5) {

        SQLiteDatabase db = null;
        Cursor c = null;

        Note record = null;
        try {
            // 打开db
            db = dbHelper.getReadableDatabase();
            final String selection = "md5 = ?";
            c = db.query("notes", NoteColumns.getColumns(),
                    selection, new String[]{md5}, null,
                    null, null);

            // 将Cursor 转成List.
            List<Note> notes = NoteColumns.fromCursor(c);

            if (notes != null && notes.size() > 0) {
                // When several rows share the md5 only the first is used; no ordering is given, so
                // which row that is depends on the query.
                record = notes.get(0);
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return record;
    }

    /**
     * 限制最大集合的条数. 只保留最新的条数.
     *
     * @param maxSizeLimit 需要保留的最大记录条数
     */
    @Override
    public void limitRecords(int maxSizeLimit) {

        // Expands to a statement that deletes rows whose updated_time is below the smallest
        // updated_time of the N newest rows, and only while the table holds more than N rows.
        // Example: five rows with times 1 to 5 and N = 3 give a cutoff of 3, so rows 1 and 2 are
        // deleted. Rows tied at the cutoff are kept, so more than N rows can remain, and rows
        // flagged deleted count toward N.
        String sql = String.format("delete from %2$s where "
                        + "(select count(%1$s) from %2$s )> %3$d "
                        + "and %4$s < (select min(%4$s) from "
                        + "(select %4$s from %2$s order by %4$s desc limit %3$d))",
                "_id", "notes",
                maxSizeLimit, "updated_time");

        SQLiteDatabase db = null;

        try {
            // 打开db
            db = dbHelper.getWritableDatabase();
            // Errors are swallowed, so a failed trim leaves the table unchanged and the caller is
            // not told.
            db.execSQL(sql);
        } catch (Exception e) {
            // do nothing
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public int cleanRecords() {
        SQLiteDatabase db = null;
        int affect = 0;
        try {
            // 打开db
            db = dbHelper.getWritableDatabase();
            // A null where clause removes every row, including those flagged deleted.
            affect = db.delete("notes", null, null);
        } catch (Exception e) {
            // do nothing
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return affect;
    }
}
