/*
 * Answers requests that a web page sends as URL-encoded JSON carrying an action and a callback
 * name. parse decodes the request. For userInfo and appInfo it fills the callback parameter from
 * EventPluginBridge; for makeEmoji and share it starts a task. The caller then reads needCallback,
 * getCallbackName and getCallbackParam to reply. reset has to run before each request, because
 * callbackPending is false until reset sets it, and after cancel no new share or emoji task
 * starts.
 */
package com.baidu.input.ime.event;

import android.content.Context;
import android.content.Intent;

import com.baidu.input.ImeUserExperienceActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler implements JsCallbackHandler {
    
    /** 上层服务接口 */
    private EventPluginBridge userInfoProvider;
    
    /** if the handler is canceled */
    private boolean isCanceled;

    /** 耗时任务的句柄 */
    private Cancellable pendingTask;

    /**
     * Replaced on every parse call and used by the share and emoji tasks that parse starts.
     */
    private Context context;

    /** callerId */
    private int callerId;

    /** whether the caller is waiting for callback*/
    private boolean callbackPending;

    /** 回调参数, 输入时进行赋值 */
    private String mCallbackParam;

    /** 回调名称, 输入时进行赋值 */
    private String mCallbackName;
    
    /**
     * callerId is passed on to each ShareController this handler creates.
     */
    public JsBridgeHandler(final int callerId, final EventPluginBridge provider) {
        this.callerId = callerId;
        userInfoProvider = provider;
    }
    
    /**
     * Re-arms callbackPending, which the makeEmoji and share actions clear, and drops any earlier
     * callback data.
     */
    @Override
    public void reset() {
        pendingTask = null;
        mCallbackName = null;
        mCallbackParam = null;
        callbackPending = true;
    }
    
    /**
     * Clears the field before cancelling, so a later call to cancel finds nothing left to cancel.
     */
    @Override
    public void cancel() {
        isCanceled = true;
        final Cancellable task = pendingTask;
        if (task != null) {
            pendingTask = null;
            task.cancel();
        }
    }

    /**
     * Always returns true, even when decoding or JSON parsing fails; in those cases the callback
     * fields keep their earlier values. An unknown action still records the callback name but
     * leaves the parameter as it was.
     */
    @Override
    public boolean parse(final String data, final Context context) {
        this.context = context;
        String jsonString;
        try {
            jsonString = URLDecoder.decode(data, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            return true;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (final JSONException e) {
            return true;
        }
        // optString gives an empty string for a missing key, so a missing action matches none of
        // the branches below.
        final String action = jsonObject.optString("action");
        mCallbackName = jsonObject.optString("callback");

        if (action != null) {
            if (action.equals("userInfo")) {
                if (userInfoProvider != null) {
                    mCallbackParam = userInfoProvider.getUserInfo();
                }

                // 返回软件信息到网页
            } else if (action.equals("appInfo")) {
                if (userInfoProvider != null) {
                    mCallbackParam = userInfoProvider.getAppInfo();
                }
                // 制作表情
            } else if (action.equals("makeEmoji")) {
                // For makeEmoji and share, needCallback reports false, so no reply is sent back to
                // the page.
                callbackPending = false;
                startMakeEmoji(jsonObject);
                // 分享
            } else if (action.equals("share")) {
                callbackPending = false;
                startShare(jsonObject);
            }
        }
        return true;
    }
    
    /**
     * The controller is kept as pendingTask so that cancel can stop it.
     */
    private void startShare(final JSONObject jsonObject) {
        if (!isCanceled) {
            final ShareController controller = new ShareController(context, callerId, null);
            pendingTask = controller;
            controller.handle(jsonObject.toString(), null);
        }
    }
    
    // 交给ImeUserExperienceActivity处理。
    private void startMakeEmoji(final JSONObject jsonObject) {
        if (!isCanceled) {
            final Intent intent = new Intent();
            intent.setClass(context, ImeUserExperienceActivity.class);
            intent.putExtra("key", (byte) 16);
            intent.putExtra("message", jsonObject.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            
            context.startActivity(intent);
        }
    }
    
    /**
     * An empty name, which optString returns when the callback key is missing, means no reply.
     */
    @Override
    public boolean needCallback() {
        return mCallbackName != null && !mCallbackName.equals("") && callbackPending;
    }

    @Override
    public String getCallbackName() {
        return mCallbackName;
    }

    @Override
    public String getCallbackParam() {
        return mCallbackParam;
    }

}
