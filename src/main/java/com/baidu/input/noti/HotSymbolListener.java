package com.baidu.input.noti;

import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.emojis.ExtendedEmojiPackage;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;

class HotSymbolListener implements INetListener
{
    final NotiConfig2 owner;
    
    HotSymbolListener(final NotiConfig2 owner) {
        this.owner = owner;
    }
    
    /**
     * Acts only when the first element is "true" and settings exist. Flag 2627 stays set only if
     * the cached package loads with at least one item.
     */
    @Override
    public void toUI(final int n, final String[] array) {
        if (array == null || array.length == 0) {
            return;
        }
        if (array[0].equals("true") && GlobalState.settings != null) {
            final String string = GlobalState.sysFilePath + "hot_sym_cache";
            final ExtendedEmojiPackage package1 = EmojiPkgCache.loadPackage(null, string, false);
            if (package1 != null && package1.items != null && package1.items.size() != 0) {
                GlobalState.settings.setFlag(2627, true);
            }
            else {
                // An empty or unreadable cache file is deleted before the flag is cleared.
                PubFileUtil.delete(string);
                GlobalState.settings.setFlag(2627, false);
            }
        }
    }
}
