/*
 * Orders symbols by their type's visibilityPriority, ascending, so EXPRESS (1) sorts first and
 * NUMBER (6) last.
 */
package com.baidu.input.ime.front.recognition;

import java.util.Comparator;

final class VisibilityComparator implements Comparator<SymbolData> {
    @Override
    public int compare(SymbolData data, SymbolData data2) {
        return compareByVisibility(data, data2);
    }

    public int compareByVisibility(SymbolData data, SymbolData data2) {
        return data.getType().visibilityPriority - data2.getType().visibilityPriority;
    }

}
