package com.baidu.input.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.input.pub.ResourceStrings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The online theme store fills its grid from the configured server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class OnlineThemeViewTest {

    @Test
    public void storeGridFillsFromServer() throws Exception {
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/theme/list", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = ("{\"domain\":\"http://127.0.0.1/\",\"imgpre\":\"img/\",\"list\":["
                    + "{\"token\":\"blue\",\"name\":\"Blue\",\"author\":\"A\",\"down\":\"7\","
                    + "\"size\":\"12.5K\",\"url\":\"http://127.0.0.1/blue\"},"
                    + "{\"token\":\"red\",\"is_skin\":1,\"name\":\"Red\",\"down\":\"1\",\"size\":\"3K\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            ResourceStrings.uriFormats[70] = "http://127.0.0.1:" + server.getAddress().getPort()
                    + "/theme/list";
            OnlineThemeView view = new OnlineThemeView(
                    Robolectric.buildActivity(Activity.class).setup().get(), 2,
                    ResourceStrings.uriFormats[70]);
            view.markResumed();
            for (int i = 0; i < 400 && view.loadedCount == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("sort=down&sf=0&num=12&dsf=0", queries.get(0));
            assertEquals(2, view.loadedCount);
            assertTrue(!view.gridView.isHasMore());
        } finally {
            server.stop(0);
        }
    }
}
