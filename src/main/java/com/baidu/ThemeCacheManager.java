/*
 * Keeps a record of themes reported by the server, using the same "list" of token, is_skin and url
 * entries for the server response and the file on disk. importOnlineThemes sets state 4 and the
 * url on each listed theme in ThemeManager. It also starts a download of the current theme when
 * that entry asks for a silent update. saveThemeStates writes every state-4 theme to a file
 * through buildThemeStateJson, and restoreThemeStates reapplies that file to a given map of themes
 * by name. getCurrentThemeName picks the active skin from preferences and reduces it to the token
 * that entries are compared with.
 */
package com.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.theme.ThemeInfo;
import com.baidu.input.theme.ThemeManager;
import com.baidu.input_letv.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴图缓存管理
 */
public class ThemeCacheManager {
    // 合并服务端主题列表
    public static void importOnlineThemes(String response) {

        // Nothing is changed on an empty response or when no current theme name can be found.
        if (TextUtils.isEmpty(response) == false) {
            String currentThemeName = getCurrentThemeName();
            if (currentThemeName != null) {
                try {
                    JSONObject rootElement = new JSONObject(response);
                    JSONArray themeArray = rootElement.optJSONArray("list");
                    // A missing "list" array counts as zero entries instead of failing.
                    int count = themeArray != null ? themeArray.length() : 0;
                    int i;
                    ThemeManager manager = ThemeManager.getInstance();
                    boolean isCurrentTheme = false;
                    for (i = 0; i < count; i++) {
                        JSONObject jsonObject = themeArray.optJSONObject(i);
                        String token = jsonObject.optString("token");
                        boolean isSkin = jsonObject.optInt("is_skin") == 1;
                        String url = jsonObject.optString("url");
                        int silentUp = jsonObject.optInt("silent_up");
                        // The lookup name is the token plus one of two extensions chosen by
                        // is_skin. restoreThemeStates builds names the same way, so both methods
                        // address the same themes.
                        String name = isSkin ?
                                token + ResourceStrings.extNames[1] :
                                token + ResourceStrings.extNames[11];
                        ThemeInfo theme = manager.getThemeByName(name);
                        theme.state = 4;
                        theme.url = url;

                        // The flag is set on the first entry whose token matches, even when
                        // silent_up is not 1, so later matching entries never start another
                        // download.
                        if (isCurrentTheme == false && token.equals(currentThemeName)) {
                            // 发现当前主题已更新
                            if (silentUp == 1) { // 静默更新
                                ThemeDownloadManager downloadManager = ThemeDownloadManager
                                        .getInstance();
                                downloadManager.startDownload(name);
                            }
                            isCurrentTheme = true;
                        }
                    }

                } catch (JSONException ignored) {}
            }
        }

    }

    // 从配置文件恢复贴图最新状态
    public static void restoreThemeStates(Map<String, ThemeInfo> themes) {
        // Reads the file that saveThemeStates writes; if the file does not exist, the map is left
        // unchanged.
        String filePath = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[128];
        File file = new File(filePath);
        if (file.exists()) {
            BufferedReader reader = null;
            try {

                reader = new BufferedReader(new FileReader(file));
                StringBuilder builder = new StringBuilder();
                String buffer;
                // Lines are joined without separators; the saved text is a single line from
                // JSONObject.toString, so nothing is lost.
                while ((buffer = reader.readLine()) != null) {
                    builder.append(buffer);
                }
                JSONObject rootElement = new JSONObject(builder.toString());
                JSONArray themeArray = rootElement.optJSONArray("list");
                int count = themeArray != null ? themeArray.length() : 0;

                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = themeArray.optJSONObject(i);
                    String token = jsonObject.optString("token");
                    boolean isSkin = jsonObject.optInt("is_skin") == 1;
                    String url = jsonObject.optString("url");

                    String name = isSkin ?
                            token + ResourceStrings.extNames[1] :
                            token + ResourceStrings.extNames[11];

                    // Only themes already in the given map are updated and unknown names are
                    // skipped, whereas importOnlineThemes asks ThemeManager for every name.
                    ThemeInfo theme = themes.get(name);
                    if (theme != null) {
                        theme.state = 4;
                        theme.url = url;
                    }
                }
            } catch (FileNotFoundException ignored) { // suppress this exception
            } catch (IOException ignored) {
            } catch (JSONException ignored) {} finally {
                // Closing in finally releases the reader whether parsing succeeded or one of the
                // caught exceptions cut it short.
                try {
                    if (reader != null)
                        reader.close();
                } catch (IOException ignored) {}
            }
        }
    }

    public static void saveThemeStates() {
        String folderPath = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[127];
        String statePath = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[128];

        // The folder at dirNames[127] is created before the state file is opened.
        File folder = new File(folderPath);
        if (!folder.exists())
            folder.mkdirs();

        File file = new File(statePath);
        BufferedWriter writer = null;
        try {
            if (!file.exists())
                file.createNewFile();
            // FileWriter truncates the file, so each save replaces the whole record with the
            // current state-4 set. An I/O failure is swallowed.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(buildThemeStateJson());
        } catch (IOException ignored) {} finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException ignored) {}
        }
    }

    /**
     * Collects every theme whose state is 4, writing is_skin as 1 when the theme type is 4. If a
     * put throws, the root has no "list" and serializes as "{}", which restoreThemeStates reads as
     * zero entries.
     */
    private static String buildThemeStateJson() {
        ThemeManager manager = ThemeManager.getInstance();
        JSONArray jsonArray = new JSONArray();
        JSONObject rootElement = new JSONObject();
        int count = manager.getCount();
        try {
            for (int i = 0; i < count; i++) {
                ThemeInfo theme = manager.getThemeAt(i);
                if (theme != null && theme.state == 4) {
                    JSONObject themeItem = new JSONObject();
                    boolean isSkin = theme.type == 4;
                    themeItem.put("token", theme.token);
                    themeItem.put("is_skin", isSkin ? 1 : 0);
                    themeItem.put("url", theme.url);
                    jsonArray.put(themeItem);
                }

            }
            rootElement.put("list", jsonArray);
        } catch (JSONException ignored) {}
        return rootElement.toString();
    }

    /**
     * Reads two stored names: a base name that defaults to the label_def string, and an optional
     * third-party name.
     */
    public static String getCurrentThemeName() {
        Context context = GlobalState.getContext();
        PrefsManager prefsManager = PrefsManager.getInstance();
        String baseName = prefsManager.getString(
                PreferenceKeys.getInstance().getString(143),
                context.getString(R.string.label_def));
        String thirdName = prefsManager.getString(
                PreferenceKeys.getInstance().getString(150), null);

        // Null comes back only when both names are empty.
        if (TextUtils.isEmpty(baseName) && TextUtils.isEmpty(thirdName)) {
            return null;
        }

        String currentSkin;
        // The third-party name wins when present and its stored long value is at least the one
        // stored alongside the base name, with both defaulting to 0. If both values are 0, the
        // third-party name is chosen.
        if (thirdName != null
                && prefsManager.getLong(
                        PreferenceKeys.getInstance().getString(144), 0L) <= prefsManager.getLong(
                        PreferenceKeys.getInstance().getString(151), 0L))
            currentSkin = thirdName;
        else
            currentSkin = baseName;

        // The default label is returned as is, with no path stripping.
        if (currentSkin.equals(context.getString(R.string.label_def))) {
            return currentSkin;
        }

        // A path is cut to the text after its last separator and before its last dot, so
        // "a/b/blue.x" gives "blue".
        int index = currentSkin.lastIndexOf(File.separator);
        if (index > -1) { // is found
            int dotIndex = currentSkin.lastIndexOf('.');
            // A dot before the last separator belongs to a directory, so the whole file name is
            // kept: "a.b/blue" gives "blue".
            if (dotIndex == -1 || dotIndex < index) {
                dotIndex = currentSkin.length();
            }
            return currentSkin.substring(index + 1, dotIndex);
        }
        // A non-default name containing no separator gives null, which makes importOnlineThemes
        // skip its work.
        return null;
    }

}
