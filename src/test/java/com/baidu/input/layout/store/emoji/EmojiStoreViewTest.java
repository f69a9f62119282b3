/*
 * Loads a store category of emoji packages from a loopback server, both through
 * ImeOpcateEmojiActivity and through EmojiStoreView directly. It checks the listed names, the
 * query the category request carries, the retry after a reply that is not JSON, and a second
 * detail fetch by id. The handler records each request URI and answers from replies. While more
 * than one reply is queued, it removes and serves the head; after that it serves the last one for
 * every later request. Each test queues its replies before the first request.
 */
package com.baidu.input.layout.store.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.input.ime.front.FreshProcess;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeOpcateEmojiActivity;
import com.baidu.input_letv.LocalServer;
import com.baidu.input_letv.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EmojiStoreViewTest {

    /**
     * A category titled "Cats" with two packages. The domain and prefix are empty.
     */
    private static final String CATS = "{\"title\":\"Cats\",\"emojiinfo\":{\"domain\":\"\",\"emojipre\":\"\","
            + "\"emojilist\":[{\"id\":7,\"name\":\"Tabby\",\"size\":10,\"emoji_number\":4},"
            + "{\"id\":8,\"name\":\"Tiger\",\"size\":12,\"emoji_number\":6}]}}";

    /** The store server, on this machine: it answers with the queued replies, then the last. */
    private HttpServer server;
    private final List<String> replies = new ArrayList<String>();
    private final List<String> asked = new ArrayList<String>();

    @Before
    public void startFresh() throws Exception {
        FreshProcess.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // For example, with [html, CATS] queued, the first request takes the html and leaves
            // [CATS], which every later request then gets.
            byte[] body = (replies.size() > 1 ? replies.remove(0) : replies.get(0))
                    .getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Collects the text of every TextView in depth-first order.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens a store category as the program does, and waits for its title. */
    private ImeOpcateEmojiActivity open() {
        // The URL ends in "?" because the view appends its own parameters, as the first test's
        // assertion on the request shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImeOpcateEmojiActivity.class)
                .putExtra("type", 0)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/cate?");
        return Robolectric.buildActivity(ImeOpcateEmojiActivity.class, intent).setup().get();
    }

    private static List<String> shownOnceLoaded(ImeOpcateEmojiActivity activity) throws Exception {
        TextView title = activity.findViewById(R.id.banner_heading);
        // Waits up to about 5 seconds for the title from the reply.
        for (int i = 0; i < 250 && !"Cats".contentEquals(title.getText()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        // Lays out the window so the list creates its row views as children and their texts can be
        // gathered.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        List<String> shown = new ArrayList<String>();
        texts(root, shown);
        return shown;
    }

    @Test
    public void aStoreCategoryListsThePackagesTheServerSends() throws Exception {
        replies.add(CATS);
        List<String> shown = shownOnceLoaded(open());
        assertTrue(shown.toString(), shown.contains("Cats") && shown.contains("Tabby") && shown.contains("Tiger"));
        // The first request is the category URL followed by sf=0&num=10&dsf=0&size=150.
        assertEquals("/cate?sf=0&num=10&dsf=0&size=150", asked.get(0));
    }

    @Test
    public void aBadReplyOffersRetryAndTheRetryLoadsThePage() throws Exception {
        // An HTML body fails the parse and brings up the retry button. The queued CATS then
        // answers the retry.
        replies.add("<html>busy</html>");
        replies.add(CATS);
        ImeOpcateEmojiActivity activity = open();
        View retry = activity.findViewById(R.id.btn);
        for (int i = 0; i < 250 && retry.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        List<String> shown = shownOnceLoaded(activity);
        assertTrue(shown.toString(), shown.contains("Tabby"));
        // The retry repeats exactly the same request.
        assertEquals(asked.get(0), asked.get(1));
    }

    /** A package opened by id after an earlier one's detail came back is fetched too. */
    @Test
    public void aSecondPackageOpenedByIdFetchesItsDetail() throws Exception {
        replies.add(CATS);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Slot 38 is the detail URL prefix; the package id is appended to it.
        ResourceStrings.uriFormats[38] = base + "/detail?id=";
        EmojiStoreView view = new EmojiStoreView(Robolectric.buildActivity(Activity.class).setup().get(), 0);
        view.loadWithUrl(base + "/cate?");
        // Opens ids 41 and 42 in turn. Each gets a full second of polling with no early exit, so
        // the first detail reply has come back before the second package is opened.
        for (int id = 41; id <= 42; id++) {
            view.setLastPosition(id);
            view.openPendingEmoji(null);
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        }
        assertTrue(asked.toString(), asked.contains("/detail?id=42"));
    }
}
