/*
 * Drives GuideService, which watches for input method changes and posts guide notifications.
 * switchTo builds a fresh service, writes default_input_method, broadcasts the change and reports
 * whether the service stopped itself. The other tests seed SwitchGuideHelper's preferences,
 * trigger the guide through messageHandler message 0 or toUI(111, null), and inspect the shadow
 * NotificationManager and the dialog of the update screen.
 */
package com.baidu.input.switchguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SwitchGuideTest {

    /**
     * Each call builds a new service, but the secure setting written by an earlier call stays set
     * for the rest of the test.
     */
    private static boolean switchTo(String ime) {
        GuideService service = Robolectric.buildService(GuideService.class).create().get();
        Context context = service.getApplicationContext();
        // The value takes the package/.Class form the system uses for input method ids.
        Settings.Secure.putString(context.getContentResolver(), "default_input_method", ime);
        context.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        // Runs the broadcast receiver so the service can react before isStoppedBySelf is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(service).isStoppedBySelf();
    }

    /** The guide service stops itself once this IME becomes the default, and only then. */
    @Test
    public void guideStopsWhenThisImeBecomesDefault() {
        assertTrue(switchTo("com.baidu.input_letv/.ImeService"));
        // A change to another input method must leave the service running.
        assertFalse(switchTo("com.android.inputmethod.latin/.LatinIME"));
    }

    /**
     * With downloads on, the guide notification opens the update screen, which asks about the
     * version and summary that the guide stored.
     */
    @Test
    public void guideNotificationOpensTheUpdateQuestion() {
        Context context = RuntimeEnvironment.getApplication();
        // dload turns downloads on; title1 becomes the notification title, and dversion and
        // dsummary are what the update dialog shows.
        SwitchGuideHelper.getPreferences(context).edit().putBoolean("dload", true)
                .putString("title1", "Switch").putString("dversion", "9.9")
                .putString("dsummary", "faster").commit();
        GuideService service = Robolectric.buildService(GuideService.class).create().get();
        // Message 0 makes the service build and post its guide at once.
        service.messageHandler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();

        Notification notification = shadowOf((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Switch", notification.extras.getString(Notification.EXTRA_TITLE));
        // The pending intent's saved intent is read back to see which screen tapping the
        // notification opens.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ImeUpdateActivity.class.getName(), open.getComponent().getClassName());

        // The update screen is built with the very intent from the notification, so it reads the
        // version and summary the guide stored.
        Robolectric.buildActivity(ImeUpdateActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String summary = ((TextView) dialog.findViewById(R.id.summary)).getText().toString();
        assertTrue(summary, summary.startsWith("9.9") && summary.endsWith("faster"));
    }

    /** Once the first guide has shown, the next check waits for the period and shows nothing. */
    @Test
    public void theFirstGuideIsNotShownAgainAtTheNextCheck() {
        Context context = RuntimeEnvironment.getApplication();
        // firstTime is set 86400000 ms (one day) in the past and period to 72; under these values
        // the first check posts a guide and the next one posts nothing.
        SwitchGuideHelper.getPreferences(context).edit()
                .putLong("firstTime", System.currentTimeMillis() - 86400000L)
                .putLong("period", 72).commit();
        GuideService service = Robolectric.buildService(GuideService.class).create().get();
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        service.toUI(111, null);
        ShadowLooper.idleMainLooper();
        // The first check posts exactly one notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // Clearing the notifications makes the next count show only what the second check posts.
        nm.cancelAll();
        service.toUI(111, null);
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    /** With downloads and switching both off, a due guide posts no notification. */
    @Test
    public void aGuideWithNeitherDownloadNorSwitchingPostsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // Both switches are stored as false before the service is created, so the due guide has
        // nothing to offer.
        SwitchGuideHelper.getPreferences(context).edit().putBoolean("dload", false)
                .putBoolean("switching", false).commit();
        GuideService service = Robolectric.buildService(GuideService.class).create().get();
        service.messageHandler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();

        assertEquals(0, shadowOf((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }
}
