package com.baidu;

import java.util.List;

/**
 * Content of the float window: keywords plus an optional card that sits at insertIndex in the
 * combined order.
 */
public class SearchFloatData {

    /**
     * The package name of current application running in foreground
     */
    private String packageName;

    /**
     * A list of SearchKeyword
     */
    private List<SearchKeyword> keywords;

    /**
     * The special while card, it should insert to keywords list in place, it
     * has a json which can create its corresponding view
     */
    private SearchFloatPackage packageData;

    /**
     * The place to put the package data in keywords list, if it equals -1,
     * there will be no big while card in float window
     */
    private int insertIndex = -1;

    /**
     * @return the packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName
     *            the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the keywords
     */
    public List<SearchKeyword> getKeywords() {
        // Returns the stored list itself, so changes made by the caller show up here.
        return keywords;
    }

    /**
     * @param keywords
     *            the keywords to set
     */
    public void setKeywords(List<SearchKeyword> keywords) {
        this.keywords = keywords;
    }

    /**
     * @return the packageData
     */
    public SearchFloatPackage getPackageData() {
        return packageData;
    }

    /**
     * @param packageData
     *            the packageData to set
     */
    public void setPackageData(SearchFloatPackage packageData) {
        this.packageData = packageData;
    }

    /**
     * @return the insertIndex
     */
    public int getInsertIndex() {
        return insertIndex;
    }

    /**
     * @param insertIndex
     *            the insertIndex to set
     */
    public void setInsertIndex(int insertIndex) {
        // Not range-checked. save() needs -1, or a value from 0 to keywords.size() with
        // packageData.json set. For example, insertIndex 2 with keywords k0..k3 gives the order
        // k0, k1, card, k2, k3.
        this.insertIndex = insertIndex;
    }

}
