/*
 * Builds the settings sub page under Robolectric for a given page type and checks that changed
 * settings reach the default shared preferences once the page is paused. A slider change also sets
 * GlobalState.configChanged and leaves prefsDirty false. A page with no type finishes at once.
 */
package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImeSubConfigActivityTest {

    @Test
    public void aChangedSettingIsSaved() {
        // Page type 1 is passed as a byte extra, matching what the launcher sends.
        ActivityController<ImeSubConfigActivity> controller = Robolectric.buildActivity(
                ImeSubConfigActivity.class, new Intent().putExtra("settype", (byte) 1)).setup();
        ImeSubConfigActivity activity = controller.get();
        PreferenceScreen page = activity.getPreferenceScreen();
        String key = PreferenceKeys.getInstance().getString(PreferenceKeys.PREF_KEY_ZICIFREQ);
        CheckBoxPreference freq = (CheckBoxPreference) page.findPreference(key);
        // The option is checked by default, so a click should store false.
        assertTrue(freq.isChecked());
        int position = 0;
        // The click has to go through the list view, so the option's position in the root adapter
        // is found first.
        while (page.getRootAdapter().getItem(position) != freq) {
            position++;
        }
        activity.getListView().performItemClick(null, position, position);
        // The stored value is read only after the pause.
        controller.pause();
        // The file that PrefsManager reads and ConfigFlags.loadSettings takes the option from.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, true));
    }

    @Test
    public void aMovedSliderIsKeptAndTheKeyboardToldToReload() {
        ActivityController<ImeSubConfigActivity> controller = Robolectric.buildActivity(
                ImeSubConfigActivity.class, new Intent().putExtra("settype", (byte) 2)).setup();
        ImeSubConfigActivity activity = controller.get();
        Preference pref = activity.getPreferenceScreen().findPreference(
                PreferenceKeys.getInstance().getString(195));
        // getView builds the row on its own; the slider is the first child of the row's second
        // child.
        ViewGroup row = (ViewGroup) pref.getView(null, activity.getListView());
        SeekBar bar = (SeekBar) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        // The slider runs from 0 to 5, so 3 lies in range.
        assertEquals(5, bar.getMax());
        // The flag is reset first so the assertion below shows it was set by this change.
        GlobalState.configChanged = false;
        bar.setProgress(3);
        controller.pause();
        assertTrue(GlobalState.configChanged);
        assertFalse(GlobalState.prefsDirty);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt(pref.getKey(), 0));
    }

    @Test
    public void anUnknownPageTypeClosesThePage() {
        // The intent has no settype extra.
        ImeSubConfigActivity activity = Robolectric.buildActivity(ImeSubConfigActivity.class,
                new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }
}
