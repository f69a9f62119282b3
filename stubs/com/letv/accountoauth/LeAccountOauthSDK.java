// Stand-in for the phone-account OAuth SDK's LeAccountOauthSDK: the app's sign-in settings and the callback that hears sign-in results.
package com.letv.accountoauth;

import java.util.HashMap;

public class LeAccountOauthSDK {

    private static LeAccountOauthSDK instance;

    private String appId = "";
    private String appSecret = "";
    private String appScope = "";
    private LeAccountOauthCallback callback;

    private LeAccountOauthSDK() {
    }

    public static synchronized LeAccountOauthSDK getInstance() {
        if (instance == null) {
            instance = new LeAccountOauthSDK();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Never null.
     */
    public String getAppScope() {
        return appScope;
    }

    /**
     * The callback that hears sign-in results, or null when none is set.
     */
    public LeAccountOauthCallback getCallback() {
        return callback;
    }

    /**
     * Sets the callback that the sign-in screens report to.
     */
    public void setCallback(LeAccountOauthCallback callback) {
        this.callback = callback;
    }

    public interface LeAccountOauthCallback {

        /**
         * The signed-in account's details, or null when sign-in failed.
         */
        void onOauthResult(HashMap<String, Object> result);

        void onOauthBackClick();

        void onLeEcoPhoneAccountChanged(int state, boolean changed);
    }
}
