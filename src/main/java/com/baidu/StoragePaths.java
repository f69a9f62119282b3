package com.baidu;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

/**
 * Where files live: the private files folder, or the input method's folder on external storage.
 */
public final class StoragePaths {

    private static final StoragePaths INSTANCE = new StoragePaths();

    public static StoragePaths getInstance() {
        return INSTANCE;
    }

    private StoragePaths() {
    }

    /**
     * name inside the private files folder.
     */
    public String getFilesPath(String name) {
        return GlobalState.sysFilePath + name;
    }

    /**
     * A configuration file the app keeps in its private files folder.
     */
    public String getConfigPath(String name) {
        return getFilesPath(name);
    }

    /**
     * sub inside the input method's folder on external storage; a leading '/' is dropped.
     */
    public String getImePath(String sub) {
        String base = ResourceStrings.dirNames[8];
        if (sub.startsWith("/") && base.endsWith("/")) {
            sub = sub.substring(1);
        }
        return base + sub;
    }
}
