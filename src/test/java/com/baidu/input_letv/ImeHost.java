package com.baidu.input_letv;

import android.Manifest;
import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.BaseTask;
import com.baidu.CandidateBar;
import com.baidu.LayoutElement;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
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
        return start(-1);
    }

    /** The same, with an editor of the given input type (EditorInfo.TYPE_*), or -1 for its own. */
    public static ImeHost start(int inputType) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permissions that the user grants the input method on its first start.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The user's pick of the 26-key pinyin board for portrait, stored as the input chooser
        // stores a pick (bit 0 of the pinyin slot, 128, is its variant): a phone in portrait
        // otherwise starts on the 9-key board, and the tests type letters.
        GlobalState.settings.setData(128, GlobalState.settings.getData(128) | 1);
        GlobalState.settings.save(true);
        LinearLayout root = new LinearLayout(activity);
        EditText editText = new EditText(activity);
        if (inputType >= 0) {
            editText.setInputType(inputType);
        }
        root.addView(editText);
        activity.setContentView(root);
        editText.requestFocus();

        ImeService ime = Robolectric.buildService(ImeService.class).create().get();
        // The window token that the system gives an input method when it binds it.
        IBinder token = new Binder();
        Views.field(InputMethodService.class, "mToken").set(ime, token);
        Object window = Views.field(InputMethodService.class, "mWindow").get(ime);
        Method setToken = window.getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(window, token);

        EditorInfo info = new EditorInfo();
        info.packageName = activity.getPackageName();
        // Key events that the input method sends reach the focused editor, as the system routes
        // them.
        InputConnection ic = new InputConnectionWrapper(editText.onCreateInputConnection(info), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                return editText.dispatchKeyEvent(event);
            }
        };
        bind(ime, ic, info);
        return new ImeHost(activity, editText, ime);
    }

    /** Starts input on the editor and shows the keyboard, as the system does when it is focused. */
    private static void bind(ImeService ime, InputConnection ic, EditorInfo info) throws Exception {
        Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        startInput.setAccessible(true);
        startInput.invoke(ime, ic, info, false);
        ime.showWindow(true);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The same, with the memory card mounted, on the first use after install. The startup task
     * begins on the first editor bound while no task runs, and the keyboard hides while it runs;
     * when it began on this editor, the user focuses the editor again once it has run.
     */
    public static ImeHost startWithCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImeHost host = start();
        if (!host.ime.isInputViewShown()) {
            awaitTasks();
            host.bindAgain();
        }
        return host;
    }

    /** Waits until no task runs and the startup task, if it began, no longer hides the keyboard. */
    public static void awaitTasks() throws InterruptedException {
        for (int i = 0; i < 100 && (!BaseTask.isIdle() || GlobalState.sdState > 0); i++) {
            Thread.sleep(100);
        }
    }

    /** The editor loses the keyboard and is bound again, as the system does when it is focused anew. */
    public void bindAgain() throws Exception {
        InputConnection ic = ime.getCurrentInputConnection();
        EditorInfo info = ime.getCurrentInputEditorInfo();
        ime.hideWindow();
        bind(ime, ic, info);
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

    /** A finger tapping the soft key whose value is code, at the middle of the key. */
    public boolean touchKey(int code) {
        for (LayoutElement key : ime.inputView.currentScreen.keys) {
            if (key != null && key.typeFlags == code) {
                long now = SystemClock.uptimeMillis();
                float x = key.touchBounds.exactCenterX();
                float y = key.touchBounds.exactCenterY();
                ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                ShadowLooper.idleMainLooper();
                return true;
            }
        }
        return false;
    }

    /** A finger tapping the keyboard view at x, y: on a key of the board or in a panel. */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ime.inputView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The window lays out and draws its views, the candidates view over the keyboard view, as the
     * phone does before a finger can reach them.
     */
    public void draw() {
        ShadowLooper.idleMainLooper();
        View root = ime.inputView.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    /** A finger tapping the candidates view (the bar over the keyboard) at x, y. */
    public void tapBar(float x, float y) {
        long now = SystemClock.uptimeMillis();
        ime.candView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ime.candView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The candidates shown now: in the candidate view, else in the bar on the board. */
    public String candidates() {
        CandidateBar bar = ime.candView != null ? ime.candView.candidates : ime.inputView.candidatePanel;
        StringBuilder sb = new StringBuilder();
        for (CoreString entry : bar.cands) {
            if (entry != null && entry.value != null) {
                sb.append(entry.value).append(' ');
            }
        }
        return sb.toString().trim();
    }

    public String text() {
        return editText.getText().toString();
    }
}
