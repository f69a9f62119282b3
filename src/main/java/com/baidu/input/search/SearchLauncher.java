/*
 * Keeps one CSrc in a static field so any code in the process can read the source last set; it is
 * null until setSource runs.
 */
package com.baidu.input.search;

/**
 * @description 保存百度搜索SDK的来源参数csrc
 * 
 */
public class SearchLauncher {

    private static CSrc source = null;

    public static void setSource(CSrc source) {
        SearchLauncher.source = source;
    }

    public static CSrc getSource() {
        return source;
    }

}
