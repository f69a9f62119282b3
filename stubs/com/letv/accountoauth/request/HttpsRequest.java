// Stand-in for the phone-account OAuth SDK's HttpsRequest: a request to the account server; no server is reached, so every request ends with no result.
package com.letv.accountoauth.request;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.HashMap;

public class HttpsRequest extends AsyncTask<Void, Void, JSONObject> {

    public interface RequestCallbackForHttps {

        /**
         * result is the server's JSON answer, or null when there is none.
         */
        void onFinishRequest(int requestCode, JSONObject result);
    }

    private final RequestCallbackForHttps callback;

    /**
     * getParams go into the query, postParams into the body; method is "GET" or "POST".
     */
    public HttpsRequest(RequestCallbackForHttps callback, String url, HashMap<String, Object> getParams,
            HashMap<String, Object> postParams, String method) {
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (callback != null) {
            callback.onFinishRequest(0, result);
        }
    }
}
