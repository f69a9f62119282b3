/*
 * Runs the app as a command-line tool inside a Robolectric test, choosing its mode from system
 * properties. In typing mode ImeHost binds the input method, and each character is mapped to a key
 * code, touched and followed by a print of the candidates. In screen mode an intent is resolved to
 * an activity class, that activity is built and set up, and printTexts walks its window to print
 * every visible text.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command under Robolectric, which stands in for the phone (see README):
 * -Dkeys=... binds the input method to an editor, types the keys and prints what the editor holds
 * and what the candidate bar showed; otherwise -Dscreen=NAME (the launcher screen by default)
 * opens that screen and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ImeStart {
    /** Keys that are no characters: space, delete and enter (0xF0000 plus the function number). */
    private static final java.util.Map<Character, Integer> KEYS = java.util.Map.of(
            ' ', 983040 + 38, '<', 983040 + 36, '\n', 983040 + 39);

    @Test
    public void start() throws Exception {
        // A non-empty keys property wins; screen is read only when keys is absent or empty.
        String keys = System.getProperty("keys");
        if (keys != null && !keys.isEmpty()) {
            type(keys);
        } else {
            open(System.getProperty("screen"));
        }
    }

    private static void type(String keys) throws Exception {
        ImeHost host = ImeHost.start();
        for (char c : keys.toCharArray()) {
            host.draw();
            // Characters in KEYS become function codes, so a space is 983040 + 38 = 983078; any
            // other character is passed as its own code, and a key the board lacks stops the run.
            if (!host.touchKey(KEYS.containsKey(c) ? KEYS.get(c) : c)) {
                throw new IllegalArgumentException("no key for " + c + " on this board");
            }
            System.out.println("key " + c + " -> candidates [" + host.candidates() + "]");
        }
        System.out.println("editor: " + host.text());
    }

    private static void open(String screen) {
        Intent intent;
        // With no screen named, the package's launcher activities are queried and the first one is
        // opened; if none are found, get(0) throws.
        if (screen == null || screen.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_ALL);
            intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName,
                    found.get(0).activityInfo.name));
        } else {
            // A name with no dot is taken as a class in this package, so "ImeMainConfigActivity"
            // becomes com.baidu.input_letv.ImeMainConfigActivity; a name with a dot is used as it
            // stands.
            String name = screen.contains(".") ? screen : "com.baidu.input_letv." + screen;
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        Class<? extends Activity> cls;
        try {
            // A class that is not an Activity makes asSubclass throw a ClassCastException, which
            // the catch below does not turn into the "no screen" error.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no screen " + screen, e);
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs work the activity posted during setup before its texts are read.
        ShadowLooper.idleMainLooper();
        System.out.println("screen: " + cls.getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out; each printed text is indented by two spaces, in
            // depth-first order.
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
