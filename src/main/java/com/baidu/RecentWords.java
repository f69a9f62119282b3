package com.baidu;

import android.content.Context;

import com.baidu.input.pub.CoreString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The recently used words that the symbol panel shows first, newest first, one a line in the file
 * recent_words of the app's files.
 */
public final class RecentWords {
    private static final String FILE_NAME = "recent_words";
    private final List<String> words = new ArrayList<String>();

    public void init(Context context) {
        words.clear();
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() > 0) {
                    words.add(line);
                }
            }
        } catch (Exception e) {
            words.clear();
        }
    }

    public int getCount() {
        return words.size();
    }

    /** Fills the slots with the words from start on; slots past the last word are set to null. */
    public void fillCandidates(CoreString[] slots, int start) {
        for (int i = 0; i < slots.length; i++) {
            int index = start + i;
            if (index >= 0 && index < words.size()) {
                slots[i] = new CoreString();
                slots[i].value = words.get(index);
                slots[i].index = index;
            } else {
                slots[i] = null;
            }
        }
    }
}
