/*
 * Keeps eight AppInfo string fields in the private preferences file "explorer_sp", one key per
 * field. loadConfig fills an AppInfo from those preferences, falling back to built-in default
 * strings for keys never stored; parseConfig overwrites fields from a server JSON reply;
 * saveConfig writes the non-empty fields back. ConfigFetchCallback runs parseConfig on a fresh
 * AppInfo, merges changes into the shared config and then calls saveConfig, so the three methods
 * share only the key names and the field-to-key pairing.
 */
package com.baidu.browser.explorer.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.browser.explorer.net.AppInfo;
import com.baidu.browser.explorer.utils.BdLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FrameConfig {

    // Fills the given info from the stored preferences, or with the defaults when there is no context; always returns null.
    public static AppInfo loadConfig(Context context, AppInfo appInfo)
    {
        if (context != null)
        {
            if (appInfo != null)
            {
                // Each getString falls back to the same default the no-context branch below
                // writes, so a key never saved and a null context yield identical values; with a
                // context but no AppInfo nothing happens.
                SharedPreferences sharedPreferences = context.getSharedPreferences("explorer_sp", Context.MODE_PRIVATE);
                if (sharedPreferences != null)
                {
                    appInfo.setAppId(sharedPreferences.getString("fingerprint", "dataver=3"));
                    appInfo.setAppName(sharedPreferences.getString("sea_u", "http://m.baidu.com/s|||tn=bmbadr|||sz@1320_480|||osname@baidubrowser|||bd_page_type=1|||ctv@1"));
                    appInfo.setVersion(sharedPreferences.getString("sug_u", "http://uil.cbs.baidu.com/sug/rich?wiseonly=1&wd="));
                    appInfo.setSignature(sharedPreferences.getString("sta_u", "http://r2.mo.baidu.com/stat/rec.php"));
                    appInfo.setChannel(sharedPreferences.getString("no_pattern", "^.*baidu.com.*appui=alaxs.*$"));
                    appInfo.setIconUrl(sharedPreferences.getString("fi_vi_js", "javascript:isFoundVideo(); function isFoundVideo(){    var video = document.getElementsByTagName(\"video\");    if (video != null && video.length > 0) {      var console = window.console;      if(console){       \tif(!console.debug){      \t  var temp = window.console;     \t  delete window.console;     \t  console = window.console;     \t  window.console = temp;      \t}         console.debug(\"Explorer_JSI-isFoundVideo:true\");      }    }  }"));

                    appInfo.setDownloadUrl(sharedPreferences.getString("cl_vi_js",
                            "javascript:onClickWiseVideoButton(); function onClickWiseVideoButton(){    var videoButtons = document.getElementsByClassName(\"button-general marginTop9\");    if (videoButtons != null){    \t\tfor (var i = 0; i < videoButtons.length; i++) {    \t\t  videoButtons[i].onclick=function (){             window.prompt(\"Explorer_JSI-onClickWiseVideoButton\");           }    \t\t}     }   }"));

                    appInfo.setMd5(sharedPreferences.getString("bd_sea_pa", "^http://m.baidu.com/.*app_box_txt.*$|^http://wap.baidu.com/s.*$"));
                }
            }

        }
        else if (appInfo != null)
        {
            appInfo.setAppId("dataver=3");
            appInfo.setAppName("http://m.baidu.com/s|||tn=bmbadr|||sz@1320_480|||osname@baidubrowser|||bd_page_type=1|||ctv@1");
            appInfo.setVersion("http://uil.cbs.baidu.com/sug/rich?wiseonly=1&wd=");
            appInfo.setSignature("http://r2.mo.baidu.com/stat/rec.php");
            appInfo.setChannel("^.*baidu.com.*appui=alaxs.*$");
            appInfo.setIconUrl("javascript:isFoundVideo(); function isFoundVideo(){    var video = document.getElementsByTagName(\"video\");    if (video != null && video.length > 0) {      var console = window.console;      if(console){       \tif(!console.debug){      \t  var temp = window.console;     \t  delete window.console;     \t  console = window.console;     \t  window.console = temp;      \t}         console.debug(\"Explorer_JSI-isFoundVideo:true\");      }    }  }");

            appInfo.setDownloadUrl("javascript:onClickWiseVideoButton(); function onClickWiseVideoButton(){    var videoButtons = document.getElementsByClassName(\"button-general marginTop9\");    if (videoButtons != null){    \t\tfor (var i = 0; i < videoButtons.length; i++) {    \t\t  videoButtons[i].onclick=function (){             window.prompt(\"Explorer_JSI-onClickWiseVideoButton\");           }    \t\t}     }   }");

            appInfo.setMd5("^http://m.baidu.com/.*app_box_txt.*$|^http://wap.baidu.com/s.*$");
        }

        return null;
    }

    /**
     * Expects a reply shaped as data.sys_sdk_api holding a fingerprint string and a data array of
     * objects, each with an integer id and an api string, and writes recognised entries into
     * appInfo.
     */
    public static void parseConfig(String json, AppInfo appInfo) {
        String fingerprint = null;
        JSONArray apis = null;
        // An empty reply or a null appInfo skips parsing entirely.
        if ((!TextUtils.isEmpty(json)) && (appInfo != null)) {
            try {
                JSONObject root = new JSONObject(json);
                if ((root != null) && (root.has("data"))) {
                    JSONObject data = root.getJSONObject("data");
                    if ((data != null) && (data.has("sys_sdk_api"))) {
                        JSONObject sdkApi = data.getJSONObject("sys_sdk_api");
                        // Rejects an empty value and the literal text null, which is also what
                        // getString returns for a JSON null, before asking for an array.
                        if ((sdkApi != null) && (sdkApi.has("data")) &&
                                (!TextUtils.isEmpty(sdkApi.getString("data"))) &&
                                (!sdkApi.getString("data").equals("null"))) {
                            apis = sdkApi.getJSONArray("data");
                        }
                        if ((sdkApi != null) && (sdkApi.has("fingerprint"))) {
                            fingerprint = sdkApi.getString("fingerprint");
                        }

                    }

                    // An absent or empty array leaves appInfo untouched, including its app id.
                    if ((apis == null) || (apis.length() == 0)) {
                        return;
                    }
                    // Set even when no fingerprint was present, making the app id null;
                    // ConfigFetchCallback then treats that empty value as no change.
                    appInfo.setAppId(fingerprint);
                    String api = "";
                    int apiID=0;
                    for (int i = 0; i < apis.length(); i++) {
                        JSONObject jsonObject = apis.getJSONObject(i);
                        // Entries without an id are skipped.
                        if ((jsonObject != null) && (jsonObject.has("id"))) {
                            apiID = jsonObject.getInt("id");
                            api = "";
                            // An entry with no api key still sets its field to the empty string,
                            // which later merging and saving both skip as empty.
                            if (jsonObject.has("api")) {
                                api = jsonObject.getString("api");
                            }

                            // The id picks the field: for {"id":2,"api":"x"} the version becomes
                            // "x". Ids outside 1 to 7 are ignored, and a later entry with the same
                            // id overwrites an earlier one; continue and break both just end the
                            // current entry.
                            switch (apiID) {
                                case 1:
                                    appInfo.setAppName(api);
                                    continue;
                                case 2:
                                    appInfo.setVersion(api);
                                    continue;
                                case 3:
                                    appInfo.setSignature(api);
                                    continue;
                                case 4:
                                    appInfo.setChannel(api);
                                    continue;
                                case 5:
                                    appInfo.setIconUrl(api);
                                    continue;
                                case 6:
                                    appInfo.setDownloadUrl(api);
                                    continue;
                                case 7:
                                    appInfo.setMd5(api);
                                    break;

                            }
                        }


                    }
                }
            } catch (JSONException e) {
                // A type mismatch such as a non-array data value or a non-numeric id is logged and
                // stops parsing; fields already written by the loop stay set.
                BdLog.printStackTrace(e);
            }
        }
    }

    /**
     * Writes only non-empty fields, so a null or empty field never erases a stored value; with a
     * null context or AppInfo nothing is written.
     */
    public static void saveConfig(Context context, AppInfo appInfo) {
        if ((context != null) && (appInfo != null)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("explorer_sp", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    if (!TextUtils.isEmpty(appInfo.getAppId()))
                    {
                        editor.putString("fingerprint", appInfo.getAppId());
                    }
                    if (!TextUtils.isEmpty(appInfo.getAppName())) {
                        editor.putString("sea_u", appInfo.getAppName());
                    }
                    if (!TextUtils.isEmpty(appInfo.getVersion())) {
                        editor.putString("sug_u", appInfo.getVersion());
                    }
                    if (!TextUtils.isEmpty(appInfo.getSignature())) {
                        editor.putString("sta_u", appInfo.getSignature());
                    }
                    if (!TextUtils.isEmpty(appInfo.getChannel())) {
                        editor.putString("no_pattern", appInfo.getChannel());
                    }

                    if (!TextUtils.isEmpty(appInfo.getIconUrl())) {
                        editor.putString("fi_vi_js", appInfo.getIconUrl());
                    }
                    if (!TextUtils.isEmpty(appInfo.getDownloadUrl())) {
                        editor.putString("cl_vi_js", appInfo.getDownloadUrl());
                    }
                    if (!TextUtils.isEmpty(appInfo.getMd5())) {
                        editor.putString("bd_sea_pa", appInfo.getMd5());
                    }

                    // commit writes the whole batch synchronously on the calling thread; its
                    // success flag is not checked.
                    editor.commit();
                }
            }
        }
    }

}
