/*
 * Runs any AbsLinkHandler as a LinkTask. start() connects the handler; its toUI callback keeps a
 * copy of the result strings and finishes the task, which succeeds only when at least one string
 * came back. stop() cancels and drops the handler, after which isReady reports false.
 */
package com.baidu.input.network.task;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.INetListener;

public class HandlerLinkTask extends LinkTask implements INetListener {

    private AbsLinkHandler linkHandler;
    private String[] results;

    public void setLinkHandler(AbsLinkHandler handler) {
        linkHandler = handler;
    }

    @Override
    public AbsLinkHandler getLinkHandler() {
        return linkHandler;
    }

    @Override
    public void start() {
        // Without a handler, start() does nothing, so neither a start nor a finish is reported.
        if (linkHandler != null) {
            linkHandler.connect();
            onTaskStarted();
            setProgress(0);
        }
    }

    public String[] getResults() {
        return results;
    }

    @Override
    public void toUI(int reqId, String[] results) {
        // The array is cloned so that later changes by the caller do not show through getResults.
        this.results = results == null ? null : results.clone();
        // A null or empty array counts as a failure; progress is set to 100 only on success.
        boolean success = results != null && results.length > 0;
        if (success) {
            setProgress(100);
        }
        onTaskFinished(success);
    }

    @Override
    public boolean isReady() {
        return linkHandler != null;
    }

    @Override
    protected void stop() {
        if (linkHandler != null) {
            linkHandler.cancelRunnable(true);
            linkHandler = null;
        }
    }
}
