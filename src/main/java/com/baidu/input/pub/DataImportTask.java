/*
 * Runs four one-time import steps on a background thread started by InputCore.scheduleDataImport,
 * which sets flag 2625 before starting it. Each step is guarded by its own settings flag, which it
 * sets before doing any work so the step is not repeated. When a step succeeds it keeps its flag
 * and saves the settings. On the failure paths below, a step clears its own flag and flag 2625, so
 * a later init call schedules this task again and only the unfinished steps run. All engine calls
 * are made while holding the lock on GlobalState.inputCore.
 */
package com.baidu.input.pub;

import android.content.Context;

import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input_letv.R;

class DataImportTask implements Runnable {

    final Context appContext;
    final InputCore engine;

    DataImportTask(InputCore engine, Context context) {
        this.engine = engine;
        this.appContext = context;
    }

    @Override
    public void run() {
        // Step one passes each string read from the "rubbish" file to PlAdjustCnWordbyUni, with an
        // empty second argument and mode 1. If an exception is thrown, the flag stays set.
        if (GlobalState.settings != null
                && !GlobalState.settings.getFlag(2626)) {
            GlobalState.settings.setFlag(2626, true);
            try {
                String[] sArrays = PubFileUtil.read(appContext, "rubbish");
                if (GlobalState.inputCore != null) {
                    synchronized (GlobalState.inputCore) {
                        for (String sArray : sArrays) {
                            engine.PlAdjustCnWordbyUni(sArray, "", 1);
                        }
                    }
                    GlobalState.settings.setFlag(2626, true);
                    GlobalState.settings.save(true);
                } else {
                    GlobalState.settings.setFlag(2626, false);
                    GlobalState.settings.setFlag(2625, false);
                }
            } catch (Exception e) {
            }
        }

        // Step two installs only entry 0 of the emoji_extend array as a keyword cell. A negative
        // result counts as failure.
        if (GlobalState.settings != null
                && !GlobalState.settings.getFlag(2516)) {
            GlobalState.settings.setFlag(2516, true);
            try {
                String[] installFiles = appContext.getResources().getStringArray(R.array.emoji_extend);
                if (installFiles != null) {
                    PubFileUtil.copyAssets(appContext, installFiles);
                    if (GlobalState.inputCore != null) {
                        int ret;
                        synchronized (GlobalState.inputCore) {
                            ret = GlobalState.inputCore.PlKeywordCellInstall(
                                    GlobalState.sysFilePath + installFiles[0], null, 0);
                        }
                        if (ret >= 0) {
                            GlobalState.settings.setFlag(2516, true);
                            GlobalState.settings.save(true);
                        } else {
                            GlobalState.settings.setFlag(2516, false);
                            GlobalState.settings.setFlag(2625, false);
                        }
                    } else {
                        GlobalState.settings.setFlag(2516, false);
                        GlobalState.settings.setFlag(2625, false);
                    }
                    for (String installFile : installFiles) {
                        appContext.deleteFile(installFile);
                    }
                }
            } catch (Exception e) {
                // A failure in the copy or install clears the flags just like a negative result
                // does.
                GlobalState.settings.setFlag(2516, false);
                GlobalState.settings.setFlag(2625, false);
            }
        }

        // stAll becomes true only once the engine lock is taken. It stays true only if every
        // non-null entry installs with a result of 0 or more, so an exception before the lock
        // leaves it false.
        boolean stAll = false;
        if (GlobalState.settings != null
                && !GlobalState.settings.getFlag(2660)) {
            GlobalState.settings.setFlag(2660, true);
            String[] installFiles = appContext.getResources().getStringArray(R.array.yan_kwds);
            if (installFiles != null) {
                try {
                    PubFileUtil.copyAssets(appContext, installFiles);
                    if (GlobalState.inputCore != null) {
                        synchronized (GlobalState.inputCore) {
                            stAll = true;
                            for (String file : installFiles) {
                                if (file != null) {
                                    int ret = GlobalState.inputCore.PlKeywordCellInstall(
                                            GlobalState.sysFilePath + file, null, 0);
                                    if (ret < 0) {
                                        stAll = false;
                                    } else {
                                        // Each successful install overwrites the sym_cell_id file
                                        // and EmojiPkgManager.symCellId. With several entries, the
                                        // id of the last one installed is the one kept.
                                        PubFileUtil.save(GlobalState.sysFilePath
                                                + "sym_cell_id",
                                                String.valueOf(ret).getBytes());
                                        EmojiPkgManager.symCellId = ret;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // The finally block deletes the copies and saves the settings whether the
                    // installs succeeded, failed or threw.
                    for (String installFile : installFiles) {
                        appContext.deleteFile(installFile);
                    }
                    if (!stAll) {
                        GlobalState.settings.setFlag(2660, false);
                        GlobalState.settings.setFlag(2625, false);
                    }
                    GlobalState.settings.save(true);
                }
            }
        }

        if (GlobalState.settings != null
                && !GlobalState.settings.getFlag(2661)) {
            GlobalState.settings.setFlag(2661, true);
            String[] installFiles = appContext.getResources().getStringArray(R.array.yan_idms);
            if (installFiles != null) {
                // stAll is reset here because step three may have left it true.
                stAll = false;
                try {
                    PubFileUtil.copyAssets(appContext, installFiles);
                    if (GlobalState.inputCore != null) {
                        synchronized (GlobalState.inputCore) {
                            stAll = true;
                            for (String file : installFiles) {
                                if (file != null) {
                                    // Entries in this step go through PlIdmapCellInstall rather
                                    // than the keyword-cell installer. Failure is judged the same
                                    // way, by a negative result.
                                    int ret = GlobalState.inputCore.PlIdmapCellInstall(GlobalState.sysFilePath
                                            + file);
                                    if (ret < 0) {
                                        stAll = false;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    for (String installFile : installFiles) {
                        appContext.deleteFile(installFile);
                    }
                    if (!stAll) {
                        GlobalState.settings.setFlag(2661, false);
                        GlobalState.settings.setFlag(2625, false);
                    }
                    GlobalState.settings.save(true);
                }
            }
        }
    }
}
