package com.baidu.input_letv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.input.ime.keymap.emoji.EmojiKeyHandler;
import com.baidu.input.layout.widget.animtabhost.AnimTabHost;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Looks up what a screen or the keyboard shows, and taps a settings row, for the tests. */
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

    /** The screen that started names, built and brought up to resumed. */
    public static Activity open(Intent started) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
    }

    /** The label of that text on the tab strip of the store's tab host under view; null when none. */
    public static TextView label(View view, String text) {
        ViewGroup strip = (ViewGroup) find(view, AnimTabHost.class).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (text.equals(((TextView) strip.getChildAt(i)).getText().toString())) {
                return (TextView) strip.getChildAt(i);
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

    /** A finger on the row with this title; the screen that the row starts, or null. */
    public static Intent tap(PreferenceActivity page, String title) {
        PreferenceScreen root = page.getPreferenceScreen();
        for (int position = 0; position < root.getRootAdapter().getCount(); position++) {
            Preference row = (Preference) root.getRootAdapter().getItem(position);
            if (title.equals(String.valueOf(row.getTitle()))) {
                page.getListView().performItemClick(null, position, position);
                ShadowLooper.idleMainLooper();
                return shadowOf(page).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The field of the type with this name, private or not, to read or set. */
    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The emoji panel's area with this name (its grid, its strip, its back button...). */
    public static Rect rect(EmojiKeyHandler panel, String name) throws Exception {
        return (Rect) field(EmojiKeyHandler.class, name).get(panel);
    }

    /**
     * Idles the main looper until done holds, for up to 4 s: what it waits for (a reply, a load)
     * comes on another thread.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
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
