package com.baidu.input.ime.cloudinput.manage;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.LocalServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A cloud server on 127.0.0.1, reached as the mobile network's proxy. It keeps each request
 * (path, then body) and answers one candidate: the typed input followed by 云, under the check
 * id of the request plus checkOffset.
 */
final class CloudServer implements AutoCloseable {
    final BlockingQueue<String> requests = new ArrayBlockingQueue<>(8);
    volatile int checkOffset;
    private final HttpServer server;

    CloudServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String request = exchange.getRequestURI().getPath() + "\n" + body.toString("UTF-8");
            requests.offer(request);
            int check = Integer.parseInt(field(request, "check")) + checkOffset;
            byte[] reply = ("check=" + check + "\ncand=9," + field(request, "input") + "云\n")
                    .getBytes(StandardCharsets.UTF_8);
            LocalServer.reply(exchange, 200, reply);
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        NetworkUtil.changeAP(RuntimeEnvironment.getApplication());
    }

    static String field(String request, String name) {
        for (String line : request.split("\n")) {
            if (line.startsWith(name + "=")) {
                return line.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** Lets the reply come back and the main thread run what it posts, for at most 5 s. */
    static String cloudResultAfterReply(String expected) throws InterruptedException {
        for (int i = 0; i < 250 && (GlobalState.cloudResult == null
                || !expected.equals(GlobalState.cloudResult.value)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return GlobalState.cloudResult == null ? null : GlobalState.cloudResult.value;
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
