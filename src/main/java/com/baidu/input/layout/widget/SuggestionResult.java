package com.baidu.input.layout.widget;

/**
 * A reply of a suggestion request, parsed into the words that SuggestionPresenter lists.
 */
public interface SuggestionResult {
    String[] getItems();

    boolean parse(String response);
}
