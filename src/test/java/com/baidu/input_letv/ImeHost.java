package com.baidu.input_letv;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of the start under Robolectric, which stands in for the phone: an activity with
 * an EditText, the input method service created and bound to that editor as the system does it,
 * and key presses delivered to it.
 */
public final class ImeHost {
    public final Activity activity;
    public final EditText editText;
    public final ImeService ime;

    private ImeHost(Activity activity, EditText editText, ImeService ime) {
        this.activity = activity;
        this.editText = editText;
        this.ime = ime;
    }

    /** Creates the editor and the service, starts input on the editor and shows the keyboard. */
    public static ImeHost start() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        EditText editText = new EditText(activity);
        root.addView(editText);
        activity.setContentView(root);
        editText.requestFocus();

        ImeService ime = Robolectric.buildService(ImeService.class).create().get();
        // The window token that the system gives an input method when it binds it.
        IBinder token = new Binder();
        field("mToken").set(ime, token);
        Object window = field("mWindow").get(ime);
        Method setToken = window.getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(window, token);

        EditorInfo info = new EditorInfo();
        info.packageName = activity.getPackageName();
        InputConnection ic = editText.onCreateInputConnection(info);
        Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        startInput.setAccessible(true);
        startInput.invoke(ime, ic, info, false);
        ime.showWindow(true);
        ShadowLooper.idleMainLooper();
        return new ImeHost(activity, editText, ime);
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = InputMethodService.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A hardware key press: down and up, as the system delivers them to the input method. */
    public void pressKey(int keyCode) {
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
        KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0);
        if (!ime.onKeyDown(keyCode, down)) {
            editText.dispatchKeyEvent(down);
        }
        if (!ime.onKeyUp(keyCode, up)) {
            editText.dispatchKeyEvent(up);
        }
        ShadowLooper.idleMainLooper();
    }

    public String text() {
        return editText.getText().toString();
    }
}
