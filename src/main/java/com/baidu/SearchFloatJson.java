/*
 * Converts search float data to and from JSON. parse() turns a server reply into keywords plus at
 * most one card, rejecting replies that are malformed or too short. save() writes a data object
 * back as a JSON array in which the card sits at its recorded index among the keywords. In both
 * methods the card position is the number of keywords that come before it.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.search.CSrc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFloatJson {

    /**
     * Returns false for null data, a JSON build error or a file that cannot be opened; on success
     * the cache file is overwritten.
     */
    public static boolean save(Context context, SearchFloatData data) {
        if (data == null) {
            return false;
        }

        JSONArray jsonKeywords = new JSONArray();
        JSONObject jsonData = new JSONObject();
        boolean succeeded = true;

        int count = data.getKeywords().size();
        int insertIndex = data.getInsertIndex();
        // The card takes one extra slot only when an index is set; for example, 4 keywords with
        // insertIndex 2 give 5 entries.
        count += insertIndex == -1 ? 0 : 1;
        try {
            for (int keywordsIndex = 0, index = 0;
                    index < count; ++index) {
                if (index == data.getInsertIndex()) {
                    jsonKeywords.put(new JSONObject(data.getPackageData().json));
                    // Cancels the increment below so the next keyword is not skipped: with
                    // insertIndex 2, slots 0 and 1 take keywords 0 and 1, slot 2 the card, and
                    // slots 3 and 4 keywords 2 and 3.
                    --keywordsIndex;
                } else {
                    SearchKeyword item = data.getKeywords().get(keywordsIndex);
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("text", item.text);
                    jsonItem.put("isNew", item.isNew);
                    jsonItem.put("url", item.url);
                    jsonKeywords.put(jsonItem);
                }
                ++keywordsIndex;
            }

            jsonData.put("package", data.getPackageName());
            jsonData.put("keywords", jsonKeywords);
        } catch (JSONException e) {
            e.printStackTrace();
            succeeded = false;
        }

        if (succeeded) {
            File file = new File(GlobalState.sysFilePath + ResourceStrings.dirNames[107]);
            PrintStream printStream = null;

            try {
                // PrintStream(File) creates or truncates the file; print() does not throw, so only
                // a failure to open is reported.
                printStream = new PrintStream(file);
                printStream.print(jsonData.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                succeeded = false;
            } finally {
                if (printStream != null) {
                    printStream.close();
                }
            }
        }

        return succeeded;
    }

    /**
     * Returns null when the text is not valid JSON or when too few keywords survive; otherwise the
     * result always has a package object, which stays empty when no card was accepted.
     */
    public static SearchFloatData parse(Context context, String json) {
        SearchFloatData data = new SearchFloatData();
        List<SearchKeyword> keywordList = new ArrayList<SearchKeyword>();
        JSONObject jsonItem = null;
        String packageName = null;
        SearchFloatPackage floatPackage = new SearchFloatPackage();
        int insertIndex = -1;
        boolean error = false;
        boolean havePackage = false;

        try {
            JSONObject jsonData = new JSONObject(json);
            packageName = jsonData.optString("package");
            JSONArray jsonKeywords = jsonData.optJSONArray("keywords");
            AdCache adCache = AdCache.getInstance();

            for (int i = 0; jsonKeywords != null && i < jsonKeywords.length(); ++i) {
                jsonItem = jsonKeywords.optJSONObject(i);
                int itemType = adCache.getItemTypeCode(jsonItem);
                // Only the first card for which createItem returns an item is kept; a rejected
                // card leaves room for a later one.
                if (itemType == 2 || itemType == 1) {
                    // big while card here
                    if (!havePackage) {
                        String jsonString = jsonItem.toString();
                        floatPackage.sourceItem = adCache.createItem(jsonItem);

                        if (floatPackage.sourceItem != null) {
                            floatPackage.json = jsonString;
                            // Records the card's position among the kept keywords.
                            insertIndex = keywordList.size();
                            havePackage = true;
                        }
                    }
                } else {
                    SearchKeyword keyword = new SearchKeyword();
                    keyword.text = jsonItem.optString("keyword");
                    CSrc src = new CSrc(
                            CSrc.SubdivisionSource.SEARCH_FLOAT, CSrc.InputType.AUTO);
                    // Keywords get their url at parse time, tagged with the float-window source
                    // and the automatic input type.
                    keyword.url = SearchKeyword.buildUrl(keyword.text, src);
                    keyword.isNew = jsonItem.optInt("isNew") == 1;
                    keywordList.add(keyword);
                }
            }

        } catch (JSONException e) {
            error = true;
        }

        // A card lowers the minimum from 5 keywords to 4: four keywords plus a card pass, while
        // four keywords alone return null.
        if ((insertIndex == -1 && keywordList.size() < 5)
            || (insertIndex != -1 && keywordList.size() < 4)) {
            error = true;
        }

        if (error) {
            return null;
        }

        data.setInsertIndex(insertIndex);
        data.setKeywords(keywordList);
        data.setPackageName(packageName);
        data.setPackageData(floatPackage);
        return data;
    }
}
