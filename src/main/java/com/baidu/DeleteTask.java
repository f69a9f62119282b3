/*
 * Deletes, on a background thread, the files of every list item marked selected (id 2), then posts
 * the page back to the UI thread so it can close the progress dialog and reload the list.
 */
package com.baidu;

import java.io.File;

class DeleteTask extends Thread{
    final EmojiManagePage owner;
    DeleteTask(EmojiManagePage page){
        owner = page;
    }
    @Override
    public void run() {
        for (LocalEmojiItem item : owner.emojiList) {
            if (item.id == 2) {
                File file = new File(item.path);
                File srcfile = new File(item.sourcePath);
                File pfile = file.getParentFile();
                file.delete();
                srcfile.delete();
                // The parent folder is removed only when both files are gone and nothing else is
                // left in it.
                if (pfile !=null && pfile.isDirectory()) {
                    String[] filelist = pfile.list();
                    if (filelist.length <= 0)
                        pfile.delete();
                }
            }
        }
        if (owner.rootView != null && owner.rootView.isShown()) {
            owner.rootView.post(owner);
        }
    }
}
