package com.baidu.util;

import java.util.Locale;

/**
 * URI schemes the share and web code tells apart.
 */
public enum Scheme {
    HTTP("http"), HTTPS("https"), FILE("file"), UNKNOWN("");

    private final String prefix;

    Scheme(String scheme) {
        prefix = scheme + "://";
    }

    /**
     * The scheme that uri starts with, ignoring case; UNKNOWN for null or any other uri.
     */
    public static Scheme ofUri(String uri) {
        if (uri != null) {
            String lower = uri.toLowerCase(Locale.US);
            for (Scheme s : values()) {
                if (s != UNKNOWN && lower.startsWith(s.prefix)) {
                    return s;
                }
            }
        }
        return UNKNOWN;
    }

    public static Scheme parse(String uri) {
        return ofUri(uri);
    }

    public static Scheme fromUrl(String url) {
        return ofUri(url);
    }

    /**
     * Prefixes path with this scheme, so FILE.wrap("/sdcard/a.png") gives "file:///sdcard/a.png".
     */
    public String wrap(String path) {
        return prefix + path;
    }

    public String toUriString(String path) {
        return wrap(path);
    }
}
