/*
 * Snapshots a list of messages and, when run, rewrites NotificationCache's metaFile with one JSON
 * line per message. The run holds manager.lock for the whole write, so saves sharing that manager
 * do not interleave. Output goes to metaFile plus ".tmp" and is moved over metaFile only after
 * every line is written and the writer is closed.
 */
package com.baidu.input.noti;

import com.baidu.util.FileUtil;
import com.baidu.util.IoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

final class NotiSaveTask implements Runnable
{
    private List<NotiMessage> notis;
    final NotificationCache manager;
    
    NotiSaveTask(NotificationCache manager, List list) {
        this.manager = manager;
        // Copying the list means later changes to the caller's list do not reach the file.
        this.notis = new ArrayList<NotiMessage>(list);
    }
    
    @Override
    public void run() {
        synchronized (this.manager.lock) {
            this.saveToFile(this.notis);
        }
    }
    
    // Writes the messages to a temp file in reverse order, then moves it over the cache file.
    private void saveToFile(List<NotiMessage> notis) {
        BufferedWriter writer = null;
        try {
            File cacheDir = new File(this.manager.cacheDir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File resDir = new File(this.manager.baseDir);
            if (!resDir.exists()) {
                resDir.mkdirs();
            }
            // A leftover temp file from an earlier failed save is deleted first.
            File tmpFile = new File(this.manager.metaFile.getPath() + ".tmp");
            if (tmpFile.exists()) {
                FileUtil.deleteFile(tmpFile);
            }
            FileUtil.createFile(tmpFile);
            writer = IoUtils.toBufferedWriter(new FileWriter(tmpFile), 32768);
            for (int i = notis.size() - 1; i >= 0; i--) {
                NotiMessage noti = notis.get(i);
                if (noti != null) {
                    // A message whose toJsonString gives null makes write throw. The catch below
                    // then abandons the whole save, and metaFile is left as it was.
                    writer.write(NotiMessage.toJsonString(noti));
                    writer.newLine();
                }
            }
            writer.flush();
            // Closing before moveFile puts every buffered byte on disk before the move. The close
            // in finally then has no effect.
            IoUtils.closeQuietly(writer);
            FileUtil.moveFile(tmpFile, this.manager.metaFile);
        } catch (Exception e) {
            // on failure the previous cache file is left as it is
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }
}
