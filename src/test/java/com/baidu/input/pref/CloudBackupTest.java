/*
 * Runs a cloud backup and a restore end to end against an HttpServer on the loopback address.
 * startServer sends every path to one handler, which logs each request in requests and points
 * uriFormats 92 and 93 at itself. keepUpload splits the multipart upload body into stored, and
 * listing turns stored into the JSON index, whose download addresses lead back to the same handler
 * under /files. The test sets a boolean preference to true, signs in through the account SDK
 * callback and backs up, then checks the uploaded JSON. It then sets the preference to false,
 * restores, and expects true again. confirm and waitFor pump the main looper because the dialogs
 * and the network jobs finish later.
 */
package com.baidu.input.pref;

import static com.baidu.input_letv.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeLeAccountActivity;
import com.baidu.input_letv.ImeMainConfigActivity;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.letv.accountoauth.LeAccountOauthSDK;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * 云备份 as the user reaches it from the launcher: signed in, 备份设置 sends the settings to the
 * backup server (here one on 127.0.0.1 that keeps what it is sent), and 恢复设置 brings a setting
 * changed since then back.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {
    /**
     * The multipart delimiter that keepUpload splits the upload body on; the same text followed by
     * "--" marks the end of the body.
     */
    private static final String BOUNDARY = "--6261696475696D65";
    /** What the server keeps: the file's path as the upload names it, and its bytes. */
    private final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
    /**
     * Holds "list", "upload" or "get <path>" for each request the handler served, in order. It is
     * cleared before the restore so that the restore check sees only restore traffic.
     */
    private final List<String> requests = new ArrayList<String>();
    /**
     * Root address including the port the system chose; listing builds each file's download
     * address from it.
     */
    private String base;

    @Test
    public void aBackedUpSettingComesBackOnRestore() throws Exception {
        // The server starts first, so the list and upload addresses already point at it when the
        // pages run.
        HttpServer server = startServer();
        try {
            // The phone has its memory card.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // tap returns the intent that the launcher's 云备份 row starts, and that intent builds
            // the sub-config page.
            ImeMainConfigActivity launcher = Robolectric.buildActivity(ImeMainConfigActivity.class,
                    new Intent().putExtra("checkimestate", false)).setup().get();
            ActivityController<ImeSubConfigActivity> controller = Robolectric.buildActivity(
                    ImeSubConfigActivity.class, tap(launcher, "云备份")).setup();
            ImeSubConfigActivity page = controller.get();
            String key = PreferenceKeys.getInstance().getString(PreferenceKeys.PREF_KEY_ZICIFREQ);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(page);
            // The value is committed as true before the backup, so the uploaded settings JSON must
            // carry true.
            prefs.edit().putBoolean(key, true).commit();

            // Not signed in: the row opens sign-in (after the user experience notice); the
            // account SDK answers with a user.
            tap(page, "备份设置");
            confirm();
            // The page is paused while the sign-in activity runs and is resumed after the SDK
            // callback, the same as leaving the page and coming back.
            controller.pause();
            Robolectric.buildActivity(ImeLeAccountActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup();
            HashMap<String, Object> user = new HashMap<String, Object>();
            user.put("uid", 7L);
            user.put("nickname", "xiaoming");
            // The callback is given a map holding a uid and a nickname, which is the user the page
            // then treats as signed in.
            LeAccountOauthSDK.getInstance().getCallback().onOauthResult(user);
            controller.resume();

            // Each time: the network notice, then the question.
            tap(page, "备份设置");
            confirm();
            confirm();
            // The job label includes the request log, so a timeout shows which calls reached the
            // server.
            waitFor(page, "backup " + requests, ResourceStrings.infoNames[101]);
            // Exactly one listing followed by one upload; a second upload or a download would
            // change this string.
            assertEquals("[list, upload]", requests.toString());
            // The upload is stored under the path ConfigPaths gives for the Android settings, so
            // the kept bytes are decoded as UTF-8 JSON.
            assertTrue(new JSONObject(new String(stored.get(ConfigPaths.getAndroidConfPath()),
                    StandardCharsets.UTF_8)).getBoolean(key));

            // Later, in a new process of the program, the setting has changed.
            prefs.edit().putBoolean(key, false).commit();
            // The static flag is set to true before the restore starts.
            PrefBackupManager.enabled = true;
            requests.clear();
            tap(page, "恢复设置");
            confirm();
            confirm();
            waitFor(page, "restore " + requests, ResourceStrings.infoNames[102]);
            // Only the listing is required here, because downloads are logged as "get <path>"
            // entries.
            assertTrue(requests.toString(), requests.contains("list"));
            assertTrue(prefs.getBoolean(key, false));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    private HttpServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context on "/" receives every path, so unknown paths reach the final branch.
        server.createContext("/", exchange -> {
          try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            byte[] reply;
            if (path.equals("/backup/list")) {
                requests.add("list");
                reply = encrypt(listing());
            } else if (path.equals("/backup/upload")) {
                requests.add("upload");
                keepUpload(body);
                reply = encrypt(new JSONObject().put("ctime", 1700000000).toString());
            } else {
                requests.add("get " + path);
                // Removes the "/files" prefix that listing puts in each download address; an
                // unknown path finds nothing in stored, so the handler answers 404.
                reply = stored.get(path.substring("/files".length()));
            }
            // A length of -1 tells HttpServer that no body follows, which matches the 404 case.
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
            if (reply != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
            exchange.close();
          } catch (org.json.JSONException e) {
            throw new java.io.IOException(e);
          }
        });
        server.start();
        // base is built after start, because only then is the chosen port known.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The backup list and upload addresses point at this machine.
        ResourceStrings.uriFormats[92] = base + "/backup/list?";
        ResourceStrings.uriFormats[93] = base + "/backup/upload?";
        return server;
    }

    /**
     * The parts of the upload, up to its closing delimiter: "key" names each numbered part's file.
     */
    private void keepUpload(byte[] body) throws org.json.JSONException {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        // ISO-8859-1 maps each byte to one character and back, so binary parts come out unchanged.
        // Everything after the closing delimiter is dropped.
        String text = new String(body, StandardCharsets.ISO_8859_1).split(BOUNDARY + "--")[0];
        for (String part : text.split(BOUNDARY)) {
            int name = part.indexOf("name=\"");
            int data = part.indexOf("\r\n\r\n");
            // Skips the preamble and any piece that has no name header or no blank line before its
            // data.
            if (name < 0 || data < 0) {
                continue;
            }
            // The +6 steps over name=" so the name runs up to the next quote.
            String partName = part.substring(name + 6, part.indexOf('"', name + 6));
            // +4 skips the blank line before the data, and -2 drops the CRLF before the next
            // delimiter. For example, "…\r\n\r\nabc\r\n" yields "abc".
            parts.put(partName, part.substring(data + 4, part.length() - 2)
                    .getBytes(StandardCharsets.ISO_8859_1));
        }
        // The part named "key" is a JSON index from each part number to an object whose "name" is
        // the path that part's bytes are stored under.
        JSONObject index = new JSONObject(new String(parts.get("key"), StandardCharsets.UTF_8));
        for (java.util.Iterator<String> numbers = index.keys(); numbers.hasNext(); ) {
            String number = numbers.next();
            stored.put(index.getJSONObject(number).getString("name"), parts.get(number));
        }
    }

    /** The files kept, by section ("android", "pub") and file name, each with its address. */
    private String listing() throws org.json.JSONException {
        JSONObject list = new JSONObject();
        if (stored.isEmpty()) {
            // With nothing stored, the listing carries only ctime 0.
            return list.put("ctime", 0).toString();
        }
        list.put("ctime", 1700000000);
        for (Map.Entry<String, byte[]> file : stored.entrySet()) {
            // A key such as "/android/x" loses its leading slash and splits into the section
            // "android" and the file "x"; the key needs at least two segments.
            String[] names = file.getKey().substring(1).split("/");
            JSONObject section = list.optJSONObject(names[0]);
            if (section == null) {
                section = new JSONObject();
                list.put(names[0], section);
            }
            // durl leads back to this server's /files path, and md5 comes from the program's own
            // NetworkUtil.md5Chars, so the client can check what it downloads.
            section.put(names[1], new JSONObject().put("durl", base + "/files" + file.getKey())
                    .put("mtime", 1700000000).put("size", file.getValue().length)
                    .put("md5", new String(com.baidu.input.pub.NetworkUtil.md5Chars(file.getValue()))));
        }
        return list.toString();
    }

    private static byte[] encrypt(String json) {
        // Uses the program's own cipher in GlobalState, so the client decodes these replies
        // exactly as it decodes real ones.
        return GlobalState.chiperEncrypt.AESB64Encrypt(json.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reading stops once read returns -1 at the end of the body (or 0).
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the page until the toast that ends the job shows. */
    private static void waitFor(PreferenceActivity page, String job, String toast) throws Exception {
        // Up to 200 rounds, each advancing the looper 50 ms and sleeping 50 ms of real time, so
        // the server and background threads can progress. The wait gives up after about 20 seconds
        // of real time.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (toast.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(job + " did not finish: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static void confirm() {
        // The program shows its questions 100 ms after the tap.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ((AlertDialog) GlobalState.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted, such as the next dialog or the start of the
        // job.
        ShadowLooper.idleMainLooper();
    }
}
