package com.baidu.browser.explorer.net;

/**
 * A client for the frame's own small requests: it makes NetRequests and runs them through
 * NetManager's workers, telling its listener how they go.
 */
public class BdNet {

    public enum HttpMethod {
        METHOD_GET, METHOD_POST
    }

    public enum NetError {
        ERROR_CONNECT, ERROR_HTTP, ERROR_IO
    }

    public enum NetState {
        STATE_CONNECTED, STATE_RECEIVING
    }

    private NetListener listener;
    private int priority;

    public void setListener(NetListener listener) {
        this.listener = listener;
    }

    public NetListener getListener() {
        return listener;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public NetRequest createTask(String url) {
        return NetRequest.obtain(this, url);
    }

    public void startTask(NetRequest task) {
        new NetTaskController(this).start(task);
    }
}
