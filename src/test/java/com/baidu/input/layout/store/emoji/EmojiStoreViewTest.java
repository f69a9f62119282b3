package com.baidu.input.layout.store.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.input.ime.front.FreshProcess;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.input_letv.ImeOpcateEmojiActivity;
import com.baidu.input_letv.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EmojiStoreViewTest {

    @Before
    public void startFresh() throws Exception {
        FreshProcess.start();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aStoreCategoryListsThePackagesTheServerSends() throws Exception {
        final byte[] body = ("{\"title\":\"Cats\",\"emojiinfo\":{\"domain\":\"\",\"emojipre\":\"\",\"emojilist\":["
                + "{\"id\":7,\"name\":\"Tabby\",\"size\":10,\"emoji_number\":4},"
                + "{\"id\":8,\"name\":\"Tiger\",\"size\":12,\"emoji_number\":6}]}}")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] asked = new String[1];
        server.createContext("/", exchange -> {
            asked[0] = exchange.getRequestURI().toString();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImeOpcateEmojiActivity.class)
                    .putExtra("type", 0)
                    .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/cate?");
            ActivityController<ImeOpcateEmojiActivity> controller =
                    Robolectric.buildActivity(ImeOpcateEmojiActivity.class, intent).setup();
            TextView title = controller.get().findViewById(R.id.banner_heading);
            for (int i = 0; i < 250 && !"Cats".contentEquals(title.getText()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Cats", title.getText().toString());
            assertEquals("/cate?sf=0&num=10&dsf=0&size=150", asked[0]);
            View root = controller.get().getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 1600);
            List<String> names = new ArrayList<String>();
            texts(root, names);
            assertTrue(names.toString(), names.contains("Tabby") && names.contains("Tiger"));
            controller.destroy();
        } finally {
            server.stop(0);
        }
    }
}
