/*
 * Reports strings fitting PHONE_PATTERN, optionally prefixed with +86, as TELPHONE symbols with
 * priority 3. As with the express pattern, each match may carry one non-digit at either end, and
 * createSymbol trims it off before the base class builds the symbol.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;

import java.util.regex.Pattern;

public class PhoneMatcher extends PatternMatcher {

    static final Pattern PHONE_PATTERN = Pattern.compile(
            "(?:\\b|^|\\D)(?:\\+86)?(?:0?1[3578]\\d(?:\\d{4}|"
            + "[-\\s]\\d{4}[-\\s]|\\(\\d{4}\\))\\d{4}|(?:0?"
            + "(?:10|2\\d|[3-9]\\d{2}))[-\\s]?[1-9]\\d{6,7}"
            + "(?:[-\\s]\\d{2,6})?|[4|8]00(?:[-\\s]?\\d{4}[-\\s]"
            + "?|[-\\s]\\d{3}[-\\s]\\d|\\d[-\\s]\\d{3}[-\\s])\\"
            + "d{3}(?:[-\\s]\\d{2,6})?)(?:\\b|$|\\D)");

    public PhoneMatcher(Context context) {
        super(PHONE_PATTERN, SymbolData$SymbolType.TELPHONE, 3, context);
    }

    /**
     * Uses the same alternatives without the boundary wrappers, so any surrounding text makes the
     * whole-input test false.
     */
    public boolean match(String input) {
        return !isEmptyInput(input) && input.matches("(?:\\+86)?(?:0?1[3578]\\d(?:\\d{4}|"
                + "[-\\s]\\d{4}[-\\s]|\\(\\d{4}\\))\\d{4}|(?:0?"
                + "(?:10|2\\d|[3-9]\\d{2}))[-\\s]?[1-9]\\d{6,7}"
                + "(?:[-\\s]\\d{2,6})?|[4|8]00(?:[-\\s]?\\d{4}[-\\s]"
                + "?|[-\\s]\\d{3}[-\\s]\\d|\\d[-\\s]\\d{3}[-\\s])\\"
                + "d{3}(?:[-\\s]\\d{2,6})?)");
    }

    /**
     * Skips leading non-digits except a '+' and drops trailing non-digits, so the match
     * "a+8613812345678b" becomes "+8613812345678".
     */
    @Override
    protected SymbolData createSymbol(String input, int matchStart, int matchEnd) {

        while (true) {
            char mStart = input.charAt(matchStart);
            if (mStart < '0' || mStart > '9') {
                if (mStart != '+') {
                    matchStart++;
                    continue;
                }
            }
            break;
        }

        while (true) {
            char mEnd = input.charAt(matchEnd - 1);
            if (mEnd < '0' || mEnd > '9') {
                matchEnd--;
            } else {
                break;
            }
        }

        return super.createSymbol(input, matchStart, matchEnd);
    }

}
