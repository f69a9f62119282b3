/*
 * Serves a category page from a local HttpServer that always replies with status 500. It checks
 * that CellDataLoader reports failure to its listener and does not mark the last page. load builds
 * a loader on the server's URL, starts the first page, waits for the single callback, and returns
 * ok, cells, categories and isLastPage in that order.
 */
package com.baidu.input.layout.ciku.cell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A category page that the server fails (a page in the error reply) is reported as failed; a
 * page it serves: CellSearchLayoutTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CellDataLoaderTest {

    /**
     * The body is well-formed page data with one cell and one category, so the failure can come
     * only from the status.
     */
    private static final String PAGE = "{\"pageinfo\":{\"total\":1,\"current\":1},"
            + "\"cellinfo\":{\"domain\":\"http://127.0.0.1/d\",\"celllist\":[{\"id\":5,"
            + "\"name\":\"Cities\",\"wordsnum\":300,\"keywords\":\"a b\",\"dlink\":\"/5.bcd\"}]},"
            + "\"cateinfo\":{\"catelist\":[{\"category_name\":\"Life\",\"category_id\":\"9\"}]}}";

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cell/list", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 500, body);
        });
        server.start();
        // The category URL is pointed at the local server; load appends &cate= and the category to
        // this same string.
        ResourceStrings.uriFormats[53] = "http://127.0.0.1:" + server.getAddress().getPort()
                + "/cell/list?r=1";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object[] load(String cate) throws Exception {
        CellDataLoader loader = new CellDataLoader(CellItem.createCategoryCell("hot", null,
                ResourceStrings.uriFormats[53] + "&cate=" + cate));
        // A one-slot array lets the listener lambda hand its result back, since a lambda cannot
        // assign a local variable.
        Object[][] result = new Object[1][];
        loader.addListener((ok, cells, categories, category) ->
                result[0] = new Object[] { ok, cells, categories, loader.isLastPage() });
        loader.loadNext();
        // Up to 400 rounds of 50 ms (about 20 seconds), idling the main looper so a callback
        // posted there can run.
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void serverErrorReportsFailure() throws Exception {
        Object[] result = load("bad");
        assertFalse((Boolean) result[0]);
        // A failed page is not taken as the last one.
        assertFalse((Boolean) result[3]);
    }
}
