/*
 * Keeps the input method's notification messages in one in-memory list, persists that list as one
 * JSON line per message in a metadata file on the memory card, and merges server sync replies into
 * it. The list always starts with two reserved slots: index 0 holds the type-16 message and index
 * 1 the type-10 message. Ordinary messages follow from index 2, and public indexes hide those two
 * slots. parseAndApply sets the suspended flag while it rewrites the list, and readers then return
 * null, -1 or 0 until it has saved the list and rebuilt the active and pending lists through
 * refreshActive. showItem turns one message into a status-bar notification, and removeAt deletes a
 * message's files and cancels that notification.
 */
package com.baidu.input.noti;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.AdNotification;
import com.baidu.AdNotificationBuilder;
import com.baidu.AdNotifyAction;
import com.baidu.HistoryCounter;
import com.baidu.KeyboardSettings;
import com.baidu.NotificationHelper;
import com.baidu.UsageCache;
import com.baidu.input.ime.inputtype.InputTypeManager;
import com.baidu.input.layout.ciku.cell.NotiCellStore;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.OnceWordsHandler;
import com.baidu.input.network.PlainDownloadReq;
import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.network.VersionCheckHandler;
import com.baidu.input.network.task.HandlerLinkTask;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.plugin.AbsPluginDetail;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.CellInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.theme.ThemeInfo;
import com.baidu.input.theme.ThemeManager;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;
import com.baidu.util.FileUtil;
import com.baidu.util.LineIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide singleton. Callers get it from getInstance, and saving needs ensureLoaded (or
 * requestSync) to have run first, because saveItems does nothing while loaded is false.
 */
public final class NotificationCache {
    /**
     * Created lazily by getInstance; stays null if the constructor throws, so a later call tries
     * again.
     */
    private static NotificationCache instance;//实例对象

    /**
     * Index 0 holds the type-16 message and index 1 the type-10 message, null until one arrives;
     * ordinary messages start at index 2. Single calls are synchronized by the wrapper, but loops
     * over it must lock the list itself, as refreshActive and the public insertItem do.
     */
    private final List<NotiMessage> items;        //List中收集所有通告的块
    /**
     * Rebuilt by refreshActive: the ordinary messages whose files have all downloaded and whose
     * start time has passed, in list order.
     */
    private final List<NotiMessage> activeItems;  //List中收集生效的块
    /**
     * Subset of activeItems that are not yet read, in the same order.
     */
    private final List<NotiMessage> pendingItems; //剩下的未读通告

    /**
     * Taken from GlobalState at construction; used for memory-card checks, string resources,
     * system services and network state.
     */
    Context mContext;

    /**
     * Directory that holds metaFile; it ends with "/" so file names can be appended directly.
     */
    final String baseDir;
    /**
     * Per-message html directories and zip paths are built by concatenating names straight onto
     * this string, so buildPath, prepareFiles and isUnderCacheDir all depend on its exact ending.
     */
    final String cacheDir;

    /**
     * Read line by line in doLoad, handed to the save task through saveItems, and deleted by
     * clearAll.
     */
    final File metaFile;

    /**
     * Listener for every resource zip that prepareFiles starts; because it is public and static,
     * replacing it affects all later downloads from any instance.
     */
    public static INetListener downloadListener = new NoopNetListener();

    /**
     * Every path below indexes ResourceStrings.dirNames, so construction fails fast before any
     * field is set when that table is missing.
     */
    private NotificationCache() {
        if (ResourceStrings.dirNames == null) {
            throw new IllegalStateException("ResourceStrings.dirNames has not initialized!");
        }
        // Three separate synchronized wrappers: each list has its own lock, so holding one does
        // not guard the others.
        items = Collections.synchronizedList(new ArrayList<NotiMessage>());
        activeItems = Collections.synchronizedList(new ArrayList<NotiMessage>());
        pendingItems = Collections.synchronizedList(new ArrayList<NotiMessage>());

        //add placeholders
        items.add(0, null);
        // The two nulls reserve indexes 0 and 1 so insertItem can set() the special messages in
        // place; every ordinary loop starts at 2, and clearAll restores the same pair.
        items.add(1, null);

        mContext = GlobalState.getContext();

        // baseDir joins two table entries and adds a trailing slash; cacheDir and metaFile are
        // then placed under it.
        baseDir = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[81] + "/";
        cacheDir = baseDir + ResourceStrings.dirNames[83];
        metaFile = new File(baseDir, ResourceStrings.dirNames[82]);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance;
     * an exception from the constructor reaches the caller.
     */
    public static NotificationCache getInstance() {
        if (instance == null) {
            synchronized (NotificationCache.class) {
                if (instance == null) {
                    instance = new NotificationCache();
                }
            }
        }
        return instance;
    }

    //是否已加载
    private volatile boolean loaded = false;

    /**
     * The unlocked check makes repeat calls cheap; the real test is repeated inside doLoad under
     * this object's monitor, so two racing threads load the file once, and the lock callback
     * brackets the whole load.
     */
    public void ensureLoaded() {
        if (!loaded) {
            if (lockListener != null) {
                lockListener.lockOn();
            }
            synchronized (this) {
                doLoad();
            }
            if (lockListener != null) {
                lockListener.lockOff();
            }
        }
    }

    /**
     * Must run with this object's monitor held (ensureLoaded does that). If there is no memory
     * card it returns with loaded still false, so the next ensureLoaded tries again.
     */
    private void doLoad() {
        if (loaded) {
            return;
        }
        // checkSdcard refreshes GlobalState.hasSDcard, which is read on the next line.
        NetworkUtil.checkSdcard(mContext);
        if (!GlobalState.hasSDcard) {
            return;
        }
        // Set before the directories are made and the file is read, so a read that fails part way
        // is not repeated on later calls.
        loaded = true;

        File dir = new File(baseDir);//必须要exist
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileInputStream fis;
        LineIterator iterator;

        NotiMessage message;
        long now = System.currentTimeMillis();

        // The stream is opened inside the condition; a null stream skips reading and leaves only
        // what is already in the list.
        if (metaFile.exists() && metaFile.canRead()
                && (fis = FileUtil.openInputStream(metaFile)) != null) {

            iterator = new LineIterator(new InputStreamReader(fis));
            while (iterator.hasNext()) {

                String line = iterator.next();
                if (!TextUtils.isEmpty(line)) {
                    // Each non-empty line becomes one message; fromJson results that are null or
                    // of an unknown type are dropped by insertItem returning -1. With sort false
                    // every ordinary message goes to index 2, so lines A, B, C in file order end
                    // up in memory as [slot0, slot1, C, B, A].
                    message = NotiMessage.fromJson(line);
                    insertItem(message, false, now);
                }
            }
            iterator.close();
        }

        // When setting 1834 holds 1, the slot-0 message is reset, the setting goes back to 0 so
        // this runs once, and the current time is stored through putSoftTime; an IOException from
        // that store is ignored.
        if (GlobalState.settings.getData(1834) == 1) {
            message = items.get(0);
            if (message != null) {
                message.reset();
            }
            GlobalState.settings.setData(1834, 0);

            try {
                NotiRecordStore.getInstance().putSoftTime(System.currentTimeMillis());
            } catch (IOException e) {
                // DO NOTHING
            }
            System.gc();
        }
    }

    /**
     * 立即或异步保存items
     * */
    public void saveItems(boolean immediate) {
        // Nothing is written without a memory card or before a load, so an unloaded cache never
        // writes its placeholder-only list.
        NetworkUtil.checkSdcard(mContext);
        if (!GlobalState.hasSDcard || !loaded) {
            return;
        }

        Runnable save = new NotiSaveTask(this, items);
        // An immediate save first drops the queued saves, since this one writes the current list
        // anyway, and then runs on the calling thread; otherwise the task goes onto
        // SerialExecutor.INSTANCE.
        if (immediate) {
            SerialExecutor.INSTANCE.clearQueue();
            save.run();
        } else {
            SerialExecutor.INSTANCE.execute(save);
        }
    }

    //收集生效块引用
    public void refreshActive() {
        // One timestamp is used for the whole pass, so every message is judged against the same
        // moment.
        long now = System.currentTimeMillis();

        NotiMessage message;
        synchronized (items) {
            // While parseAndApply has the list suspended, both derived lists keep their old
            // contents; that is why parseAndApply calls this again only after clearing the flag.
            if (!suspended) {
                activeItems.clear();
                pendingItems.clear();

                // Starts at 2, so the two reserved slots never appear in the active or pending
                // lists.
                for (int index = 2, size = items.size(); index < size;
                        ++index) {

                    message = items.get(index);
                    // A message with startTime one minute ahead stays out of both lists until a
                    // refresh after that minute; an active message that is already read goes only
                    // into activeItems.
                    if (message.allDownloaded
                            && message.startTime <= now) {
                        activeItems.add(message);
                        if (!message.read) {
                            pendingItems.add(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts a message whose files have all arrived, by priority, and saves the list. netDelay is
     * the caller's network level and does not change where the message goes.
     */
    public int insertItem(Context context, NotiMessage item, int netDelay, long now) {
        int index;
        synchronized (items) {
            // The insert runs under the items lock. A refresh follows only when the message was
            // accepted, which queues a save and rebuilds the active and pending lists.
            index = insertItem(item, true, now);
        }
        if (index >= 0) {
            refresh(false);
        }
        return index;
    }

    /**
     * Saves the items and collects the active ones again.
     */
    public void refresh(boolean immediate) {
        // The save runs, or is queued, before the active lists are rebuilt from the same items
        // list.
        saveItems(immediate);
        refreshActive();
    }

    //返回插入位置，失败返回-1
    private int insertItem(NotiMessage item, boolean sort, long now) {
        // Returns the index the message landed on, or -1. Types 10 and 16 overwrite their reserved
        // slot and drop the previous occupant from the list; the listed ordinary types are
        // inserted at index 2 or later; every other type is rejected.
        if (item == null) {
            return -1;
        }

        int type = item.type;
        switch (type) {
            case 10:
                items.set(1, item);
                return 1;
            case 16:
                // With swipe disabled, a type-16 message is stored already read and at level 0, so
                // showItem and the pending list skip it.
                if (!KeyboardSettings.swipeEnabled) {
                    item.read = true;
                    item.level = 0;
                }
                items.set(0, item);
                return 0;
            case 8:
            case 9:
            case 11:
            case 12:
            case 17:
            case 18:
            case 19:
            case 20:
            case 32:
            case 33:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
                try {
                    int count;
                    // With sorting, the message goes in front of the first ordinary message whose
                    // priority is not higher. Priorities [9, 5, 5, 2] at indexes 2 to 5 plus a new
                    // 5: 9 > 5 continues, index 3 holds 5 <= 5 and breaks, so the new message
                    // lands at index 3, ahead of the older equal ones. With no such message it
                    // goes at the end.
                    if (sort) {
                        count = 2;
                        for (int size = items.size(); count < size; ++count) {
                            if (items.get(count).priority <= item.priority) {
                                break;
                            }
                        }
                    } else {
                        count = 2;
                    }
                    // Any exception from the list operations makes the insert report -1 rather
                    // than propagate.
                    items.add(count, item);
                    return count;
                } catch (Exception e) {
                    return -1;
                }
            default:
                return -1;
        }
    }

    //删除item及其文件
    private boolean removeAt(int index) {
        // The index is a raw list index, so callers add the 2 slot offset themselves. The message
        // file is deleted first, then the directory that contains it, then a sibling file named
        // after that directory plus an extension entry. For a url of cacheDir +
        // "a_3_100/content.html", the directory is cacheDir + "a_3_100".
        NotiMessage item = items.get(index);
        if (item.url != null && !item.url.equals("")) {
            File file = new File(item.url);
            if (file.exists()) {
                file.delete();
            }
            // The directory is the url cut at its last separator, as built by prepareFiles and
            // buildPath.
            String dir = item.url.substring(0, item.url.lastIndexOf(File.separatorChar));
            PubFileUtil.deleteDir(dir);
            String icon = dir + ResourceStrings.extNames[6];
            file = new File(icon);
            if (file.exists()) {
                file.delete();
            }
        }
        // The status-bar notification goes before the message leaves the list, because its id is
        // held in the message's delay field.
        cancelNotification(item);

        boolean result = false;
        try {
            // Removal is by object rather than by index; any exception just leaves the result
            // false.
            items.remove(item);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @param index 不包括保留位
     */
    public boolean removeItem(int index) {
        // Public index 0 is list index 2. A negative index returns false; an index past the end
        // throws from items.get inside removeAt.
        return index >= 0 && removeAt(index + 2);
    }

    /**
     * 根据maxCase删除冗余item
     * */
    private void removeDuplicates(NotiMessage upgrade) {
        // Does nothing unless maxCase is positive and saveName is set. Otherwise it keeps maxCase
        // - 1 existing messages with the same saveName, leaving room for the new one that
        // processItems inserts right after this call.
        if (upgrade.maxCase <= 0 || upgrade.saveName == null) {
            return;
        }

        NotiMessage item;
        // The counter starts at 1, so maxCase 3 with matches A, B, C, D keeps A and B and removes
        // C and D; maxCase 1 removes every match.
        int index = 1;
        for (int nth = 2; nth < items.size(); nth++) {

            item = items.get(nth);
            if (upgrade.saveName.equals(item.saveName)) {
                if (index < upgrade.maxCase) {
                    index++;
                } else {
                    removeAt(nth);
                    // After a removal the next message has moved into this index, so the loop
                    // steps back to check it.
                    nth--;
                }
            }
        }
    }

    private void trimTo(int max) {
        if (max > 0) {
            // max counts ordinary messages; adding the two slots turns it into the first list
            // index to drop. With max 3, removeAt(5) repeats until the list has 5 entries. A max
            // of zero or less leaves the list untouched.
            for (max += 2; items.size() > max;) {
                removeAt(max);
            }
        }
    }

    /**
     * 清除过期或已处理的item
     * */
    private final void processAll() {
        // Walks every list entry, including the two slots (nulls are skipped), and stops at the
        // first removal rule that matches.
        boolean remove;
        long now = System.currentTimeMillis();
        NotiMessage message;
        for (int index = 0; index < items.size(); ++index) {
            message = items.get(index);
            if (message == null) {
                continue;
            }
            // Expired slot messages are reset in place and come back false, so only ordinary
            // messages are removed for age.
            remove = isExpired(message, now);
            if (!remove) {
                int type = message.type;
                // Each type is checked against local state: an installed package, an existing
                // emoji directory, a theme already in the theme list, or a plugin installed with
                // no update. A match removes the message.
                switch (type) {
                    case 48:
                        remove = isPackageInstalled((PackageNotification) message);
                        break;
                    case 51:
                        remove = isDirExists((EmojiNotification) message);
                        break;
                    case 18:
                    case 19:
                    case 52:
                        remove = isThemeApplied(message);
                        break;
                    case 50:
                        remove = isPluginInstalled((PluginNotification) message);
                        break;
                    default:
                        remove = false;
                        break;
                }
            }
            if (remove) {
                // The post-decrement makes the next pass read the entry that moved into this
                // index.
                removeAt(index--);
            } else {
                // Messages that stay are asked to fetch their resources on every pass.
                message.downloadResources();
            }
        }
    }

    //过期时保留位的item执行reset()，其他item返回true
    private boolean isExpired(NotiMessage message, long now) {
        // A message counts as expired once validTime is not after now, so validTime equal to now
        // already counts. A negative now disables the check.
        boolean result = false;
        if (now >= 0 && message != null && message.validTime <= now) {
            switch (message.type) {
                case 10:
                case 16:
                    // Slot messages are reset rather than reported, so processAll never removes a
                    // reserved slot.
                    message.reset();
                    break;
                default:
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Removes the ordinary messages of one type whose identity matches name; the matching rule
     * differs per type, and types not listed never match. The list is saved asynchronously only
     * when something was removed, and all of this runs inside the lock callback.
     */
    public void cancelMatching(final int type, final int version, final String name) {
        if (lockListener != null) {
            lockListener.lockOn();
        }
        boolean changed = false;
        NotiMessage message;
        boolean remove = false;
        for (int index = 2; index < items.size(); index++) {
            message = items.get(index);

            if (type != message.type) {
                continue;
            }

            remove = false;
            switch (type) {
                case 9:
                    // A type-9 message matches when its name with every "w" removed equals name,
                    // so "w12w" matches "12".
                    remove = message.name.replace("w", "").equals(name);
                    break;
                case 11:
                case 12:
                    remove = true;
                    break;
                case 17:
                    if (message instanceof CellNotification) {
                        remove = String.valueOf(((CellNotification) message).cellId).equals(name);
                    }
                    break;
                case 18:
                case 19:
                case 52:
                    remove = message.token != null && message.token.equals(name);
                    break;
                case 48: {
                    String pkgName = ((PackageNotification) message).getPackageName();
                    remove = !TextUtils.isEmpty(pkgName) && pkgName.equals(name);
                    break;
                }
                case 50: {
                    String pluginName = ((PluginNotification) message).getPluginId();
                    int pluginVersion = ((PluginNotification) message).getPluginVersion();
                    // A plugin message matches when its id equals name and its version is not
                    // above the given one: plugin version 3 matches version 5, plugin version 6
                    // does not.
                    remove = !TextUtils.isEmpty(pluginName) && pluginName.equals(name) && pluginVersion <= version;
                }
                    break;
                case 51:
                    remove = String.valueOf(((EmojiNotification) message).getEmojiId()).equals(name);
                    break;
            }

            if (remove) {
                changed = true;
                removeAt(index--);
            }
        }

        if (changed) {
            saveItems(false);
        }

        // For type 11 the cleanup also cancels task 68 and notification 68, zeroes setting 1913
        // and deletes the "notification" file, the same setting and file that saveTitle writes.
        if (type == 11) {
            TaskRegistry.cancelTask(68);
            // 同时取消状态栏通知并删除保存的通知内容
            NotificationManager noticeManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            noticeManager.cancel(68);
            GlobalState.settings.setData(1913, 0);
            PubFileUtil.delete(GlobalState.sysFilePath + "notification");
        }
        if (lockListener != null) {
            lockListener.lockOff();
        }
    }

    /**
     * The index excludes the two slots. Returns null while suspended, for a negative index, or
     * past the end, where the list exception is swallowed.
     */
    public NotiMessage getItem(int index) {
        NotiMessage message = null;
        if (suspended || index < 0) {
            return message;
        }
        try {
            message = items.get(index + 2);
        } catch (Exception e) {
        }
        return message;
    }

    /**
     * Returns the public index, which is list index minus 2, of the first message with the key, or
     * -1 when none has it or while suspended.
     */
    public int indexOfKey(int key) {
        if (suspended) {
            return -1;
        }

        for (int nth = 2, size = items.size(); nth < size; nth++) {
            if (items.get(nth).key == key) {
                return nth - 2;
            }
        }
        return -1;
    }

    /**
     * Returns the live list that refreshActive clears and refills, not a copy, so readers see
     * later refreshes; null while suspended.
     */
    public List<NotiMessage> getActiveItems() {
        return suspended ? null : activeItems;
    }

    public List<NotiMessage> getPendingItems() {
        return suspended ? null : pendingItems;
    }

    /**
     * Returns null while suspended, when nothing is active, or when nothing is pending. Otherwise
     * it starts from the generic entrance title with key -1 and lets the first qualifying active
     * message override it.
     */
    public final NotiData buildEntrance() {
        if (suspended || activeItems.isEmpty()) {
            return null;
        }

        int target;
        NotiDataBuilder builder = new NotiDataBuilder();
        // target is the number of pending messages, so it is at least 1 past this check.
        if ((target = pendingItems.size()) == 0) {
            return null;
        } else {
            builder.setKey(-1);
            builder.setTitle(mContext
                    .getString(R.string.noti_entrance));
        }

        NotiConfig style;
        PlainNotiItem item;
        synchronized (activeItems) {
            for (NotiMessage message : activeItems) {
                // Since target is never 0 here, read messages are always skipped. With exactly one
                // pending message any unread one qualifies; with two or more only priority 10 and
                // up does. If three are pending and every unread one has priority below 10, the
                // generic entrance is built.
                if (target != 0 && message.read
                        || target != 1 && message.priority < 10) {
                    continue;
                }
                // A message with a candidate-bar style also sets whether the entry can be
                // dismissed, its category and its click action; without one only the key and title
                // change.
                style = message.getStyle();
                item = style == null ? null : style.getCandConfig();
                if (item != null) {
                    builder.setCancelable(message.isAd);
                    builder.setCategory(message.notiId);
                    builder.setKey(message.key);
                    builder.setTitle(message.hint);
                    builder.setClickAction(item.getClick());
                } else {
                    builder.setKey(message.key);
                    builder.setTitle(message.hint);
                }
                break;
            }
        }

        return builder.build();
    }

    /**
     * Type 16 reads slot 0 and type 10 reads slot 1; every other type, or a suspended cache, gives
     * null.
     */
    public NotiMessage getSpecialItem(int type) {
        NotiMessage message = null;
        if (!suspended) {
            switch (type) {
                case 16:
                    message = items.get(0);
                    break;
                case 10:
                    message = items.get(1);
                    break;
            }
        }
        return message;
    }

    /**
     * 获得某类型未读推送个数
     *
     * @param type 类型
     * @return 个数
     */
    public int countType(int type) {
        // Counts unread messages of the type across the whole list, including the two slots;
        // returns 0 while suspended.
        int result = 0;
        if (suspended) {
            return result;
        }
        for (int index = 0, size = items.size(); index < size; index++) {
            NotiMessage message = items.get(index);
            if (message != null && !message.read && message.type == type) {
                result++;
            }
        }
        return result;
    }

    /**
     * 批量上屏
     */
    public void showPending(final int level, final Context context) {
        // Holds the pending list's lock for the whole pass so refreshActive cannot change it
        // midway. Every message uses the same now, and each one shown drops to level 0, so a later
        // call with a level above 0 skips it.
        synchronized (pendingItems) {
            long now = System.currentTimeMillis();
            for (final NotiMessage message : pendingItems) {
                showItem(context, message, level, now);
            }
        }
    }

    /**
     * 上屏
     *
     * @param context Context
     * @param message NotiMessage
     * @param level   int
     * @return boolean
     */
    boolean showItem(final Context context, final NotiMessage message,
                     final int level, final long now) {
        // Shows nothing for a message below the requested level, already read, not fully
        // downloaded, or not yet started; the same rules refreshActive uses for active plus the
        // level test.
        if (message.level < level || message.read
                || !message.allDownloaded || message.startTime > now) {
            return false;
        }
        Bitmap bitmap = null;

        int layout = 1;
        int theme = 0;

        String thumbnail = null;
        String title = null;
        String contentText = null;
        String ticker = null;

        AdNotifyAction btn1 = null;
        AdNotifyAction btn2 = null;

        NotiHandler handler = new NotiHandler(message);

        NotiConfig style = message.getStyle();

        // A style without a status-bar part, or with a thumbnail file that is missing or
        // unreadable, cancels the whole notification instead of falling back.
        if (style != null) {
            CardNotiItem item = style.getStatusBarConfig();
            if (item == null) {
                return false;
            }
            // The thumbnail is a resource name resolved to a path by the message; an empty result
            // leaves the bitmap null for the default icon below.
            thumbnail = message.getResource(item.getThumb());
            if (!TextUtils.isEmpty(thumbnail)) {
                File thumbFile = new File(thumbnail);
                if (!thumbFile.exists() || !thumbFile.canRead()) {
                    return false;
                }
                bitmap = BitmapFactory.decodeFile(thumbnail);
            }

            layout = item.getLayout();
            theme = item.getTheme();

            title = item.getTitle();
            ticker = item.getTicker();
            contentText = item.getContent();

            if (item.getButton1() != null) {
                btn1 = new AdNotifyAction(item.getButton1().getTheme());
            }
            if (item.getButton2() != null) {
                btn2 = new AdNotifyAction(item.getButton2().getTheme());
            }
        }
        // Missing style values fall back to the app's notification drawable, the message title and
        // the message hint.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.noti);
        }
        if (TextUtils.isEmpty(title)) {
            title = message.title;
        }
        if (TextUtils.isEmpty(contentText)) {
            contentText = message.hint;
        }

        AdNotification notice = new AdNotificationBuilder(
                bitmap, R.drawable.icon)
                .setTheme(theme)
                .setStyle(layout)
                .setTitle(title)
                .setTicker(ticker)
                .setContent(contentText)
                .setClickListener(handler)
                .setAction1(btn1)
                .setAction2(btn2)
                .build();

        // Level 0 marks the message as shown, so showPending with a higher level passes over it
        // next time.
        message.level = 0;
        // The delay field holds the notification handle: values up to 1000 create a new
        // notification and store the returned handle, larger ones update the existing notification
        // in place.
        if (message.delay <= 1000) {
            message.delay = NotificationHelper.getInstance().show(notice);
        } else {
            message.delay = NotificationHelper.getInstance().update(message.delay, notice);
        }

        // Each display is counted under counter 50027 by notification id, and ad messages also
        // record a usage entry.
        HistoryCounter.getInstance().incrementById(50027, message.notiId);

        if (message.isAd()) {
            UsageCache.getInstance().recordUsage(1, 17, 1, 0, String.valueOf(message.notiId));
        }

        return true;
    }

    /**
     * Drops the level to 0 and cancels the notification with the handle kept in delay.
     */
    void cancelNotification(NotiMessage message) {
        message.level = 0;
        NotificationHelper.getInstance().cancel(message.delay);
    }

    DownloadCallback listener = null;

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * True only while parseAndApply rewrites the list; volatile so reader threads see the change
     * at once.
     */
    private volatile boolean suspended = false;
    /**
     * When set, lockOn and lockOff bracket loading, cancelMatching, parseAndApply and clearAll;
     * null skips the bracketing.
     */
    private LockCallback lockListener = null;

    public void setLockListener(LockCallback lockListener) {
        this.lockListener = lockListener;
    }

    final Object lock = new Object();

    // 是否正在同步
    volatile boolean syncing = false;

    public void requestSync(String aspect, boolean isLetv) {
        // A sync already in progress makes later calls return at once; the flag is set only after
        // the request has been started.
        if (syncing) {
            return;
        }
        // Without a memory card nothing is read or saved, but the reply still fills the list.
        ensureLoaded();

        PmLinkHandler ph = new PmLinkHandler(netListener, aspect, isLetv);
        ph.connect();
        syncing = true;
    }

    /**
     * Listener bound to this cache and handed to every sync request started by requestSync.
     */
    INetListener netListener = new ManagerDownloadListener(this);

    /**
     * Builds cacheDir + name_version_startTime + separator + md5 of the server string; name "a",
     * version 3, startTime 100 gives cacheDir + "a_3_100/" followed by the digest, the same
     * directory prepareFiles uses for html.
     */
    final String buildPath(NotiMessage item, String server) {
        return new StringBuilder(64).append(cacheDir)
                .append(item.name)
                .append("_")
                .append(item.version)
                .append("_")
                .append(item.startTime)
                .append(File.separator)
                .append(NetworkUtil.md5(server))
                .toString();
    }

    /**
     * 保存html内容并下载资源zip包
     * */
    private void prepareFiles(NotiMessage item) {
        // Inline html in extraInfo is written to content.html in the message's own directory, and
        // the url then points at it. extraInfo is cleared so the html is not kept in the message.
        // An image url starts a zip download beside that directory.
        if (!TextUtils.isEmpty(item.extraInfo)) {
            //html
            String html = cacheDir + item.name + "_" + item.version + "_" + item.startTime + File.separator;
            // A name such as "../x" would resolve outside the cache directory; such a path stops
            // the method, so the image download below is skipped too.
            if (!isUnderCacheDir(html)) {
                return;
            }
            File dir = new File(html);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // Failing to create the directory returns before this point, so url is set only once
            // the directory exists.
            html += "content.html";
            //write extraInfo
            PubFileUtil.save(html, item.extraInfo.getBytes());
            item.url = html;
            item.extraInfo = null;
        }
        if (!TextUtils.isEmpty(item.image)) {
            String path = cacheDir + item.name + "_" + item.version
                    + "_" + item.startTime + ".zip";
            if (!isUnderCacheDir(path)) {
                return;
            }
            // The zip goes through the shared static downloadListener, not through netListener.
            DownloadResReq request = new DownloadResReq(downloadListener, (byte) 103, item.image, path, false, false);
            request.connect();
        }
    }

    /**
     * Resolves both paths canonically, so ".." parts and links are followed before the prefix
     * test; any IOException counts as outside.
     */
    private boolean isUnderCacheDir(String path) {
        try {
            // Appending "_" and taking the parent gives cacheDir itself when it ends with a
            // separator, and its parent directory otherwise; "/sd/x/cache/" gives "/sd/x/cache".
            File base = new File(cacheDir + "_").getAbsoluteFile().getParentFile();
            if (base == null) {
                return false;
            }
            String basePath = base.getCanonicalPath() + File.separator;
            // The trailing separator on the base stops a sibling such as "/sd/x/cache2" from
            // passing the prefix test.
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 构建同服务器交互request参数
     */
    public String buildQuery(boolean multi) {
        // Returns "noti=" followed by the request JSON, or null when building it fails or throws
        // an IOException.
        String jsonData = null;
        try {
            jsonData = NotiSyncConfig.getInstance().buildRequestJson(mContext, NotiRecordStore.getInstance(), multi);
        } catch (IOException e) {
            // DO NOTHING
        }

        return jsonData == null ? null : "noti=" + jsonData;
    }

    /**
     * 处理服务器同步返回的结果
     *
     * @param result 服务器返回的数据
     * @return 新加入的item数，解析失败返回-1
     */
    public int parseAndApply(final String result) {
        // Readers see an empty cache from here until the list is rebuilt, and the lock callback
        // covers the same span.
        suspended = true;
        if (lockListener != null) {
            lockListener.lockOn();
        }

        NotiSyncConfig config = NotiSyncConfig.getInstance();
        // A reply that does not parse restores both states and returns -1 without touching the
        // list.
        if (!config.parse(result)) {
            suspended = false;
            if (lockListener != null) {
                lockListener.lockOff();
            }
            return -1;
        }

        int inserted = 0;

        parseFlags(config);

        applySettings(config);

        // Order matters: every received message is recorded first, then filterItems drops or
        // handles some types, the downloads start, and only then processItems inserts what is
        // left.
        saveStoredItems(config);
        filterItems(config);
        downloadHtml(config);
        fetchRemote(config);
        handleSystemNoti(config);

        inserted = processItems(config);
        // The save runs on this thread so the file matches the list before readers come back.
        saveItems(true);
        suspended = false;
        // Must follow clearing suspended, because refreshActive leaves the lists unchanged while
        // suspended.
        refreshActive();

        if (lockListener != null) {
            lockListener.lockOff();
        }

        return inserted;
    }

    /**
     * 服务器要求时，联网提交系统通告开关状态
     */
    private void handleSystemNoti(NotiSyncConfig config) {
        // Runs only when the reply marks the system notification switch as changed.
        if (!config.systemNotiChanged) {
            return;
        }

        int taskId;
        HandlerLinkTask task;
        TextResponseHandler handler;
        String uri;

        TaskRegistry.resumePending(GlobalState.pendingTasks);
        // The task id is made from type 5 and 0, and the state listener tied to this cache hears
        // about its progress.
        taskId = TaskRegistry.makeId((byte) 5, 0);
        task = new HandlerLinkTask();
        // The query sends the inverse of flag 2606, so a true flag sends "?system_noti=false".
        uri = ResourceStrings.uriFormats[76]
                + "?system_noti="
                + !GlobalState.settings.getFlag(2606);
        handler = new TextResponseHandler(task, (byte) 0, uri);
        task.setLinkHandler(handler);
        task.setStateListener(new TaskStateListener(this));
        task.bindTask(taskId);
    }

    //true需处理item
    //检测安装等
    private final boolean isPackageInstalled(PackageNotification pkg) {
        // True only when a package info is found and its name equals the message's package name.
        boolean installed = false;

        if (pkg != null && !TextUtils.isEmpty(pkg.getPackageName())) {
            PackageInfo packageInfo = GlobalState.getPackageInfo(
                    pkg.getPackageName(), 0);
            installed = packageInfo != null && pkg.getPackageName().equals(packageInfo.packageName);
        }
        return installed;
    }

    //emoji
    private final boolean isDirExists(EmojiNotification emoji) {
        // True when a directory named after the emoji id exists under the emoji path built from
        // the directory table.
        boolean exist = false;
        if (emoji != null) {
            String dirName = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[60] + emoji.getEmojiId();
            File emojiDir = new File(dirName);
            if (emojiDir.exists() && emojiDir.isDirectory()) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * True only when the plugin manager reports this id and version as installed with no update.
     */
    private final boolean isPluginInstalled(PluginNotification plugin) {
        return plugin != null && !TextUtils.isEmpty(plugin.getPluginId())
                && PluginUtil.getInstance().getInstallStatus(plugin.getPluginId(), plugin.getPluginVersion(), (byte) 0) == AbsPluginDetail.InstallStatus.INSTALLED_NON_UPDATE;
    }

    // 检查通告对应的皮肤是否已存在于皮肤列表中
    private final boolean isThemeApplied(NotiMessage item) {
        // Walks the theme list and stops at the first theme whose token equals the message token
        // and whose type fits the message. Theme type 2 fits message type 19, or type 52 with skin
        // type 1; theme type 4 fits type 18, or type 52 with skin type 0.
        String path = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[31];
        String nested = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[25];
        String ext = ResourceStrings.extNames[11];
        String html = ResourceStrings.extNames[1];
        ThemeInfo theme;
        boolean mobileweb = false;

        boolean splash = false;

        boolean apply = false;
        ThemeManager themeManager = ThemeManager.getInstance();
        for (int i = 0, count = themeManager.getCount(); i < count; i++) {
            theme = themeManager.getThemeAt(i);
            mobileweb = false;
            splash = false;
            apply = false;
            if (theme != null) {
                // A type-52 message is cast to SkinNotification, so every type-52 message is
                // expected to be one.
                if (2 == theme.type) {
                    if (item.type == 19) {
                        mobileweb = true;
                    } else if (item.type == 52) {
                        SkinNotification skin = (SkinNotification) item;
                        if (skin.getSkinType() == 1) {
                            mobileweb = true;
                        }
                    }
                } else if (4 == theme.type) {
                    if (item.type == 18) {
                        splash = true;
                    } else if (item.type == 52) {
                        SkinNotification skin = (SkinNotification) item;
                        if (skin.getSkinType() == 0) {
                            splash = true;
                        }
                    }
                }

                // apply is recomputed for every theme; only a match breaks out with it still true.
                if (mobileweb) {
                    apply = item.token != null && item.token.equals(theme.token);
                    if (apply) {
                        break;
                    }
                }
                if (splash) {
                    apply = item.token != null && item.token.equals(theme.token);
                    if (apply) {
                        break;
                    }
                }
            }
        }
        return apply;
    }

    // 解析十六进制编码的标志位数据
    private void parseFlags(NotiSyncConfig config) {
        // Decodes a hex string into bytes and applies header bits and trailing values to settings.
        // An empty or odd-length string, any invalid hex digit, or a length that disagrees with
        // the header leaves every setting unchanged.
        String flags = config.flagsHex;
        if (flags == null || flags.length() == 0 || flags.length() % 2 != 0) {
            return;
        }
        // Two hex digits make one byte; the string is lower-cased first so only 'a' to 'f' need
        // handling.
        byte[] codes = new byte[flags.length() / 2];
        flags = flags.toLowerCase(Locale.US);
        char c;
        int offset;
        for (int i = 0; i < flags.length(); i++) {
            c = flags.charAt(i);
            // The char arithmetic maps '0'-'9' to 0-9 and 'a'-'f' to 10-15, since 'a' - '0' - 10
            // is 39. Any other character, including those below '0' whose char value wraps, lands
            // above 0x0f and aborts the decode.
            c -= '0';
            if (c > 9) {
                c -= 'a' - '0' - 10;
            }
            if (c < 0 || c > 0x0f) {
                return;
            }
            // The even digit fills the high nibble and the odd one the low nibble: "1f" becomes
            // 0x1f.
            codes[i / 2] = (byte) (codes[i / 2] << 4);
            codes[i / 2] += c;
        }
        offset = 0;
        // The first four bytes are a little-endian length; bytes 0a 00 00 00 give 10.
        int total = (0x000000ff & codes[offset++])
                | ((0x000000ff & codes[offset++]) << 8)
                | ((0x000000ff & codes[offset++]) << 16)
                | ((0x000000ff & codes[offset++]) << 24);

        // The declared length must equal the bytes after that header, so a total of 10 needs 14
        // bytes.
        if (total + offset == codes.length) {
            // A two-byte little-endian length of the flag block follows; fewer than 2 bytes ends
            // the decode.
            int encodedLength = (0x000000ff & codes[offset++])
                    | ((0x000000ff & codes[offset++]) << 8);
            if (encodedLength < 2) {
                return;
            }
            // The two flag bytes start at offset 6, and each bit is stored as its own flag
            // setting; the third byte gives one more flag from its top bit.
            GlobalState.settings.setFlag(1810, (codes[offset] & 0x80) != 0);
            GlobalState.settings.setFlag(1811, (codes[offset] & 0x40) != 0);
            GlobalState.settings.setFlag(1813, (codes[offset] & 0x10) != 0);
            GlobalState.settings.setFlag(1814, (codes[offset] & 0x08) != 0);
            GlobalState.settings.setFlag(1815, (codes[offset] & 0x04) != 0);
            GlobalState.settings.setFlag(1817, (codes[offset] & 0x01) != 0);
            GlobalState.settings.setFlag(1818, (codes[offset + 1] & 0x80) != 0);
            GlobalState.settings.setFlag(1819, (codes[offset + 1] & 0x40) != 0);
            GlobalState.settings.setFlag(1820, (codes[offset + 1] & 0x20) != 0);
            GlobalState.settings.setFlag(1821, (codes[offset + 1] & 0x10) != 0);
            GlobalState.settings.setFlag(1822, (codes[offset + 1] & 0x08) != 0);
            GlobalState.settings.setFlag(1823, (codes[offset + 1] & 0x04) != 0);
            GlobalState.settings.setFlag(1824, (codes[offset + 1] & 0x02) != 0);
            GlobalState.settings.setFlag(1941, (codes[offset + 1] & 0x01) != 0);

            GlobalState.settings.setFlag(1942, (codes[offset + 2] & 0x80) != 0);
            // Skips the 6 header bytes and the flag block: a block length of 3 puts the next value
            // at byte 9.
            offset = encodedLength + 6;
            GlobalState.settings.setData(1808, codes[offset++]);
            GlobalState.settings.setData(1809, codes[offset++]);
            // A two-byte little-endian count of the pair bytes that follow, read two at a time.
            int capLength = (0x000000ff & codes[offset++])
                    | ((0x000000ff & codes[offset++]) << 8);
            GlobalState.settings.setFlag(1812, false);
            // Flag 1812 is cleared first and set only by a (5, 0x84) pair while flag 1819 is on;
            // flags 1949 and 1950 are only ever set here, by (8, 0x84) or (9, 0x84) pairs while
            // flag 1942 is on.
            for (int i = 0; i < capLength; i += 2) {
                if (GlobalState.settings.getFlag(1819)) {
                    if ((codes[offset + i] & 0xff) == 5
                            && (codes[offset + i + 1] & 0xff) == 0x84) {
                        GlobalState.settings.setFlag(1812, true);
                    }
                }
                if (GlobalState.settings.getFlag(1942)) {
                    if ((codes[offset + i] & 0xff) == 8
                            && (codes[offset + i + 1] & 0xff) == 0x84) {
                        GlobalState.settings.setFlag(1949, true);
                    } else if ((codes[offset + i] & 0xff) == 9
                            && (codes[offset + i + 1] & 0xff) == 0x84) {
                        GlobalState.settings.setFlag(1950, true);
                    }
                }
            }
            // Each group of trailing values is applied only when the bytes reach that far, so a
            // shorter string stops early. Bytes at offset + 10 to offset + 13 are not read.
            offset += capLength;
            if (offset + 2 <= codes.length) {
                GlobalState.settings.setData(1806, codes[offset + 0]);
                GlobalState.settings.setData(1807, codes[offset + 1]);
            }
            if (offset + 4 <= codes.length) {
                GlobalState.settings.setData(1892, codes[offset + 2]);
                GlobalState.settings.setData(1893, codes[offset + 3]);
            }
            if (offset + 6 <= codes.length) {
                GlobalState.settings.setData(1894, codes[offset + 4]);
                GlobalState.settings.setData(1895, codes[offset + 5]);
            }
            if (offset + 8 <= codes.length) {
                GlobalState.settings.setData(1896, codes[offset + 6]);
                GlobalState.settings.setData(1897, codes[offset + 7]);
            }
            if (offset + 10 <= codes.length) {
                GlobalState.settings.setData(1706, codes[offset + 8]);
                GlobalState.settings.setData(1707, codes[offset + 9]);
            }
            if (offset + 16 <= codes.length) {
                GlobalState.settings.setData(2000, codes[offset + 14]);
                GlobalState.settings.setData(2001, codes[offset + 15]);
            }
            if (offset + 18 <= codes.length) {
                GlobalState.settings.setData(2002, codes[offset + 16]);
                GlobalState.settings.setData(2003, codes[offset + 17]);
            }
            if (offset + 20 <= codes.length) {
                GlobalState.settings.setData(2004, codes[offset + 18]);
                GlobalState.settings.setData(2005, codes[offset + 19]);
            }
            // All flag and data changes are saved once, at the end.
            GlobalState.settings.save(false);
        }
    }

    /**
     * 应用其他参数
     */
    private void applySettings(NotiSyncConfig config) {
        // Input-type values are stored only when positive; zero or below keeps the current value.
        if (config.inputType6Value > 0) {
            InputTypeManager.getInstance().saveItemValue(6, config.inputType6Value);
        }
        if (config.inputType5Value > 0) {
            InputTypeManager.getInstance().saveItemValue(5, config.inputType5Value);
        }
        // A positive value is stored and marks the settings as changed; anything else resets the
        // short to 0 without that mark.
        if (config.shortValue20 > 0) {
            GlobalState.settings.setShort(20, config.shortValue20);
            GlobalState.settingsChanged = true;
        } else {
            GlobalState.settings.setShort(20, 0);
        }
        GlobalState.syncValue = config.syncValue;
        // A stored 2 is kept as it is; otherwise the value becomes 1 for server mode 1 and 0 for
        // anything else.
        if (GlobalState.settings.getData(1935) != 2) {
            GlobalState.settings.setData(1935, config.dataMode1935 == 1 ? 1 : 0);
        }
        GlobalState.settings.setData(1936, config.dataValue1936);

        if (config.recommendDisabled) {
            GlobalState.settings.setFlag(2162, false);
        }
        // Each of these long values only moves forward: a larger server value is stored and raises
        // its companion flag, while an equal or smaller one changes nothing.
        if (config.longValue2154 > GlobalState.settings.toLong((short) 2154)) {
            GlobalState.settings.setFlag(2153, true);
            GlobalState.settings.toBytes((short) 2154, config.longValue2154);
        }
        if (config.longValue2176 > GlobalState.settings.toLong((short) 2176)) {
            GlobalState.settings.setFlag(2175, true);
            GlobalState.settings.toBytes((short) 2176, config.longValue2176);
        }
        // Positive sets the value, negative resets it to 0, zero leaves it alone.
        if (config.shortValue2184 > 0) {
            GlobalState.settings.setShort(2184, config.shortValue2184);
        } else if (config.shortValue2184 < 0) {
            GlobalState.settings.setShort(2184, 0);
        }
        GlobalState.settings.setData(2582, (byte) config.dataValue2582);

        GlobalState.settings.setFlag(2662, true);

        // The hotword preference is always rewritten, to an empty string when the server sends
        // none, and applied in one go.
        PrefsManager prefs = PrefsManager.getInstance();
        if (config.defaultHotword != null && config.defaultHotword.length() > 0) {
            prefs.putString2(PreferenceKeys.getInstance().getKey(148), config.defaultHotword);
        } else {
            prefs.putString2(PreferenceKeys.getInstance().getKey(148), "");
        }
        prefs.apply();

        // Runs after all the settings above have changed.
        KeyboardSettings.checkSkinToken(mContext);
        GlobalState.settings.setFlag(2553, config.newConfigFlag);
    }

    /**
     * 保存存储类型的通告数据
     */
    private void saveStoredItems(NotiSyncConfig config) {
        // Records every received message and the message times in the record store before any
        // filtering; an IOException ends the step quietly.
        try {
            NotiRecordStore notiStore = NotiRecordStore.getInstance();

            int count = (config.notis == null) ? 0 : config.notis.size();
            for (int i = 0; i < count; i++) {
                notiStore.recordItem(config.notis.get(i));
            }

            // 存储配置信息
            if (config.getMessageTimes() != null) {
                notiStore.addNsTimes(config.getMessageTimes());
            }
            NotiRecordStore.release();
        } catch (IOException e) {
            // DO NOTHING
        }
    }

    /**
     * 过滤已存在的项
     */
    private void filterItems(NotiSyncConfig config) {
        // Decides per type whether a received message stays, is dropped, or is checked against an
        // existing local html file; some types also change settings or stores here.
        int len = (config.notis == null) ? 0 : config.notis.size();

        // Walking backwards lets remove(i) drop entries without shifting the ones still to visit.
        for (int i = len - 1; i >= 0; i--) {
            NotiMessage temp = config.notis.get(i);
            // continue keeps the message without further checks, break falls through to the
            // html-file test after the switch.
            switch (temp.type) {
                case 10: {
                    long now = System.currentTimeMillis();
                    long last = GlobalState.settings.toLong((short) 1840);
                    long day = KeyboardSettings.iconStyle * 86400000L;
                    // The interval is iconStyle days in milliseconds since the time stored in
                    // setting 1840; iconStyle 3 gives 259,200,000 ms, and a negative value never
                    // shows the guide.
                    if (day >= 0 && (now - last >= day)) {
                        showUpdateGuide();
                    }

                    // Recommendation flags turn on only for an enabled message whose version is
                    // newer than the one stored, and the stored version then moves up to it.
                    if (!config.recommendDisabled
                            && temp.version > GlobalState.settings.toLong((short) 2164)
                            && temp instanceof RecommendNotification && ((RecommendNotification) temp).enabled) {
                        GlobalState.settings.setFlag(2162, true);
                        GlobalState.settings.setFlag(2163, true);
                        GlobalState.settings.toBytes((short) 2164, temp.version);
                    }
                    continue;
                }

                case 11:
                    saveTitle(temp);
                    continue;

                // With swipe enabled, checkFlag sets flag 1882 and the type-12 message is dropped;
                // otherwise it stays.
                case 12:
                    if (checkFlag()) {
                        config.notis.remove(i);
                    }
                    continue;

                // A cell already present in the input core is dropped. A disabled one only faces
                // the html test, a done one gets extraCode 0, and any other has its details stored
                // in the cell store under the reply's cell mode.
                case 17:
                    if (temp instanceof CellNotification) {
                        if (cellExists(((CellNotification) temp).cellId)) {
                            config.notis.remove(i);
                            continue;
                        }

                        if (!((CellNotification) temp).enabled) {
                            break;
                        }

                        final int serverGuid = ((CellNotification) temp).cellId;

                        if (NotiCellStore.getInstance().isDone(serverGuid)) {
                            temp.extraCode = 0;
                            break;
                        }

                        CellInfo cinfo = new CellInfo();

                        cinfo.server_guid = ((CellNotification) temp).cellId;
                        cinfo.name = ((CellNotification) temp).shortName;
                        cinfo.author = ((CellNotification) temp).author;
                        cinfo.keywords = ((CellNotification) temp).keywords;
                        cinfo.ci_count = ((CellNotification) temp).cellType;
                        cinfo.ver1 = ((CellNotification) temp).ver1;
                        cinfo.ver2 = ((CellNotification) temp).ver2;
                        cinfo.ver3 = ((CellNotification) temp).ver3;
                        NotiCellStore.getInstance().setCell(cinfo, config.cellMode);
                    }
                    break;

                case 18:
                    break;

                case 19:
                    if (themeExists(temp.token)) {
                        config.notis.remove(i);
                    }
                    continue;

                // Type-22 messages are always dropped here, after saveStoredItems has already
                // recorded them.
                case 22:
                    config.notis.remove(i);
                    continue;

                default:
                    continue;
            }
            // Reached for types 17 and 18 only: an existing html file for the token drops the
            // message.
            if (htmlExists(temp.token)) {
                config.notis.remove(i);
            }
        }
    }

    /**
     * 逐个处理通告
     */
    private int processItems(NotiSyncConfig config) {
        // Inserts the filtered messages and returns how many landed among the ordinary messages;
        // that count may include some that processAll or trimTo remove afterwards.
        int len = 0;
        int implicitNum = 0;
        int canDelayNum = 0;
        int canNoneNum = 0;

        int count;

        len = (config.notis == null) ? 0 : config.notis.size();
        NotiMessage each;
        count = 0;
        // Three running counters live in settings 2150 to 2152; they are loaded, increased per
        // message and stored back after the loop.
        implicitNum = GlobalState.settings.getData(2150);
        canDelayNum = GlobalState.settings.getData(2151);
        canNoneNum = GlobalState.settings.getData(2152);
        long now = System.currentTimeMillis();
        for (int index = 0; index < len; index++) {
            each = config.notis.get(index);

            // Every received message is counted under 50026, and ads also log a usage entry, even
            // when their push mode skips them below.
            HistoryCounter.getInstance().incrementById(50026, each.notiId);

            // 广告日志
            if (each.isAd) {
                UsageCache.getInstance().recordUsage(6, 17, 0, 0, String.valueOf(each.notiId));
            }

            // A push mode of zero or less keeps the message out of the list.
            if (each.pushMode <= 0) {
                continue;
            }
            // Type-16 messages get their files prepared here, because their insert returns slot 0
            // and the later prepareFiles call is skipped; type-10 messages are never prepared.
            switch (each.type) {
                case 10:
                    canDelayNum++;
                    break;
                case 16:
                    prepareFiles(each);
                    canNoneNum++;
                    break;
                default:
                    implicitNum++;
                    break;
            }

            // Old copies sharing the save name are trimmed before the insert, so the total stays
            // at maxCase.
            removeDuplicates(each);
            int p = insertItem(each, true, now);

            // Only ordinary inserts, at index 2 or later, download files and count toward the
            // result.
            if (p >= 2) {
                prepareFiles(each);
                count++;
            }
        }
        // The cleanup runs over the whole list after all inserts, so new messages can be removed
        // at once if already installed or expired.
        processAll();

        // The ordinary list is capped at the reply's maximum; a maximum of zero or less keeps
        // everything.
        trimTo(config.maxNum);

        GlobalState.settings.setData(2150, implicitNum);
        GlobalState.settings.setData(2151, canDelayNum);
        GlobalState.settings.setData(2152, canNoneNum);

        // The returned count comes from the inserts alone.
        return count;
    }

    /**
     * WIFI下下载服务器下发的文件
     */
    private void downloadHtml(NotiSyncConfig config) {
        // isOnline refreshes GlobalState.netStat, and the download starts only at state 3; any old
        // file at the target path is deleted first.
        if (!TextUtils.isEmpty(config.downloadUrl)) {
            NetworkUtil.isOnline(mContext);
            // Other network states skip the download entirely.
            if (GlobalState.netStat == 3) {
                File file = new File(GlobalState.sysFilePath
                        + ResourceStrings.dirNames[101]);
                if (file.exists()) {
                    file.delete();
                }
                PlainDownloadReq request = new PlainDownloadReq(
                        new KeywordInstallListener(this), (byte) 1,
                        config.downloadUrl, file.getAbsolutePath(), false, false);
                request.connect();
            }
        }
    }

    /**
     * WIFI下请求服务器下发的数据
     */
    private void fetchRemote(NotiSyncConfig config) {
        // An empty value or an empty JSON array "[]" means nothing to fetch; otherwise the request
        // needs network state 3.
        if (TextUtils.isEmpty(config.onceWords)
                || TextUtils.equals("[]", config.onceWords)) {
            return;
        }
        NetworkUtil.isOnline(mContext);
        if (GlobalState.netStat != 3) {
            return;
        }

        new OnceWordsHandler(new FileWriteListener(this), config.onceWords)
                .connect();
    }

    /**
     * Maps the network state to a number: 0 gives 6, 1 or 2 give 4, 3 gives 2, and anything else
     * gives 10.
     */
    public static int getNetDelay() {
        switch (GlobalState.netStat) {
            case 0:
                return 6;
            case 1:
            case 2:
                return 4;
            case 3:
                return 2;
            default:
                return 10;
        }
    }

    /**
     * True only with swipe enabled, in which case flag 1882 is set as a side effect.
     */
    private static boolean checkFlag() {
        if (!KeyboardSettings.swipeEnabled) {
            return false;
        }
        GlobalState.settings.setFlag(1882, true);
        return true;
    }

    /**
     * A non-positive id never matches. Otherwise the input core fills a freshly allocated info
     * array, and only the first num entries it reports are compared.
     */
    private static boolean cellExists(int serverGuid) {
        if (serverGuid <= 0) {
            return false;
        }

        // The array is sized from the cell count before the lock; the lock covers only the fill
        // call.
        final int length = GlobalState.inputCore.PlCellCount();
        CellInfo[] infos = new CellInfo[length];
        for (int i = 0; i < length; i++) {
            infos[i] = new CellInfo();
        }

        int num = 0;

        synchronized (GlobalState.inputCore) {
            // The input core object doubles as the lock around its cell query.
            num = GlobalState.inputCore.PlCellGetinfo(infos);
        }

        for (int i = 0; i < num; i++) {
            if (serverGuid == infos[i].server_guid) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty or null token is never found; otherwise the path is a fixed directory plus the
     * token plus an html extension.
     */
    private static boolean htmlExists(String token) {
        if (token == null || token.equals("")) {
            return false;
        }
        String pathString = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[25] + token
                + ResourceStrings.extNames[1];
        File file = new File(pathString);
        return file.exists();
    }

    /**
     * Same pattern as htmlExists but under the theme directory with the theme extension.
     */
    private static boolean themeExists(String token) {
        if (token == null || token.equals("")) {
            return false;
        }
        String pathString = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[31] + token
                + ResourceStrings.extNames[11];
        File file = new File(pathString);
        return file.exists();
    }

    private void showUpdateGuide() {
        // Preference style 0 posts a status-bar notification that opens the update screen, style 1
        // starts a version check, and any other value does nothing.
        int guideStyle = PrefsManager.getInstance().getInt(PreferenceKeys.getInstance().getKey(149), 0);
        if (guideStyle == 0) {
            Intent fullIntent = new Intent(
                    GlobalState.appContext, ImeUpdateActivity.class);
            fullIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            fullIntent.putExtra("type", (byte) 20);

            // The request code and the notification id are both 48424, and FLAG_UPDATE_CURRENT
            // replaces the extras of an existing pending intent with this one's.
            PendingIntent updateIntent = PendingIntent.getActivity(
                    GlobalState.appContext, 48424, fullIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            PubFileUtil.read(GlobalState.appContext, "guide");

            com.baidu.input.pub.NotificationHelper.showNotificationWithTag(48424,
                    GlobalState.appTitle, GlobalState.getContext().getString(R.string.update_ciku_notification_content), true, R.drawable.noti, updateIntent,
                    GlobalState.getContext().getString(R.string.update_ciku_notification_content));
        } else if (guideStyle == 1) {
            requestUpdate();
        }
    }

    /**
     * The check reports back through a listener bound to this cache.
     */
    private void requestUpdate() {
        new VersionCheckHandler(new ConfigUpdateListener(this)).connect();
    }

    /**
     * Only a message with a positive level is saved, and saving moves that level into setting 1913
     * and drops the message's own level to 0. cancelMatching for type 11 later undoes the file and
     * the setting.
     */
    private static void saveTitle(NotiMessage item) {
        if (item.level > 0) {
            String path = GlobalState.sysFilePath + "notification";

            StringBuilder sb = new StringBuilder();
            sb.append(item.title);

            try {
                // The title is written as UTF-16LE bytes; a null title becomes the text "null"
                // through StringBuilder.append, and any write failure is ignored.
                PubFileUtil.save(path, sb.toString().getBytes("UTF-16LE"));
            } catch (Exception e) {

            }
            GlobalState.settings.setData(1913, item.level);
            item.level = 0;
        }
    }

    /**
     * Empties the cache in memory and on the card inside the lock callback; the loaded flag keeps
     * its value, so later saves still write.
     */
    public void clearAll() {
        if (lockListener != null) {
            lockListener.lockOn();
        }
        // The two null slots go back in so the index rules hold again.
        items.clear();
        items.add(0, null);
        items.add(1, null);
        activeItems.clear();
        pendingItems.clear();
        // The metadata file and the whole cache directory go, but shown notifications are not
        // cancelled here.
        if (metaFile.exists()) {
            metaFile.delete();
        }
        File dir = new File(cacheDir);
        if (dir.exists()) {
            PubFileUtil.deleteDir(cacheDir);
        }
        if (lockListener != null) {
            lockListener.lockOff();
        }
    }
}
