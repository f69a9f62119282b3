package com.baidu.input.layout.ciku;

import static com.baidu.input_letv.Views.find;
import static com.baidu.input_letv.Views.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The dictionary tab's hot-word page fills from the configured server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HotWordListTest {

    private HttpServer server;
    /**
     * Filled on the server's thread and read on the test thread, hence a concurrent list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Read by the handler on every request; a test sets it before opening the list, and 500 makes
     * every reply an error.
     */
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back below through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().toString();
            queries.add(query);
            // Each new request of the first page finds one more word.
            long n = queries.stream().filter(q -> q.startsWith("/hot?sf=0")).count();
            StringBuilder words = new StringBuilder();
            for (int i = 0; i < n; i++) {
                // For n = 2 the list is
                // {"id":1,"version":3,"word":"snow0"},{"id":2,"version":3,"word":"snow1"}, with a
                // comma only before the second.
                words.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1)
                        .append(",\"version\":3,\"word\":\"snow").append(i).append("\"}");
            }
            byte[] body = ("{\"hotlist\":[" + words + "]}").getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, status, body);
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // These two slots of the shared uriFormats table are overwritten so the app's requests
        // reach this server. The query string is added by the app, as the request
        // /hot?sf=0&num=9&dsf=0 shows.
        ResourceStrings.uriFormats[78] = base + "/hot";
        ResourceStrings.uriFormats[4] = base + "/ver?v=";
    }

    @After
    public void stopServer() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    /** Opens the store on its dictionary tab (type 1), whose first page is the hot-word list. */
    private static CikuListView openHotWords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // launchByType must return true; the activity it started is then taken from the shadow
        // application and built.
        assertTrue(IntentRouter.launchByType(app, (byte) 1, null));
        return waitForList(app);
    }

    private static CikuListView waitForList(Application app) throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity store = open(started);
        CikuListView list = find(store.getWindow().getDecorView(), CikuListView.class);
        // Up to 200 rounds of 20 ms (about 4 seconds), idling the main looper, while linkHandler
        // is set or the loading view is in state 0. The tests then read state 1 after a good load
        // and 2 after a failed one.
        for (int i = 0; i < 200 && (list.linkHandler != null || list.getLoadingView().getState() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    @Test
    public void hotWordsFillFromServer() throws Exception {
        CikuListView list = openHotWords();
        // Only the first request is checked, and it asks for the first page.
        assertEquals("/hot?sf=0&num=9&dsf=0", queries.get(0));
        assertEquals(1, CikuListView.dataStore.items.size());
        assertEquals("snow0", ((FreshWord) CikuListView.dataStore.items.get(0)).getWord());
        assertEquals(View.VISIBLE, list.refreshView.getVisibility());
        assertEquals(1, list.getLoadingView().getState());
    }

    /** Opened with no page named (-1, as an event notification opens it), the tab shows its first. */
    @Test
    public void unnamedPageOpensTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Page -1 leads to the same first-page request as opening by type.
        assertTrue(IntentRouter.openMainActivity(app, 2, -1, null));
        waitForList(app);
        assertEquals("/hot?sf=0&num=9&dsf=0", queries.get(0));
    }

    /** Pulled down at its top, the list asks for its first page again and shows the new words. */
    @Test
    public void pullDownReloadsTheList() throws Exception {
        CikuListView list = openHotWords();
        // The drag starts at y 10 and moves ten steps of 60 pixels, to y 610, pulling the list
        // down from its top; the up event releases it.
        float y = 10;
        list.refreshView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 0; i < 10; i++) {
            y += 60;
            list.refreshView.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.refreshView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, y, 0));
        // Waits until the reload's reply, which carries two words, has filled the store.
        for (int i = 0; i < 200 && CikuListView.dataStore.items.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Two first-page requests: the opening load and the reload.
        assertEquals(2, queries.stream().filter(q -> q.startsWith("/hot?sf=0")).count());
        assertEquals(2, CikuListView.dataStore.items.size());
        // Two seconds of looper time let the pulled list settle back, so its scroll returns to 0.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, list.refreshView.getScrollY());
    }

    /** A failed request with nothing cached shows the error state with its retry button. */
    @Test
    public void serverErrorShowsRetry() throws Exception {
        // Set before opening, so the very first reply already fails.
        status = 500;
        CikuListView list = openHotWords();
        assertEquals(2, list.getLoadingView().getState());
        assertEquals(View.VISIBLE, list.getLoadingView().findViewById(com.baidu.input_letv.R.id.btn)
                .getVisibility());
        // While the error state shows, the list itself is invisible.
        assertEquals(View.INVISIBLE, list.refreshView.getVisibility());
    }
}
