package com.baidu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.InputMethodService;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The startup task of the first use after install: the keyboard hides while it runs, and shows
 * again for the editor bound after it has run. The input method is bound as the system binds it
 * (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class StartupTaskTest {
    @Test
    public void anEditorBoundAfterTheStartupTaskShowsTheKeyboard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImeHost host = ImeHost.start();
        // The tasks of the start end before the startup task may begin, on the next editor.
        awaitTasks();
        bindAgain(host);
        assertFalse(GlobalState.settings.getFlag(1800));
        assertFalse(host.ime.isInputViewShown());
        awaitTasks();
        bindAgain(host);
        assertTrue(host.ime.isInputViewShown());
    }

    private static void awaitTasks() throws InterruptedException {
        for (int i = 0; i < 100 && !BaseTask.isIdle(); i++) {
            Thread.sleep(100);
        }
        assertTrue(BaseTask.isIdle());
    }

    /** The editor loses the keyboard and is bound again, as the system does when it is focused anew. */
    private static void bindAgain(ImeHost host) throws Exception {
        EditorInfo info = host.ime.getCurrentInputEditorInfo();
        InputConnection ic = host.ime.getCurrentInputConnection();
        host.ime.hideWindow();
        Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        startInput.setAccessible(true);
        startInput.invoke(host.ime, ic, info, false);
        host.ime.showWindow(true);
        ShadowLooper.idleMainLooper();
    }
}
