/*
 * Holds one push message: fields shared by every type, a map from resource names to local file
 * paths, and a JSON form used for storage. fromJson reads "type", lets createByType pick the
 * subclass, then calls parseFields, which subclasses extend after calling super. toJson is the
 * mirror, and toJsonString wraps it. Both fromJson and toJsonString turn a JSONException into
 * null. downloadResources queues missing files with this object as the batch listener, and
 * onBatchFinished inserts the message into NotificationCache once every file has arrived.
 */
package com.baidu.input.noti;

import android.text.TextUtils;

import com.baidu.input.network.task.BatchDownloadTask;
import com.baidu.input.network.task.BatchListener;
import com.baidu.input.network.task.BatchResult;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.pub.GlobalState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiMessage implements BatchListener
{
    protected int delay;
    public int key = 0;
    public boolean read = false;
    public int type = 0;
    public int version = 0;
    public int priority = 0;
    public int level = 0;
    public int maxCase = 0;
    public long startTime = 0L;
    public long validTime = 0L;
    public String name = null;
    public String saveName = null;
    public String hint = null;
    public String title = null;
    public String image = null;
    public String resSource = null;
    public String token = null;
    public int size = 0;
    public String url = null;
    public String extraInfo = null;
    public int extraCode = 0;
    /**
     * Stays -1 when "noti_id" is absent from the JSON.
     */
    protected int notiId = -1;
    protected NotiConfig style;
    /**
     * The base constructor leaves this null. EmojiNotification, EmojiRecommendNotification,
     * PluginNotification and SkinNotification set a factory in their constructors.
     */
    protected NotiClickFactory provider;
    protected boolean isAd = false;
    /**
     * Passed through toPriority to become the download task's start and end percent.
     */
    protected int resNet = 0;
    /**
     * Starts true, so a message with no resources counts as ready before downloadResources has
     * ever run.
     */
    protected boolean allDownloaded = true;
    /**
     * Not part of the JSON, so a message built by fromJson starts with an empty map until
     * addResource is called.
     */
    protected Map<String, String> resources = new HashMap<String, String>();
    
    NotiMessage() {
        this.delay = 1000;
    }
    
    final NotiClickFactory getProvider() {
        return this.provider;
    }
    
    public final int getNotiId() {
        return this.notiId;
    }
    
    public final NotiConfig getStyle() {
        return this.style;
    }
    
    /**
     * Whether every resource file of the message is on the device.
     */
    public final boolean areResourcesReady() {
        return this.allDownloaded;
    }

    public final boolean isAd() {
        return this.isAd;
    }
    
    /**
     * Null or empty names are ignored. Adding the same name again replaces its path.
     */
    public final void addResource(final String resName) {
        if (!TextUtils.isEmpty(resName)) {
            final String path = NotificationCache.getInstance().buildPath(this, resName);
            this.resources.put(resName, path);
        }
    }
    
    public final String getResource(final String resName) {
        return this.resources.get(resName);
    }
    
    /**
     * Maps resNet 0 or 1 to 1, 2 to 2 and 3 to 3. Any other value, such as -1 or 7, gives 4.
     */
    public static int toPriority(final int resNetValue) {
        int level = 0;
        switch (resNetValue) {
            case 0:
            case 1: {
                level = 1;
                break;
            }
            case 2: {
                level = 2;
                break;
            }
            case 3: {
                level = 3;
                break;
            }
            default: {
                level = 4;
                break;
            }
        }
        return level;
    }
    
    // Starts a download for every resource file that is missing; returns true if none was needed.
    public final boolean downloadResources() {
        final Set<Map.Entry<String, String>> entrySet = this.resources.entrySet();
        boolean allDownloaded = false;
        if (entrySet != null && !entrySet.isEmpty()) {
            final List<DownloadConfig> list = new ArrayList<DownloadConfig>();
            for (final Map.Entry<String, String> entry : entrySet) {
                if (entry != null) {
                    final File file = new File(entry.getValue());
                    // A file that exists but cannot be read counts as missing and is downloaded
                    // again.
                    if (!file.exists() || !file.canRead()) {
                        list.add(new DownloadConfig(entry.getKey(), entry.getValue()));
                    }
                }
            }
            if (!list.isEmpty()) {
                allDownloaded = false;
                // Passing this as listener means the outcome arrives in onBatchFinished. Until
                // then allDownloaded stays false.
                final BatchDownloadTask task = new BatchDownloadTask((byte)6, list, this);
                task.setStartPercent(toPriority(this.resNet));
                task.setEndPercent(toPriority(this.resNet));
                task.start();
            }
            else {
                allDownloaded = true;
            }
        }
        else {
            allDownloaded = true;
        }
        // Storing into the field makes areResourcesReady match the return value. An empty map
        // returns true.
        return this.allDownloaded = allDownloaded;
    }
    
    /**
     * Types 18 and 19 both give ThemeNotification. Any unlisted type, including 0 from a missing
     * "type" key, gives the base class.
     */
    static NotiMessage createByType(final int notiType) {
        NotiMessage notiMessage = null;
        switch (notiType) {
            case 16: {
                notiMessage = new UpdateNotification();
                break;
            }
            case 17: {
                notiMessage = new CellNotification();
                break;
            }
            case 10: {
                notiMessage = new RecommendNotification();
                break;
            }
            case 18:
            case 19: {
                notiMessage = new ThemeNotification();
                break;
            }
            case 48: {
                notiMessage = new PackageNotification();
                break;
            }
            case 50: {
                notiMessage = new PluginNotification();
                break;
            }
            case 52: {
                notiMessage = new SkinNotification();
                break;
            }
            case 51: {
                notiMessage = new EmojiNotification();
                break;
            }
            case 49: {
                notiMessage = new EmojiRecommendNotification();
                break;
            }
            default: {
                notiMessage = new NotiMessage();
                break;
            }
        }
        return notiMessage;
    }
    
    static NotiMessage fromJson(final String text) {
        NotiMessage notiMessage = null;
        try {
            final JSONObject json = new JSONObject(text);
            // The type is read before parseFields so the chosen subclass can then read its own
            // keys.
            notiMessage = createByType(json.optInt("type"));
            notiMessage.parseFields(json);
        }
        catch (JSONException ex) {
            notiMessage = null;
        }
        return notiMessage;
    }
    
    /**
     * Returns null when serialising throws, so callers that write the result must handle null.
     */
    static String toJsonString(final NotiMessage notiMessage) {
        String jsonText = null;
        try {
            jsonText = notiMessage.toJson().toString();
        }
        catch (JSONException ex) {
            jsonText = null;
        }
        return jsonText;
    }
    
    @Override
    public final void onBatchFinished(final List<BatchResult> list, final boolean allDownloaded) {
        this.allDownloaded = allDownloaded;
        if (allDownloaded) {
            NotificationCache.getInstance().insertItem(GlobalState.getContext(), this, NotificationCache.getNetDelay(), System.currentTimeMillis());
        }
    }
    
    /**
     * A null object leaves every field as it was. Absent int keys give 0, absent string keys null,
     * and "noti_id" -1. Several fields use other key names: validTime comes from "expireTime",
     * saveName from "mark", image from "res", resSource from "dlink" and read from "hasRead".
     */
    protected void parseFields(final JSONObject jsonObject) {
        if (jsonObject != null) {
            this.key = jsonObject.optInt("key");
            this.type = jsonObject.optInt("type");
            this.priority = jsonObject.optInt("priority");
            this.version = jsonObject.optInt("version");
            this.level = jsonObject.optInt("level");
            this.maxCase = jsonObject.optInt("maxCase");
            this.startTime = jsonObject.optLong("startTime");
            this.validTime = jsonObject.optLong("expireTime");
            this.name = jsonObject.optString("name", null);
            this.saveName = jsonObject.optString("mark", null);
            this.hint = jsonObject.optString("hint", null);
            this.title = jsonObject.optString("title", null);
            this.url = jsonObject.optString("url", null);
            this.image = jsonObject.optString("res", null);
            this.resSource = jsonObject.optString("dlink", null);
            this.token = jsonObject.optString("token", null);
            this.size = jsonObject.optInt("size");
            this.read = jsonObject.optBoolean("hasRead");
            this.notiId = jsonObject.optInt("noti_id", -1);
            this.isAd = jsonObject.optBoolean("is_ad");
            this.resNet = jsonObject.optInt("res_net");
            final JSONObject optJSONObject = jsonObject.optJSONObject("style");
            if (optJSONObject != null) {
                this.style = new NotiConfig();
                this.style.parse(optJSONObject, this);
            }
        }
    }
    
    /**
     * JSONObject.put with a null value removes the key, so null strings are left out and come back
     * as null through optString. delay, pushMode, extraInfo, extraCode and resources are not
     * written, so they return to their defaults after a round trip.
     */
    protected JSONObject toJson() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", this.key);
        jsonObject.put("type", this.type);
        jsonObject.put("priority", this.priority);
        jsonObject.put("version", this.version);
        jsonObject.put("level", this.level);
        jsonObject.put("maxCase", this.maxCase);
        jsonObject.put("startTime", this.startTime);
        jsonObject.put("expireTime", this.validTime);
        jsonObject.put("name", this.name);
        jsonObject.put("mark", this.saveName);
        jsonObject.put("hint", this.hint);
        jsonObject.put("title", this.title);
        jsonObject.put("url", this.url);
        jsonObject.put("res", this.image);
        jsonObject.put("dlink", this.resSource);
        jsonObject.put("token", this.token);
        jsonObject.put("size", this.size);
        jsonObject.put("hasRead", this.read);
        jsonObject.put("noti_id", this.notiId);
        jsonObject.put("is_ad", this.isAd);
        jsonObject.put("res_net", this.resNet);
        if (this.style != null) {
            jsonObject.put("style", this.style.toJson());
        }
        return jsonObject;
    }
    
    /**
     * Empties a reserved slot (the update and recommendation items) once it has expired: it keeps
     * its type and shows nothing until the next sync fills it.
     */
    public void reset() {
        // Unlike markRead, it does not cancel a shown notification or refresh the cache. type,
        // key, name and style stay.
        this.read = true;
        this.level = 0;
        this.version = 0;
        this.title = null;
        this.hint = null;
        this.url = null;
        this.resources.clear();
    }

    public void markRead() {
        // The read check makes repeat calls do nothing, so the cancel and the refresh happen once
        // per message.
        if (!this.read) {
            this.read = true;
            NotificationCache.getInstance().cancelNotification(this);
            NotificationCache.getInstance().refresh(false);
        }
    }
    
    /**
     * Starts at 1 and is not part of the JSON.
     */
    public int pushMode = 1;
}
