package com.baidu.browser.download.m3u8parser;

/**
 * The playlist is not a valid M3U8 file.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
