package com.baidu;

/**
 * The input session that a candidate list item is performed in. A session starts each time an
 * editor starts taking input; the engine keys its key-point and find calls by the session id, and
 * cloud requests name the editor field by the input id.
 */
public final class SessionState {
    private static int lastSessionId;
    private int sessionId;
    private int inputId;

    /** Starts a new session for the editor field fieldId. */
    public final void start(int fieldId) {
        sessionId = ++lastSessionId;
        inputId = fieldId;
    }

    public final int getSessionId() {
        return sessionId;
    }

    public final int getInputId() {
        return inputId;
    }
}
