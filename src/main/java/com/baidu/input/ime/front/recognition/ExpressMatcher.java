/*
 * Finds runs of 10 to 18 digits as EXPRESS symbols, but only when the input contains an entry of
 * the company or keyword string arrays. findSymbols first settles on one company label for the
 * whole input. It then scans with EXPRESS_PATTERN, trims each hit to its digits through
 * createExpressData, and stamps every resulting ExpressData with that same label.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressMatcher extends PatternMatcher {
    /**
     * The digits may be preceded and followed by one consumed non-digit, so in "abc1234567890xyz"
     * the match is "c1234567890x". A run longer than 18 digits yields no match, because no
     * boundary or non-digit fits inside it.
     */
    static final Pattern EXPRESS_PATTERN = Pattern.compile("(?:\\b|^|\\D)\\d{10,18}(?:\\b|$|\\D)");
    final String[] companies;
    final String[] keywords;

    @Override
    protected SymbolData createSymbol(String input, int matchStart, int matchEnd) {
        return createExpressData(input, matchStart, matchEnd);
    }

    public ExpressMatcher(Context context) {
        super(EXPRESS_PATTERN, SymbolData$SymbolType.EXPRESS, 5,context);
        companies = context.getResources().getStringArray(R.array.front_express_companies);
        keywords = context.getResources().getStringArray(R.array.front_express_keywords);
    }

    public boolean match(String input) {
        return false;
    }

    /**
     * Moves the start forward and the end backward past non-digits, so "c1234567890x" at [2,14)
     * becomes [3,13). The loops stop inside the match because it holds at least ten digits.
     */
    protected ExpressData createExpressData(String input, int matchStart, int matchEnd) {
        while (true) {
            char mStartChar = input.charAt(matchStart);
            if (mStartChar < '0' || mStartChar > '9') {
                matchStart++;
            } else {
                break;
            }
        }
        while (true) {
            char mEndChar = input.charAt(matchEnd - 1);
            if (mEndChar < '0' || mEndChar > '9') {
                matchEnd--;
            } else {
                break;
            }
        }
        return new ExpressData(matchStart, matchEnd, input != null ? input.substring(matchStart,
                matchEnd) : null, type, priority);
    }

    @Override
    public SymbolData[] findSymbols(String input) {
        if (isEmptyInput(input)) {
            return null;
        }
        // The first company found becomes the label, and a second company found switches the label
        // to keywords[0] and ends the search. With no company, any keyword also selects
        // keywords[0]. With neither, the method returns null before scanning.
        String companyName = null;
        for (String company : companies) {
            if (input.contains(company)) {
                if (!TextUtils.isEmpty(companyName)) {
                    companyName = this.keywords[0];
                    break;
                }
                companyName = company;
            }
        }
        if (TextUtils.isEmpty(companyName)) {
            for (String keyword : this.keywords) {
                if (input.contains(keyword)) {
                    companyName = this.keywords[0];
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(companyName)) {
            return null;
        }
        String packageName = companyName;
        Matcher matcher = EXPRESS_PATTERN.matcher(input);
        List<SymbolData> result = new ArrayList<SymbolData>();
        while (matcher.find()) {
            ExpressData data = createExpressData(input, matcher.start(), matcher.end());
            data.setCompany(packageName);
            result.add(data);
        }
        if (result.size() > 0) {
            SymbolData[] resultArray = new SymbolData[result.size()];
            resultArray = result.toArray(resultArray);
            return resultArray.length == 0 ? null : resultArray;
        }
        return null;
    }
}
