/*
 * Starts DumperService under Robolectric with an Intent carrying the dump's path, the upload URL
 * and, in one test, signal and time, against a local HttpServer whose "/crash" context plays the
 * crash server. Each test sets the static callback to count down a latch when the service reports
 * it is done, and waits on it for at most 20 s. On a 200 reply the first test checks the header,
 * that the file was deleted, and that the body, once gunzipped and decrypted in 256-byte RSA
 * blocks with the private key, gives back the original bytes. On a 500 reply the second test
 * checks that the file is kept.
 */
package com.baidu.dumper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.baidu.input_letv.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

/** A crash dump handed to the registered service reaches the crash server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DumperServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDumpIsSentEncryptedToTheServer() throws Exception {
        // A varying pattern (0, 13, 26, ... wrapping at 256), long enough to span several cipher
        // blocks, so a wrong block order or lost bytes shows in the final comparison.
        byte[] dump = new byte[1000];
        for (int i = 0; i < dump.length; i++) {
            dump[i] = (byte) (i * 13);
        }
        File file = tmp.newFile("crash.bdmp");
        Files.write(file.toPath(), dump);

        // Filled on the server's handler thread before received counts down; the await on received
        // comes before the reads below, so both slots are set by then.
        byte[][] posted = new byte[2][];
        CountDownLatch received = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/crash", exchange -> {
            posted[0] = exchange.getRequestHeaders().getFirst("Content-Disposition").getBytes(StandardCharsets.UTF_8);
            posted[1] = exchange.getRequestBody().readAllBytes();
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        CountDownLatch done = new CountDownLatch(1);
        // The callback is static, so each test sets its own before it starts the service.
        DumperService.callback = (context, name, sig, time) -> done.countDown();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent start = new Intent(app, DumperService.class).putExtra("file", file.getPath())
                    .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/crash")
                    .putExtra("signal", 11).putExtra("time", 1L);
            // Fails unless the manifest declares the service, so that an Intent addressed to it
            // resolves.
            assertNotNull(app.getPackageManager().resolveService(start, 0));
            Robolectric.buildService(DumperService.class, start).create().startCommand(0, 1);
            // Both latches are awaited because the test needs the service's completion callback as
            // well as the captured request.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertTrue(received.await(20, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        // The header must match this text exactly, spelling included, and must carry the dump
        // file's name.
        assertEquals("attchment;filename=crash.bdmp", new String(posted[0], StandardCharsets.UTF_8));
        // An upload the server accepted leaves no dump file behind.
        assertFalse(file.exists());

        // The server opens it with the private key of the pair.
        byte[] sealed = new GZIPInputStream(new ByteArrayInputStream(posted[1])).readAllBytes();
        // Reads a PEM resource next to the test class and strips the dash-delimited BEGIN/END
        // lines and all whitespace, leaving bare base64 of a PKCS#8 key.
        String pem = new String(getClass().getResourceAsStream("local_server_key.pem").readAllBytes(),
                StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each 256-byte slice is one RSA block; if the length were not a multiple of 256, the last
        // call would reach past the array and throw.
        for (int pos = 0; pos < sealed.length; pos += 256) {
            plain.write(cipher.doFinal(sealed, pos, 256));
        }
        assertArrayEquals(dump, plain.toByteArray());
    }

    @Test
    public void aDumpTheServerRejectsIsKept() throws Exception {
        File file = tmp.newFile("crash.bdmp");
        Files.write(file.toPath(), new byte[100]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/crash", exchange -> {
            // Reads the whole upload before replying, so the client's send completes and it then
            // sees the 500.
            exchange.getRequestBody().readAllBytes();
            LocalServer.reply(exchange, 500, new byte[0]);
        });
        server.start();
        CountDownLatch done = new CountDownLatch(1);
        DumperService.callback = (context, name, sig, time) -> done.countDown();
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), DumperService.class)
                    .putExtra("file", file.getPath())
                    .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/crash");
            Robolectric.buildService(DumperService.class, start).create().startCommand(0, 1);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        // After a 500 reply, the dump file is still in place.
        assertTrue(file.exists());
    }
}
