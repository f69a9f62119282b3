/*
 * Parses the notification sync reply into one shared object and builds the request that asks for
 * it. buildRequestJson reports device data and, for each message group, the version, time and
 * count kept in NotiRecordStore. parse reads the reply, copies settings into public fields and
 * global state, writes blacklist and search files, starts some downloads, and turns each message
 * group into NotiMessage objects held in notis. Group names tie the two sides together: typeOf
 * maps a name to a type, getVersion and makeKey derive a version and key from it, and
 * fillNotiFields copies the shared and type-specific fields.
 */
package com.baidu.input.noti;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.KeyboardSettings;
import com.baidu.BaseUtils;
import com.baidu.input.ime.cloudinput.manage.CloudDataManager;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.CellInfo;
import com.baidu.input.pub.CellTowerInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.MemoryMonitor;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.search.SearchHelper;
import com.baidu.UpdateInfo;
import com.baidu.PermissionManager;
import com.baidu.util.Base64Encoder;
import com.baidu.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NotiSyncConfig {

  private static NotiSyncConfig instance;
  public boolean hasNewAds;
  /**
   * Set by parseVirTab from content_ver; -1 when vir_tab is missing from that block.
   */
  int virTabVersion;
  /**
   * Taken from local_words_max, or 3 when the reply omits it.
   */
  public int localWordsMax;
  /**
   * Server clock in seconds from server_time; fillNotiFields uses it as the start time of a
   * message that has none.
   */
  private long serverTime = 0L;
  public int maxNum = 0;
  public boolean hwIconRemind = false;
  public int cangjieVersion = 0;
  public int zhuyinVersion = 0;
  public int ppi = 0;
  public String countryCode = null;
  public int wxPanelHeight = 0;
  public long emojiVersion = 0L;
  public long demojiVersion = 0L;
  public boolean srUpdate = false;
  public boolean moPlus = false;
  /**
   * Maps a group name to its time from the last non-empty message_time object; parseMessageTime
   * reuses the same map instance.
   */
  private Map<String, Long> messageTimes = null;
  /**
   * Messages from the last successful parse, replaced as a whole rather than appended to.
   */
  public List<NotiMessage> notis = null;
  public int handwriteUpdate = 0;
  /**
   * The default of 2 applies both before any reply and when a reply lacks search_float.
   */
  public int searchFloat = 2;
  public int ucRedirect = 0;
  public String reportSkins = null;
  public String zhidahaoUrl = null;
  public String slideConfig = null;
  public boolean searchWithApp = false;
  // Settings that NotificationCache applies after a sync; parseSettings fills them.
  /** Hex of the switch bytes that parseFlags decodes. */
  public String flagsHex;
  public int inputType5Value;
  public int inputType6Value;
  public int shortValue20;
  public Object syncValue;
  public int dataMode1935;
  public int dataValue1936;
  public boolean recommendDisabled;
  public long longValue2154;
  public long longValue2176;
  public int shortValue2184;
  public int dataValue2582;
  public String defaultHotword;
  public boolean newConfigFlag;
  /** Download mode for the recommended cells. */
  public int cellMode;
  /** File fetched on Wi-Fi after the sync. */
  public String downloadUrl;
  /** Word list request sent on Wi-Fi after the sync. */
  public String onceWords;
  /** The server asks for the system notification switch. */
  public boolean systemNotiChanged;
  // image folder matching the screen scale
  private final String imageDir = GlobalState.sysScale <= 0.75F ? "img_240"
      : GlobalState.sysScale <= 1.0F ? "img_320"
      : GlobalState.sysScale <= 1.5F ? "img_480" : "img_720";

  /**
   * Creates the single instance lazily; the null check is repeated under the class lock so that
   * only the thread that still finds it null creates it.
   */
  public static NotiSyncConfig getInstance() {
    if (instance == null) {
      synchronized (NotiSyncConfig.class) {
        if (instance == null)
          instance = new NotiSyncConfig();
      }
    }
    return instance;
  }

  /**
   * Picks the entry for the current screen scale from an image object: sysScale up to 0.75 uses
   * img_240, up to 1.0 img_320, up to 1.5 img_480, and above that img_720. E.g. with scale 1.25
   * the object {"icon":{"img_480":"u"}} and key icon give "u". A missing object gives null, and a
   * missing scale entry gives the empty string from optString.
   */
  public String getImageUrl(JSONObject json, String key) {
    JSONObject imgUrl = json.optJSONObject(key);
    return (imgUrl != null) ? imgUrl.optString(imageDir) : null;
  }

  /**
   * Returns true and replaces notis only when data is non-empty, parses as JSON and has status 0.
   * The steps below run in a fixed order on the same root object.
   */
  public boolean parse(String data) {
    try {
      JSONObject jsRoot;
      if (!TextUtils.isEmpty(data)
          && (jsRoot = new JSONObject(data)) != null
          && getStatus(jsRoot) == 0) {
        ArrayList<NotiMessage> messages = new ArrayList<NotiMessage>();
        // Must run first: it sets serverTime, which fillNotiFields uses for messages that lack
        // start_time.
        parseBasicFields(jsRoot);
        parseSettings(jsRoot);
        parseMessageTime(jsRoot);
        parseCangjieVersions(jsRoot);
        parseWords(jsRoot, messages);
        parseSoft(jsRoot, messages);
        // Runs after parseWords and parseSoft; words and soft are JSON objects, so its array scan
        // does not read them a second time.
        parseOtherGroups(jsRoot,messages);
        parseZhidahao(jsRoot);
        parseSlide(jsRoot);
        parseClipboardBlacklist(jsRoot);
        parseScenes(jsRoot, messages);
        // Reached only when every step finished. A JSONException part way through leaves notis as
        // it was, but fields set by earlier steps keep their new values.
        notis = messages;
        return true;
      }
    } catch (JSONException e) {
    }
    return false;
  }

  /**
   * Reads the settings block; a missing key resets its value.
   */
  private void parseSettings(JSONObject json) {
    flagsHex = json.optString("flags", null);
    inputType5Value = json.optInt("input_type5");
    inputType6Value = json.optInt("input_type6");
    shortValue20 = json.optInt("short20");
    syncValue = json.opt("sync");
    dataMode1935 = json.optInt("data1935");
    dataValue1936 = json.optInt("data1936");
    // Only the exact value 1 turns on the boolean switches in this block; any other number, or a
    // missing key, gives false.
    recommendDisabled = json.optInt("recommend_off") == 1;
    longValue2154 = json.optLong("long2154");
    longValue2176 = json.optLong("long2176");
    shortValue2184 = json.optInt("short2184");
    dataValue2582 = json.optInt("data2582");
    defaultHotword = json.optString("default_hotword", null);
    newConfigFlag = json.optInt("new_config") == 1;
    cellMode = json.optInt("cell_mode");
    downloadUrl = json.optString("download_url", null);
    onceWords = json.optString("once_words", null);
    systemNotiChanged = json.optInt("system_noti") == 1;
  }

  /**
   * Both versions fall back to 0 when the reply omits them.
   */
  private void parseCangjieVersions(JSONObject json) {
    cangjieVersion = json.optInt("cangjiever");
    zhuyinVersion = json.optInt("zhuyinver");
  }

  private void parseZhidahao(JSONObject json) {
    JSONObject zhidahao = json.optJSONObject("zhidahao");
    // Without a zhidahao object the previous URL is kept; with one that has no durl, the URL
    // becomes the empty string.
    if (zhidahao != null)
      zhidahaoUrl = zhidahao.optString("durl");
  }

  private void parseSlide(JSONObject json) {
    // optString without a fallback stores the empty string, not null, when slide is absent.
    slideConfig = json.optString("slide");
  }

  /**
   * Stores the blacklist version in NotiRecordStore whenever the block exists, even with no
   * entries, so the next request reports it as msgver. It then rewrites the blacklist file with
   * one line per object entry, each converted by BaseUtils.mapToString.
   */
  private void parseClipboardBlacklist(JSONObject json) {
    JSONObject bbList = json.optJSONObject("clipboard_blacklist");
    if (bbList != null) {
      int bbVer = bbList.optInt("version", 0);
      try {
        // A failed version write is ignored, and the file step still runs.
        NotiRecordStore.getInstance().putVersion(
            "clipboard_blacklist", bbVer);
      }
      catch (IOException e) {
      }
      // write black list to file
      JSONArray bblistArry = bbList.optJSONArray("black_list");
      // An absent or empty array leaves the existing file untouched.
      if (bblistArry != null && bblistArry.length() != 0) {
        List<Map> datas = new ArrayList<Map>();
        for (int i = 0; i < bblistArry.length(); i++) {
          JSONObject entryJson = bblistArry.optJSONObject(i);
          if (entryJson != null) {
            Map data = BaseUtils.jsonToMap(entryJson);
            datas.add(data);
          }
        }
        // Reached when no element of the array was a JSON object, so the old file stays as it is.
        if (datas == null || datas.size() == 0)
          return;
        File bfile = new File(GlobalState.sysFilePath + ResourceStrings.dirNames[98]
            + ResourceStrings.dirNames[134]);
        if (!bfile.exists())
          FileUtil.createFile(bfile);
        PrintWriter writer = null;
        try {
          // PrintWriter truncates the file, so the new list replaces the old one instead of being
          // appended to it.
          writer = new PrintWriter(bfile);
          for (int i = 0; i < datas.size(); i++) {
            String keyVal = BaseUtils.mapToString(datas.get(i));
            writer.write(keyVal);
            writer.write("\n");
          }
        }
        catch (FileNotFoundException e) {
        }
        finally {
          if (writer != null)
            writer.close();
        }
      }
    }
  }

  /**
   * Returns -1 only for a null root; an absent status reads as 0.
   */
  private int getStatus(JSONObject json) {
    return (json == null) ? -1 : json.optInt("status");
  }

  /**
   * Reads the top-level scalar settings, most of which fall back to defaults when absent. It then
   * runs the search, virtual tab, hot emoticon and suggestion parsers, which may write files and
   * settings and start network requests.
   */
  private void parseBasicFields(JSONObject json) {
    if (json == null)
      return;
    countryCode = json.optString("cc");
    ppi = json.optInt("ppi");
    wxPanelHeight = json.optInt("wxpanelheight");
    serverTime = json.optLong("server_time");
    maxNum = json.optInt("maxnum");
    // Only the string Y, after trimming, enables the update; y, an empty value or a missing key
    // disables it.
    srUpdate = "Y".equals(json.optString("srupdate").trim());
    emojiVersion = json.optLong("emojiver");
    demojiVersion = json.optLong("demojiver");
    // Defaults to on: the reminder stays enabled unless the server sends 0.
    hwIconRemind = (json.optInt("hwiconremind", 1) != 0);
    moPlus = (json.optInt("moplus") == 1);
    localWordsMax = json.optInt("local_words_max", 3);
    ucRedirect = json.optInt("uc_redi", 0);
    // Reset first so that a reply without a handwrite block clears the previous update mark.
    handwriteUpdate = 0;
    JSONObject hwUpdate = json.optJSONObject("handwrite");
    if(hwUpdate != null) {
        handwriteUpdate = hwUpdate.optInt("have_update", 0);
    }
    searchFloat = json.optInt("search_float", 2);
    JSONObject ads = json.optJSONObject("ads");
    // Unlike most fields, hasNewAds is not reset, so without an ads object the value from an
    // earlier reply remains.
    if (ads != null)
      hasNewAds = ads.optBoolean("new");
    // These two lines write static fields of other classes, not fields of this object.
    CloudDataManager.urlOpenType = json.optInt("cloud_input_link");
    CellTowerInfo.city =  json.optString("location");
    // Cleared first so that a reply with no skins to report leaves null rather than the previous
    // list.
    reportSkins = null;
    JSONObject rptJson = json.optJSONObject("report");
    if (rptJson != null) {
      JSONArray skins = rptJson.optJSONArray("skin");
      if (skins != null) {
        int len = skins.length();
        if (len > 0) {
          StringBuffer s = new StringBuffer();
          for (int i = 0; i < len; ++i) {
            if (i > 0)
              s.append('|');
            // Entries are joined with '|', so ["a","b","c"] becomes a|b|c.
            s.append(skins.optString(i, ""));
          }
          reportSkins = s.toString();
        }
      }
    }
    // The sub-parsers run last, and each reads the keys it needs straight from the same root.
    parseSearchWithApp(json);
    parseVirTab(json);
    parseEmoticonHot(json);
    parseSuggestFlags(json);
  }

  /**
   * Applies the sug block to settings 2696 to 2698 only when settings exist; an absent sug key
   * changes nothing.
   */
  private void parseSuggestFlags(JSONObject json) {
    if (json != null && json.has("sug")) {
      if (GlobalState.settings != null) {
        JSONObject sug = json.optJSONObject("sug");
        if(sug != null) {
          // The switch defaults to on when the block lacks sug_switch.
          boolean sug_switch = sug.optBoolean("sug_switch", true);
          GlobalState.settings.setFlag(2696, sug_switch);
          int serverId = sug.optInt("sug_server", -1);
          if(serverId >= 0)
              GlobalState.settings.setData(2697, serverId);
          int minNet = sug.optInt("sug_min_net_level", -1);
          if (minNet >= 0) {
            int max = 4;
            // Clamps the level to at most 4: 7 is stored as 4, while 2 is stored unchanged.
            // Negative or missing values skip the write.
            minNet = minNet > max ? max : minNet;
            GlobalState.settings.setData(2698, minNet);
          }
          int version = sug.optInt("sug_version",0);
          // A non-zero version is passed to the cloud input manager as pending; this path needs
          // GlobalState.imeService to be set.
          if(version != 0)
              GlobalState.imeService.cloudInputManager.getExtraData().setPendingVersion(version);
        }
      }
    }
  }

  /**
   * Compares server content versions with those stored in settings. A newer emoticon or emoji
   * version only raises a flag for later handling, while a newer virtual tab version starts a list
   * request whose reply goes to virTabListener. A missing version reads as -1, which never exceeds
   * a stored value of zero or more.
   */
  private void parseVirTab(JSONObject json) {
    if (json.has("content_ver")) {
      if (GlobalState.settings != null) {
        JSONObject contentVer = json.optJSONObject("content_ver");
        if(contentVer != null) {
          int emoticonVer = contentVer.optInt("emoticons", -1);
          if (emoticonVer > GlobalState.settings.toLong((short) 2636))
            GlobalState.settings.setFlag(2622, true);
            //ver是否一样或者比服务器的值低
          int emojiVer = contentVer.optInt("emojis", -1);
          if (emojiVer > GlobalState.settings.toLong((short) 2644))
            GlobalState.settings.setFlag(2623, true);
          // Stored on this instance, which virTabListener was built with.
          virTabVersion = contentVer.optInt("vir_tab", -1);
          long clientVirVer = GlobalState.settings.toLong((short) 2652);
          if(virTabVersion > clientVirVer){
            String url = ResourceStrings.uriFormats[34] + "cate=virtab";
            // The icon size depends on the screen scale: below 0.85 gives 100, above 1.25 gives
            // 300, and anything else 150. E.g. scale 1.0 sends size=150 and scale 2.0 sends
            // size=300.
            int x = GlobalState.sysScale > 1.25 ? 300 : 150;
            url += "&sf=0&num=10&dsf=0&size=" + ((GlobalState.sysScale < 0.85 ? 100 : x));
            new TextResponseHandler(virTabListener, (byte) 105,
                url).connect();
          }
        }
      }
    }
  }
  /**
   * Downloads the hot emoticon archive into hot_sym_cache under sysFilePath when the server
   * version beats setting 2628 and a URL is given; the result goes to downloadListener.
   */
  private void parseEmoticonHot(JSONObject json){
    if(json.has("emoticon_hot")){
      if (GlobalState.settings != null) {
          JSONObject emoticonJson = json.optJSONObject("emoticon_hot");
          if(emoticonJson != null){
            int version = emoticonJson.optInt("ver",-1);
            if(version > GlobalState.settings.toLong((short) 2628)){
              String dirPath = emoticonJson.optString("url");
              if(!TextUtils.isEmpty(dirPath)){
                String path = GlobalState.sysFilePath + "hot_sym_cache";
                new DownloadResReq(downloadListener, (byte) 0,
                        dirPath, path, false, false).connect();
                // The new version is stored as soon as the request starts, not when the download
                // completes, so the next sync does not request the same version again.
                GlobalState.settings.toBytes((short) 2628, version);
              }
            }
          }
      }
    }
  }
  /**
   * parse search_with_app
   *
   * @param json
   */
  private void parseSearchWithApp(JSONObject json) {
    // The file work runs only when the key is present; the searchWithApp update at the end runs
    // either way.
    if (json.has("search_with_app")) {
      JSONObject search_box = json.optJSONObject("search_with_app");
      if (search_box != null) {
        BufferedWriter output = null;

        // black list
        JSONArray blackListJson = search_box.optJSONArray("blacklist");
        if (blackListJson != null) {
          int blackListSize = blackListJson.length();
          if (blackListSize > 0) {
            SearchHelper.blackList = new String[blackListSize];
            String fileName = GlobalState.sysFilePath + ResourceStrings.dirNames[98]
                + "search_box_not_app.txt";
            try {

              File blackListFile = new File(fileName);
              if (!blackListFile.exists())
                blackListFile.createNewFile();
              output = new BufferedWriter(new FileWriter(blackListFile,
                  false));
              // write record count
              output.write(String.valueOf(blackListSize));
              output.newLine();
              for (int i = 0; i < blackListSize; i++) {
                SearchHelper.blackList[i] = blackListJson.optString(i, "");
                output.write(SearchHelper.blackList[i]);
                output.newLine();
              }
            } catch (IOException e) {
            } finally {
              if (output != null)
                try {
                  output.close();
                } catch (IOException e) {
                }
            }
          } else {
            // An empty array clears the in-memory list and deletes the file, while an absent array
            // leaves both alone.
            if (SearchHelper.blackList != null) {
              SearchHelper.blackList = null;
            }
            String fileName = GlobalState.sysFilePath + ResourceStrings.dirNames[98]
                + "search_box_not_app.txt";
            File blackListFile = new File(fileName);
            if (blackListFile.exists())
              blackListFile.delete();
          }
        }
        JSONArray openWithBrowser = search_box.optJSONArray("open_with_browser");
        if (openWithBrowser != null) {
          int size = openWithBrowser.length();
          // A non-empty list rebuilds the four parallel SearchHelper lists, kept sorted by
          // descending pri, and rewrites search_box.txt from them.
          if (size > 0) {
            SearchHelper.appNames = new ArrayList<String>();
            SearchHelper.minVersions = new ArrayList<Integer>();
            SearchHelper.maxVersions = new ArrayList<Integer>();
            SearchHelper.intentParams = new ArrayList<HashMap<String, String>>();
            String fileName = GlobalState.sysFilePath + ResourceStrings.dirNames[98]
                + "search_box.txt";
            JSONObject appJson = null;
            try {
              File json_SearchBox = new File(fileName);
              if (!json_SearchBox.exists())
                json_SearchBox.createNewFile();
              output = new BufferedWriter(
                  new FileWriter(json_SearchBox, false));
              // Holds the priorities placed so far, so that findInsertIndex returns one index to
              // use for all four lists.
              ArrayList<Integer> priTmp = new ArrayList<Integer>();
              for (int i = 0; i < size; i++) {
                //add json object and parse
                appJson = openWithBrowser.optJSONObject(i);
                int priTmpIndex = findInsertIndex(appJson.optInt("pri"), priTmp);
                // Every list inserts at the same index, which keeps each app's name, versions and
                // intent aligned.
                SearchHelper.appNames.add(priTmpIndex, appJson.optString("app_name"));
                SearchHelper.minVersions.add(priTmpIndex, appJson.optInt("minver"));
                SearchHelper.maxVersions.add(priTmpIndex, appJson.optInt("maxver"));
                JSONObject nextIntent = appJson.optJSONObject("intent");
                // An app without an intent object gets an empty map.
                JSONArray jsonKeys = nextIntent != null ? nextIntent.names() : null;
                HashMap<String, String> keyValTmp = new HashMap<String, String>();
                if (jsonKeys != null && jsonKeys.length() != 0) {
                  for (int j = 0; j < jsonKeys.length(); j++) {
                    String key = jsonKeys.optString(j, null);
                    String val = nextIntent.optString(key);
                    keyValTmp.put(key, val);
                  }
                }
                SearchHelper.intentParams.add(priTmpIndex, keyValTmp);

              }
              // write to disk
              for (int i = 0; i < size; i++) {
                // Each app is written as pkg, minVer and maxVer lines in key,value form, then one
                // key,value line per intent pair in map iteration order, and closed by a line
                // holding *.
                output.write("pkg");
                output.write(",");
                output.write(SearchHelper.appNames.get(i));
                output.newLine();
                output.write("minVer");
                output.write(",");
                output.write(SearchHelper.minVersions.get(i).toString());
                output.newLine();
                output.write("maxVer");
                output.write(",");
                output.write(SearchHelper.maxVersions.get(i).toString());
                output.newLine();
                HashMap<String, String> intentTmp = SearchHelper.intentParams.get(i);
                Iterator<Entry<String, String>> x = intentTmp.entrySet()
                    .iterator();
                while (x.hasNext()) {
                  Entry<String, String> entryTmp = x.next();
                  output.write(entryTmp.getKey() + "," + entryTmp.getValue());
                  output.newLine();
                }
                output.write("*");
                output.newLine();
              }
            } catch (IOException e) {

            } finally {
              if (output != null)
                try {
                  output.close();
                } catch (IOException e) {
                }
            }
          } else {
            //这里添加缓存已更新，原来的缓存置空
            if (SearchHelper.appNames != null) {
              SearchHelper.appNames.clear();
              SearchHelper.appNames = null;
            }
            if (SearchHelper.maxVersions != null) {
              SearchHelper.maxVersions.clear();
              SearchHelper.maxVersions = null;
            }
            if (SearchHelper.minVersions != null) {
              SearchHelper.minVersions.clear();
              SearchHelper.minVersions = null;
            }
            if (SearchHelper.intentParams != null) {
              SearchHelper.intentParams.clear();
              SearchHelper.intentParams = null;
            }
            // Deleting the file keeps the disk cache in step with the cleared lists.
            String fileName = GlobalState.sysFilePath + ResourceStrings.dirNames[98]
                + "search_box.txt";
            File searchFile = new File(fileName);
            if (searchFile.exists())
              searchFile.delete();
          }
        }

      }
    }
    //这里有可能获取不到任何search box的数据
    if (SearchHelper.getAppCount(GlobalState.imeService) > 0) {
      // searchWithApp follows the app count SearchHelper reports, whether or not this reply had a
      // search_with_app block.
      this.searchWithApp = true;
    } else {
      this.searchWithApp = false;
    }
  }

  /**
   * Inserts targetPri into datasTmp, which is kept in descending order, and returns its position;
   * a tie goes after the existing equal values. E.g. priorities 5, 9, 5 give the indexes 0, 0, 2
   * and leave [9, 5, 5].
   */
  private int findInsertIndex(int targetPri, ArrayList<Integer> datasTmp) {
    int index = datasTmp.size();
    for (int i = 0; i < datasTmp.size(); i++) {
      if (targetPri > datasTmp.get(i)) {// set target in this rank
        index = i;
        break;
      }
    }
    datasTmp.add(index, targetPri);
    return index;
  }

  /**
   * Copies message_time into messageTimes; an absent or empty object keeps the previous map.
   */
  private void parseMessageTime(JSONObject json) {
    JSONObject times = json.optJSONObject("message_time");
    if (times != null) {
      JSONArray ratio = times.names();
      if (ratio != null && ratio.length() != 0) {
        Map<String, Long> tempTime;
        if (messageTimes == null) {
          tempTime = new HashMap<String, Long>();
        } else {
          // The existing map is cleared and refilled, so copies already returned by
          // getMessageTimes are not affected.
          tempTime = messageTimes;
          tempTime.clear();
        }
        for (int i = 0; i < ratio.length(); ++i) {
          String key = ratio.optString(i, null);
          // A value that is not numeric is stored as 0.
          long val = times.optLong(key);
          tempTime.put(key, val);
        }
        messageTimes = tempTime;
      }
    }
  }

  /**
   * Returns a copy, so callers cannot change the stored map; null before any reply set times.
   */
  public Map<String, Long> getMessageTimes() {
    return messageTimes == null ? null : new HashMap<String, Long>(messageTimes);
  }

  /**
   * Each key of the words object becomes one message typed by typeOf on words.<key>: key w1000
   * gives type 10 and key wdu gives type 11. Entries that are not objects are skipped.
   */
  private void parseWords(JSONObject json, List<NotiMessage> notis) {
    JSONObject words = json.optJSONObject("words");
    if (words != null) {
      JSONArray names = words.names();
      for (int i = 0; names != null && i < names.length(); ++i) {
        String name = names.optString(i, null);
        JSONObject word = words.optJSONObject(name);
        if (word != null) {
          NotiMessage noti = NotiMessage.createByType(
              typeOf(("words." + name)));
          // The name must be set before makeKey, which reads the number in it for type 9.
          noti.name = name;
          noti.type = typeOf("words." + name);
          noti.version = getVersion(word, noti.type);
          noti.key = makeKey(noti.name, noti.type, noti.version);
          fillNotiFields(word, noti);
          notis.add(noti);
        }
      }
    }
  }

  /**
   * Each object in the scene array becomes a type 22 message; a non-object element makes
   * getJSONObject throw and is skipped.
   */
  private void parseScenes(JSONObject json, List<NotiMessage> notis) {
    JSONArray scenes = json.optJSONArray("scene");
    if (scenes != null) {
      for (int i = 0; i < scenes.length(); ++i) {
        JSONObject scene;
        try {
          scene = scenes.getJSONObject(i);
        } catch (JSONException e) {
          scene = null;
        }
        if (scene != null) {
          NotiMessage noti = NotiMessage.createByType(22);
          noti.type = 22;
          noti.version = getVersion(scene, noti.type);
          // name is never set for scenes; makeKey ignores it for type 22, so the key is msgver *
          // 2000 + 22.
          noti.key = makeKey(noti.name, noti.type, noti.version);
          fillNotiFields(scene, noti);
          // Set after fillNotiFields, which copies auto_down into extraCode, so every scene
          // message ends up with 1 whatever the reply says.
          noti.extraCode = 1;
          notis.add(noti);
        }
      }
    }
  }

  /**
   * Reads the single soft object as one type 16 message whose version is vercode, e.g. vercode 5
   * gives the key 5 * 2000 + 16 = 10016.
   */
  private void parseSoft(JSONObject json, List<NotiMessage> notis) {
    JSONObject soft = json.optJSONObject("soft");
    if (soft != null) {
      NotiMessage noti = NotiMessage.createByType(typeOf("soft"));
      noti.name = "soft";
      noti.type = typeOf("soft");
      noti.version = getVersion(soft, noti.type);
      noti.key = makeKey(null, noti.type, noti.version);
      fillNotiFields(soft, noti);
      notis.add(noti);
    }
  }

  /**
   * Every top-level array in the response but "scene", which parseScenes reads, becomes messages.
   * Each gets the type typeOf gives its key, and keys it does not know get type 0.
   */
  private void parseOtherGroups(JSONObject json, List<NotiMessage> notis) {
    // The order of these messages follows the key order of the root object.
    JSONArray names = json.names();
    if (names != null) {
      for (int i = 0; i < names.length(); ++i) {
        String name = names.optString(i);
        JSONArray array = json.optJSONArray(name);
        if (array != null && !"scene".equals(name)) {
          int type = typeOf(name);
          for (int j = 0; j < array.length(); ++j) {
            JSONObject notiJson = array.optJSONObject(j);
            if (notiJson != null) {
              NotiMessage noti = NotiMessage.createByType(type);
              noti.name = name;
              noti.type = type;
              noti.version = getVersion(notiJson, noti.type);
              noti.key = makeKey(null, noti.type, noti.version);
              fillNotiFields(notiJson, noti);
              notis.add(noti);
            }
          }
        }
      }
    }
  }

  /**
   * Copies the fields all messages share, then the fields of the subclass chosen by type, then an
   * optional style. Each cast is guarded by instanceof, so an object of another class from
   * createByType gets only the shared fields.
   */
  private void fillNotiFields(JSONObject json, NotiMessage noti) {
    noti.notiId = json.optInt("noti_id", -1);
    noti.isAd = json.optBoolean("is_ad");
    noti.resNet = json.optInt("res_net");
    noti.pushMode = json.optInt("showlevel", 1);
    noti.priority = json.optInt("pri");
    // getSysNotiFlag chooses between sysnoti_net and sysnoti by type.
    noti.level = getSysNotiFlag(json, noti.type);
    noti.maxCase = json.optInt("isdup");
    // The reply gives times in seconds, and they are stored in milliseconds. Without start_time
    // the reply's server_time is used, e.g. server_time 100 gives 100000; a missing expired_time
    // gives 0.
    noti.startTime = json.optLong("start_time", serverTime) * 1000L;
    noti.validTime = json.optLong("expired_time") * 1000L;
    noti.saveName = json.optString("type", null);
    noti.hint = json.optString("ntinfo", null);
    noti.title = json.optString("msgtitle", null);
    noti.url = json.optString("url", null);
    noti.extraInfo = json.optString("htmlcontent", null);
    noti.image = json.optString("resourcezip", null);
    noti.resSource = json.optString("dlink", null);
    noti.token = json.optString("token", null);
    noti.size = json.optInt("size");
    noti.extraCode = json.optInt("auto_down");
    switch (noti.type) {
      case 10:
        if (noti instanceof RecommendNotification)
          ((RecommendNotification) noti).enabled = json
              .optInt("iconremind") != 0;
        break;
      case 16:
        if (noti instanceof UpdateNotification) {
          ((UpdateNotification) noti).version = json.optString("version",
              null);
          ((UpdateNotification) noti).summary = json.optString("summary",
              null);
          ((UpdateNotification) noti).muid = json.optInt(
              "force_update", 0);
          ((UpdateNotification) noti).uvid = json.optInt(
              "specified_version", 0);
          ((UpdateNotification) noti).seq = json.optInt(
              "less_than_version", 0);
          // When netStat is 3, expiration_days_wifi is used; otherwise expiration_days_gprs.
          if (3 == GlobalState.netStat) {
            ((UpdateNotification) noti).expirationDays = json.optInt(
                "expiration_days_wifi", 0);
          } else {
            ((UpdateNotification) noti).expirationDays = json.optInt(
                "expiration_days_gprs", 0);
          }
          ((UpdateNotification) noti).currentTimestamp = json.optLong(
              "current_timestamp", 0);
          ((UpdateNotification) noti).silentDownload = json.optInt(
              "silent_down", 0);
          ((UpdateNotification) noti).detail = new UpdateInfo();
          ((UpdateNotification) noti).detail.parseUpdateJson(json
              .toString());
        }
        break;
      case 17:
        if (noti instanceof CellNotification) {
          ((CellNotification) noti).cellId = json.optInt("wordlibid", 0);
          ((CellNotification) noti).shortName = json.optString("name", null);
          ((CellNotification) noti).author = json.optString("author", null);
          ((CellNotification) noti).cellType = json
              .optInt("words_number", 0);
          ((CellNotification) noti).keywords = json.optString("keywords",
              null);
          ((CellNotification) noti).enabled = json.optInt("id") == 0;
          // A version such as 1.2.3 sets ver1 to 1, ver2 to 2 and ver3 to 3, and fewer than three
          // parts leave them untouched. Each of the first three parts must be an integer, because
          // Integer.valueOf throws otherwise and parse catches only JSONException.
          String tmpVer = json.optString("version");
          if (tmpVer != null) {
            String[] ver = tmpVer.split("\\.");
            if (ver != null && ver.length > 2) {
              ((CellNotification) noti).ver1 = Integer.valueOf(ver[0]);
              ((CellNotification) noti).ver2 = Integer.valueOf(ver[1]);
              ((CellNotification) noti).ver3 = Integer.valueOf(ver[2]);
            }
          }
        }
        break;
      // Types 18 and 19 read the same keys into ThemeNotification.
      case 18:
      case 19:
        if (noti instanceof ThemeNotification) {
          ((ThemeNotification) noti).themeId = json.optString("resolution",
              null);
          ((ThemeNotification) noti).res = json.optString("name", null);
        }
        break;
      case 48:
        if (noti instanceof PackageNotification) {
          ((PackageNotification) noti).setPackageName(json.optString("pkg_name",
              null));
        }
        break;
      case 50:
        if (noti instanceof PluginNotification) {
          ((PluginNotification) noti).setPluginVersion(json.optInt("version"));
          ((PluginNotification) noti).setPluginId(json.optString("pkg_name"));
        }
        break;
      case 51:
        if (noti instanceof EmojiNotification) {
          ((EmojiNotification) noti).setEmojiId(json.optInt("id"));
        }
        break;
      case 52:
        if (noti instanceof SkinNotification) {
          ((SkinNotification) noti).setSkinType(json.optInt("skin_type"));
          ((SkinNotification) noti).setSkinId(json.optInt("id"));
        }
        break;
      default:
        break;
    }
    JSONObject style = json.optJSONObject("style");
    // Without a style object, noti.style stays as createByType left it.
    if (style != null) {
      noti.style = new NotiConfig();
      noti.style.parseCompat(style, noti);
    }
  }

  /**
   * Maps a group name to a message type, or 0 when the name is unknown. For words names the text
   * starting two characters after the dot is read, which skips the dot and the w: words.wpc gives
   * 8, words.wdu 11, words.w1000 10, words.w100000 or more 12, and words.w1001 to w99999 9. Any
   * other words name falls through to the fixed names below and ends as 0.
   */
  private static final int typeOf(String name) {
    int type = 0;
    if (name != null) {
      if (name.startsWith("words")) {
        String ver = name.substring(name.indexOf(".") + 2);
        if (ver.equals("pc"))
          return 8;
        if (ver.equals("du"))
          return 11;
        int idx = 0;
        try {
          idx = Integer.parseInt(ver);
        } catch (NumberFormatException e) {
          // Quiet
        }
        if (idx == 1000) {
          return 10;
        } else if (idx >= 100000) {
          return 12;
        } else if (idx > 1000) {
          return 9;
        }
      }
      if (name.equals("soft")) {
        type = 16;
      } else if (name.equals("cells")) {
        type = 17;
      } else if (name.equals("skins")) {
        type = 18;
      } else if (name.equals("themes")) {
        type = 19;
      } else if (name.equals("events")) {
        type = 32;
      } else if (name.equals("lessons")) {
        type = 33;
      } else if (name.equals("recommends")) {
        type = 48;
      } else if (name.equals("scene")) {
        type = 22;
      } else if (name.equals("ad_hot_word")){
        type = 49;
      } else if (name.equals("ad_plugin")){
        type = 50;
      } else if (name.equals("ad_emoji")){
        type = 51;
      } else if (name.equals("ad_skin")){
        type = 52;
      }
    }
    return type;
  }

  /**
   * Picks the reply key that holds a message's version by type: ver for word types, vercode for
   * soft, msgver for scenes, noti_id (default -1) for the four ad types, and id for all others. A
   * null object gives -1.
   */
  private static final int getVersion(JSONObject json, int type) {
    int ver = -1;
    if (json != null) {
      switch (type) {
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
          ver = json.optInt("ver");
          break;
        case 16:
          ver = json.optInt("vercode");
          break;
        case 22:
          ver = json.optInt("msgver");
          break;
        case 49:
        case 50:
        case 51:
        case 52:
          ver = json.optInt("noti_id", -1);
          break;
        default:
          ver = json.optInt("id");
      }
    }
    return ver;
  }

  /**
   * Types tied to network downloads read sysnoti_net and the others read sysnoti; a missing key
   * gives 0 in either case.
   */
  private static final int getSysNotiFlag(JSONObject json, int type) {
    int flag;
    switch (type) {
      case 9:
      case 11:
      case 17:
      case 32:
      case 33:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
        flag = json.optInt("sysnoti_net");
        break;
      default:
        flag = json.optInt("sysnoti");
        break;
    }
    return flag;
  }

  /**
   * Combines cell number, version and type into one int: n + version * 2000 + type, where n is the
   * name with its w characters removed for type 9, and 0 for any other type. E.g. name w2001,
   * version 3, type 9 gives 2001 + 6000 + 9 = 8010. For type 9 the name must be non-null and
   * numeric once w is removed.
   */
  private static final int makeKey(String name, int type, int version) {
    int key = (type == 9)
        ? Integer.parseInt(name.replace("w", ""))
        : 0;
    return (key + version * 2000 + type);
  }

  /**
   * Private, so getInstance is the only way to obtain an object.
   */
  private NotiSyncConfig() {
  }

  /**
   * Builds the sync request body from device data, global state and the version, time and count
   * that rs keeps for each group. The keys match the group names that parse and typeOf read back,
   * such as cells, skins and the w-prefixed word keys. The whole body is built in one try, so any
   * exception makes the method return null.
   */
  public String buildRequestJson(Context context, NotiRecordStore rs,
                                 boolean hasMessageTime) {
    String json = null;
    try {
      // create a jsonobject root
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("platform", GlobalState.platcode);
      // Device strings are sent Base64 encoded; the enfield entry below lists the keys sent that
      // way.
      jsonObject.put("model", Base64Encoder.B64Encode(Build.MODEL, "UTF-8"));
      jsonObject.put(
          "resolution",
          Base64Encoder.B64Encode((int) GlobalState.screenW + "x"
              + (int) GlobalState.screenH, "UTF-8"));
      jsonObject.put("ukey", AccountManager.getInstance().getEncrptBduss());
      jsonObject.put("brand",
          Base64Encoder.B64Encode(Build.MANUFACTURER, "UTF-8"));
      jsonObject.put("imei",
          Base64Encoder.B64Encode(NetworkUtil.deviceInfo[1], "UTF-8"));
      jsonObject.put("area", Base64Encoder.B64Encode("0", "UTF-8"));
      jsonObject.put("channel", NetworkUtil.deviceInfo[0]);
      boolean isGps = GlobalState.settings.getFlag(2439);
      // On API 23 or later with a target of 23 or later, location is dropped unless coarse
      // location is granted, whatever setting 2439 says.
      if (GlobalState.sdkVersion >= 23
          && GlobalState.targetSdkVersion >= 23
          && !PermissionManager.getInstance().hasPermission(
          "android.permission.ACCESS_COARSE_LOCATION")) {
        isGps = false;
      }
      // Location is sent only when netStat is 3 and cell info exists.
      if (isGps && GlobalState.netStat == 3
          && GlobalState.cellInfo != null) {
        JSONObject locationObject = new JSONObject();
        locationObject.put("mcc", Base64Encoder.B64Encode(
            String.valueOf(GlobalState.cellInfo.getMcc()), "UTF-8"));
        locationObject.put("mnc", Base64Encoder.B64Encode(
            String.valueOf(GlobalState.cellInfo.getMnc()), "UTF-8"));
        locationObject.put("lac", Base64Encoder.B64Encode(
            String.valueOf(GlobalState.cellInfo.getLac()), "UTF-8"));
        locationObject.put("cid", Base64Encoder.B64Encode(
            String.valueOf(GlobalState.cellInfo.getCid()), "UTF-8"));
        jsonObject.put("location", locationObject);
      }
      // scene
      JSONObject sceneJson = new JSONObject();
      sceneJson.put("msgver", GlobalState.imeService.controller.uiState.getMessageVersion());
      jsonObject.put("scene", sceneJson);
      jsonObject.put("enfield", "model|resolution|brand|imei|area|location");
      // The installed version of that package is added only when it is found with a positive
      // version code.
      int vcode = getAppVersionCode(context, "com.tencent.mm");
      if (vcode > 0)
        jsonObject.put("wxversion", vcode);
      // Sends the times stored in rs, not messageTimes of this object.
      if (hasMessageTime) {
        Map<String, Long> msgTime = rs.getNsTimes();
        JSONObject timeJson = new JSONObject();
        for (Entry<String, Long> entry : msgTime.entrySet()) {
          timeJson.put(entry.getKey(), entry.getValue());
        }
        jsonObject.put("message_time", timeJson);
      }
      // soft
      JSONObject app = new JSONObject();
      app.put("usermd5", getApkMd5(GlobalState.packageName));
      int ver = rs.getVersion("soft");
      long time = rs.getTime("soft");
      int record = rs.getCount("soft");
      // Dots become dashes, e.g. 8.5.1 is sent as 8-5-1.
      app.put("ver", GlobalState.verName.replace('.', '-'));
      app.put("vercode", GlobalState.verCode);
      app.put("msgver", ver);
      app.put("msgtime", time);
      app.put("msgrecord", record);
      app.put("type", "apk");
      app.put("original_type", 3); // 3 apk
      app.put("hwu", GlobalState.isHandwritingUsed(null) ? 1 : 0);
      // ----------------------------------add report
      // info----------------------------------------------//
      if (GlobalState.packageName != null) {
        app.put("package_name", GlobalState.packageName);
      }
      // Setting 44 holds milliseconds, so dividing by 1000 sends seconds; a value of 0 leaves the
      // key out.
      long activeTime = GlobalState.settings.toLong((short) 44)
          / 1000;
      if (activeTime != 0) {
        app.put("active_time", activeTime);
      }
      // ----------------------------------add report
      // info----------------------------------------------//
      jsonObject.put("soft", app);
      // words, include cloud cells
      JSONObject wordsOb = new JSONObject();
      wordsOb.put("pcver", 0);
      // Allocates CellInfo slots for the first count, then fills them under the inputCore lock and
      // loops over the count that call returns.
      int count = GlobalState.inputCore.PlCellCount();
      int i = 0;
      CellInfo[] piThisInfo = new CellInfo[count];
      for (i = 0; i < count; i++) {
        piThisInfo[i] = new CellInfo();
      }
      synchronized (GlobalState.inputCore) {
        count = GlobalState.inputCore.PlCellGetinfo(piThisInfo);
      }
      String wordKey = null;
      for (i = 0; i < count; i++) {
        JSONObject wordJson = new JSONObject();
        wordKey = "w";
        int guid = piThisInfo[i].server_guid;
        int iver = piThisInfo[i].inner_ver;

        // The key is w plus the cell's server_guid, e.g. guid 2001 gives w2001, a name that typeOf
        // maps to type 9 in the reply.
        wordKey += guid;
        ver = rs.getVersion(wordKey);
        time = rs.getTime(wordKey);
        record = rs.getCount(wordKey);

        wordJson.put("ver", iver);
        wordJson.put("msgver", ver);
        wordJson.put("msgtime", time);
        wordJson.put("msgrecord", record);
        wordsOb.put(wordKey, wordJson);
      }
      JSONObject wordJson = new JSONObject();
      wordKey = "w";
      // The system cell is added on its own, under w plus its system version.
      int guid = GlobalState.inputCore.PlCellGetSysVER();
      int iver = GlobalState.inputCore.PlCellGetVer(1);
      wordKey += guid;
      ver = rs.getVersion(wordKey);
      time = rs.getTime(wordKey);
      record = rs.getCount(wordKey);

      wordJson.put("ver", iver);
      wordJson.put("msgver", ver);
      wordJson.put("msgtime", time);
      wordJson.put("msgrecord", record);
      // report auto_upgrade
      int report = 2;
      // auto_upgrade is 2, or 3 when swipe is enabled.
      if (KeyboardSettings.swipeEnabled) {
        report += 1;
      }
      wordJson.put("auto_upgrade", report);
      wordsOb.put(wordKey, wordJson);

      // vuid word
      wordJson = new JSONObject();
      wordKey = "w";
      // The fixed key w1000 maps to type 10 through typeOf when the reply comes back.
      wordKey += 1000;
      iver = GlobalState.inputCore.PlCellGetVer(0);
      ver = rs.getVersion(wordKey);
      time = rs.getTime(wordKey);
      record = rs.getCount(wordKey);

      wordJson.put("ver", iver);
      wordJson.put("msgver", ver);
      wordJson.put("msgtime", time);
      wordJson.put("msgrecord", record);
      wordJson.put("vtype", 1);
      wordsOb.put(wordKey, wordJson);

      wordJson = new JSONObject();
      iver = GlobalState.inputCore.PlGetGramVersion();
      int unloadVersion = (int) GlobalState.settings.toLong((short) 60);
      // wdu maps to type 11 through typeOf when the reply comes back.
      wordKey = "wdu";
      ver = rs.getVersion(wordKey);
      time = rs.getTime(wordKey);
      record = rs.getCount(wordKey);
      wordJson.put("ver", iver);
      wordJson.put("unloadver", unloadVersion);
      wordJson.put("msgver", ver);
      wordJson.put("msgtime", time);
      wordJson.put("msgrecord", record);
      wordJson.put("vtype", 3);
      wordsOb.put(wordKey, wordJson);
      jsonObject.put("words", wordsOb);

      // 0 when no handwriting is present.
      int handWriteVersion = GlobalState.hasHandwriting() ? GlobalState.inputCore
          .PlHandWritingVersion() : 0;
      jsonObject.put("handwrite_version", handWriteVersion);
      // These ids come from rs under the group names that typeOf maps to types 17, 18, 19, 32, 33
      // and 48.
      jsonObject.put("recomwid", rs
          .getVersion("cells"));
      jsonObject.put("recomsid", rs
          .getVersion("skins"));
      jsonObject.put("recomtid", rs
          .getVersion("themes"));
      jsonObject.put("eventid", rs.getVersion("events"));
      jsonObject.put("lessonid", rs.getVersion("lessons"));
      jsonObject.put("recomappid", rs
          .getVersion("recommends"));

      JSONObject hotwordJson = new JSONObject();
      hotwordJson.put("msgver", rs.getVersion("ad_hot_word"));
      jsonObject.put("ad_hot_word", hotwordJson);

      JSONObject emojiJson = new JSONObject();
      emojiJson.put("msgver", rs.getVersion("ad_emoji"));
      jsonObject.put("ad_emoji", emojiJson);

      JSONObject skinJson = new JSONObject();
      skinJson.put("msgver", rs.getVersion("ad_skin"));
      jsonObject.put("ad_skin", skinJson);

      JSONObject pluginJson = new JSONObject();
      pluginJson.put("msgver", rs.getVersion("ad_plugin"));
      // The plugin block also reports total memory and CPU info from MemoryMonitor.
      MemoryMonitor monitor = new MemoryMonitor();
      pluginJson.put("memory", monitor.getTotalMemory());
      pluginJson.put("cpu", monitor.getCpuInfo());
      jsonObject.put("ad_plugin", pluginJson);

      JSONObject clipJson = new JSONObject();
      clipJson.put("msgver", rs.getVersion("clipboard_blacklist"));
      jsonObject.put("clipboard_blacklist", clipJson);

      jsonObject.put("zhidaver", GlobalState.inputCore.PlGetZhiDaHaoVer());
      if (GlobalState.settings != null) {
        JSONObject hotJson = new JSONObject();
        // Reports the same hot emoticon version that parseEmoticonHot compares and stores.
        hotJson.put("ver", GlobalState.settings.toLong((short) 2628));
        jsonObject.put("emoticon_hot", hotJson);
      }
      json = jsonObject.toString();
    } catch (Exception e) {
      json = null;
    }

    return json;
  }

  /**
   * Returns -1 when the package is not installed or the lookup throws.
   */
  private int getAppVersionCode(Context context, String pkgName) {
    int version = -1;
    try {
      version = GlobalState.getPackageInfo(pkgName, 0).versionCode;
    } catch (Exception e) {
      // Quiet
    }
    return version;
  }

  /**
   * Hashes the installed APK file at publicSourceDir with MD5 and returns it as lower-case hex.
   * Returns null when there is no service, no package name, no such package, or the read fails;
   * the stream is closed in finally even if hashing throws.
   */
  public String getApkMd5(String pkgName) {
    String md5Hash = null;
    String fpath;
    if (GlobalState.imeService == null || pkgName == null)
      return null;
    PackageManager pm = GlobalState.imeService.getPackageManager();
    ApplicationInfo info = null;
    try {
      info = pm.getApplicationInfo(pkgName, 0);
    } catch (Exception e) {
      // Quiet
    }
    if (info != null) {
      try {
        fpath = info.publicSourceDir;
        FileInputStream fis = new FileInputStream(fpath);
        try {
          md5Hash = NetworkUtil.toHexString(
              NetworkUtil.md5(fis))
              .toLowerCase(Locale.US);
        } finally {
          fis.close();
        }
      } catch (Exception e) {
        // Quiet
      }
    }
    return md5Hash;
  }

  /**
   * Receives the hot symbol download that parseEmoticonHot starts; it is built with this instance.
   */
  private INetListener downloadListener = new HotSymbolListener(this);

  /**
   * Receives the virtual tab list that parseVirTab requests; it is built with this instance.
   */
  private INetListener virTabListener = new EmojiRecommendListener(this);
}
