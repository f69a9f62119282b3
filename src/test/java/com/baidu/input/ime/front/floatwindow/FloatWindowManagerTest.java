/*
 * Exercises the floating window features against Robolectric's window manager. It covers the float
 * icon and its panel, the panel's note and delete actions, the icon row on the float settings
 * page, and the banner and notification raised by a copied phone number. Each test resets
 * singletons with FreshProcess, lets the app draw overlays, and turns on the FloatWindowConfig
 * options it uses. As the first test shows, postCheck's effect appears only after the main looper
 * is idled. Windows are found in the shadow window manager's list, newest last, and touched
 * through tap, which sends a down and an up at one point.
 */
package com.baidu.input.ime.front.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.ClipboardMonitor;
import com.baidu.input.ime.front.FreshProcess;
import com.baidu.input.ime.front.note.NoteManager;
import com.baidu.input.ime.front.note.NoteService;
import com.baidu.input_letv.ImeNoteListActivity;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    @Before
    public void startFresh() throws Exception {
        // Must run before any getInstance, so the manager and config are built fresh for this
        // test.
        FreshProcess.start();
    }

    /** Taps a view at (x, y) of its own, as a finger does. */
    static void tap(View view, int x, int y) {
        // A down and then an up at the same point, with no move in between, so the view sees a
        // plain tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(event);
            // The event is recycled once dispatched, so the view must not keep a reference to it.
            event.recycle();
        }
    }

    @Test
    public void inClipboardModeTappingTheIconOpensThePanelThatTakesANote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's settings report that the app may draw overlays, which the float windows
        // are.
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowConfig config = FloatWindowConfig.getInstance(app);
        config.setClipboardEnabled(true);

        FloatWindowManager manager = FloatWindowManager.getInstance(app);
        // The icon is not added during postCheck itself, so the first assertion fails if it
        // appears at once.
        manager.postCheck(true, null);
        assertFalse(manager.isIconShown());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(manager.isIconShown());

        // A tap on the icon opens the panel; its input takes a note, kept when the panel closes.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Keeps the last FloatIconView in the window list. If none was added, icon stays null and
        // the tap throws.
        FloatIconView icon = null;
        for (View view : windows.getViews()) {
            icon = view instanceof FloatIconView ? (FloatIconView) view : icon;
        }
        // halfRect is in the icon's own coordinates, as tap expects.
        tap(icon, icon.halfRect.centerX(), icon.halfRect.centerY());
        assertTrue(manager.isContentShown());
        // The panel is the newest window, so it is last in the list.
        View panel = windows.getViews().get(windows.getViews().size() - 1);
        EditText input = panel.findViewById(R.id.input);
        input.setText("remember the keys");
        input.setSelection(input.length());
        // Closing the panel keeps its text as a note, which the drained NoteService starts then
        // store.
        manager.hideContent();
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isContentShown());
        Intent intent;
        // Each NoteService start is run on this thread, so the note is saved before it is read.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(NoteService.class, intent).create().handleIntent();
        }
        assertEquals("remember the keys", NoteManager.getInstance(app).getAll().get(0).getSource());
        ImeNoteListActivity list = Robolectric.buildActivity(ImeNoteListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // Same bounded wait as the clip list: at most 250 tries of 20 ms while the adapter is
        // unset.
        for (int i = 0; i < 250 && rows.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void thePanelsDeleteButtonAsksAndThenClearsTheText() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowConfig.getInstance(app).setClipboardEnabled(true);
        FloatWindowManager manager = FloatWindowManager.getInstance(app);
        manager.postCheck(true, null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Here the icon is taken as the newest window, with no search. The cast fails if another
        // window was added after it.
        FloatIconView icon = (FloatIconView) windows.getViews().get(windows.getViews().size() - 1);
        tap(icon, icon.halfRect.centerX(), icon.halfRect.centerY());
        View panel = windows.getViews().get(windows.getViews().size() - 1);
        EditText input = panel.findViewById(R.id.input);
        input.setText("remember the keys");
        // Robolectric cannot step an animation of a window's own root view, so the opening one is
        // ended here.
        panel.clearAnimation();

        // The delete button asks first. Only the dialog's positive button clears the input.
        panel.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The text is emptied in place, and the panel's input stays in use.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void theIconTickedOnTheFloatPageShowsWhileTheProgramRunsAndHidesWhenUnticked() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The running program's float window, with its settings read when it started.
        FloatWindowManager manager = FloatWindowManager.getInstance(app);

        // 高级设置 → 悬浮窗, then a tap on 显示悬浮图标.
        ImeSubConfigActivity page = Robolectric.buildActivity(ImeSubConfigActivity.class,
                new Intent().putExtra("settype", (byte) 15)).setup().get();
        // The icon row is found by its title, so its position need not be known.
        ListAdapter rows = page.getPreferenceScreen().getRootAdapter();
        // Stays -1 if no title matches. If several match, the last one's position is kept.
        int icon = -1;
        for (int position = 0; position < rows.getCount(); position++) {
            if ("显示悬浮图标".equals(String.valueOf(((Preference) rows.getItem(position)).getTitle()))) {
                icon = position;
            }
        }
        // The first click ticks the row. The manager was built before the tick, yet postCheck
        // below shows the icon.
        page.getListView().performItemClick(null, icon, icon);

        manager.postCheck(true, null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(manager.isIconShown());

        // A second tap on the same row unticks it, and the icon hides.
        page.getListView().performItemClick(null, icon, icon);
        // No postCheck this time: unticking and idling the looper are enough to hide the icon.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(manager.isIconShown());
    }

    @Test
    public void aCopiedPhoneNumberRaisesTheBannerAndANotificationThatDialsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowConfig config = FloatWindowConfig.getInstance(app);
        config.setKeepAlive(true);
        config.setClipboardEnabled(true);
        FloatWindowManager manager = FloatWindowManager.getInstance(app);
        manager.postCheck(true, null);
        ClipboardMonitor.registerClipListener(app);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("t", "see you tonight"));
        ShadowLooper.idleMainLooper();
        // Text without a phone number raises no banner.
        assertFalse(manager.isBannerShown());
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "call 13812345678 tonight"));
        ShadowLooper.idleMainLooper();
        // The same call with a number in the text raises the banner.
        assertTrue(manager.isBannerShown());
        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so the get(0) below picks it.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // The notification's symbol button dials the number.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's RemoteViews are inflated into a throwaway frame, so its button can be
        // clicked as an ordinary view.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.btn_symbol).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The dial data holds only the digits, without the words around them.
        assertEquals("tel:13812345678", String.valueOf(started.getData()));
        // Unregisters so the listener does not stay attached after the test.
        ClipboardMonitor.unregisterClipListener(app);
    }
}
