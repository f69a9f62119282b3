/*
 * Reports any run of five or more digits as a NUMBER symbol with priority 6.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;

import java.util.regex.Pattern;

public class NumberMatcher extends PatternMatcher {
    static final Pattern NUMBER_PATTERN = Pattern.compile("\\d{5,}");

    public NumberMatcher(Context context) {
        super(NUMBER_PATTERN, SymbolData$SymbolType.NUMBER, 6,context);
    }
}
