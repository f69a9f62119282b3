package com.baidu.input_letv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Looks up what a screen shows, for the screen tests. */
public final class Views {
    private Views() {
    }

    /** The first view of the type in the tree under view, depth first; null when none. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a shown text view under view reads text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the settings row of that title; returns the intent of the screen that it starts. */
    public static Intent tap(PreferenceActivity page, String title) {
        PreferenceScreen root = page.getPreferenceScreen();
        for (int position = 0; position < root.getRootAdapter().getCount(); position++) {
            Preference row = (Preference) root.getRootAdapter().getItem(position);
            if (title.equals(String.valueOf(row.getTitle()))) {
                page.getListView().performItemClick(null, position, position);
                return shadowOf(page).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the name in the file list that an import shows. */
    public static void pickFile(String name) {
        ListView files = ShadowAlertDialog.getLatestDialog().findViewById(R.id.filllist);
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no file " + name);
    }
}
