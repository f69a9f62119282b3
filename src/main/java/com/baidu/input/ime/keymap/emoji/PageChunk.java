/*
 * Pairs a group of cells with a layout chosen from two flags. If every cell has the Common
 * position type, exact fits use GridPageLayout and other groups use EmojiPageLayout. Mixed groups
 * are sorted first and then use SortedPageLayout.
 */
package com.baidu.input.ime.keymap.emoji;

import java.util.Arrays;

class PageChunk {
    final PageSplitter splitter;
    EmojiCell[]        cells;
    boolean            exactFit;
    boolean            allCommon;
    boolean            hasRemaining;
    Layout<EmojiCell>  layout;
    LayoutResult       page;

    @SuppressWarnings("unchecked")
    public PageChunk(PageSplitter splitter, EmojiCell cells[], boolean exactFit, boolean allCommon, boolean hasRemaining) {
        this.splitter = splitter;
        this.cells = cells;
        this.exactFit = exactFit;
        this.allCommon = allCommon;
        this.hasRemaining = hasRemaining;
        if (allCommon) {
            if (this.exactFit) {
                this.layout  = new GridPageLayout();
            } else {
                this.layout  = new EmojiPageLayout();
            }
        } else {
            // Sorts the caller's array in place, so the order the splitter built is replaced
            // before layout.
            Arrays.sort(this.cells, EmojiCell.COMPARATOR);
            this.layout = new SortedPageLayout(hasRemaining);
        }
    }

    /**
     * Runs the layout again on every call instead of caching the result.
     */
    LayoutResult getPage() {
        if (null != this.layout) {
            return this.layout.layout(this.cells);
        }
        return this.page;
    }
}
