package com.baidu.browser.download.m3u8parser;

import java.net.URI;

/**
 * One media segment of a playlist: its address and its duration in whole seconds.
 */
public class M3u8Segment {
    private final URI uri;
    private final long duration;

    M3u8Segment(URI uri, long duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public URI getURI() {
        return uri;
    }

    public long getDuration() {
        return duration;
    }
}
