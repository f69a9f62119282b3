/*
 * Keeps a process-wide cache of ad entries parsed from server JSON, the files they need, and how
 * often each ad has been picked. A config string reaches loadConfig, which replaces the in-memory
 * list, writes the raw array to disk and starts jar downloads. The first getInstance reads the
 * saved array and saved counts back. Lookups by insert point (pickBest, matchItems) return only
 * valid entries and start image downloads for entries whose files are missing. pickBest also
 * records a hit, which is written to the counts file at once. All file paths come from the dirs
 * array and are handed out only after ensureDirs succeeds.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdCache {
    /**
     * Indexed by getItemTypeCode's result: 0 is a plain item, 1 a product ad and 2 an ad, matched
     * against the pub_item_type field.
     */
    private static final String[] adTypes = new String[]{"non_ad", "prod_ad", "ad"};
    private static volatile AdCache instance;
    /**
     * Index 0 is the cache directory, 1 the saved items file, 2 the counts file and 3 the
     * directory for jar packages.
     */
    private String[] dirs = GlobalState.getContext().getResources().getStringArray(R.array.ADDIRS);
    /**
     * Guarded by synchronizing on the list itself; it is cleared and refilled whole on each
     * config.
     */
    private ArrayList<AdInfo> items;
    /**
     * Hit counts keyed by ad id; only positive ids and counts are written to disk or read back.
     */
    private SparseIntArray hitCounts;

    /**
     * Double-checked creation on the volatile field; the first caller also loads the saved ads and
     * counts while holding the class lock.
     */
    public static final AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                    instance.loadInitial();
                    instance.loadCounts();
                }
            }
        }
        return instance;
    }

    /**
     * Expired entries lose their cached files and counts before the counts are saved, so the file
     * keeps only counts of unexpired ads; the next getInstance builds a fresh cache from disk.
     */
    public static final void release() {
        if (instance != null) {
            instance.clearItems(true, true);
            instance.saveCounts();
            instance.dirs = null;
            instance.items = null;
            instance.hitCounts = null;
            instance = null;
        }
    }

    private AdCache() {
        // Only the two file entries get the root prefix; directories 0 and 3 are used as the
        // resource gives them.
        String root = GlobalState.sysFilePath + ResourceStrings.dirNames[98];
        this.dirs[1] = root + this.dirs[1];
        this.dirs[2] = root + this.dirs[2];
        this.items = new ArrayList();
        this.hitCounts = new SparseIntArray(10);
    }

    /**
     * Needs 0..29 first and then one of the listed values, e.g. 7 passes while 8 and 30 fail.
     */
    public boolean isValidAdType(int adTypeVal) {
        if (!isInRange(adTypeVal)) {
            return false;
        }
        switch (adTypeVal) {
            case 1:
            case 7:
            case 9:
            case 13:
            case 16:
            case 18:
            case 19:
            case 22:
                return true;
            default:
                return false;
        }
    }

    /**
     * Empty input changes nothing; parse or save errors are printed and swallowed, and a failure
     * while saving ads skips the preloads as well.
     */
    public final void loadConfig(String dataString) {
        if (!TextUtils.isEmpty(dataString)) {
            try {
                JSONObject data = new JSONObject(dataString);
                saveAds(data.optJSONArray("nonrealtime_ads"));
                downloadPreloads(data.optJSONArray("pre_downloads"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final void saveAds(JSONArray array) throws UnsupportedEncodingException {
        // Runs before the size check, so a missing or empty array leaves the list empty and the
        // file on disk untouched.
        clearItems(true, true);
        if ((array == null ? 0 : array.length()) > 0) {
            synchronized (this.items) {
                // The raw array is written before it is parsed into items, so the next process
                // start rebuilds the same list through readSaved.
                PubFileUtil.save(getItemsFile(), array.toString().getBytes("UTF-8"));
                addItems(array);
            }
        }
    }

    /**
     * Entries that are not objects are skipped; each object supplies a package name and a download
     * link.
     */
    private final void downloadPreloads(JSONArray array) {
        int i = 0;
        int n = array == null ? 0 : array.length();
        if (n > 0) {
            while (i < n) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    downloadPackage(item.optString("pre_package"), item.optString("pre_dlink"));
                }
                i++;
            }
        }
    }

    private final void downloadPackage(String packageName, String url) {
        // Needs the cache and jar directories to exist and both strings to be non-empty.
        if (ensureDirs() && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(url)) {
            String path = getJarPath(packageName);
            // An existing jar is never downloaded again; a null path means the package name was
            // rejected or the cache was released.
            if (path != null && !new File(path).exists()) {
                DownloadConfig config = new DownloadConfig(url, path);
                config.useTempFile = true;
                DownloadController downloader = new DownloadController(GlobalState.getContext(), config, (byte) 5, new AdDownloadListener(this, packageName));
                downloader.setPaused(false);
                downloader.setProgressRange(4, 4);
                downloader.start();
            }
        }
    }

    public final String getJarPath(String packageName) {
        // E.g. com.x.app gives dirs[3] + com.x.app.jar, while ../x gives null because of its
        // slash.
        return (this.dirs != null && isPlainFileName(packageName)) ? this.dirs[3] + packageName + ".jar" : null;
    }

    /**
     * Rejects either slash, the platform separator and NUL, so the resulting path stays inside the
     * jar directory.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && name.indexOf(File.separatorChar) < 0;
    }

    public final boolean isAd(JSONObject item) {
        return adTypes[2].equals(getItemType(item));
    }

    public final boolean isProdAd(JSONObject item) {
        return adTypes[1].equals(getItemType(item));
    }

    private final String getItemType(JSONObject item) {
        return JsonHelper.getInstance().getString(item, "pub_item_type");
    }

    /**
     * prod_ad gives 1 and ad gives 2; non_ad, any other value and a missing field all give 0.
     */
    public final int getItemTypeCode(JSONObject item) {
        String type = getItemType(item);
        if (!TextUtils.isEmpty(type)) {
            if (adTypes[1].equals(type)) {
                return 1;
            }
            if (adTypes[2].equals(type)) {
                return 2;
            }
        }
        return 0;
    }

    public AdInfo createItem(JSONObject data) {
        AdInfo item = new AdInfo(data);
        // Inactive entries and entries still downloading yield null.
        return (item == null || !item.isActive() || item.isDownloading()) ? null : item;
    }

    public int getHitCount(int adId) {
        return this.hitCounts.get(adId, 0);
    }

    public void recordHit(int adId) {
        int hitCount;
        synchronized (this.hitCounts) {
            // An absent id starts at 1, otherwise the count goes up by one, e.g. 2 becomes 3.
            hitCount = this.hitCounts.indexOfKey(adId) > -1 ? this.hitCounts.get(adId) + 1 : 1;
            this.hitCounts.put(adId, hitCount);
        }
        // The whole file is rewritten on every hit, after the lock is released.
        saveCounts();
    }

    /**
     * Deletes and rewrites the file as back-to-back pairs of big-endian ints, ad id then count;
     * any write or close failure wipes both the in-memory counts and the file.
     */
    public void saveCounts() {
        String path = getCountsFile();
        if (path != null) {
            PubFileUtil.delete(path);
            DataOutputStream output = null;
            try {
                synchronized (this.hitCounts) {
                    output = new DataOutputStream(new FileOutputStream(path));
                    for (int index = 0; index < this.hitCounts.size(); index++) {
                        int adId = this.hitCounts.keyAt(index);
                        int hit = this.hitCounts.get(adId);
                        if (adId > 0 && hit > 0) {
                            output.writeInt(adId);
                            output.writeInt(hit);
                        }
                    }
                }
            } catch (Exception e) {
                resetCounts();
            } finally {
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (IOException e) {
                        resetCounts();
                    }
                }
            }
        }
    }

    /**
     * Reads pairs until the stream reports no bytes left; a truncated final pair makes readInt
     * throw, which resets all counts. Called only while the singleton is first built.
     */
    private void loadCounts() {
        String path = getCountsFile();
        if (path != null && new File(path).exists()) {
            DataInputStream input = null;
            try {
                input = new DataInputStream(new FileInputStream(path));
                synchronized (this.hitCounts) {
                    while (input.available() > 0) {
                        int adId = input.readInt();
                        int hit = input.readInt();
                        if (adId > 0 && hit > 0) {
                            this.hitCounts.put(adId, hit);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                resetCounts();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        resetCounts();
                    }
                }
            }
        }
    }

    /**
     * Runs after any error with the counts file, so memory and disk are both left empty.
     */
    private final void resetCounts() {
        synchronized (this.hitCounts) {
            this.hitCounts.clear();
        }
        String path = getCountsFile();
        if (path != null) {
            PubFileUtil.delete(path);
        }
    }

    /**
     * Returns null, not an empty list, when the point is outside 0..29 or no valid item matches.
     * Items in the zone that are not yet valid and lack their files get their image downloads
     * started, so they can qualify on a later call.
     */
    private ArrayList<AdInfo> collectByType(byte insertPoint) {
        ArrayList<AdInfo> result = null;
        if (isInRange(insertPoint)) {
            synchronized (this.items) {
                if (this.items != null) {
                    if (this.items.size() > 0) {
                        for (AdInfo item : this.items) {
                            if (!(item == null || item.getZone() != insertPoint)) {
                                if (item.isValid()) {
                                    if (result == null) {
                                        result = new ArrayList();
                                    }
                                    result.add(item);
                                } else if (!item.areFilesReady()) {
                                    item.downloadImages();
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the item at index 0 of the matches and records a hit for its id; returns null when
     * nothing matches, and then no hit is recorded.
     */
    public final AdInfo pickBest(byte insertPoint) {
        AdInfo pick;
        ArrayList<AdInfo> matcheds = collectByType(insertPoint);
        if (matcheds != null) {
            int size = matcheds.size();
            if (size > 0) {
                pick = (AdInfo) matcheds.get(0);
                for (int index = 1; index < size; index++) {
                    mergeItems(pick, (AdInfo) matcheds.get(index));
                }
                if (pick != null) {
                    recordHit(pick.getAdId());
                }
                return pick;
            }
        }
        pick = null;
        return pick;
    }

    /**
     * The result runs parallel to insertPoints: slot i holds the item for insertPoints[i] or null,
     * e.g. points {3, 7} with one valid item in zone 7 give {null, item}. A null or empty argument
     * gives null, and the points are not range-checked here.
     */
    public final AdInfo[] matchItems(byte[] insertPoints) {
        AdInfo[] matcheds = null;
        if (insertPoints != null && insertPoints.length > 0) {
            matcheds = new AdInfo[insertPoints.length];
            synchronized (this.items) {
                for (AdInfo item : this.items) {
                    if (item != null) {
                        int point = item.getZone();
                        for (int index = 0; index < insertPoints.length; index++) {
                            // A valid item fills only the first slot whose point equals its zone,
                            // because of the break, so a duplicate point leaves later slots empty.
                            if (insertPoints[index] == point) {
                                if (item.isValid()) {
                                    if (matcheds[index] != null) {
                                        mergeItems(matcheds[index], item);
                                    } else {
                                        matcheds[index] = item;
                                    }
                                    break;
                                } else if (!item.areFilesReady()) {
                                    item.downloadImages();
                                }
                            }
                        }
                    }
                }
            }
        }
        return matcheds;
    }

    private final void mergeItems(AdInfo origin, AdInfo item) {
        if (origin != null && item != null) {
            // Reassigns only the local reference, so callers keep their first match
            if (item.getPriority() <= origin.getPriority() && item.getPriority() == origin.getPriority() && item.getAdId() > origin.getAdId()) {
                origin = item;
            }
        }
    }

    /**
     * Called once from getInstance; when readSaved gives null only refreshAll runs.
     */
    private final void loadInitial() {
        synchronized (this.items) {
            addItems(readSaved());
        }
    }

    /**
     * A missing, empty or unparseable file all give null.
     */
    private final JSONArray readSaved() {
        String path = getItemsFile();
        if (path != null) {
            byte[] data = PubFileUtil.open(path, false);
            if (data != null && data.length > 0) {
                try {
                    return new JSONArray(new String(data, "UTF-8"));
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Both callers hold the items lock. Non-object entries are skipped, and refreshAll then starts
     * image downloads for every item in the list, not only the ones just added.
     */
    private final void addItems(JSONArray array) {
        if (array != null) {
            int n = array.length();
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    JSONObject map = array.optJSONObject(i);
                    if (map != null) {
                        addItem(new AdInfo(map));
                    }
                }
            }
        }
        refreshAll();
    }

    private final void refreshAll() {
        if (this.items != null) {
            for (AdInfo item : this.items) {
                if (item != null) {
                    item.downloadImages();
                }
            }
        }
    }

    /**
     * Only expired items have their files or counts dropped, yet every item leaves the list.
     * Removed counts stay on disk until the next saveCounts.
     */
    private final void clearItems(boolean clearCache, boolean clearCount) {
        if (this.items != null) {
            synchronized (this.items) {
                if (clearCache || clearCount) {
                    for (AdInfo item : this.items) {
                        if (item != null && item.isExpired()) {
                            if (clearCache) {
                                item.clearCache();
                            }
                            if (clearCount) {
                                removeCount(item);
                            }
                        }
                    }
                }
                this.items.clear();
            }
        }
    }

    private final void removeCount(AdInfo item) {
        if (item != null && this.hitCounts.indexOfKey(item.getAdId()) > -1) {
            this.hitCounts.delete(item.getAdId());
        }
    }

    private final void addItem(AdInfo item) {
        if (item != null) {
            this.items.add(item);
            // Zone 18 entries are reported to UsageCache as they are added.
            if (item.getZoneId() == 18) {
                item.getAdId();
                UsageCache.getInstance().recordUsage(6, 18, 0, item.getAdId(), null);
            }
        }
    }

    /**
     * Creates the cache directory, then the jar directory. Returns false if either is missing and
     * cannot be made, or after release; every path getter below depends on it.
     */
    private final boolean ensureDirs() {
        boolean result = false;
        if (this.dirs != null) {
            File root = new File(this.dirs[0]);
            result = root.exists();
            if (!result) {
                result = root.mkdirs();
            }
            if (result) {
                root = new File(this.dirs[3]);
                result = root.exists();
                if (!result) {
                    result = root.mkdirs();
                }
            }
        }
        return result;
    }

    final File getCacheDir() {
        return ensureDirs() ? new File(this.dirs[0]) : null;
    }

    final String getItemsFile() {
        return ensureDirs() ? this.dirs[1] : null;
    }

    final String getCountsFile() {
        return ensureDirs() ? this.dirs[2] : null;
    }

    /**
     * Makes a per-ad subdirectory under the cache directory on demand. Its path is returned even
     * if mkdirs fails; the result is null only when the cache directory itself is unavailable.
     */
    public final String getIdDir(int id) {
        File cache = getCacheDir();
        if (cache != null) {
            File dir = new File(cache, String.valueOf(id));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }
        return null;
    }

    public final String buildImagePath(int id, String type, String url) {
        if (type == null || url == null) {
            return null;
        }
        String dir = getIdDir(id);
        // The name is the type plus the url's hashCode, e.g. id 42 and type big give
        // <cache>/42/big<hash>.jpg; a negative hash puts a minus sign in the name.
        return dir != null ? dir + File.separator + type + url.hashCode() + ".jpg" : null;
    }

    public final void clearAll() {
        if (this.dirs != null) {
            // Removes the whole cache directory tree; in-memory items and counts are left as they
            // are.
            PubFileUtil.deleteDir(this.dirs[0]);
        }
    }

    public final void deleteJar(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            String path = getJarPath(packageName);
            if (path != null) {
                PubFileUtil.delete(path);
            }
        }
    }

    public final boolean isInRange(int insertPoint) {
        // Inclusive bounds, so 0 and 29 pass and 30 fails.
        return insertPoint >= 0 && insertPoint <= 29;
    }

    public static final boolean openUrl(String url) {
        return openUrlInPackage(url, null);
    }

    /**
     * With a package name the VIEW intent is limited to that app. true means startActivity
     * returned; any exception, such as no matching activity, gives false.
     */
    public static final boolean openUrlInPackage(String url, String packageName) {
        Context context = GlobalState.getContext();
        if (!TextUtils.isEmpty(url) && context != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                intent.setFlags(268435456);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static final boolean openAdUrl(String url, byte from) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Returns true for any non-empty url; the result of the browser call is not checked.
        IntentRouter.openWebBrowse(GlobalState.getContext(), url, null, from, 0);
        return true;
    }

    /**
     * Any exception from resolving or starting the launch intent returns false.
     */
    public static final boolean launchApp(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                GlobalState.getContext().startActivity(GlobalState.getContext().getPackageManager().getLaunchIntentForPackage(packageName));
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
