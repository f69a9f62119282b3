package com.baidu.input.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSBridgeWebViewTest {

    private static Object bridgeOf(JSBridgeWebView view) {
        return shadowOf(view).getJavascriptInterface(JSBridgeWebView.BRIDGE_NAME);
    }

    private static void invoke(Object bridge, String name, String data, String id) throws Exception {
        Method m = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        m.setAccessible(true);
        m.invoke(bridge, name, data, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page call reaches its handler on the main thread, and the reply goes to the page's callback. */
    @Test
    public void pageCallReachesHandlerAndReplyReachesPage() throws Exception {
        JSBridgeWebView view = new JSBridgeWebView(RuntimeEnvironment.getApplication());
        view.enableJavaScript();
        final String[] seen = new String[1];
        view.registerHandler("share", new JsHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                seen[0] = data;
                callback.onCallback("{\"result\":true}");
            }
        });
        invoke(bridgeOf(view), "share", "{\"title\":\"t\"}", "cb1");
        assertEquals("{\"title\":\"t\"}", seen[0]);
        String script = shadowOf(view).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:"));
        assertTrue(script, script.contains(".onCallback(\"cb1\",\"{\\\"result\\\":true}\")"));
    }

    /** Unknown handlers answer null; calls without an id go to the default callback. */
    @Test
    public void unknownHandlerAndMissingIdAreAnswered() throws Exception {
        JSBridgeWebView view = new JSBridgeWebView(RuntimeEnvironment.getApplication());
        view.enableJavaScript();
        final String[] defaults = new String[1];
        view.initContext("init", new JsDefaultCallback() {
            @Override
            public void onResult(String result) {
                defaults[0] = "result:" + result;
            }
        });
        invoke(bridgeOf(view), "nothing", "x", "cb2");
        assertTrue(shadowOf(view).getLastLoadedUrl().contains(".onCallback(\"cb2\",null)"));
        invoke(bridgeOf(view), "nothing", "x", null);
        assertEquals("result:null", defaults[0]);
    }
}
