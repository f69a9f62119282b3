/*
 * Pattern matcher that reports RegexPatterns.EMAIL_ADDRESS matches as EMAIL symbols with priority
 * 1.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;

public class EmailMatcher extends PatternMatcher {

    public EmailMatcher(Context context) {
        super(RegexPatterns.EMAIL_ADDRESS, SymbolData$SymbolType.EMAIL, 1,context);
    }
}
