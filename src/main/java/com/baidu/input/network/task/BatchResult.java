/*
 * One batch item's outcome: its config, whether the file was moved, and an error code.
 */
package com.baidu.input.network.task;

public final class BatchResult {

    public DownloadConfig config;
    public boolean success;
    public int state = 0;
}
