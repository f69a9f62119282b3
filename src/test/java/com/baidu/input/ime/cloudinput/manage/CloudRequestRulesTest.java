package com.baidu.input.ime.cloudinput.manage;

import static com.baidu.input.ime.cloudinput.manage.CloudServer.cloudResultAfterReply;
import static com.baidu.input.ime.cloudinput.manage.CloudServer.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baidu.KeyboardSettings;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A reply that answers another request than the latest is dropped. With suggestions off, typing
 * sends nothing while the cloud input level (the stored setting) is 0, and a cloud input request
 * to its own address once the level is above 0; the reply's word joins the candidate bar and
 * choosing it commits it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRequestRulesTest {
    @Test
    public void staleRepliesAreDroppedAndTheCloudInputLevelDecides() throws Exception {
        try (CloudServer server = new CloudServer()) {
            server.checkOffset = 1;
            ImeHost host = ImeHost.start();
            host.touchKey('n');
            assertNotNull(server.requests.poll(5, TimeUnit.SECONDS));
            CloudDataManager data = CloudDataManager.getInstance();
            for (int i = 0; i < 250 && data.getSugResults().length == 0; i++) {
                Thread.sleep(20);
            }
            // The reply was read; its end on the link's thread follows at once.
            Thread.sleep(100);
            assertNull(GlobalState.cloudResult.value);

            // As the suggestion settings' finish button and the stored cloud input level set them.
            server.checkOffset = 0;
            KeyboardSettings.emojiEnabled = false;
            KeyboardSettings.sharpMode = 0;
            host.touchKey('i');
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertEquals("ni", host.candidates());
            assertNull(server.requests.poll(500, TimeUnit.MILLISECONDS));

            KeyboardSettings.sharpMode = 2;
            host.touchKey('n');
            // The cloud input request waits 250 ms for the next key.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            String request = server.requests.poll(5, TimeUnit.SECONDS);
            assertEquals("/cloud", request.split("\n")[0]);
            assertEquals("1", field(request, "mode"));
            String word = field(request, "input") + "云";
            assertEquals(word, cloudResultAfterReply(word));
            // Once shown, the word stands in the candidate bar after the first candidate, and
            // choosing it (where a tap on it ends) commits it.
            for (int i = 0; i < 250 && !host.candidates().equals("nin " + word); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("nin " + word, host.candidates());
            host.ime.candView.selectCandidate(1);
            assertEquals(word, host.text());
        }
    }
}
