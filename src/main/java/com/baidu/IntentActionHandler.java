/*
 * Launches an installed app with an intent built from a suggestion's command JSON. isEnabled walks
 * the suggestion's package list and checks each installed version against allowed ranges.
 * launchIntent parses the intent URI, replaces "$name$" placeholders in string extras and in the
 * data URI with values from the data JSON, then pins the intent to that package and starts it.
 */
package com.baidu;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.input.ime.cloudinput.SugPackageInfo;
import com.baidu.input.ime.cloudinput.SugAction;
import com.baidu.input.pub.GlobalState;

import java.net.URISyntaxException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 本地能处理的命令
public class IntentActionHandler implements StateProvider {
    private String word;
    private String data;
    private SugAction sugAction;
    private String command;

    public IntentActionHandler(String word, String data, SugAction sugAction, String command) {
        this.word = word;
        this.data = data;
        this.sugAction = sugAction;
        this.command = command;
    }

    @Override
    public boolean isEnabled() {
        // Entries are tried in order. The first one that launches without throwing returns true; a
        // thrown exception moves on to the next entry. When no entry qualifies, or the list is
        // null, the result is false and the caller falls back to committing the word.
        SugPackageInfo[] packages = sugAction.packageInfos;
        if (packages != null) {
            for (int i = 0; i < packages.length; i++) {
                if (packages[i] == null) {
                    continue;
                }

                String pkgName = packages[i].packageName;
                if (pkgName == null || pkgName.length() <= 0) {
                    continue;
                }

                // sugAction.command is what gets launched here, not the command passed to the
                // constructor.
                if (checkVersion(pkgName, packages[i].versions)) {
                    try {
                        launchIntent(sugAction.command, pkgName);
                        return true;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return false;
    }
    
    // 根据命令包构造并启动相关的Intent
    private final void launchIntent(String command, String pkgName) throws JSONException {
        // 解析出联想词中的参数
        JSONObject params = new JSONObject(data);
        JSONObject paramObj = new JSONObject(command);
        // optString gives "" when "intent" is absent.
        String intentStr = paramObj.optString("intent");
        
        // 构造Intent
        Intent intent = null;
        try {
            // An unparsable intent string leaves intent null, so nothing is started and no
            // exception reaches the caller.
            intent = Intent.parseUri(intentStr, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            // 无法解析时不启动
        }
        
        if(intent != null) {
            // 插入Intent的参数
            JSONObject wildcardObj = paramObj.optJSONObject("wildchar");
            JSONObject extras = wildcardObj.optJSONObject("p");
            if (extras != null) {
                // Each key of "p" names a string extra, and its array lists the parameter names to
                // substitute, applied one after another.
                Iterator<String> iter = extras.keys();
                // 没有替换规则的字段沿用上一个字段的取值
                String str = null;
                if (iter != null) {
                    while (iter.hasNext()) {
                        String key = iter.next();
                        JSONArray values = extras.optJSONArray(key);
    
                        // 获取原始参数值
                        if (values != null) {
                            str  = intent.getStringExtra(key);
                            if (str != null && str.length() > 0) {
                                for (int j = 0; j < values.length(); j++) {
                                    // Example: extra "q" is "find $word$" with values ["word"] and
                                    // no "word" in params, so the placeholder is replaced with
                                    // this.word.
                                    str = replaceParam(str, values.getString(j), params);
                                }
                            }
                        }
                        
                        // 更新intent的扩展字段
                        intent.putExtra(key, str);
                    }
                }
            }
            
            // 插入动态数据
            JSONArray dataParams = wildcardObj.optJSONArray("d");
            if (dataParams != null) {
                if (dataParams != null) {
                    // 获取原始参数值
                    String str = intent.getDataString();
                    if (str != null && str.length() > 0) {
                        for (int j = 0; j < dataParams.length(); j++) {
                            str = replaceParam(str, dataParams.getString(j), params);
                        }
                        // setDataAndType keeps the existing MIME type, which setData alone would
                        // clear.
                        intent.setDataAndType(Uri.parse(str), intent.getType());
                    }
                }
            }
            
            // 只启动目标应用内的组件，不转交URI授权
            if (intent.getComponent() != null && !pkgName.equals(intent.getComponent().getPackageName())) {
                intent.setComponent(null);
            }
            // Clearing the selector makes resolution use this intent itself, so the package pin
            // below applies.
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            intent.setPackage(pkgName);
            // NEW_TASK is required because the activity is started from a service context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // 启动Intent
            GlobalState.imeService.startActivity(intent);
        }
    }
    
    // 用参数值替换Intent的模板参数
    private String replaceParam(String str, String key, JSONObject params) {
        // A non-empty value in params wins. Only "word" falls back to the typed word; any other
        // missing key leaves its "$key$" text unchanged. Example: key "city" with params
        // {"city":"bj"} turns "$city$" into "bj".
        String paramKey = "$" + key + "$";
        String paramValue = params.optString(key);
        if (paramValue != null && paramValue.length() > 0) {
            str =  str.replace(paramKey, paramValue);
        } else if (key.equals("word")) {
            str = str.replace(paramKey, word);
        }
        return str;
    }
    
    // 检查已安装包的版本号是否落在指定的版本范围内
    private final boolean checkVersion(String pkgName, int[] versions) {
        // versions is a flat list of inclusive [min, max] pairs, and a trailing unpaired element
        // is ignored. Example: versionCode 120 against [100,110,115,130] fails the first pair and
        // passes the second. Null ranges or a package that is not installed give false.
        boolean result = false;
        PackageManager pm = GlobalState.imeService.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                int versionCode = pi.versionCode;
                if (versions != null) {
                    // 每两个元素配对，就是一个版本范围
                    for (int i = 0; i < versions.length; i += 2) {
                        if (i + 1 < versions.length) {
                            if (versionCode >= versions[i] && versionCode <= versions[i+1]) {
                                // 在该范围内，通过检查
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            // 直接返回false
        }
        return result;
    }
}
