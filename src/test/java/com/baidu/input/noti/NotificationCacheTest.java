package com.baidu.input.noti;

import static org.junit.Assert.assertEquals;

import com.baidu.input.pub.GlobalState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The notification cache applies the server's replies (the sync itself: FeatureScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class NotificationCacheTest {

    private static final String REPLY = "{\"status\":0,\"maxnum\":10,\"events\":[{\"noti_id\":7,"
            + "\"pri\":3,\"start_time\":1000,\"expired_time\":4102444800,"
            + "\"msgtitle\":\"Event title\",\"url\":\"http://127.0.0.1/e\",\"token\":\"t1\"}]}";

    /** The update notice takes the first slot; once expired it is kept but cleared. */
    @Test
    public void updateNoticeIsKeptInItsSlot() {
        GlobalState.hasSDcard = true;
        NotificationCache cache = NotificationCache.getInstance();
        cache.ensureLoaded();
        int newer = GlobalState.verCode + 1;
        cache.parseAndApply("{\"status\":0,\"soft\":{\"vercode\":" + newer + ",\"version\":\"9.9\","
                + "\"summary\":\"fixes\",\"expired_time\":4102444800}}");
        UpdateNotification update = (UpdateNotification) cache.getSpecialItem(16);
        assertEquals(newer, ((NotiMessage) update).version);
        assertEquals("9.9", update.version);
        assertEquals("fixes", update.summary);

        cache.parseAndApply("{\"status\":0,\"soft\":{\"vercode\":" + newer + ",\"expired_time\":1}}");
        assertEquals(0, cache.getSpecialItem(16).version);
    }

    @Test
    public void failedReplyKeepsList() {
        GlobalState.hasSDcard = true;
        NotificationCache cache = NotificationCache.getInstance();
        cache.ensureLoaded();
        cache.parseAndApply(REPLY);
        List<NotiMessage> listed = new ArrayList<>(cache.getActiveItems());
        assertEquals(-1, cache.parseAndApply("{\"status\":1}"));
        assertEquals(-1, cache.parseAndApply("not json"));
        assertEquals("Event title", listed.get(0).title);
        assertEquals(listed, cache.getActiveItems());
    }
}
