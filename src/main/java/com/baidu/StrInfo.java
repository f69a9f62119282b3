/*
 * Holds a title, a URL and two indices tied to the owning composer. Both indices start at -1 and
 * the strings start at null until set.
 */
package com.baidu;

public class StrInfo {
    final ImeComposer owner;
    public String title;
    public String url;
    public int idx;
    public int fallbackIndex;

    StrInfo(ImeComposer composer) {
        this.owner = composer;
        this.title = null;
        this.url = null;
        this.idx = -1;
        this.fallbackIndex = -1;
    }
}
