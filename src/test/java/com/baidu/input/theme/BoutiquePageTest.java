/*
 * Checks, under Robolectric, that the store's boutique page fills its category tiles and theme
 * grid from the JSON replies of an in-process JDK HttpServer on a loopback port, and that an empty
 * next page ends paging quietly. Each test starts its own server and builds the base URL from the
 * port it was given. One handler picks a reply by path or query. openBoutique points the URL table
 * at that server before launching the store, so it can only run once the address is known.
 */
package com.baidu.input.theme;

import static com.baidu.input_letv.Views.find;
import static com.baidu.input_letv.Views.idleUntil;
import static com.baidu.input_letv.Views.label;
import static com.baidu.input_letv.Views.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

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

/**
 * The skin tab's boutique page, brought up by its label, fills its category tiles and its theme
 * grid from the server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BoutiquePageTest {

    @Test
    public void tilesAndGridFillFromServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default, so
        // repeated runs never clash on a fixed port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // Paths starting with /cate get one category whose cateid is "Cute"; every other path
            // gets one theme, "Blue", whose url points back at this server.
            byte[] body = (exchange.getRequestURI().getPath().startsWith("/cate")
                    ? "{\"domain\":\"" + base + "/\",\"list\":[{\"cateid\":\"Cute\",\"name\":\"Cute\",\"pic\":\"c.png\"}]}"
                    : "{\"domain\":\"" + base + "/\",\"imgpre\":\"img/\",\"list\":[{\"token\":\"blue\","
                            + "\"name\":\"Blue\",\"down\":\"7\",\"size\":\"1K\",\"url\":\"" + base + "/blue\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
        try {
            BoutiquePage page = openBoutique(base);
            // The page's context is the store activity, whose shadow records the category activity
            // started by the tile click.
            Activity store = (Activity) page.getContext();
            // Both conditions are awaited because the tiles and the grid come from separate
            // requests that can finish in either order.
            idleUntil(() -> page.loadedCount != 0 && page.headerLoaded);
            assertEquals(1, page.loadedCount);
            assertEquals(View.VISIBLE, page.gridView.getVisibility());

            // The first tile opens its category's list.
            page.findViewById(R.id.opcate_first).performClick();
            Intent category = shadowOf(store).getNextStartedActivity();
            assertEquals(ImeOpcateSkinActivity.class.getName(), category.getComponent().getClassName());
            // The reply sent cateid "Cute", yet the expected URL ends in /cate/cute, so the tile's
            // URL must carry the id in lower case after the category base set in openBoutique.
            assertEquals(base + "/cate/cute", category.getStringExtra("url"));
            assertEquals("Cute", category.getStringExtra("name"));
        } finally {
            // stop(0) closes the server at once, without a grace period, and the finally block
            // runs it even when an assertion fails.
            server.stop(0);
        }
    }

    /** Twelve themes, then an empty next page: the grid stays shown, with no error view over it. */
    @Test
    public void emptyNextPageKeepsTheGrid() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StringBuilder themes = new StringBuilder();
        // Builds twelve theme objects, t0 to t11, with no comma before the first, so the array
        // stays valid JSON.
        for (int i = 0; i < 12; i++) {
            themes.append(i == 0 ? "" : ",").append("{\"token\":\"t").append(i).append("\",\"name\":\"T")
                    .append(i).append("\",\"down\":\"1\",\"size\":\"1K\",\"url\":\"").append(base).append("/t\"}");
        }
        server.createContext("/", exchange -> {
            // Only the first page's query ends in dsf=0; it gets the twelve themes, and any later
            // page gets an empty list.
            boolean first = exchange.getRequestURI().getQuery().endsWith("dsf=0");
            LocalServer.reply(exchange, 200, ("{\"domain\":\"" + base + "/\",\"imgpre\":\"img/\",\"list\":["
                    + (first ? themes : "") + "]}").getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        try {
            BoutiquePage page = openBoutique(base);
            idleUntil(() -> page.loadedCount == 12);
            // Scrolled to the end, the grid asks for the next page, which comes back empty.
            page.gridView.setSelection(page.gridView.getCount() - 1);
            idleUntil(() -> !page.gridView.isHasMore());
            assertFalse(page.gridView.isHasMore());
            // An empty follow-up page must not count as a failed load: the grid stays visible and
            // the error view stays gone.
            assertEquals(View.VISIBLE, page.gridView.getVisibility());
            assertEquals(View.GONE, page.netErrorView.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    /** Opens the store on the skin tab's local page and brings up its boutique page by its label. */
    private static BoutiquePage openBoutique(String base) throws Exception {
        // The URL table is static, so both list URLs must point at this server before the store is
        // launched.
        ResourceStrings.uriFormats[69] = base + "/cate";
        ResourceStrings.uriFormats[70] = base + "/theme/list";
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(IntentRouter.launchByType(app, (byte) 9, null));
        Activity store = open(shadowOf(app).getNextStartedActivity());
        // Draining the main looper runs the store's queued start-up work, so the tab labels exist
        // before one is searched for by text.
        ShadowLooper.idleMainLooper();
        label(store.getWindow().getDecorView(), store.getString(R.string.bt_boutique)).performClick();
        return find(store.getWindow().getDecorView(), BoutiquePage.class);
    }
}
