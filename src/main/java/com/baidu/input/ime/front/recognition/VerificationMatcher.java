package com.baidu.input.ime.front.recognition;

import android.content.Context;

import com.baidu.input_letv.R;

import java.util.regex.Pattern;

/**
 * Finds a verification code: a run of 4 to 8 digits, only in text that names a verification code.
 * The edge groups may consume one non-digit on each side, which createSymbol trims off.
 */
public class VerificationMatcher extends PatternMatcher {
    static final Pattern VERIFICATION_PATTERN = Pattern.compile("(?:\\b|^|\\D)\\d{4,8}(?:\\b|$|\\D)");

    private final String keyword;

    public VerificationMatcher(Context context) {
        super(VERIFICATION_PATTERN, SymbolData$SymbolType.VERIFICATION, 4, context);
        keyword = context.getString(R.string.front_type_verification);
    }

    /**
     * Never reports a whole-input match.
     */
    @Override
    public boolean match(String input) {
        return false;
    }

    @Override
    public SymbolData[] findSymbols(String input) {
        if (isEmptyInput(input) || !input.contains(keyword)) {
            return null;
        }
        return super.findSymbols(input);
    }

    @Override
    protected SymbolData createSymbol(String input, int matchStart, int matchEnd) {
        while (input.charAt(matchStart) < '0' || input.charAt(matchStart) > '9') {
            matchStart++;
        }
        while (input.charAt(matchEnd - 1) < '0' || input.charAt(matchEnd - 1) > '9') {
            matchEnd--;
        }
        return super.createSymbol(input, matchStart, matchEnd);
    }
}
