/*
 * Loads the hot search word list: a file under the app's system file directory is read as text and
 * parsed as JSON, and when either step yields null the word list bundled in resources is used
 * instead. Read and parse errors are swallowed and show up only as that null result.
 */
package com.baidu.input.search;

import android.content.Context;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜素热词解析
 *
 */
public class SearchParser {
    /**
     * 加载搜索热词
     * 
     * @param context 上下文对象
     * @return 加载到的搜索热词数组
     */
    public static final String[] loadHotWords(Context context) {
        String hwTxt = readHotWordsFile();
        String[] hwArray = parseHotWords(hwTxt);
        if (hwArray == null) { // 如果读取或解析失败，使用内置热词
            hwArray = context.getResources().getStringArray(R.array.hotwords);
        }
        return hwArray;
    }

    /**
     * 读取搜索热词资源文件
     * 
     * @return 搜索热词文件原始文本内容
     */
    private static final String readHotWordsFile() {
        FileInputStream fis = null;
        String ret = null;
        try {
            fis = new FileInputStream(GlobalState.sysFilePath + ResourceStrings.dirNames[99]);

            // The whole file goes into one buffer sized by available() and is decoded with the
            // platform default charset.
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            if (buf != null) {
                ret = new String(buf);
            }
        } catch (Exception e) {
            // ignore it if occurred
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // ignore it if occurred
                }
            }
        }
        return ret;
    }

    /**
     * 解析搜索热词
     * 
     * @param hwTxt 搜索热词原始文本
     * @return 搜索热词
     */
    public static final String[] parseHotWords(String hwTxt) {
        // Expected shape is {"words":[{"word":"..."}, ...]} and the result keeps the array order.
        // Null text, text that is not a JSON object, a missing "words" key or a missing "word" key
        // gives null. An empty array gives an empty array, not null, so loadHotWords then does not
        // fall back to the bundled list.
        String[] hwArray = null;
        if (hwTxt != null) {
            try {
                JSONObject obj = new JSONObject(hwTxt);
                JSONArray arr = obj.getJSONArray("words");
                if (arr != null) {
                    int len = arr.length();
                    String[] words = new String[len];
                    for (int i = 0; i < len; i++) {
                        JSONObject temp = arr.optJSONObject(i);
                        String word = temp.getString("word");
                        words[i] = word;
                    }
                    hwArray = words;
                }
            } catch (JSONException e) {
                // ignore it if occurred
            }
        }
        return hwArray;
    }

}
