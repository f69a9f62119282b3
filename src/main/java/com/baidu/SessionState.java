package com.baidu;

/**
 * The input session that a candidate list item is performed in.
 */
public final class SessionState {
}
