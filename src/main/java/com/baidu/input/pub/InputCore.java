/*
 * Wraps the native input engine. A static block loads the shared library from
 * GlobalState.sysFilePath. init loads and verifies the bundled dictionary assets, calls PlInit and
 * starts the one-time background install and import tasks. The remaining methods forward to native
 * Pl* calls, most of them while holding the lock on GlobalState.inputCore, the same monitor
 * AssetInstallTask and DataImportTask use. State is shared through GlobalState: settings flags,
 * debugTrace, wordsTransferring and the IME service session.
 */
package com.baidu.input.pub;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.KeyboardSettings;
import com.baidu.input.PlumCore;
import com.baidu.input.pref.PrefBackupManager;

import java.io.File;
import java.io.InputStream;

/**
 * 输入法引擎核心
 */
public final class InputCore extends PlumCore {
    static {
        try {
            System.load(GlobalState.sysFilePath + "inputcore_20160504");
        } catch (UnsatisfiedLinkError ule) {
            handleLoadFailure(ule);
        }
    }

    /**
     * Records a snapshot of the library file into GlobalState.engineFileInfo and persists flag
     * 1915. It then waits two seconds, requests garbage collection and rethrows the original
     * error, so callers never continue past it.
     */
    private static final void handleLoadFailure(UnsatisfiedLinkError ule) {
        // record info about the engine library file
        String path = GlobalState.sysFilePath + "inputcore_20160504";
        if (path != null) {
            // exists, readable, writable, length, lastModifiedTime
            GlobalState.engineFileInfo = new int[5];
            File f = new File(path);
            if (f.exists()) {
                GlobalState.engineFileInfo[0] = 1;
                GlobalState.engineFileInfo[1] = f.canRead() ? 1 : 0;
                GlobalState.engineFileInfo[2] = f.canWrite() ? 1 : 0;
                // The (int) casts keep only the low 32 bits of each long value. A millisecond
                // timestamp does not fit in 32 bits, so entry 4 holds a wrapped value.
                GlobalState.engineFileInfo[3] = (int) f.length();
                GlobalState.engineFileInfo[4] = (int) f.lastModified();
            } else {
                GlobalState.engineFileInfo[0] = 0;
                GlobalState.engineFileInfo[1] = 0;
                GlobalState.engineFileInfo[2] = 0;
                GlobalState.engineFileInfo[3] = 0;
                GlobalState.engineFileInfo[4] = 0;
            }
        }
        // persist the load failure flag
        if (GlobalState.settings == null) {
            // Settings are created here if they do not exist yet, so the flag can still be saved.
            GlobalState.settings = new ImeOptionData(false);
        }
        GlobalState.settings.setFlag(1915, true);
        GlobalState.settings.save(true);
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
        }
        System.gc();
        throw ule;
    }

    /*
     * 引擎初始化
     * debugTrace[0] records the step reached: 0 before the package lookup,
     * 1 to 5 during core setup, 6 when done
     */
    public final void init(Context context) {
        GlobalState.debugTrace[0] = 0;
        PackageInfo pkgInfo = null;
        try {
            String pkgName = context.getPackageName();
            GlobalState.packageName = pkgName;
            // A failed package lookup is ignored, and PlInit then receives null package info.
            pkgInfo = GlobalState.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (Exception ste) {
            // do nothing
        }
        GlobalState.debugTrace[0] = 1;
        // CrashHandler
        CoreCrashHandler.setContext(context);
        GlobalState.debugTrace[0] = 2;
        synchronized (GlobalState.inputCore) {
            try {
                GlobalState.debugTrace[0] = 3;
                // Loads eight dictionary asset parts into an engine buffer of 5616900 bytes. The
                // result tells PlInit whether that data passed PlCiKuCheck.
                boolean inited = verifyAssets(context,
                        0,
                        (byte) 13,
                        5616900,
                        8);
                GlobalState.debugTrace[0] = 4;
                PlInit(PubFileUtil.filePaths, pkgInfo, inited);
                GlobalState.debugTrace[0] = 5;
                // Both calls may start threads that lock GlobalState.inputCore. Their engine work
                // therefore waits until init leaves this synchronized block.
                scheduleAssetInstall(context);
                scheduleDataImport(context);
                uninstallLegacyKeyword();
            } catch (UnsatisfiedLinkError ule) {
                // handleLoadFailure rethrows, so the lines after this block are skipped. filePaths
                // is not cleared, coreLoading is left as it was, and debugTrace[0] keeps the step
                // reached.
                handleLoadFailure(ule);
            }
        }
        // These lines are reached only after a successful PlInit, which has already received
        // filePaths.
        PubFileUtil.filePaths = null;
        GlobalState.coreLoading = false;
        GlobalState.debugTrace[0] = 6;
    }

    private final void scheduleAssetInstall(Context context) {
        if (GlobalState.settings != null
                && !GlobalState.settings.getFlag(1938)) {
            // The flag is set before the thread starts, so a second init call does not start a
            // second install. AssetInstallTask never clears this flag.
            GlobalState.settings.setFlag(1938, true);
            new Thread(new AssetInstallTask(this, context)).start();
        }
    }

    private final void scheduleDataImport(Context context) {
        if (GlobalState.settings != null
                && !GlobalState.settings.getFlag(2625)) {
            ImeOptionData options = GlobalState.settings;
            options.setFlag(2625, true);
            new Thread(new DataImportTask(this, context)).start();
        }
    }

    /**
     * Scans the keyword cells by index and uninstalls the first one whose server_guid is 1007. It
     * uses the low 16 bits of client_guid as the cell id and stops after that one cell.
     */
    public final void uninstallLegacyKeyword() {
        // uninstall the keyword cell whose server guid is 1007
        int cnt = PlKeywordCellCount();
        for (int i = 0; i < cnt; ++i) {
            KeywordInfo ki = new KeywordInfo();
            PlKeywordCellInfoByIndex(ki, i);
            if (ki != null && ki.server_guid == 1007) {
                int cellId = 0xFFFF & ki.client_guid;
                PlKeywordCellUninstall(cellId);
                break;
            }
        }
    }

    /**
     * Streams asset parts named dirNames[32] followed by 0 to num-1 into a buffer allocated by
     * PlCiKuAlloc, using the extension chosen by enum_. Each chunk is appended at the running
     * offset start. Returns true only when the allocation and every append succeed and PlCiKuCheck
     * accepts the total byte count.
     */
    private final boolean verifyAssets(
            Context context, int eid, byte enum_, int length, int num) {
        InputStream is = null;
        int ret = 1;
        int start = 0;
        GlobalState.debugTrace[0] = 3;
        if (PlCiKuAlloc(length, eid)) {
            byte[] dat = new byte[8192];
            int readLen, readBuf;
            try {
                String fp;
                for (int i = 0; i < num; i++) {
                    if (i == 0) {
                        fp = ResourceStrings.dirNames[32] + i;
                        is = context.getAssets().open(ResourceStrings.appendExtension(fp, enum_));
                    } else {
                        fp = ResourceStrings.dirNames[32] + i;
                        is = context.getAssets().open(ResourceStrings.appendExtension(fp, enum_));
                    }
                    readBuf = 0;
                    if (is != null) {
                        readLen = is.available();
                        // Reads in 8 KB chunks while available() reports data. For example, a
                        // 20000-byte part read in full chunks appends 8192, 8192 and 3616 bytes
                        // and advances start by 20000.
                        while (readLen > 0) {
                            readBuf = is.read(dat);
                            if (readBuf > 0) {
                                if (! PlCiKuAppend(dat, start, readBuf, eid)) {
                                    ret = 0;
                                    break;
                                }
                                start += readBuf;
                            }
                            readLen = is == null || is.available() <= 0 ? 0 : is.available();
                        }
                        is.close();
                        is = null;
                    }
                    // A failed append stops the loop, so the remaining parts are not read.
                    if (ret == 0) {
                        break;
                    }
                }
            } catch (Exception e) {
                ret = 0;
            } finally {
                // Closes a stream that was left open when an exception interrupted reading.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        } else {
            ret = 0;
        }
        return ret != 0 && PlCiKuCheck(start, eid);
    }

    /**
     * release引擎
     */
    public final void close() {
        // Flushes pending engine data before closing the engine.
        synchronized (GlobalState.inputCore) {
            PlFlush();
            PlClose();
        }
    }

    /**
     * 安装词库文件，然后删除该文件
     *
     * @return 安装结果
     */
    public final int installCellAndDelete(String downloadFilePath) {
        synchronized (GlobalState.inputCore) {
            // The downloaded file is deleted whether or not the install succeeded. The id is
            // returned unchanged.
            int id = PlCellInstall(downloadFilePath);
            PubFileUtil.delete(downloadFilePath);
            return id;
        }
    }

    /**
     * 加载云输入白名单文件
     *
     * @return 加载后引擎报告的白名单版本
     */
    public final int loadWhiteList(String path) {
        synchronized (GlobalState.inputCore) {
            // The install result is ignored. The caller only gets the whitelist version the engine
            // reports afterwards.
            PlCellInstall(path);
            return PlCellGetCloudWhiteVer();
        }
    }

    /**
     * query the engine count for the given string
     *
     * @return -1 for failed, other for count
     */
    public final int getWordCount(CoreString str) {
        int ret = -1;
        if (str != null && str.isAvailable()) {
            ret = GlobalState.inputCore.PlCtGetCount(str.value);
            // When the direct lookup returns -1 and auto-return is enabled, the string at
            // str.index is fetched again with type 3 and counted instead. The result is still -1
            // if that string is unavailable.
            if (ret == -1 && KeyboardSettings.autoReturnEnabled) {
                CoreString cs = new CoreString();
                GlobalState.inputCore.PlGetStr(cs, str.index, 3);
                if (cs.isAvailable()) {
                    ret = GlobalState.inputCore.PlCtGetCount(cs.value);
                }
            }
        }
        return ret;
    }

    public final int editPhraseGroup(PhraseGPInfo pgi, byte cmd) {
        return editPhraseGroupAndNotify(pgi, cmd, true);
    }

    public final int editPhraseGroupAndNotify(PhraseGPInfo pgi, byte cmd, boolean notify) {
        int ret = 0;
        synchronized (GlobalState.inputCore) {
            // 删除本组全部phrase
            if (cmd == 2) {
                PhraseInfo phrase = new PhraseInfo();
                phrase.group_id = pgi.group_id;
                int cnt = getPhraseCount(pgi.group_id) - 1;
                while (cnt >= 0) {
                    PlPhraseGetInfo(phrase, cnt);
                    editPhrase(phrase, (byte) 2);
                    --cnt;
                }
            }
            ret = PlPhraseGPEdit(pgi, cmd);
            // The checksum is refreshed only when the group edit returns 0 and the caller asked
            // for notification; editPhraseGroup always asks.
            if (ret == 0 && notify && PrefBackupManager.getInstance() != null) {
                PrefBackupManager.getInstance().updatePhraseChecksum();
            }
            return ret;
        }
    }

    /**
     * 编辑用户常用语句
     */
    public final int editPhrase(PhraseInfo phrase, byte action) {
        int ret;
        synchronized (GlobalState.inputCore) {
            ret = PlPhraseEdit(phrase, action);
        }
        // Runs outside the engine lock, and only after a successful edit that returned 0.
        if (ret == 0 && PrefBackupManager.getInstance() != null) {
            PrefBackupManager.getInstance().updatePhraseChecksum();
        }
        return ret;
    }

    /**
     * 导出自造词
     */
    public final int exportWords(String path, byte cellId) {
        synchronized (GlobalState.inputCore) {
            // wordsTransferring is true only while the native export runs, and all three steps
            // happen under the engine lock.
            GlobalState.wordsTransferring = true;
            int ret = PlExportWords(path, cellId);
            GlobalState.wordsTransferring = false;
            return ret;
        }
    }

    /**
     * 导入自造词
     */
    public final int importWords(String path, int cellId) {
        synchronized (GlobalState.inputCore) {
            // Mirrors exportWords: the flag is set just for the native import call, under the same
            // lock.
            GlobalState.wordsTransferring = true;
            int ret = PlImportWords(path, cellId);
            GlobalState.wordsTransferring = false;
            return ret;
        }
    }

    /**
     * delete outdated gram root_file in local
     *
     * @param context Runnable environment context
     */
    public final void cleanOldGram(Context context) {
        // Cleanup runs only when consumeCount(1835) returns true and gram cleanup is enabled.
        if (GlobalState.settings.consumeCount(1835)) {
            if (GlobalState.gramCleanupEnabled) {
                File file = new File(GlobalState.sysFilePath + ResourceStrings.iptFiles[13]);
                boolean outdated;
                // File.length returns 0 for a missing file. A missing file therefore counts as
                // outdated but is skipped by the exists check below.
                if (file.length() < 10240) {
                    outdated = true;
                } else {
                    synchronized (GlobalState.inputCore) {
                        int version = GlobalState.inputCore.PlGetGramVersion();
                        // Two known versions each have a minimum size. For example, version
                        // 20120820 with a 3700000-byte file is below 3774888 and counts as
                        // outdated. A file with any other version is kept.
                        if (version == 20120820) {
                            outdated = file.length() < 3774888;
                        } else if (version == 20120816) {
                            outdated = file.length() < 3774608;
                        } else {
                            outdated = false;
                        }
                    }
                }
                if (outdated) {
                    if (file.exists()) {
                        if (file.delete()) {
                            // Reset and reload happen under one lock, so no other engine call runs
                            // between them.
                            synchronized (GlobalState.inputCore) {
                                GlobalState.resetCore();
                                GlobalState.reloadCore(context);
                            }
                        }
                    }
                }
            }
        }
    }

    public final int getStr(CoreString cs, int type) {
        // Mode 4 is chosen only when punctuation is enabled and the current IME config type is 35;
        // otherwise the mode is 0.
        return getStrWithMode(cs, type, KeyboardSettings.punctuationEnabled && (GlobalState.imeService.imeConfig.type == 35));
    }

    public final int getStrWithMode(CoreString cs, int type, boolean useMode) {
        // The type check is repeated here, so a caller passing useMode true still gets mode 0
        // unless the type is 35.
        if (useMode && (GlobalState.imeService.imeConfig.type == 35)) {
            return PlGetStr(cs, type, 4);
        }
        return PlGetStr(cs, type, 0);
    }

    public int appendKeyPoint(int x, int y, short kdot, short kdmb, int cFlg, byte flg) {
        return PlKpAppendPoint(x, y, kdot, kdmb, cFlg, flg, getInputSessionId());
    }

    public int deleteKeyPoint(int x, int y, int type) {
        return PlKpDeletePoint(x, y, type, getInputSessionId());
    }

    public int find(byte[] buffer, int head, int tail) {
        return PlFind(buffer, head, tail, getInputSessionId());
    }

    /**
     * Keypoint and find calls are tagged with the current session id from the IME controller, so
     * GlobalState.imeService must already be set.
     */
    private int getInputSessionId() {
        return GlobalState.imeService.controller.sessionState.getSessionId();
    }

    public int getPhraseCount(int gpId) {
        return PlPhraseGetCount(gpId, null);
    }

    public int getPhraseGroupCount() {
        return PlPhraseGPGetCount(null, 0);
    }

    public void adjustEmojiRelation(char second, int type) {
        // Does nothing when there is no previous emoji text or no engine. Otherwise it relates
        // that text to the next character, under the engine lock.
        if (GlobalState.lastEmojiText != null && GlobalState.lastEmojiText.length() > 0 && GlobalState.inputCore != null) {
            synchronized (GlobalState.inputCore) { //still should sync with engine!
                GlobalState.inputCore.PlEmojiAdjustEmojiRelation(GlobalState.lastEmojiText, GlobalState.lastEmojiText.length(), second, type);
            }
        }

    }
}
