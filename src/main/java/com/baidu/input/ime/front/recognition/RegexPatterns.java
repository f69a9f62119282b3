package com.baidu.input.ime.front.recognition;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Shared patterns for the matchers, taken from the platform's own.
 */
public final class RegexPatterns {
    public static final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
    public static final Pattern WEB_URL = Patterns.WEB_URL;

    private RegexPatterns() {
    }
}
