package com.baidu.browser.explorer.frame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;

import com.baidu.browser.explorer.net.TextDownloadListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The browser frame posts for its settings and keeps what the server on 127.0.0.1 returns. */
@RunWith(RobolectricTestRunner.class)
public class FrameConfigFetchTest {

    @Test
    public void fetchedSettingsReplaceDefaultsAndAreSaved() throws Exception {
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = ("{\"data\":{\"sys_sdk_api\":{\"fingerprint\":\"fp2\",\"data\":["
                    + "{\"id\":2,\"api\":\"http://127.0.0.1/sug?wd=\"},"
                    + "{\"id\":3,\"api\":\"http://127.0.0.1/stat\"}]}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BdBrowserFrame.init(activity);
            TextDownloadListener fetch = new TextDownloadListener();
            fetch.setCallback(new ConfigFetchCallback(activity, null));
            fetch.postSdkApi("http://127.0.0.1:" + server.getAddress().getPort() + "/api", "frame");

            assertEquals("cate[sys_sdk_api]=frame", posted.poll(20, TimeUnit.SECONDS));
            SharedPreferences prefs = activity.getSharedPreferences("explorer_sp", 0);
            for (int i = 0; i < 200 && !prefs.contains("fingerprint"); i++) {
                Thread.sleep(50);
            }
            assertEquals("fp2", prefs.getString("fingerprint", null));
            assertEquals("http://127.0.0.1/sug?wd=", prefs.getString("sug_u", null));
            assertEquals("http://127.0.0.1/stat", BdBrowserFrame.sNetConfig.getSignature());
        } finally {
            server.stop(0);
        }
    }
}
