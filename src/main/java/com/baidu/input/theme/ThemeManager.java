/*
 * Keeps the process-wide record of installed bdt and bds theme packages: an ordered name list
 * saved to a file, plus a map from those names to loaded ThemeInfo objects. Building the instance
 * through getInstance runs init and reads the saved names. It then rebuilds the map from those
 * names or by scanning both directories, and restores cached states. It rescans when a directory
 * changed after the times stored in settings. Grid positions 0 and 1 are the none and custom-skin
 * entries, and later positions index the name list, so adds and removes update the list, the map
 * and the name file together.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ThemeCacheManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ImeOptionData;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeManager {

    /**
     * Only a directory whose lastModified is later than the time stored under its settings key
     * triggers a rescan. Key 2526 holds the bds time and key 2534 the bdt time, both written by
     * saveModifiedTimes.
     */
    public boolean needsRescan() {
        // Settings may not be loaded yet when this runs from the constructor, and
        // saveModifiedTimes later writes to this same object.
        if (GlobalState.settings == null) {
            GlobalState.settings = new ImeOptionData(false);
        }
        if (GlobalState.settings.toLong((short) 2526) < new File(
                bdsDir).lastModified()
                || GlobalState.settings.toLong((short) 2534) < new File(
                        bdtDir).lastModified()) {
            return true;
        }
        return false;
    }

    /**
     * Initialize the theme directories, suffixes and the built-in theme entries
     */
    private void init() {
        // cache the suffix string
        bdtSuffix = ResourceStrings.extNames[11];
        bdsSuffix = ResourceStrings.extNames[1];

        // init the theme directory
        bdtDir = ResourceStrings.dirNames[8]
                + ResourceStrings.dirNames[31]; // bdt
        bdsDir = ResourceStrings.dirNames[8]
                + ResourceStrings.dirNames[25]; // bds

        defaultTheme = new ThemeInfo((byte) 0);
        defaultTheme.name = mContext.getString(R.string.label_def);
        defaultTheme.back = null;
        defaultTheme.category = 0;

        systemTheme = new ThemeInfo((byte) 1);
        systemTheme.name = null;
        systemTheme.back = GlobalState.sysFilePath
                + ResourceStrings.dirNames[29];
        // The custom skin is applied from, and listed by, its picture.
        systemTheme.localPath = systemTheme.imagePath = systemTheme.back;
        systemTheme.category = 0;

        // noneTheme uses the default label as both name and path. addTheme rejects any theme whose
        // path equals that label, so it never enters the map.
        noneTheme = new ThemeInfo((byte) 3);
        noneTheme.name = mContext.getString(R.string.label_def);
        noneTheme.path = mContext.getString(R.string.label_def);
        noneTheme.imagePath = noneTheme.path;
        noneTheme.category = 0;
    }

    /**
     * Load the theme's name list
     */
    private void loadThemeNameList() {
        // Reads the file that saveThemeNameList writes. Without that file the name list stays
        // empty, and refreshThemes falls back to a full directory scan.
        File file = new File(GlobalState.sysFilePath
                + ResourceStrings.dirNames[98]);
        File namefile = new File(file, ResourceStrings.dirNames[103]);
        if (!namefile.exists()) {
            return;
        }
        FileInputStream fileis = null;
        BufferedReader bis = null;
        try {
            fileis = new FileInputStream(namefile);
            bis = new BufferedReader(new InputStreamReader(fileis));
            String line = null;
            while ((line = bis.readLine()) != null) {
                // Names whose files are gone are dropped here. This needs the directories that
                // init sets, so init must run first.
                if (isValidThemeName(line)) {
                    themeNames.add(line);
                }
            }
            fileis.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileis != null) {
                    fileis.close();
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A name needs a dot. Names ending in .bds are checked in the bds directory and all others in
     * the bdt directory. When a name splits into exactly two parts, the package file, a folder
     * with the same stem and a .txt file must all exist: 'ocean.bdt' needs ocean.bdt, ocean and
     * ocean.txt. Names with more dots are accepted without these checks.
     */
    private boolean isValidThemeName(String name) {
        boolean valid = true;
        if (TextUtils.isEmpty(name) || !name.contains(".")) {
            valid = false;
        } else {
            String tdir = bdtDir;
            if (name.endsWith(".bds")) {
                tdir = bdsDir;
            }
            String[] splits = name.split("\\.");
            if (null != splits && splits.length == 2) {
                if (!new File(tdir, name).exists()) {
                    valid = false;
                } else if (!new File(tdir, splits[0]).exists()) {
                    valid = false;
                } else if (!new File(tdir, splits[0] + ".txt").exists()) {
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * Rebuild the name list and theme list.
     */
    private void refreshThemes() {
        // The map is emptied even when the directories are unknown, which leaves only the two
        // fixed grid entries.
        this.themeMap.clear();
        if (bdtDir == null || bdsDir == null) {
            return;
        }
        // An empty name list means nothing was saved or every saved name was dropped, so a full
        // scan rebuilds both the list and the map and writes the name file.
        boolean flag = this.themeNames == null || this.themeNames.size() <= 0;
        if (flag) {
            scanThemeDirs();
        } else {
            loadThemesFromNames();
        }
    }

    /**
     * Rebuild theme list according to the name list.
     */
    private void loadThemesFromNames() {
        File bdtFolder = new File(bdtDir);
        File bdsFolder = new File(bdsDir);
        String[] bdts = bdtFolder.list();
        String[] bdss = bdsFolder.list();
        // If either directory cannot be listed, the map stays empty while the names are kept for a
        // later refresh.
        if (null == bdts || null == bdss) {
            return;
        }

        // nType and tpath keep their values from earlier entries
        int nType = 0;
        String tpath = null;
        for (int i = 0; i < this.themeNames.size(); i++) {
            String tn = this.themeNames.get(i);
            if (TextUtils.isEmpty(tn)) {
                continue;
            }
            if (tn.endsWith(bdtSuffix)) {
                nType = 2;
                tpath = bdtDir + tn;
            } else if (tn.endsWith(bdsSuffix)) {
                tpath = bdsDir + tn;
                nType = 4;
            }

            // Type 2 marks a bdt theme and type 4 a bds theme. Entries that get no map entry are
            // dropped from the name list, so both stay in step.
            if (!TextUtils.isEmpty(tpath) && nType != 0) {
                ThemeInfo ti = new ThemeInfo((byte) nType);
                ti.load(tpath, false);
                if (ti.path != null) {
                    this.themeMap.put(tn, ti);
                    continue;
                }
            }
            // Decrementing i keeps the loop on the entry that shifted into this slot.
            this.themeNames.remove(i--);
        }
    }

    /**
     * scan directories to build theme's name list and theme list
     */
    private void scanThemeDirs() {
        ThemeInfo info;
        // A fresh list replaces the old one. Names come out as bdt entries first, then bds, each
        // in the order File.list returns them.
        this.themeNames = new ArrayList<String>();
        File bdtFolder = new File(bdtDir); // the directory of *.bdt
        File bdsFolder = new File(bdsDir); // the directory of *.bds
        // scan local bdt theme first
        String[] bdts = bdtFolder.list();
        // then scan local bds theme
        String[] bdss = bdsFolder.list();
        if (bdts == null || bdss == null) {
            return;
        }
        for (int i = 0; i < bdts.length; i++) {
            if (bdts[i].endsWith(bdtSuffix)) {
                info = new ThemeInfo((byte) 2);
                info.load(bdtDir + bdts[i],
                                false);
                // Only packages whose load set a path are listed, so every name has a map entry.
                if (info.path != null) {
                    this.themeNames.add(bdts[i]);
                    this.themeMap.put(bdts[i], info);
                }
            }
        }
        for (int i = 0; i < bdss.length; i++) {
            if (bdss[i].endsWith(bdsSuffix)) {
                info = new ThemeInfo((byte) 4);
                info.load(bdsDir + bdss[i], false);
                if (info.path != null) {
                    this.themeNames.add(bdss[i]);
                    this.themeMap.put(bdss[i], info);
                }
            }
        }
        saveThemeNameList();
    }

    /**
     * Save the theme name list to file
     */
    private void saveThemeNameList() {
        File file = new File(GlobalState.sysFilePath
                + ResourceStrings.dirNames[98]);
        File namefile = new File(file, ResourceStrings.dirNames[103]);
        // The file is deleted first and nothing is written for an empty list, so an empty list
        // leaves no file and the next start scans the directories.
        if (namefile.exists()) {
            namefile.delete();
        }
        if (themeNames == null || themeNames.size() <= 0) {
            return;
        }
        file.mkdirs();
        PrintWriter writer = null;
        try {
            // The file was just deleted, so append mode still starts from an empty file. Autoflush
            // writes each line as it is printed.
            writer = new PrintWriter(new FileOutputStream(namefile, true), true);
            for (int i = 0; i < themeNames.size(); i++) {
                writer.println(this.themeNames.get(i));
            }
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

    }

    /**
     * rescan the theme directories ,handle newly added theme files
     */
    public void rescanThemes() {
        File bdtFolder = new File(bdtDir); // the directory of *.bdt
        File bdsFolder = new File(bdsDir); // the directory of *.bds
        // scan local bdt theme first
        String[] bdts = bdtFolder.list();
        // then scan local bds theme
        String[] bdss = bdsFolder.list();
        // After release the name list is null, so nothing is rescanned.
        if (bdts == null || bdss == null || themeNames == null) {
            return;
        }
        boolean hasChanged = false;
        ThemeInfo theme;
        for (int i = 0; i < bdts.length; i++) {
            if (bdts[i].endsWith(bdtSuffix)
                    && !themeNames.contains(bdts[i])) {
                theme = new ThemeInfo((byte) 2);
                theme.load(bdtDir + bdts[i], true);
                if (theme.path != null) {
                    // Each new file goes to the front, so later-listed files end up ahead of
                    // earlier ones and bds additions ahead of bdt ones. Only names are added here;
                    // refreshThemes below rebuilds the map.
                    this.themeNames.add(0, bdts[i]);
                    hasChanged = true;
                }
            }
        }
        for (int i = 0; i < bdss.length; i++) {
            if (bdss[i].endsWith(bdsSuffix) && !themeNames.contains(bdss[i])) {
                theme = new ThemeInfo((byte) 4);
                theme.load(bdsDir + bdss[i], true);
                if (theme.path != null) {
                    this.themeNames.add(0, bdss[i]);
                    hasChanged = true;
                }
            }
        }

        // Every name, old or new, is checked again. Entries whose files vanished are dropped and
        // also count as a change.
        ArrayList<String> newlist = new ArrayList<String>();
        for (String t : themeNames) {
            if (isValidThemeName(t)) {
                newlist.add(t);
            } else {
                hasChanged = true;
            }
        }
        themeNames.clear();
        themeNames = newlist;
        // Saving before refreshing lets refreshThemes rebuild the map from the new list, or rescan
        // the directories if the list ended up empty.
        if (hasChanged) {
            saveThemeNameList();
            refreshThemes();
        }
    }

    /**
     * Fills each time that is still zero from its directory, then stores both under the keys that
     * needsRescan compares against. addTheme sets a field first, so the stored value follows the
     * change it caused. GlobalState.settings must be set, which needsRescan ensures during
     * construction.
     */
    private void saveModifiedTimes() {
        if (bdsModified <= 0) {
            File fileDir = new File(bdsDir);
            bdsModified = fileDir.lastModified();
        }
        if (bdtModified <= 0) {
            File fileDir = new File(bdtDir);
            bdtModified = fileDir.lastModified();
        }
        GlobalState.settings.toBytes((short) 2526,
                        this.bdsModified);
        GlobalState.settings.toBytes((short) 2534,
                        this.bdtModified);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * get theme count, including the default item and the system theme item
     *
     * @return theme count
     */
    public int getCount() {
        // The two fixed entries, none and custom skin, come before the packages.
        return 2 + this.themeMap.size();
    }

    /**
     * get the ThemeInfo which the view at grid view position <code>position</code> corresponds
     * to
     * 
     * @param position
     *            grid view position
     * @return corresponding theme info or <code>null</code> if not found
     */
    public ThemeInfo getThemeAt(int position) {
        ThemeInfo theme = null;
        // Example: with three packages the count is 5, so position 4 maps to themeNames.get(2).
        // This relies on the name list and the map holding the same names.
        if (position < 0 || position >= 2 + this.themeMap.size()) {
            theme = null;
        } else {
            switch (position) {
                case 0:
                    theme = noneTheme;
                    break;
                case 1:
                    theme = systemTheme;
                    break;
                default:
                    theme = this.themeMap
                            .get(this.themeNames.get(position - 2));
                    break;
            }
        }
        return theme;
    }

    /**
     * Keys are package file names with their extension, as stored in the name list.
     */
    public ThemeInfo getThemeByName(String name) {
        return themeMap.get(name);
    }

    /**
     * add a theme to theme adapter
     * 
     * @param theme
     *            new theme to add
     */
    public synchronized void addTheme(ThemeInfo theme) {
        // don't let default theme slip inside
        if (theme.path
                .equals(GlobalState.getAppContext().getString(R.string.label_def))) {
            return;
        }
        if (themeMap == null) {
            return;
        }
        // theme.path must be non-null, and a package already present by path is ignored. The loop
        // runs to the map size but reads names by index, so it relies on both holding the same
        // entries.
        for (int i = 0; i < this.themeMap.size(); i++) {
            ThemeInfo existing = themeMap.get(themeNames.get(i));
            if (theme.path.equals(existing.path)) {
                // already exists
                return;
            }
        }
        // registerTheme may rename the file to its title, and it puts the new entry at the front
        // of the list.
        registerTheme(theme);
        // Recording the directory time now and storing it through saveModifiedTimes keeps the next
        // start's needsRescan from treating this addition as an unseen change.
        if (theme.type == 4) {
            // update the last modified
            File fileDir = new File(bdsDir);
            this.bdsModified = fileDir.lastModified();
        }
        if (theme.type == 2) {
            // update the last modified
            File fileDir = new File(bdtDir);
            this.bdtModified = fileDir.lastModified();
        }
        saveModifiedTimes();
    }

    /**
     * put a theme into the list
     * 
     * @param theme
     *            theme to add
     * @return -1 if the path is invalid, the existing index, or 0 if the theme was added
     */
    private int registerTheme(ThemeInfo theme) {
        // May rename the file on disk to its title, so the load and all stored names use the new
        // path.
        String path = normalizeThemePath(theme.path);
        if (path == null) {
            return -1;
        }
        theme.load(path, true);
        // Matched by path after loading. Any other field may differ.
        int index = this.indexOfTheme(theme);
        if (index < 0) {
            // name not found, append the theme
            try {
                StringBuilder tName = null;
                // Uses baseName when it is set, otherwise the file stem, then adds the extension.
                // For example, '/sdcard/themes/ocean.bds' gives 'ocean.bds'.
                if (TextUtils.isEmpty(theme.baseName)) {
                    int len = path.lastIndexOf(File.separator);
                    if (len > -1) {
                        String fileName = path.substring(len + 1);
                        len = fileName.lastIndexOf('.');
                        if (len > -1) {
                            String stem = fileName.substring(0, len);
                            tName = new StringBuilder(stem);
                        }
                    }
                } else {
                    tName = new StringBuilder(theme.baseName);
                }
                // append theme file extension
                if (theme.type == 2) {
                    tName.append(".bdt");
                } else {
                    // Any type other than 2 gets the bds extension.
                    tName.append(".bds");
                }
                // insert the new theme into list and map
                if (!themeNames.contains(tName.toString())) {
                    themeNames.add(0, tName.toString());
                    themeMap.put(tName.toString(), theme);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The name file is rewritten and 0 returned even when the name was already listed and
            // nothing was inserted.
            saveThemeNameList();
            return 0;
        } else {
            return index;
        }
    }

    /**
     * get the index of <code>theme</code> in {@link #themeNames} by comparing theme's path
     * 
     * @param theme
     * @return the index of <code>theme</code> or -1 if not found
     */
    private int indexOfTheme(ThemeInfo theme) {
        // Returns the last matching index, since the loop does not stop at a match.
        int r = -1;
        for (int i = 0; i < this.themeMap.size(); i++) {
            ThemeInfo existing = themeMap.get(themeNames.get(i));
            if (existing.path.equals(theme.path)) {
                r = i;
            }
        }
        return r;
    }

    /**
     * Remove an existing theme from the current theme list.
     * 
     * @param theme
     *            theme to remove
     * @param shouldDelete
     *            if <code>false</code> then just remove it from the list. if <code>true</code> then also
     *            delete its files.
     */
    public synchronized void removeTheme(ThemeInfo theme, boolean shouldDelete) {
        deleteThemeFiles(theme, shouldDelete);
    }

    /**
     * The entry leaves the list and the map before any file is touched, so it leaves the grid even
     * when shouldDelete is false.
     */
    private void deleteThemeFiles(ThemeInfo theme, boolean isDelete) {
        this.removeFromList(theme);
        File file = null;
        if (isDelete) {
            if (theme.path != null) {
                file = new File(theme.path);
                if (file.exists()) {
                    file.delete();
                }
            }
            if (theme.back != null) {
                file = new File(theme.back);
                if (file.exists()) {
                    file.delete();
                }
            }
            if (theme.desc != null) {
                file = new File(theme.desc);
                if (file.exists()) {
                    file.delete();
                }
            }
            if (theme.backImages != null) {
                int c = theme.backImages.size();
                File imageFile = null;
                String imagePath = null;
                // Numbered back images are named back plus 1 up to the count. For example, two
                // images delete back+'2' and then back+'1'.
                for (; c > 0; c--) {
                    imagePath = theme.back + c;
                    imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Removes only the first entry with the same path. The map entry goes first because its key is
     * read from the name list at that index, and the name file is rewritten right away.
     */
    private final void removeFromList(ThemeInfo theme) {
        for (int i = 0; i < themeMap.size(); i++) {
            ThemeInfo existing = themeMap.get(themeNames.get(i));
            if (existing.path.equals(theme.path)) {
                themeMap.remove(themeNames.get(i));
                themeNames.remove(i);
                saveThemeNameList();
                break;
            }
        }
    }

    /**
     * determine if system theme is available by checking the existence of the theme's back file
     * 
     * @return <code>true</code> if available
     */
    public boolean isSystemThemeAvailable() {
        // The custom skin counts only when its picture file exists and can be read. getSystemTheme
        // returns null otherwise.
        if (systemTheme == null || systemTheme.back == null) {
            return false;
        }
        File backFile = new File(systemTheme.back);
        return backFile.exists() && backFile.canRead();
    }

    public ThemeInfo getSystemTheme() {
        return isSystemThemeAvailable() ? systemTheme : null;
    }

    /**
     * Renames a package to the title read from it, keeping its directory and extension:
     * '/t/abc.bdt' with title 'Ocean' becomes '/t/Ocean.bdt'. The path must contain a dot after
     * its last separator. An empty stem gives null, and a missing title or an unchanged name
     * returns the path as it is.
     */
    public static String normalizeThemePath(String themePath) {
        if (themePath == null) {
            return null;
        }
        int len = themePath.lastIndexOf(File.separator) + 1;
        String dir = themePath.substring(0, len);
        String name = themePath.substring(len, themePath.lastIndexOf("."));
        String ext = themePath.substring(themePath.lastIndexOf("."));
        if (name.length() == 0) {
            return null;
        }
        String newName = ThemeInfo.readTitle(themePath, null);
        if (newName == null) {
            return themePath;
        }
        String path = dir + newName + ext;
        if (path.equals(themePath)) {
            return path;
        }
        File f = new File(themePath);
        File newFile = new File(path);
        // A file already at the target is deleted so the renamed package can take its place.
        if ((newFile).exists()) {
            newFile.delete();
        }
        f.renameTo(newFile);

        // The mark file belongs to the old path, so it is deleted and a new one is extracted for
        // the renamed package.
        String mark = ThemeInfo.getMarkPath(themePath);
        f = new File(mark);
        if (f.exists()) {
            f.delete();
        }
        ThemeInfo.extractName(path,
                        ThemeInfo.getMarkPath(path));
        return path;
    }

    /**
     * get the saved theme's path
     * 
     * @return saved theme path, will be <code>null</code> if neither saved path is set
     */
    public static String getSavedThemePath() {
        // Two saved choices compete: key 143, which defaults to the default label, and key 150 for
        // bds. When the bds entry exists, the one with the later time wins (144 for the first, 151
        // for bds), and a tie goes to bds. For example, times 100 and 200 return the bds path.
        String path = null;
        Context ctx = GlobalState.getAppContext();
        PrefsManager prefs = PrefsManager.getInstance();
        String miniature = prefs.getString(143,
                ctx.getString(R.string.label_def));
        String bds = prefs.getString(150,
                null);
        if (TextUtils.isEmpty(miniature) && TextUtils.isEmpty(bds)) {
            path = null;
        } else if (bds != null) {
            long lastModifiedMini = prefs.getLong(
                    144, 0);
            long lastModifiedBds = prefs.getLong(
                    151, 0);
            if (lastModifiedMini <= lastModifiedBds) {
                path = bds;
            } else {
                path = miniature;
            }
        } else {
            path = miniature;
        }
        return path;
    }

    /**
     * Static, so later instances share them. init sets them again on each construction.
     */
    private static String bdsDir, // The directory of bds files
            bdtDir; // The directory of bdt files
    private String bdsSuffix, // The extended name of a bds file
            bdtSuffix; // The extended name of a bdt file

    // true once the instance is constructed, reset by release()
    private static boolean initialized = false;

    /**
     * Saves the cached states before clearing. Resetting sInstance and initialized makes the next
     * getInstance build and load a fresh manager, while this instance keeps a null map and name
     * list.
     */
    public synchronized void release() {
        ThemeCacheManager.saveThemeStates();
        if (this.themeMap != null) {
            this.themeMap.clear();
        }
        if (this.themeNames != null) {
            this.themeNames.clear();
        }
        this.themeMap = null;
        this.themeNames = null;
        this.defaultTheme = null;
        this.systemTheme = null;
        this.noneTheme = null;
        sInstance = null;
        initialized = false;
    }

    /**
     * defaultTheme is built in init, but position lookups hand out noneTheme and systemTheme
     * instead.
     */
    private ThemeInfo defaultTheme = null, systemTheme = null, noneTheme = null;
    /**
     * Zero until saveModifiedTimes reads the directories or addTheme records a change.
     */
    private long bdsModified, bdtModified;

    /**
     * Every name in themeNames has a map entry, and the order of themeNames is the grid order
     * after the two fixed entries. Several methods index names up to the map size, so both must
     * change together.
     */
    private Map<String, ThemeInfo> themeMap = null;
    private List<String> themeNames = null;
    private Context mContext = null;

    /**
     * Returns only packages of category 3 or 4, in HashMap order rather than list order.
     */
    public List<String> getThemeNames() {
        List<String> themes = new ArrayList<String>();
        for (Map.Entry<String, ThemeInfo> ent : themeMap.entrySet()) {
            if (ent.getValue().category == 3
                    || ent.getValue().category == 4) {
                themes.add(ent.getKey());
            }
        }
        return themes;
    }

    private static volatile ThemeManager sInstance = null;

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ThemeManager getInstance() {
        if (sInstance == null) {
            synchronized (ThemeManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * init must come first to set the directories, and the map must be rebuilt before cached
     * states are restored into it. The times are saved last, so the next start compares against
     * the state just loaded.
     */
    private ThemeManager() {
        mContext = GlobalState.getAppContext();
        themeMap = new HashMap<String, ThemeInfo>();
        themeNames = new ArrayList<String>();
        init();
        loadThemeNameList();
        refreshThemes();
        ThemeCacheManager.restoreThemeStates(themeMap);
        if (needsRescan()) {
            rescanThemes();
        }
        saveModifiedTimes();
        initialized = true;
    }
}
