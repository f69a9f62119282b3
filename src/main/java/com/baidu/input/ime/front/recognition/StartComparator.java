/*
 * Orders symbols by ascending start offset, so a symbol starting at 2 sorts before one starting at
 * 7.
 */
package com.baidu.input.ime.front.recognition;

import java.util.Comparator;

final class StartComparator implements Comparator<SymbolData> {
    @Override
    public int compare(SymbolData data, SymbolData data2) {
        return compareByStart(data, data2);
    }

    public int compareByStart(SymbolData data, SymbolData data2) {
        return data.start - data2.start;
    }

}
