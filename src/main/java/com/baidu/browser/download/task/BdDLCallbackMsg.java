package com.baidu.browser.download.task;

/**
 * What a task tells the listeners of its type: the state it reached and its figures.
 */
public class BdDLCallbackMsg {

    public enum State {
        START, RECEIVE, PAUSE, CANCEL, SUCCESS, FAIL, REFRESH
    }

    public State state;
    public String type;
    public String key;
    public long total;
    public long current;
    public String savePath;
    public String fileName;
    public String reason;
    /** Time taken on success, speed while receiving. */
    public long detail;
}
