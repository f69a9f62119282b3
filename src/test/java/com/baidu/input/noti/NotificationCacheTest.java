package com.baidu.input.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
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

    /** A search app listed without an intent leaves the rest of the reply to be applied. */
    @Test
    public void replyWithSearchAppWithoutIntentIsApplied() {
        GlobalState.hasSDcard = true;
        // The data folder, which a started program has, keeps the search apps.
        new File(GlobalState.sysFilePath + ResourceStrings.dirNames[98]).mkdirs();
        NotificationCache cache = NotificationCache.getInstance();
        cache.ensureLoaded();
        cache.parseAndApply(REPLY.replace("{\"status\":0,", "{\"status\":0,\"search_with_app\":"
                + "{\"open_with_browser\":[{\"app_name\":\"com.example.search\",\"pri\":1}]},")
                .replace("Event title", "Search reply"));
        assertTrue(titles(cache).contains("Search reply"));
    }

    /** Notifications saved on the card are read once it is mounted, though a start found none. */
    @Test
    public void savedNotificationsAreReadWhenTheCardIsMountedLater() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NotificationCache cache = newProcess();
        cache.ensureLoaded();
        cache.parseAndApply(REPLY);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        cache = newProcess();
        cache.ensureLoaded();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cache.ensureLoaded();
        cache.refreshActive();
        assertTrue(titles(cache).contains("Event title"));
    }

    /** A scene in a reply is one message, kept as a scene. */
    @Test
    public void sceneIsOneMessage() {
        NotiSyncConfig config = NotiSyncConfig.getInstance();
        assertTrue(config.parse("{\"status\":0,\"scene\":[{\"msgver\":3,\"noti_id\":5}]}"));
        assertEquals(1, config.notis.size());
        assertEquals(22, config.notis.get(0).type);
        assertEquals(1, config.notis.get(0).extraCode);
    }

    /** The cache as a new process makes it. */
    private static NotificationCache newProcess() throws Exception {
        Field field = NotificationCache.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return NotificationCache.getInstance();
    }

    private static List<String> titles(NotificationCache cache) {
        List<String> titles = new ArrayList<>();
        for (NotiMessage item : cache.getActiveItems()) {
            titles.add(item.title);
        }
        return titles;
    }
}
