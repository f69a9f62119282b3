/*
 * Robolectric test that points the update check's first uri format at a local HTTP server, opens
 * ImeUpdateActivity with type 7, and waits for the answering alert dialog. The server returns the
 * apk bytes for paths under /apk/ and the JSON in reply for any other path, so each test sets
 * reply before it checks. One test expects the no-update message. The other accepts the offer and
 * expects a view intent for an Android package whose file matches the served bytes.
 */
package com.baidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.LocalServer;
import com.baidu.input_letv.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** 检查更新 as the settings screen opens it, against an update server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogControllerTest {

    private final byte[] apk = new byte[5000];
    private HttpServer server;
    /**
     * Set by each test before the check and read on the server thread, hence volatile.
     */
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            // A varying pattern (i * 3 cut to a byte) rather than zeros, so the byte-for-byte
            // comparison catches shifted or missing data.
            apk[i] = (byte) (i * 3);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().startsWith("/apk/") ? apk
                    : reply.getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, body);
        });
        server.start();
        ResourceStrings.loadResources(RuntimeEnvironment.getApplication(), true);
        // Points the first uri format at this server's /update path; any request outside /apk/ is
        // answered with reply.
        ResourceStrings.uriFormats[0] = base() + "/update?";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds, and runs pending main-looper tasks
        // each round so posted UI work such as showing a dialog happens; on timeout it returns
        // quietly and leaves the failure to the caller's assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static AlertDialog check() throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImeUpdateActivity.class)
                .putExtra("type", (byte) 7);
        Robolectric.buildActivity(ImeUpdateActivity.class, open).setup();
        // A progress dialog, itself an AlertDialog, shows while the check runs; only a dialog of
        // another kind counts as the answer.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noNewerVersionSaysSo() throws Exception {
        reply = "{\"update\":\"N\"}";
        AlertDialog dialog = check();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ciku_biword_noupdate),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void yesDownloadsTheNewerVersionAndInstallsIt() throws Exception {
        // The token is the hex MD5 of the exact bytes served, and size is their count, so both
        // match what the download receives.
        String md5 = NetworkUtil.toHexString(NetworkUtil.md5(new java.io.ByteArrayInputStream(apk)));
        reply = "{\"update\":\"Y\",\"version\":\"9.0\",\"summary\":\"new\",\"dlink\":\"" + base()
                + "/apk/ime.apk\",\"token\":\"" + md5 + "\",\"size\":" + apk.length + "}";
        check().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(install[0]);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The path of the intent's data uri is the downloaded file, which must equal the served
        // bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }
}
