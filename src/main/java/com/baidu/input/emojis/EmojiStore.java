/*
 * Keeps the emoji items of types 0, 1 and 2 in memory as a process-wide singleton and keeps them
 * in step with per-item folders on storage. refresh is the entry point: when settings 2609 and
 * 2610 allow it, refresh starts a background recommended download, then swaps in results that
 * EmojiStoreLoadTask left in pendingItems, then starts a new load if the folder count on disk
 * differs from the loaded count. loadState links these steps. loadTypes moves it from 0 to 1,
 * applyPending consumes pendingItems only at 3 and resets it to 0. Each item is stored as one
 * delimited text file inside its own folder, written by saveItem and parsed back by readItem.
 */
package com.baidu.input.emojis;

import com.baidu.input.layout.store.emoji.EmojiParser;
import com.baidu.input.layout.store.emoji.EmojiPkgFactory;
import com.baidu.input.layout.store.emoji.ZipEmojiPkg;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.network.task.TaskManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.Global;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class EmojiStore {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * store.
     */
    private static volatile EmojiStore _self;
    /**
     * Values used here: 0 idle, 1 set by loadTypes when a load thread starts, and 3 checked by
     * applyPending as the sign that pendingItems is ready; only 0 lets refresh start a load.
     */
    volatile byte loadState = 0;
    /**
     * Also the lock shared with EmojiStoreLoadTask while it loads.
     */
    HashMap<Integer, ArrayList<EmojiStoreItem>> pendingItems = new HashMap();

    /**
     * The lists here are the ones getItems hands out. applyPending replaces their contents but
     * keeps the list objects, so earlier callers see the new items.
     */
    HashMap<Integer, ArrayList<EmojiStoreItem>> loadedItems;

    /**
     * Both maps get a list for each of types 0, 1 and 2, so get(type) on these keys never returns
     * null in refresh, hasItems and removeExpired.
     */
    private EmojiStore() {
        this.pendingItems.put(Integer.valueOf(0), new ArrayList());
        this.pendingItems.put(Integer.valueOf(1), new ArrayList());
        this.pendingItems.put(Integer.valueOf(2), new ArrayList());
        this.loadedItems = new HashMap();
        this.loadedItems.put(Integer.valueOf(0), new ArrayList());
        this.loadedItems.put(Integer.valueOf(1), new ArrayList());
        this.loadedItems.put(Integer.valueOf(2), new ArrayList());
    }

    public static EmojiStore getInstance() {
        if (_self == null) {
            synchronized (EmojiStore.class) {
                if (_self == null) {
                    _self = new EmojiStore();
                }
            }
        }
        return _self;
    }

    public void refresh(boolean needCheck) {

        boolean hasRec;
        boolean recBusy;
        // Two integer settings are turned into flags: 2609 == 1 gives hasRec and 2610 == 1 gives
        // recBusy. downloadRecommend reads the same pair and sets 2610 to 1 while it works.
        if (Global.settings.getData(2609) == 1) {
            hasRec = true;
        } else {
            hasRec = false;
        }

        if (Global.settings.getData(2610) == 1) {
            recBusy = true;
        } else {
            recBusy = false;
        }


        // Empties the loaded type-2 list before the download thread starts, because that thread
        // deletes and rewrites the recommended folders.
        if (hasRec && !recBusy) {

            loadedItems.get(2).clear();
            Thread rt = new Thread(new RecommendReadTask(this));
            rt.setName("Emoji_read");
            rt.start();
        }

        // The type-2 list is also emptied while a download is already running (recBusy), so it
        // stays empty until a later refresh after the download finishes.
        if (hasRec || (recBusy)) {
            loadedItems.get(2).clear();
        }


        // Swapping in pending results first means the size checks below compare disk folders
        // against the newest loaded lists.
        applyPending(needCheck);
        // No load is started during a recommended download, or while a load is running or waiting
        // to be applied (loadState not 0).
        if (!recBusy) {
            if (loadState == 0) {
                boolean needLoad = false;
                // Each slot holds a type or -1, and EmojiStoreLoadTask skips negative slots. Only type
                // 2 has a folder, so slots for 1 and 0 stay -1.
                int[] types = {-1, -1, -1};
                File[] type2Dirs = listItemDirs(2);
                // A mismatch in either direction starts a load. For example, 5 qualifying folders
                // against 3 loaded items gives types = {2, -1, -1}.
                if (type2Dirs != null && type2Dirs.length > 0 && loadedItems.get(2).size() != type2Dirs.length) {
                    needLoad = true;
                    types[0] = 2;
                }
                File[] type1Dirs = listItemDirs(1);
                if (type1Dirs != null && type1Dirs.length > 0 && loadedItems.get(1).size() != type1Dirs.length) {
                    types[1] = 1;
                    needLoad = true;
                }
                File[] type0Dirs = listItemDirs(0);
                if (type0Dirs != null && type0Dirs.length > 0 && loadedItems.get(0).size() != type0Dirs.length) {
                    types[2] = 0;
                    needLoad = true;
                }
                // Returns right after handing the slot array to loadTypes; a zero folder count for
                // every type starts no load.
                if (needLoad) {
                    loadTypes(types);
                    return;
                }
            }
        }
    }

    /**
     * Moves one item through its stages and saves it. Stage 0 becomes 1 and expires one day
     * (86400000 ms) from now. Stage 1 becomes 2 with expireTime 1, which is already past, so the
     * next removeExpired drops it. Other stages, an unknown type or an idx past the end change
     * nothing.
     */
    public void advanceItem(int type, int idx) {
        ArrayList<EmojiStoreItem> items = loadedItems.get(type);
        if (items != null && items.size() > idx) {
            boolean needUpdate = true;
            EmojiStoreItem item = items.get(idx);
            if (item.stage == 0) {
                item.expireTime = 86400000 + System.currentTimeMillis();
                item.stage = 1;
            } else if (item.stage == 1) {
                item.expireTime = 1;
                item.stage = 2;
            } else {
                needUpdate = false;
            }
            if (needUpdate) {
                // Passes overwrite false, so only the info file is rewritten and the item's
                // downloaded pictures stay in the folder.
                saveItem(item, false);
            }
        }
    }

    public void applyPending(boolean removeExpired) {
        if (loadState == 3) {
            // Checks loadState again under the pendingItems lock, because the load task shares
            // this lock and can change the state between the first check and the lock.
            synchronized (pendingItems) {
                if (loadState == 3) {
                    for (Map.Entry<Integer, ArrayList<EmojiStoreItem>> entry : pendingItems.entrySet()) {
                        int type = ((Integer) entry.getKey()).intValue();
                        ArrayList value = (ArrayList) entry.getValue();
                        // An empty or null pending list for a type leaves that type's loaded list
                        // and bitmaps untouched.
                        if (value == null) {
                            continue;
                        } else if (value.size() != 0) {
                            Iterator<EmojiStoreItem> items = value.iterator();
                            while (items.hasNext()) {
                                EmojiStoreItem item = (EmojiStoreItem) items.next();
                                // Drops pending items whose folder has gone. Items whose package
                                // status refreshes to 3 are dropped too, and their folder is
                                // deleted.
                                if (item.exists()) {
                                    item.info.refreshStatus();
                                    if (item.info.status == (byte) 3) {
                                        PubFileUtil.deleteDir(item.path);
                                        items.remove();
                                    }
                                } else {
                                    items.remove();
                                }
                            }
                            ArrayList<EmojiStoreItem> oldItems = loadedItems.get(type);
                            // Expects every item being replaced to still hold a drawable and a
                            // thumbnail. Recycling frees their bitmap memory before the items are
                            // discarded.
                            for (EmojiStoreItem oldItem : oldItems) {
                                oldItem.emojiView = null;
                                oldItem.drawable.getBitmap().recycle();
                                oldItem.drawable = null;
                                oldItem.thumbnail.recycle();
                                oldItem.thumbnail = null;
                            }
                            loadedItems.get(type).clear();
                            loadedItems.get(type).addAll(value);

                            pendingItems.get(type).clear();
                        } else {
                            continue;
                        }
                    }
                    // Removes every key. EmojiStoreLoadTask recreates a list when its type is missing.
                    pendingItems.clear();
                    loadState = 0;
                }
            }
        }
        // Runs even when nothing was pending, so refresh(true) always prunes the loaded lists.
        if (removeExpired) {
            removeExpired();
        }
    }

    /**
     * Goes through every loaded item and removes it from its list in three cases: its folder is
     * gone, its package status refreshes to 3 (the folder is deleted first), or checkExpiry
     * reports it expired, which may also delete its files.
     */
    public void removeExpired() {
        for (Map.Entry<Integer, ArrayList<EmojiStoreItem>> entry : loadedItems.entrySet()) {
            ArrayList<EmojiStoreItem> items = entry.getValue();
            if (items == null) {
                continue;
            } else if (items.size() != 0) {
                Iterator<EmojiStoreItem> its = items.iterator();
                while (its.hasNext()) {
                    EmojiStoreItem item = its.next();
                    if (item.exists()) {

                        item.info.refreshStatus();
                        if (item.info.status == (byte) 3) {
                            PubFileUtil.deleteDir(item.path);
                            its.remove();
                        } else if (!item.checkExpiry()) {
                            its.remove();
                        }
                    } else {
                        its.remove();
                    }
                }
            } else {
                continue;
            }
        }
    }

    /**
     * Runs on the Emoji_read thread and blocks it. It only acts when 2609 is 1 and 2610 is not,
     * storage and network are available, and the type is 2. Either way it finishes by clearing
     * 2610.
     */
    public static void downloadRecommend(int type) {
        boolean hasRec;
        boolean recBusy;
        if (Global.settings.getData(2609) == 1) {
            hasRec = true;
        } else {
            hasRec = false;
        }
        if (Global.settings.getData(2610) == 1) {
            recBusy = true;
        } else {
            recBusy = false;
        }

        if (!hasRec || recBusy) {
            return;
        }
        // Each availability check reads a global right after the matching NetworkUtil call.
        NetworkUtil.checkSdcard(Global.getContext());
        if (!Global.hasSDcard) {
            return;
        }
        NetworkUtil.isOnline(Global.getContext());
        if (Global.netStat <= 0) {
            return;
        }
        if (type == 2) {
            // Needs a recommend list file in the type-2 directory. If it is missing, both settings
            // are reset to 0 and nothing downloads.
            String listPath = getDirPath(type) + "emoji_recommend";
            File file = new File(listPath);
            if (file.exists()) {
                byte[] listBytes = PubFileUtil.open(listPath, false);
                EmojiParser parser = new EmojiParser();
                String recommendDir = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[60] + ".emoji_recommend/";


                // The file bytes are decoded with the platform charset and parsed into
                // parser.emojis.
                parser.parseEmojiPage(Global.getContext(), new String(listBytes), 50, 0);
                ZipEmojiPkg[] pkgs = parser.emojis;
                // An empty parse result clears 2609, so later refreshes stop trying until 2609 is
                // set to 1 again.
                if (pkgs == null || pkgs.length == 0) {
                    Global.settings.setData(2609, 0);
                    Global.settings.setData(2609, 0);
                } else {
                    EmojiStoreItem item;
                    int i;
                    TaskManager taskManager = TaskManager.getInstance();
                    // Marks the download as busy, so refresh neither starts a second download nor
                    // loads while it runs.
                    Global.settings.setData(2610, 1);
                    File recommendFolder = new File(recommendDir);
                    // Removes every earlier digit-named recommended folder, whatever its contents,
                    // before the new set is written.
                    File[] oldDirs = recommendFolder.listFiles(new DigitDirFilter());
                    for (File d : oldDirs) {
                        PubFileUtil.deleteDir(d.getAbsolutePath());
                    }
                    // two downloads per package: the picture and its thumbnail
                    CountDownLatch latch = new CountDownLatch(pkgs.length * 2);
                    i = 0;
                    for (ZipEmojiPkg pkg : pkgs) {
                        i++;
                        item = new EmojiStoreItem();
                        item.info = pkg;
                        item.path = recommendDir + item.info.uid + File.separator;
                        // A package with an existing task, or with status 3, counts down twice so
                        // the latch total still equals two per package.
                        if (item.info.getDownloadTask() != null) {
                            latch.countDown();
                            latch.countDown();
                        } else {
                            item.info.refreshStatus();
                            if (item.info.status == (byte) 3) {
                                latch.countDown();
                                latch.countDown();
                            } else {
                                // Adding the loop position keeps the timestamps distinct and
                                // rising in list order. Three packages started at time T get T+1,
                                // T+2 and T+3, which TimestampComparator later orders by.
                                item.timestamp = System.currentTimeMillis() + i;
                                // overwrite true wipes the item's folder, then writes the fresh
                                // info file.
                                saveItem(item, true);
                                String pngPath = item.path + item.info.uid + ".png";
                                File pngFile = new File(pngPath);
                                if (pngFile.exists()) {
                                    pngFile.delete();
                                }
                                // If a handler for the same url and target path is already
                                // registered, no second download starts and its share of the latch
                                // is counted down at once.
                                if (taskManager.findHandler(taskManager.buildTaskKey(item.info.pkgKey, pngPath)) == null) {
                                    DownloadController pngTask = new DownloadController(Global.getContext(), new DownloadConfig(item.info.pkgKey, pngPath), (byte) 2, new EmojiTaskListener(latch));
                                    pngTask.setPaused(false);
                                    pngTask.start();
                                } else {
                                    latch.countDown();
                                }
                                String thumbPath = item.path + item.info.uid + "thumb.png";
                                File thumbFile = new File(thumbPath);
                                if (thumbFile.exists()) {
                                    thumbFile.delete();
                                }
                                if (taskManager.findHandler(taskManager.buildTaskKey(item.info.thumbnailPath, thumbPath)) == null) {
                                    DownloadController thumbTask = new DownloadController(Global.getContext(), new DownloadConfig(item.info.thumbnailPath, thumbPath), (byte) 2, new ThumbTaskListener(latch));
                                    thumbTask.setPaused(false);
                                    thumbTask.start();
                                } else {
                                    latch.countDown();
                                }
                            }
                        }
                    }
                    try {
                        // Waits at most 10 minutes (600000 ms). Only when every count has reached
                        // zero are 2609 and flag 2663 cleared and the list file deleted. A timeout
                        // or interrupt leaves 2609 at 1, so a later refresh runs the download
                        // again.
                        if (latch.await(600000L, TimeUnit.MILLISECONDS)) {
                            Global.settings.setData(2609, 0);
                            Global.settings.setFlag(2663, false);
                            PubFileUtil.delete(listPath);
                        }
                    } catch (InterruptedException e) {
                    }
                }
                Global.settings.setData(2610, 0);
            } else {
                Global.settings.setData(2609, 0);
                Global.settings.setData(2610, 0);
            }
        }
    }

    /**
     * Returns the live list for types 0 to 2 and null for any other type.
     */
    public ArrayList<EmojiStoreItem> getItems(int type) {
        return (ArrayList) loadedItems.get(type);
    }

    public boolean hasItems() {
        if (((ArrayList) loadedItems.get(2)).size() > 0 || ((ArrayList) loadedItems.get(1)).size() > 0 || ((ArrayList) loadedItems.get(0)).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets loadState to 1 before the thread starts, so repeated refresh calls during a load start
     * no second thread.
     */
    public void loadTypes(int[] types) {
        if (loadState <= 0) {
            loadState = (byte) 1;
            new Thread(new EmojiStoreLoadTask(this, types)).start();
        }
    }

    /**
     * Only type 2 has a directory, and it is the same path downloadRecommend writes into; every
     * other type gives null.
     */
    public static String getDirPath(int type) {
        if (type == 2) {
            return ResourceStrings.dirNames[8] + ResourceStrings.dirNames[60] + ".emoji_recommend/";
        } else {
            return null;
        }
    }

    /**
     * Returns null for types other than 2 or when the directory is absent. Otherwise returns only
     * the subfolders EmojiDirFilter accepts.
     */
    public File[] listItemDirs(int type) {
        if (type != 2) {
            return null;
        } else {
            File dir = new File(getDirPath(type));
            if (dir.exists()) {
                return dir.listFiles(new EmojiDirFilter(this));
            }
            return null;
        }
    }

    public static void saveItem(EmojiStoreItem item, boolean overwrite) {
        // Writes eleven fields joined by "##`##": uid, name, url, path, unpackDir, expireTime,
        // stage, thumbnailPath, pkgKey and timestamp. The last field holds pkgOrder, pkgFlag,
        // pkgStatus and pkgType joined by "##_##". readItem depends on this exact order.
        StringBuffer content = new StringBuffer(item.info.uid).append("##`##").append(item.info.name).append("##`##").append(item.info.url).append("##`##").append(item.info.path).append("##`##").append(item.info.unpackDir).append("##`##").append(item.expireTime).append("##`##").append(item.stage).append("##`##").append(item.info.thumbnailPath).append("##`##").append(item.info.pkgKey).append("##`##").append(item.timestamp).append("##`##").append(item.info.pkgOrder).append("##_##").append(item.info.pkgFlag).append("##_##").append(item.info.pkgStatus).append("##_##").append(item.info.pkgType);
        File dir = new File(item.path);
        if (dir.exists() && overwrite) {
            PubFileUtil.deleteDir(item.path);
        }
        // mkdir creates only the item folder itself, so its parent directory has to exist already.
        dir.mkdir();
        PubFileUtil.save(item.path + item.info.uid, content.toString().getBytes());
    }

    /**
     * Reads the info file named uid inside the folder named uid. Returns null when the file is
     * empty or missing, a number fails to parse, there are fewer than 11 fields, or the first
     * field is 0.
     */
    public EmojiStoreItem readItem(String uid, int type) {
        byte[] data = PubFileUtil.open(getDirPath(type) + uid + File.separator + uid, false);
        if (data == null || 0 == data.length) {
            return null;
        }
        String content = new String(data);
        EmojiStoreItem item = null;
        String[] infos = content.split("##`##");
        if (infos != null && infos.length >= 11) {
            try {
                int pidx = Integer.valueOf(infos[0]).intValue();
                if (pidx != 0) {
                    item = new EmojiStoreItem();
                    // The package object comes from the factory by the stored number, and its uid
                    // is then rebuilt from the package's id rather than copied from the file.
                    item.info = EmojiPkgFactory.create(pidx);
                    item.info.uid = "" + item.info.id;
                    item.info.name = infos[1];
                    item.info.url = infos[2];
                    item.info.path = infos[3];
                    item.info.unpackDir = infos[4];
                    item.expireTime = Long.valueOf(infos[5]).longValue();
                    item.stage = Long.valueOf(infos[6]).longValue();
                    item.info.thumbnailPath = infos[7];
                    item.info.pkgKey = infos[8];
                    item.timestamp = Long.valueOf(infos[9]).longValue();
                    String[] subs = infos[10].split("##_##");
                    // If the last field does not split into exactly four parts, the four package
                    // values keep whatever the factory set.
                    if (subs != null && subs.length == 4) {
                        item.info.pkgOrder = Integer.valueOf(subs[0]).intValue();
                        item.info.pkgFlag = Integer.valueOf(subs[1]).intValue();
                        item.info.pkgStatus = Integer.valueOf(subs[2]).intValue();
                        item.info.pkgType = Integer.valueOf(subs[3]).intValue();
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return item;
    }
}
