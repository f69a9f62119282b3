/*
 * Two checks on engine startup. The first clears inputCore and runs initCore, then expects the
 * engine library copied into the files folder, debugTrace[0] equal to 6 and isInitialized true.
 * The second points sysFilePath at a missing folder and settings at a scratch file, calls the
 * private handleLoadFailure by reflection, and expects the same error back. It also expects
 * engineFileInfo all zero and byte 1915 of the saved settings set to 1.
 */
package com.baidu.input.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputCoreTest {

    /**
     * initCore copies the engine library asset into the files folder, InputCore's loader loads it
     * and its start runs to the end (what the engine then answers, TypingTest types).
     */
    @Test
    public void initCoreCopiesAndLoadsTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // With inputCore cleared, initCore must build the engine again rather than reuse one.
        GlobalState.inputCore = null;
        GlobalState.initCore(app);

        File lib = new File(app.getFilesDir(), GlobalState.ENGINE_LIB);
        assertTrue(lib.length() > 0);
        assertEquals(6, GlobalState.debugTrace[0]);
        assertTrue(GlobalState.isInitialized());
    }

    /** A missing library records the file as absent, persists flag 1915 and rethrows the error. */
    @Test
    public void loadFailureRecordsTheMissingFileAndRethrows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = GlobalState.sysFilePath;
        ImeOptionData options = GlobalState.settings;
        // The "none" folder is never created, so no engine file can be found there.
        GlobalState.sysFilePath = new File(app.getCacheDir(), "none").getPath() + "/";
        GlobalState.settings = new ImeOptionData(false);
        // The settings file is redirected so the flag that handleLoadFailure saves lands in a file
        // this test reads back.
        GlobalState.settings.filepath = app.getFilesDir().getPath() + "/failed.dat";
        // handleLoadFailure is private and static, so it is made accessible and invoked with a
        // null receiver.
        Method m = InputCore.class.getDeclaredMethod("handleLoadFailure", UnsatisfiedLinkError.class);
        m.setAccessible(true);
        UnsatisfiedLinkError ule = new UnsatisfiedLinkError("missing");
        try {
            m.invoke(null, ule);
            fail();
        } catch (InvocationTargetException e) {
            // Reflection wraps the thrown error in InvocationTargetException, and the cause must
            // be the very instance passed in.
            assertSame(ule, e.getCause());
        } finally {
            // The globals are restored in finally, so later tests see the original path and
            // settings even if this one fails.
            GlobalState.sysFilePath = path;
            GlobalState.settings = options;
        }
        assertArrayEquals(new int[5], GlobalState.engineFileInfo);
        byte[] saved = PubFileUtil.open(app.getFilesDir().getPath() + "/failed.dat", false);
        assertEquals(1, saved[1915]);
    }
}
