/*
 * Sends cloud input requests over UDP or HTTP and hands the replies to the CloudDataManager
 * parser. startLink picks the transport and the URL, marks the handler pending and calls the base
 * class connect. The overridden hooks then build either a 12-byte-header UDP packet or a raw HTTP
 * body from the same request data. A missing, short or failed reply is reported to the listener
 * through notifyResult, with netCode 36 and an empty array. Mode, card info and result code are
 * kept here for the parser and for CloudRequestManager to read.
 */
package com.baidu.input.ime.cloudinput.manage;

import com.baidu.Statistics;
import com.baidu.input.ime.cloudinput.CardInfo;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.net.DatagramPacket;
import java.net.InetAddress;

public final class CloudLinkHandler extends AbsLinkHandler {
    /**
     * temp id
     */
    private static int sessionId = 0;
    /**
     * CloudRequestManager.toUI compares this value with its own checkId. A reply tagged for an
     * older request is treated as a failure.
     */
    private int resultCode;
    /**
     * Mode 2 or 3 selects the alternate URL and host; any other value selects the default ones.
     */
    private int mode;
    /**
     * handling temp cloudinfo
     */
    private CardInfo cardInfo;
    private boolean pending;

    public CloudLinkHandler(INetListener linkhandle) {
        super(linkhandle);
        netCode = 36;
        needSleep = false;
        setPending(false);
        connectTimeout = 2000;
    }

    public void startLink(int mode) {
        this.mode = mode;
        setPending(true);
        // UDP is used when netStat is 3 or when no proxy host is set. HTTP is used only when a
        // proxy is set and netStat is something other than 3.
        if (GlobalState.netStat == 3) {
            isUdp = true;
        } else if (GlobalState.proxyHost == null) {
            isUdp = true;
        } else {
            isUdp = false;
        }
        // Only the HTTP path needs a URL; for UDP the host is resolved later, in
        // getDatagramPacket.
        if (!isUdp) {
            StringBuilder sb = new StringBuilder();
            if (2 == mode || 3 == mode) {
                sb.append(ResourceStrings.uriFormats[96]);
            } else {
                sb.append(ResourceStrings.uriFormats[11]);
            }
            strUrl = sb.toString();
        }
        Statistics.getInstance().addCount(220);
        connect();
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    @Override
    protected void analyseResults(byte[] results) {
        // parseResponse returns true on failure. A null body counts as a failure without parsing.
        boolean fail = true;
        if (null != results) {
            fail = CloudDataManager.getInstance().parseResponse(results, this);
        }
        if (fail) {
            // 通知前端处理
            notifyResult();
        }
    }

    public void notifyResult() {
        listener.toUI(netCode, new String[0]);
    }

    /**
     * XORs the bytes into four lanes by position modulo 4, then packs lanes A, B, C, D from the
     * high byte down to the low byte. For example, {1,2,3,4,5} gives A=1^5=4, B=2, C=3, D=4, so
     * the checksum is 0x04020304. The shifted lanes never overlap, so the additions act like OR.
     * An empty array gives 0.
     */
    private int computeChecksum(byte[] data) {
        int checksum = 0;
        int bytes = data.length;
        if (bytes > 0) {
            byte blockA = 0;
            byte blockB = 0;
            byte blockC = 0;
            byte blockD = 0;
            int i = 0;
            while (true) {
                blockA ^= (data[i] & 0xFF);
                // Each lane step checks for the end, so the loop stops right after the last byte,
                // whatever the length modulo 4.
                if (++i == bytes) {
                    break;
                }
                blockB ^= (data[i] & 0xFF);
                if (++i == bytes) {
                    break;
                }
                blockC ^= (data[i] & 0xFF);
                if (++i == bytes) {
                    break;
                }
                blockD ^= (data[i] & 0xFF);
                i++;
                if (i == bytes) {
                    break;
                }
            }
            int shiftedC = (blockC & 0xFF) << 8;
            int shiftedB = (blockB & 0xFF) << 16;
            int shiftedA = (blockA & 0xFF) << 24;
            int shiftedD = (blockD & 0xFF);
            checksum = shiftedA + shiftedB + shiftedC + shiftedD;
        }
        return checksum;
    }

    @Override
    protected void analyzeUdpData(byte[] results) {
        // Nothing is reported when there is no listener or the reply is null.
        if (listener != null) {
            if (results != null) {
                // A reply uses the same 12-byte header that getUdpData builds, with bytes 10 and
                // 11 holding the big-endian payload length.
                if (results.length < 12) {
                    notifyResult();
                    return;
                }
                int length = ((results[10] & 0xff) << 8) + (results[11] & 0xff);
                // A declared length larger than the bytes that arrived is a failure. Extra
                // trailing bytes are ignored.
                if (length > results.length - 12) {
                    notifyResult();
                    return;
                }
                byte[] bytes = new byte[length];
                System.arraycopy(results, 12, bytes, 0, length);
                boolean fail = CloudDataManager.getInstance().parseResponse(bytes, this);
                if (fail) {
                    // 通知前端处理
                    notifyResult();
                }
            }
        }
    }

    @Override
    protected byte[] getUdpData() {
        byte[] bytes = null;

        byte[] data = CloudDataManager.getInstance().getRequestData();
        if (data != null) {
            int chks = computeChecksum(data);
            int length = data.length;
            // The header is 2 version bytes, a 4-byte session id, a 4-byte checksum and a 2-byte
            // length. Because capacity must stay below 1024, the payload is at most 1011 bytes,
            // which fits the 16-bit length field. Larger requests return null.
            int capacity = 1 + 1 + 4 + 4 + 2 + length;
            if (capacity < 1024) {
                bytes = new byte[capacity];
                // version
                bytes[0] = 3;
                bytes[1] = 1;
                // session id
                bytes[2] = (byte) ((sessionId >> 24) & 0xFF);
                bytes[3] = (byte) ((sessionId >> 16) & 0xFF);
                bytes[4] = (byte) ((sessionId >> 8) & 0xFF);
                bytes[5] = (byte) (sessionId & 0xFF);
                // chksum
                bytes[6] = (byte) ((chks >> 24) & 0xFF);
                bytes[7] = (byte) ((chks >> 16) & 0xFF);
                bytes[8] = (byte) ((chks >> 8) & 0xFF);
                bytes[9] = (byte) (chks & 0xFF);
                // length
                bytes[10] = (byte) ((length >> 8) & 0xFF);
                bytes[11] = (byte) (length & 0xFF);
                // data
                System.arraycopy(data, 0, bytes, 12, length);
            }
        }

        return bytes;
    }

    @Override
    protected DatagramPacket getDatagramPacket(byte[] bytes) {
        // The host depends on the mode and the port is 4040. A failed host lookup or any other
        // exception returns null instead of throwing.
        DatagramPacket datagramPacket = null;
        try {
            if (bytes != null) {
                int length = bytes.length;
                InetAddress address = null;
                if (2 == mode || 3 == mode) {
                    address = InetAddress.getByName(ResourceStrings.uriFormats[97]);
                } else {
                    address = InetAddress.getByName(ResourceStrings.uriFormats[12]);
                }

                datagramPacket = new DatagramPacket(bytes, length,
                        address,
                        4040);
            }
        } catch (Exception e) {
            datagramPacket = null;
        }
        return datagramPacket;
    }

    @Override
    protected byte[] getOutput() {
        // The HTTP body is the bare request data, with no header or checksum.
        postContentType = "application/octet-stream";
        return CloudDataManager.getInstance().getRequestData();
    }

    public int getMode() {
        return mode;
    }

    public void setCardInfo(CardInfo cloudInfo) {
        this.cardInfo = cloudInfo;
    }
    /**
     * @return cloudInfo
     */
    public CardInfo getCardInfo() {
        return cardInfo;
    }

    /**
     * Stores the request id that the parsed reply belongs to.
     */
    public void setResultCode(int checkId) {
        resultCode = checkId;
    }
    /**
     * @return checkId
     */
    public int getResultCode() {
        return resultCode;
    }
}
