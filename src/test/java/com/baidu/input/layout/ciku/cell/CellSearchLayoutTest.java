/*
 * Drives the dictionary tab's sort page against an HTTP server on a free loopback port, checking
 * first the category list and then a keyword search. The server records each request's query
 * string and answers every request with the same JSON page of one cell and one category. The cell
 * is named "Cities" when the query carries keywords= and "Foods" otherwise, so the name the page
 * shows tells which request it rendered. The list and search URI slots are pointed at the server
 * before the activity opens, so the page's requests reach it.
 */
package com.baidu.input.layout.ciku.cell;

import static com.baidu.input_letv.Views.find;
import static com.baidu.input_letv.Views.open;
import static com.baidu.input_letv.Views.shows;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.LocalServer;
import com.baidu.input_letv.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The dictionary tab's sort page lists the categories from the server on 127.0.0.1, and a keyword
 * typed into its search bar lists the matching cells.
 */
@RunWith(RobolectricTestRunner.class)
public class CellSearchLayoutTest {

    /**
     * Polls up to 200 times, 20 ms apart (about 4 seconds), and runs queued main-looper tasks each
     * round so results posted from background loads reach the views. On timeout it returns quietly
     * and leaves the following assertion to fail.
     */
    private static void waitFor(View page, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !shows(page, text); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void categoriesThenKeywordSearch() throws Exception {
        // A copy-on-write list, because the server's handler thread appends while the test thread
        // reads and prints it.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the real one is read back from getAddress
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            requests.add(query);
            String cell = query.contains("keywords=") ? "Cities" : "Foods";
            byte[] body = ("{\"pageinfo\":{\"total\":1,\"current\":1},\"cellinfo\":{\"domain\":\"http://127.0.0.1/d\","
                    + "\"celllist\":[{\"id\":5,\"name\":\"" + cell + "\",\"wordsnum\":300,\"dlink\":\"/5.bcd\"}]},"
                    + "\"cateinfo\":{\"catelist\":[{\"category_name\":\"Life\",\"category_id\":\"9\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ResourceStrings.uriFormats[53] = base + "/cell/list?r=1";
            ResourceStrings.uriFormats[54] = base + "/cell/search?r=1";
            Application app = RuntimeEnvironment.getApplication();
            // Robolectric only records started activities, so the intent the router started is
            // fetched from the shadow application and launched by hand.
            assertTrue(IntentRouter.openMainActivity(app, 2, 2, null));
            Intent started = shadowOf(app).getNextStartedActivity();
            Activity store = open(started);
            CellSearchLayout page = find(store.getWindow().getDecorView(), CellSearchLayout.class);
            waitFor(page, "Life");
            // The recorded queries serve as the failure message, showing what the page actually
            // asked for.
            assertTrue(requests.toString(), shows(page, "Life"));
            assertTrue(shows(page, "Foods"));

            EditText input = page.findViewById(R.id.search_input);
            input.setText("city");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(page, "Cities");
            // The exact query shows that the search keeps the slot's own r=1 and appends type=1,
            // the keyword and page 1, in that order.
            assertTrue(requests.toString(), requests.contains("r=1&type=1&keywords=city&page=1"));
            assertTrue(shows(page, "Cities"));
        } finally {
            // Runs in finally so a failed assertion still frees the port; 0 means open exchanges
            // are not waited for.
            server.stop(0);
        }
    }
}
