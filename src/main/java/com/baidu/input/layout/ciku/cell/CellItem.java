/*
 * Describes one cell-store entry as a DownloadItem with a fixed type and word count, and decides
 * whether its download ended installed. The factories fix the type: createCell gives 1,
 * createCategoryCell 2, createSearchCell 3 and createDownloadCell 4, and other classes branch on
 * these numbers. isDownloaded installs the file at path through the input core, then refreshStatus
 * compares id with the installed cells' server_guid.
 */
package com.baidu.input.layout.ciku.cell;

import com.baidu.DownloadItem;
import com.baidu.input.pub.CellInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.net.URLEncoder;

public class CellItem extends DownloadItem {

    public final int type;
    public final int count;

    public static CellItem createSearchCell(String query) {
        final String searchUrlPrefix = ResourceStrings.uriFormats[54] + "&type=" + "1" + "&keywords=";
        // Example: query "a b" gives a url ending in "&keywords=a+b"; the name keeps the raw query
        // for getSearchName.
        return new CellItem(3, -1, 0, query, null, searchUrlPrefix + URLEncoder.encode(query));
    }

    public static CellItem createCategoryCell(String name, String des,
                                              String url) {
        return new CellItem(2, -1, 0, name, des, url);
    }

    public static CellItem createCell(int id, int count, String name,
                                      String des, String url) {
        return new CellItem(1, id, count, name, des, url);
    }

    public static CellItem createDownloadCell(int id, int count, String name,
                                              String des, String url) {
        return new CellItem(4, id, count, name, des, url);
    }

    public CellItem(int type, int id, int count, String name, String des,
                     String url) {
        this.type = type;
        this.id = id;
        this.count = count;
        this.name = name;
        this.des = des;
        this.url = url;
    }

    public String getSearchName() {
        return type == 3 ? name : null;
    }

    /**
     * @return 是否已下载成功
     */
    public boolean isDownloaded() {
        boolean ret = false;
        if (path != null && GlobalState.inputCore != null) {
            // A negative result counts as failure and leaves status unchanged.
            if (GlobalState.inputCore.installCellAndDelete(path) >= 0) {
                refreshStatus();
                ret = status == 3;
            }
        }
        return ret;
    }

    @Override
    public void refreshStatus() {
        // 3 when this cell is among the installed ones, 1 otherwise
        byte status = 1;

        CellInfo[] arr = CellUtils.getInstalledCells();
        // A null list counts as no installed cells, giving status 1.
        int count = arr == null ? 0 : arr.length;
        for (int i = 0; i < count; i++) {
            if (id == arr[i].server_guid) {
                status = 3;
            }
        }

        this.status = status;
    }
}
