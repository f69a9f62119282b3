/*
 * Resets the static state of the front-end singletons so each Robolectric test starts as a new
 * process would. start() points GlobalState.sysFilePath at the current application's files folder.
 * It then uses reflection to null each listed class's static instance field and EmojiPkgCache's
 * recentPkg. Finally it returns ClipboardMonitor's fields to unregistered, with no last texts or
 * times. Tests call it from @Before, ahead of any getInstance.
 */
package com.baidu.input.ime.front;

import com.baidu.ClipboardMonitor;
import com.baidu.LocalBroadcastHelper;
import com.baidu.input.emojis.EmojiManager;
import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.ime.front.clipboard.RecordManager;
import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.front.note.FrontNoteNotifier;
import com.baidu.input.ime.front.note.NoteManager;
import com.baidu.input.ime.front.recognition.SymbolRecognizer;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PrefsManager;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives each test a new application, while the program's singletons, made once per
 * process, would keep the last test's. This drops those that the clipboard, note, float window
 * and emoji jobs hold, as a new process would start.
 */
public final class FreshProcess {

    /**
     * Never instantiated; only the static start is used.
     */
    private FreshProcess() {
    }

    /**
     * Writes a static field by name, private or not. A name the class does not declare throws
     * NoSuchFieldException and ends start.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void start() throws Exception {
        // The trailing slash lets callers append a file name directly to the path.
        GlobalState.sysFilePath = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/";
        GlobalState.emojiManager = null;
        Class<?>[] singletons = {NoteManager.class, RecordManager.class, FrontNoteNotifier.class,
                FloatWindowConfig.class, FloatWindowManager.class, LocalBroadcastHelper.class,
                PrefsManager.class, SymbolRecognizer.class, EmojiPkgCache.class, EmojiManager.class};
        // Each listed class must declare a static field named instance, or start throws.
        for (Class<?> owner : singletons) {
            set(owner, "instance", null);
        }
        set(EmojiPkgCache.class, "recentPkg", null);
        // Clears the monitor's listener, window manager and last texts. The flag and times below
        // go back to false and Long.MIN_VALUE, the smallest long.
        for (String name : new String[] {"listener", "floatWindowManager", "lastNoteText",
                "lastClipText", "lastPasteText"}) {
            set(ClipboardMonitor.class, name, null);
        }
        set(ClipboardMonitor.class, "receiverRegistered", false);
        set(ClipboardMonitor.class, "lastClipTime", Long.MIN_VALUE);
        set(ClipboardMonitor.class, "lastPasteTime", Long.MIN_VALUE);
    }
}
