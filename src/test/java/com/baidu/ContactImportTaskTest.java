/*
 * Robolectric test that registers a fake contacts provider and opens the dictionary settings page
 * with settype 5. It then taps the import-contacts preference and starts the ImeUpdateActivity
 * that the tap launches. Finally it polls the options until the import timestamp reaches the time
 * the test started.
 */
package com.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.ImeUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 导入联系人 reads the phone's contacts into the engine and records when it did. */
@RunWith(RobolectricTestRunner.class)
public class ContactImportTaskTest {

    /** The phone's contacts: one person with one number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }
        /**
         * Ignores the uri, selection and order and returns the same two rows for every query,
         * placed by position into whatever columns were asked for, so a query for other than four
         * columns makes addRow throw.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[] { "1", "张三", "vnd.android.cursor.item/name", "张三" });
            c.addRow(new Object[] { "1", "张三", Phone.CONTENT_ITEM_TYPE, "13800000000" });
            return c;
        }
        public String getType(Uri uri) {
            return null;
        }
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theImportIsRecorded() throws Exception {
        // Registers the provider under the contacts authority, so the page's contact queries reach
        // this fake.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // 词库设置 › 导入联系人, which runs in the background.
        ImeSubConfigActivity page = Robolectric.buildActivity(ImeSubConfigActivity.class,
                new Intent().putExtra("settype", (byte) 5)).setup().get();
        PreferenceScreen root = page.getPreferenceScreen();
        page.onPreferenceTreeClick(root, root.findPreference(PreferenceKeys.getInstance()
                .getString(PreferenceKeys.PREF_KEY_IMPT_CONTACT)));
        // The click does not import by itself; it hands off to ImeUpdateActivity, which is checked
        // before that activity is started.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ImeUpdateActivity.class.getName(), next.getComponent().getClassName());
        // Taken before the update activity starts, so any stamp at or after this time must come
        // from this import.
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(ImeUpdateActivity.class, next).setup();
        // The import is stamped in the options (1826), where the next automatic import looks.
        for (int i = 0; i < 200 && GlobalState.settings.toLong((short) 1826) < start; i++) {
            Thread.sleep(20);
        }
        // Fails if the stamp never reached the start time within the polling window.
        assertTrue(GlobalState.settings.toLong((short) 1826) >= start);
    }
}
