package com.baidu.input.layout.widget.asyncimgload;

import java.io.File;

/**
 * Fetches the image at a url into a file for the image loader, when its plain fetch will not do
 * (for example, when a request needs particular headers).
 */
public interface FileDownloader {
    /** True when the image at url is now in file. */
    boolean download(String url, File file);
}
