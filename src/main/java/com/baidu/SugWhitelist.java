/*
 * Keeps a per-app whitelist that maps package names to sorted lists of editor level codes. The
 * list is loaded from a file at construction and refreshed by download when a new version is
 * announced. setPendingVersion starts the download and onStateChange reloads the file once it
 * succeeds. tryEditorAction tests the current editor against its app's levels and records a match
 * in CloudLog and in the matched flag.
 */
package com.baidu;

import android.text.SpannableString;
import android.view.inputmethod.EditorInfo;

import com.baidu.input.ime.cloudinput.CloudLog;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;
import com.baidu.util.Base64Encoder;
import com.baidu.util.FileUtil;
import com.baidu.util.IoUtils;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SugWhitelist implements TaskStateListener {
    private String defaultJson = "{\"data\":{\"com.android.mms\":[2,1],\"com.UCMobile\":[1],\"com.uc.browser\":[1,2],\"com.baidu.browser.apps\":[1,2],\"com.baidu.searchbox\":[1,2],\"com.android.browser\":[1,2]},\"status\":1,\"error_info\":\"\"}";

    /**
     * Holds the last decoded payload text.
     */
    private String decodedJson;

    /**
     * Reloading overwrites only keys present in the new file; keys already loaded stay.
     */
    private HashMap<String,int[]> whitelistMap;
    
    /**
     * Stays -1 until a download completes successfully; pendingVersion is the last version
     * requested.
     */
    private int appliedVersion = -1;

    private int pendingVersion = -1;

    private String whitelistPath;

    private boolean matched;

    public SugWhitelist() {
        NetworkUtil.changeAP(GlobalState.imeService);

        // A missing file leaves the map empty until a download succeeds.
        whitelistPath = StoragePaths.getInstance().getFilesPath("sug_whitelist");
        loadWhitelist();
    }
    
    private void parseWhitelist(byte[] data) {
        try {
            // The file must be a JSON object with status 1 and a Base64 "data" string. That string
            // decodes to an object whose values are arrays of ints. Any other status leaves the
            // map unchanged. An exception stops the loop but keeps entries already put.
            JSONObject json = new JSONObject(new String(data));
            int status = json.optInt("status");
            if (status == 1) {
                String encodeStr = json.optString("data");
                decodedJson = Base64Encoder.B64Decode(encodeStr, "UTF-8");
                if (decodedJson != null) {
                    json = new JSONObject(decodedJson);
                    Iterator<String> iter = json.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = json.optString(key);
                        // optString gives the array's JSON text, which parseIntArray parses again.
                        int[] ids = parseIntArray(value);
                        if (ids != null) {
                            whitelistMap.put(key, ids);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private int[] parseIntArray(String str) throws JSONException {
        // A value that is not a JSON array throws JSONException, which ends parsing in
        // parseWhitelist.
        JSONArray idArr = new JSONArray(str);
        int[] list = new int[idArr.length()];
        try {
            for (int i = 0; i < idArr.length(); i++) {
                // Non-numeric items become 0. Sorting makes matchEditorId try lower levels first;
                // for example [2,1] becomes [1,2].
                list[i] = idArr.optInt(i);
            }
            Arrays.sort(list);
        } catch (NumberFormatException e) {
            list = null;
        }
        return list;
    }
    
    public void setPendingVersion(int version)
    {
        pendingVersion = version;
        // Downloads only when the version differs from the applied one, writing through a temp
        // file to whitelistPath. The result arrives in onStateChange.
        if (appliedVersion != pendingVersion) {
            StringBuilder uri = new StringBuilder(ResourceStrings.uriFormats[95]);
            DownloadConfig config = new DownloadConfig(uri.toString(), whitelistPath);
            config.useTempFile = true;
            new DownloadController(GlobalState.imeService, config, (byte)0, this).start();
        }
    }
    
    private void loadWhitelist() {
        if (null == whitelistMap) {
            whitelistMap = new HashMap<String,int[]>();
        }

        FileInputStream fin = FileUtil.openInputStream(whitelistPath);
        // A null stream means no file, and the map is left as it is.
        if (fin != null) {
            try {
                // For a local file, available() is taken as the whole remaining length.
                int available = fin.available();
                byte[] data = IoUtils.readBytes(fin, 0, available, 1024);
                parseWhitelist(data);
            } catch (Exception e) {
            } finally {
                try {
                    fin.close();
                } catch (Exception e) {
                }
            }
        }

    }
    
    public void tryEditorAction(String className, int imeOptions, int inputType, 
        CharSequence hintTxt, ImeService inputImeService) {
        // Matching needs setting flag 2696 on, currentVersion at least setting 2698, and the class
        // name present as a key. Otherwise, or when nothing matches, only matched is cleared and
        // the CloudLog editor id is left unchanged.
        if (GlobalState.settings.getFlag(2696) 
            && GlobalState.currentVersion >= GlobalState.settings.getData(2698)
            && null != whitelistMap && null != className && whitelistMap.containsKey(className)) {
            int result = matchEditorId(whitelistMap.get(className), inputType, imeOptions, hintTxt);
            if (result > 0) {
                // remember the matched edit id for saving special data for cloudlog
                markEditorId(result);
                return;
            }
        }
        matched = false;
    }
    
    public static int matchEditorId(int[] levels, int inputType, int imeOptions, CharSequence hintTxt) {
        int result = -1;
        
        // The masks split inputType into class and variation and imeOptions into its action code.
        int inputVariation = (inputType & EditorInfo.TYPE_MASK_VARIATION);
        
        int editorAction   = (imeOptions & EditorInfo.IME_MASK_ACTION);
        
        int inputCls       = (inputType  & EditorInfo.TYPE_MASK_CLASS);
        // 排除数字、电话、日期时间类以及邮箱、密码、地址类的输入框
        if ((inputCls == EditorInfo.TYPE_CLASS_DATETIME)
            || (inputCls == EditorInfo.TYPE_CLASS_NUMBER)
            || (inputCls == EditorInfo.TYPE_CLASS_PHONE)
            || inputVariation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
            || inputVariation == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD
            || inputVariation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            || inputVariation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
            || inputVariation == EditorInfo.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
            || inputVariation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            return result;
        }
        
        // The first satisfied level in array order is returned, so with sorted input the smallest
        // matching level wins. Example: levels [1,2] with the search action and URI variation
        // returns 1.
        for (int i = 0; i < levels.length; ++i) {
            switch(levels[i]) {
            case 1:
                // Level 1 needs the search action or the URI variation, outside a web edit text.
                if ((editorAction == EditorInfo.IME_ACTION_SEARCH || inputVariation == EditorInfo.TYPE_TEXT_VARIATION_URI)
                    && inputVariation != EditorInfo.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                    return levels[i];
                }
                break;
            case 2:
                // Level 2 needs the search action inside a web edit text.
                if (editorAction == EditorInfo.IME_ACTION_SEARCH
                    && inputVariation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                    return levels[i];
                }
                break;
            case 3: // note search
            case 4: // note web search
                // The hint is read only when it is a String or SpannableString. It must contain
                // one of four localized strings. A web edit text can then match only level 4, and
                // any other editor only level 3.
                if (null != hintTxt) {
                    String token = null;
                    if (hintTxt instanceof String) {
                        token = (String) hintTxt;
                    } else if (hintTxt instanceof SpannableString) {
                        SpannableString spanStr = (SpannableString) hintTxt;

                        if (spanStr != null) {
                            token = spanStr.toString();
                        }
                    }

                    if ((token != null) && (token.contains(GlobalState.imeService.getString(R.string.bt_search))
                        || token.contains(GlobalState.imeService.getString(R.string.keypoint))
                        || token.contains(GlobalState.imeService.getString(R.string.input))
                        || token.contains(GlobalState.imeService.getString(R.string.front_type_weburl)))) {
                        if (inputVariation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                            if (levels[i] == 4) {
                                return 4;
                            }
                            break;
                        }
                        if (levels[i] == 3) {
                            return 3;
                        }
                    }
                }
                break;
            case 5:
            case 6:
                // Levels 5 and 6 need the DONE or GO action. A web edit text gives 6, and any
                // other editor gives 5.
                if (editorAction != EditorInfo.IME_ACTION_DONE && editorAction != EditorInfo.IME_ACTION_GO) {
                    break;
                }
                if (inputVariation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                    if (levels[i] == 6) {
                        return 6;
                    }
                    break;
                }
                if (levels[i] == 5) {
                    return 5;
                }
                break;
            case 7: // simple web page
            case 8:
                // Levels 7 and 8 have no further condition, so any editor not excluded above
                // matches whichever of them is listed for its kind.
                if (inputVariation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
                    if (levels[i] == 8) {
                        return 8;
                    }
                    break;
                }
                if (levels[i] == 7) {
                    return 7;
                }
                break;
            }
        }
        
        // Stays -1 when nothing matches, including for an empty levels array.
        return result;
    }
    
    private void markEditorId(int id) {
        CloudLog.setEditorId(id);
        matched = true;
    }
    
    public boolean isEditorMatched() {
        return matched;
    }

    @Override
    public void onStateChange(LinkTask task, int state) 
    {
        switch(state) {
        case 3:
            // Only state 3 with success applies the version and reloads. On failure appliedVersion
            // is kept, so the next setPendingVersion call with that version downloads again.
            if (task.isSuccess()) {
                appliedVersion = pendingVersion;
                loadWhitelist();
            }

        default:
            break;
        }
    }

}
