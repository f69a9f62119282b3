package com.baidu;

import dalvik.system.BaseDexClassLoader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Lets the host class loader load a plugin's classes by appending the plugin loader's dex
 * elements to the host's, after the host's own so host classes still win.
 */
public class ClassInjector {

    /**
     * @param host loader that is to see the plugin's classes
     * @param plugin loader of the plugin apk
     * @param probeClassName a class of the plugin; if the host already loads it, nothing is added
     */
    public static void inject(ClassLoader host, ClassLoader plugin, String probeClassName) {
        try {
            host.loadClass(probeClassName);
            return;
        } catch (ClassNotFoundException e) {
            // not injected yet
        }
        try {
            Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object hostPathList = pathListField.get(host);
            Object pluginPathList = pathListField.get(plugin);
            Field elementsField = hostPathList.getClass().getDeclaredField("dexElements");
            elementsField.setAccessible(true);
            Object hostElements = elementsField.get(hostPathList);
            Object pluginElements = elementsField.get(pluginPathList);
            int hostCount = Array.getLength(hostElements);
            int pluginCount = Array.getLength(pluginElements);
            Object merged = Array.newInstance(hostElements.getClass().getComponentType(),
                    hostCount + pluginCount);
            System.arraycopy(hostElements, 0, merged, 0, hostCount);
            System.arraycopy(pluginElements, 0, merged, hostCount, pluginCount);
            elementsField.set(hostPathList, merged);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
