package com.baidu.input.network.task;

import com.baidu.input.search.SearchParser;

/**
 * The search screen's suggestion request: its reply is read as hot words are,
 * {"words":[{"word":...},...]}, and getResults returns the words. A reply without words fails.
 */
public class HotWordsTask extends HandlerLinkTask {

    @Override
    public void toUI(int reqId, String[] results) {
        super.toUI(reqId, results == null ? null : SearchParser.parseHotWords(results[0]));
    }
}
