/*
 * Parses a media playlist from a stream into an ordered list of segments in one pass, then hands
 * the list out through getSegments. Each #EXTINF duration is held until the next URI line, which
 * takes it. A read error, a missing header, a bad number or a bad URI all end the parse with
 * ParseException.
 */
package com.baidu.browser.download.m3u8parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an M3U8 media playlist: it must start with #EXTM3U, and each #EXTINF line gives the
 * duration of the segment whose URI follows. Other tags and comments are skipped.
 */
public class M3u8Parser {
    private final List<M3u8Segment> segments = new ArrayList<M3u8Segment>();

    private M3u8Parser() {
    }

    /**
     * Parses the playlist and closes the stream.
     */
    public static M3u8Parser parse(InputStream in) throws ParseException {
        M3u8Parser parser = new M3u8Parser();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = reader.readLine();
            // Whitespace around the header is tolerated, but no other line, not even a blank one,
            // may come before it.
            if (line == null || !line.trim().startsWith("#EXTM3U")) {
                throw new ParseException("no #EXTM3U header");
            }
            // -1 stays as the duration of a segment with no #EXTINF before it.
            long duration = -1;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                if (line.startsWith("#EXTINF:")) {
                    // 8 is the length of "#EXTINF:"; for "#EXTINF:9.97,title" the value becomes
                    // "9.97", which rounds to 10.
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    if (comma >= 0) {
                        value = value.substring(0, comma);
                    }
                    try {
                        duration = Math.round(Double.parseDouble(value.trim()));
                    } catch (NumberFormatException e) {
                        throw new ParseException("bad #EXTINF: " + line);
                    }
                } else if (!line.startsWith("#")) {
                    try {
                        // Spaces are escaped because URI rejects them; other characters URI cannot
                        // take still fail the parse.
                        parser.segments.add(new M3u8Segment(new URI(line.replace(" ", "%20")), duration));
                    } catch (URISyntaxException e) {
                        throw new ParseException("bad URI: " + line);
                    }
                    // Reset so that one #EXTINF applies to one segment only.
                    duration = -1;
                }
            }
        } catch (IOException e) {
            throw new ParseException(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return parser;
    }

    public List<M3u8Segment> getSegments() {
        return segments;
    }
}
