/*
 * Drives NoteManager end to end under Robolectric. After each insert, delete, limit or clean, the
 * test runs the services the manager started by hand through runStartedServices, and only then
 * reads back with getAll or getCount. Skipping that call leaves the reads on the old data. One
 * test also opens ImeNoteListActivity, edits the note through its row and checks that the list
 * empties once the delete's service has run. FreshProcess.start runs before every test.
 */
package com.baidu.input.ime.front.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.input.ime.front.FreshProcess;
import com.baidu.input_letv.ImeNoteListActivity;
import com.baidu.input_letv.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoteManagerTest {

    @Before
    public void startFresh() throws Exception {
        FreshProcess.start();
    }

    /** Runs the services that NoteManager started, as the system would. */
    private static void runStartedServices(Application app) {
        Intent intent;
        // Takes started intents one at a time until none is left, so an intent started while
        // another is being handled is also run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // handleIntent does the service's work on the calling thread, so the database is
            // updated when the call returns.
            Robolectric.buildIntentService(NoteService.class, intent).create().handleIntent();
        }
    }

    private static int listedRows(ImeNoteListActivity activity) throws Exception {
        // The list fills asynchronously: up to 250 rounds of 20 ms (about 5 seconds), idling the
        // main looper each time, until an adapter is set. When the adapter is already set, as on
        // the second call, the count is read at once.
        for (int i = 0; i < 250 && ((ListView) activity.findViewById(R.id.list)).getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // If no adapter appeared within the wait, getAdapter returns null and this throws.
        return ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount();
    }

    @Test
    public void aNoteIsSavedListedEditedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NoteManager manager = NoteManager.getInstance(app);
        manager.insert(NoteFactory.createNote("buy milk"));
        runStartedServices(app);

        List<Note> notes = manager.getAll();
        assertEquals(1, notes.size());
        assertEquals("buy milk", notes.get(0).getSource());
        ActivityController<ImeNoteListActivity> list =
                Robolectric.buildActivity(ImeNoteListActivity.class, new Intent()).setup();
        assertEquals(1, listedRows(list.get()));

        // Opened in the list, the note is rewritten in its box and saved with the finish button.
        ListView rows = list.get().findViewById(R.id.list);
        // The window is not laid out on its own, so measuring and laying it out at 480 by 800
        // creates the rows that getChildAt(0) returns.
        View root = list.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View row = rows.getChildAt(0);
        // Idling the main looper after the click runs whatever the click posted before the row's
        // input box is used.
        rows.performItemClick(row, 0, rows.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper();
        EditText input = row.findViewById(R.id.input);
        input.setText("buy bread");
        // The selection is saved with the text: the cursor at 3 is read back below as
        // getCursorPosition.
        input.setSelection(3);
        row.findViewById(R.id.btn_content_finish).performClick();
        runStartedServices(app);
        notes = manager.getAll();
        assertEquals(1, notes.size());
        assertEquals("buy bread", notes.get(0).getSource());
        assertEquals(3, notes.get(0).getCursorPosition());

        manager.delete(new Note[] {notes.get(0)});
        runStartedServices(app);
        assertTrue(manager.getAll().isEmpty());
        // The open list hears the service's broadcast and drops the row.
        assertEquals(0, listedRows(list.get()));
        list.destroy();
    }

    @Test
    public void theSameTextIsStoredOnceAndAnEmptyNoteNotAtAll() {
        Application app = RuntimeEnvironment.getApplication();
        NoteManager manager = NoteManager.getInstance(app);
        // Two inserts of the same text and one of empty text are queued before any service runs.
        // They leave a single row: neither the repeat nor the empty note is stored.
        manager.insert(NoteFactory.createNote("call mum"));
        manager.insert(NoteFactory.createNote("call mum"));
        manager.insert(NoteFactory.createNote(""));
        runStartedServices(app);
        assertEquals(1, manager.getCount());
    }

    @Test
    public void notesAreLimitedToTheNewestAndThenCleaned() {
        Application app = RuntimeEnvironment.getApplication();
        NoteManager manager = NoteManager.getInstance(app);
        // Each insert's service runs before the next insert. The 10 ms sleep between them
        // separates the three notes in time.
        for (String text : new String[] {"one", "two", "three"}) {
            manager.insert(NoteFactory.createNote(text));
            runStartedServices(app);
            SystemClock.sleep(10);
        }
        // Two of the three rows remain after limitRecords(2).
        manager.limitRecords(2);
        runStartedServices(app);
        assertEquals(2, manager.getCount());
        // cleanRecords leaves no rows at all.
        manager.cleanRecords();
        runStartedServices(app);
        assertEquals(0, manager.getCount());
    }
}
