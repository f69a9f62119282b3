/*
 * Runs a network reply against CikuListView, chosen by opcode. Opcode 102 carries a page of
 * hot-word JSON and its page number: it stores the ETag, parses into the shared dataStore and then
 * updates paging, the footer and the fallback request. Opcode 4 installs a downloaded cell
 * dictionary when the first argument is "true", and opcode 38 reports a failure message.
 */
package com.baidu.input.layout.ciku;

import android.text.TextUtils;

import com.baidu.input.network.DictFileHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

class CikuResponseTask implements Runnable {

	final CikuListView controller;
	final int opcode;
	final String[] args;

	CikuResponseTask(CikuListView controller, int opcode, String[] args) {
		this.controller = controller;
		this.opcode = opcode;
		this.args = args;
	}

	@Override
	public void run() {
		switch (this.opcode) {
		case 38:
			controller.onLoadResult(false, ResourceStrings.infoNames[45]);
			break;
		case 4:
			if (args == null || args.length == 0) {
				controller.onLoadResult(false, ResourceStrings.infoNames[40]);
				break;
			}
			if ("true".equals(args[0])) {
				String dir = GlobalState.sysCachePath
						+ ResourceStrings.dirNames[20];
				GlobalState.inputCore.installCellAndDelete(dir);

				if (GlobalState.settings != null)
					GlobalState.settings.addCount((short) 432);

				new DictFileHandler().connect();

			}
			break;
		case 102: /* 获取单词列表 */
			// The ETag is stored before the arguments are checked, so even a failed reply changes
			// the value later sent as If-None-Match.
			CikuListView.hotwordCache = controller.linkHandler.getETag();
			if (args == null || args.length == 0) {
				controller.onLoadResult(false, ResourceStrings.infoNames[40]);
				break;
			}

			GlobalState.settings.setFlag(2163, false);

			int page = -1;
			try {
				// A missing or non-numeric page argument leaves page at -1, which is handled as a
				// failure below.
				page = Integer.parseInt(args[1]);
			} catch (Exception ignore) {
			}
			// 9 is the page size; a shorter page comes back as -3.
			int result = CikuListView.dataStore.parseResponse(args[0], page, 9);
			if (result == -1 || page == -1) {
				controller.onLoadResult(false, ResourceStrings.infoNames[40]);
				break;
			}

			// -2 means a page-0 reply identical to the cached JSON.
			if (result == -2) {
				controller.onLoadResult(false, ResourceStrings.infoNames[45]);
				break;
			}

			// Any result below 9, including -3, ends paging; pageIndex moves forward only after a
			// full page.
			if (result < 9) {
				controller.hasMore = false;
				controller.listView.setHasMore(controller.hasMore);
			} else {
				controller.pageIndex = page;
			}
			if (controller.pageIndex == -1)
				controller.pageIndex = 0;

			// After a successful page-0 reload, more pages are allowed again, a removed footer is
			// restored and the fallback request starts.
			if (page == 0) {
				// reload success
				controller.hasMore = true;
				controller.listView.setHasMore(controller.hasMore);
				controller.listView.loadComplete();
				if (controller.disabled) {
					controller.disabled = false;
					controller.listView.addFooterView(controller.footerView);
				}
				controller.startFallbackRequest();
			} else if (page == 2
					&& !TextUtils.isEmpty(CikuListView.dataStore.topBaiduUrl)) {
				controller.disabled = true;
				controller.listView.removeFooterView(controller.footerView);
			}
			controller.onLoadResult(true, null);

			break;
		}
	}
}
