package com.baidu;

/**
 * A {@link SearchKeyword} who can put into {@link SearchFloatData} list
 * in place. And it has a json that can create its corresponding view.
 */
public class SearchFloatPackage {

    /* Json string from server, it has more detail data of its sourceData */
    public String json;

    /**
     * The data source of SearchFloatPackage. It will transform into json string
     * and save as local cache. And user can jump to the url by click this big
     * while card which will be display in float window
     */
    public AdInfo sourceItem;

    /**
     * parse() assigns json only when sourceItem could be created, so a set json goes with a
     * created sourceItem.
     */
    public SearchFloatPackage() {
    }

}
