/*
 * Pairs one batch download task with the final path its file moves to.
 */
package com.baidu.input.network.task;

final class BatchEntry {

    DownloadTask task;
    String targetPath;
}
