/*
 * Parses one page of cell-store JSON into cell items, category items and paging numbers. pageinfo
 * is required; cellinfo and cateinfo are optional, and an absent section leaves its array null.
 * The query given to the constructor decides the cell type: a url starting with the search prefix
 * yields type-4 download cells, any other yields type-1 cells.
 */
package com.baidu.input.layout.ciku.cell;

import android.text.TextUtils;

import com.baidu.input.pub.ResourceStrings;

import org.json.JSONArray;
import org.json.JSONObject;

class CellJsonParser {
    public CellItem[] cellItems;
    public CellItem[] categoryItems;

    public int totalPages;
    public int currentPage;

    /**
     * Matches the prefix CellItem.createSearchCell builds, so its search cells pass the startsWith
     * test below.
     */
    private final String searchUrlPrefix = ResourceStrings.uriFormats[54] + "&type=" + "1" + "&keywords=";

    private CellItem query;

    public CellJsonParser() {
    }

    public CellJsonParser(CellItem query) {
        this();
        this.query = query;
    }

    public boolean parse(String json) {
        boolean ret = false;
        try {
            JSONObject root = new JSONObject(json);
            JSONObject pageObj = root.getJSONObject("pageinfo");
            // These are set before later steps can fail, so a false return may still leave paging
            // numbers assigned.
            totalPages = pageObj.getInt("total");
            currentPage = pageObj.getInt("current");

            JSONObject cellObj = root.optJSONObject("cellinfo");
            if (cellObj != null) {
                String domain = cellObj.optString("domain");
                JSONArray array = cellObj.optJSONArray("celllist");
                // A missing celllist makes this line throw; the exception is caught below and
                // parse returns false.
                int len = array.length();
                cellItems = new CellItem[len];
                for (int i = 0; i < len; i++) {
                    JSONObject cellJson = array.optJSONObject(i);
                    int id = cellJson.optInt("id");
                    String name = cellJson.optString("name");
                    int count = cellJson.optInt("wordsnum");
                    String des = cellJson.optString("keywords");
                    // optString gives an empty string for a missing key, so without a domain the
                    // url is just the dlink value.
                    String url = domain + cellJson.optString("dlink");
                    if (query != null && !TextUtils.isEmpty(query.url) && query.url.startsWith(searchUrlPrefix)) {
                        cellItems[i] = CellItem.createDownloadCell(id, count, name, des, url);
                    } else {
                        cellItems[i] = CellItem.createCell(id, count, name, des, url);
                    }
                }
            }

            JSONObject cateObj = root.optJSONObject("cateinfo");
            if (cateObj != null) {
                JSONArray array = cateObj.optJSONArray("catelist");
                int len = array.length();
                categoryItems = new CellItem[len];
                for (int i = 0; i < len; i++) {
                    JSONObject cateJson = array.optJSONObject(i);
                    String name = cateJson.optString("category_name");
                    String des = cateJson.optString("description");
                    String cateid = cateJson.optString("category_id");
                    // Example: category_id "12" gives the uriFormats[53] string followed by
                    // "&cateid=12".
                    String url = ResourceStrings.uriFormats[53] + "&cateid=" + cateid;
                    categoryItems[i] = CellItem.createCategoryCell(name, des, url);
                }
            }
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }
}
