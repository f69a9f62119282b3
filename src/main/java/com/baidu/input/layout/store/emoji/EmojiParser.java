/*
 * Turns emoji-store JSON into package objects. The two page parsers fill the instance fields
 * emojis, title and complete from a list. parseBannerList builds display entries for the pager,
 * and the other static methods parse single items. AdCache.getItemTypeCode sorts each entry: 0 and
 * 1 are packages, with 1 also carrying ad_id, ad_zone and ad_pos tracking values, and 2 is an ad
 * built by AdCache. In the page parsers, an ad is placed at the slot named by its position id
 * minus the request offset, and packages fill the free slots in order. Local file paths join
 * ResourceStrings directory and extension entries with each item's uid.
 */
package com.baidu.input.layout.store.emoji;

import android.content.Context;

import com.baidu.AdCache;
import com.baidu.AdInfo;
import com.baidu.LocalEmojiItem;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiParser {
    /**
     * Result of the last page parse; null until one reaches the copy step.
     */
    public ZipEmojiPkg[] emojis = null;
    public String title;
    /**
     * Set to true when the list holds at least req_count entries. Set to false when it holds
     * fewer, or when parsing fails.
     */
    public boolean complete = false;

    /**
     * Returns null when data is not valid JSON.
     */
    public static ZipEmojiPkg parseEmojiInfo(String data) {
        ZipEmojiPkg ret = null;
        try {
            JSONObject rootObject = new JSONObject(data);
            ret = parseEmojiItem(rootObject);
        } catch (JSONException e) {
        }
        return ret;
    }

    /**
     * Returns the number of package entries (types 0 and 1) parsed, or -1 on any exception. On
     * failure, title may already be updated, while emojis keeps its earlier value.
     */
    public int parseEmojiPage(Context context, String data, int req_count, int offset) {
        int count = 0;
        try {
            JSONObject rootObject = new JSONObject(data);
            title = rootObject.optString("title");
            if (GlobalState.settings != null) {
                // Falls back to the stored value, so a reply without "ver" writes back the value
                // already stored under this key.
                int version = rootObject.optInt("ver",
                        (int) GlobalState.settings.toLong((short) 2644));
                GlobalState.settings.toBytes(
                        (short) 2644, version);
            }
            // A missing emojiinfo or emojilist raises an exception here, which the catch below
            // turns into -1.
            JSONObject info = rootObject.optJSONObject("emojiinfo");
            String domain = info.optString("domain");
            String emojipre = info.optString("emojipre");
            JSONArray emojiArray = info.optJSONArray("emojilist");

            String dirName = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[60];
            int size = emojiArray.length();
            ZipEmojiPkg[] tmpPkgs = new ZipEmojiPkg[size];
            if (req_count > size) {
                complete = false;
            } else {
                complete = true;
            }
            AdCache adCache = AdCache.getInstance();

            // j is the next slot for a package, adIndex is the slot of the last ad placed, and
            // total counts packages plus every ad AdCache built.
            int adIndex = 0;
            int total = 0;
            int j = 0;
            // req_count grows by one for each ad AdCache rejects, so a dropped ad does not use up
            // a requested slot. For example, with req_count 10 and one rejected ad, up to 11
            // entries are read, still bounded by size.
            for (int i = 0; i < size && i < req_count; i++) {
                // Slot already taken by an ad: retry this entry at the next slot
                if (tmpPkgs[j] != null) {
                    // For example, with j at 2 and an ad already in slot 2, the same JSON entry i
                    // is read again against slot 3.
                    i--;
                    j++;
                    continue;
                }
                JSONObject object = emojiArray.optJSONObject(i);
                int type = adCache.getItemTypeCode(object);
                if (type == 0 || type == 1) {
                    count++;
                    total++;
                    // Every field below is written, so values the obtained object held for these
                    // keys are replaced.
                    ZipEmojiPkg emoji = EmojiPkgFactory.obtainZipPkg(object.optInt("id"));
                    if (type == 1) {
                        emoji.pkgStatus = object.optInt("ad_id");
                        emoji.pkgOrder = object.optInt("ad_zone");
                        emoji.pkgFlag = object.optInt("ad_pos");
                    }
                    emoji.pkgType = type;
                    emoji.id = object.optInt("id");
                    // The uid becomes a file name segment in the paths below.
                    emoji.uid = uidOf(object);
                    emoji.name = object.optString("name");
                    emoji.size = object.optInt("size");
                    emoji.count = object.optInt("emoji_number");
                    emoji.des = object.optString("emoji_desc");
                    emoji.mark = object.optInt("recommend");

                    // Download URLs are the domain plus the relative url. Image URLs are the
                    // domain plus emojipre plus the image name.
                    emoji.url = domain + object.optString("url");
                    emoji.unpackDir = dirName + emoji.uid;
                    emoji.path = dirName + emoji.uid + ResourceStrings.extNames[17];

                    emoji.downloads = object.optInt("down");
                    emoji.thumbnailPath = domain + emojipre + object.optString("img_demo");
                    emoji.demoSize = object.optInt("img_demo_size");
                    emoji.sourcePath = dirName + emoji.uid
                            + ResourceStrings.extNames[4];
                    emoji.author = object.optString("author");
                    emoji.pkgKey = domain + emojipre + object.optString("img_icon");
                    JSONArray authorLinkArray = object.optJSONArray("author_link");
                    if (authorLinkArray != null) {
                        emoji.subPkgs = new LocalEmojiItem[authorLinkArray.length()];
                        for (int arrayIndex = 0; arrayIndex < authorLinkArray.length(); arrayIndex++) {
                            JSONObject authorLinkobject = authorLinkArray
                                    .optJSONObject(arrayIndex);
                            emoji.subPkgs[arrayIndex] = new LocalEmojiItem();
                            emoji.subPkgs[arrayIndex].url = authorLinkobject.optString("link");
                            emoji.subPkgs[arrayIndex].thumbnailPath = domain + emojipre
                                    + authorLinkobject.optString("icon");
                            // Each author-link icon is stored under dirName, named from
                            // NetworkUtil.md5 of its full icon URL.
                            emoji.subPkgs[arrayIndex].sourcePath = dirName
                                    + new String(NetworkUtil.md5(emoji.subPkgs[arrayIndex].thumbnailPath));
                        }
                    }
                    JSONArray imgsArray = object.optJSONArray("imgs_detail");
                    if (imgsArray != null) {
                        emoji.extraPkgs = new LocalEmojiItem[imgsArray.length()];
                        for (int arrayIndex = 0; arrayIndex < imgsArray.length(); arrayIndex++) {
                            emoji.extraPkgs[arrayIndex] = new LocalEmojiItem();
                            emoji.extraPkgs[arrayIndex].thumbnailPath = domain + emojipre
                                    + imgsArray.optString(arrayIndex);
                            // Detail images are named uid, then '_', then the md5 of the image
                            // URL, then the image extension.
                            emoji.extraPkgs[arrayIndex].sourcePath = dirName
                                    + emoji.uid
                                    + '_'
                                    + new String(NetworkUtil.md5(emoji.extraPkgs[arrayIndex].thumbnailPath))
                                    + ResourceStrings.extNames[4];
                        }
                    }
                    // Runs only after the id and all paths are set.
                    emoji.refreshStatus();
                    tmpPkgs[j] = emoji;
                    j++;
                } else if (type == 2) {
                    AdInfo adInfo = AdCache.getInstance().createItem(object);
                    if (adInfo != null) {
                        total++;
                        ZipEmojiPkg emoji = EmojiPkgFactory.createZipPkg();
                        emoji.pkgType = type;
                        emoji.adInfo = adInfo;
                        emoji.pkgStatus = emoji.adInfo.getAdId();
                        emoji.pkgFlag = emoji.adInfo.getPosId();
                        emoji.pkgOrder = emoji.adInfo.getZone();
                        emoji.thumbnailPath = emoji.adInfo.getImageUrl();
                        emoji.demoSize = 0;
                        emoji.sourcePath = dirName + "ad" + emoji.pkgStatus
                                + ResourceStrings.extNames[20];
                        // The ad's position id counts from the start of the whole list, so the
                        // request offset is subtracted. With offset 20, position id 23 goes to
                        // slot 3. Position id 15, or any id at or past 20 plus size, is not
                        // placed.
                        int adOffset = adInfo.getPosId() - offset;
                        if (adOffset >= 0 && adOffset < size) {
                            tmpPkgs[adInfo.getPosId() - offset] = emoji;
                            adIndex = adInfo.getPosId() - offset;
                        }
                    } else {
                        // Lets the loop read one more entry in place of the rejected ad.
                        req_count++;
                    }
                }
            }
            // Move ads placed beyond the filled items right after them
            if (adIndex > j) {
                // For example, with j at 4 and the last ad in slot 7, that ad moves to slot 4.
                // Only adIndex, the last ad's slot, is checked.
                moveAdsUp(tmpPkgs, j);
            }
            // First takes the leading total slots. The pass below replaces this copy whenever any
            // slot of tmpPkgs is empty.
            emojis = new ZipEmojiPkg[total];
            System.arraycopy(tmpPkgs, 0, emojis, 0, total);
            ZipEmojiPkg p;
            ArrayList<ZipEmojiPkg> array = new ArrayList<ZipEmojiPkg>();
            boolean replaced = false;
            // Keeps every non-null slot in order. For example, with size 10 and 6 filled slots,
            // emojis ends with those 6 entries.
            for (int i = 0, lenth_tp = tmpPkgs.length; i < lenth_tp; i++) {
                if ((p = tmpPkgs[i]) == null) {
                    replaced = true;
                    continue;
                }
                array.add(p);
            }
            if (replaced) {
                emojis = new ZipEmojiPkg[array.size()];
                for (int i = 0; i < emojis.length; i++) {
                    emojis[i] = array.get(i);
                }
            }
            array.clear();
        } catch (Exception e) {
            e.printStackTrace();
            complete = false;
            count = -1;
        }
        return count;
    }

    /**
     * Works like parseEmojiPage for symbol packages. It reads the top-level "list", stores "ver"
     * under key 2636, builds VersionedEmojiPkg items through fillSymItem, and marks them
     * autoInstall. emojis is taken straight from the first total slots, with no pass that drops
     * empty ones.
     */
    public int parseSymPage(Context context, String data, int req_count, int offset) {
        int count = 0;
        try {
            JSONObject rootObject = new JSONObject(data);
            title = rootObject.optString("title");
            if (GlobalState.settings != null) {
                int version = rootObject.optInt("ver",
                        (int) GlobalState.settings.toLong((short) 2636));
                GlobalState.settings.toBytes(
                        (short) 2636, version);
            }
            JSONArray emojiArray = rootObject.optJSONArray("list");

            // Used here only for the local path of ad images.
            String dirName = ResourceStrings.dirNames[8] + ".sym_detail/";
            int size = emojiArray.length();
            ZipEmojiPkg[] tmpPkgs = new ZipEmojiPkg[size];
            if (req_count > size) {
                complete = false;
            } else {
                complete = true;
            }
            AdCache adCache = AdCache.getInstance();

            int adIndex = 0;
            int total = 0;
            int j = 0;
            for (int i = 0; i < size && i < req_count; i++) {
                // Slot already taken by an ad: retry this entry at the next slot
                if (tmpPkgs[j] != null) {
                    i--;
                    j++;
                    continue;
                }
                JSONObject object = emojiArray.optJSONObject(i);
                int type = adCache.getItemTypeCode(object);
                if (type == 0 || type == 1) {
                    count++;
                    total++;
                    VersionedEmojiPkg emoji = EmojiPkgFactory.obtainVersionedPkg(object.optInt("id"));
                    if (type == 1) {
                        emoji.pkgStatus = object.optInt("ad_id");
                        emoji.pkgOrder = object.optInt("ad_zone");
                        emoji.pkgFlag = object.optInt("ad_pos");
                    }
                    emoji.pkgType = type;
                    fillSymItem(object, emoji);
                    emoji.autoInstall = true;
                    tmpPkgs[j] = emoji;
                    j++;
                } else if (type == 2) {
                    AdInfo adInfo = AdCache.getInstance().createItem(object);
                    if (adInfo != null) {
                        total++;
                        VersionedEmojiPkg emoji = EmojiPkgFactory.createVersionedPkg();
                        emoji.pkgType = type;
                        emoji.adInfo = adInfo;
                        emoji.pkgStatus = emoji.adInfo.getAdId();
                        emoji.pkgFlag = emoji.adInfo.getPosId();
                        emoji.pkgOrder = emoji.adInfo.getZone();
                        emoji.thumbnailPath = emoji.adInfo.getImageUrl();
                        emoji.demoSize = 0;
                        emoji.sourcePath = dirName + "ad" + emoji.pkgStatus
                                + ResourceStrings.extNames[20];
                        int adOffset = adInfo.getPosId() - offset;
                        if (adOffset >= 0 && adOffset < size) {
                            tmpPkgs[adInfo.getPosId() - offset] = emoji;
                            adIndex = adInfo.getPosId() - offset;
                        }
                    } else {
                        req_count++;
                    }
                }
            }
            // Move ads placed beyond the filled items right after them
            if (adIndex > j) {
                moveAdsUp(tmpPkgs, j);
            }
            emojis = new ZipEmojiPkg[total];
            System.arraycopy(tmpPkgs, 0, emojis, 0, total);

        } catch (Exception e) {
            complete = false;
            count = -1;
        }
        return count;
    }

    /**
     * Fills the given package, or one obtained by the "data" object's id when the package is null.
     * If the text is not valid JSON or has no "data" object, the argument is returned unchanged,
     * and it may be null.
     */
    public VersionedEmojiPkg parseSymDetail(String data, VersionedEmojiPkg emoji) {
        try {
            JSONObject rObject = new JSONObject(data);
            JSONObject object = rObject.getJSONObject("data");
            int id = object.optInt("id");
            if (emoji == null) {
                emoji = EmojiPkgFactory.obtainVersionedPkg(id);
            }
            fillSymItem(object, emoji);
            emoji.autoInstall = true;
            return emoji;
        } catch (JSONException e) {

        }
        return emoji;
    }

    /**
     * Returns the string id unless it contains '/' or '\\' or is "." or "..". In those cases it
     * falls back to optInt of the id, so "../x" gives "0". The uid can then serve as a single path
     * segment under the emoji directory.
     */
    private static String uidOf(JSONObject object) {
        String id = object.optString("id");
        if (id.indexOf('/') >= 0 || id.indexOf('\\') >= 0
                || id.equals(".") || id.equals("..")) {
            return String.valueOf(object.optInt("id"));
        }
        return id;
    }

    /**
     * Moves every ad from slot start on down to the first free slots, keeping their order. For
     * example, start 5 and ads in slots 7 and 8 move to slots 5 and 6, and slots 7 and 8 are
     * cleared.
     */
    private static void moveAdsUp(ZipEmojiPkg[] pkgs, int start) {
        // k is the next free slot. Slots before start are left as they are.
        int k = start;
        for (int i = start; i < pkgs.length; i++) {
            if (pkgs[i] != null) {
                ZipEmojiPkg moved = pkgs[i];
                pkgs[i] = null;
                pkgs[k++] = moved;
            }
        }
    }

    /**
     * Builds a new versioned package when emoji is null. The uid is always the decimal id. Package
     * files go under the ".sym/" directory, while verName points into ".sym_detail/".
     */
    private static ZipEmojiPkg fillSymItem(JSONObject object, VersionedEmojiPkg emoji) {
        if (emoji == null) {
            emoji = EmojiPkgFactory.createVersionedPkg();

        }
        String dirName = ResourceStrings.dirNames[8] + ".sym_detail/";
        String dirSymName = ResourceStrings.dirNames[8] + ".sym/";
        emoji.id = object.optInt("id");
        emoji.uid = emoji.id + "";
        emoji.version = object.optInt("version_code");

        emoji.url = object.optString("url");
        emoji.name = object.optString("name");
        emoji.thumbnailPath = object.optString("thumb");
        emoji.des = object.optString("desc");
        emoji.url = object.optString("url");

        emoji.unpackDir = dirSymName + emoji.uid + File.separator;
        emoji.path = dirSymName + emoji.uid + ResourceStrings.extNames[17];
        emoji.verName = dirName + emoji.uid + ResourceStrings.extNames[17];
        emoji.downloads = object.optInt("downloads");
        emoji.sourcePath = dirSymName + emoji.uid
                + ResourceStrings.extNames[4];
        emoji.author = object.optString("author");
        emoji.refreshStatus();

        return emoji;
    }

    /**
     * type 0 treats view-type 2 entries as packages. type 1 builds VersionedEmojiPkg through
     * fillSymItem, and any other type goes through parseEmojiItem. Returns null if the root cannot
     * be parsed or has no "list". A bad entry is skipped and does not stop the list.
     */
    public static ArrayList<EmojiListDisplay> parseBannerList(String data, int type) {
        try {
            JSONObject rootObject = new JSONObject(data);
            JSONArray emojiArray = rootObject.optJSONArray("list");

            String dirName = ResourceStrings.dirNames[8] + ".sym/";

            int size = emojiArray.length();
            ArrayList<EmojiListDisplay> list = new ArrayList<EmojiListDisplay>();
            AdCache adCache = AdCache.getInstance();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject object = emojiArray.optJSONObject(i);
                    int itemType = adCache.getItemTypeCode(object);
                    if (itemType == 0 || itemType == 1) {
                        EmojiListDisplay display;
                        int viewType = EmojiListDisplay.parseViewMode(object.optString("type"));
                        // These entries carry only a description tag. EmojiPagerAdapter puts it
                        // into the detail request when the entry is tapped.
                        if (viewType == 2
                                && type != 0) {
                            display = new EmojiListDisplay();
                            display.type = viewType;
                            EmojiPkgDesc pkgDes = new EmojiPkgDesc();
                            pkgDes.description = object.optString("tag");
                            if (itemType == 1) {
                                pkgDes.pkgStatus = object.optInt("ad_id");
                                pkgDes.pkgOrder = object.optInt("ad_zone");
                                pkgDes.pkgFlag = object.optInt("ad_pos");
                            }
                            pkgDes.pkgType = itemType;
                            display.tag = pkgDes;

                            display.title = object.optString("image");
                            display.key = dirName
                                    + "ad_banner"
                                    + display.tag
                                    + ResourceStrings.extNames[20];
                            list.add(display);
                        } else {
                            display = new EmojiListDisplay();
                            // A package entry without a "data" object throws here, and the entry
                            // is skipped.
                            JSONObject dd = object.getJSONObject("data");
                            int id = dd.optInt("id");
                            ZipEmojiPkg emoji;
                            if (type == 1) {
                                emoji = EmojiPkgFactory.obtainVersionedPkg(id);
                                fillSymItem(dd, (VersionedEmojiPkg) emoji);
                            } else {
                                EmojiPkgFactory.obtainZipPkg(id);
                                emoji = parseEmojiItem(dd);
                            }
                            // Tracking ids come from the outer entry, not from its "data" object.
                            if (itemType == 1) {
                                emoji.pkgStatus = object.optInt("ad_id");
                                emoji.pkgOrder = object.optInt("ad_zone");
                                emoji.pkgFlag = object.optInt("ad_pos");
                            }
                            emoji.pkgType = itemType;
                            emoji.autoInstall = true;
                            display.type = viewType;
                            display.tag = emoji;

                            display.title = object.optString("image");
                            display.key = dirName
                                    + "ad_banner"
                                    + ((ZipEmojiPkg) display.tag).uid
                                    + ResourceStrings.extNames[20];
                            list.add(display);
                        }
                    } else if (itemType == 2) {
                        AdInfo adInfo = AdCache.getInstance().createItem(object);
                        if (adInfo != null) {

                            EmojiListDisplay display = new EmojiListDisplay();
                            // View type 3 makes EmojiPagerAdapter treat the tag as an AdInfo.
                            display.type = 3;
                            display.tag = adInfo;

                            display.title = adInfo.getImageUrl();
                            display.key = dirName + "ad_banner" + adInfo.getAdId()
                                    + ResourceStrings.extNames[20];
                            list.add(display);

                        }
                    }
                } catch (Exception e) {
                    // Skip this entry and go on with the rest
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same field mapping as parseEmojiPage with pkgType 0, but reads domain and emojipre
     * from the item itself. It throws if object is null.
     */
    public static ZipEmojiPkg parseEmojiItem(JSONObject object) {
        String domain = object.optString("domain");
        String emojipre = object.optString("emojipre");

        String dirName = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[60];
        ZipEmojiPkg emoji = EmojiPkgFactory.obtainZipPkg(object.optInt("id"));

        emoji.pkgType = 0;
        emoji.id = object.optInt("id");
        emoji.uid = uidOf(object);
        emoji.name = object.optString("name");
        emoji.size = object.optInt("size");
        emoji.count = object.optInt("emoji_number");
        emoji.des = object.optString("emoji_desc");
        emoji.mark = object.optInt("recommend");

        emoji.url = domain + object.optString("url");
        emoji.unpackDir = dirName + emoji.uid;
        emoji.path = dirName + emoji.uid + ResourceStrings.extNames[17];

        emoji.downloads = object.optInt("down");
        emoji.thumbnailPath = domain + emojipre + object.optString("img_demo");
        emoji.demoSize = object.optInt("img_demo_size");
        emoji.sourcePath = dirName + emoji.uid
                + ResourceStrings.extNames[4];
        emoji.author = object.optString("author");
        emoji.pkgKey = domain + emojipre + object.optString("img_icon");
        JSONArray authorLinkArray = object.optJSONArray("author_link");
        if (authorLinkArray != null) {
            emoji.subPkgs = new LocalEmojiItem[authorLinkArray.length()];
            for (int i = 0; i < authorLinkArray.length(); i++) {
                JSONObject authorLinkobject = authorLinkArray
                        .optJSONObject(i);
                emoji.subPkgs[i] = new LocalEmojiItem();
                emoji.subPkgs[i].url = authorLinkobject.optString("link");
                emoji.subPkgs[i].thumbnailPath = domain + emojipre
                        + authorLinkobject.optString("icon");
                emoji.subPkgs[i].sourcePath = dirName
                        + new String(NetworkUtil.md5(emoji.subPkgs[i].thumbnailPath));
            }
        }
        JSONArray imgsArray = object.optJSONArray("imgs_detail");
        if (imgsArray != null) {
            emoji.extraPkgs = new LocalEmojiItem[imgsArray.length()];
            for (int i = 0; i < imgsArray.length(); i++) {
                emoji.extraPkgs[i] = new LocalEmojiItem();
                emoji.extraPkgs[i].thumbnailPath = domain + emojipre
                        + imgsArray.optString(i);
                emoji.extraPkgs[i].sourcePath = dirName
                        + emoji.uid
                        + "_"
                        + new String(NetworkUtil.md5(emoji.extraPkgs[i].thumbnailPath))
                        + ResourceStrings.extNames[4];
            }
        }
        emoji.refreshStatus();

        return emoji;
    }
}
