/*
 * Uploads a set of backup blobs and replaces the local backup bookkeeping with what the server
 * returns. getOutput turns the caller's map of part name to bytes into a multipart body: a ukey
 * part with the account token, then one part per entry, then the closing boundary. analyseResults
 * clears local entries and decodes the reply, first through AES-Base64 when encryption is enabled.
 * It hands the text to PrefBackupManager.parseRemoteInfo and reports "true" or "false" under net
 * code 107.
 */
package com.baidu.input.network;

import com.baidu.input.pref.PrefBackupManager;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class BackupUploadHandler extends DefaultLinkHandler
{
    private PrefBackupManager prefs;
    /**
     * Maps part name to file content; HashMap iteration order decides the order of the parts in
     * the body. Set to null once the body is built, so a second getOutput call returns null.
     */
    HashMap<String, byte[]> fileMap;
    
    public BackupUploadHandler(ToUiCallback tUi, HashMap<String, byte[]> fileMap)
    {
        super(tUi);
        strUrl = AccountManager.getInstance().getBackupUpload();
        netCode = 107;
        this.fileMap = fileMap;
        isUpload = true;
        prefs = PrefBackupManager.getInstance();
    }
    
    protected final byte[] getOutput()
    {
        byte[] rv;
        // A null or empty map yields no body at all, not a body holding only the ukey part.
        if(fileMap == null) {
            rv = null;
        } else if(fileMap.size() > 0) {
            final StringBuilder build = new StringBuilder();
            ByteArrayOutputStream outs = new ByteArrayOutputStream();
            try {
                outs.write((build.append("--")
                        .append("6261696475696D65").append("\r\n")
                        .append("Content-Disposition: form-data;name=\"")
                        .append("ukey")
                        .append("\";filename=")
                        .append("\"")
                        .append("ukey")
                        .append("\"").append("\r\n")
                        .append("Content-Type: application/octet-stream")
                        .append("\r\n").append("\r\n").toString().getBytes()));
                outs.write(AccountManager.getInstance().getEncrptBduss().getBytes());
                // Starts with the CRLF that ends the ukey content, so each loop pass writes that
                // CRLF followed by the next part's header.
                StringBuilder partBuild = new StringBuilder();
                partBuild.append("\r\n");
                
                byte[] bufData;
                for(Map.Entry<String, byte[]> entry : fileMap.entrySet()) {
                    String key = entry.getKey();
                    bufData = entry.getValue();
                    // the next part header is appended to the previous part's line break
                    outs.write((partBuild.append("--")
                            .append("6261696475696D65").append("\r\n")
                            .append("Content-Disposition: form-data;name=\"")
                            .append(key)
                            .append("\";filename=\"ck\"").append("\r\n")
                            .append("Content-Type: application/octet-stream")
                            .append("\r\n").append("\r\n").toString()
                            .getBytes()));
                    outs.write(bufData);
                    // A fresh builder holding only the CRLF that will terminate bufData, before
                    // either the next header or the closing boundary.
                    partBuild = new StringBuilder();
                    partBuild.append("\r\n");
                }
                partBuild.append("--")
                        .append("6261696475696D65")
                        .append("--").append("\r\n");
                outs.write(partBuild.toString().getBytes());
                fileMap = null;
                rv = outs.toByteArray();
            } catch (Exception e) {
                // Any failure returns null rather than a partial body, unlike BackupClearHandler.
                rv = null;
            }
        } else {
            rv = null;
        }
        return rv;
    }
    
    protected void analyseResults(byte[] data)
			throws UnsupportedEncodingException {
		boolean isRight = false;
		String resultStr = null;
		if (prefs != null) {
			// Local entries are cleared before the reply is checked. A null reply therefore still
			// leaves them empty, and it reports "false".
			prefs.clearLocalEntries();
			if (data != null) {
				if (AccountManager.isEncryptEnabled()) {
					byte[] bufRes = GlobalState.chiperEncrypt.AESB64Decrypt(data);
					resultStr = new String(bufRes, "UTF-8");
				} else {
					resultStr = new String(data, "UTF-8");
				}
				if (resultStr != null) {
					prefs.parseRemoteInfo(resultStr);
					isRight = true;
				}
			}
		}
		String[] result = new String[1];
		result[0] = isRight ? "true" : "false";
		if (listener != null) {
			listener.toUI(netCode, result);
		}
	}
}
