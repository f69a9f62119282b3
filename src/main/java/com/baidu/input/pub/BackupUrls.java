/*
 * Supplies the server URL strings for backup list, clear and upload, and for ciku sync.
 */
package com.baidu.input.pub;

public interface BackupUrls {

    String getBackupList();
    String getBackupClear();
    String getBackupUpload();
    String getCikuSyncUrl();
}
