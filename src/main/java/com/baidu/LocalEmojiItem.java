/*
 * Adds local file fields to a download item; DeleteTask deletes sourcePath beside path.
 */
package com.baidu;

public class LocalEmojiItem extends DownloadItem {
    public int index = 0;
    public String thumbnailPath = null;
    public String sourcePath = null;
    public boolean flagged = false;
}
