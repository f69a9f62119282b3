/*
 * Describes one reusable HTTP request and keeps a shared pool of such objects. obtain takes an
 * instance from the pool, or builds a new one, and sets its BdNet and URL. Callers then adjust
 * method, post data and cookies. start hands the request to BdNet.startTask. The network side
 * fills in the controller, connection and redirect URL through package-private setters. stop marks
 * the request stopped and disconnects any live connection. recycle resets every field to the
 * constructor defaults and returns the object to a static pool of at most ten instances, which all
 * threads share.
 */
package com.baidu.browser.explorer.net;

import com.baidu.browser.explorer.utils.BdLog;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class NetRequest {
    /**
     * A single shared empty map serves as the initial value for both headers and cookies.
     * addCookies checks for it by identity and swaps in a private HashMap before the first put,
     * because the shared empty map rejects writes.
     */
    private static final Map<String, String> EMPTY_HEADERS = Collections.emptyMap();
    /**
     * Holds recycled instances for the whole process. acquire locks on it to take one, and recycle
     * adds to it only while it holds fewer than ten.
     */
    private static Vector<NetRequest> POOL = new Vector();
    private BdNet net;
    private HttpURLConnection connection;

    private String sourceUrl;
    private byte[] postData;
    private String userAgent;
    private BdNet.HttpMethod method;
    private Map<String, String> headers;
    private Map<String, String> cookies;
    private int timeout;
    private int retryCount;
    private boolean followRedirects;
    /**
     * Declared volatile so that a stop issued on one thread is seen by a worker thread reading the
     * flag. stop and isStopped also synchronize on the instance.
     */
    private volatile boolean stopped;
    private NetTaskController controller;
    private String mUrl;
    private boolean keepAlive;
    private String redirectUrl;

    /**
     * Because a pooled instance has already been reset, the request returned here differs from the
     * defaults only in its net and URL.
     */
    public static NetRequest obtain(BdNet net, String url){
        NetRequest task = acquire();
        task.setNet(net);
        task.setUrl(url);

        return task;
    }

    public static NetRequest acquire(){
        synchronized (POOL) {
            // Takes the oldest pooled entry (index 0) under the pool lock, and constructs a new
            // instance only when the pool is empty.
            return POOL.size() > 0 ? POOL.remove(0) : new NetRequest();
        }
    }

    /**
     * Defaults are a GET with timeout 25000, no retries and redirects followed. keepAlive and
     * stopped start false from field initialisation, matching what reset restores.
     */
    public NetRequest(){
        this.userAgent = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) FlyFlow/1.0 Version/4.0 Mobile Safari/533.1";
        this.method = BdNet.HttpMethod.METHOD_GET;
        this.headers = EMPTY_HEADERS;
        this.cookies = EMPTY_HEADERS;
        this.timeout = 25000;
        this.retryCount = 0;
        this.followRedirects = true;
    }

    /**
     * stop runs first so that any open connection is disconnected while the connection field still
     * refers to it. Only then are the fields cleared. Per-request state is nulled, so a pooled
     * instance carries nothing into its next use.
     */
    private void reset(){
        stop();
        mUrl = null;
        redirectUrl = null;
        sourceUrl = null;
        userAgent = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) FlyFlow/1.0 Version/4.0 Mobile Safari/533.1";
        postData = null;
        method = BdNet.HttpMethod.METHOD_GET;
        headers = EMPTY_HEADERS;
        cookies = EMPTY_HEADERS;
        timeout = 25000;
        retryCount = 0;
        keepAlive = false;
        followRedirects = true;
        stopped = false;
        net = null;
        controller = null;
        connection = null;
    }
    public void setMethod(BdNet.HttpMethod method) {
        this.method = method;
    }
    void setController(NetTaskController controller) {
        this.controller = controller;
    }

    void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Splits on ';' and then each piece on '='. For example, "a=1; b=2" stores a→1 and " b"→2,
     * with the leading space kept because nothing trims it. A piece without '=' is skipped.
     * "t=x=y" stores only x as the value. A null argument throws inside the try and is only
     * logged.
     */
    public void addCookies(String cookies){
        try {
            if (this.cookies == EMPTY_HEADERS) {
                this.cookies = new HashMap();
            }
            String[] cs = cookies.split(";");
            for (String c : cs) {
                String[] kv = c.split("=");
                if (kv.length >= 2)
                    this.cookies.put(kv[0], kv[1]);
            }
        } catch (Exception e) {
            BdLog.w("addCookies Exception",e);
        }
    }

    BdNet getNet() {
        return this.net;
    }

    public void setNet(BdNet net) {
        this.net = net;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public byte[] getPostData() {
        return postData;
    }

    public BdNet.HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    public boolean isFollowRedirects() {
        return this.followRedirects;
    }

    public synchronized boolean isStopped(){
        return this.stopped;
    }

    NetTaskController getController() {
        return this.controller;
    }

    public void setPostData(byte[] data) {
        this.postData = data;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getUrl() {
        return this.mUrl;
    }

    void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * When the pool already holds ten or more instances, this object is simply not pooled.
     * Otherwise reset calls stop, so recycling a running request disconnects it.
     */
    public void recycle(){
        if(POOL.size() < 10){
            reset();
            POOL.add(this);
        }
    }

    public void setUrl(String url){
        this.mUrl = url;
    }

    /**
     * Does nothing when net is null, which is the case after reset until setNet or obtain supplies
     * one. Clearing stopped lets a previously stopped request run again.
     */
    public void start(){
        if(net != null){
            stopped = false;
            net.startTask(this);
        }
    }

    /**
     * The flag is set before disconnecting, and the connection is then nulled so a second stop
     * does not disconnect again. Exceptions from disconnect are logged, not thrown.
     */
    public synchronized void stop(){
        try {
            stopped = true;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        } catch (Exception e) {
            BdLog.w("Stop Exception",e);
        }
    }
}
