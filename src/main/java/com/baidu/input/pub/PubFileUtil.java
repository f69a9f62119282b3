/*
 * Prepares and maintains the app's private data files. init copies bundled assets into the files
 * directory under GlobalState.sysFilePath, records in GlobalState which optional files are
 * present, and builds the filePaths table. cleanStaleFiles runs a flag-gated, one-off refresh of
 * cache files under another directory. Other helpers read length-prefixed text lists and
 * key/length/value config records, and delete directory trees. All state lives in static fields
 * and GlobalState, so GlobalState.sysFilePath and settings must be set before init, and init must
 * run before filePaths is read.
 */
package com.baidu.input.pub;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.baidu.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class PubFileUtil extends FileUtil {
    private static final int[] magicCodes = {3151380};
    private static final int[] versionCodes = {5};
    /**
     * Filled by applyConfig with one absolute path per initArgs entry except the last; slots 10
     * and 13 hold "" when their feature is off, and slot 11 depends on a keymap preference.
     */
    public static String[] filePaths;

    /**
     * Keycode files are copied first, then the main files, so the keycode paths are set before
     * applyConfig builds filePaths.
     */
    public final static void init(Context context, String[] initArgs, String[] keyCodeFiles) {
        initPaths(context, keyCodeFiles);
        applyConfig(context, initArgs);
    }

    /**
     * initArgs needs at least 30 entries: index 13 is read from the size table and index 29 is the
     * alternative keymap file.
     */
    private final static void applyConfig(Context context, String[] initArgs) {
        File f = new File(GlobalState.sysFilePath + initArgs[9]);
        // An empty copy of file 9 is removed before copying so it is replaced from assets.
        if (f.exists() && f.length() <= 0) {
            f.delete();
        }
        int[] fileSize = copyAssets(context, initArgs);
        // Flag 2517 is set only after the first copy, so later runs do not copy file 13 from
        // assets again (see copyAssets); if it was missing then, dictionary input stays disabled.
        if (!GlobalState.settings.getFlag(2517)) {
            GlobalState.settings.setFlag(2517, true);
            GlobalState.settings.save(true);
        }
        // A non-empty file 10 enables xt9, and keymap name slot 3 then takes the name from slot 7;
        // otherwise it takes the name from slot 12.
        GlobalState.xt9Enabled = fileSize[10] > 0;
        if (GlobalState.xt9Enabled) {
            ResourceStrings.simpleKeymapNames[3]
                    = ResourceStrings.simpleKeymapNames[7];
            ResourceStrings.keymapNames[3]
                    = ResourceStrings.keymapNames[7];
        } else {
            ResourceStrings.simpleKeymapNames[3]
                    = ResourceStrings.simpleKeymapNames[12];
            ResourceStrings.keymapNames[3]
                    = ResourceStrings.keymapNames[12];
        }
        if (fileSize[13] == 0) {
            GlobalState.dictInputEnabled = false;
        } else {
            GlobalState.dictInputEnabled = true;
        }
        filePaths = new String[initArgs.length - 1];
        // The last initArgs entry is left out of the table.
        for (int i = 0; i < initArgs.length - 1; i++) {
            switch (i) {
                case 10:
                    filePaths[i] = GlobalState.xt9Enabled ?
                            GlobalState.sysFilePath + initArgs[i] : "";
                    break;
                case 11:
                    PrefsManager prefs = PrefsManager.getInstance();
                    int keymapMode = 0;
                    if (prefs != null)
                        keymapMode =
                                prefs.getInt(PreferenceKeys.getInstance().getKey(101),
                                        0);
                    // Keymap preference 0 keeps file 11; any other value points slot 11 at file 29
                    // instead.
                    filePaths[i] = keymapMode == 0 ?
                            GlobalState.sysFilePath + initArgs[i] :
                            GlobalState.sysFilePath + initArgs[29];
                    break;
                case 13:
                    filePaths[i] = GlobalState.dictInputEnabled ?
                            GlobalState.sysFilePath + initArgs[i] : "";
                    break;
                default:
                    filePaths[i] = GlobalState.sysFilePath + initArgs[i];
                    break;
            }
        }
    }

    /**
     * keyCodeFiles needs at least four entries: index 2 is the main keycode file and index 3 is
     * the optional test one, whose presence is judged by its copied size.
     */
    private final static void initPaths(Context context, String[] keyCodeFiles) {
        int[] fileSize = copyAssets(context, keyCodeFiles);
        GlobalState.hasTestKeycode = fileSize[3] > 0;
        GlobalState.mainKeycodePath = GlobalState.sysFilePath + keyCodeFiles[2];
        GlobalState.testKeycodePath = GlobalState.sysFilePath + keyCodeFiles[3];
    }

    /**
     * Returns true only when the target was missing and the asset was copied; an existing target
     * or any failure returns false. The asset is read in one call sized by available().
     */
    public final static boolean copyAssetIfMissing(final Context context,
                                                   final String input, final String output) {
        String target = GlobalState.sysFilePath + output;
        boolean renamed = false;
        if (!new File(target).exists()) {
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = context.getAssets().open(input);
                if (null == in) {
                    return false;
                } else {
                    byte[] fileData = new byte[in.available()];
                    in.read(fileData);
                    in.close();
                    out = context.openFileOutput(output, Context.MODE_PRIVATE);
                    out.write(fileData);
                    out.close();
                    return true;
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (null != in)
                        in.close();
                    if (null != out)
                        out.close();
                } catch (Exception e) {
                }
            }
        }
        return renamed;
    }

    /**
     * Returns the size of each file after the call. Existing non-empty files are kept and their
     * length reported; others are copied from the asset folder dirNames[32]. A size of 0 means the
     * file is still missing or the copy failed. Index 13 is only copied while flag 2517 is unset.
     */
    public final static int[] copyAssets(Context context, String[] files) {
        int num = files.length;
        String[] fullPath = new String[num];
        int[] fileSize = new int[num];
        FileOutputStream out = null;
        InputStream in = null;

        for (int i = 0; i < num; i++) {
            fullPath[i] = GlobalState.sysFilePath + files[i];
            File f = new File(fullPath[i]);
            if (f.exists()) {
                fileSize[i] = (int) f.length();
                if (fileSize[i] > 0) {
                    continue;
                }
            }
            if (!(i == 13
                    && GlobalState.settings.getFlag(2517))) {
                out = null;
                in = null;

                try {

                    in = context.getAssets().open(ResourceStrings.dirNames[32] + files[i]);

                    if (null == in) {
                        fileSize[i] = 0;
                    } else {
                        // The asset's available() count serves both as the buffer size and as the
                        // reported file size.
                        byte[] srcBytes = new byte[fileSize[i] = in.available()];
                        in.read(srcBytes);
                        in.close();
                        out = context.openFileOutput(files[i], Context.MODE_PRIVATE);
                        out.write(srcBytes);
                        out.close();
                    }
                } catch (Exception e) {
                    fileSize[i] = 0;
                } finally {
                    try {
                        if (null != in)
                            in.close();
                        if (null != out)
                            out.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return fileSize;
    }

    /**
     * Under the class lock and the inputCore lock, the core's handwriting refresh is called with
     * null before the file is removed, so the core is not using it while it is deleted.
     */
    public final synchronized static void deleteFileSafely(String curPath) {
        if (null != GlobalState.inputCore) {
            synchronized (GlobalState.inputCore) {
                GlobalState.inputCore.PlHandWritingRefresh(null);
            }
        }
        new File(curPath).delete();
    }

    /**
     * Returns null when the file cannot be read; otherwise the bytes are split by the inherited
     * parseTxt.
     */
    public final static String[] readTextFile(final String dir) {
        byte[] entry = readBytes(dir);
        return (null == entry) ? null : parseTxt(entry);
    }

    /**
     * Reads the whole file into a buffer sized by available(); any failure returns null and the
     * stream is always closed.
     */
    public final static byte[] readBytes(final String dir) {
        FileInputStream fin = null;
        byte[] temp = null;
        try {
            fin = new FileInputStream(dir);
            if (null != fin) {
                byte[] data = new byte[fin.available()];
                fin.read(data);
                temp = data;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != fin)
                    fin.close();
            } catch (IOException e) {
            }
        }
        return temp;
    }

    /**
     * Loads the named file from the dirNames[21] folder through FileUtil.load and parses it like
     * readTextFile; returns null if it cannot be loaded.
     */
    public final static String[] read(Context context, String fileName) {
        byte[] temp = null;
        if (null == temp) {
            temp = FileUtil.load(context, ResourceStrings.dirNames[21] + fileName);
        }
        return (null != temp) ? parseTxt(temp) : null;
    }

    // 格式: 字符串个数(2字节) + 首个长度(1字节), 之后每个字符串为 长度(1字节) + 字符
    public final static String[] formatText(Context context, String filePath) {
        // Byte 2 sizes the shared char buffer, so no later string may be longer. Each string is
        // then a length byte followed by that many bytes, each becoming one char. Example: 02 00
        // 03 | 03 a b c | 02 d e: at i=3 the length is 3, then a, b, c give "abc"; at i=7 the
        // length is 2, then d, e give "de".
        byte[] fileData = FileUtil.load(context, filePath);
        if (null == fileData) return null;
        int stringNums = (fileData[0] & 0xff) | (fileData[1] << 8);
        int charLen = fileData[2];
        String[] strs = new String[stringNums];
        int curStringNum = 0;
        char[] curChars = new char[charLen];
        int charIndex = -1;
        for (int i = 3; i < fileData.length; i++) {
            if (charIndex < 0) {
                charIndex = 0;
                charLen = fileData[i++];
            }
            curChars[charIndex] = (char) fileData[i];
            ++charIndex;
            if (charIndex >= charLen) {
                strs[curStringNum++] = new String(curChars, 0, charLen);
                charIndex = -1;
            }
        }
        return strs;
    }

    /**
     * Runs only while flag 1836 is set, and clears that flag, so the refresh happens once each
     * time the flag is raised. The "copysk" asset list holds at least 35 names of files to delete,
     * then pairs of target name and asset name to copy.
     */
    public final static void cleanStaleFiles(Context context) {
        if (GlobalState.settings.getFlag(1836)) {
            // The saved prefix is a full path without ".bdt"; the matching cache file is spared
            // from deletion below.
            cachePrefix = PrefsManager.getInstance().getString(PreferenceKeys.getInstance().getKey(150), null);
            GlobalState.settings.addCount((short) 200);
            //先看下系统安装了哪个输入法，如百度输入法、搜狗输入法等
            List<String> installedIME = new ArrayList<String>();

            InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> inputMethodList = systemService.getInputMethodList();
            // Package names of all installed input methods, used to skip assets that have no
            // matching package.
            for (int i = 0; i < inputMethodList.size(); i++) {
                InputMethodInfo inputMethodInfo = inputMethodList.get(i);
                installedIME.add(inputMethodInfo.getPackageName());
            }

            cleanOldCache();
            GlobalState.settings.setFlag(1836, false);
            String[] assetName = read(context, "copysk");
            final int assetLen = assetName.length;

            // The first 35 list entries are old files under dirNames[8] that are deleted, except
            // the one equal to cachePrefix + ".bdt".
            for (int i = 0; i < 35; i++) {
                String fullPath = ResourceStrings.dirNames[8] + assetName[i];
                File dst = new File(fullPath);
                if (cachePrefix != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(cachePrefix).append(".bdt");
                    if (dst.exists() && !fullPath.equals(stringBuilder.toString())) {
                        dst.delete();
                    }
                } else {
                    if (dst.exists()) {
                        dst.delete();
                    }
                }
            }
            // Each entry that reaches the copy step gets a stamp one second older than the last,
            // e.g. entry 35 gets now-1000 ms and entry 37 gets now-2000 ms, so the files get
            // distinct, falling modification times in list order.
            long sdkTime = System.currentTimeMillis();
            for (int i = 35; i < assetLen; i += 2) {
                String fullPath = ResourceStrings.dirNames[8] + assetName[i];
                String innerImage;
                // The bare file name without its folder and last extension, e.g. ".../x/abc.png"
                // gives "abc", is compared against four fixed names.
                if (fullPath.contains(".")) {
                    innerImage =
                            fullPath.substring(
                                    fullPath.lastIndexOf('/') + 1,
                                    fullPath.lastIndexOf('.'));
                } else {
                    innerImage = fullPath.substring(fullPath.lastIndexOf('/') + 1);
                }
                //未安装对应输入法时跳过其资源
                if (installedIME.size() > 0) {
                    if (!installedIME.contains("com.sohu.inputmethod.sogou") && innerImage.equals("92576e4011f1bf55168f3a84570231df")) {
                        continue;
                    }
                    if (!installedIME.contains("com.samsung.inputmethod") && innerImage.equals("496d14145444e8439507c472595c65f4")) {
                        continue;
                    }
                    if (!installedIME.contains("com.iflytek.inputmethod") && innerImage.equals("1bae12bf5bdd937572ed64beeb94123a")) {
                        continue;
                    }
                    if (!installedIME.contains("com.cootek.smartinputv5") && innerImage.equals("227def481fcbf5f9c612e35304966920")) {
                        continue;
                    }
                }

                File dst = new File(fullPath);
                sdkTime -= 1000l;
                if (dst.exists() && dst.length() > 0) {
                    // From entry 43 on, an existing non-empty file is kept and only re-stamped;
                    // earlier entries are deleted and copied again.
                    if (i >= 43) {
                        dst.setLastModified(sdkTime);
                        continue;
                    } else {
                        dst.delete();
                    }
                }
                InputStream in = null;
                FileOutputStream fos = null;
                try {
                    in = context.getAssets().open(assetName[i + 1]);
                    if (in != null) {
                        int size = in.available();
                        if (size > 0) {
                            byte[] dt = new byte[size];
                            in.read(dt);
                            in.close();
                            fos =
                                    new FileOutputStream(dst);
                            fos.write(dt);
                            fos.close();
                            dst.setLastModified(sdkTime);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        if (null != in)
                            in.close();
                        if (null != fos)
                            fos.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Set by cleanStaleFiles from preference key 150; null when that preference is absent.
     */
    public static String cachePrefix;

    /**
     * In each of two folders under dirNames[8], files with the folder's extension that are too
     * small are deleted, together with the same base name plus extNames[6] and the bare base name
     * without extension. File names are joined to the folder string with no separator added.
     */
    private static void cleanOldCache() {
        String parentFolder = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[25];
        File parentFile = new File(parentFolder);
        if (parentFile.exists() && parentFile.isDirectory()) {
            //parentFolder存在
            String[] fileNames = parentFile.list();
            String vh = ResourceStrings.extNames[1];
            for (int i = 0; fileNames != null && i < fileNames.length; i++) {
                String fileName = fileNames[i];
                if (fileNames[i].endsWith(vh)) {
                    File file = new File(parentFolder + fileName);

                    if (file.exists()) {
                        // In the first folder, files under 200 bytes are removed.
                        if (file.length() < 200) {
                            file.delete();
                            File vkFile = new File(parentFolder + fileName.substring(0, fileName.lastIndexOf(".")) + ResourceStrings.extNames[6]);
                            File vhFile = new File(parentFolder + fileName.substring(0, fileName.lastIndexOf(".")));
                            if (vkFile.exists()) {
                                vkFile.delete();
                            }
                            if (vhFile.exists()) {
                                vhFile.delete();
                            }
                        }
                    }
                }
            }
        }
        parentFolder = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[31];
        parentFile = new File(parentFolder);
        if (parentFile.exists() && parentFile.isDirectory()) {
            //parentFolder存在
            String[] fileNames = parentFile.list();
            String vh = ResourceStrings.extNames[11];
            for (int i = 0; fileNames != null && i < fileNames.length; i++) {
                String fileName = fileNames[i];
                if (fileNames[i].endsWith(vh)) {
                    File file = new File(parentFolder + fileName);
                    if (file.exists()) {
                        // In the second folder the limit is inclusive: files of 200 bytes or less
                        // are removed.
                        if (file.length() <= 200) {
                            file.delete();
                            File vkFile = new File(parentFolder + fileName.substring(0, fileName.lastIndexOf(".")) + ResourceStrings.extNames[6]);
                            File vhFile = new File(parentFolder + fileName.substring(0, fileName.lastIndexOf(".")));
                            if (vkFile.exists()) {
                                vkFile.delete();
                            }
                            if (vhFile.exists()) {
                                vhFile.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the tree depth-first, so each directory is empty before its own delete; a null,
     * missing or non-directory path does nothing.
     */
    public final static void deleteDir(String path) {
        if (null == path)
            return;
        if (!path.endsWith("/"))
            path += "/";
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory())
            return;
        String[] names = dir.list();
        if (null != names && 0 != names.length) {
            for (int i = 0; i < names.length; i++) {
                String curpath = path + names[i];
                File file = new File(curpath);
                if (file.isDirectory()) {
                    deleteDir(curpath);
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * Deletes the tree like deleteDir but keeps any path listed exactly in paths; directories are
     * matched with a trailing "/". A directory that still holds a kept file is not removed,
     * because deleting a non-empty directory fails.
     */
    public final static void deleteDirExcept(String dirpath, String[] paths) {
        if (null == dirpath)
            return;
        if (!dirpath.endsWith("/"))
            dirpath += "/";
        if (containsPath(dirpath, paths))
            return;
        File dir = new File(dirpath);
        if (!dir.exists() || !dir.isDirectory())
            return;
        String[] names = dir.list();
        for (int i = 0; i < names.length; i++) {
            String curpath = dirpath + names[i];
            File file = new File(curpath);
            if (file.isDirectory()) {
                deleteDirExcept(curpath, paths);
            } else if (!containsPath(curpath, paths)) {
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * Exact string match only; a null list matches nothing.
     */
    private static boolean containsPath(String path, String[] paths) {
        if (null != paths) {
            for (int i = 0; i < paths.length; i++) {
                if (path.equals(paths[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always wipes any existing directory at the path first; when create is true it remakes it
     * along with the dirNames[24] subfolder. mkdir does not create missing parents. The full path
     * is returned either way.
     */
    public final static String createSysDir(boolean create, String path) {
        String filePath = GlobalState.sysFilePath + path;
        try {
            deleteDir(filePath);
            if (create) {
                File dir = new File(filePath);
                dir.mkdir();
                dir = new File(filePath + ResourceStrings.dirNames[24]);
                if (!dir.exists()) {
                    dir.mkdir();
                }
            }
        } catch (Exception e) {
        }
        return filePath;
    }

    /**
     * Both helpers pass GlobalState.selfScale to the inherited scale helpers.
     */
    public final static String getSelfResPath() {
        return getResPath(GlobalState.selfScale);
    }

    public final static float getSelfScale() {
        return checkScale(GlobalState.selfScale);
    }

    // 记录格式: 键(1字节) + 长度(2字节, 低位在前) + 数据, 以-1结束
    public final static byte[] readCfgEntry(byte key) {
        // Walks the records until the -1 terminator and returns a copy of the first data block
        // whose key matches, or null. The length is little-endian, e.g. bytes 10 01 give 16 + 256
        // = 272. A match needs at least one byte after its data, and a truncated record deletes
        // the whole file.
        byte[] fileData = open(GlobalState.sysFilePath + ResourceStrings.sysFiles[1], false);
        int index = 0;
        try {
            while (fileData != null && index < fileData.length && fileData[index] != (byte) -1) {
                int length = (fileData[index + 1] & 0xff) + ((fileData[index + 2] & 0xff) << 8);
                if (fileData[index] == key && index + 3 + length < fileData.length) {
                    byte[] temp = new byte[length];
                    System.arraycopy(fileData, index + 3, temp, 0, length);
                    return temp;
                }
                index += length + 3;
            }
        } catch (Exception e) {
            delete(GlobalState.sysFilePath + ResourceStrings.sysFiles[1]);
        }
        return null;
    }

    /**
     * Same parsing as readCfgEntry, but on the file sysFiles[5].
     */
    public final static byte[] readCfgEntryAlt(byte key) {
        byte[] fileData = open(GlobalState.sysFilePath + ResourceStrings.sysFiles[5], false);
        int index = 0;
        try {
            while (fileData != null && index < fileData.length && fileData[index] != (byte) -1) {
                int length = (fileData[index + 1] & 0xff) + ((fileData[index + 2] & 0xff) << 8);
                if (fileData[index] == key && index + 3 + length < fileData.length) {
                    byte[] temp = new byte[length];
                    System.arraycopy(fileData, index + 3, temp, 0, length);
                    return temp;
                }
                index += length + 3;
            }
        } catch (Exception e) {
            delete(GlobalState.sysFilePath + ResourceStrings.sysFiles[5]);
        }
        return null;
    }

    /**
     * Rewrites sysFiles[1] with the new record first, then every old record with a different key,
     * then the -1 terminator. Example: key 5 with 3 bytes gives 05 03 00 d0 d1 d2. Null data
     * stores a zero length. Only the low 16 bits of the length are kept, so the data must be at
     * most 65535 bytes. Any error leaves the file unchanged.
     */
    public final static void writeCfgEntry(byte key, byte[] data) {
        try {
            byte[] old = open(GlobalState.sysFilePath + ResourceStrings.sysFiles[1], false);
            int index = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(key);
            if (data != null) {
                bos.write(data.length);
                bos.write(data.length >> 8);
                bos.write(data);
            } else {
                bos.write(0);
                bos.write(0);
            }
            while (old != null && index < old.length && old[index] != (byte) -1) {
                int length = (old[index + 1] & 0xff) + ((old[index + 2] & 0xff) << 8);
                // Old records with no byte after their data are dropped, matching how readCfgEntry
                // rejects them.
                if (old[index] != key && index + 3 + length < old.length) {
                    bos.write(old, index, length + 3);
                }
                index += length + 3;
            }
            bos.write(-1);
            save(GlobalState.sysFilePath + ResourceStrings.sysFiles[1],
                    bos.toByteArray());
            bos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Same rewrite as writeCfgEntry, but on sysFiles[5], the file that readCfgEntryAlt reads.
     */
    public final static void writeCfgEntryAlt(byte key, byte[] data) {
        try {
            byte[] old = open(GlobalState.sysFilePath + ResourceStrings.sysFiles[5], false);
            int index = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(key);
            if (data != null) {
                bos.write(data.length);
                bos.write(data.length >> 8);
                bos.write(data);
            } else {
                bos.write(0);
                bos.write(0);
            }
            while (old != null && index < old.length && old[index] != (byte) -1) {
                int length = (old[index + 1] & 0xff) + ((old[index + 2] & 0xff) << 8);
                if (old[index] != key && index + 3 + length < old.length) {
                    bos.write(old, index, length + 3);
                }
                index += length + 3;
            }
            bos.write(-1);
            save(GlobalState.sysFilePath + ResourceStrings.sysFiles[5],
                    bos.toByteArray());
            bos.close();
        } catch (Exception e) {
        }
    }

}
