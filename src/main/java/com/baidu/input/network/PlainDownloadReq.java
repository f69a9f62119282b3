/*
 * DownloadResReq taking the same arguments, but overriding getHeader to return null instead of the
 * base headers.
 */
package com.baidu.input.network;

public class PlainDownloadReq extends DownloadResReq {

    public PlainDownloadReq(INetListener listener, byte code, String url, String filepath, boolean request, boolean analyze) {
        super(listener, code, url, filepath, request, analyze);
    }

    @Override
    protected String[][] getHeader() {
        return null;
    }
}
