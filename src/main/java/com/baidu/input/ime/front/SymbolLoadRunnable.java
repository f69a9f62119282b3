/*
 * Recognizes the symbols in one row's text in the background. Unless the panel's symbolMap already
 * holds the text, it runs SymbolRecognizer and stores the result under that text. When the symbol
 * list is not empty, it sorts the list with START_COMPARATOR and posts an AdapterRefreshRunnable
 * so the list redraws with the symbols marked.
 */
package com.baidu.input.ime.front;

import com.baidu.input.ime.front.recognition.RecognitionResult;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.ime.front.recognition.SymbolRecognizer;

import java.util.Collections;
import java.util.List;

public class SymbolLoadRunnable implements Runnable {
    final RecordListAdapter adapter;
    final String content;

    public SymbolLoadRunnable(RecordListAdapter recordListAdapter, String str) {
        this.adapter = recordListAdapter;
        this.content = str;
    }

    @Override
    public void run() {
        if (!this.adapter.panel.symbolMap.containsKey(this.content)) {
            RecognitionResult recognize = SymbolRecognizer.getInstance(this.adapter.panel.mContext).recognize(this.content);
            // The result is stored even when it is null, so the same text is not recognized again.
            this.adapter.panel.symbolMap.put(this.content, recognize);
            if (recognize != null) {
                List symbols = recognize.getSymbols();
                if (symbols != null && symbols.size() != 0) {
                    Collections.sort(symbols, SymbolData.START_COMPARATOR);
                    this.adapter.panel.post(new AdapterRefreshRunnable(this));
                }
            }
        }
    }
}
