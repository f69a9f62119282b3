// Stand-in for the account SDK's SapiAccountManager: no account is shared silently between apps here.
package com.baidu.sapi2;

public class SapiAccountManager {

    /**
     * Stops telling a listener about accounts shared silently by other apps. Nothing is shared
     * here, so no listener is kept.
     */
    public static void unregisterSilentShareListener() {
    }

    public interface SilentShareListener {
        void onSilentShare();
    }
}
