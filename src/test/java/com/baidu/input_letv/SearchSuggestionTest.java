/*
 * Covers the search screen's suggestions and hot words. The first test starts a JDK HttpServer on
 * a free local port and points the explorer_sp setting sug_u at it. It then types a query and
 * reads the request off a queue filled on the server's thread. The list is only checked after the
 * main looper has run repeatedly, because the reply comes back on another thread. The second test
 * stores a hot word file before the screen starts and checks that each word shows on exactly one
 * button.
 */
package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.search.SearchHotWordsView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Typed words on the search screen ask the suggestion server (on 127.0.0.1) and list each word it returns. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionTest {

    @Test
    public void typedWordsListEachSuggestion() throws Exception {
        BlockingQueue<String> asked = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // setting is written.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sug", exchange -> {
            // The raw query keeps its URL encoding, so the space in the typed text arrives as a
            // plus sign.
            asked.add(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"words\":[{\"word\":\"weather beijing\"},{\"word\":\"weather beijing today\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
        try {
            // The browser frame's suggestion address setting points at this machine.
            RuntimeEnvironment.getApplication().getSharedPreferences("explorer_sp", 0).edit()
                    .putString("sug_u", "http://127.0.0.1:" + server.getAddress().getPort() + "/sug?wd=")
                    .commit();
            ImeSearchActivity activity = Robolectric.buildActivity(ImeSearchActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.search_edittext)).setText("weather beijing");
            // Advances the main looper's clock by 100 ms so that work posted by the text change
            // with up to that delay runs; the poll then waits up to 20 s for the request.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals("wd=weather+beijing", asked.poll(20, TimeUnit.SECONDS));

            ListView list = activity.findViewById(R.id.listview);
            // Up to 250 rounds of a 20 ms sleep and an idle, about 5 s: the reply arrives
            // asynchronously, and the list only changes when the main looper runs.
            for (int i = 0; i < 250 && list.getAdapter().getCount() < 2; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, list.getAdapter().getCount());
            // Row 1 is the second word, so the rows must keep the server's order.
            TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.text);
            assertEquals("weather beijing today", row.getText().toString());
        } finally {
            // Sits in finally so the server stops at once even when an assertion fails.
            server.stop(0);
        }
    }

    /** The hot words the server stored show on the empty search screen, each on one button. */
    @Test
    public void eachHotWordShowsOnce() {
        RuntimeEnvironment.getApplication(); // its start sets the files folder
        // The expected words are already sorted, and the shown labels are sorted before the
        // comparison. The check therefore ignores display order but still fails on a word that is
        // missing or shown twice.
        List<String> words = Arrays.asList("ab", "abc", "abcdefgh", "bcdefghi", "cd", "de");
        String json = "{\"words\":[{\"word\":\"ab\"},{\"word\":\"abc\"},{\"word\":\"abcdefgh\"},"
                + "{\"word\":\"bcdefghi\"},{\"word\":\"cd\"},{\"word\":\"de\"}]}";
        // Written before the activity is built, at the path made from sysFilePath and
        // dirNames[99].
        PubFileUtil.save(GlobalState.sysFilePath + ResourceStrings.dirNames[99],
                json.getBytes(StandardCharsets.UTF_8));

        ImeSearchActivity activity = Robolectric.buildActivity(ImeSearchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Each child of the hot words view is read as a TextView holding one word.
        ViewGroup hot = Views.find(activity.getWindow().getDecorView(), SearchHotWordsView.class);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < hot.getChildCount(); i++) {
            shown.add(((TextView) hot.getChildAt(i)).getText().toString());
        }
        Collections.sort(shown);
        assertEquals(words, shown);
    }
}
