/*
 * Collects a response body and delivers it as UTF-8 text to a StringCallback. postSdkApi lazily
 * creates a BdNet registered with this listener, builds a POST request and starts it. onTaskStart
 * opens the buffer, onDataReceived appends chunks to it, and onDownloadComplete converts the
 * bytes, closes the buffer and calls back. onDownloadError closes the buffer without calling back.
 * The other events only log.
 */
package com.baidu.browser.explorer.net;

import android.text.TextUtils;

import com.baidu.browser.explorer.utils.BdLog;

import java.io.UnsupportedEncodingException;

public class TextDownloadListener implements NetListener{
    private BdNet net;
    private StringCallback callback;
    /**
     * Created once in the constructor and reused for every request this listener serves. Each task
     * start opens it again.
     */
    private ResponseBuffer buffer;

    public TextDownloadListener() {
        buffer = new ResponseBuffer();
    }

    /**
     * Declines a retry for every request and every retry count.
     */
    @Override
    public boolean shouldRetry(BdNet net, NetRequest task, int retryCount) {
        return false;
    }

    @Override
    public void onReceiveHeaders(BdNet net, NetRequest task) {
        BdLog.d("onNetReceiveHeaders");
    }

    @Override
    public void onTaskStart(BdNet net, NetRequest task) {
        BdLog.d("onNetTaskStart");
        if(buffer != null) {
            buffer.open();
        }
    }

    @Override
    public void onTaskComplete(BdNet net, NetRequest task) {
        BdLog.d("onNetTaskComplete");
    }

    @Override
    public void onResponseCode(BdNet net, NetRequest task, int code){
        BdLog.d("onNetResponseCode");
    }

    @Override
    public void onDownloadComplete(BdNet net) {
        BdLog.d("onNetDownloadComplete");

        // The bytes are copied out before close. The callback runs only when there is data and a
        // callback is set. If decoding throws, the stack trace is printed and no result is
        // delivered.
        if(buffer != null){
            byte[] data = buffer.toByteArray();
            buffer.close();

            if(data != null){
                try {
                    String result = new String(data,"UTF-8");
                    if(callback != null){
                        callback.onResult(result);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUploadData(BdNet net, NetRequest task, int written, int totalSize) {
        BdLog.d("onNetUploadData");
    }

    @Override
    public void onUploadComplete(BdNet net, NetRequest task) {
        BdLog.d("onNetUploadComplete");
    }

    /**
     * Closes the buffer but never calls the callback, so a failed download produces no result.
     */
    @Override
    public void onDownloadError(BdNet net, NetRequest task, BdNet.NetError error, int code) {
        BdLog.d("onNetDownloadError");
        if(buffer != null){
            buffer.close();
        }
    }

    @Override
    public void onStateChanged(BdNet net,NetRequest task, BdNet.NetState state, int progress) {
        BdLog.d("onNetStateChanged");
    }

    @Override
    public void onDataReceived(BdNet net, NetRequest task, byte[] data, int length) {
        if(buffer != null) {
            buffer.write(data, length);
        }
    }

    public void setCallback(StringCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing for a null or empty URL. One BdNet is created on first use and shared by later
     * calls. The body is form text: a cate of "x" gives "cate[sys_sdk_api]=x", and an empty cate
     * sends the key with an empty value. cate is not URL-encoded, and getBytes uses the platform
     * default charset.
     */
    public void postSdkApi(String url,String cate){
        if(!TextUtils.isEmpty(url)) {
            if (this.net == null) {
                this.net = new BdNet();
                this.net.setListener(this);
            }
            NetRequest task = net.createTask(url);
            if (task != null) {
                task.setMethod(BdNet.HttpMethod.METHOD_POST);
                String content;
                if (!TextUtils.isEmpty(cate)) {
                    content = "cate[sys_sdk_api]=" + cate;
                } else {
                    content = "cate[sys_sdk_api]=";
                }

                task.setPostData(content.getBytes());
                task.start();
            }
        }
    }
}
