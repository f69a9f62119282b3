package com.baidu;

import com.baidu.input.pub.GlobalState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The scene of each app (one bit of 1 to 1024: chat, shopping, search and so on), read from the
 * scene data file, one "package=type" a line; a "msgver=n" line gives the version of the data.
 */
public final class SceneTable {
    private static final String FILE_NAME = "scene";
    private Map<String, Integer> scenes;
    private String packageName;
    private int messageVersion;

    /** Reads the scene data file, once when the service is created. */
    public void initState() {
        scenes = new HashMap<String, Integer>();
        messageVersion = 0;
        if (GlobalState.sysFilePath == null) {
            return;
        }
        File file = new File(GlobalState.sysFilePath + FILE_NAME);
        if (!file.exists()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    try {
                        String name = line.substring(0, eq).trim();
                        int value = Integer.parseInt(line.substring(eq + 1).trim());
                        if (name.equals("msgver")) {
                            messageVersion = value;
                        } else {
                            scenes.put(name, value);
                        }
                    } catch (NumberFormatException e) {
                        // A damaged line is skipped.
                    }
                }
            }
        } catch (Exception e) {
            scenes.clear();
        }
    }

    /** The app whose editor takes input now. */
    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    /** The scene of the app in use, or 0 when it has none. */
    public int getSceneType() {
        if (scenes == null) {
            initState();
        }
        Integer type = packageName == null ? null : scenes.get(packageName);
        return type == null ? 0 : type;
    }

    /** The version of the scene data, sent with the notice request; 0 when there is none. */
    public int getMessageVersion() {
        if (scenes == null) {
            initState();
        }
        return messageVersion;
    }
}
