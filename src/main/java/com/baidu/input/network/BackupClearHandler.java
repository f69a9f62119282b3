/*
 * Asks the backup service to clear the account's stored backup, then wipes the local backup state.
 * The constructor fixes the endpoint, net code 108 and upload mode. getOutput supplies a one-part
 * multipart body carrying the account token. analyseResults, run on the reply, clears local
 * entries, deletes the config files and reports the outcome to the UI callback.
 */
package com.baidu.input.network;

import com.baidu.input.pref.PrefBackupManager;
import com.baidu.input.pub.AccountManager;

import java.io.ByteArrayOutputStream;

/**
 * Backup Clear Handler
 */
public final class BackupClearHandler extends DefaultLinkHandler
{
    private PrefBackupManager prefs;
    
    public BackupClearHandler(ToUiCallback tUi)
    {
        super(tUi);
        strUrl = AccountManager.getInstance().getBackupClear();
        netCode = 108;
        isUpload = true;
        prefs = PrefBackupManager.getInstance();
    }
    
    @Override
    protected byte[] getOutput()
    {
        final StringBuilder temp = new StringBuilder();
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        try {
            // Part header: the boundary line, a form field and file both called ukey, a binary
            // content type and the blank line that ends the headers.
            outs.write((temp.append("--")
                    .append("6261696475696D65").append("\r\n")
                    .append("Content-Disposition: form-data;name=\"")
                    .append("ukey")
                    .append("\";filename=")
                    .append("\"")
                    .append("ukey").append("\"")
                    .append("\r\n")
                    .append("Content-Type: application/octet-stream")
                    .append("\r\n").append("\r\n").toString().getBytes()));
            
            outs.write(AccountManager.getInstance().getEncrptBduss().getBytes());
            // The closing delimiter is the boundary with -- on both ends. A write failure is
            // swallowed, and whatever bytes were already written are still returned.
            outs.write(new StringBuilder().append("\r\n").append("--")
                    .append("6261696475696D65")
                    .append("--").append("\r\n")
                    .toString().getBytes());
            
        } catch (Exception e) {
        }
        return outs.toByteArray();
    }
    
    @Override
    protected void analyseResults(byte[] data) {
        // The reply bytes are never inspected. When the preference manager exists, local data is
        // always wiped and "true" is reported; "false" comes only from a null manager.
        boolean isRight = false;
        if(prefs != null) {
            prefs.clearLocalEntries();
            prefs.deleteConfigFiles();
            isRight = true;
        }
        String[] result = new String[1];
        result[0] = isRight ? "true" : "false";
        if(listener != null) {
            listener.toUI(netCode, result);
        }
    }
}
