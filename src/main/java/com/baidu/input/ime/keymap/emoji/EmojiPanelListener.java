/*
 * Relays download callbacks to an EmojiRecommendCard. Progress triggers a redraw only when the
 * card is visible and not cleaned, and its current item has the same id. A successful finish
 * refreshes the emoji manager, rebuilds the pager, selects the last tab of the item's type and
 * scrolls to it; any finish redraws unless the card is cleaned.
 */
package com.baidu.input.ime.keymap.emoji;

import com.baidu.input.emojis.EmojiStoreItem;
import com.baidu.input.pub.GlobalState;

public class EmojiPanelListener implements EmojiStateListener {
    final EmojiRecommendCard controller;

    public EmojiPanelListener(EmojiRecommendCard controller) {
        this.controller = controller;
    }

    @Override
    public void onProgress(EmojiStoreItem item) {
        if (controller.isVisible
                && controller.emojiStore.getItems(controller.groupIndex) != null
                && ((EmojiStoreItem) controller.emojiStore.getItems(controller.groupIndex)
                .get(controller.itemIndex)).info.id == item.info.id
                && !controller.isCleaned) {
            GlobalState.imeService.controller.update();
        }
    }

    @Override
    public void onDownloadFinished(EmojiStoreItem item, boolean result) {
        if (controller.isCleaned)
            return;
        if (result == true) {
            GlobalState.emojiManager.refresh(false);
            controller.panel.pager.needsRebuild = true;
            // The index is the last entry of item.type's list, while the category passed to
            // selectItem is the saved setting 2592.
            int i = GlobalState.emojiManager.tabIds
                    .get(item.type).size() - 1;
            controller.panel.selectItem(GlobalState.settings.getData(2592), i, false);
            controller.panel.pager.ensureSelectedVisible();
        }
        GlobalState.imeService.controller.update();
    }
}
