/*
 * Reacts to the reply of a hot-symbol request. It sets settings flag 2627 according to whether the
 * cached hot-symbol package on disk holds any items.
 */
package com.baidu.input.noti;

import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.emojis.ExtendedEmojiPackage;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;

class HotSymbolListener implements INetListener
{
    final NotiSyncConfig owner;
    
    HotSymbolListener(final NotiSyncConfig owner) {
        this.owner = owner;
    }
    
    @Override
    public void toUI(final int netCode, final String[] data) {
        // netCode is ignored. Any first element other than "true" leaves the flag and the cache as
        // they are.
        if (data == null || data.length == 0) {
            return;
        }
        if (data[0].equals("true") && GlobalState.settings != null) {
            final String cachePath = GlobalState.sysFilePath + "hot_sym_cache";
            final ExtendedEmojiPackage cached = EmojiPkgCache.loadPackage(null, cachePath, false);
            // The flag goes true only when the package loads and has at least one item. Otherwise
            // the cache file is deleted and the flag cleared.
            if (cached != null && cached.items != null && cached.items.size() != 0) {
                GlobalState.settings.setFlag(2627, true);
            }
            else {
                PubFileUtil.delete(cachePath);
                GlobalState.settings.setFlag(2627, false);
            }
        }
    }
}
