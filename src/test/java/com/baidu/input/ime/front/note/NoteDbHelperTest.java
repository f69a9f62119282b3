/*
 * Checks the notes database that NoteDbHelper builds under Robolectric. A fresh file gets a notes
 * table whose columns can all be read by name. A file that already holds a notes table at version
 * 6 is rebuilt as an empty notes table at version 5.
 */
package com.baidu.input.ime.front.note;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteDbHelperTest {

    @Test
    public void aNewDatabaseHoldsTheNotesTableThatTheStoreQueries() {
        Context context = RuntimeEnvironment.getApplication();
        // Removing any existing file first makes getWritableDatabase take the create path instead
        // of opening an old file.
        context.deleteDatabase("notes.db");
        SQLiteDatabase db = new NoteDbHelper(context).getWritableDatabase();
        // Only five columns are given, so deleted and cursor_position take whatever defaults the
        // created table sets.
        db.execSQL("INSERT INTO notes (content, md5, created_time, updated_time, opt_type)"
                + " VALUES (?, ?, ?, ?, ?)", new Object[] {"c", "m", 1, 2, 1});
        // Selecting every column by name fails if the created table lacks any of them. The filter
        // keeps the inserted row only if deleted does not default to 1.
        Cursor c = db.query("notes", new String[] {"_id", "content", "md5", "created_time",
                "updated_time", "opt_type", "deleted", "cursor_position"}, "deleted != 1", null,
                null, null, "updated_time desc");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Index 7 of the projection is cursor_position, so a note inserted without one reads back
        // as -1.
        assertEquals(-1, c.getInt(7));
        c.close();
        db.close();
    }

    @Test
    public void openingANewerDatabaseStartsAnEmptyNotesTable() {
        Context context = RuntimeEnvironment.getApplication();
        // A hand-made file with a cut-down notes table, stamped version 6, sits above the helper's
        // version, so opening it goes down the downgrade path.
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("notes.db"), null);
        newer.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, content TEXT)");
        newer.setVersion(6);
        newer.close();

        SQLiteDatabase db = new NoteDbHelper(context).getWritableDatabase();
        // sqlite_master lists every table, so a count of 1 shows the notes table exists after the
        // helper opened the file.
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name = ?", new String[] {"notes"});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
        c = db.rawQuery("SELECT count(*) FROM notes", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
        // The file ends at version 5, the helper's own, not the 6 written above.
        assertEquals(5, db.getVersion());
    }
}
