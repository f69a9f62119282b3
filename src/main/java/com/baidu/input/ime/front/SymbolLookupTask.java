/*
 * Runs symbol recognition on one text, stores the result in the list's cache keyed by that text
 * and, when symbols are found, sorts them by start and posts an adapter refresh to the list's
 * view. ListSymbolClickSpan reads the same cache when a symbol is clicked.
 */
package com.baidu.input.ime.front;

import com.baidu.input.ime.front.recognition.RecognitionResult;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.ime.front.recognition.SymbolRecognizer;

import java.util.Collections;
import java.util.List;

/**
 * 识别文本中的符号并缓存结果, 有结果时刷新适配器.
 */
public class SymbolLookupTask implements Runnable {
    /**
     * 适配器的引用
     */
    final CheckableListAdapter adapter;
    /**
     * 待识别的文本.
     */
    final String content;

    /**
     * 参数全的构造.
     *
     * @param adapter  适配器的引用
     * @param realText 待识别的文本.
     */
    public SymbolLookupTask(CheckableListAdapter adapter, String realText) {
        super();
        this.adapter = adapter;
        this.content = realText;
    }

    /**
     * 线程的任务.
     */
    @Override
    public void run() {
        // Text already in the cache, even with a null result, is not recognized again.
        if (adapter.listView.symbolCache.containsKey(content)) {
            return;
        }
        RecognitionResult result = SymbolRecognizer.getInstance(
                adapter.listView.mContext).recognize(content);
        adapter.listView.symbolCache.put(content, result); // 加入缓存.
        if (result == null) {
            return;
        }
        List<SymbolData> datas = result.getSymbols();
        if (datas != null && datas.size() != 0) {
            // Sorting by start position lets ListSymbolClickSpan binary-search these results by
            // where a click begins.
            Collections.sort(datas, SymbolData.START_COMPARATOR);
            // The refresh is posted to the list's view so it runs on the view's thread.
            adapter.listView.post(new NotifyDataRunnable(this));
        }
    }
}
