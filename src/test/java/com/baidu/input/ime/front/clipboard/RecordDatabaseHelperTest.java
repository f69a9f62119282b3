package com.baidu.input.ime.front.clipboard;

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
public class RecordDatabaseHelperTest {

    @Test
    public void aNewDatabaseListsTheSystemClipFirstAndHidesDeletedRows() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new RecordDatabaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO clipboard (content, md5, updated_time) VALUES ('a', 'ma', 3)");
        db.execSQL("INSERT INTO clipboard (content, md5, updated_time, system_clipboard)"
                + " VALUES ('b', 'mb', 1, 1)");
        db.execSQL("INSERT INTO clipboard (content, md5, updated_time, deleted) VALUES ('c', 'mc', 5, 1)");
        Cursor c = db.query("clipboard", new String[] {"content"}, "deleted != 1", null, null, null,
                "system_clipboard desc,updated_time desc");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("b", c.getString(0));
        c.close();
        db.close();
    }
}
