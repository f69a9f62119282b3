/*
 * Starts a CloudServer, which installs itself as the proxy, and an ImeHost, then types "n" and
 * then "i". For each key the test takes the request the server recorded: its first line must be
 * the path "/cloud/ext" and its "input" field the text typed so far. The server answers with that
 * input followed by 云, which cloudResultAfterReply waits for as the global cloud result. After the
 * second key, the manager's first suggestion must hold the same word. Closing the server in
 * try-with-resources also clears the proxy properties.
 */
package com.baidu.input.ime.cloudinput.manage;

import static com.baidu.input.ime.cloudinput.manage.CloudServer.cloudResultAfterReply;
import static com.baidu.input.ime.cloudinput.manage.CloudServer.field;
import static org.junit.Assert.assertEquals;

import com.baidu.input_letv.ImeHost;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Typing with suggestions on (the default) sends the cloud request through the phone's proxy to
 * the server, and the reply's candidate becomes the cloud result.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudInputTest {
    @Test
    public void typedInputReachesTheServerAndItsCandidateIsTheCloudResult() throws Exception {
        try (CloudServer server = new CloudServer()) {
            ImeHost host = ImeHost.start();
            host.touchKey('n');
            // A null from a 5 s timeout makes the split below throw, which fails the test.
            String request = server.requests.poll(5, TimeUnit.SECONDS);
            assertEquals("/cloud/ext", request.split("\n")[0]);
            assertEquals("n", field(request, "input"));
            assertEquals("n云", cloudResultAfterReply("n云"));

            host.touchKey('i');
            request = server.requests.poll(5, TimeUnit.SECONDS);
            assertEquals("ni", field(request, "input"));
            assertEquals("ni云", cloudResultAfterReply("ni云"));
            assertEquals("ni云", CloudDataManager.getInstance().getSugResults()[0].word);
        }
    }
}
