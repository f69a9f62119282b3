package com.baidu;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.search.CSrc;
import com.baidu.input.search.SearchUrlBuilder;

/**
 * The keyword(Just text) from an application which display in a dialog
 * in typing page, click it, input method will take user to a search web page
 * corresponding the text.
 */
public class SearchKeyword {

    /**
     * The text
     */
    public String text;

    /**
     * Is the text a new word
     */
    public boolean isNew;

    /**
     * The search web page link
     */
    public String url;

    public SearchKeyword() {
    }

    /**
     * No separator is added. The encoded keyword is appended directly after whatever the base URL
     * for the source code ends with.
     */
    public static String buildUrl(String keyword, CSrc src) {
        String homeUrl = SearchUrlBuilder.getInstance().buildMobileSearchUrl(GlobalState.getAppContext(), src.buildSourceKey());
        return homeUrl + GlobalState.urlEncode(keyword);
    }

}
