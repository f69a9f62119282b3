/*
 * A network handler whose request body is the form field plugin set to a JSON object holding the
 * device CPU description. It forwards the raw response to its listener as a two-string result
 * array.
 */
package com.baidu;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.MemoryMonitor;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginInfoLinkHandler extends AbsLinkHandler {

    /**
     * Protected so subclasses can also query the device; PluginRecommendHandler reads available
     * memory from it.
     */
    protected MemoryMonitor deviceInfo = new MemoryMonitor();

    /**
     * 构造函数
     * 
     * @param listener
     *            网络获取结果监听器
     */
    public PluginInfoLinkHandler(INetListener listener) {
        super(listener);
    }

    /**
     * 构造出请求内容
     * 
     * @return 请求内容json串
     */
    private String buildPostBody() {
        JSONObject jsonObj = new JSONObject();
        try {
            String cpu = deviceInfo.getCpuInfo();
            // A null CPU string leaves the object empty, so the body becomes plugin={}.
            if (cpu != null) {
                jsonObj.put("cpu", cpu);
            }
        } catch (JSONException e) {
        }
        
        String body = "plugin=" + jsonObj.toString();
        return body;
    }

    @Override
    protected byte[] getOutput() {
        String body = buildPostBody();
        if (null == body) {
            return null;
        }
        byte[] bt = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch does not
            // run in practice.
            bt = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return bt;
    }

    @Override
    protected void analyseResults(byte[] result) {
        if (null == result || null == listener) {
            return;
        }
        // params[0] "true" marks success, and params[1] holds the response decoded with the
        // platform default charset.
        String[] params = new String[2];
        params[0] = "true";
        params[1] = new String(result);
        listener.toUI(netCode, params);
    }
}
