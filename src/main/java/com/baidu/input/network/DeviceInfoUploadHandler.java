/*
 * Uploads collected device information as one RSA-encrypted multipart part named an3 with filename
 * ck. When a reply arrives, it flushes the periodic file logs and notifies the listener with code
 * 69. Device data is gathered only while flag 1941 is set; otherwise getOutput returns an empty
 * array rather than null.
 */
package com.baidu.input.network;

import android.content.Context;

import com.baidu.DeviceInfoCollector;
import com.baidu.PeriodicFileLogger;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.ByteArrayOutputStream;

public class DeviceInfoUploadHandler
        extends AbsLinkHandler {
    /**
     * Kept for the secondary device collection done in buildDeviceInfo.
     */
    private Context context;
    public DeviceInfoUploadHandler(Context context, INetListener listener) {
        super(listener);
        this.listener = listener;
        netCode = 69;

        this.context = context;

        strUrl = ResourceStrings.uriFormats[80];
        isUpload = true;
    }

    @Override
    protected byte[] getOutput() {

        if (GlobalState.settings.getFlag(1815)) {
            if (GlobalState.settings != null) {
                GlobalState.settings.save(true);
            }
        }
        ByteArrayOutputStream bsOut = new ByteArrayOutputStream();
        StringBuilder builder = new StringBuilder();
        byte[] tmpBuf = null;

        if (GlobalState.settings.getFlag(1941)) {
            tmpBuf = buildDeviceInfo();
        }

        if (tmpBuf != null) {
            tmpBuf = GlobalState.chiperEncrypt.RSAEncrypt(tmpBuf);
            builder.append("--").append("6261696475696D65").
                    append("\r\n").
                    append("Content-Disposition: form-data;name=\"")
                    .append("an3").append("\";filename=\"")
                    .append("ck").append('\"')
                    .append("\r\n").
                    append("Content-Type: application/octet-stream")
                    .
                            append("\r\n\r\n");
            // Any write failure is swallowed, so the body may hold only what was written before
            // it.
            try {
                bsOut.write(builder.toString().getBytes());
                bsOut.write(tmpBuf);
                // The header text is cleared so the same builder can hold the closing boundary,
                // which adds two dashes after the boundary token.
                builder.delete(0, builder.length());
                builder.append("\r\n").append("--").
                        append("6261696475696D65").append("--").
                        append("\r\n");
                bsOut.write(builder.toString().getBytes());
            } catch (Exception e) {
            } // end try/catch
        } // end if
        return bsOut.toByteArray();
    } // end getOutput()

    private byte[] buildDeviceInfo() {
        DeviceInfoCollector dc = new DeviceInfoCollector();
        dc.collectSecondary(context);
        return dc.buildPacket();
    }

    @Override
    protected void analyseResults(byte[] rcvBuf) {
        // The listener is told of completion even when the buffer is null; only a non-null buffer
        // triggers the log flush.
        if (rcvBuf != null) {
            reloadIme();
        } // end if
        listener.toUI(netCode, null);
    } // end analyseResults()

    private void reloadIme() {
        PeriodicFileLogger.flushAll();
    } // end reloadIme()

}
