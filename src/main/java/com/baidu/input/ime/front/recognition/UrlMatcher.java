package com.baidu.input.ime.front.recognition;

import android.content.Context;

public class UrlMatcher extends PatternMatcher {
    /**
     * Priority 2, after e-mail addresses, so the host part of an address is not taken as a URL.
     */
    public UrlMatcher(Context context) {
        super(RegexPatterns.WEB_URL, SymbolData$SymbolType.WEB_URL, 2, context);
    }
}
