/*
 * Finds all symbols in a piece of text and picks at most one to feature. A lazily created
 * singleton keeps the application context and, on the first recognize call, builds a matcher array
 * sorted by ascending priority. Each matcher's hits are merged into one list, where a hit that
 * overlaps an earlier kept symbol is usually dropped. pickBest then ranks that list by display
 * priority and features its head only under narrow conditions.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.AssertionFailedError;

public class SymbolRecognizer {
    private Context mContext;
    private SymbolMatcher[] matchers;

    private static volatile SymbolRecognizer instance;

    private SymbolRecognizer(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Uses double-checked locking on the volatile field. Only the first caller's context is kept,
     * converted to the application context.
     */
    public static SymbolRecognizer getInstance(Context context) {
        if (instance == null) {
            synchronized (SymbolRecognizer.class) {
                if (instance == null) {
                    instance = new SymbolRecognizer(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Returns null for null or empty input. Otherwise it always returns a result, though its list
     * may be empty and its best symbol null.
     */
    public RecognitionResult recognize(String input) {
        if (input == null || "".equals(input)) {
            return null;
        }

        // The matchers are built on first use, so the first call also pays for their construction,
        // including ExpressMatcher reading its string arrays.
        if (matchers == null) {
            initMatchers();
        }

        List<SymbolData> result = new ArrayList<SymbolData>();

        SymbolData[] resultArray = null;

        for (SymbolMatcher matcher : matchers) {
            boolean skip = false;
            if (matcher instanceof NumberMatcher) {
                // special case: skip the number matcher if the whole input is a
                // number
                skip = matcher.match(input);
            }
            // For "12345" the number matcher is skipped entirely, while for "tel 12345" it still
            // runs and reports "12345".
            if (!skip) {
                resultArray = matcher.findSymbols(input);

                // if there are matched items, add them to result list
                if (resultArray != null && resultArray.length != 0) {
                    for (SymbolData data : resultArray) {
                        if (data == null) {
                            continue;
                        }
                        // The first kept symbol, in list order, that either shares this priority
                        // or is equal or overlapping decides the outcome. With [email 0..10,
                        // priority 1] kept, a phone hit at 3..8 with priority 3 is dropped, while
                        // one at 20..31 is added. With an empty list, every hit is added.
                        boolean exists = false;
                        if (result.size() != 0) {
                            // if there are other symbols that overlaps with
                            // current one, compare current data with it
                            for (int i = 0; i < result.size(); i++) {
                                SymbolData existingData = result.get(i);
                                // add current data if it has the same
                                // priority as an existing one
                                if (data.getPriority() == existingData.getPriority()) {
                                    exists = false;
                                    break;
                                }
                                if (data.equals(existingData) || data.overlaps(existingData)) {
                                    exists = true;
                                    break;
                                }
                            }
                        }
                        if (!exists) {
                            result.add(data);
                        }
                    }
                }
            }
        }

        // With two or more symbols, pickBest sorts this same list in place, so the stored list
        // ends up in visibility order.
        return new RecognitionResult(result, pickBest(result));
    }

    /**
     * A single symbol is always featured. With several, the top-ranked one is featured only if it
     * is EXPRESS or VERIFICATION and the runner-up has a different type. For example, [EXPRESS,
     * NUMBER] gives the express symbol, while [VERIFICATION, VERIFICATION] and [WEB_URL, EMAIL]
     * give null.
     */
    private SymbolData pickBest(List<SymbolData> result) {
        SymbolData bestData = null;
        if (result != null && result.size() > 0) {
            if (1 == result.size()) {
                bestData = result.get(0);
            } else {
                Collections.sort(result, SymbolData.VISIBILITY_COMPARATOR);
                bestData = result.get(0);
                // only verification and express should display
                boolean valid = SymbolData$SymbolType.EXPRESS == bestData.getType()
                        || SymbolData$SymbolType.VERIFICATION == bestData.getType();
                if (!valid || bestData.getType() == result.get(1).getType()) {
                    bestData = null;
                }
            }
        }
        return bestData;
    }

    /**
     * Throws AssertionFailedError when no context is held. Arrays.sort uses each matcher's
     * compareTo, so the email (1), phone (3), express (5) and number (6) matchers run in that
     * relative order.
     */
    private void initMatchers() {
        if (mContext == null) {
            throw new AssertionFailedError("mContext = null");
        }
        // initialize default patterns if matchers is not set
        if (matchers == null) {
            matchers = new SymbolMatcher[] {
                    new UrlMatcher(mContext), new VerificationMatcher(mContext),
                    new EmailMatcher(mContext),new PhoneMatcher(mContext),
                    new NumberMatcher(mContext),
                    new ExpressMatcher(mContext) };
            Arrays.sort(matchers);
        }
    }
}
