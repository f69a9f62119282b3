/*
 * Requests the list of backed-up configuration files and downloads the ones that changed.
 * getOutput posts the encrypted account token as a multipart body. analyseResults decrypts the
 * reply with AESB64Decrypt, parses it as JSON and records each described file through
 * PrefBackupManager; depending on requestMode it then either reports at once or starts one
 * DownloadResReq per changed file. Those downloads call back into toUI on this same object, which
 * counts pendingCount down and sends the final status to the UI listener under netCode 106. Every
 * report is a two-element array: a "true"/"false" flag and a numeric status code.
 */
package com.baidu.input.network;

import android.content.Context;

import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pref.PrefBackupManager;
import com.baidu.input.pref.ResourceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

public final class BackupListReq extends DefaultLinkHandler implements INetListener {
    /**
     * Changed, complete files found by addConfFile; deleteLocalFiles also uses this list to find
     * their cached copies.
     */
    private ArrayList<ResourceInfo> confFiles;
    /**
     * Number of downloads still outstanding; set in analyseResults and decremented in toUI as each
     * one succeeds.
     */
    private int pendingCount;
    private String cacheDirPath;
    /**
     * Mode 2 only reports whether a backup exists, mode 1 also hands the raw JSON to
     * parseRemoteInfo, and mode 0 skips entries ending in ".RES" when downloading.
     */
    private byte requestMode;
    /**
     * Names of the JSON sections that describe platform files and shared files.
     */
    private String platformKey;
    private String pubKey;
    private PrefBackupManager prefs;
    /**
     * Started download requests, kept so that a failed download or cancelAllDownloads can cancel
     * the others.
     */
    private ArrayList<DownloadResReq> downloadTasks;

    public BackupListReq(Context context, ToUiCallback callback, byte mode) {
        super(callback);
        this.confFiles = null;
        this.downloadTasks = null;
        this.cacheDirPath = null;
        this.requestMode = mode;
        this.strUrl = AccountManager.getInstance().getBackupList();
        this.netCode = 106;
        this.isUpload = true;
        this.cacheDirPath = GlobalState.sysCachePath;
        this.platformKey = "android";
        this.pubKey = "pub";
        this.prefs = PrefBackupManager.getInstance();
    }

    @Override
    protected byte[] getOutput() {
        // Builds a multipart/form-data body with a single part named "ukey"; the same boundary
        // string opens the body and, with a trailing "--", closes it.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("--");
            builder.append("6261696475696D65");
            builder.append("\r\n");
            builder.append("Content-Disposition: form-data;name=\"");
            builder.append("ukey");
            builder.append("\";filename=");
            builder.append("\"").append("ukey").append("\"");
            builder.append("\r\n");
            builder.append("Content-Type: application/octet-stream");
            builder.append("\r\n");
            builder.append("\r\n");
            stream.write(builder.toString().getBytes());
            // The token bytes sit raw between the part headers and the closing boundary.
            stream.write(AccountManager.getInstance().getEncrptBduss().getBytes());
            builder = new StringBuilder();
            builder.append("\r\n");
            builder.append("--").append("6261696475696D65").append("--");
            builder.append("\r\n");
            stream.write(builder.toString().getBytes());
        } catch (Exception e) {
        }
        return stream.toByteArray();
    }


    @Override
    protected void analyseResults(byte[] data) {
        // The default is failure with code 0. A result that is still "false" after the try makes
        // the code below clear the recorded entries and cached files.
        String[] resultStrings = new String[2];
        resultStrings[0] = String.valueOf(false);
        resultStrings[1] = String.valueOf(0);

        if (this.prefs != null) {
            if ((data != null) && (data.length > 0)) {
                // Read before parsing so the mode-2 branches can decide whether to write setting
                // 2506.
                boolean isFirstBackup = GlobalState.settings.getData(1926) == 0;
                try {
                    byte[] decrypted = GlobalState.chiperEncrypt.AESB64Decrypt(data);
                    String jsonStr = new String(decrypted, "UTF-8");

                    JSONObject json = new JSONObject(jsonStr);
                    // A non-positive "ctime", or a reply with neither section, means no backup
                    // exists; this is reported as success with code 1.
                    if ((json.optInt("ctime") <= 0)
                            || ((json.optJSONObject(this.platformKey) == null) && (json.optJSONObject(this.pubKey) == null))) {
                        resultStrings[0] = String.valueOf(true);
                        resultStrings[1] = String.valueOf(1);
                        // In mode 2, 2506 is set to 2 only when setting 1926 is non-zero.
                        if ((this.requestMode == 2) && (!isFirstBackup))
                            GlobalState.settings.setData(2506, 2);
                    } else if (this.requestMode == 2) {
                        resultStrings[0] = String.valueOf(true);
                        resultStrings[1] = String.valueOf(2);

                        if (isFirstBackup) {
                            GlobalState.settings.setData(2506, 1);
                        }
                    }
                    else {
                        // Each call looks up root[section][fileName]; the phrase resource is
                        // listed under the shared section.
                        addConfFile(json, "android.conf", this.platformKey);
                        addConfFile(json, "pub.conf", this.pubKey);
                        addConfFile(json, "PUB_PHRASE.RES", this.pubKey);

                        if (this.requestMode == 1) {
                            this.prefs.parseRemoteInfo(jsonStr);
                        }

                        // Only complete, changed entries were added, so an empty list means
                        // nothing needs downloading: success with code 2.
                        if ((this.confFiles != null) && (confFiles.size() > 0)) {
                            this.pendingCount = 0;
                            this.downloadTasks = new ArrayList();

                            for (ResourceInfo resourceInfo : this.confFiles) {
                                // In mode 0, names ending in ".RES", such as "PUB_PHRASE.RES", are
                                // skipped, so only the two .conf files are fetched.
                                if ((this.requestMode == 0) && (resourceInfo.name.endsWith(".RES")))
                                    continue;

                                this.pendingCount += 1;
                                // This object is passed as the listener, so each finished download
                                // arrives in toUI below.
                                DownloadResReq downloadTask = new DownloadResReq(this, (byte)109, resourceInfo.url, resourceInfo.path, false, true);
                                this.downloadTasks.add(downloadTask);
                                downloadTask.connect();
                            }

                            // Once downloads have started, the UI is not told yet; toUI reports
                            // when they finish. If every entry was skipped, pendingCount is still
                            // 0 and success with code 4 is reported here.
                            if (this.pendingCount != 0)
                                return;
                            resultStrings[0] = String.valueOf(true);
                            resultStrings[1] = String.valueOf(4);
                        } else {
                            resultStrings[0] = String.valueOf(true);
                            resultStrings[1] = String.valueOf(2);
                        }
                    }
                }
                catch (JSONException e) {
                }
                catch (UnsupportedEncodingException e) {
                }
            }

            // An empty reply or a JSON or encoding error leaves the failure result, which drops
            // the recorded entries and deletes any cached copies of listed files.
            if (resultStrings[0].equals(String.valueOf(false))) {
                this.prefs.clearLocalEntries();
                deleteLocalFiles(true);
            }

        }

        // Runs even when prefs is null, and writes 3 under 2506 only when that flag reads false.
        if (!GlobalState.settings.getFlag(2506)) {
            GlobalState.settings.setData(2506, 3);
        }

        if (this.listener != null)
            this.listener.toUI(this.netCode, resultStrings);
    }

    /**
     * Reads one entry such as root["pub"]["pub.conf"] and its durl, mtime, size and md5 fields,
     * and records it with recordLocalEntry whether or not it changed. The entry joins confFiles
     * only when isComplete holds and isEntryChanged reports a change. A missing section or file
     * leaves confFiles empty but non-null.
     */
    private final void addConfFile(JSONObject root, String fileName , String sectionKey) {
        if ((root == null) || (fileName == null)) {
            return;
        }

        if (this.confFiles == null)
        {
            this.confFiles = new ArrayList();
        }
        JSONObject entry = null;
        if (sectionKey != null) {
            entry = root.optJSONObject(sectionKey);
        }

        if (entry != null) {
            entry = entry.optJSONObject(fileName);
        }

        if (entry != null) {
            ResourceInfo info = new ResourceInfo();

            info.url = entry.optString("durl");
            info.time = entry.optInt("mtime");
            info.name = fileName;
            // The path is plain concatenation, so cacheDirPath needs a trailing separator for the
            // file to land inside that directory.
            info.path = (this.cacheDirPath + fileName);
            info.size = entry.optInt("size");
            info.checksum = entry.optString("md5");

            this.prefs.recordLocalEntry(info);

            if ((!info.isComplete()) || (!this.prefs.isEntryChanged(info.name)))
                return;
            this.confFiles.add(info);
        }
    }


    /**
     * Receives each download's outcome. A "false" result cancels every download, deletes their
     * files, drops confFiles and reports failure with code 3. Any other result lowers the count,
     * and only the last success sends a report.
     */
    @Override
    public void toUI(int code, String[] results) {
        // Starts as failure with code 3, which is what the listener gets after a failed download
        // or null results.
        String[] response = new String[2];
        response[0] = String.valueOf(false);
        response[1] = String.valueOf(3);

        if (this.prefs != null) {
            if (results != null)
                if (results[0].equals(String.valueOf(false))) {
                    if (this.downloadTasks == null) {
                        // downloadTasks is null once this failure branch has already run, so later
                        // failure callbacks return without reporting again.
                        return;
                    }
                    Iterator iterator = this.downloadTasks.iterator();
                    while (iterator.hasNext()) {
                        ((DownloadResReq)iterator.next()).cancelRunnable(true);
                    }
                    this.downloadTasks = null;
                    deleteLocalFiles(true);
                    this.confFiles = null;
                } else {
                    // For example, with two downloads the first success leaves 1 and returns
                    // silently; the second brings the count to 0 and goes on to report.
                    this.pendingCount -= 1;
                    if (this.pendingCount > 0) {
                        return;
                    }
                    // Called with false, it deletes nothing and only tells whether confFiles still
                    // holds entries; when it does, the result is success with code 4.
                    if (deleteLocalFiles(false)) {
                        response[0] = String.valueOf(true);
                        response[1] = String.valueOf(4);
                    }

                }

            // After the failure branch confFiles is null, so this deleteLocalFiles call finds
            // nothing more to delete.
            if (response[0].equals(String.valueOf(false))) {
                this.prefs.clearLocalEntries();
                deleteLocalFiles(true);
            }

        }

        if (this.listener != null)
            this.listener.toUI(this.netCode, response);
    }

    /**
     * Returns true when confFiles has entries, and deletes each existing file only when delete is
     * true.
     */
    private final boolean deleteLocalFiles(boolean delete) {
        boolean hasFiles = false;
        if ((this.confFiles != null) && (this.confFiles.size() > 0)) {
            hasFiles = true;
            Iterator iterator = this.confFiles.iterator();
            while (iterator.hasNext()) {
                File file = new File(((ResourceInfo)iterator.next()).path);
                if ((file.exists()) && (delete))
                    file.delete();
            }
        }
        return hasFiles;
    }

    /**
     * Cancels every started download but leaves the list, pendingCount and the files as they are.
     */
    public final void cancelAllDownloads() {
        if (this.downloadTasks != null)
        {
            Iterator iterator = this.downloadTasks.iterator();
            while (iterator.hasNext()){
                ((DownloadResReq)iterator.next()).cancelRunnable(true);
            }
        }
    }
}
