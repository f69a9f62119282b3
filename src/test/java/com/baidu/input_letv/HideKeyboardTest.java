package com.baidu.input_letv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.KeyEvent;

import com.baidu.WordCommitAction;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.pub.ResourceStrings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The back key hides the keyboard. The input method is bound to an EditText as the system binds it (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class HideKeyboardTest {
    @Test
    public void backHidesTheKeyboard() throws Exception {
        ImeHost host = ImeHost.start();
        assertTrue(host.ime.isInputViewShown());
        host.pressKey(KeyEvent.KEYCODE_BACK);
        assertFalse(host.ime.inputView.isShown());
    }

    /**
     * A word committed straight from a suggestion hides the keyboard and runs the editor's action
     * 300 ms later; when the editor has finished its input by then, the action is left out.
     */
    @Test
    public void directCommitAfterTheInputFinished() throws Exception {
        ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
        new WordCommitAction("tiwu", 0, true).isEnabled();
        Method finishInput = InputMethodService.class.getDeclaredMethod("doFinishInput");
        finishInput.setAccessible(true);
        finishInput.invoke(host.ime);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("tiwu", host.text());
    }

    /** Hiding the keyboard saves the notices in their own folder; a store download then still saves. */
    @Test
    public void storeDownloadSavesAfterTheKeyboardHid() throws Exception {
        ImeHost host = ImeHost.startWithCard();
        host.ime.hideSoft(true);
        byte[] body = "theme".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/blue", exchange -> {
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
        try {
            Thread.sleep(500); // the notices are saved on their own thread
            File target = new File(ResourceStrings.dirNames[8] + ResourceStrings.dirNames[31], "blue.zip");
            CountDownLatch done = new CountDownLatch(1);
            DownloadTask task = new DownloadTask().setConfig(new DownloadConfig(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/blue", target.getPath()));
            task.setStateListener((t, state) -> {
                if (state == 3) {
                    done.countDown();
                }
            });
            task.bindTask(1);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
