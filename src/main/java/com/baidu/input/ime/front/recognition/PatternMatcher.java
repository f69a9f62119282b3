/*
 * Base matcher that pairs one regex with the symbol type and priority it reports. findSymbols
 * scans with find() and turns each hit into a symbol through the createSymbol hook, which
 * subclasses override to trim or enrich the span. match tests the whole input with matches().
 * compareTo orders matchers by ascending priority, and SymbolRecognizer sorts its matcher array
 * that way.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PatternMatcher implements SymbolMatcher {
    private final Pattern pattern;
    protected final int priority;
    protected final SymbolData$SymbolType type;
    protected final Context mContext;

    @Override
    public int compareTo(SymbolMatcher other) {
        return compareByPriority(other);
    }

    protected PatternMatcher(Pattern pattern, SymbolData$SymbolType type, int priority,Context context) {
        super();
        this.pattern = pattern;
        this.type = type;
        this.priority = priority;
        this.mContext = context;
    }

    @Override
    public boolean match(String input) {
        if (isEmptyInput(input)) {
            return false;
        }
        return pattern.matcher(input).matches();
    }

    protected SymbolData createSymbol(String input, int matchStart, int matchEnd) {
        return new SymbolData(matchStart, matchEnd, input.substring(matchStart, matchEnd), type,
                priority);
    }

    /**
     * Returns null, not an empty array, when the input is null or empty or has no match; otherwise
     * it returns one symbol per hit in input order.
     */
    @Override
    public SymbolData[] findSymbols(String input) {
        if (isEmptyInput(input)) {
            return null;
        }
        SymbolData[] resultArray = null;
        Matcher matcher = pattern.matcher(input);
        List<SymbolData> result = new ArrayList<SymbolData>();
        while (matcher.find()) {
            result.add(createSymbol(input, matcher.start(), matcher.end()));
        }

        if (result.size() > 0) {
            resultArray = new SymbolData[result.size()];
            resultArray = result.toArray(resultArray);
        }
        return resultArray;
    }

    /**
     * Subtraction is negative when this priority is lower, so a priority 1 matcher sorts before a
     * priority 6 one.
     */
    public int compareByPriority(SymbolMatcher other) {
        return getPriority() - other.getPriority();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    protected boolean isEmptyInput(String input) {
        return input == null || "".equals(input);
    }
}
