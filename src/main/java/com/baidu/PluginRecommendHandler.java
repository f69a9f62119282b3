/*
 * Fetches the plugin recommendation list, records update candidates and tip flags, then downloads
 * the recommended plugins' icons one at a time. The resulting menu items go to
 * PluginRecommandManager. analyseResults parses the response and starts the chain. Because this
 * handler is its own INetListener, each icon download reports through toUI, which calls
 * onPluginDownloaded to add a menu item and start the next plugin. plugins, currentIndex,
 * logoMenuItems, updateArray and downloadFailed are shared across these calls. The list is shown
 * only after the last plugin completes with no failure reported.
 */
package com.baidu;

import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.plugin.PluginDescription;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.plugin.util.PluginRecommandManager;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.ime.editor.popupdelegate.logomenu.PluginMenuIcon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件推荐功能网络管理类
 */
public class PluginRecommendHandler
    extends PluginInfoLinkHandler implements INetListener {
    /**
     * Grows by one entry for each plugin whose icon is ready; handed over only when the whole
     * chain succeeds.
     */
    private List<PluginMenuIcon> logoMenuItems;// 推荐插件的菜单项

    private DownloadResReq downloadReq;
    private List<PluginInfo> plugins;
    /**
     * Index into plugins of the plugin being processed; only onPluginDownloaded advances it.
     */
    private int currentIndex = 0;
    /**
     * Set by a failed download and cleared at the start of each analyseResults; while set, the
     * list is not shown.
     */
    private boolean downloadFailed;
    /**
     * Update candidates added by checkPluginUpdate; created on the first candidate.
     */
    private JSONArray updateArray;// 更新插件列表

    /**
     * 构造方法：拼接请求地址（附带设备内存信息）
     * 
     * @param listener
     */
    public PluginRecommendHandler(INetListener listener) {
        super(listener);
        if (ResourceStrings.uriFormats != null) {
            // The URL is format entry 48, with &mem= and the available memory appended only when
            // that value is positive. Without format strings, strUrl is not set here.
            StringBuilder url = new StringBuilder(
                ResourceStrings.uriFormats[48]);
            long freeMem = deviceInfo.getAvailableMemory();
            if (freeMem > 0) {
                url.append("&mem=" + freeMem);
            }

            strUrl = url.toString();
            checkHtml(false);
        }
    }

    @Override
    protected void analyseResults(byte[] result) {
        if (result != null) {
            String content = new String(result);
            boolean hasError = true;
            try {
                JSONObject object = new JSONObject(content);
                // 插件信息
                JSONArray pluginsArray = object.optJSONArray("plugins");
                if (pluginsArray != null) {
                    parsePlugins(pluginsArray);
                }
                // 版本信息
                String tipVersion = object.optString("tipversion");
                // optString returns an empty string, not null, for a missing key. A missing or
                // non-numeric tipversion is therefore skipped before parseInt.
                if (tipVersion != null && tipVersion.matches("[+-]?\\d{1,9}")) {
                    int tipVersionInt = Integer.parseInt(tipVersion);
                    // Version 0 sets flags 1713 and 1712 to true. A nonzero version counts only
                    // when it is greater than the stored short 1714. For example, stored 3 and
                    // server 5 stores 5, clears 1713, and sets 1712 to the opposite of tipbear
                    // equalling "1". Server 2 changes nothing.
                    if (0 == tipVersionInt) {
                        GlobalState.settings.setFlag(1713, true);
                        GlobalState.settings.setFlag(1712, true);
                    } else {
                        if (tipVersionInt > GlobalState.settings
                                .getShort(1714)) {
                            GlobalState.settings.setShort(1714, tipVersionInt);
                            GlobalState.settings.setFlag(1713, false);
                            String tipBear = object.optString("tipbear");
                            // A missing tipbear compares unequal to "1", so flag 1712 becomes
                            // true.
                            boolean tipBearInt = true;
                            if (tipBear != null) {
                                tipBearInt = tipBear.equals("1");
                            }
                            // tipbear为"1"时该标志置为false
                            GlobalState.settings.setFlag(1712, !tipBearInt);
                        }
                    }
                }
                // Only a non-empty list of candidates is saved, as a JSON string.
                if (updateArray != null) {
                    if (updateArray.length() > 0) {
                        PluginUtil.getInstance().saveUpdateInfo(updateArray.toString());
                    }
                }
                hasError = false;
            } catch (Exception e) {
                // Any exception, such as a malformed top-level JSON, cancels the downloads below.
                // Flags and update info written before the failure remain.
                hasError = true;
            }

            if (!hasError) {
                downloadFailed = false;
                // Starts from currentIndex, which is 0 for a fresh handler; downloadFailed was
                // just cleared so an earlier failure does not hide this batch.
                if (plugins != null && plugins.size() > currentIndex) {
                    downloadPlugin(plugins.get(currentIndex));// 逐个下载
                }
            }
        }
    }

    /**
     * 解析服务端下发数据plugin节点：推荐插件和待检查更新的插件
     * 
     * @param pluginsArray
     * @return 解析成功返回true
     */
    private boolean parsePlugins(JSONArray pluginsArray) {
        if (pluginsArray != null) {
            try {
                for (int i = 0; i < pluginsArray.length(); i++) {
                    PluginInfo pInfo = null;
                    JSONObject pObj = (JSONObject) pluginsArray.get(i);
                    String id = pObj.optString("id");
                    if (id != null) {
                        String logo_rmd = pObj.optString("logo_rmd");
                        // Only logo_rmd "1" marks a recommended plugin, and it joins plugins only
                        // when it also has a subclasses array.
                        if (logo_rmd != null ? logo_rmd.equals("1") : false) {
                            // 推荐插件
                            pInfo = new PluginInfo(id);
                            // 插件名
                            pInfo.setDisplayName(pObj.optString("name"));
                            // 插件描述
                            pInfo.setDescription(pObj.optString("desc"));
                            pInfo.setSmallIconUrl(pObj.optString("logo55down")); // 小图标
                            pInfo.setLargeIconUrl(pObj.optString("logodown")); // 大图标
                            pInfo.setRecommended(true);
                            String pubItemType = pObj.optString("pub_item_type");
                            // prod_ad entries get ad type 1 plus their id, position and zone;
                            // optInt gives 0 for any that are missing.
                            if ((pubItemType != null) && (pubItemType.equals("prod_ad"))) {
                                // 广告
                                // 设置推荐插件的广告类型
                                pInfo.setAdType(1);
                                pInfo.setAdId(pObj.optInt("ad_id"));
                                pInfo.setAdPos(pObj.optInt("ad_pos"));
                                pInfo.setAdZone(pObj.optInt("ad_zone"));
                            }
                            JSONArray subclassesArray = pObj
                                    .optJSONArray("subclasses");
                            if (subclassesArray != null) {
                                PluginUtil.getInstance().parseSubclasses(
                                        subclassesArray, pInfo);
                                if (plugins == null) {
                                    plugins = new ArrayList<PluginInfo>();
                                }
                                plugins.add(pInfo);
                            }
                        } else {
                            JSONArray subclassesArray = pObj
                                    .optJSONArray("subclasses");
                            // Non-recommended entries are parsed only for update checking and are
                            // never downloaded.
                            if (subclassesArray != null) {
                                // 非推荐插件只解析subclasses，用于更新检测
                                pInfo = new PluginInfo(id);
                                PluginUtil.getInstance().parseSubclasses(
                                        subclassesArray, pInfo);
                            }

                        }
                        // 插件更新检测
                        if (pInfo != null && pInfo.getVersionCode() != 0) {
                            checkPluginUpdate(pInfo);
                        }

                    }
                }
            } catch (Exception e) {
                // An element that is not a JSON object, or fails to parse, stops the loop; plugins
                // added before it stay in the list.
                return false;
            }
            return true;
        }
        return false;
    }

    private void checkPluginUpdate(PluginInfo pInfo) {
        // 插件管理尚未初始化时跳过
        if (PluginManager.getInstance() == null) {
            return;
        }

        PluginDescription pluginDesp = PluginManager.getInstance()
                .getPlugin(pInfo.getPackageName());
        if (pluginDesp != null) {
            // Listed only when the installed version is lower and the API versions match. For
            // example, installed 3 with server 5 and the same API adds {id, version 5}; a plugin
            // with a different API version is never listed.
            if (pluginDesp.versionCode < pInfo.getVersionCode()
                    && pluginDesp.apiVersion == pInfo.getApiVersion()) {
                // 服务器下发数据版本号更高
                if (updateArray == null) {
                    updateArray = new JSONArray();
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", pInfo.getPackageName());
                    obj.put("version", pInfo.getVersionCode());
                    updateArray.put(obj);
                } catch (JSONException e) {
                }
            }
        }
    }

    private void downloadPlugin(PluginInfo plugin) {
        String packageName = plugin.getPackageName();
        // A per-plugin directory under directory entry 89 is created before the icon is checked.
        StringBuilder dir = new StringBuilder(
                ResourceStrings.dirNames[89]
                        + packageName);
        File tmpDir = new File(dir.toString());
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }

        // With no icon path, or a missing icon and no icon URL, neither a download nor
        // onPluginDownloaded happens, so the chain stops at this plugin.
        if (plugin.getIconPath() != null) {
            // 图标不存在时下载
            if (!new File(plugin.getIconPath()).exists()) {
                if (plugin.getIconUrl() != null) {
                    // This handler is passed as the listener, so the download result comes back
                    // through toUI.
                    downloadReq = new DownloadResReq(this, (byte) 0,
                            plugin.getIconUrl(), plugin.getIconPath(), false,false);
                    downloadReq.connect();
                }
            } else {
                // An existing icon completes synchronously, so consecutive cached icons recurse
                // through downloadPlugin and onPluginDownloaded.
                onPluginDownloaded(plugin.getIconPath());
            }
        }
    }

    private void onPluginDownloaded(String filename) {
        // 把当前插件转成PluginMenuIcon
        if (plugins != null && currentIndex < plugins.size()) {
            if (logoMenuItems == null) {
                logoMenuItems = new ArrayList<PluginMenuIcon>();
            }

            PluginInfo recommandPlugin = plugins.get(currentIndex);
            PluginMenuIcon menuIcon = new PluginMenuIcon(
                    recommandPlugin.getPackageName(),
                    recommandPlugin.getDisplayName(), filename,
                    true, recommandPlugin.getSize(),
                    recommandPlugin.getDescription(),
                    recommandPlugin.getExtraInfo());

            // 设置插件广告行为上报所需数据
            menuIcon.setAdId(recommandPlugin.getAdId());
            menuIcon.setAdPos(recommandPlugin.getAdPos());
            menuIcon.setAdZone(recommandPlugin.getAdZone());
            menuIcon.setAdType(recommandPlugin.getAdType());

            logoMenuItems.add(menuIcon);
        }

        currentIndex++;
        if (plugins != null && plugins.size() > currentIndex) {
            downloadPlugin(plugins.get(currentIndex));
        } else {
            // After the last plugin, the list is shown only when no failure was reported and at
            // least one item was built.
            if (plugins != null && !downloadFailed) {
                if (logoMenuItems != null && logoMenuItems.size() > 0) {
                    showRecommendations(logoMenuItems);
                }
            }
        }
    }

    @Override
    public void toUI(int netCode, String[] data) {
        // A successful download reports "true" with the file path in data[1].
        if (data != null && data.length > 1
            && data[0].equals("true")) {
            // On failure only the flag is set. onPluginDownloaded is not called, so no later
            // plugin is downloaded and the list is not shown.
            onPluginDownloaded(data[1]);
        } else {
            // 下载失败
            downloadFailed = true;
        }
    }

    private void showRecommendations(List<PluginMenuIcon> list) {
        // Hands the finished menu items to the recommendation manager singleton.
        PluginRecommandManager.getInstance().setRecommendList(list);
    }

}
