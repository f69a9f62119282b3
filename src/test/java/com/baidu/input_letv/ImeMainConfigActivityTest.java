/*
 * Drives the settings launcher page under Robolectric. One test follows the package's launch
 * intent and checks which entries the root screen keeps and that the setup guide is started. The
 * other clicks the general entry and checks the intent built for the sub page. Started activities
 * are read from Robolectric's queue in the order they were started.
 */
package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.baidu.input.pub.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImeMainConfigActivityTest {

    @Test
    public void theLauncherOpensTheRootSettingsAndTheGuideWhileTheImeIsNotCurrent() {
        // Starting from the package manager's launch intent runs the page through the entry the
        // manifest declares; a null intent means no launcher activity is declared.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.baidu.input_letv");
        assertNotNull(launch);
        ImeMainConfigActivity activity = Robolectric.buildActivity(ImeMainConfigActivity.class, launch)
                .setup().get();
        PreferenceScreen root = activity.getPreferenceScreen();
        // No hardware keyboard: its entry is dropped.
        assertNull(root.findPreference(PreferenceKeys.getInstance().getString(3)));
        // Nine entries remain on the root screen once the hardware keyboard entry is removed.
        assertEquals(9, root.getPreferenceCount());
        // The launch intent carries no checkimestate extra, and the first activity the page starts
        // is the setup guide.
        assertEquals(ImeGuiderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClickOnAnEntryOpensItsSubPage() {
        // With checkimestate false the guide is not queued, so the next started activity below is
        // the one the click opens.
        ImeMainConfigActivity activity = Robolectric.buildActivity(ImeMainConfigActivity.class,
                new Intent().putExtra("checkimestate", false)).setup().get();
        PreferenceScreen root = activity.getPreferenceScreen();
        Preference general = root.findPreference(PreferenceKeys.getInstance().getString(1));
        // The click is passed straight to onPreferenceTreeClick rather than through a list row.
        activity.onPreferenceTreeClick(root, general);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImeSubConfigActivity.class.getName(), next.getComponent().getClassName());
        // The page type travels as a byte extra; the -1 default makes a missing extra fail the
        // check rather than match.
        assertEquals(1, next.getByteExtra("settype", (byte) -1));
        // The sub page gets the clicked entry's own title as its title extra.
        assertEquals(general.getTitle(), next.getStringExtra("title"));
    }
}
