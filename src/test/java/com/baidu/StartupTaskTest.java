package com.baidu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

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
        // The task begins on the first editor bound while no task runs: this one, or, while the
        // tasks of the start still run, the next.
        if (GlobalState.settings.getFlag(1800)) {
            ImeHost.awaitTasks();
            host.bindAgain();
        }
        assertFalse(GlobalState.settings.getFlag(1800));
        assertFalse(host.ime.isInputViewShown());
        ImeHost.awaitTasks();
        host.bindAgain();
        assertTrue(host.ime.isInputViewShown());
    }
}
