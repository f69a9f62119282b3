/*
 * Drives the clipboard history end to end. Text set on the system clipboard reaches
 * ClipboardMonitor, and the services that RecordManager starts are run by the test itself before
 * its records or the clip list are read. Each test starts from FreshProcess so singletons left by
 * earlier tests do not leak in. The helpers keep the order the checks need: copy idles the looper
 * and then drains started services, and openList waits for the list's adapter before laying out
 * the window. The cases cover adding a clip, ignoring blank, repeated and unwatched clips,
 * trimming to the clip count, and deleting from the list.
 */
package com.baidu.input.ime.front.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.ClipboardMonitor;
import com.baidu.input.ime.front.FreshProcess;
import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input_letv.ImeCLipListActivity;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClipboardStoreTest {

    @Before
    public void startFresh() throws Exception {
        // Must run before any getInstance in the test, so each test builds new singletons.
        FreshProcess.start();
    }

    /** Runs the services that RecordManager started, as the system would. */
    private static void runStartedServices(Application app) {
        Intent intent;
        // Each pass pops one queued start. A service started while another is handled is picked up
        // by a later pass, so the loop ends only when the queue is empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // handleIntent runs the job on this thread, so its work is done when the call returns.
            Robolectric.buildIntentService(RecordService.class, intent).create().handleIntent();
        }
    }

    private static void copy(Application app, String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", text));
        // Ten milliseconds of main-looper time lets the clipboard change reach the monitor, before
        // any started services are drained.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        runStartedServices(app);
    }

    private static List<String> stored(Application app) {
        List<String> texts = new ArrayList<String>();
        for (Record record : RecordManager.getInstance(app).getAll()) {
            // A star marks records flagged as from the system clipboard, so one string checks both
            // source and flag. For example, a system clip "first clip" reads "first clip*".
            texts.add(record.getSource() + (record.isSystemClipboard() ? "*" : ""));
        }
        return texts;
    }

    /** Opens the clip list as the program does, once its records are loaded and laid out. */
    private static ListView openList() throws Exception {
        ImeCLipListActivity activity =
                Robolectric.buildActivity(ImeCLipListActivity.class, new Intent()).setup().get();
        ListView view = activity.findViewById(R.id.list);
        // Waits for the adapter, sleeping 20 ms and idling the main looper on each try, for at
        // most 250 tries, about five seconds. If it never appears, the caller's getAdapter() call
        // throws.
        for (int i = 0; i < 250 && view.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        // A fixed 480 by 800 measure and layout gives the list real child views, which getChildAt
        // in the delete test needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return view;
    }

    @Test
    public void aCopiedTextBecomesARecordAndIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardMonitor.registerClipListener(app);
        copy(app, "call me at five");

        List<Record> records = RecordManager.getInstance(app).getAll();
        assertEquals(1, records.size());
        assertEquals("call me at five", records.get(0).getSource());
        assertTrue(records.get(0).isSystemClipboard());
        // The monitor also remembers the copy as its last clip text.
        assertEquals("call me at five", ClipboardMonitor.getLastClipText(app));

        ListView view = openList();
        assertEquals(1, view.getAdapter().getCount());
        // The open list hears the service's broadcast of the next record.
        copy(app, "see you there");
        // The count grows without reopening, so the open list took in the new record.
        assertEquals(2, view.getAdapter().getCount());
        ClipboardMonitor.unregisterClipListener(app);
    }

    @Test
    public void blankRepeatedAndUnwatchedClipsAddNoRecordAndACopyAgainMovesTheOldOneUp() {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardMonitor.registerClipListener(app);
        copy(app, "first clip");
        // Copying the same text again adds nothing.
        copy(app, "first clip");
        // Text that is only spaces adds nothing.
        copy(app, "   ");
        ClipboardMonitor.setMonitoring(false);
        copy(app, "not watched");
        copy(app, "second clip");
        copy(app, "first clip");
        ClipboardMonitor.unregisterClipListener(app);
        // Two records remain, newest first. The re-copied "first clip" has moved its old starred
        // record to the top, and the blank, repeated and unwatched copies left none.
        assertEquals(Arrays.asList("first clip*", "second clip"), stored(app));
    }

    @Test
    public void theHistoryKeepsOnlyTheNewestClipsUpToTheClipCount() {
        Application app = RuntimeEnvironment.getApplication();
        // A count of two keeps only the two newest clips.
        FloatWindowConfig.getInstance(app).setClipCount(2);
        ClipboardMonitor.registerClipListener(app);
        copy(app, "clip one");
        copy(app, "clip two");
        copy(app, "clip three");
        ClipboardMonitor.unregisterClipListener(app);
        // The count is set back to 20 before reading. The expected list shows "clip one" was
        // already dropped.
        FloatWindowConfig.getInstance(app).setClipCount(20);
        assertEquals(Arrays.asList("clip three*", "clip two"), stored(app));
    }

    @Test
    public void aClipSelectedInTheListIsDeletedOnConfirm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardMonitor.registerClipListener(app);
        copy(app, "keep this one");
        copy(app, "drop this one");
        ClipboardMonitor.unregisterClipListener(app);
        ListView view = openList();

        // The newest clip is listed first: a long press selects it, and the bar deletes it.
        view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(0), 0, view.getItemIdAtPosition(0));
        // The delete button is in the activity's bar, so it is found from the list's root view.
        view.getRootView().findViewById(R.id.btn_delete).performClick();
        // Nothing is removed until the confirm dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Services the delete started are run before the store is read.
        runStartedServices(app);
        assertEquals(Arrays.asList("keep this one"), stored(app));
        // The open list drops the row as well.
        assertEquals(1, view.getAdapter().getCount());
    }
}
