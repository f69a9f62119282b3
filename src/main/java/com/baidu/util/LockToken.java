package com.baidu.util;

/**
 * A token object; instances are obtained through {@link #create()}.
 */
final class LockToken {

    private LockToken() {
        // Disable creation externally
    }

    /**
     * @return a new {@link LockToken} instance
     */
    public static LockToken create() {
        // Each call returns a distinct instance, which is usable only by identity.
        return new LockToken();
    }
}
