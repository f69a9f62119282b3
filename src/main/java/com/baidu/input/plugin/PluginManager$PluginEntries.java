/*
 * Keeps the plugin index as a map from package name to plugin info, stored in a file as
 * Base64-encoded JSON: an object whose "package" array holds one serialized info per plugin. load
 * adds to whatever the map already holds, and save writes every current value back in the same
 * format.
 */
package com.baidu.input.plugin;

import com.baidu.input.pub.PubFileUtil;
import com.baidu.util.Base64Encoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PluginManager$PluginEntries
        extends HashMap<String, com.baidu.plugin.PluginInfo>
{
    private static final long serialVersionUID = 1L;

    public void load(File file)
    {
        byte[] indexValue = PubFileUtil.open(file.getAbsolutePath(), false);
        if (indexValue != null) {
            // The decoded bytes become a string in the platform default charset, the same charset
            // save uses through getBytes().
            String indexStr = new String(Base64Encoder.B64Decode(indexValue));
            try {
                JSONObject root = new JSONObject(indexStr);
                JSONArray array = root.optJSONArray("package");
                int size = array != null ? array.length() : 0;
                for (int i = 0; i < size; i++) {
                    com.baidu.plugin.PluginInfo info = com.baidu.plugin.PluginInfo.fromJson(array.optJSONObject(i));
                    // Entries whose archive is invalid are dropped unless they start by launch
                    // intent. A later duplicate package name replaces an earlier one, and entries
                    // read before a JSON error stay in the map.
                    if ((info != null) && ((info.isApkValid()) || (info.useLaunchIntent))) {
                        put(info.packageName, info);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    public void save(File file)
    {

        byte[] indexValue = null;
        try {
            JSONObject root = new JSONObject();
            JSONArray array = new JSONArray();
            for (Map.Entry<String, com.baidu.plugin.PluginInfo> entry : this.entrySet()) {
                array.put(com.baidu.plugin.PluginInfo.toJson(entry.getValue()));
            }
            root.put("package", array);

            String indexStr = root.toString();
            indexValue = Base64Encoder.B64Encode(indexStr.getBytes());
        } catch (JSONException e) {
        }
        PubFileUtil.save(file.getAbsolutePath(), indexValue);
    }
}
