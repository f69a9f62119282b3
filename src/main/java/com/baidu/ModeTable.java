package com.baidu;

import android.content.Context;

import com.baidu.input.pub.GlobalState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * What happened in each app's editors: per package the flags recorded there (2 when the editor
 * was left, 4 and 8 for the two kinds of start) and how often that was, kept in the file
 * mode_table of the app's files.
 */
public final class ModeTable {
    /** Keyboard types (the Chinese group, 33 to 39) whose voice input gets punctuation. */
    public static final int[] voiceModeIds = {33, 34, 35, 36, 37, 38, 39};

    private static final String FILE_NAME = "mode_table";
    private final File file;
    private final Map<String, int[]> entries = new HashMap<String, int[]>();
    private boolean dirty;

    public ModeTable(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
        load();
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (Exception e) {
            return;
        }
        for (String pkg : props.stringPropertyNames()) {
            String[] parts = props.getProperty(pkg).split(",");
            try {
                entries.put(pkg, new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1])});
            } catch (Exception e) {
                // A damaged line is dropped.
            }
        }
    }

    /** Adds the flag to the package's entry and counts the event. */
    public void record(byte flag, String pkg) {
        if (pkg == null) {
            return;
        }
        int[] entry = entries.get(pkg);
        if (entry == null) {
            entry = new int[2];
            entries.put(pkg, entry);
        }
        entry[0] |= flag;
        entry[1]++;
        dirty = true;
    }

    /** How many events the package has had; 0 for one never seen. */
    public int getCount(String pkg) {
        int[] entry = pkg == null ? null : entries.get(pkg);
        return entry == null ? 0 : entry[1];
    }

    /** The keyboard type in use, or 0 before there is one. */
    public int getCurrentModeId() {
        if (GlobalState.imeService == null || GlobalState.imeService.imeConfig == null) {
            return 0;
        }
        return GlobalState.imeService.imeConfig.type;
    }

    /** The group of a keyboard type: 1, 2 or 3 for groups 16, 32 and 48, else 0. */
    public int getModeCode(int mode) {
        return (mode & 0xF0) >> 4;
    }

    /**
     * Writes the table when it changed. secure writes a new file first and then puts it in place
     * of the old one, so a failed write keeps the old table.
     */
    public void save(boolean secure) {
        if (!dirty) {
            return;
        }
        Properties props = new Properties();
        for (Map.Entry<String, int[]> e : entries.entrySet()) {
            props.setProperty(e.getKey(), e.getValue()[0] + "," + e.getValue()[1]);
        }
        File target = secure ? new File(file.getPath() + ".tmp") : file;
        try (FileOutputStream out = new FileOutputStream(target)) {
            props.store(out, null);
        } catch (Exception e) {
            return;
        }
        if (secure && !target.renameTo(file)) {
            return;
        }
        dirty = false;
    }
}
