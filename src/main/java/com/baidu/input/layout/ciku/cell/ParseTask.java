/*
 * Parses the first result string for its CellDataLoader, writing page data, refreshing flag,
 * last-page flag and page index straight into it, then notifies its listeners. With no results,
 * refreshing is cleared and the empty parser stays as page data.
 */
package com.baidu.input.layout.ciku.cell;

class ParseTask implements Runnable {

	final CellDataLoader owner;
	private String[] results;

	public ParseTask(CellDataLoader owner, String[] results) {
		this.owner = owner;
		this.results = results;
	}

	@Override
	public void run() {
		owner.pageData = new CellJsonParser(owner.category);
		if (results == null || results.length == 0) {
			owner.refreshing = false;
			owner.notifyListeners();
			return;
		}
		owner.refreshing = owner.pageData.parse(results[0]);
		// If parse fails before pageinfo is read, both numbers stay 0 and lastPage is set.
		if (owner.pageData.currentPage == owner.pageData.totalPages) {
			owner.lastPage = true;
		}
		owner.pageIndex = owner.pageData.currentPage;
		owner.notifyListeners();
	}
}
