/*
 * Copies a fixed list of bundled asset files, installs them into the input engine, then removes
 * the copies. It runs on a background thread started by InputCore.scheduleAssetInstall. The string
 * array is read by position: entry 0 is a phrase file, entries 1 to 4 are keyword cells and
 * entries 5 to 7 are word cells, so it needs at least eight entries. Any exception, including one
 * from a shorter array, is swallowed and the run simply ends.
 */
package com.baidu.input.pub;

import android.content.Context;

import com.baidu.input_letv.R;

import java.io.File;

class AssetInstallTask implements Runnable {
    final Context appContext;
    final InputCore engine;

    AssetInstallTask(InputCore engine, Context context) {
        this.engine = engine;
        this.appContext = context;
    }

    @Override
    public void run() {
        try {
            String[] installFiles = appContext.getResources()
                    .getStringArray(R.array.INSTALLFILES);
            if (installFiles != null) {
                PubFileUtil.copyAssets(appContext, installFiles);
                // All engine calls here hold the lock on GlobalState.inputCore, the same object
                // InputCore's own engine methods synchronize on. The asset copy above happens
                // before the lock is taken.
                synchronized (GlobalState.inputCore) {
                    int i;
                    // 安装常用语
                    engine.PlPhraseImport(GlobalState.sysFilePath
                            + installFiles[0], false);
                    // keyword 1,2,3,4
                    // 安装关键字
                    for (i = 1; i <= 4; ++i) {
                        engine.PlKeywordCellInstall(
                                GlobalState.sysFilePath + installFiles[i], null, 0);
                    }
                    // 安装用户自造词和用户上下文自造词
                    File file = new File(GlobalState.sysFilePath +
                            appContext.getString(R.string.OLD_UZ_5_1));
                    // When the old user-word file is present, its words are imported into the
                    // iptFiles[2] file and cells 5 to 7 are not installed. Both the old file and
                    // the iptFiles[2] file are deleted afterwards.
                    if (file.exists()) {
                        engine.PlImportOldUzFile(GlobalState.sysFilePath +
                                                 ResourceStrings.iptFiles[2],
                                                 GlobalState.sysFilePath +
                                                 appContext.getString(R.string.OLD_UZ_5_1));
                        file.delete();
                        new File(GlobalState.sysFilePath + ResourceStrings.iptFiles[2]).delete();
                    } else {
                        for (i = 7; i >= 5; i--) {
                            int ret = engine.PlCellInstall(
                                    GlobalState.sysFilePath + installFiles[i]);
                            engine.PlCellEnable(ret, i != 7); // cell 7 stays disabled
                        }
                    }
                }
                for (String installFile : installFiles) {
                    appContext.deleteFile(installFile);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }
}
