/*
 * Serves four operating events from a local HTTP server, runs the handler that fetches them, then
 * reads events of type 1 back from OperatingBeanStore. The server's address replaces entry 55 of
 * ResourceStrings.uriFormats only for the fetch and is restored in finally, even if the fetch
 * throws. Of the four events, one has ended and one has not begun, which leaves the first two in
 * server order.
 */
package com.baidu.input.ime.event;

import static org.junit.Assert.assertEquals;

import com.baidu.input.network.OperatingBeanHandler;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.LocalServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperatingBeanStoreTest {

    /**
     * The operating events fetched from the server (the address setting points at a server on
     * this machine) are parsed into the bean store; of type 1, only started, unexpired ones are
     * handed out, in the server's order.
     */
    @Test
    public void fetchedEventsAreParsedIntoTheStore() throws Exception {
        // Times are in seconds, as are the begin and end values in the JSON. For example,
        // "expired" ran from two hours ago until one hour ago.
        long now = System.currentTimeMillis() / 1000;
        String json = "{\"activities\":["
                + item(201, "first", now - 60, now + 3600)
                + "," + item(202, "second", now - 60, now + 3600)
                + "," + item(203, "expired", now - 7200, now - 3600)
                + "," + item(204, "not yet", now + 3600, now + 7200) + "]}";
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes("UTF-8");
            // Every request, whatever its path, gets the same JSON with status 200.
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
        String saved = ResourceStrings.uriFormats[55];
        try {
            ResourceStrings.uriFormats[55] = "http://127.0.0.1:" + server.getAddress().getPort() + "/act";
            // run() is called directly on this thread rather than started as a thread, so the
            // fetch is done before the server stops.
            new OperatingBeanHandler(RuntimeEnvironment.getApplication(), null).run();
        } finally {
            ResourceStrings.uriFormats[55] = saved;
            server.stop(0);
        }
        // Event 203 ended an hour ago and 204 begins in an hour, so only 201 and 202 should
        // remain.
        List<OperatingBean> beans = OperatingBeanStore.getInstance().getBeansByType(1);
        assertEquals(2, beans.size());
        assertEquals("first", beans.get(0).getName());
        assertEquals(202, beans.get(1).getId());
    }

    /**
     * Builds one event with show_type 1 and an empty icon_url. The name goes in unescaped, so it
     * must contain no quote or backslash.
     */
    private static String item(int id, String name, long begin, long end) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"show_type\":1,\"begin\":" + begin
                + ",\"end\":" + end + ",\"mdate\":1,\"icon_url\":\"\"}";
    }
}
