package com.baidu.input.ime.front.note;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteDbHelperTest {

    @Test
    public void openingANewerDatabaseDropsTheNotesTable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("notes.db"), null);
        newer.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, content TEXT)");
        newer.setVersion(6);
        newer.close();

        SQLiteDatabase db = new NoteDbHelper(context).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name = ?", new String[] {"notes"});
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
        assertEquals(5, db.getVersion());
    }
}
