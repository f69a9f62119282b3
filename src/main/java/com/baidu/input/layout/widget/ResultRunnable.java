package com.baidu.input.layout.widget;

/**
 * A runnable used to publish search results.
 * 
 */
class ResultRunnable implements Runnable {
    final SuggestionPresenter owner;

    ResultRunnable(SuggestionPresenter owner) {
        this.owner = owner;
    }

    /**
     * Shows owner.result as it is when this runs, not as it was when posted.
     */
    public void run() {
        owner.showResult(owner.result);
    }
}
