/*
 * Holds one stored emoji package: its parsed info, its folder, the bitmaps shown for it and the
 * timing fields that EmojiStore saves. A new item expires seven days (604800000 ms) after it is
 * created, unless readItem or advanceItem replaces expireTime.
 */
package com.baidu.input.emojis;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.baidu.input.layout.store.emoji.ZipEmojiPkg;
import com.baidu.input.network.task.TaskManager;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.pub.PubFileUtil;

import java.io.File;

public class EmojiStoreItem {
    public Bitmap thumbnail;
    public BitmapDrawable drawable;
    public com.baidu.input.ime.keymap.emoji.EmojiPanel emojiView;  //与此同的keymap的关系
    public TaskStateListener downloadListener;  //下载进度回调
    public ZipEmojiPkg info;
    public String path;
    public int progress;
    public int type;                //表情包所属的类型
    public int state = 0;
    public long timestamp;          //表情下载时间
    public long expireTime;         //过期时间
    public long stage = 0;          //推荐表情循环的时候，推荐表情的流动阶段

    public EmojiStoreItem() {
        this.expireTime = 604800000 + System.currentTimeMillis();
    }

    /**
     * Checks only the item's folder, not the files inside it.
     */
    public boolean exists() {
        File file = new File(this.path);
        return file.exists();
    }

    /**
     * Returns false once the current time is past expireTime. It deletes the folder only when no
     * download task is registered for the package's url and path. Callers remove the item in
     * either case.
     */
    public boolean checkExpiry() {
        if (System.currentTimeMillis() > this.expireTime) {
            TaskManager tm = TaskManager.getInstance();
            if (tm.findHandler(tm.buildTaskKey(this.info.url, this.info.path)) == null) {
                deleteFiles();
            }
            return false;
        }
        return true;
    }

    public void deleteFiles() {
        PubFileUtil.deleteDir(this.path);
    }
}
