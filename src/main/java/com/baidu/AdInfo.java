/*
 * Holds one ad parsed from a JSON object: its basic fields, up to three click actions built by
 * ClickFactory and an optional AdResource from ResourceFactory. Zone 18 is special-cased. It gets
 * two extra actions and its resource comes from rsc_noti, while other zones get a resource only
 * when the main action's click type is 2. isValid combines image-file presence, the active time
 * window, download state, a display cap checked against AdCache hit counts, and action readiness.
 * performAction records a usage event and dispatches the click by index. downloadImages fetches
 * missing images through ImagePreloader.
 */
package com.baidu;

import android.text.TextUtils;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用来封装基本的Ad对象
 */
public class AdInfo {
    private int adId;// 用来记录Ad的唯一标示
    private int zoneId;// 记录该广告所属的广告区域
    private int providerId;// 记录广告所属的广告商
    private int posId;// 广告的展示位置
    private int priority;// 广告的有效性优先级
    /**
     * Stored in milliseconds; parseBasic multiplies the JSON seconds by 1000.
     */
    private long startTime;// 广告生效时间
    private long endTime;// 广告的失效时间
    private String imageUrl;// Ad的图片Url
    private int networkType;// 网络下载方式
    private AdAction mainAction;// 广告的主行为
    private AdAction subAction1;// 广告的副行为1
    private AdAction subAction2;// 广告的副行为2
    private AdResource rscResource;
    private int adType;
    private String title;
    /**
     * From max_cnt; isValid rejects the ad unless this is positive.
     */
    private int maxShowCount;

    private AdInfo() {
        reset();
    }

    /**
     * With null JSON reset is skipped, so the numeric fields stay 0 instead of -1.
     */
    public AdInfo(JSONObject pbJson) {
        if (pbJson != null) {
            reset();
            // Basic fields are parsed first because action construction reads adId and zoneId back
            // from this object.
            parseBasic(pbJson);
            parseActions(pbJson);
            // Must follow parseActions, since the resource choice depends on mainAction's click
            // type.
            parseRscResource(pbJson);
        }
    }

    /**
     * 初始化，与无参构造相同，可在解析完JSON之后对象重用
     */
    private final void reset() {
        adId = -1;
        zoneId = -1;
        posId = -1;
        providerId = -1;
        priority = -1;
        startTime = -1;
        endTime = -1;
        imageUrl = null;
        networkType = -1;
        mainAction = null;
        rscResource = null;
        adType = -1;
        maxShowCount = -1;
    }

    /**
     * 判定当前这个AdInfo是否有效
     *
     * @return boolean true有效
     */
    public final boolean isValid() {
        // every zone is checked: the loading views show ads of zones 0 to 4 too
        boolean ok = areFilesReady();
        // &= does not short-circuit, so every check below runs, including the file and hit-count
        // lookups, even after one has failed.
        ok &= isActive();// 必须在有效时段内
        ok &= !isDownloading();// 不在下载过程中
        // 达到指定展示次数的情况下，不显示广告
        ok &= isUnderMaxShowCount();
        // 需要是准备好了的类型，比如apk已经下载好了
        ok &= isReady();
        return ok;
    }

    /**
     * 判断广告是否还能继续显示，需配置了最大显示次数且已显示次数小于该值
     */
    private final boolean isUnderMaxShowCount() {
        // A missing or non-positive cap makes the ad invalid. For example, max_cnt 3 with 2
        // recorded hits passes, while 3 hits fails.
        return maxShowCount > 0
                && maxShowCount > 0
                && AdCache.getInstance().getHitCount(adId) < maxShowCount;
    }

    /**
     * 基本信息字段的解析
     *
     * @param pbJson
     */
    private final void parseBasic(JSONObject pbJson) {
        if (pbJson != null) {
            JsonHelper helper = JsonHelper.getInstance();
            if (helper != null) {
                adId = helper.getInt(pbJson, "ad_id");
                zoneId = helper.getInt(pbJson, "ad_zone");
                posId = helper.getInt(pbJson, "ad_pos");
                providerId = helper.getInt(pbJson, "ad_provider");
                adType = helper.getInt(pbJson, "ad_type");
                priority = helper.getInt(pbJson, "priority");
                // For example, sttime 60 becomes 60000 ms.
                startTime = helper.getLong(pbJson, "sttime") * 1000;
                endTime = helper.getLong(pbJson, "exptime") * 1000;
                imageUrl = helper.getNestedString(pbJson, "image");
                title = helper.getString(pbJson, "title");
                networkType = helper.getInt(pbJson, "rsc_network");
                maxShowCount = helper.getInt(pbJson, "max_cnt");
            }
        }
    }

    /**
     * 解析PB的json中的行为Json
     *
     * @param pbJson
     */
    private final void parseActions(JSONObject pbJson) {
        JsonHelper helper = JsonHelper.getInstance();
        if (pbJson != null && helper != null) {
            mainAction = ClickFactory.createFromAd(this, 0,
                    pbJson);
            // Only zone 18 gets the two sub-actions, built with indexes 1 and 2.
            if (zoneId == 18) {
                subAction1 = ClickFactory.createFromAd(this,
                        1, pbJson);
                subAction2 = ClickFactory.createFromAd(this,
                        2, pbJson);
            }
        }
    }

    /**
     * 资源解析
     *
     * @param pbJson
     */
    private final void parseRscResource(JSONObject pbJson) {
        JsonHelper helper = JsonHelper.getInstance();
        if (pbJson != null && helper != null) {
            if (zoneId == 18) {
                rscResource = ResourceFactory.create(this,
                        2, pbJson
                                .optJSONObject("rsc_noti"));
            }
            else if (mainAction != null
                    && mainAction.getClickType() == 2) {
                JSONObject clickAdJson = pbJson.optJSONObject("click_ad");
                if (clickAdJson != null) {
                    JSONObject json = clickAdJson.optJSONObject("details");
                    if (json != null) {
                        rscResource = ResourceFactory.create(this,
                                1,
                                json.optJSONObject("rsc_details"));
                    }
                }
            }
        }
    }

    public int getAdId() {
        return adId;
    }

    public int getPosId() {
        return posId;
    }

    public int getZoneId() {
        return zoneId;
    }

    /**
     * 该AdInfo持有的所有广告图的下载地址，可能会返回null
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getImageUrls() {
        // Returns null when there is neither a main image nor resource images. The order is the
        // main image first, then the resource's image paths. ImagePreloader pairs this list by
        // index with getLocalImagePaths, which uses getThumbPaths, so it downloads only when the
        // two sizes match.
        ArrayList<String> imageUrls = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrls == null) {
                imageUrls = new ArrayList<String>();
            }
            imageUrls.add(imageUrl);
        }
        if (rscResource != null) {
            ArrayList<String> images = rscResource.getImagePaths();
            if (images != null) {
                if (imageUrls == null) {
                    imageUrls = new ArrayList<String>();
                }
                imageUrls.addAll(images);
            }
        }

        return imageUrls;
    }

    /**
     * 取得所有图片的本地路径
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getLocalImagePaths() {
        ArrayList<String> imagePaths = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            // The local path is built from adId, the "image" key and the URL, the same call
            // getLocalImagePath makes.
            imagePaths.add(AdCache.getInstance().buildImagePath(adId,
                    "image", imageUrl));
        }
        if (rscResource != null) {
            ArrayList<String> images = rscResource.getThumbPaths();
            if (images != null) {
                if (imagePaths == null) {
                    imagePaths = new ArrayList<String>();
                }
                imagePaths.addAll(images);
            }
        }
        return imagePaths;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalImagePath() {
        return AdCache.getInstance().buildImagePath(adId, "image", imageUrl);
    }

    public int getZone() {
        return zoneId;
    }

    public int getPriority() {
        return priority;
    }

    public int getNetworkType() {
        int type;
        // Maps the raw values 0, 1 and 2 to 1, 2 and 3. Anything else, including an unset -1,
        // becomes 4. ImagePreloader passes the result to setProgressRange.
        switch (networkType) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            default:
                type = 4;
        }
        return type;
    }

    public AdAction[] getActions() {
        // The zone 18 array always has three slots, any of which may be null.
        if (zoneId == 18)
            return new AdAction[]{mainAction, subAction1, subAction2};
        return new AdAction[]{mainAction};
    }

    public AdResource getRscResource() {
        return rscResource;
    }

    public boolean isActive() {
        long now = System.currentTimeMillis();
        // The window is half-open. With start 1000 and end 2000, a time of 2000 is inactive, yet
        // isExpired is still false at exactly 2000.
        return now >= startTime && now < endTime;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > endTime;
    }

    /**
     * Each action clears its own files first, then the whole per-ad directory from AdCache is
     * deleted.
     */
    public void clearCache() {
        if (mainAction != null) {
            mainAction.clearCache();
        }
        if (subAction1 != null) {
            subAction1.clearCache();
        }
        if (subAction2 != null) {
            subAction2.clearCache();
        }
        String dir = AdCache.getInstance().getIdDir(adId);
        if (!TextUtils.isEmpty(dir)) {
            PubFileUtil.deleteDir(dir);
        }
    }

    /**
     * 该广告所有的资源文件是否准备好了，文件是否下载完毕
     *
     * @return boolean 准备好为true，无法确定或者未下载完毕为false
     */
    public boolean areFilesReady() {
        // True when there are no images; null paths are skipped instead of failing the check.
        ArrayList<String> images = getLocalImagePaths();
        boolean ok = true;
        if (images != null) {
            for (String path : images) {
                if (path != null) {
                    File file = new File(path);
                    ok &= file.exists() && file.canRead();
                }
            }
        }
        return ok;
    }

    public boolean isDownloading() {
        boolean downloading = false;
        // Only adType 1 consults the actions; any other type never counts as downloading.
        if (adType == 1) {
            if (mainAction != null) {
                downloading |= mainAction.isDownloading();
            }
            if (subAction1 != null) {
                downloading |= subAction1.isDownloading();
            }
            if (subAction2 != null) {
                downloading |= subAction2.isDownloading();
            }
        }

        return downloading;
    }

    /**
     * 是否准备好了，比如apk已经下载
     *
     * @return boolean 是false
     */
    public boolean isReady() {
        boolean ready = true;
        // As with isDownloading, only adType 1 lets the actions veto readiness.
        if (adType == 1) {
            if (mainAction != null) {
                ready &= mainAction.isReady();
            }
            if (subAction1 != null) {
                ready &= subAction1.isReady();
            }
            if (subAction2 != null) {
                ready &= subAction2.isReady();
            }
        }

        return ready;
    }

    /**
     * 执行默认点击操作
     *
     * @return <code>true</code> 不收起键盘
     */
    public final boolean performDefaultClick() {
        return performAction(0);
    }

    /**
     * 执行指定行为的点击动作
     */
    public final boolean performAction(final int action) {
        boolean noHideKB = false;
        // Indexes outside 0 to 2 return false without recording usage.
        if (action > 2 || action < 0) {
            return noHideKB;
        }

        switch (action) {
            case 0://与点击主区域相同
                // Zone 18 records position 1 for the main area and positions 2 and 3 for the
                // sub-actions; other zones record their own posId.
                if (getZone() == 18) {//独有的记录见subaction
                    UsageCache.getInstance().recordUsage(2,
                            getZone(), 1, getAdId(), null);
                } else
                    UsageCache.getInstance().recordUsage(2,
                            getZone(), getPosId(), getAdId(), null);
                // A missing action yields false, meaning the keyboard may be hidden.
                noHideKB = mainAction == null ? false : mainAction
                        .performClick();
                break;
            case 1:
                // 用户行为采集
                UsageCache.getInstance().recordUsage(2,
                        getZone(), 2, getAdId(), null);
                noHideKB = subAction1 == null ? false : subAction1
                        .performClick();
                break;
            case 2:
                // 用户行为采集
                UsageCache.getInstance().recordUsage(2,
                        getZone(), 3, getAdId(), null);
                noHideKB = subAction2 == null ? false : subAction2
                        .performClick();
                break;
            default:
                break;
        }

        return noHideKB;
    }

    /**
     * 下载所有的图片资源
     */
    public final void downloadImages() {
        // Skips creating a preloader when every local image file already exists and is readable.
        if (!areFilesReady()) {
            ImagePreloader preloader = new ImagePreloader(this);
            preloader.downloadImages(GlobalState.getApplication());
        }
    }
}
