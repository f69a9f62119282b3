/*
 * Handles the network reply for emoji recommendations. It writes the reply text to a file under
 * the emoji_recommend folder, records settings, and asks EmojiStore to download again.
 */
package com.baidu.input.noti;

import com.baidu.input.emojis.EmojiStore;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.util.FileUtil;
import com.baidu.util.IoUtils;

import java.io.FileOutputStream;
import java.io.IOException;

class EmojiRecommendListener implements INetListener
{
    final NotiSyncConfig owner;
    
    EmojiRecommendListener(final NotiSyncConfig owner) {
        this.owner = owner;
    }
    
    /**
     * netCode is not read. Only data[0] is used, and a null or empty array does nothing.
     */
    @Override
    public void toUI(final int netCode, final String[] data) {
        // The first element is written as UTF-8. After that, owner.virTabVersion is stored under
        // 2652, data 2609 is set to 1, and EmojiStore is reloaded.
        if (data != null && data.length != 0) {
            // The stream is opened before data[0] is checked, so a null first element still
            // creates the output and then just closes it.
            final FileOutputStream stream = FileUtil.openOutputStream(ResourceStrings.dirNames[8] + ResourceStrings.dirNames[60]
                    + ".emoji_recommend/emoji_recommend", false);
            if (data[0] != null) {
                // If writing throws IOException, the settings updates and
                // EmojiStore.downloadRecommend are skipped, but the stream below is still closed.
                try {
                    final byte[] bytes = data[0].getBytes("UTF8");
                    IoUtils.writeBytes(bytes, 0, bytes.length, stream);
                    if (GlobalState.settings != null) {
                        GlobalState.settings.toBytes((short) 2652, this.owner.virTabVersion);
                        GlobalState.settings.setData(2609, 1);
                    }
                    EmojiStore.downloadRecommend(2);
                }
                catch (IOException ex) {
                }
            }
            // The null check covers openOutputStream returning null.
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException ex) {
                }
            }
        }
    }
}
