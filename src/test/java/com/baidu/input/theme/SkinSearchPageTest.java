/*
 * Drives the store's sort page against a loopback HttpServer that records every non-image request
 * URI in a thread-safe list, so the tests can assert on the exact queries the page sends. waitFor
 * blocks until the list reaches a given size, then lets the reply reach the views. The tests cover
 * the category request and a category tap, a keyword search, trimming an oversized category reply
 * to 24 entries, and a retry after a server error, which must send the failed search again. Each
 * test points the static URL table at its own server before opening the store.
 */
package com.baidu.input.theme;

import static com.baidu.input_letv.Views.find;
import static com.baidu.input_letv.Views.idleUntil;
import static com.baidu.input_letv.Views.open;
import static com.baidu.input_letv.Views.shows;

import static org.junit.Assert.assertEquals;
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

import com.baidu.input.layout.widget.HeaderAndFooterGridView;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeOpcateSkinActivity;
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
 * The skin tab's sort page lists the categories from the server on 127.0.0.1, each opening its
 * skins, and a keyword typed into its search bar lists the matching skins.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinSearchPageTest {

    /**
     * In the first two tests the handler records a URI only after replying, so reaching the count
     * means the reply was sent. The 50 ms sleep and the looper drain then give the page time to
     * read it and apply its update on the main thread.
     */
    private static void waitFor(List<String> requests, int count) throws InterruptedException {
        idleUntil(() -> requests.size() >= count);
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /** The store, opened on the skin tab's sort page as the program opens it. */
    private static Activity openSortPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The router must report success; the activity it started is then taken from the
        // application shadow and opened.
        assertTrue(IntentRouter.openMainActivity(app, 0, 3, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        return open(started);
    }

    @Test
    public void categoriesThenKeywordSearch() throws Exception {
        // A CopyOnWriteArrayList is used because the server appends from its own dispatch thread
        // while the test thread reads.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            // Paths starting with /sort get one category, cateid "cute"; any other non-image
            // request, such as a search, gets the one-theme list "Blue".
            byte[] body = (uri.startsWith("/sort")
                    ? "{\"domain\":\"" + base + "/\",\"list\":[{\"cateid\":\"cute\",\"name\":\"Cute\",\"pic\":\"c.png\"}]}"
                    : "{\"domain\":\"" + base + "/\",\"imgpre\":\"img/\",\"list\":[{\"token\":\"blue\","
                            + "\"name\":\"Blue\",\"down\":\"7\",\"size\":\"1K\",\"url\":\"" + base + "/blue\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
            // Category picture fetches are left out, so the list holds only list and search calls
            // and get(0) is the category request.
            if (!uri.endsWith(".png")) {
                requests.add(uri);
            }
        });
        server.start();
        try {
            ResourceStrings.uriFormats[71] = base + "/sort";
            ResourceStrings.uriFormats[72] = base + "/search?";
            Activity store = openSortPage();
            SkinSearchPage page = find(store.getWindow().getDecorView(), SkinSearchPage.class);
            waitFor(requests, 1);
            // The category request is the sort base followed by exactly sf=0, num=24 and dsf=0, in
            // that order.
            assertEquals("/sort?sf=0&num=24&dsf=0", requests.get(0));
            // The category cell (its view id is its position) opens the category's skins.
            find(page, HeaderAndFooterGridView.class).findViewById(0).performClick();
            Intent category = shadowOf(store).getNextStartedActivity();
            assertEquals(ImeOpcateSkinActivity.class.getName(), category.getComponent().getClassName());
            // The category activity's url is the sort base, a slash and the cateid.
            assertEquals(base + "/sort/cute", category.getStringExtra("url"));
            assertEquals("Cute", category.getStringExtra("name"));

            EditText input = page.findViewById(R.id.search_input);
            input.setText("blue");
            // Sending IME_ACTION_SEARCH to the field starts the search, just as the keyboard's
            // search key would.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(requests, 2);
            // The search base "/search?" is followed by k=blue, sf=0 and num=12, and it is the
            // second recorded request, after the category list.
            assertEquals("/search?k=blue&sf=0&num=12", requests.get(1));
            idleUntil(() -> shows(page, "Blue"));
            assertTrue(shows(page, "Blue"));
        } finally {
            server.stop(0);
        }
    }

    /** A reply with more categories than the 24 asked for lists the first 24. */
    @Test
    public void longCategoryReplyListsTwentyFour() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StringBuilder list = new StringBuilder();
        // Twenty-five categories, c0 to c24, one more than the num=24 the page asks for.
        for (int i = 0; i < 25; i++) {
            list.append(i == 0 ? "" : ",").append("{\"cateid\":\"c").append(i)
                    .append("\",\"name\":\"C").append(i).append("\",\"pic\":\"c.png\"}");
        }
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            LocalServer.reply(exchange, 200, ("{\"domain\":\"" + base + "/\",\"list\":[" + list + "]}")
                    .getBytes(StandardCharsets.UTF_8));
            if (!uri.endsWith(".png")) {
                requests.add(uri);
            }
        });
        server.start();
        try {
            ResourceStrings.uriFormats[71] = base + "/sort";
            Activity store = openSortPage();
            SkinSearchPage page = find(store.getWindow().getDecorView(), SkinSearchPage.class);
            waitFor(requests, 1);
            // The grid's header and footer come with the 24 categories.
            assertEquals(24 + 2, find(page, HeaderAndFooterGridView.class).getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }

    /** After a search the server failed, retry asks again for the same word and lists its skins. */
    @Test
    public void retryAfterFailedSearchAsksAgain() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            // Only URIs starting with /search?k=red are answered with "Red"; every other list or
            // search request gets "Blue".
            String word = uri.startsWith("/search?k=red") ? "Red" : "Blue";
            byte[] body = (uri.startsWith("/sort")
                    ? "{\"domain\":\"" + base + "/\",\"list\":[{\"cateid\":\"cute\",\"name\":\"Cute\",\"pic\":\"c.png\"}]}"
                    : "{\"domain\":\"" + base + "/\",\"imgpre\":\"img/\",\"list\":[{\"token\":\"" + word
                            + "\",\"name\":\"" + word + "\",\"down\":\"7\",\"size\":\"1K\",\"url\":\"" + base + "/"
                            + word + "\"}]}").getBytes(StandardCharsets.UTF_8);
            // The first search for red fails on the server.
            boolean fail = word.equals("Red") && !requests.contains(uri);
            // fail is decided before the URI is added, so only the first request for a given red
            // URI gets the error; an identical repeat finds itself in the list and succeeds.
            if (!uri.endsWith(".png")) {
                requests.add(uri);
            }
            // The failing reply is a 500 status with a plain-text body rather than JSON.
            LocalServer.reply(exchange, fail ? 500 : 200, fail ? "error".getBytes(StandardCharsets.UTF_8) : body);
        });
        server.start();
        try {
            ResourceStrings.uriFormats[71] = base + "/sort";
            ResourceStrings.uriFormats[72] = base + "/search?";
            Activity store = openSortPage();
            SkinSearchPage page = find(store.getWindow().getDecorView(), SkinSearchPage.class);
            waitFor(requests, 1);
            EditText input = page.findViewById(R.id.search_input);
            input.setText("blue");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(requests, 2);
            input.setText("red");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The third request is the failing red search, after which the page's error view must
            // turn visible.
            waitFor(requests, 3);
            idleUntil(() -> page.netErrorView.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, page.netErrorView.getVisibility());

            // The retry control is the view with id btn inside the error view.
            page.netErrorView.findViewById(R.id.btn).performClick();
            waitFor(requests, 4);
            // The fourth request must repeat the failed query exactly, and that repeat is what the
            // handler now answers with 200 and "Red".
            assertEquals("/search?k=red&sf=0&num=12", requests.get(3));
            idleUntil(() -> shows(page, "Red"));
            assertTrue(shows(page, "Red"));
        } finally {
            server.stop(0);
        }
    }
}
