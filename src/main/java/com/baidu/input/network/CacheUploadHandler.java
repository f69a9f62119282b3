/*
 * Exports words from the input core to a cache file, uploads it encrypted as multipart form data,
 * and installs the server's reply. The URL carries the skin version and theme id. getOutput
 * returns null whenever there is nothing to send. analyseResults accepts the reply only when its
 * first four bytes match one of two fixed header values, then installs it and reports "true" under
 * netCode 32.
 */
package com.baidu.input.network;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.util.ArrayUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class CacheUploadHandler extends AbsLinkHandler{
    public CacheUploadHandler(INetListener listener, int skinVersion, int themId)
    {
        super(listener);
        this.netCode = 32;
        this.strUrl = (ResourceStrings.uriFormats[16] + "ver=" + skinVersion + "&wid=" + themId);
        this.isUpload = true;
    }

    @Override
    protected final byte[] getOutput() {
        // Each null return from getOutput means no body is produced.
        if (!this.isUpload){
            return null;
        }

        // Setting 1839 must be on for any upload to happen.
        if (!GlobalState.settings.getFlag(1839)) {
            return null;
        }


        String iptPath = GlobalState.sysCachePath + ResourceStrings.dirNames[4];

        // The export must report more than zero, and the file must be at most 150 KiB. The shift
        // by 10 converts bytes to KiB: 153600 bytes gives 150 and passes, 154624 gives 151 and
        // fails.
        boolean needUpload = GlobalState.inputCore.exportWords(iptPath, (byte)1) > 0;
        long fileSize = new File(iptPath).length() >> 10;
        needUpload = (needUpload) && (fileSize <= 150L);
        if (!needUpload) {
            return null;
        }

        byte[] result = null;
        try
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            StringBuilder builder = new StringBuilder();
            builder.append("--");
            builder.append("6261696475696D65");
            builder.append("\r\n");
            builder.append("Content-Disposition: form-data;name=\"");
            builder.append("dy01").append("\";").append("filename=\"ck\"");
            builder.append("\r\n");
            builder.append("Content-Type: application/octet-stream");
            builder.append("\r\n");
            builder.append("\r\n");
            stream.write(builder.toString().getBytes());

            byte[] content = PubFileUtil.open(iptPath, true);
            if (content != null) {
                int i = content.length;
                // Drops the first two bytes and decodes the rest as UTF-16LE, then re-encodes the
                // text as UTF-8 before sealing and AES encryption.
                String str = new String(content, 2, i - 2, "UTF-16LE");
                content = str.getBytes("UTF-8");
                // A null from seal leaves result null, so no body is sent.
                content = ArrayUtil.seal(content);
                if (content != null) {
                    int k = content.length;

                    byte[] encrypted = GlobalState.chiperEncrypt.AESEncrypt(content);
                    int j = encrypted.length;
                    stream.write(encrypted);
                    builder = new StringBuilder();
                    builder.append("\r\n");
                    builder.append("--").append("6261696475696D65").append("--");
                    builder.append("\r\n");
                    stream.write(builder.toString().getBytes());
                    // The returned body holds the part headers, the ciphertext and the closing
                    // boundary.
                    encrypted = stream.toByteArray();
                    stream.close();
                    result = encrypted;
                }
            }
        }
        catch (Exception e){

        }
        return result;
    }


    @Override
    protected final void analyseResults(byte[] data){
        int header;
        // Replies shorter than 5 bytes get header 0, which never matches, so they fail.
        if ((data == null) || (data.length < 5))
        {
            header = 0;
        }
        else
        {
            // first four bytes read as a little-endian header
            header = data[3];
            int byte2 = data[2];
            int byte1 = data[1];
            int byte0 = data[0];
            // Assembles bytes 0 to 3 little-endian, with data[0] lowest: bytes 01 02 03 04 give
            // 0x04030201.
            header = (byte0 & 0xFF) | (byte1 & 0xFF) << 8 | (byte2 & 0xFF) << 16 | (header & 0xFF) << 24;
        }

        if ((header != 1953524066) && (header != 2004051042))
        {
            // On an unmatched header the listener receives null results.
            this.listener.toUI(this.netCode, null);
        }
        else {
            // The reply overwrites the same cache path the export used, and installCellAndDelete
            // then installs it.
            String cloudHotWord = GlobalState.sysCachePath + ResourceStrings.dirNames[4];
            PubFileUtil.save(cloudHotWord, data);
            GlobalState.inputCore.installCellAndDelete(cloudHotWord);

            String[] result = { "true" };
            this.listener.toUI(this.netCode, result);
        }
    }
}
